/*
 * One static list of selected images, shared by every caller, so all of them see and change the
 * same instance.
 */
package com.elnorel.abj.util;

import java.util.ArrayList;

/**
 * 发布报价时已选的图片
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
