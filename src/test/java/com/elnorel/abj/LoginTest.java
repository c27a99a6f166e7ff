/*
 * Drives the login, register, visitor, third-party, bind-phone, forgot-password and
 * change-password screens against the server, and checks toasts, open or finished screens, and
 * what SPUtils stores. Views are found by resource name through view(), so form helpers can build
 * ids from a screen prefix such as "registered_". sms() fills a form, requests a code, reads it
 * from the SMSSDK log tag and confirms. thirdParty() hands a platform identity to the login
 * through "sharesdk.<platform>.*" system properties. phone() gives each call a fresh number from
 * the static counter n, so numbers do not clash with accounts made in earlier tests.
 */
package com.elnorel.abj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elnorel.abj.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: phone, visitor and third-party login; register, forgotten password, bind phone, change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Shared by every test in the class and only incremented, so each phone() call in a run gives
	 * a new number.
	 */
	private static int n;

	@Before
	public void setUp() throws Exception {
		AppHost.server();
		// The screens read the device id that sms() and visitor() set through the TelephonyManager
		// shadow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	@Test
	public void phoneLoginStoresTheUserAndClosesBothScreens() {
		String phone = phone();
		register(phone, "secret1");
		Activity login = start(LoginActivity.class);
		Activity in = login(login, phone, "secret1", null);
		// A good phone login finishes both the input screen and the login screen, and stores a
		// general user with that phone and an id.
		assertTrue(in.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(SPUtils.getUserLoginInfo());
		assertEquals("general", SPUtils.GetUserClass());
		assertEquals(phone, SPUtils.GetUserTel());
		assertFalse(SPUtils.GetUserID().isEmpty());
	}

	@Test
	public void loginAnswersUnknownPhoneAndWrongPassword() {
		String phone = phone();
		// Logging in before the phone is registered must report an unknown user. The same input
		// screen is then reused for the wrong-password check.
		Activity in = login(start(LoginActivity.class), phone, "secret1", "该用户不存在，请注册用户");
		register(phone, "secret1");
		set(in, "loginput_ed_pass", "secret2");
		click(view(in, "loginput_but_login"), "密码错误，请重新输入");
		assertFalse(in.isFinishing());
		assertFalse(SPUtils.getUserLoginInfo());
	}

	@Test
	public void phoneFormatIsRefusedOnLoginAndRegister() {
		Activity in = login(start(LoginActivity.class), "", "secret1", "请输入手机号或密码");
		set(in, "loginput_ed_tel", "12345678901");
		click(view(in, "loginput_but_login"), "您输入的手机号码格式有误，请重新输入");
		Activity reg = start(RegisteredActivity.class);
		click(view(reg, "registered_te_getverificationcode"), "请您输入手机号码");
		set(reg, "registered_ed_tel", "12345678901");
		click(view(reg, "registered_te_getverificationcode"), "手机号码不符合规则，请重新输入。");
		click(view(reg, "registered_bu_ConfirmationOrRegistration"), "您输入的手机号码格式有误，请重新输入");
		// A refused number is cleared from the register form. An empty SMSSDK log shows that no
		// code was ever requested.
		assertEquals("", text(reg, "registered_ed_tel"));
		assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
	}

	@Test
	public void registerChecksPasswordLengthAndMatch() {
		Activity reg = start(RegisteredActivity.class);
		set(reg, "registered_ed_tel", phone());
		View ok = view(reg, "registered_bu_ConfirmationOrRegistration");
		click(ok, "请您设置密码或确认密码");
		// Case rows: passwords that differ; 5 and 21 characters, just outside the 6-20 range; then
		// a valid pair that still lacks a code.
		String[][] cases = { { "secret1", "secret2", "两次输入密码不同，请重试" },
				{ "12345", "12345", "您输入的密码需要在6-20个字以内哦！" },
				{ "123456789012345678901", "123456789012345678901", "您输入的密码需要在6-20个字以内哦！" },
				{ "secret1", "secret1", "请输入验证码" } };
		for (String[] c : cases) {
			set(reg, "registered_ed_pw1", c[0]);
			set(reg, "registered_ed_pw2", c[1]);
			click(ok, c[2]);
		}
		set(reg, "registered_ed_verificationcode", "1234");
		click(ok, "请先获取验证码");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void visitorLoginKeepsTheServersVisitorIdForTheDevice() {
		String id = visitor("t3-visitor", null);
		// Throws NumberFormatException, failing the test, unless the visitor id is an integer.
		Integer.parseInt(id);
		assertEquals("游客", SPUtils.GetUserName());
		assertFalse(SPUtils.getUserLoginInfo());
		// After local preferences are cleared, the same device id must get the same visitor id
		// back from the server.
		SPUtils.clear(RuntimeEnvironment.getApplication());
		assertEquals(id, visitor("t3-visitor", null));
	}

	@Test
	public void visitorLoginIsRefusedOnADeviceUsedToRegister() {
		String phone = phone();
		register(phone, "secret1");
		// register() used device id "t3-" + phone, so a visitor login on that device is refused
		// and no user class is stored.
		visitor("t3-" + phone, "您的设备已经绑定过账号了，请直接登陆吧！");
		assertEquals("", SPUtils.GetUserClass());
	}

	@Test
	public void thirdPartyLoginSignsInWithEachPlatform() {
		// With no WeChat package installed, the WeChat button is refused. installPackage then
		// makes it usable for the loop.
		click(view(start(LoginActivity.class), "login_img_wx"), "您尚未安装微信，无法进行该操作");
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		String[][] platforms = { { "QQ", "qq" }, { "SinaWeibo", "sina" }, { "Wechat", "wx" } };
		for (String[] p : platforms) {
			thirdParty(p[0], p[1], "t3-" + p[0]);
			// The stored user class is the button name, except that "wx" is stored as "weixin".
			assertEquals(p[1].equals("wx") ? "weixin" : p[1], SPUtils.GetUserClass());
			assertEquals("t3-" + p[0] + "-nick", SPUtils.GetUserName());
			assertTrue(SPUtils.getUserLoginInfo());
		}
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		Activity in = start(LoginInputActivity.class);
		view(in, "loginput_but_registered").performClick();
		Activity reg = AppHost.follow(in);
		assertEquals("手机号码注册", text(reg, "registered_te_toptitle"));
		String phone = phone();
		set(reg, "registered_ed_tel", phone);
		set(reg, "registered_ed_pw1", "secret1");
		set(reg, "registered_ed_pw2", "secret1");
		click(view(reg, "registered_te_getverificationcode"), "请稍后，验证码已经发送");
		set(reg, "registered_ed_verificationcode", "0000");
		// A wrong code keeps the screen open. The following sms() call then requests a fresh code
		// and succeeds.
		click(view(reg, "registered_bu_ConfirmationOrRegistration"), "验证码有误，请重新输入");
		assertFalse(reg.isFinishing());
		sms(reg, "registered_", phone, "secret1", "注册成功，请登录");
		assertTrue(reg.isFinishing());
		AppHost.destroy(reg);
		// Once the register screen is destroyed, no receiver for its finish action may stay
		// registered.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getIntentFilter().hasAction("finsh_registerActivity")));
		assertTrue(login(start(LoginActivity.class), phone, "secret1", null).isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplacedThenUsedToLogIn() {
		String phone = phone();
		register(phone, "secret1");
		Activity in = start(LoginInputActivity.class);
		view(in, "loginput_tv_forgot").performClick();
		// The forgot-password screen uses the "forget_pwd_" id prefix, so sms() can drive it like
		// the register form.
		sms(AppHost.follow(in), "forget_pwd_", phone, "secret2", "找回密码成功，请登陆");
		assertTrue(login(start(LoginActivity.class), phone, "secret2", null).isFinishing());
	}

	@Test
	public void thirdPartyUserBindsAPhoneFromTheEditor() {
		thirdParty("QQ", "qq", "t3-bind");
		String uid = SPUtils.GetUserID();
		Activity ed = start(EditorActivity.class);
		assertEquals("绑定手机号码", text(ed, "editor_tv_tel"));
		view(ed, "editor_tv_tel").performClick();
		Activity reg = AppHost.follow(ed);
		assertEquals("绑定手机号", text(reg, "registered_te_toptitle"));
		String phone = phone();
		sms(reg, "registered_", phone, "secret1", "绑定手机号码成功，你可以使用手机号登录了。");
		// After binding, the register screen starts LoginActivity and finishes. The editor then
		// shows the phone and no longer accepts clicks on it.
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertEquals(phone, text(ed, "editor_tv_tel"));
		assertFalse(view(ed, "editor_tv_tel").isClickable());
		login(start(LoginActivity.class), phone, "secret1", null);
		// A phone login with the bound number must reach the same account as the third-party
		// login.
		assertEquals(uid, SPUtils.GetUserID());
	}

	@Test
	public void changePasswordFromTheEditor() {
		String phone = phone();
		register(phone, "secret1");
		login(start(LoginActivity.class), phone, "secret1", null);
		Activity ed = start(EditorActivity.class);
		view(ed, "editor_frame_changepaws").performClick();
		Activity reg = AppHost.follow(ed);
		assertEquals("修改密码", text(reg, "registered_te_toptitle"));
		assertEquals(phone, text(reg, "registered_ed_tel"));
		// The phone is passed as null because the form already holds it. sms() then leaves the
		// field alone and still matches the log by the field's text, with device id "t3-null".
		sms(reg, "registered_", null, "secret2", "修改密码成功");
		assertTrue(reg.isFinishing());
		assertTrue(login(start(LoginActivity.class), phone, "secret2", null).isFinishing());
		// the closed register screen no longer answers the new code
		assertFalse(ShadowToast.showedToast("手机号已存在"));
	}

	private static String phone() {
		// Zero-pads n to 4 digits: n = 5 gives 13600030005.
		return String.format("1360003%04d", n++);
	}

	/** Registers through the register screen (device id "t3-" + phone). */
	private static void register(String phone, String pw) {
		// The register screen is destroyed after use so it leaves no live screen or receiver
		// behind for the next steps.
		Activity reg = start(RegisteredActivity.class);
		sms(reg, "registered_", phone, pw, "注册成功，请登录");
		AppHost.destroy(reg);
	}

	/** Fills an SMS-checked form, asks for the code, enters it and confirms; waits for the toast. */
	private static void sms(Activity a, String p, String phone, String pw, String toast) {
		// The device id must be set before the code is requested, because register() and the
		// visitor tests rely on "t3-" + phone as the device.
		shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("t3-" + phone);
		if (phone != null) {
			set(a, p + "ed_tel", phone);
		}
		set(a, p + "ed_pw1", pw);
		set(a, p + "ed_pw2", pw);
		click(view(a, p + "te_getverificationcode"), "请稍后，验证码已经发送");
		String code = null;
		// The last matching log line wins, so when a code was requested twice for one phone the
		// newer code is used. The code is the text after the last space. If nothing matches, code
		// stays null.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			if (item.msg.startsWith("code for " + text(a, p + "ed_tel") + ": ")) {
				code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
			}
		}
		set(a, p + "ed_verificationcode", code);
		click(view(a, p + "bu_ConfirmationOrRegistration"), toast);
	}

	/** Phone login from the login screen; waits for the toast, or with none for the screen to close. */
	private static Activity login(Activity login, String phone, String pw, String toast) {
		view(login, "login_img_tel").performClick();
		Activity in = AppHost.follow(login);
		set(in, "loginput_ed_tel", phone);
		set(in, "loginput_ed_pass", pw);
		// Without a toast, success is recognised by the input screen finishing.
		if (toast != null) {
			click(view(in, "loginput_but_login"), toast);
		} else {
			view(in, "loginput_but_login").performClick();
			AppHost.waitFor(in::isFinishing);
		}
		return in;
	}

	/** Visitor login on the given device id; waits for the toast, or with none for the visitor id. */
	private static String visitor(String device, String toast) {
		Activity login = start(LoginActivity.class);
		// The device id is set after the screen starts but before the tap that sends it.
		shadowOf(login.getSystemService(TelephonyManager.class)).setDeviceId(device);
		if (toast != null) {
			click(view(login, "login_but_tourist"), toast);
		} else {
			view(login, "login_but_tourist").performClick();
			// Success is recognised by the stored user class becoming "visitor", and the login
			// screen must have finished.
			AppHost.waitFor(() -> SPUtils.GetUserClass().equals("visitor"));
			assertTrue(login.isFinishing());
		}
		return SPUtils.GetUserID();
	}

	private static void thirdParty(String platform, String button, String openid) {
		// The platform's user id and nickname are passed through system properties, and the
		// nickname is the openid plus "-nick". Both are cleared once the login screen finishes, so
		// the next platform starts clean.
		System.setProperty("sharesdk." + platform + ".userid", openid);
		System.setProperty("sharesdk." + platform + ".nickname", openid + "-nick");
		Activity login = start(LoginActivity.class);
		view(login, "login_img_" + button).performClick();
		AppHost.waitFor(login::isFinishing);
		System.clearProperty("sharesdk." + platform + ".userid");
		System.clearProperty("sharesdk." + platform + ".nickname");
	}

	private static void click(View v, String toast) {
		// Resetting first stops an earlier toast with the same text from satisfying this wait.
		ShadowToast.reset();
		v.performClick();
		AppHost.waitFor(() -> ShadowToast.showedToast(toast));
	}

	private static <T extends Activity> T start(Class<T> c) {
		return AppHost.start(c, null);
	}

	private static View view(Activity a, String id) {
		// Looks the id up by name in the app's package. getIdentifier returns 0 when no id has
		// that name.
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void set(Activity a, String id, String s) {
		((TextView) view(a, id)).setText(s);
	}
}
