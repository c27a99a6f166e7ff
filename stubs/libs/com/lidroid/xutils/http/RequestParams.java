// Stand-in for xUtils 2's RequestParams: the form fields a POST sends (a null value is sent as "").
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(p.getName()).append('=').append(p.getValue());
		}
		return sb.toString();
	}
}
