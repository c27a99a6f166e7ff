/*
 * Application subclass that keeps the application Context in a static field for code that has no
 * Context of its own. It initialises the global ImageLoader only if it is not yet initialised and
 * holds the server base address in SERVER.
 */
package com.elnorel.abj;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存应用的 Context，初始化图片加载器，持有服务器地址。
 */
public class BiApplication extends Application {
	/** 服务器地址，可用系统属性 abj.server 覆盖 */
	public static String SERVER = System.getProperty("abj.server", "http://203.0.113.10:8083");

	/**
	 * Assigned in onCreate, so getContext returns null until the application has been created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// 图片加载器只初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static Context getContext() {
		return context;
	}
}
