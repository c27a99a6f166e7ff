package com.elnorel.abj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorel.abj.model.News;
import com.elnorel.abj.util.HavealookListviewGridviewAdapter;
import com.elnorel.abj.util.MethodsUtil;

/**
 * 报价详情：显示传入的报价（"News"），可分享/举报，或者“我也报价”去报价页。
 */
public class QuotationDetailsActivity extends BaseActivity {
	private News news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paritydetails_activity);
		news = (News) getIntent().getSerializableExtra("News");

		((TextView) findViewById(R.id.havealook_commodityname)).setText("商品名称：" + news.getCommdity_name());
		((TextView) findViewById(R.id.havealook_commoditydescription)).setText("商品描述：" + news.getDiscrption());
		((TextView) findViewById(R.id.havealook_commodityprice)).setText(news.getPrice() + "元");
		ImageView category = (ImageView) findViewById(R.id.havealook_commoditycategory);
		// The icon is chosen by type string; an unknown type keeps the layout's default image.
		if (news.getType().equals("eat")) {
			category.setImageResource(R.drawable.label_eat_point);
		} else if (news.getType().equals("wear")) {
			category.setImageResource(R.drawable.lable_clothes_point);
		} else if (news.getType().equals("move")) {
			category.setImageResource(R.drawable.lable_walke_point);
		} else if (news.getType().equals("medical")) {
			category.setImageResource(R.drawable.lable_hospital_point);
		} else if (news.getType().equals("education")) {
			category.setImageResource(R.drawable.lable_study_ponit);
		} else if (news.getType().equals("daily")) {
			category.setImageResource(R.drawable.lable_live_ponit);
		}
		((TextView) findViewById(R.id.havealook_placeofpublication)).setText("商品地点:" + news.getLocation());
		// 手机号用户名打码显示
		String username = news.getUsername();
		// Only usernames that pass the 11-digit mobile check are masked, using
		// MethodsUtil.MobilePhoneNumberEncryption; other names show unchanged.
		if (MethodsUtil.isMobileNO_11(username)) {
			username = MethodsUtil.MobilePhoneNumberEncryption(username);
		}
		((TextView) findViewById(R.id.havealook_textview)).setText("报价人：" + username);
		((TextView) findViewById(R.id.havealook_commoditytime)).setText("时间：" + news.getBefore_time());
		String stars = news.getStar_number();
		((TextView) findViewById(R.id.havealook_commoditystars)).setText("星数："
				+ (stars == null || stars.equals("null") ? "0" : stars));
		((GridView) findViewById(R.id.havealook_gridview)).setAdapter(
				new HavealookListviewGridviewAdapter(this, news.getPic_list()));

		findViewById(R.id.paritydetails_imageview_fenxiang).setOnClickListener(this);
		findViewById(R.id.paritydetails_button_quote).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.paritydetails_imageview_fenxiang:
			setMoreShowNews(news);
			// Any tag other than "InvitationActivity" makes the popup share this quote and show
			// the report section.
			MoreShow_show(v, "QuotationDetailsActivity");
			break;
		case R.id.paritydetails_button_quote:
			// 我也报价：回到主页报价页，带上名称和价格
			Intent it = new Intent();
			it.putExtra("fragment_indext", 1);
			it.putExtra("my_pro_name", news.getCommdity_name());
			it.putExtra("my_pro_price", news.getPrice());
			// Result code 3 is what HomeActivity checks to switch to the quote tab with these
			// extras.
			setResult(3, it);
			finish();
			break;
		default:
			break;
		}
	}
}
