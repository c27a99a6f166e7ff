package com.elnorel.abj.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 计算屏幕大小的工具类
 */
public class MeasureUtil {

	/**
	 * 计算屏幕的宽度
	 * 
	 * @param mContext 上下文参数
	 * @return 返回屏幕的宽度，context 为 null 时返回 0
	 */
	public static int getMeasureWidth(Context mContext) {
		// A null context yields 0 instead of throwing.
		if (mContext == null) {
			return 0;
		} else {
			// Reads the default display metrics, so the width is in physical pixels.
			WindowManager man = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics out = new DisplayMetrics();
			man.getDefaultDisplay().getMetrics(out);
			return out.widthPixels;
		}
	}

	/**
	 * 计算屏幕的高度
	 * 
	 * @param mContext 上下文参数
	 * @return 返回屏幕的高度，context 为 null 时返回 0
	 */
	public static int getMeasureHeight(Context mContext) {
		// As with the width, a null context yields 0.
		if (mContext == null) {
			return 0;
		} else {
			WindowManager man = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics out = new DisplayMetrics();
			man.getDefaultDisplay().getMetrics(out);
			return out.heightPixels;
		}
	}

}
