/*
 * Sends every request through one lazily created Volley RequestQueue, which is built from the
 * application context. post and get wrap a body string and a URL in an AstringRequest together
 * with the given listeners. WX_get adds an already built Request to the queue as it is.
 */
package com.elnorel.abj.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.elnorel.abj.BiApplication;

public class VolleyUtil {
	/**
	 * volatile lets the double-checked creation in getQueue publish the fully built queue to other
	 * threads.
	 */
	private static volatile RequestQueue newRequestQueue = null;

	// 单例
	private VolleyUtil() {
	};

	private static RequestQueue getQueue() {
		if (newRequestQueue == null) {
			synchronized (VolleyUtil.class) {
				// The second null check, inside the lock, stops two threads that both saw null
				// from each creating a queue.
				if (newRequestQueue == null) {
					newRequestQueue = Volley.newRequestQueue(BiApplication
							.getContext());
				}
			}

		}
		return newRequestQueue;

	}

	public static void post(String jsonString, String URL,
			Response.Listener listener, Response.ErrorListener errorListener) {

		RequestQueue queue = getQueue();
		queue.add(new AstringRequest(Request.Method.POST, jsonString, URL,
				listener, errorListener));

	}

	public static void post(String jsonString, String URL,
			Response.Listener listener) {

		RequestQueue queue = getQueue();
		// Passes null as the error listener, so callers of this overload supply no failure
		// callback.
		queue.add(new AstringRequest(Request.Method.POST, jsonString, URL,
				listener, null));

	}

	public static void get(String jsonString, String URL,
			Response.Listener listener, Response.ErrorListener errorListener) {

		RequestQueue queue = getQueue();
		queue.add(new AstringRequest(Request.Method.GET, jsonString, URL,
				listener, errorListener));

	}

	public static void WX_get(Request request) {
		RequestQueue queue = getQueue();
		queue.add(request);
	}

}
