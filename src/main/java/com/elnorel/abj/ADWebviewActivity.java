/*
 * Shows one remote page in a WebView under a back bar, and covers page loads with a modal spinner
 * dialog. Taps on links load in the same view. The chrome client's progress callback calls
 * runProgressbar and stopProgressBar, which share the one lazily built dialog field. onDestroy
 * dismisses the dialog before the activity is torn down.
 */
package com.elnorel.abj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.elnorel.abj.custem.Mprogress;

public class ADWebviewActivity extends Activity {
	private WebView wv;
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_webview);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		back = (LinearLayout) findViewById(R.id.ad_webview_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv = (WebView) findViewById(R.id.ad_webview);
		// JavaScript and file access are turned on before the first loadUrl, so the page gets them
		// from its first load.
		wv.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScript
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = wv.getSettings();
		settings.setAllowFileAccess(true); // 设置允许访问文件数据
		settings.setBuiltInZoomControls(true); // 设置支持缩放
		// Any cached copy is used even if expired, so the network is only used on a cache miss.
		wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.requestFocusFromTouch();
		wv.loadUrl("http://www.app-server.example:8083/Elnorel_abj_server/jsp/banner.html");
		// Loading the URL in the same view and returning true keeps every link tap inside this
		// WebView instead of passing it to another app.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress value below 100 calls runProgressbar, which reuses the one dialog,
				// so repeated calls re-show it rather than stack new dialogs.
				if (newProgress == 100) {
					// 网页加载完成
					stopProgressBar();
				} else {
					// 加载中
					runProgressbar();
				}

			}
		});
	}

	/**
	 * Null until the first progress update creates it; both progress methods read it, and
	 * stopProgressBar does nothing while it is null.
	 */
	Dialog dialog;

	public void runProgressbar() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.loading_dialog);
			dialog.setContentView(new Mprogress(this));
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	// 停止进度条
	public void stopProgressBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog from outliving the window it is
		// attached to.
		stopProgressBar();
		super.onDestroy();
	}
}
