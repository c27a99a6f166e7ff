/*
 * Shows a title from the "title" extra and the text of raw resource userinfo, and closes when
 * web_img_icon is tapped. Its static readRaw also supplies AboutMeReaderActivity's text.
 */
package com.elnorel.abj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议：标题取"title"，正文是res/raw/userinfo的文本。
 */
public class WebActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.web_tv_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.web_tv_content)).setText(readRaw(this, R.raw.userinfo));
		findViewById(R.id.web_img_icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();// 返回
	}

	/** 读出raw下的UTF-8文本 */
	static String readRaw(Context context, int id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = context.getResources().openRawResource(id);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
