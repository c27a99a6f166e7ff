package com.elnorel.abj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorel.abj.util.SPUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: sharing and reporting an offer from the search list, and the keyword search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShareSearchTest {

	@Before
	public void setUp() {
		AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	@Test
	public void searchFindsAndPagesMoreThanTenHits() throws Exception {
		String uid = user("13700020001");
		for (int i = 1; i <= 12; i++) {
			// %02d names the offers t2-pg01 to t2-pg12, and the newest, t2-pg12, is listed first.
			offer(uid, String.format("t2-pg%02d", i));
		}
		SearchActivity a = search(null, "t2-pg");
		ListView list = a.findViewById(R.id.search_new_listview);
		AppHost.waitFor(() -> rows(list).size() > 0);
		assertEquals("商品名称：t2-pg12", rows(list).get(0));
		assertEquals(12, list.getCount()); // 10 hits, pull header, load-more footer

		// a refresh and a page that fail for want of network can be asked for again
		BiApplication.SERVER = "http://127.0.0.1:1";
		BrowseTest.drag(list, 100, 500);
		BrowseTest.drag(list, 500, 500); // touched while it reloads
		AppHost.waitFor(() -> ShadowToast.showedToast("获取失败，请稍后重试"));
		// Calling AppHost.server() again lets the next refresh reach the server, and the list
		// returns to 12 entries.
		AppHost.server();
		BrowseTest.drag(list, 100, 500);
		AppHost.waitFor(() -> list.getCount() == 12);
		BiApplication.SERVER = "http://127.0.0.1:1";
		ShadowToast.reset();
		// Selecting 10 brings the footer at position 11 on screen, so the swipe asks for page 2.
		list.setSelection(10);
		AppHost.waitFor(() -> list.getLastVisiblePosition() == 11);
		swipeUp(list);
		AppHost.waitFor(() -> ShadowToast.showedToast("获取失败，请稍后重试"));
		AppHost.server();
		swipeUp(list);
		// Page 2 holds the last two hits: 12 hits plus the header and footer give 14.
		AppHost.waitFor(() -> list.getCount() == 14);
		list.setSelection(12);
		// t2-pg01, the oldest, comes last.
		AppHost.waitFor(() -> rows(list).contains("商品名称：t2-pg01"));
	}

	@Test
	public void nextKeywordPagesPastWhereTheLastOneEnded() throws Exception {
		String uid = user("13700020003");
		offer(uid, "t2-end");
		for (int i = 1; i <= 21; i++) {
			offer(uid, String.format("t2-kw%02d", i));
		}
		SearchActivity a = search(null, "t2-end");
		ListView list = a.findViewById(R.id.search_new_listview);
		AppHost.waitFor(() -> rows(list).size() == 1);
		// The footer is the list's last child.
		TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
		swipeUp(list); // page 2 is empty
		assertEquals("正在加载...", footer.getText().toString());
		AppHost.waitFor(() -> footer.getText().toString().equals("加载更多"));

		// Searches again on the same activity, now with 21 hits.
		search(a, "t2-kw");
		AppHost.waitFor(() -> list.getCount() == 12);
		// Each pass brings the footer on screen and swipes. After last 11 the count grows to 22
		// (20 hits plus 2), and after last 21 it grows to 23, the cap in min(end + 11, 23). The
		// loop stops at 31.
		for (int last = 11; last < 31; last += 10) {
			list.setSelection(last - 1);
			int end = last;
			AppHost.waitFor(() -> list.getLastVisiblePosition() == end);
			swipeUp(list);
			AppHost.waitFor(() -> list.getCount() == Math.min(end + 11, 23));
		}
	}

	@Test
	public void searchRefusesEmptyKeywordAndShowsNoResult() throws Exception {
		offer(user("13700020002"), "t2-once");
		// An empty keyword is refused with a toast.
		SearchActivity a = search(null, "");
		assertEquals("请输入关键查询", ShadowToast.getTextOfLatestToast());
		search(a, "t2-once");
		ListView list = a.findViewById(R.id.search_new_listview);
		AppHost.waitFor(() -> rows(list).size() == 1);
		search(a, "t2-nothing");
		// A search with no hits shows the empty-result layout.
		AppHost.waitFor(() -> a.findViewById(R.id.ll_search).isShown());
		assertTrue(AppHost.texts(a).contains("没有找到相关报价，自己发布一个吧"));
		frame(a); // the display draws the screen
	}

	@Test
	public void weiboShareCountsStarAndPointThenReportOnlyOnce() throws Exception {
		offer(user("13700020010"), "t2-share");
		String sharer = login("13700020011");
		SearchActivity a = search(null, "t2-share");
		ListView list = a.findViewById(R.id.search_new_listview);
		AppHost.waitFor(() -> rows(list).size() == 1);
		assertEquals("0", stars(list));

		// The row's more button opens MoreShow, whose share image sends the share.
		rowView(list, R.id.gengduo).performClick();
		assertTrue(a.MoreShow.isShowing());
		a.MoreShow.getContentView().findViewById(R.id.image_wbshare).performClick();
		AppHost.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.MoreShow.isShowing());
		// Searching again reloads the row, which now shows one star, and the sharer's point count
		// on the server is 1.
		search(a, "t2-share");
		AppHost.waitFor(() -> "1".equals(stars(list)));
		JSONObject info = new JSONObject(post("UserServlet?action=refreshUserInfo", "userid", sharer));
		assertEquals(1, info.getInt("point"));

		report(a, list, "举报成功，工作人员正在努力核实呦");
		// A second report of the same offer gets the already-reported toast.
		report(a, list, "已经举报过了");
	}

	@Test
	public void visitorReportOpensLogin() throws Exception {
		offer(user("13700020020"), "t2-visit");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Phone permission and a device id let the visitor login finish. Its completion is polled
		// through the saved user class.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("t2-device");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_but_tourist).performClick();
		AppHost.waitFor(() -> SPUtils.GetUserClass().equals("visitor"));

		SearchActivity a = search(null, "t2-visit");
		ListView list = a.findViewById(R.id.search_new_listview);
		AppHost.waitFor(() -> rows(list).size() == 1);
		rowView(list, R.id.gengduo).performClick();
		a.MoreShow.getContentView().findViewById(R.id.jubao).performClick();
		// Reporting as a visitor starts LoginActivity.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	private static void report(SearchActivity a, ListView list, String toast) {
		// Resets the toasts so an earlier one cannot satisfy the wait.
		ShadowToast.reset();
		rowView(list, R.id.gengduo).performClick();
		a.MoreShow.getContentView().findViewById(R.id.jubao).performClick();
		AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types the keyword into the search screen (started when a is null) and presses 搜索. */
	static SearchActivity search(SearchActivity a, String keyword) {
		// A null activity builds a new SearchActivity. Otherwise the same screen is reused.
		if (a == null) {
			a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		}
		((EditText) a.findViewById(R.id.myfriendfragment2_et_search)).setText(keyword);
		a.findViewById(R.id.myfriendfragment2_image_search).performClick();
		return a;
	}

	/** Draws the activity's window once, as the display does each frame (the host draws none). */
	static void frame(Activity a) {
		View d = a.getWindow().getDecorView();
		// The bitmap is sized to the decor view, so the view must already be laid out with a
		// nonzero size.
		d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static void swipeUp(View v) {
		// Down at y 600, a move to 300 and up at 100, 50 ms apart, which makes an upward swipe
		// that asks for the next page.
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** The product names of the list rows on screen, top to bottom. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.havealook_commodityname);
			// The header and footer have no name view, and rows outside the visible area fail
			// getGlobalVisibleRect, so both are skipped.
			if (name != null && name.getGlobalVisibleRect(new Rect())) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	private static View rowView(ListView list, int id) {
		// Position 0 is the pull header, so position 1 is the first hit. The index is shifted by
		// the first visible position.
		return list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(id);
	}

	private static String stars(ListView list) {
		View v = rowView(list, R.id.havealook_commoditystars);
		// If there is no row at that position, the result is an empty string.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Registers the phone on the server stand-in and logs in there; returns the user id. */
	static String user(String phone) throws Exception {
		// The registration reply is ignored, and the userid from the login reply is returned.
		post("UserServlet?action=regist", "phone", phone, "password", "t2pw", "device_code", "");
		return new JSONObject(post("UserServlet?action=login", "type", "general", "phone", phone,
				"password", "t2pw")).getString("userid");
	}

	/** Registers the phone on the server stand-in and logs it in through the app's phone login. */
	static String login(String phone) throws Exception {
		user(phone);
		LoginInputActivity in = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
		((EditText) in.findViewById(R.id.loginput_ed_tel)).setText(phone);
		((EditText) in.findViewById(R.id.loginput_ed_pass)).setText("t2pw");
		in.findViewById(R.id.loginput_but_login).performClick();
		AppHost.waitFor(in::isFinishing);
		return SPUtils.GetUserID();
	}

	static void offer(String uid, String product) throws Exception {
		post("OfferServlet?action=publishOffer", "userid", uid, "product", product, "describe", "t2",
				"price", "9", "type", "eat", "address", "示例市");
	}

	static void share(String uid, String product) throws Exception {
		// Takes the offerid of the first hit on page 1 for the product, so the product name must
		// make that hit the intended offer.
		String id = new JSONArray(post("OfferServlet?action=getOfferByKeyword", "keyword", product,
				"currpage", "1")).getJSONObject(0).getString("offerid");
		post("ShareServlet?action=insertShare", "offerid", id, "userid", uid);
	}

	/** Posts a form to the server stand-in (seeding and reading what it stored). */
	static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields come as name, value pairs, and only the values are URL-encoded. For example, (a,
		// 1, b, x y) gives a=1&b=x+y.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().url() + "/abj_server/" + path).openConnection();
		// setDoOutput makes this a POST. getInputStream throws an IOException on an error status,
		// so a failed request fails the test.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
