/*
 * Keeps user profile fields as strings in SPUtils under fixed keys, and each getter passes "" as
 * its default. initData writes fixed values for the id, name, score, points and quote-count keys.
 * It then makes an "abj" folder under the external storage root from getSDPath and saves that
 * folder's absolute path as the head-image folder. Tel and gender are set only through their own
 * setters.
 */
package com.elnorel.abj.util;

import android.os.Environment;

import java.io.File;

/**
 * 写一些虚拟数据接口
 * 
 */
public class VirtualDataUtil {

	private static final String PHOTOPATH = "";
	private static final String USERID = "userid";
	private static final String USERNAME = "username";
	private static final String ZONGDEFEN = "zongdefen";
	private static final String ZONGJIFEN = "zongjifen";
	private static final String BAOJIASHU = "baojiashu";
	private static final String HEADFILEPATH = "headfilepath";
	private static final String TEL = "tel";
	private static final String GENDER = "gender";

	/** 获取userid */
	public static String getUserid() {
		// The cast expects the value stored under this key to be a String, and the same holds for
		// each getter below.
		return (String) SPUtils.get(USERID, "");
	}

	/** 获取username */
	public static String getUsername() {
		return (String) SPUtils.get(USERNAME, "");
	}

	/** 获取总得分 */
	public static String getZongdefen() {
		return (String) SPUtils.get(ZONGDEFEN, "");
	}

	/** 获取积分 */
	public static String getZongjifen() {
		return (String) SPUtils.get(ZONGJIFEN, "");
	}

	/** 获取报价单数 */
	public static String getBaojiashu() {
		return (String) SPUtils.get(BAOJIASHU, "");
	}

	/** 头像文件夹 */
	public static String getHeadfilepath() {
		return (String) SPUtils.get(HEADFILEPATH, "");
	}

	/** 设置userid */
	public static void setUserid(String userid) {
		SPUtils.put(USERID, userid);

	}

	/** 设置用户名 */
	public static void setUsername(String username) {
		SPUtils.put(USERNAME, username);

	}

	/** 设置总得分 */
	public static void setZongdefen(String Zongdefen) {
		SPUtils.put(ZONGDEFEN, Zongdefen);

	}

	/** 设置积分 */
	public static void setZongjifen(String Zongjifen) {
		SPUtils.put(ZONGJIFEN, Zongjifen);

	}

	/** 设置报价单数 */
	public static void setBaojiashu(String Baojiashu) {
		SPUtils.put(BAOJIASHU, Baojiashu);

	}

	/** 设置头像文件夹地址 */
	public static void setHeadfilepath(String Headfilepath) {
		SPUtils.put(HEADFILEPATH, Headfilepath);

	}

	/** 设置手机号 */
	public static void setTel(String tel) {
		SPUtils.put(TEL, tel);

	}

	/** 设置性别 */
	public static void setGender(String gender) {
		SPUtils.put(GENDER, gender);

	}

	/** 获取手机号 */
	public static String getTel() {
		return (String) SPUtils.get(TEL, "");
	}

	/** 获取性别 */
	public static String getGender() {
		return (String) SPUtils.get(GENDER, "");
	}

	/**
	 * Overwrites any values already stored under these five keys.
	 */
	public static void initData() {
		SPUtils.put(USERID, "123456");
		SPUtils.put(USERNAME, "Mr.Wang");
		SPUtils.put(ZONGDEFEN, "3");
		SPUtils.put(ZONGJIFEN, "12");
		SPUtils.put(BAOJIASHU, "3");
		// For example, a storage root of "/storage/emulated/0" gives the folder
		// "/storage/emulated/0/abj".
		File file = new File(getSDPath() + "/abj");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The path is stored whether or not mkdirs succeeded, since its result is not checked.
		SPUtils.put(HEADFILEPATH, file.getAbsolutePath());
	}

	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Callers need mounted storage. Otherwise sdDir stays null and toString throws
		// NullPointerException, which also stops initData.
		return sdDir.toString();

	}

}
