/*
 * Exercises the friend screens: searching a phone and sending a request, accepting it, both friend
 * lists, picking a contact, scanning a userid QR code, the per-link request label, and masking of
 * phone-only usernames in offer rows. It uses SettingsTest's http() to set up accounts, requests
 * and acceptances on the server, and SettingsTest's login() to become a given user before building
 * a screen. Checks look for visible texts through shows() inside AppHost.waitFor. The nested
 * Contacts provider is created under authority "contacts" to answer the contact picker with one
 * contact whose number comes from Contacts.phone.
 */
package com.elnorel.abj;

import static com.elnorel.abj.SettingsTest.http;
import static com.elnorel.abj.SettingsTest.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorel.abj.util.QRcodeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Job 12: friends (search and ask, accept, both lists, contact pick, QR scan); the request states; phone masking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {

	/** The phone's contacts (device part): contact 7 has the number in PHONE. */
	public static class Contacts extends ContentProvider {
		/**
		 * Number returned for contact 7. It is set before the provider is created and the pick
		 * result is delivered.
		 */
		static String phone;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "name", "number" });
			// The first selection argument is compared with "7". Any other id gets an empty cursor
			// with the same two columns.
			if ("7".equals(args[0])) {
				c.addRow(new Object[] { "小陈", phone });
			}
			return c;
		}
		/**
		 * The provider only answers queries; these stubs make no changes.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	/** Registers the phone at the server stand-in and returns its userid. */
	static String user(String phone) throws Exception {
		http("UserServlet?action=regist", "phone=" + phone + "&password=pw4&device_code=t4" + phone);
		// The regex keeps the digits after "userid": in the login answer. If the pattern is not
		// found, replaceAll returns the whole answer unchanged.
		return http("UserServlet?action=login", "type=general&password=pw4&phone=" + phone)
				.replaceAll(".*\"userid\":(\\d+).*", "$1");
	}

	static boolean shows(Activity a, String... texts) {
		// Runs 50 ms before reading the screen texts, so repeated calls inside waitFor give async
		// updates a chance to land.
		AppHost.run(50);
		return AppHost.texts(a).containsAll(java.util.Arrays.asList(texts));
	}

	static View rowButton(Activity a, int list) {
		// Only the first visible row's accept button is returned, so callers rely on the row they
		// need being at the top.
		return ((ListView) a.findViewById(list)).getChildAt(0).findViewById(R.id.myfriendfragment2_item_img_accept);
	}

	static Activity friends() {
		return Robolectric.buildActivity(MyFriendActivity.class).setup().get();
	}

	static void tab(Activity friends, int id) {
		friends.findViewById(id).performClick();
		AppHost.run(100);
	}

	@Test
	public void askByPhoneAcceptAndBothListsShowFriend() throws Exception {
		// Only b is registered through user(). a is logged in through login().
		String a = "13500040101", b = "13500040102";
		user(b);
		login(a);
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_frame_friend).performClick();
		Activity mine = AppHost.follow(settings);
		tab(mine, R.id.myfriend_but_newfriend);
		((EditText) mine.findViewById(R.id.myfriendfragment2_et_search)).setText(b);
		mine.findViewById(R.id.myfriendfragment2_image_search).performClick();
		Activity add = AppHost.follow(mine);
		AppHost.waitFor(() -> shows(add, b, "添加"));
		rowButton(add, R.id.addfriend_listview_text).performClick();
		AppHost.waitFor(() -> ShadowToast.showedToast("等待好友接受"));
		// After the request is sent, the same row must show b with its pending label instead of
		// the add label.
		assertTrue(shows(add, b, "验证中"));

		login(b);
		Activity other = friends();
		tab(other, R.id.myfriend_but_newfriend);
		AppHost.waitFor(() -> shows(other, a, "接受"));
		rowButton(other, R.id.myfriendfragment2_listview).performClick();
		AppHost.waitFor(() -> ShadowToast.showedToast("接收好友请求成功"));
		tab(other, R.id.myfriend_but_myfriend);
		// Once b accepts, b's friend list shows a with zero offers and zero stars, since a
		// published nothing.
		AppHost.waitFor(() -> shows(other, a, "TA发布的报价有0条/获得星星0个"));
		AppHost.screenshot(other, new File("target/t4-friends.png"));

		login(a);
		Activity back = friends();
		AppHost.waitFor(() -> shows(back, b));
		tab(back, R.id.myfriend_but_newfriend);
		// a's friend list shows b, and a's new-friend tab has nothing pending. It shows the empty
		// toast, and the pending label is gone.
		AppHost.waitFor(() -> "您还没有需要验证的消息，快去添加好友吧！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppHost.texts(back).contains("验证中"));
	}

	@Test
	public void contactPickFindsUser() throws Exception {
		Contacts.phone = "13500040112";
		user(Contacts.phone);
		Robolectric.buildContentProvider(Contacts.class).create("contacts");
		login("13500040111");
		Activity mine = friends();
		tab(mine, R.id.myfriend_but_newfriend);
		mine.findViewById(R.id.myfriendfragment2_tv_add).performClick();
		Activity add = AppHost.follow(mine);
		assertTrue(shows(add, "查看手机通讯录"));
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact is returned as the result, and the screen must look that contact's
		// number up and offer to add it.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/people/7")));
		AppHost.waitFor(() -> shows(add, Contacts.phone, "添加"));
	}

	@Test
	public void qrScanOfUseridFindsUser() throws Exception {
		String found = "13500040122";
		String id = user(found);
		login("13500040121");
		Activity mine = friends();
		ArrayList<View> adds = new ArrayList<View>();
		// The first view whose text is the add label is taken as the scan entry point.
		mine.getWindow().getDecorView().findViewsWithText(adds, "添加", View.FIND_VIEWS_WITH_TEXT);
		adds.get(0).performClick();
		Activity scan = AppHost.follow(mine);
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		// The camera result carries a QR bitmap of the userid in the "data" extra, encoded at
		// 300×300.
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", QRcodeUtil.createQRImage(id, 300, 300)));
		Activity add = AppHost.follow(scan);
		// The scan path opens the add screen with activity_indext 0. The phone path in
		// requestStateShownForEachLink uses 1 with a tel extra.
		assertEquals(0, add.getIntent().getIntExtra("activity_indext", -1));
		AppHost.waitFor(() -> shows(add, "添加好友", found, "添加"));
	}

	@Test
	public void requestStateShownForEachLink() throws Exception {
		String me = "13500040131";
		String[] phones = { "13500040132", "13500040133", "13500040134", "13500040135" };
		String[] ids = new String[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = user(phones[i]);
		}
		String my = user(me);
		// Links set up here: phones[0] none; phones[1] my request pending; phones[2] their request
		// to me pending; phones[3] my request, which they passed. shown[i] is the label expected
		// for phones[i].
		http("FriendServlet?action=addfriend", "userid=" + my + "&friendid=" + ids[1]);
		http("FriendServlet?action=addfriend", "userid=" + ids[2] + "&friendid=" + my);
		http("FriendServlet?action=addfriend", "userid=" + my + "&friendid=" + ids[3]);
		http("FriendServlet?action=passfriend", "userid=" + ids[3] + "&friendid=" + my);
		login(me);
		String[] shown = { "添加", "验证中", "接受", "已添加" };
		for (int i = 0; i < 4; i++) {
			Intent it = new Intent().putExtra("activity_indext", 1).putExtra("tel", phones[i]);
			Activity add = Robolectric.buildActivity(AddFriendActivity.class, it).setup().get();
			// Copied into effectively final locals so the waitFor lambda can capture them.
			String phone = phones[i], state = shown[i];
			AppHost.waitFor(() -> shows(add, phone, state));
		}
	}

	@Test
	public void acceptRelabelsTheTappedRow() throws Exception {
		String me = "13500040151";
		String my = user(me);
		for (String phone : new String[] { "13500040152", "13500040153" }) {
			http("FriendServlet?action=addfriend", "userid=" + user(phone) + "&friendid=" + my);
		}
		login(me);
		Activity mine = friends();
		tab(mine, R.id.myfriend_but_newfriend);
		ListView list = mine.findViewById(R.id.myfriendfragment2_listview);
		AppHost.waitFor(() -> shows(mine, "13500040152", "13500040153"));
		// the buttons as the accept answer leaves them, when the list is told to reload
		List<String> seen = new ArrayList<String>();
		mine.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				for (int r = 0; r < 2; r++) {
					seen.add(((TextView) list.getChildAt(r).findViewById(R.id.myfriendfragment2_item_img_accept)).getText().toString());
				}
			}
		}, new IntentFilter("更新好友验证列表"));
		rowButton(mine, R.id.myfriendfragment2_listview).performClick();
		AppHost.waitFor(() -> !seen.isEmpty());
		assertEquals(Arrays.asList("已添加", "接受"), seen);
	}

	@Test
	public void recreatedScreenShowsOneListAndKeepsOneReceiverEach() throws Exception {
		login("13500040161");
		ActivityController<MyFriendActivity> controller = Robolectric.buildActivity(MyFriendActivity.class).setup();
		tab(controller.get(), R.id.myfriend_but_newfriend);
		// recreate() rebuilds the activity after the new-friend tab was chosen. The frame must
		// then show exactly one child, the friend list.
		controller.recreate();
		AppHost.run(100);
		ViewGroup frame = controller.get().findViewById(R.id.myfriend_frame_fragment);
		int shown = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			shown += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		assertTrue(frame.findViewById(R.id.myfriendfragment1_listview).isShown());
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Exactly one receiver per reload action must remain after recreation, not one from each
		// instance.
		assertEquals(1, app.getReceiversForIntent(new Intent("更新好友列表")).size());
		assertEquals(1, app.getReceiversForIntent(new Intent("更新好友验证列表")).size());
		// Destroying the activity lets its receivers be unregistered before the next test.
		controller.pause().stop().destroy();
	}

	@Test
	public void phoneUsernameMaskedInOfferRow() throws Exception {
		String owner = user("13500040141");
		String named = user("13500040142");
		// Only the second user gets a username. The first keeps just the phone, which the row must
		// mask as 135****0141, keeping the first 3 and last 4 digits.
		http("UserServlet?action=changeUsername", "username=老王&userid=" + named);
		for (String uid : new String[] { owner, named }) {
			http("OfferServlet?action=publishOffer", "product=t4蜂蜜&describe=土蜂蜜&price=30&type=eat&address=t4市&userid=" + uid);
		}
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.myfriendfragment2_et_search)).setText("t4蜂蜜");
		search.findViewById(R.id.myfriendfragment2_image_search).performClick();
		AppHost.waitFor(() -> shows(search, "135****0141", "老王"));
		assertFalse(AppHost.texts(search).contains("13500040141"));
	}
}
