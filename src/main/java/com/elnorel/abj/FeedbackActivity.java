/*
 * Collects feedback text and a contact entry and posts them with the user id to
 * RequestMethod.SubmitComments. The send button checks, in order, for empty content, empty
 * contact and emoji in the content, and stops at the first problem with a toast; only the content
 * is checked for emoji. The request goes through xUtils HttpUtils, whose callback closes the
 * screen when the server answers true.
 */
package com.elnorel.abj;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private Button but_dismiss;
	private EditText ed_content, ed_email;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		but_dismiss = (Button) findViewById(R.id.feedback_but_dismiss);
		ed_content = (EditText) findViewById(R.id.feedback_ed_content);
		ed_email = (EditText) findViewById(R.id.feedback_ed_email);
		// 父布局    打开软键盘
		RelativeLayout relative = (RelativeLayout) findViewById(R.id.feedback_frame);
		// A tap anywhere on the layout focuses the content box and toggles the soft keyboard, so a
		// second tap can hide it again.
		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ed_content.requestFocus();
				InputMethodManager keyboard = (InputMethodManager) ed_content
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				keyboard.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
			}
		});

		but_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks stop at the first failure, so one toast at most is shown; an empty
				// content box is reported before the contact field is looked at.
				if (ed_content.getText().toString().equals("")) {
					T.showShort(FeedbackActivity.this, "请您填写意见反馈内容");
				} else if (ed_email.getText().toString().equals("")) {
					T.showShort(FeedbackActivity.this, "请填写联系方式");
				} else if (MethodsUtil.containsEmoji(ed_content.getText()
						.toString())) {
					T.showShort(FeedbackActivity.this, "暂不支持表情");
				} else {
					SubmitComments(ed_content.getText().toString(),
							ed_email.getText().toString());
				}
			}
		});
	}

	/**
	 * 提交意见反馈
	 * @param content 意见反馈的内容
	 * @param contact_information 联系方式
	 */
	public void SubmitComments(String content, String contact_information) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The server receives three form fields: content, contact, and the stored user id.
		params.addBodyParameter("content", content);
		params.addBodyParameter("contact", contact_information);
		params.addBodyParameter("userid", SPUtils.GetUserID());
		Log.e("数据数据", params.toString()+"");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				RequestMethod.SubmitComments, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Only the exact bodies true and false show a toast; true also closes the
						// screen, and any other body leaves it open with no message.
						if (arg0.result.equals("true")) {
							T.showShort(FeedbackActivity.this, "意见提交成功，感谢您的支持！");
							finish();
						}
						if (arg0.result.equals("false")) {
							T.showShort(FeedbackActivity.this, "意见提交失败");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network or HTTP errors keep the screen open, so the typed text stays
						// available for another try.
						T.showShort(FeedbackActivity.this, "意见提交失败，网络请求失败");
					}
				});
	}
}
