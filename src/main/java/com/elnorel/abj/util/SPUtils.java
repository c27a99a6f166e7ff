/*
 * Wraps one private preferences file, reached through the application context. put and get store
 * every value in its String form, while the typed helpers read and write fixed keys directly.
 * Writes use commit, which writes synchronously before returning.
 */
package com.elnorel.abj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorel.abj.BiApplication;

/**
 * SharedPreferences 封装，所有值以 String 保存
 */
public class SPUtils {

	public static final String FILE_NAME = "abj_share_data";

	private static SharedPreferences sp() {
		return BiApplication.getContext().getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public static void put(String key, Object value) {
		// String.valueOf turns numbers and booleans into text, and a null value into the text
		// "null".
		sp().edit().putString(key, String.valueOf(value)).commit();
	}

	public static Object get(String key, Object defaultValue) {
		String value = sp().getString(key, null);
		// When the key is missing, the default object is returned unchanged, so the result type
		// depends on the caller. get("x", 0) gives Integer 0 when the key is absent, but a String
		// when a value is stored.
		return value == null ? defaultValue : value;
	}

	public static void clear(Context context) {
		// Clears every key, including the login flag and the user values.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}

	public static boolean getIsFirst() {
		// Boolean keys are stored with putBoolean, so reading them through get would fail with a
		// ClassCastException.
		return sp().getBoolean("isFirst", true);
	}

	public static void putIsFirst(boolean isFirst) {
		sp().edit().putBoolean("isFirst", isFirst).commit();
	}

	public static boolean getUserLoginInfo() {
		return sp().getBoolean("userLoginInfo", false);
	}

	public static void putUserLoginInFO(boolean login) {
		sp().edit().putBoolean("userLoginInfo", login).commit();
	}

	public static String GetUserID() {
		return sp().getString("user_id", "");
	}

	public static void PutUserID(String id) {
		sp().edit().putString("user_id", id).commit();
	}

	public static String GetUserName() {
		return sp().getString("user_name", "");
	}

	public static void PutUserName(String name) {
		sp().edit().putString("user_name", name).commit();
	}

	public static String GetUserClass() {
		return sp().getString("user_class", "");
	}

	public static void PutUserClass(String userClass) {
		sp().edit().putString("user_class", userClass).commit();
	}

	/** 绑定的手机号（key "phone"） */
	public static String GetUserTel() {
		// Goes through get, so it reads a string that put stored under "phone".
		return (String) get("phone", "");
	}
}
