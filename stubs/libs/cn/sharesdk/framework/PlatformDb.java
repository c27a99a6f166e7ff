// Stand-in for ShareSDK's PlatformDb: the signed-in account of one Platform (empty when signed out).
package cn.sharesdk.framework;

public class PlatformDb {

	private String token, userId, nickname, icon;

	void fill(String token, String userId, String nickname, String icon) {
		this.token = token;
		this.userId = userId;
		this.nickname = nickname;
		this.icon = icon;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String get(String key) {
		return "nickname".equals(key) ? nickname : null;
	}

	public String getUserIcon() {
		return icon;
	}

	public String getUserGender() {
		return null;
	}
}
