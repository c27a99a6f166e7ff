// Stand-in for ShareSDK's Platform: authorize() signs in at once with the account the system
// properties sharesdk.<name>.userid / .nickname / .icon describe, and share() reports success;
// both call the listener's onComplete on the main thread. Nothing is sent anywhere.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
	}

	public void authorize() {
		db.fill(name + "-token",
				System.getProperty("sharesdk." + name + ".userid", name + "-openid-1"),
				System.getProperty("sharesdk." + name + ".nickname", name + "用户"),
				System.getProperty("sharesdk." + name + ".icon", ""));
		complete(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		complete(ACTION_SHARE);
	}

	public void removeAccount() {
		db.fill(null, null, null, null);
	}

	public PlatformDb getDb() {
		return db;
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	@Override
	public String toString() {
		return "Platform[" + name + "]";
	}

	public static class ShareParams {
		private String title, text, imageUrl, url, titleUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
