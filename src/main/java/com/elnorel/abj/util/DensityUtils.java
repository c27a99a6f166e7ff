/*
 * Converts dp to pixels by screen density, rounding to the nearest pixel: 80dp at density 1.5
 * gives 120px.
 */
package com.elnorel.abj.util;

import android.content.Context;

public class DensityUtils {

	/** dp 转 px */
	public static int dp2px(Context context, float dpVal) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpVal * density + 0.5f);
	}
}
