/*
 * Lets the signed-in user edit a profile: name, gender, avatar, phone binding, address and
 * password, all first read from SPUtils preferences in initdate. Taps on the screen and on both
 * popups arrive in the one onClick switch. The gender popup only stages a choice in str_sex until
 * confirm copies it to the gender view. An avatar from the camera or gallery comes back through
 * onActivityResult, is saved to external storage as head plus the user id plus .jpg, and is
 * uploaded on a worker thread whose outcome returns to the UI thread through handler. Finishing
 * passes only a changed name or gender to RequestMethod, then closes with the name in the
 * result intent.
 */
package com.elnorel.abj;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnorel.abj.custem.CircleImageView;
import com.elnorel.abj.util.GDMapUtil;
import com.elnorel.abj.util.ImageTools;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.SavePhotoSDcard;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 修改编辑页面
 *
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener {

	/* 用来标识请求照相功能的activity */
	private static final int TAKE_PICTURE = 0;
	/* 用来标识请求gallery的activity */
	private static final int ALBUM = 1;
	/* 拍的照片最后 在界面上显示效果的裁剪比例 */
	private static final int SCALE = 5;

	private CircleImageView cir_head;
	private TextView tv_name, tv_finish;
	/** 性别 */
	private TextView ed_gender;
	/** 用户名字 */
	private EditText ed_name;
	/** 手机号码 */
	private TextView tv_tel;
	/** 地址栏布局*/
	private FrameLayout frame_location;
	/**
	 * Shows the address, filled from preferences in initdate or later by the SetAdress broadcast.
	 */
	private TextView adress_shwo;
	/** 更改密码 */
	private RelativeLayout frame_changepws;
	
	/**
	 * Avatar bitmap last shown, either the camera thumbnail or the resized gallery image.
	 */
	Bitmap bm;
	/**
	 * Avatar source menu; it stays null until showPhotoMenu first builds it, hence the null checks
	 * in onClick.
	 */
	private PopupWindow popupWindow;
	/**
	 * Created in onCreate on the main thread, so the results SendThread posts are handled on the
	 * UI thread, where toasts and view changes are allowed.
	 */
	private Handler handler;
	private RelativeLayout rl_change_sex;
	private PopupWindow pop_sex_chioce;
	/**
	 * Gender staged by the popup's options; it stays null until one is tapped and reaches
	 * ed_gender only when confirm is pressed.
	 */
	private String str_sex=null;
	private ReceiveBroadCast receiveBroadCast, telReceiver;
	LinearLayout pop_sex_chioce_ll_popup;// 性别选择的布局
	private String head_path=null;
	/**
	 * Path of the avatar file just saved; SendThread reads it as the upload file, so it must be
	 * set before the thread starts.
	 */
	private String head_url="";
	/**
	 * Result code handed to setResult in save; save always sets it to 0.
	 */
	private int resultCode=0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);
		// Views must be looked up before listeners are attached to them and before initdate fills
		// them.
		initview();
		initListener();
		initPOPSexChioce();
		initdate();
		
		// 初始化handler，处理头像上传结果
		handler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==1){
					T.showShort(EditorActivity.this, "上传头像成功");
					// Records the avatar under the fixed per-user name, e.g. head42.jpg for user
					// 42, which initdate recognises as a server photo.
					SPUtils.put("head", "head"+ SPUtils.GetUserID()+".jpg");
					// Every upload keeps the same file name, so an image cached under the same URL
					// would keep showing the old avatar; both caches are cleared.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
				}else if(msg.what==0){
					T.showShort(EditorActivity.this, "上传头像失败");
				}else{
					T.showShort(EditorActivity.this, "上传头像网络异常");
				}
			};
		};
		
		// Listens for the SetAdress action so the address view updates when a new address is
		// broadcast.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SetAdress");
		registerReceiver(receiveBroadCast, filter);
		
		telReceiver = new ReceiveBroadCast();
		IntentFilter telFilter = new IntentFilter();
		telFilter.addAction("Show_tel");
		registerReceiver(telReceiver, telFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiveBroadCast);
		unregisterReceiver(telReceiver);
		super.onDestroy();
	}

	/**
	 * 设置性别选择框
	 */
	private void initPOPSexChioce() {
		// The popup fills the screen both ways, so a tap on the dark backdrop sex_parent lands in
		// onClick and dismisses it.
		View view=getLayoutInflater().inflate(R.layout.sex_choice_dialog,null);
		pop_sex_chioce = new PopupWindow(this);
		pop_sex_chioce_ll_popup=(LinearLayout) view.findViewById(R.id.sex_ll_parent);

		pop_sex_chioce.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop_sex_chioce.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set so outside touches and the back key can close the popup.
		pop_sex_chioce.setBackgroundDrawable(new BitmapDrawable());
		pop_sex_chioce.setFocusable(true);
		pop_sex_chioce.setOutsideTouchable(true);
		pop_sex_chioce.setContentView(view);
		// Every view in the popup registers this activity, so all choices are handled in onClick.
		view.findViewById(R.id.sex_parent).setOnClickListener(this);// 黑色透明背景
		view.findViewById(R.id.sexdialog_rb_0).setOnClickListener(this);// 保密
		view.findViewById(R.id.sexdialog_rb_1).setOnClickListener(this);// 男
		view.findViewById(R.id.sexdialog_rb_2).setOnClickListener(this);// 女
		view.findViewById(R.id.sex_tv_cancel).setOnClickListener(this);// 取消
		view.findViewById(R.id.sex_tv_determine).setOnClickListener(this);// 确定
	}

	/**
	 * 初始化数据
	 */
	private void initdate() {
		tv_name.setText(SPUtils.GetUserName()+"");
		ed_gender.setText(SPUtils.get("sex", "保密")+"");
		ed_name.setText(SPUtils.GetUserName()+"");
		//手机绑定
		if(SPUtils.get("phone", "").equals("")){
			tv_tel.setText("绑定手机号码");
			tv_tel.setOnClickListener(this);
		}else{
			tv_tel.setText(SPUtils.get("phone", "")+"");
		}
		//联系地址
		if(!SPUtils.get("address", "").equals("未填写")){
			adress_shwo.setText(SPUtils.get("address", "")+"");
		}else{
			GDMapUtil.Location(this);
		}

		//修改头像
		String head_url=(String) SPUtils.get("head","");
		if(head_url.equals("默认")){
			cir_head.setImageResource(R.drawable.personal_center_defaule_head);
		}else if(head_url.indexOf("http://")==-1&&head_url.indexOf("https://")==-1){
			if(head_url.equals("head"+SPUtils.GetUserID()+".jpg")){
				ImageLoader.getInstance().displayImage(BiApplication.SERVER + "/app_server/photo/"+head_url, cir_head);
			}
		}else{
			ImageLoader.getInstance().displayImage(head_url,cir_head);
			System.out.println("包含该字符串");
		}
	}

	// 初始化
	private void initview() {
		cir_head=(CircleImageView)findViewById(R.id.editor_cirimg_head);
		tv_name=(TextView)findViewById(R.id.editor_tv_name);//头像旁边的名字
		ed_gender=(TextView)findViewById(R.id.editor_ed_gender);//性别，保密，男，女
		ed_name=(EditText)findViewById(R.id.editor_ed_name);//姓名
		tv_tel=(TextView)findViewById(R.id.editor_tv_tel);//手机号码
		tv_finish=(TextView)findViewById(R.id.editor_tv_finish);//完成
		frame_location=(FrameLayout)findViewById(R.id.editor_frame_location);//地址布局
		adress_shwo=(TextView)findViewById(R.id.editor_text_address);//地址栏展示
		frame_changepws=(RelativeLayout)findViewById(R.id.editor_frame_changepaws);//更改，重置密码
		rl_change_sex = (RelativeLayout)findViewById(R.id.rl_change_sex);// 性别布局
		
	}
	// 初始化事件
	private void initListener() {
		tv_finish.setOnClickListener(this);
		cir_head.setOnClickListener(this);
		frame_location.setOnClickListener(this);
		ed_gender.setOnClickListener(this);
		rl_change_sex.setOnClickListener(this);
		// The change-password row only responds when a phone number is stored; with an empty
		// phone, initdate turns the phone line into a bind button instead.
		if(!SPUtils.get("phone","").equals("")){
			frame_changepws.setOnClickListener(this);
		}
	}


	@Override
	public void onClick(View v) {
		Intent i;
		// One switch serves the main screen, the gender popup and the avatar menu, since every one
		// of their views registers this activity as listener.
		switch (v.getId()) {
		case R.id.editor_tv_finish://完成
			 save();
			break;
		case R.id.editor_cirimg_head://头像
			showPhotoMenu();
			break;

		case R.id.editor_ed_gender:
		case R.id.rl_change_sex://性别选择
			// Starts the slide-in on the panel, then shows the full-screen popup; parentView is
			// inflated fresh only to serve as the anchor for showAtLocation.
			pop_sex_chioce_ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));    
			View parentView = getLayoutInflater().inflate(R.layout.activity_editor, null);
			pop_sex_chioce.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
			break;

		case R.id.editor_tv_tel://绑定手机
			i = new Intent(this,RegisteredActivity.class);
			// RegisteredActivity learns its mode from the 忘记密码 extra: 2 here for binding a phone,
			// 3 below for changing the password.
			i.putExtra("忘记密码", 2);
			startActivity(i);
			break;

		case R.id.editor_frame_changepaws://更改密码
			Intent intent=new Intent(this,RegisteredActivity.class);
			intent.putExtra("忘记密码", 3);
			startActivity(intent);
			break;

		case R.id.editor_frame_location://地址栏布局
			Intent addressIntent=new Intent(this,ChangeAddressActivity.class);
			// Hands the address currently shown to the editing screen as its starting value.
			addressIntent.putExtra("address", adress_shwo.getText().toString());
			startActivity(addressIntent);
			break;

		case R.id.parent:// 图片选择弹出框的消失
			if (popupWindow != null) {
				popupWindow.dismiss();
				}
			break;

		case R.id.item_popupwindows_camera:// 按照我们自己的布局去照相
			// The camera or gallery is launched before the menu is dismissed; the picture comes
			// back in onActivityResult.
			photo();
			if (popupWindow != null) {
				popupWindow.dismiss();
				}
			break;

		case R.id.item_popupwindows_Photo:// 按照我们自己的布局去选择相册
			album();
			if (popupWindow != null) {
				popupWindow.dismiss();
				}
			break;

		case R.id.item_popupwindows_cancel:// 取消弹出框的消失
			if (popupWindow != null) {
				popupWindow.dismiss();
				}
			break;
			
		case R.id.sex_parent://黑色区域透明
			// Dismissing also clears the slide-in animation, so it starts afresh the next time the
			// popup opens.
			pop_sex_chioce.dismiss();
			pop_sex_chioce_ll_popup.clearAnimation();
			break;
			
		case R.id.sexdialog_rb_0://保密
			// The option taps only stage the value; nothing on screen changes until 确定 is pressed.
			str_sex="保密";
			break;
			
		case R.id.sexdialog_rb_1://男
			str_sex="男";
			break;
			
		case R.id.sexdialog_rb_2://女
			str_sex="女";
			break;
			
		case R.id.sex_tv_cancel: //取消-性别
			pop_sex_chioce.dismiss();
			pop_sex_chioce_ll_popup.clearAnimation();
			break;
			
		case R.id.sex_tv_determine://确定-性别
			// Copies the staged choice, if one was made, to the gender view; save later compares that
			// text with the stored sex.
			if (str_sex != null) {
				ed_gender.setText(str_sex);
			}
			pop_sex_chioce.dismiss();
			pop_sex_chioce_ll_popup.clearAnimation();
			break;

		default:
			break;
		}
	}

	/**
	 * 完成保存操作，将性别与用户名保存到服务器，其它均本地客户端保存
	 */
	private void save() {
		String gender=ed_gender.getText().toString();
		String name=ed_name.getText().toString();
		// 保存更改并提交服务器与本地
		if(gender.equals("")||name.equals("")){
			T.showShort(getApplicationContext(), "请将信息填写完整");
		}else{
			// The save is skipped as unchanged only when name, gender and the stored head value
			// all match; if any one differs it falls through.
			if(SPUtils.GetUserName().equals(name)&&SPUtils.get("sex", "保密").equals(gender)&&SPUtils.get("head", "").equals("head"+SPUtils.GetUserID()+".jpg")){
				T.showShort(this, "信息并没有做修改哦");
			}else{
				// Name and gender are sent separately and only when they differ from the stored
				// values, so an unchanged field triggers no call.
				if(!SPUtils.GetUserName().equals(name)){//更改名字
					RequestMethod.SetUserName(SPUtils.GetUserID(),name,this);
				}
				if(!SPUtils.get("sex", "保密").equals(gender)){
					RequestMethod.SetUserSex(SPUtils.GetUserID(),gender,this);
				}
				//更改了头像同步到我的那里界面更改

				Intent intent = new Intent();  
				// The caller receives the edited name under changge_name, and the activity closes
				// straight after calling RequestMethod.
				intent.putExtra("changge_name",name);
				resultCode=0;
				this.setResult(resultCode,intent); 
				this.finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picture sources save into the abj folder on external storage.
		String path = Environment.getExternalStorageDirectory()
				.toString() + "/abj";
		/** 因为两种方式都用到了startActivityForResult方法，
		 * 这个方法执行完后都会执行onActivityResult方法，
		 * 所以为了区别到底选择了那个方式获取图片要进行判断，
		 * 这里的requestCode跟startActivityForResult里面第二个参数对应 */
		switch (requestCode) {
		case TAKE_PICTURE:// 相机
			// A cancelled camera or picker leaves the avatar as it was.
			if (resultCode == RESULT_OK) {
				String time = String.valueOf(System.currentTimeMillis());
				// 获取传回来的data
				bm = (Bitmap) data.getExtras().get("data");
				//将mBitmap显示在ImageView控件上
				cir_head.setImageBitmap(bm);
				
				//保存图片并上传到服务器
				File headFile = SavePhotoSDcard.savePhotoSDcard(path,"head"+SPUtils.GetUserID()+".jpg", bm);
				// The saved file's path goes into the head_url field that SendThread reads, so it
				// is set before the thread starts.
				head_url=headFile.getPath();
				// An empty path shows a prompt instead of starting the upload.
				if(head_url.equals("")){
					T.showShort(this, "你还没有选择头像图片哦！快去选择吧");
				}else{
					// The upload is a blocking HTTP call, so it runs off the UI thread; its result
					// reaches the screen through handler.
					new Thread(new SendThread()).start();
				}
			}
			break;
			
		case ALBUM:// 相册
			if (resultCode == RESULT_OK) {
				ContentResolver resolver1 = getContentResolver();
				//照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					//使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver1,
							originalUri);
					// The picture is first scaled through ImageTools with 180 and 240, then the
					// full-size original is recycled; recycling has to follow resizeBitmap, which
					// still reads it.
					if (photo != null) {
						//为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						bm = ImageTools.resizeBitmap(photo, 180f,
								240f);
						//释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						cir_head.setImageBitmap(bm);						
						//保存图片并上传到服务器
						File headFile = SavePhotoSDcard.savePhotoSDcard(path,"head"+SPUtils.GetUserID()+".jpg", bm);
						head_url=headFile.getPath();

						if(head_url.equals("")){
							T.showShort(this, "你还没有选择头像图片哦！快去选择吧");
						}else{
							new Thread(new SendThread()).start();
						}
					}
				} catch (FileNotFoundException e) {
					// A picture that cannot be read is only logged, and the avatar view keeps its
					// previous image.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击上传头像弹出选择照相或从相册选择
	 */
	private void showPhotoMenu() {
		// A new popup is built on every tap and replaces the previous reference in popupWindow.
		popupWindow = new PopupWindow(this);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.item_popupwindows, null, false);
		popupWindow.setContentView(view);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(
				this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(
				this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(
				this);
		// parent is the menu's backdrop; tapping it dismisses the menu through onClick.
		view.findViewById(R.id.parent).setOnClickListener(this);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The background drawable lets outside touches and the back key close the menu.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		
		View parent = getLayoutInflater().inflate(
				R.layout.activity_setting, null);
		// Anchored at the bottom, full width and as tall as its content.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,
				0);
	}

	public void photo() {

		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// No output URI is supplied, so the camera returns its picture as a small bitmap in the
		// data extra that onActivityResult reads.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	public void album() {
		// Any app that can supply an image may answer; the chosen item's Uri comes back as
		// data.getData().
		Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openAlbumIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, ALBUM);
	}

	/**
	 * 监听定位的广播
	 *
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The branch is picked by which extra carries its own name: for SetAdress, a non-null
			// adress replaces the address text; otherwise Show_tel reloads the phone line from
			// preferences and stops it acting as a bind button.
			if("SetAdress".equals(intent.getStringExtra("SetAdress"))){
				if(intent.getStringExtra("adress")!=null){
					adress_shwo.setText(intent.getStringExtra("adress"));
				}
			}else if(intent.getStringExtra("Show_tel").equals("Show_tel")){
				tv_tel.setText(SPUtils.get("phone","")+"");
				tv_tel.setClickable(false);
			}
		}
	}
	
	/**
	 * 上传头像
	 */
	private class SendThread implements Runnable{
			@Override
			public void run() {
				// 创建一个httpclient对象
				HttpClient httpClient = new DefaultHttpClient();
				// 创建一个httppost的对象
				HttpPost httpPost = new HttpPost(RequestMethod.SetUserHead);
				/**
				 * 使用MultipartEntity创建一个类似于表单对象，这个方法可以往对象里面放键值对，
				 * 如果参数是file类型的会自动识别
				 */

				try {
					// The form carries the user id as a UTF-8 text part named userid and the saved
					// avatar file under file.
					MultipartEntity entity = new MultipartEntity();
					String userid = SPUtils.GetUserID();
					StringBody uid = new StringBody(userid, Charset.forName("utf-8"));
					entity.addPart("userid", uid);
					// 这里使用的是木有分辨率压缩的方式来进行上传
					File file=new File(head_url);
					FileBody image = new FileBody(file);
					entity.addPart("file", image);
					// 把上面创建好的entity放到httppost中
					httpPost.setEntity(entity);
					// execute blocks until the server answers, which is why this runs on its own
					// thread.
					HttpResponse response = httpClient.execute(httpPost);
					// Only a 200 response is read; a body of exactly true counts as success
					// (message 1), and any other body sends 0; any other status sends -1.
					if (response.getStatusLine().getStatusCode() == 200) {
						Log.e("头像上传", "返回值============"+response.getStatusLine().getStatusCode());
						String responseString = EntityUtils.toString(response.getEntity());
						if(responseString.equals("true")){
							Log.e("上传成功", "======================");
							handler.sendEmptyMessage(1);
						}else{
							Log.e("上传失败", "======================");
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (UnsupportedEncodingException e) {
					// All three failures post -1, which the handler reports as a network error.
					System.out.println("<<<<<<<<<<<<异常");
					Log.e("上传失败", "======================");
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					System.out.println("<<<<<<<<<<<<异常");
					Log.e("上传失败", "======================");
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} catch (IOException e) {
					System.out.println("<<<<<<<<<<<<异常");
					Log.e("上传失败", "======================");
					handler.sendEmptyMessage(-1);
					e.printStackTrace();
				} 
			}
	}
}
