/*
 * A serialisable, mutable record of one listing. It stores text fields, two alternative picture
 * lists (strings or integers), a boxed flag and an integer count. Each of the three filling
 * constructors sets a different subset of fields and leaves the rest at null or 0, so a reader
 * must know which constructor, or which setters, produced an instance. No constructor sets pass;
 * only setPass does.
 */
package com.elnorel.abj.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialisation of an instance works only if the List implementations stored in pic_list and
 * pic_listint are themselves serialisable.
 */
public class News implements Serializable {
	private String id;
	private String commdity_name;
	private String pass;
	private String bj_id;
	private String discrption;
	private String price;
	private String type;
	private String location;
	private String star_number;
	private String username;
	private  String  userid;
	private String before_time;
	/**
	 * Only the thirteen-argument and seven-argument constructors fill this list. The
	 * fourteen-argument constructor leaves it null.
	 */
	private List<String> pic_list;
    /**
     * Only the fourteen-argument constructor or either of the two integer-list setters fills this
     * list. Otherwise it stays null.
     */
    private List<Integer> pic_listint;
	/**
	 * This is a boxed Boolean, so it stays null after the no-argument or seven-argument
	 * constructor. Code that unboxes getIsStar() must check for null first.
	 */
	private Boolean isStar;
	/**
	 * This int is kept apart from the String star_number, and only the fourteen-argument
	 * constructor or setMy_star_number sets it.
	 */
	private int my_star_number;
    public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public News() {
		super();
	}
	/**
	 * Takes userid last, out of field order. It leaves pic_listint and pass null and
	 * my_star_number at 0.
	 */
	public News(String id, String commdity_name, String bj_id, String discrption, String price, String type, String location, String star_number, String username, String before_time, List<String> pic_list, Boolean isStar,String userid) {
		this.id = id;
		this.commdity_name = commdity_name;
		this.bj_id = bj_id;
		this.discrption = discrption;
		this.price = price;
		this.type = type;
		this.location = location;
		this.star_number = star_number;
		this.username = username;
		this.userid=userid;
		this.before_time = before_time;
		this.pic_list = pic_list;
		this.isStar = isStar;
	}
	/**
	 * This mirrors the previous constructor but takes integer pictures and a count, and it leaves
	 * pic_list and pass null.
	 */
	public News(String id, String commdity_name, String bj_id, String discrption, String price, String type, String location, String star_number, String username, String before_time,List<Integer> pic_listint, Boolean isStar,String userid,int my_star_number) {
		this.id = id;
		this.commdity_name = commdity_name;
		this.bj_id = bj_id;
		this.discrption = discrption;
		this.price = price;
		this.type = type;
		this.location = location;
		this.star_number = star_number;
		this.username = username;
		this.userid=userid;
		this.before_time = before_time;
		this.pic_listint=pic_listint;
		this.my_star_number = my_star_number;
		this.isStar = isStar;
	}

	 /**
	  * The order is name, price, description, which differs from the other constructors. Because
	  * all three are Strings, swapping them compiles without error. id, bj_id, star_number,
	  * username, before_time and isStar stay null.
	  */
	 public News(String commdity_name, String price, String discrption, String type, List<String> pic_list, String userid,String location) {
		 this.commdity_name = commdity_name;
		 this.discrption = discrption;
		 this.price = price;
		 this.type = type;
		 this.location = location;
		 this.userid=userid;
		 this.pic_list = pic_list;
	 }

	public String getCommdity_name() {
		return commdity_name;
	}

	public void setCommdity_name(String commdity_name) {
		this.commdity_name = commdity_name;
	}

	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getBj_id() {
		return bj_id;
	}
	public void setBj_id(String bj_id) {
		this.bj_id = bj_id;
	}

	public String getDiscrption() {
		return discrption;
	}

	public void setDiscrption(String discrption) {
		this.discrption = discrption;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStar_number() {
		return star_number;
	}

	public void setStar_number(String star_number) {
		this.star_number = star_number;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBefore_time() {
		return before_time;
	}

	public void setBefore_time(String before_time) {
		this.before_time = before_time;
	}

	public List<String> getPic_list() {
		return pic_list;
	}

	public void setPic_list(List<String> pic_list) {
		this.pic_list = pic_list;
	}

    public  List<Integer> getPic_listint(){ return pic_listint;}

    /**
     * Assigns the same field as setPic_listint, so the two setters can be used interchangeably.
     */
    public void setPpic_listint(List<Integer> pic_listint) {
        this.pic_listint = pic_listint;
    }

	public Boolean getIsStar() {
		return isStar;
	}

	public void setIsStar(Boolean isStar) {
		this.isStar = isStar;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getMy_star_number() {
		return my_star_number;
	}

	public void setMy_star_number(int my_star_number) {
		this.my_star_number = my_star_number;
	}

    public void setPic_listint(List<Integer> pic_listint) {
       this .pic_listint= pic_listint;
    }

	/**
	 * Lists every field, including pass and both picture lists, and prints null for any field that
	 * was never set.
	 */
	@Override
	public String toString() {
		return "News [id=" + id + ", commdity_name=" + commdity_name + ", pass=" + pass + ", bj_id=" + bj_id
                + ", discrption=" + discrption + ", price=" + price + ", type=" + type + ", location=" + location + ", star_number="
                + star_number + ", username=" + username + ", userid=" + userid + ", before_time=" + before_time + ", pic_list=" + pic_list
                +", pic_listint=" + pic_listint+ ", isStar=" + isStar + ", my_star_number=" + my_star_number + "]";
	}

}
