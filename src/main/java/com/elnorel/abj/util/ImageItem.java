/*
 * Pairs a selected image's bitmap with its file path; both are simple fields that callers set and
 * read.
 */
package com.elnorel.abj.util;

import android.graphics.Bitmap;

/**
 * 选中的一张图片
 */
public class ImageItem {
	private Bitmap bitmap;
	private String imagePath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
