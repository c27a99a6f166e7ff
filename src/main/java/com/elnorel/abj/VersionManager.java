/*
 * Checks whether the server's version code is greater than the installed one and downloads the new
 * apk. getInstance builds a new manager for a context and the parsed AppVersion.
 * setOnUpdateListener must be called before checkUpdateInfo or downLoad, because both call the
 * listener without a null check. The download runs on its own thread and posts its result back
 * through a main-looper Handler.
 */
package com.elnorel.abj;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：比较服务器的versionCode和已安装的versionCode，有新版本时下载apk到
 * 外部存储的 filePath/fileName.apk。checkUpdateInfo和downLoad在主线程调用，回调都在主线程。
 */
public class VersionManager {

	/** 服务器返回的版本信息（Gson按字段名解析，只用到versionCode） */
	public static class AppVersion {
		/**
		 * apkUrl, filePath and fileName are read directly by downLoad.
		 */
		private String apkUrl;
		private String fileName;
		private String filePath;
		private String versionCode;

		public AppVersion() {
		}

		public void setApkUrl(String apkUrl) {
			this.apkUrl = apkUrl;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionCode() {
			return versionCode;
		}
	}

	public interface OnUpdateListener {
		void onSuccess();

		void onError(String msg);

		void onDownloading();

		void hasNewVersion(boolean has);
	}

	private Context context;
	private AppVersion appVersion;
	private OnUpdateListener listener;
	/**
	 * Bound to the main looper, so callbacks posted from the download thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private VersionManager(Context context, AppVersion appVersion) {
		this.context = context;
		this.appVersion = appVersion;
	}

	public static VersionManager getInstance(Context context, AppVersion appVersion) {
		return new VersionManager(context, appVersion);
	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		this.listener = listener;
	}

	/** 服务器版本号比已安装的大（服务器版本号还没取到时为没有新版本） */
	public void checkUpdateInfo() {
		boolean has = false;
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Compared as integers after trimming; for example, server "12" against installed 11
			// gives true. A non-numeric code throws and leaves has false.
			has = appVersion.getVersionCode() != null && Integer.parseInt(appVersion.getVersionCode().trim()) > installed;
		} catch (Exception e) {// 包名找不到或版本号不是数字
			e.printStackTrace();
		}
		// Called exactly once per check, with false after any exception.
		listener.hasNewVersion(has);
	}

	/** 在工作线程下载apk */
	public void downLoad() {
		listener.onDownloading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// filePath is taken relative to external storage; mkdirs does nothing if the
					// directory already exists.
					File dir = new File(Environment.getExternalStorageDirectory(), appVersion.filePath);
					dir.mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(appVersion.apkUrl).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Any response other than 200 is raised as an IOException so that it reaches
					// onError as "HTTP" plus the code.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					// Writes to fileName plus ".apk", replacing any existing file with that name.
					FileOutputStream out = new FileOutputStream(new File(dir, appVersion.fileName + ".apk"));
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess();
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
