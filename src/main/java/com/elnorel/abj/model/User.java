/*
 * A plain data holder for a user. Every field has a getter and setter except usertype, which has
 * only a setter. headurl starts as an empty string, while the other reference fields start null.
 */
package com.elnorel.abj.model;

/**
 * 用户（好友列表、好友验证、个人资料）
 */
public class User {
	private String id;
	/**
	 * Written by setUsertype but never read inside this class.
	 */
	private int usertype;
	private String nickname;
	private String headurl = "";
	private int star_number;
	private int news_number;
	private String add_state;
	private String gender;
	private String tel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getStar_number() {
		return star_number;
	}

	public void setStar_number(int star_number) {
		this.star_number = star_number;
	}

	public int getNews_number() {
		return news_number;
	}

	public void setNews_number(int news_number) {
		this.news_number = news_number;
	}

	public String getAdd_state() {
		return add_state;
	}

	public void setAdd_state(String add_state) {
		this.add_state = add_state;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
