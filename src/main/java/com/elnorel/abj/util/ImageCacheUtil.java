/*
 * Shrinks a bitmap so its longer side is at most 800px, re-encodes it as JPEG at quality 80, and
 * decodes that back into a new Bitmap, leaving the input unrecycled.
 */
package com.elnorel.abj.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class ImageCacheUtil {

	private static final int MAX_SIDE = 800;

	/** 长边缩到 800px 以内并以 JPEG 压缩，返回新的 Bitmap */
	public static Bitmap comp(Bitmap image) {
		int w = image.getWidth();
		int h = image.getHeight();
		// The scale never exceeds 1, so small images are not enlarged; 1600x1200 gives scale 0.5
		// and a size of 800x600.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
		Bitmap scaled = Bitmap.createScaledBitmap(image,
				Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// createScaledBitmap may return the input itself when the size is unchanged, and the input
		// must not be recycled.
		if (scaled != image) {
			scaled.recycle();
		}
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(
				baos.toByteArray()));
		// If decoding fails, a copy of the original bitmap is returned instead.
		return result != null ? result : image.copy(Bitmap.Config.ARGB_8888, false);
	}
}
