/*
 * Static helpers that check whether a package is installed, validate and mask mobile numbers,
 * detect emoji code points and delete files recursively. The class also holds a shared path under
 * external storage.
 */
package com.elnorel.abj.util;

import java.io.File;
import java.util.regex.Pattern;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 常用方法
 */
public class MethodsUtil {

	/** 应用的图片目录 */
	public static String path = Environment.getExternalStorageDirectory() + "/abj";

	/** 是否安装了微信 */
	public static boolean isWeixinAvilible(Context context) {
		try {
			// NameNotFoundException means the package is not installed.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 手机号格式（13x/14x/15x/17x/18x） */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null
				&& Pattern.matches("^1(3[0-9]|4[57]|5[0-35-9]|7[0135-8]|8[0-9])\\d{8}$", mobiles);
	}

	/** 11 位手机号：1 开头，第二位 3-9 */
	public static boolean isMobileNO_11(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 手机号中间四位显示为 **** */
	public static String MobilePhoneNumberEncryption(String tel) {
		// Assumes at least 7 characters: "13812345678" becomes "138****5678".
		return tel.substring(0, 3) + "****" + tel.substring(7);
	}

	/** 是否含有表情符号 */
	public static boolean containsEmoji(String source) {
		for (int i = 0; i < source.length();) {
			// Walks by code point so that a surrogate pair is read as one character. The
			// zero-width joiner and U+FE0F also count as emoji.
			int cp = source.codePointAt(i);
			if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0x200D || cp == 0xFE0F || cp == 0x3030 || cp == 0x303D) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/** 删除文件或目录（含子目录），不存在时忽略 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		// Children are deleted first, since a directory is removed only when it is empty; the
		// results of delete are ignored.
		file.delete();
	}
}
