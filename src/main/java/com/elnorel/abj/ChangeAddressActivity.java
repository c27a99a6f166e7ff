/*
 * Lets the user enter a street and a detailed address and joins them, with no separator, into one
 * string. Launched with an "address" extra, it submits that string through
 * RequestMethod.SetAdress. Launched without it, it returns the string to the caller as
 * "change_adress" with RESULT_OK. The activity finishes after any confirm that passes the empty
 * check.
 */
package com.elnorel.abj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;

/**
 * 修改地址：从个人资料进入时带着"address"，确认后提交服务器（RequestMethod.SetAdress）；
 * 从报价页面进入时不带（当前地址显示报价页面所用的定位地址"adress"），确认后把新地址以"change_adress"返回。
 */
public class ChangeAddressActivity extends Activity implements View.OnClickListener {

	private EditText ed_jiedao;
	private EditText ed_xiangxidizhi;
	private String address;// 个人资料传来的当前地址，为null表示是报价页面打开的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeaddress_activity);
		ed_jiedao = (EditText) findViewById(R.id.changeaddress_edittext_jiedao);
		ed_xiangxidizhi = (EditText) findViewById(R.id.changeaddress_edittext_xiangxidizhi);
		findViewById(R.id.in).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);

		address = getIntent().getStringExtra("address");
		TextView show = (TextView) findViewById(R.id.changeaddress_textview_show);
		// Appending "" turns whatever SPUtils.get returns into a String for setText.
		show.setText(address != null ? address : SPUtils.get("adress", "") + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.in:// 返回
			finish();
			break;
		case R.id.ok:// 确认
			String jiedao = ed_jiedao.getText().toString().trim();
			String xiangxidizhi = ed_xiangxidizhi.getText().toString().trim();
			// Both fields are trimmed first, so input made only of spaces counts as empty and the
			// screen stays open.
			if (jiedao.equals("") || xiangxidizhi.equals("")) {
				T.showShort(this, "请填写街道和详细地址");
				return;
			}
			if (address != null) {
				//个人资料：提交服务器，成功后写入本地并发"SetAdress"广播
				RequestMethod.SetAdress(jiedao + xiangxidizhi, this);
			} else {
				//报价页面：返回新地址
				Intent intent = new Intent();
				// For example, street "A" and detail "12" are returned as "A12".
				intent.putExtra("change_adress", jiedao + xiangxidizhi);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}
}
