/*
 * Shows the text of the raw resource user_reader in one TextView, read through
 * WebActivity.readRaw, and closes when the web_img_icon view is tapped.
 */
package com.elnorel.abj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于：显示res/raw/user_reader的文本。
 */
public class AboutMeReaderActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_user_read);
		((TextView) findViewById(R.id.tv_about_me_user_content)).setText(WebActivity.readRaw(this, R.raw.user_reader));
		findViewById(R.id.web_img_icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();// 返回
	}
}
