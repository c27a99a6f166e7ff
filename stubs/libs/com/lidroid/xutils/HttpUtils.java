// Stand-in for xUtils 2's HttpUtils: send() makes the request on a background thread with Apache
// httpclient (POST sends the RequestParams as a UTF-8 form, GET sends none) and calls the callback
// on the main thread: onSuccess with the body text for status 200, onFailure otherwise.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUriRequest request;
					if (method == HttpRequest.HttpMethod.POST) {
						HttpPost post = new HttpPost(url);
						if (params != null) {
							post.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), "UTF-8"));
						}
						request = post;
					} else {
						request = new HttpGet(url);
					}
					// Plain http only: under Robolectric, android-all's old org.apache.http.conn.ssl
					// classes hide httpclient's, so its https support cannot load there.
					CloseableHttpClient client = HttpClients.custom()
							.setConnectionManager(new BasicHttpClientConnectionManager(
									RegistryBuilder.<ConnectionSocketFactory>create()
											.register("http", PlainConnectionSocketFactory.getSocketFactory())
											.build()))
							.build();
					try {
						HttpResponse response = client.execute(request);
						int status = response.getStatusLine().getStatusCode();
						String body = response.getEntity() == null ? ""
								: EntityUtils.toString(response.getEntity(), "UTF-8");
						if (status == 200) {
							success(callBack, body);
						} else {
							String reason = response.getStatusLine().getReasonPhrase();
							failure(callBack, new HttpException(status + " " + reason), reason);
						}
					} finally {
						client.close();
					}
				} catch (Exception e) {
					failure(callBack, new HttpException(e.toString(), e), e.getMessage());
				}
			}
		}, "HttpUtils").start();
	}

	@SuppressWarnings("unchecked")
	private static <T> void success(final RequestCallBack<T> callBack, final String body) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>((T) body));
			}
		});
	}

	private static <T> void failure(final RequestCallBack<T> callBack, final HttpException error,
			final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, message);
			}
		});
	}
}
