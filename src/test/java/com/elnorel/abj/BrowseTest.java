/*
 * Drives the app's start screens, home list and high-score list under Robolectric against the HTTP
 * server named by BiApplication.SERVER, and checks which offers each list shows and in what order.
 * setUp points the app at that server, seeds the offers once through seed(), and stores CITY as
 * the selected city so the lists return only the seeded offers. Tests read list contents through
 * rows() and news(), which walk the ListView adapter, and move the list with top(), loadMore() and
 * drag(), which dispatch synthetic touches. post(), user(), publish(), offer() and share() call
 * the servlets directly with form POSTs, so test data never goes through the UI.
 */
package com.elnorel.abj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorel.abj.model.News;
import com.elnorel.abj.util.SPUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, the home list (category, tabs, paging, refresh, banner) and the high score list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
	/** The city the lists are asked for; only this class's offers carry it. */
	static final String CITY = "t1城";
	/**
	 * Userid of the account that publishes and shares every seeded offer. It is null until seed()
	 * runs, and seed() uses a non-null value to tell that seeding is already done.
	 */
	static String user;

	@Before
	public void setUp() throws Exception {
		// Must run before seed(), because post() builds every URL from BiApplication.SERVER. Some
		// tests point SERVER at an unreachable port, and the lost-network test calls this same
		// method to get working requests back, so it is repeated before each test.
		AppHost.server();
		seed();
		// Stored before any activity is built, so the first list request already asks for CITY and
		// matches the "CITY + suffix" addresses that publish() sends.
		SPUtils.put("my_selct_city", CITY);
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, including failed ones.
		AppHost.settle();
	}

	/** Once per run: one eat offer, 12 wear offers (w03 2 stars, w07 1), medical m1..m3 (3, 1, 2 stars). */
	static synchronized void seed() throws Exception {
		// The static guard plus synchronized makes seeding happen once even though @Before calls
		// seed() for every test. Later tests therefore see the same 16 offers (1 eat, 12 wear, 3
		// medical) rather than duplicates that would break the exact row lists asserted.
		if (user != null) {
			return;
		}
		// Assigned before the publish() and share() calls, because both read the static user
		// field.
		user = user("13800010002");
		publish("t1-e1", "eat");
		for (int i = 1; i <= 12; i++) {
			// %02d pads the index, so i = 3 gives "t1-w03". names() builds the same form, so the
			// two stay in step.
			publish(String.format("t1-w%02d", i), "wear");
		}
		for (String s : new String[] { "t1-m1", "t1-m2", "t1-m3" }) {
			publish(s, "medical");
		}
		// Each share adds one insertShare post per time, and the tests treat each post as one
		// star. Result: w03 has 2, w07 has 1, other wear offers have 0, and medical ranks m1 (3),
		// m3 (2), m2 (1).
		share("t1-w03", 2);
		share("t1-w07", 1);
		share("t1-m1", 3);
		share("t1-m2", 1);
		share("t1-m3", 2);
	}

	@Test
	public void startShowsGuideOnceThenHome() {
		// setup() creates, starts and resumes the screen. run(600) then advances 600 ms so the
		// welcome screen's pending start can fire before follow() picks up the activity it
		// started.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHost.run(600);
		Activity guide = AppHost.follow(welcome);
		assertTrue(guide instanceof AppStartViewPager);
		((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(2);
		// The start button is checked on the third page (index 2), after the pager has been moved
		// there.
		View start = guide.findViewById(R.id.guide_start_app);
		assertTrue(start.isShown());
		start.performClick();
		assertTrue(AppHost.follow(guide) instanceof HomeActivity);

		// The second launch depends on what the first pass through the guide left behind. Both
		// halves must therefore stay in this order within one test.
		welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppHost.run(600);
		assertTrue(AppHost.follow(welcome) instanceof HomeActivity);
	}

	@Test
	public void homeListsCategoryByTabPagesRefreshesAndOpensBanner() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		Activity home = controller.get();
		ListView list = home.findViewById(R.id.havealook_listview);
		// The default category is eat, and t1-e1 is the only eat offer, so exactly one row is
		// expected.
		AppHost.waitFor(() -> rows(list).equals(Arrays.asList("t1-e1")));
		assertTrue(AppHost.texts(home).contains("商品名称：t1-e1"));

		home.findViewById(R.id.classification_wear).performClick();
		AppHost.waitFor(() -> rows(list).size() == 10);
		// The first wear page is the 10 newest offers. names(12, 3) gives w12 down to w03, which
		// is exactly 10 names.
		assertEquals(names(12, 3), rows(list));
		// The row data can be present before the rows are drawn, so the test also waits for the
		// rendered product-name text.
		AppHost.waitFor(() -> AppHost.texts(home).contains("商品名称：t1-w12"));

		loadMore(list);
		AppHost.waitFor(() -> rows(list).size() == 12);
		// The second page adds w02 and w01, which brings the list to all 12 wear offers, newest
		// first.
		assertEquals(names(12, 1), rows(list));

		top(list);
		home.findViewById(R.id.ll_havelook_pingjia_tab).performClick();
		AppHost.waitFor(() -> rows(list).size() == 10);
		// Expected stars order is w03 (2), w07 (1), then the rest newest first. names(12, 4) also
		// contains w07, so the later copy is removed, leaving w03, w07, w12, w11, w10, w09, w08,
		// w06, w05, w04, which is 10 rows.
		List<String> byStars = new ArrayList<>(Arrays.asList("t1-w03", "t1-w07"));
		byStars.addAll(names(12, 4));
		byStars.remove(byStars.lastIndexOf("t1-w07"));
		assertEquals(byStars.subList(0, 10), rows(list));

		// A new zero-star offer is published while the stars tab is showing. Once the refresh
		// brings it in, it must sit right after the two starred offers and before w12.
		publish("t1-w13", "wear");
		top(list);
		// A drag from y = 100 to 500 is a 400 px pull-down at the top of the list. The rows are
		// expected to be cleared at once, before the refresh answer fills them again.
		drag(list, 100, 500);
		assertEquals(0, rows(list).size());
		AppHost.waitFor(() -> rows(list).size() == 10);
		List<String> page1 = rows(list);
		assertEquals(Arrays.asList("t1-w03", "t1-w07", "t1-w13", "t1-w12"), page1.subList(0, 4));

		top(list);
		// The first child of the banner container is taken as the pager, and the pager's first
		// child as the banner page to tap.
		ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.havealook_viewpage_advertisingposition)).getChildAt(0);
		pager.getChildAt(0).performClick();
		assertTrue(AppHost.follow(home) instanceof ADWebviewActivity);
		// back from the banner page: the list reloads page 1 once
		controller.pause().stop().restart().start().resume();
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(page1, rows(list));
		// The returning lifecycle must leave exactly one registered receiver for the reload
		// action, not one more per resume.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("SetPreshAdapter")).size());
	}

	@Test
	public void pagePastTheLastAddsNothingSaysSoAndStops() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.havealook_listview);
		AppHost.waitFor(() -> rows(list).size() == 1);
		home.findViewById(R.id.classification_wear).performClick();
		AppHost.waitFor(() -> rows(list).size() == 10);
		// a page whose request fails is asked for again on the next pull-up
		String server = BiApplication.SERVER;
		// Port 1 on the loopback address is used so the next page request fails and shows the
		// failure toast.
		BiApplication.SERVER = "http://127.0.0.1:1";
		loadMore(list);
		AppHost.waitFor(() -> ShadowToast.showedToast("获取信息列表网络请求失败"));
		BiApplication.SERVER = server;
		// After SERVER is restored, the same pull-up must load the page that failed, so the row
		// count grows past 10.
		loadMore(list);
		AppHost.waitFor(() -> rows(list).size() > 10);
		int n = rows(list).size();
		// The toast log is reset so the end-of-list toast checked next cannot be matched by an
		// older toast.
		ShadowToast.reset();

		// This pull-up asks for the page after the last one. It must show the no-offers toast and
		// leave the row count at n.
		loadMore(list);
		AppHost.waitFor(() -> "暂无报价信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n, rows(list).size());
		// After loadMore has selected the last position, the last visible child is taken as the
		// footer.
		TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
		assertEquals("加载更多", footer.getText().toString());

		// Checked at once, without waiting: another pull-up after the end must not change the
		// footer text.
		loadMore(list);
		assertEquals("加载更多", footer.getText().toString());
	}

	@Test
	public void highScoreListsTheChosenCategoryMostStarsFirst() throws Exception {
		Activity high = Robolectric.buildActivity(HighScoreListActivity.class).setup().get();
		ListView list = high.findViewById(R.id.havealook_listview);
		// The high-score list opens on the eat category, so t1-e1 shows up first.
		AppHost.waitFor(() -> rows(list).contains("t1-e1"));
		high.findViewById(R.id.medicine02).performClick();
		AppHost.waitFor(() -> rows(list).containsAll(Arrays.asList("t1-m1", "t1-m2", "t1-m3")));
		List<String> rows = rows(list);
		// Medical stars are m1 3, m3 2, m2 1, so the rows must run m1, m3, m2.
		assertTrue(rows.indexOf("t1-m1") < rows.indexOf("t1-m3"));
		assertTrue(rows.indexOf("t1-m3") < rows.indexOf("t1-m2"));
		assertTrue(!rows.contains("t1-e1"));
		// Starting at MAX_VALUE lets the first row always pass. Each later row must have no more
		// stars than the one above it.
		int last = Integer.MAX_VALUE;
		for (News news : news(list)) {
			int stars = Integer.parseInt(news.getStar_number());
			assertTrue(stars <= last);
			last = stars;
		}

		// a Weibo share from this list reports back to the list's own callbacks
		SPUtils.PutUserID(user("13800010003"));
		SPUtils.PutUserClass("general");
		int before = offer(rows.get(0)).getInt("star");
		// Adapter position 1 is turned into a child index by subtracting the first visible
		// position. Because the star check uses rows.get(0), position 1 is expected to hold the
		// first offer row.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.gengduo).performClick();
		((HighScoreListActivity) high).MoreShow.getContentView().findViewById(R.id.image_wbshare).performClick();
		AppHost.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The successful share must add exactly one star to that offer on the server.
		assertEquals(before + 1, offer(rows.get(0)).getInt("star"));

		// paging starts over after a category switch and after a refresh
		high.findViewById(R.id.classification_wear).performClick();
		AppHost.waitFor(() -> rows(list).size() == 10);
		loadMore(list);
		AppHost.waitFor(() -> rows(list).size() > 10);
		high.findViewById(R.id.medicine02).performClick();
		// A touch from y = 500 to 500 does not move, so it is a press and release made while the
		// medical request is still in flight.
		drag(list, 500, 500); // touched while the category loads
		// Exactly 3 rows shows that the medical list did not keep the wear list's second page.
		AppHost.waitFor(() -> rows(list).size() == 3);
		high.findViewById(R.id.classification_wear).performClick();
		AppHost.waitFor(() -> rows(list).size() == 10);
		loadMore(list);
		AppHost.waitFor(() -> rows(list).size() > 10);
		top(list);
		// A pull-down refresh, followed right away by a still touch while it loads. The list must
		// then hold one fresh page of 10.
		drag(list, 100, 500);
		drag(list, 500, 500); // touched while the refresh loads
		AppHost.waitFor(() -> rows(list).size() == 10);
		loadMore(list);
		AppHost.waitFor(() -> rows(list).size() > 10);
	}

	@Test
	public void highScoreListRecoversFromLostNetworkAndKeepsOnOtherKeys() {
		// SERVER is set before the activity is built, so the very first list request fails.
		BiApplication.SERVER = "http://127.0.0.1:1"; // no network
		Activity high = Robolectric.buildActivity(HighScoreListActivity.class).setup().get();
		ListView list = high.findViewById(R.id.havealook_listview);
		AppHost.waitFor(() -> ShadowToast.showedToast("获取列表信息联网失败，请稍后重试"));
		AppHost.server();
		high.findViewById(R.id.classification_wear).performClick();
		AppHost.waitFor(() -> rows(list).size() == 10);

		ShadowToast.reset();
		// The same failure, this time on a page request. The retry after AppHost.server() must
		// then load that page.
		BiApplication.SERVER = "http://127.0.0.1:1";
		loadMore(list);
		AppHost.waitFor(() -> ShadowToast.showedToast("获取列表信息联网失败，请稍后重试"));
		AppHost.server();
		loadMore(list);
		AppHost.waitFor(() -> rows(list).size() > 10);

		// A volume key must leave the screen open, while the back key must finish it.
		high.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(high.isFinishing());
		high.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(high.isFinishing());
	}

	/** Product names of the offers the list holds, top to bottom. */
	static List<String> rows(ListView list) {
		// Rows whose adapter item is not a News are skipped by news(), so only offers are counted.
		List<String> out = new ArrayList<>();
		for (News news : news(list)) {
			out.add(news.getCommdity_name());
		}
		return out;
	}

	/**
	 * Adapter items that are not News are skipped. A null adapter gives an empty list.
	 */
	static List<News> news(ListView list) {
		List<News> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof News) {
				out.add((News) adapter.getItem(i));
			}
		}
		return out;
	}

	/**
	 * Counts down and includes both ends: names(12, 3) gives w12 to w03, 10 names. A from below to
	 * gives an empty list.
	 */
	private static List<String> names(int from, int to) {
		List<String> out = new ArrayList<>();
		for (int i = from; i >= to; i--) {
			out.add(String.format("t1-w%02d", i));
		}
		return out;
	}

	/**
	 * After the jump to position 0, 100 ms are allowed before a pull-down, which is only acted on
	 * at the top of the list.
	 */
	private static void top(ListView list) {
		list.setSelection(0);
		AppHost.run(100);
	}

	/** Scrolls to the end and pulls up, as a finger does. */
	private static void loadMore(ListView list) {
		// The last adapter position is selected so the list is at its end before the drag from y =
		// 500 to 100, a 400 px pull-up.
		list.setSelection(list.getCount() - 1);
		AppHost.run(100);
		drag(list, 500, 100);
	}

	/**
	 * Three events share x = 100 and down time t, over 100 ms. fromY below toY is a pull-down,
	 * fromY above toY a pull-up, and equal values a still touch.
	 */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Registers the phone at the server stand-in (password t1pass) and returns its userid. */
	static String user(String phone) throws Exception {
		// Registers with a device code made from the phone, so each phone gets its own. It then
		// logs in as a general user and reads userid from the JSON answer.
		post("UserServlet?action=regist", "password=t1pass&device_code=t1" + phone + "&phone=" + phone);
		return new JSONObject(post("UserServlet?action=login", "type=general&password=t1pass&phone=" + phone))
				.getString("userid");
	}

	static void publish(String product, String type) throws Exception {
		// The seeding account must already be set in user. Only the address is URL-encoded,
		// because it holds non-ASCII city text; the product and type values used here are ASCII.
		post("OfferServlet?action=publishOffer", "userid=" + user + "&product=" + product + "&describe=t1&price=9&type="
				+ type + "&address=" + URLEncoder.encode(CITY + "一路", "UTF-8"));
	}

	static JSONObject offer(String product) throws Exception {
		JSONArray found = new JSONArray(post("OfferServlet?action=getOfferByKeyword", "currpage=1&keyword=" + product));
		// Returns the first match only when the keyword search on page 1 finds exactly one offer,
		// and null otherwise. share() calls getString on the result directly, so its product name
		// must match one offer.
		return found.length() == 1 ? found.getJSONObject(0) : null;
	}

	private static void share(String product, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			// Looks up the offer id again before each share.
			post("ShareServlet?action=insertShare", "userid=" + user + "&offerid=" + offer(product).getString("offerid"));
		}
	}

	static String post(String action, String form) throws Exception {
		// The URL is SERVER + "/t1/" + action. HttpURLConnection's getInputStream throws an
		// IOException for an error status or an unreachable host, so a failing call ends the test.
		HttpURLConnection c = (HttpURLConnection) new URL(BiApplication.SERVER + "/t1/" + action).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
