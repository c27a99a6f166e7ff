/*
 * Holds one carousel entry as two plain fields, an image URL and a content string, with no checks
 * on either.
 */
package com.elnorel.abj.custem;

/**
 * 广告轮播的一项
 */
public class ADInfo {
	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
