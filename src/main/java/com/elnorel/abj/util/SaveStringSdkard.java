/*
 * Holds the Context given at construction and has no other behaviour.
 */
package com.elnorel.abj.util;

import android.content.Context;

/**
 * 搜索记录保存（只保存 Context 引用）
 */
public class SaveStringSdkard {
	private Context context;

	public SaveStringSdkard(Context context) {
		this.context = context;
	}
}
