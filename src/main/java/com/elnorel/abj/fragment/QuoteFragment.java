/*
 * Lets a user publish a price quote made of a product name, price, description, one of six
 * categories, an address and up to three photos, sent as one multipart POST. Photos come from the
 * camera or gallery through startActivityForResult, are compressed and saved to external storage,
 * and are kept in the static list Bimp.tempSelectBitmap, which GridAdapter draws with a trailing
 * add tile. The publish button validates the fields, copies them into a News object, starts a
 * progress bar and runs SendThread on a new thread. That thread reports the server's integer reply
 * through handler, which runs on the main thread and updates the UI. The address and category come
 * from stored values on first start, from ChangeAddressActivity's result, or from a SetAdress
 * broadcast.
 */
package com.elnorel.abj.fragment;

import com.elnorel.abj.BiApplication;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnorel.abj.ChangeAddressActivity;
import com.elnorel.abj.PersonalCenterActivity;
import com.elnorel.abj.R;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.Bimp;
import com.elnorel.abj.util.GDMapUtil;
import com.elnorel.abj.util.ImageCacheUtil;
import com.elnorel.abj.util.ImageItem;
import com.elnorel.abj.util.ImageTools;
import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.SavePhotoSDcard;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The fragment is its own listener for grid taps, long presses and every button and icon click, so
 * onClick dispatches by view id across the main layout and both popup layouts.
 */
public class QuoteFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {// 发布报价界面
	private GridView gridView;// 展示上传的图片
	private GridAdapter adapter;// 适配器
	private LinearLayout ll_popup_photo; // 拍照选则图片背景布局
	private PopupWindow pop_photo; // 拍照选择图片的背景View
	/**
	 * Six category icons, indexed in the order of the id array built in initView: eat, wear, line,
	 * medicine, education, daily.
	 */
	private ImageView[] imageViews;// 商品选择imageview
	private LinearLayout ll_popup_Issuepriceresults; // 发布报价成功布局
	private PopupWindow pop_Issuepriceresults;// 发布报价成功的背景view
	/**
	 * Request codes 1, 2 and 3 pick the branch taken in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;// 拍照跳转的请求码
	private static final int ALBUM = 2;// 本地相册请求码
	public static final int REQUESTCODE = 3;// 跳转到修改地址页面请求码
	private TextView Issuepriceresults_text;// 发布报价提示用户的场景

	/**
	 * A second inflation of the fragment layout, used only as the anchor view passed to
	 * showAtLocation for both popups.
	 */
	private View parentView;// popupWindow要指定View
	private EditText name, price, content01;// 编辑商品名称，商品价格，描述
	private Button fabu_baojai;// 发布报价按钮
	private Handler handler;
	private TextView address;
	/**
	 * Built on the main thread in QuoteQuote just before SendThread starts; the thread reads the
	 * form values from this object.
	 */
	private News news;
	private String myAdress;
	/**
	 * Category key sent as the type part: eat, wear, move, medical, education or daily;
	 * SetOfferGender highlights the matching icon.
	 */
	private String gender;
	private int[] id;
	private String pro;
	private String pri;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, pro and pri stay null and initView passes them to setHint
			// unchanged.
			pro = getArguments().getString("my_pro_name", "");
			pri = getArguments().getString("my_pro_price", "");
		}

	}

	private SetFragment setFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (isAdded()) {// 确保fragment和activity进行关联上了
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_addpic_unfocused);// 获取一张默认图片
		}
		View view = inflater.inflate(R.layout.quote_framentlayout, null);

		return view;
	}

	/**
	 * Index of the highlighted category icon; it starts at 0, so initView marks the first icon
	 * before onStart repaints the icons.
	 */
	private int indext = 0;// 设置报价的类别的下标值
	/**
	 * False until the first onStart and reset in onDestroy. Location lookup and loading the stored
	 * address therefore run once, not on every return to the screen, which keeps an address the
	 * user changed.
	 */
	private boolean returnFlg = false;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before SetListener, because SetListener attaches listeners to gridView
		// and the buttons that initView looks up.
		initView();
		SetListener();
		RegisteredBroadcast();
		// Created on the main thread, so messages sent from SendThread are handled where views may
		// be touched. Codes: 1 success, 0 failure, -2 picture too large, anything else shows the
		// network error text.
		handler = new Handler() {// 设置handler处理上传过程中的操作

			@Override
			public void handleMessage(Message msg) {
				// Every reply ends the progress bar started in QuoteQuote, whatever its code.
				stopProgressBar();
				if (msg.what == 1) {
					T.show(getActivity(), "发布报价成功", 2000);
					content01.setText("");
					content01.setHint("谈谈您这次购买产品的心得！");
					name.setText("");

					price.setText("");
					// The photo list is static and shared, so clearing it and notifying the
					// adapter empties the grid.
					Bimp.tempSelectBitmap.clear();// 清除图片
					adapter.notifyDataSetChanged();

					// On success the result text is set, but the popup is not shown; the user goes
					// on to PersonalCenterActivity instead.
					Issuepriceresults_text.setText("发布报价成功");
					Intent it = new Intent(getActivity(),
							PersonalCenterActivity.class);
					startActivity(it);
				} else if (msg.what == 0) {
					T.show(getActivity(), "发布报价失败", 2000);
					Issuepriceresults_text.setText("发布报价失败");
					ll_popup_Issuepriceresults.startAnimation(AnimationUtils
							.loadAnimation(getActivity(),
									R.anim.activity_translate_in));
					pop_Issuepriceresults.showAtLocation(parentView,
							Gravity.CENTER_VERTICAL, 0, 0);
				} else if (msg.what == -2) {
					Issuepriceresults_text.setText("图片太大了 ，换一张小一点的吧");
					ll_popup_Issuepriceresults.startAnimation(AnimationUtils
							.loadAnimation(getActivity(),
									R.anim.activity_translate_in));
					pop_Issuepriceresults.showAtLocation(parentView,
							Gravity.CENTER_VERTICAL, 0, 0);
				} else {
					Issuepriceresults_text.setText("网络异常");

					ll_popup_Issuepriceresults.startAnimation(AnimationUtils
							.loadAnimation(getActivity(),
									R.anim.activity_translate_in));
					pop_Issuepriceresults.showAtLocation(parentView,
							Gravity.CENTER_VERTICAL, 0, 0);

				}
			};
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only on the first start: request a location and show the address stored under adress,
		// defaulting to empty.
		if (!returnFlg) {
			GDMapUtil.Location(getActivity().getApplicationContext());// 定位
			address.setText((String) SPUtils.get("adress", ""));// 为activity设置默认地址信息，
		}
		returnFlg = true;
		// The category is reread on every start with eat as the default, so an icon tap that was
		// not stored is replaced when the screen starts again.
		gender = (String) SPUtils.get("gender", "eat");// 读取保存的类别
		Log.e("类别", "类别" + gender);
		SetOfferGender();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@SuppressWarnings("static-access")
	private void SetOfferGender() {
		Log.e(gender + "当前类别", gender);
		if (gender.equals("eat")) {// 吃
			imageViews[0].setImageResource(R.drawable.label_eat_point);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

		}
		if (gender.equals("daily")) {// 住
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_ponit);

		}
		if (gender.equals("wear")) {// 穿
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.lable_clothes_point);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

		}
		if (gender.equals("move")) {// 行
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_point);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

		}
		if (gender.equals("medical")) {// 医
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_point);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

		}
		if (gender.equals("education")) {// 学
			indext = 4;
			imageViews[indext].setImageResource(R.drawable.lable_study_ponit);
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_ponit);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

		}

	}

	private void SetListener() {

		// The adapter reads the shared photo list directly, so any change to that list needs
		// notifyDataSetChanged to show.
		adapter = new GridAdapter(getActivity());// 设置展示上传图片的选择图标按钮

		gridView.setAdapter(adapter);// 设置适配器
		gridView.setOnItemClickListener(this);// 图片的点击监听
		gridView.setOnItemLongClickListener(this);// 图片的长按点击
		Changeaddress.setOnClickListener(this);// 更改地址
		fabu_baojai.setOnClickListener(this);// 发布报价

	}

	private TextView Changeaddress;// 更改地址

	private void initView() {
		name = (EditText) getView().findViewById(R.id.name);
		name.setHint(pro);
		Log.e("3333333333",
				"33333333333名称进来了吗"
						+ getActivity().getIntent().getStringExtra("mingcheng"));

		price = (EditText) getView().findViewById(R.id.price);
		price.setHint(pri);

		content01 = (EditText) getView().findViewById(R.id.content);
		gridView = (GridView) getView().findViewById(R.id.havealook_gridview);
		parentView = getActivity().getLayoutInflater().inflate(
				R.layout.quote_framentlayout, null);
		initPhotoSelect(parentView);// 初始化选择图片界面
		initQuotationResult(parentView);//初始化报价结果

		// The id order fixes each icon's index and matches the indext values that onClick sets.
		id = new int[] { R.id.classification_eat, R.id.classification_wear,
				R.id.classification_line, R.id.medicine02,
				R.id.classification_education, R.id.classification_daily };
		imageViews = new ImageView[id.length];

		// 设置初始显示图标
		for (int i = 0; i < id.length; i++) {
			imageViews[i] = (ImageView) getView().findViewById(id[i]);
			imageViews[i].setOnClickListener(this);
			// With indext still 0 on first run this marks the first icon; SetOfferGender in
			// onStart then overwrites it for any known category.
			if (i == indext) {
				imageViews[indext]
						.setImageResource(R.drawable.classification_eat02);
			}
		}

		fabu_baojai = (Button) getView().findViewById(R.id.fabu_baojai);// 发布报价
		Changeaddress = (TextView) getView().findViewById(
				R.id.quote_textview_Changeaddress);// 更改地址
		address = (TextView) getView().findViewById(
				R.id.quote_textview_address);// 地址
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Positions below the list size are photos, and the trailing add tile is ignored. Example:
		// with two photos, a long press on position 1 removes the second photo and the add tile
		// moves to position 1.
		if (arg2 < Bimp.tempSelectBitmap.size()) {// 长按的是图片而不是添加图片的格子
			if (Bimp.tempSelectBitmap.size() == 1) {
				T.showShort(getActivity(), "亲，我被删除咯。。。");
				Bimp.tempSelectBitmap.clear();
				adapter.notifyDataSetChanged();
			} else {
				try {
					T.showShort(getActivity(), "亲，我被删除咯。。。");
					Bimp.tempSelectBitmap.remove(arg2);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Returning false reports the long press as not consumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {// 点击展示图片
		// Only the add tile opens the photo chooser, and its position equals the photo count. With
		// three photos the grid has no add tile, so no tap opens it.
		if (arg2 == Bimp.tempSelectBitmap.size()) {// 选择图片

			ll_popup_photo.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.activity_translate_in));  
			pop_photo.showAtLocation(parentView, Gravity.BOTTOM, 0, 0); // 在屏幕底部显示

		}

	}

	@Override
	public void onClick(View arg0) {
		// One switch serves the result popup, the photo popup, the six category icons, the address
		// link and the publish button.
		switch (arg0.getId()) {
		case R.id.parent1://发布报价成功界面弹窗
			pop_Issuepriceresults.dismiss();
			ll_popup_Issuepriceresults.clearAnimation();
			break;
		case R.id.quxiao1://发布报价取消按钮
			pop_Issuepriceresults.dismiss();
			ll_popup_Issuepriceresults.clearAnimation();
			break;
		case R.id.queding1://发布报价确定按钮
			pop_Issuepriceresults.dismiss();
			ll_popup_Issuepriceresults.clearAnimation();
			break;

		// Each category case stores its key in gender and its index in indext, then repaints all
		// six icons so only the tapped one is highlighted; SendThread sends the key as type.
		case R.id.classification_eat:
			gender = "eat";// 说明是属于吃的类别的
			indext = 0;
			imageViews[indext]
					.setImageResource(R.drawable.label_eat_point);
			imageViews[0]
					.setImageResource(R.drawable.label_eat_point);
			imageViews[1]
					.setImageResource(R.drawable.label_clothes_normal);
			imageViews[2]
					.setImageResource(R.drawable.lable_walke_normal);
			imageViews[3]
					.setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4]
					.setImageResource(R.drawable.lable_study_normal);
			imageViews[5]
					.setImageResource(R.drawable.lable_live_normal);

			break;
		case R.id.classification_wear:// 穿的类别事件
			indext = 1;
			gender = "wear";// 说明是属于穿的类别
			imageViews[indext]
					.setImageResource(R.drawable.lable_clothes_point);
			imageViews[0]
					.setImageResource(R.drawable.label_eat_normal);

			imageViews[1]
					.setImageResource(R.drawable.lable_clothes_point);
			imageViews[2]
					.setImageResource(R.drawable.lable_walke_normal);
			imageViews[3]
					.setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4]
					.setImageResource(R.drawable.lable_study_normal);
			imageViews[5]
					.setImageResource(R.drawable.lable_live_normal);
			break;
		case R.id.classification_line://行的事件
			indext = 2;
			gender = "move";// 说明是属于行的类别
			imageViews[indext]
					.setImageResource(R.drawable.lable_walke_point);
			imageViews[0]
					.setImageResource(R.drawable.label_eat_normal);
			imageViews[1]
					.setImageResource(R.drawable.label_clothes_normal);
			imageViews[2]
					.setImageResource(R.drawable.lable_walke_point);
			imageViews[3]
					.setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4]
					.setImageResource(R.drawable.lable_study_normal);
			imageViews[5]
					.setImageResource(R.drawable.lable_live_normal);
			break;
		case R.id.medicine02:// 医得事件
			indext = 3;
			gender = "medical";// 说明是属于医的类别
			imageViews[indext]
					.setImageResource(R.drawable.lable_hospital_point);// 给用户显示的图标
			imageViews[0]
					.setImageResource(R.drawable.label_eat_normal);
			imageViews[1]
					.setImageResource(R.drawable.label_clothes_normal);
			imageViews[2]
					.setImageResource(R.drawable.lable_walke_normal);
			imageViews[3]
					.setImageResource(R.drawable.lable_hospital_point);
			imageViews[4]
					.setImageResource(R.drawable.lable_study_normal);
			imageViews[5]
					.setImageResource(R.drawable.lable_live_normal);
			break;
		case R.id.classification_education:// 教育事件
			indext = 4;
			gender = "education";
			imageViews[indext]
					.setImageResource(R.drawable.lable_study_ponit);
			imageViews[0]
					.setImageResource(R.drawable.label_eat_normal);
			imageViews[1]
					.setImageResource(R.drawable.label_clothes_normal);
			imageViews[2]
					.setImageResource(R.drawable.lable_walke_normal);
			imageViews[3]
					.setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4]
					.setImageResource(R.drawable.lable_study_ponit);
			imageViews[5]
					.setImageResource(R.drawable.lable_live_normal);
			break;
		case R.id.classification_daily:// 日常生活事件
			indext = 5;
			gender = "daily";
			imageViews[indext]
					.setImageResource(R.drawable.lable_live_ponit);
			imageViews[0]
					.setImageResource(R.drawable.label_eat_normal);
			imageViews[1]
					.setImageResource(R.drawable.label_clothes_normal);
			imageViews[2]
					.setImageResource(R.drawable.lable_walke_normal);
			imageViews[3]
					.setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4]
					.setImageResource(R.drawable.lable_study_normal);
			imageViews[5]
					.setImageResource(R.drawable.lable_live_ponit);
			break;

		case R.id.parent://选择图片界面弹窗
			pop_photo.dismiss();
			ll_popup_photo.clearAnimation();
			break;
		case R.id.item_popupwindows_camera: // 拍照
			// The camera starts only while the fragment is attached, because
			// startActivityForResult on a detached fragment throws.
			if (isAdded()) {// 确保fragment仍与activity关联
				photo();
			}
			pop_photo.dismiss();
			ll_popup_photo.clearAnimation();
			break;
		case R.id.item_popupwindows_Photo: // 选择本地照片
			album();
			pop_photo.dismiss();
			ll_popup_photo.clearAnimation();
			break;
		case R.id.item_popupwindows_cancel:
			pop_photo.dismiss();
			ll_popup_photo.clearAnimation();
			break;
		// The edited address comes back in onActivityResult under REQUESTCODE.
		case R.id.quote_textview_Changeaddress: // 跳转地址编辑界面

			Intent intent = new Intent(getActivity(),
					ChangeAddressActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.fabu_baojai: // 发布报价
			// Emoji are rejected in name and description before any other check; price is not
			// checked here.
			if(MethodsUtil.containsEmoji(name.getText().toString())){
				T.showShort(getActivity().getApplicationContext(), "商品名称不能包含表情！");
				break;
			}
			if(MethodsUtil.containsEmoji(content01.getText().toString())){
				T.showShort(getActivity().getApplicationContext(), "暂时不支持表情！");
				break;
			}
			
			QuoteQuote();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks name, price and description in that order and stops at the first empty one with a
	 * toast. Photos are optional, since SendThread sends a default picture when the list is empty.
	 */
	private void QuoteQuote() {// 请求网络进行发布报价
		if (name.getText().toString().equals("")) {
			T.showShort(getActivity(), "亲商品名称还没有编辑哦！");
		} else if ((price.getText().toString().equals(""))) {
			T.showShort(getActivity(), "亲商品价格还没有编辑哦！");
		} else {
			if (content01.getText().toString().equals("")) {
				T.showShort(getActivity(), "亲购买心得还没有编辑哦！");
			} else {

				List<String> list = new ArrayList<String>();
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					list.add(Bimp.tempSelectBitmap.get(i).getImagePath());
				}
				// 实例化实体类对象
				news = new News(name.getText().toString(), price.getText()
						.toString(), content01.getText().toString(), gender,
						list, SPUtils.GetUserID(), address.getText().toString());
				// runProgressbar pairs with stopProgressBar in handler, which SendThread's replies
				// reach through messages.
				runProgressbar();// 运行进度条
				new Thread(new SendThread()).start();// 开启一个线程用于发送数据

			}
		}
	}

	/**
	 * With no output Uri, the camera app returns a small thumbnail Bitmap in the data extra, which
	 * onActivityResult reads.
	 */
	public void photo() {// 拍照获取照片
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);// 指定请求码
	}

	/**
	 * Asks for any image, starting from the external media store; the chosen Uri comes back under
	 * ALBUM.
	 */
	public void album() {// 从相册中获取照片
		Intent openAlbumIntent = new Intent(
				Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, ALBUM);// 指定请求码
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:// 拍照
			// Results after the third photo are dropped, which keeps the list within the three
			// cells GridAdapter shows.
			if (Bimp.tempSelectBitmap.size() < 3) {
				// 只处理成功返回的结果
				if (resultCode == getActivity().RESULT_OK) {// 获取图片信息
					// The grid shows this bitmap as returned, while the uploaded file is a
					// compressed copy written under external storage /abj with a millisecond
					// timestamp as its name.
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);

					String path = Environment.getExternalStorageDirectory()
							+ "/abj";
					String picname = System.currentTimeMillis() + ".jpg";

					Bundle extras = data.getExtras();
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					Bitmap photo01 = ImageCacheUtil.comp(photo);// 图片压缩
					final File file = SavePhotoSDcard.savePhotoSDcard(path,
							picname, photo01);

					String picurl = file.getPath();
					takePhoto.setImagePath(picurl);
					Bimp.tempSelectBitmap.add(takePhoto);// 添加图片
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case ALBUM:// 相册
			if (Bimp.tempSelectBitmap.size() < 3) {
				// 只处理成功返回的结果
				if (resultCode == getActivity().RESULT_OK) {
					ContentResolver resolver = getActivity()
							.getContentResolver();
					// 照片的原始资源地址
					Uri originalUri = data.getData();
					try {
						// 使用ContentProvider通过URI获取原始图片
						Bitmap photo = MediaStore.Images.Media.getBitmap(
								resolver, originalUri);
						// Only the 150 by 210 scaled copy is kept for display in the grid.
						if (photo != null) {
							// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
							Bitmap smallBitmap = ImageTools.resizeBitmap(
									photo, 150, 210);// 按指定的宽度，高度 缩放图片
							// 释放原始图片占用的内存，防止out of memory异常发生
							photo.recycle();
							// 保存图片到设置ImageItem对象里
							ImageItem takePhoto = new ImageItem();
							String path = Environment
									.getExternalStorageDirectory() + "/abj";
							String picname = System.currentTimeMillis()
									+ ".jpg";
							// The first decode was recycled, so the picture is decoded again to
							// compress it and save the file that will be uploaded.
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(
									resolver, originalUri);
							Bitmap photo01 = ImageCacheUtil.comp(bitmap);// 图片压缩
							final File file2 = SavePhotoSDcard.savePhotoSDcard(
									path, picname, photo01);
							String picurl = file2.getPath();
							takePhoto.setBitmap(smallBitmap);
							takePhoto.setImagePath(picurl);
							Bimp.tempSelectBitmap.add(takePhoto);
							adapter.notifyDataSetChanged();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case REQUESTCODE:// 地址编辑界面返回
			// Handled whenever data is present, whatever the resultCode; the new address is read
			// from change_adress.
			if (data != null) {
				String fanhui_adress = data.getStringExtra("change_adress");
				address.setText(fanhui_adress);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the full-screen result popup. A background drawable plus focusable and
	 * outside-touchable settings let a touch outside close it, and parent1, quxiao1 and queding1
	 * also close it through onClick.
	 */
	private void initQuotationResult(View parentView) {
		View view1 = getActivity().getLayoutInflater().inflate(
				R.layout.bidsuccess_dialog, null);
		pop_Issuepriceresults = new PopupWindow(getActivity());
		ll_popup_Issuepriceresults = (LinearLayout) view1
				.findViewById(R.id.ll_popup1);
		pop_Issuepriceresults.setWidth(LayoutParams.FILL_PARENT);
		pop_Issuepriceresults.setHeight(LayoutParams.FILL_PARENT);
		pop_Issuepriceresults.setBackgroundDrawable(new BitmapDrawable());
		pop_Issuepriceresults.setFocusable(true);
		pop_Issuepriceresults.setOutsideTouchable(true);
		pop_Issuepriceresults.setContentView(view1);
		view1.findViewById(R.id.parent1).setOnClickListener(this);
		view1.findViewById(R.id.quxiao1).setOnClickListener(this);
		view1.findViewById(R.id.queding1).setOnClickListener(this);
		Issuepriceresults_text = (TextView) view1
				.findViewById(R.id.bidsuccess_text);
		Issuepriceresults_text.setOnClickListener(this);
	}

	/**
	 * Builds the photo chooser, which is as tall as its content and shown at the bottom; its
	 * camera, album, cancel and backdrop views all route to onClick.
	 */
	private void initPhotoSelect(View parentView) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		pop_photo = new PopupWindow(getActivity());
		ll_popup_photo = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop_photo.setWidth(LayoutParams.FILL_PARENT);
		pop_photo.setHeight(LayoutParams.WRAP_CONTENT);
		pop_photo.setBackgroundDrawable(new BitmapDrawable());
		pop_photo.setFocusable(true);
		pop_photo.setOutsideTouchable(true);
		pop_photo.setContentView(view);
		view.findViewById(R.id.parent).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(
				this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(
				this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(
				this);
	}

	/**
	 * Draws the shared photo list plus a trailing add tile, capped at three cells.
	 */
	public class GridAdapter extends BaseAdapter {// 上传图片展示适配器
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Example: no photos gives 1 cell (the add tile), two photos give 3 cells (two photos,
			// then the add tile), three photos give 3 cells with no add tile.
			return (Bimp.tempSelectBitmap.size() == 3) ? 3 : (Bimp.tempSelectBitmap
					.size() + 1);

		}

		@Override
		public Object getItem(int arg0) {
			// Valid only for photo positions; the add tile's position lies past the end of the
			// list.
			return Bimp.tempSelectBitmap.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A ViewHolder is cached in the view's tag so recycled cells skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.havelooklost_grideview_image, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.havelook_listview_gridview_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == Bimp.tempSelectBitmap.size()) {// 最后一格显示选择图片的图标
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.selcet_photo_gride));// 获取默认的图片
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Refreshes the fragment's adapter when it receives message 1.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * 广播接受，用于实时监听地址是否改变
	 * 
	 * */

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs for each SetAdress broadcast. The address text is replaced on every broadcast,
			// and concatenating with an empty string shows the word null when the adress extra is
			// absent.
			address.setText("" + intent.getStringExtra("adress"));
			// A category extra, when present, replaces gender and repaints the icons.
			if (intent.getStringExtra("Quotation_category") != null) {// 判断是否传值过来
				gender = intent.getStringExtra("Quotation_category");
				SetOfferGender();// 改图标
			}
		}
	}

	/**
	 * Registers a new receiver for the SetAdress action with the host activity each time
	 * onActivityCreated runs.
	 */
	private void RegisteredBroadcast() {
		ReceiveBroadCast receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SetAdress");
		getActivity().registerReceiver(receiveBroadCast, filter);

	}

	/**
	 * Callback taking an int, stored in setFragment by OnSetragment.
	 */
	public interface SetFragment {
		void setfragment(int vaule);
	}

	public void OnSetragment(SetFragment m) {
		this.setFragment = m;
	}

	/**
	 * Looks up a drawable by name in the application's own package and decodes it; SendThread uses
	 * it for the default picture.
	 */
	public Bitmap getRes(String name) {
		ApplicationInfo appInfo = getActivity().getApplicationInfo();
		int resID = getResources().getIdentifier(name, "drawable",
				appInfo.packageName);// 根据名称获取资源id
		return BitmapFactory.decodeResource(getResources(), resID);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Clearing the flag lets a later onStart of this instance run the first-start location and
		// address load again.
		returnFlg = false;
	}

	/**
	 * Builds and posts the multipart form on a worker thread and turns the outcome into a handler
	 * message, leaving all view updates to handler.
	 */
	private class SendThread implements Runnable {
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();// 创建HttpClient对象
			HttpPost httpPost = new HttpPost(BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=publishOffer");// 创建post对象

			MultipartEntity mur = null;// 请求对象封装对象
			try {
				// Text parts are encoded as UTF-8 and added as userid, product, describe, price,
				// address and type.
				mur = new MultipartEntity();// 创建一个请求对象

				// 设置用户ID
				String userid = SPUtils.GetUserID();
				StringBody stringBody01 = new StringBody(userid,
						Charset.forName("utf-8"));
				mur.addPart("userid", stringBody01);
				// 设置商品名称
				StringBody stringBody02 = new StringBody(news.getCommdity_name(),
						Charset.forName("utf-8"));
				mur.addPart("product", stringBody02);

				// 设置描述
				StringBody stringBody03 = new StringBody(news.getDiscrption(),
						Charset.forName("utf-8"));
				mur.addPart("describe", stringBody03);

				// 设置价格
				StringBody stringBody04 = new StringBody(news.getPrice(),
						Charset.forName("utf-8"));
				mur.addPart("price", stringBody04);

				// 设置地址
				StringBody stringBody05 = new StringBody(news.getLocation(),
						Charset.forName("utf-8"));
				mur.addPart("address", stringBody05);

				// 设置类别
				StringBody stringBody06 = new StringBody(news.getType(),
						Charset.forName("utf-8"));
				mur.addPart("type", stringBody06);

				// 设置图片数据

				if (news.getPic_list().size() != 0
						&& news.getPic_list() != null) {
					for (int i = 0; i < news.getPic_list().size(); i++) {

						File file = new File(news.getPic_list().get(i));
						FileBody fileBody = new FileBody(file);
						mur.addPart("file" + i, fileBody);

					}
				} else {// 添加默认图片
					// The abj_moren drawable is compressed and saved under external storage /abj1
					// so it can be sent as a file.
					Bitmap bit = getRes("abj_moren");// 获取默认的图片
					String path = Environment.getExternalStorageDirectory()
							+ "/abj1";
					String picname = System.currentTimeMillis() + ".jpg";
					Bitmap photo01 = ImageCacheUtil.comp(bit);// 图片压缩
					final File file = SavePhotoSDcard.savePhotoSDcard(path,
							picname, photo01);

					file.getPath();
					FileBody fileBody = new FileBody(file);
					mur.addPart("file", fileBody);
				}

				httpPost.setEntity(mur);
				HttpResponse response = httpClient.execute(httpPost);
				// A non-200 status maps to -1. A 200 body is parsed as an integer code: 1, 0 and
				// -2 pass through unchanged, and any other number becomes -1.
				if (response.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity = response.getEntity();
					String content = EntityUtils.toString(entity);
					int result = Integer.parseInt(content);
					// 根据返回值进行判断并进行相应的处理
					if (result == 1) {
						handler.sendEmptyMessage(1);
					} else if (result == 0) {
						handler.sendEmptyMessage(0);
					} else if (result == -2){
						handler.sendEmptyMessage(-2);
					} else {
						handler.sendEmptyMessage(-1);
					}

				} else {
					handler.sendEmptyMessage(-1);
				}

			} catch (UnsupportedEncodingException e) {
				// Encoding, protocol and I/O failures all send -1, which handler shows as the
				// network error text.
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}

		}

	}

}
