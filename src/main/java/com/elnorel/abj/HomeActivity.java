/*
 * Hosts two tabs in homepage_framelayout, "have a look" at index 0 and "quote" at index 1. It also
 * opens the personal centre, high-score list and search screens for a result. showTab swaps the
 * fragment and keeps the title and the selected tab button in step. onActivityResult maps result
 * codes from the other screens back to a tab. onClick handles the BaseActivity popup through
 * super.onClick, as well as the login prompt popup.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnorel.abj.fragment.HaveALookFragment;
import com.elnorel.abj.fragment.QuoteFragment;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.SPUtils;

/**
 * 主页：看一看（0）和报价（1）两个页签，顶部有个人中心、高分榜和搜索入口。
 */
public class HomeActivity extends BaseActivity {
	/**
	 * Of these request codes, only REQUEST_SEARCH is checked in onActivityResult; the others only
	 * make the results come back here.
	 */
	private static final int REQUEST_DETAILS = 1;
	private static final int REQUEST_PERSONAL = 2;
	private static final int REQUEST_HIGHSCORE = 3;
	private static final int REQUEST_SEARCH = 4;

	private Button button_havealook, button_quote;
	private TextView title;
	private PopupWindow pop_userlogin;
	private View ll_popup_userlogin;
	/**
	 * -1 so the first showTab call always builds a fragment.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		title = (TextView) findViewById(R.id.main_text_01);
		title.getPaint().setFakeBoldText(true);
		button_havealook = (Button) findViewById(R.id.homepage_button_havealook);
		button_quote = (Button) findViewById(R.id.homepage_button_Quote);
		button_havealook.setOnClickListener(this);
		button_quote.setOnClickListener(this);
		findViewById(R.id.main_image_01).setOnClickListener(this);
		findViewById(R.id.main_text_02).setOnClickListener(this);
		findViewById(R.id.ll_search_page).setOnClickListener(this);
		// A missing fragment_indext extra defaults to 0, the look tab.
		showTab(getIntent().getIntExtra("fragment_indext", 0), null);
	}

	/** 切换页签；args 不为空时总是新建报价页并把它作为参数 */
	private void showTab(int indext, Bundle args) {
		// Selecting the tab already shown is skipped unless arguments must be delivered. Every
		// switch builds a new fragment, so a tab's earlier state is not kept.
		if (indext == current && args == null) {
			return;
		}
		current = indext;
		Fragment fragment;
		// Any index other than 1 is treated as the look tab.
		if (indext == 1) {
			fragment = new QuoteFragment();
			fragment.setArguments(args);
			title.setText("报价");
		} else {
			HaveALookFragment look = new HaveALookFragment();
			// Clicking an item opens the details screen with the chosen News; its result comes
			// back through onActivityResult.
			look.setOnPriceChangeListener(new HaveALookFragment.listviewoncliick() {
				@Override
				public void listviewoncliicklistent(View v, int position, long id, News new_item) {
					Intent it = new Intent(HomeActivity.this, QuotationDetailsActivity.class);
					it.putExtra("News", new_item);
					startActivityForResult(it, REQUEST_DETAILS);
				}
			});
			fragment = look;
			title.setText("看一看");
		}
		button_havealook.setSelected(indext != 1);
		button_quote.setSelected(indext == 1);
		// commitAllowingStateLoss lets the switch run from onActivityResult even after state was
		// saved, but the transaction can be lost if the activity is later restored.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.homepage_framelayout, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles its own popup buttons and ignores the ids below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.homepage_button_havealook:
			showTab(0, null);
			break;
		case R.id.homepage_button_Quote:
			showTab(1, null);
			break;
		case R.id.main_image_01:
			// When not logged in, the login prompt popup is shown instead of the personal centre.
			if (SPUtils.getUserLoginInfo()) {
				startActivityForResult(new Intent(this, PersonalCenterActivity.class), REQUEST_PERSONAL);
			} else {
				showUserLoginPop(v);
			}
			break;
		case R.id.main_text_02:
			startActivityForResult(new Intent(this, HighScoreListActivity.class), REQUEST_HIGHSCORE);
			break;
		case R.id.ll_search_page:
			startActivityForResult(new Intent(this, SearchActivity.class), REQUEST_SEARCH);
			break;
		case R.id.parent01_userlogin:
		case R.id.no:
			pop_userlogin.dismiss();
			ll_popup_userlogin.clearAnimation();
			break;
		case R.id.yes:
			pop_userlogin.dismiss();
			ll_popup_userlogin.clearAnimation();
			startActivityForResult(new Intent(this, LoginActivity.class), 0);
			break;
		default:
			break;
		}
	}

	/** 未登录时的登录提示 */
	private void showUserLoginPop(View anchor) {
		// Built on first use and reused; its buttons route back to onClick.
		if (pop_userlogin == null) {
			View view = getLayoutInflater().inflate(R.layout.userlogininfo_dialog, null);
			ll_popup_userlogin = view.findViewById(R.id.ll_popup01_userlogin);
			pop_userlogin = new PopupWindow(this);
			pop_userlogin.setWidth(LayoutParams.MATCH_PARENT);
			pop_userlogin.setHeight(LayoutParams.MATCH_PARENT);
			pop_userlogin.setBackgroundDrawable(new BitmapDrawable());
			pop_userlogin.setFocusable(true);
			pop_userlogin.setOutsideTouchable(true);
			pop_userlogin.setContentView(view);
			view.findViewById(R.id.parent01_userlogin).setOnClickListener(this);
			view.findViewById(R.id.no).setOnClickListener(this);
			view.findViewById(R.id.yes).setOnClickListener(this);
		}
		ll_popup_userlogin.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		pop_userlogin.showAtLocation(anchor, Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 from the details screen carries fragment_indext, my_pro_name and my_pro_price,
		// and the whole extras bundle becomes the quote fragment's arguments. An empty Bundle is
		// used when no extras came, so the fragment is still rebuilt.
		if (resultCode == 3) {
			// 详情页“我也报价”：带着名称和价格去报价页
			showTab(1, data != null && data.getExtras() != null ? data.getExtras() : new Bundle());
		} else if (resultCode == 4) {
			// 搜索页的“发布报价”；高分榜返回 4 只是返回
			if (requestCode == REQUEST_SEARCH) {
				showTab(1, null);
			}
		} else if (resultCode == 6) {
			// 已退出登录
			showTab(0, null);
		} else if (data != null && data.hasExtra("fragment_indext")) {
			// Any other result that carries fragment_indext selects that tab.
			showTab(data.getIntExtra("fragment_indext", 0), null);
		}
	}
}
