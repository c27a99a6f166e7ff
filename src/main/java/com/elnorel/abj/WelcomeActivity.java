/*
 * Shows a splash layout, then after 500 ms opens either the home screen or the AppStartViewPager
 * guide, chosen by the SPUtils first-run flag. init posts one delayed message whose what code
 * picks the destination, and handleMessage routes it to go_home or go_welcome. Each route finishes
 * this activity so it leaves the back stack. onDestroy drops pending messages so that leaving
 * early does not launch the next screen.
 */
package com.elnorel.abj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorel.abj.util.SPUtils;

public class WelcomeActivity extends Activity {
	
	private static final int GO_HOME =1000;
	private static final int GO_Navigation =1001;

	private static final long SPLASH_DELAY_MILLIS = 500;//毫秒;
	/**
	 * Overwritten by init from preferences before it is used.
	 */
	private boolean isFirstIn = true;
	
	private Handler mhandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				go_home();
				break;
			case GO_Navigation:
				go_welcome();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		init();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, including the delayed
		// navigation.
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		
	    // 获取首选项
		isFirstIn = SPUtils.getIsFirst();
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到主界面
		
		if (!isFirstIn) {
			// For example, a stored flag of false posts GO_HOME, which opens HomeActivity 500 ms
			// later.
			mhandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mhandler.sendEmptyMessageDelayed(GO_Navigation, SPLASH_DELAY_MILLIS);
		}
		
	}
	
	private void go_home(){
		Intent it = new Intent(BiApplication.getContext(),HomeActivity.class);
		startActivity(it);
		this.finish();
	}
	
	private void go_welcome(){
		Intent it = new Intent(BiApplication.getContext(),AppStartViewPager.class);
		startActivity(it);
		this.finish();
	}
	
	/**
	 * Hides the splash image and shows the text layout. Tapping the text clears the first-run flag
	 * and opens HomeActivity.
	 */
	private void go_Navigation(){
		ImageView imageView = (ImageView)findViewById(R.id.welcome_ImageView);
		imageView.setVisibility(View.GONE);//隐藏闪屏界面
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.welcome_RelativeLayout);
		relativeLayout.setVisibility(View.VISIBLE);
		
		TextView textView = (TextView)findViewById(R.id.welcome_textview);
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPUtils.putIsFirst(false);
				Intent it = new Intent(BiApplication.getContext(),HomeActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

}
