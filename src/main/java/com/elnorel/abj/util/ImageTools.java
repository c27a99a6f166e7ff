/*
 * Scales a bitmap to an exact width and height with filtering, without keeping the aspect ratio.
 */
package com.elnorel.abj.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageTools {

	/** 按指定的宽度，高度缩放图片，总是返回新的 Bitmap */
	public static Bitmap resizeBitmap(Bitmap bitmap, float width, float height) {
		Matrix matrix = new Matrix();
		matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// createBitmap can return the same object when the matrix is the identity, so a copy keeps
		// the result separate from the input.
		if (result == bitmap) {
			result = bitmap.copy(bitmap.getConfig(), false);
		}
		return result;
	}
}
