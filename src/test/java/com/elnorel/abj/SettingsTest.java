/*
 * Logs in by phone before each test and opens SettingActivity. The tests then follow its entries
 * into the profile editor, avatar upload, feedback, invitation, about, agreement, cache clearing,
 * version update and logout. Results are checked both on screen and by asking the server directly
 * through http under "/t4/". open clicks a view and hands back what AppHost.follow returns. popup
 * reads the latest popup window and asserts it is showing. Activity results that Robolectric does
 * not deliver are fed back manually with receiveResult.
 */
package com.elnorel.abj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 11: the settings screen and the screens it opens, logged in by phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * One account for every test, which setUp logs in before each one.
	 */
	static final String PHONE = "13500040001";
	SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(PHONE);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	/** Registers the phone at the server (if new) and logs in through the app's phone login. */
	static String login(String phone) throws Exception {
		// The registration reply is ignored. The device code is built from the phone.
		http("UserServlet?action=regist", "phone=" + phone + "&password=pw4&device_code=t4" + phone);
		// Clears saved preferences so no earlier login or profile remains when the login screen
		// opens.
		SPUtils.clear(RuntimeEnvironment.getApplication());
		LoginInputActivity in = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
		((EditText) in.findViewById(R.id.loginput_ed_tel)).setText(phone);
		((EditText) in.findViewById(R.id.loginput_ed_pass)).setText("pw4");
		in.findViewById(R.id.loginput_but_login).performClick();
		AppHost.waitFor(in::isFinishing);
		return SPUtils.GetUserID();
	}

	/** A request to the server stand-in; form null means GET. Returns status and body as "200 body". */
	static String http(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().url() + "/t4/" + path).openConnection();
		// setDoOutput makes HttpURLConnection send a POST with the form as its body. Without a
		// form the request stays a GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = c.getResponseCode();
		// Any other status returns the code alone, for example "404", and the body is not read.
		if (code != 200) {
			return String.valueOf(code);
		}
		try (InputStream in = c.getInputStream()) {
			return code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	Activity open(Activity from, int id) {
		// Clicks the view and returns AppHost.follow(from), which callers treat as the screen the
		// click opened.
		from.findViewById(id).performClick();
		return AppHost.follow(from);
	}

	static View popup(int id) {
		// Takes the application's latest popup window and asserts it is showing before looking up
		// the view.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileEditSavesNameGenderAndAddress() throws Exception {
		AppHost.screenshot(settings, new File("target/t4-settings.png"));
		Activity editor = open(settings, R.id.setting_tv_editor);
		// The address set in ChangeAddressActivity reaches the editor's field without a manually
		// delivered result. waitFor polls until the field reads the street followed by the detail.
		Activity change = open(editor, R.id.editor_frame_location);
		((EditText) change.findViewById(R.id.changeaddress_edittext_jiedao)).setText("南山区科技路");
		((EditText) change.findViewById(R.id.changeaddress_edittext_xiangxidizhi)).setText("8号");
		change.findViewById(R.id.ok).performClick();
		AppHost.waitFor(() -> text(editor, R.id.editor_text_address).equals("南山区科技路8号"));

		editor.findViewById(R.id.editor_ed_gender).performClick();
		// Picks the second radio button and confirms.
		popup(R.id.sexdialog_rb_2).performClick();
		popup(R.id.sex_tv_determine).performClick();
		assertEquals("女", text(editor, R.id.editor_ed_gender));
		((EditText) editor.findViewById(R.id.editor_ed_name)).setText("小四");
		editor.findViewById(R.id.editor_tv_finish).performClick();
		// The editor finishes with result code 0 while the save runs asynchronously, so the saved
		// name and sex are polled.
		assertEquals(0, shadowOf(editor).getResultCode());
		AppHost.waitFor(() -> SPUtils.GetUserName().equals("小四") && SPUtils.get("sex", "").equals("女"));
		// Settings receives the editor's result manually, and AppHost.run(100) lets it refresh the
		// name.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, 0,
				shadowOf(editor).getResultIntent());
		AppHost.run(100);
		assertEquals("小四", text(settings, R.id.setting_tv_name));
		// Logging in again returns the stored profile as JSON, which must hold the new name, sex
		// and address.
		String stored = http("UserServlet?action=login", "type=general&password=pw4&phone=" + PHONE);
		assertTrue(stored, stored.contains("\"username\":\"小四\"") && stored.contains("\"sex\":\"女\"")
				&& stored.contains("\"address\":\"南山区科技路8号\""));
	}

	@Test
	public void avatarFromCameraIsUploaded() throws Exception {
		Activity editor = open(settings, R.id.setting_tv_editor);
		editor.findViewById(R.id.editor_cirimg_head).performClick();
		popup(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The camera's result is a 60x80 bitmap in the "data" extra, which the editor uploads.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		AppHost.waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved avatar name is "head" plus the user id plus ".jpg". A GET of photo/ with that
		// name must answer 200.
		String head = "head" + SPUtils.GetUserID() + ".jpg";
		assertEquals(head, SPUtils.get("head", ""));
		assertTrue(http("photo/" + head, null).startsWith("200 "));
	}

	@Test
	public void feedbackRefusedWhenEmptyAndSentOtherwise() throws Exception {
		Activity fb = open(settings, R.id.setting_frame_feedback);
		EditText content = (EditText) fb.findViewById(R.id.feedback_ed_content);
		EditText contact = (EditText) fb.findViewById(R.id.feedback_ed_email);
		View send = fb.findViewById(R.id.feedback_but_dismiss);
		send.performClick();
		assertEquals("请您填写意见反馈内容", ShadowToast.getTextOfLatestToast());
		content.setText("好用");
		send.performClick();
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		// Whitespace-only content gets past the screen's local checks, but the send fails, so the
		// activity stays open.
		content.setText("   ");
		contact.setText("t4@example.com");
		send.performClick();
		AppHost.waitFor(() -> "意见提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(fb.isFinishing());
		content.setText("搜索能再快一点");
		send.performClick();
		// Real content is sent, the screen closes and the success toast shows.
		AppHost.waitFor(fb::isFinishing);
		assertEquals("意见提交成功，感谢您的支持！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void invitationShowsQrCodeAndSharePopup() throws Exception {
		Activity inv = open(settings, R.id.setting_tv_invitation);
		Bitmap qr = ((BitmapDrawable) ((ImageView) inv.findViewById(R.id.invatation_img_code)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		// Copies the QR image's ARGB pixels into a luminance source, which HybridBinarizer and
		// QRCodeReader decode into text.
		qr.getPixels(px, 0, w, 0, 0, w, h);
		String found = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
		assertEquals("http://www.wandoujia.com/apps/com.elnorel.abj", found);
		inv.findViewById(R.id.invatation_but_fenxiang).performClick();
		assertEquals("邀请好友", ((TextView) popup(R.id.paritydetails_dialog_textview)).getText().toString());
	}

	@Test
	public void aboutShowsUserCountAndTextsAgreement() throws Exception {
		Activity about = open(settings, R.id.setting_frame_about);
		// The regex keeps only the digits of the "number" field. For example, 200 {"number":"7"}
		// becomes 7. Without a match the whole reply stays, and the wait cannot pass.
		String count = http("SelectCount?action=count", null).replaceAll(".*\"number\":\"(\\d+)\".*", "$1");
		AppHost.waitFor(() -> text(about, R.id.tv_register_people).equals(count));
		Activity reader = open(about, R.id.tv_about_abj);
		// The reader shows the raw resource unchanged, compared with WebActivity.readRaw's reading
		// of it.
		assertEquals(WebActivity.readRaw(reader, R.raw.user_reader), text(reader, R.id.tv_about_me_user_content));
		assertTrue(text(reader, R.id.tv_about_me_user_content).startsWith("关于本应用"));
		Activity web = open(settings, R.id.setting_frame_argeement);
		assertEquals("用户协议", text(web, R.id.web_tv_title));
		assertTrue(text(web, R.id.web_tv_content).contains("一、欢迎使用本应用"));
	}

	@Test
	public void clearCacheDeletesCachedFiles() throws Exception {
		File cached = new File(MethodsUtil.path, "cache1.jpg");
		// Creates the cache directory and an empty file in it. Deletion is checked right after the
		// click, with no wait.
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.setting_frame_clear_cache).performClick();
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionUpdateDownloadsOnlyNewerVersion() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "update/爱比价.apk");
		try {
			// With server version 2 the click downloads the file, and its size must equal the stub
			// file's size. Waiting for abjVersionCode, read by reflection, makes sure the version
			// check finished before the click.
			AppHost.server().setVersion(2);
			SettingActivity s2 = Robolectric.buildActivity(SettingActivity.class).setup().get();
			AppHost.waitFor(() -> "2".equals(ReflectionHelpers.getField(s2, "abjVersionCode")));
			s2.findViewById(R.id.setting_frame_update).performClick();
			AppHost.waitFor(() -> "下载成功等待安装".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(new File("stubs/files/AiBiJia.apk").length(), apk.length());

			AppHost.server().setVersion(1);
			SettingActivity s1 = Robolectric.buildActivity(SettingActivity.class).setup().get();
			AppHost.waitFor(() -> "1".equals(ReflectionHelpers.getField(s1, "abjVersionCode")));
			int toasts = ShadowToast.shownToastCount();
			// With version 1, the click shows no toast and leaves no file.
			s1.findViewById(R.id.setting_frame_update).performClick();
			AppHost.run(1000);
			assertEquals(toasts, ShadowToast.shownToastCount());
			assertFalse(apk.exists());
		} finally {
			// Restores the server version from the stub.version property, which defaults to 1,
			// even if the test fails.
			AppHost.server().setVersion(Integer.getInteger("stub.version", 1));
		}
	}

	@Test
	public void logoutClearsLoginAndReturnsSix() throws Exception {
		// A volume key press must not close settings.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(settings.isFinishing());
		settings.findViewById(R.id.btn_exit).performClick();
		// Confirming logout clears the user id and the login flag, and finishes with result code
		// 6.
		popup(R.id.yes).performClick();
		assertEquals("", SPUtils.GetUserID());
		assertFalse(SPUtils.getUserLoginInfo());
		assertEquals(6, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}
}
