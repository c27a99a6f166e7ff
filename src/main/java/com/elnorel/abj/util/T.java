/*
 * Shows toasts with a fixed short or long duration, or with a caller-given duration, passed
 * straight to Toast.makeText. Must run on a thread with a Looper, normally the main thread.
 */
package com.elnorel.abj.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
