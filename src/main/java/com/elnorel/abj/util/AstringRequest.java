/*
 * A Volley request that sends a given string as a UTF-8 body and delivers the response body,
 * decoded as text, to a listener. The charset comes from the response headers through
 * HttpHeaderParser. Cache headers are parsed the same way so that Volley can cache the result.
 */
package com.elnorel.abj.util;

import java.io.UnsupportedEncodingException;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 请求体为给定字符串、响应为文本的 Volley 请求
 */
public class AstringRequest extends Request<String> {

	private final String jsonString;
	private final Response.Listener<String> listener;

	public AstringRequest(int method, String jsonString, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.jsonString = jsonString;
		this.listener = listener;
	}

	@Override
	public byte[] getBody() {
		if (jsonString == null) {
			// A null string means no request body is sent.
			return null;
		}
		try {
			return jsonString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the header names one the runtime
			// does not support.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// With a null listener, a successful response is simply dropped; errors still go to the
		// error listener passed to super.
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
