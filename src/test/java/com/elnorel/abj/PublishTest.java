/*
 * Drives HomeActivity's quote tab: a logged-in user fills the form, picks a category and adds a
 * camera picture and an album picture, then publishes; the stored offer is read back from the
 * server. Empty fields, emoji and a server answering with an error are refused. It also opens an
 * offer's details from the browse list and returns with result code 3, which fills the quote
 * form's hints. It then checks that addresses from a located position and from
 * ChangeAddressActivity reach the quote tab and the profile editor. quoteTab, fill and pickPicture
 * are the shared steps each test repeats.
 */
package com.elnorel.abj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorel.abj.util.Bimp;
import com.elnorel.abj.util.SPUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing an offer (with pictures, and its refusals), and an offer's details with quote-the-same. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

	@Before
	public void setUp() {
		AppHost.server();
		// Bimp.tempSelectBitmap is static, so without clearing it, pictures chosen in one test
		// would still be in the next test's grid.
		Bimp.tempSelectBitmap.clear();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	@Test
	public void publishesOfferWithCameraAndAlbumPictures() throws Exception {
		BrowseTest.user("13800010001");
		// Logs in through the app's own screen, so SPUtils holds the user id that the stored offer
		// is checked against. Login completes by finishing the activity.
		Activity login = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginput_ed_tel)).setText("13800010001");
		((EditText) login.findViewById(R.id.loginput_ed_pass)).setText("t1pass");
		login.findViewById(R.id.loginput_but_login).performClick();
		AppHost.waitFor(login::isFinishing);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		Activity home = quoteTab();
		fill(home, "t1-p1", "35", "很好吃");
		home.findViewById(R.id.classification_daily).performClick();

		// With no pictures, the grid's add cell is cell 0. After the camera picture it moves to
		// cell 1, which is why the album pick uses 1.
		Intent camera = pickPicture(home, 0, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers with a bitmap in the "data" extra.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture()));

		Intent album = pickPicture(home, 1, R.id.item_popupwindows_Photo);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// the gallery's picture: Robolectric's MediaStore answers getBitmap with a blank 100x100 bitmap
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
		// Three cells: the camera picture, the album picture and the add cell.
		assertEquals(3, ((GridView) home.findViewById(R.id.havealook_gridview)).getAdapter().getCount());

		home.findViewById(R.id.fabu_baojai).performClick();
		AppHost.waitFor(() -> "发布报价成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful publish shows a toast, starts PersonalCenterActivity and clears the name
		// field.
		assertEquals(PersonalCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", ((TextView) home.findViewById(R.id.name)).getText().toString());

		JSONObject stored = BrowseTest.offer("t1-p1");
		assertEquals(SPUtils.GetUserID(), stored.getString("userid"));
		assertEquals(Arrays.asList("35", "很好吃", "daily"),
				Arrays.asList(stored.getString("price"), stored.getString("describe"), stored.getString("type")));
		// The image field joins picture names with ";", so two pictures give two parts.
		assertEquals(2, stored.getString("image").split(";").length);
	}

	@Test
	public void publishRefusesEmptyFieldsAndEmoji() throws Exception {
		Activity home = quoteTab();
		// Each case is name, price, description and the expected toast. The cases run in this
		// order: empty name, empty price, empty description, then an emoji (a surrogate pair) in
		// the name and then in the description.
		String[][] cases = { { "", "", "", "亲商品名称还没有编辑哦！" }, { "t1-r1", "", "", "亲商品价格还没有编辑哦！" },
				{ "t1-r1", "5", "", "亲购买心得还没有编辑哦！" }, { "t1-r1\uD83D\uDE00", "5", "好", "商品名称不能包含表情！" },
				{ "t1-r1", "5", "好\uD83D\uDE00", "暂时不支持表情！" } };
		for (String[] c : cases) {
			fill(home, c[0], c[1], c[2]);
			home.findViewById(R.id.fabu_baojai).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused cases stored an offer or left the screen.
		assertEquals(null, BrowseTest.offer("t1-r1"));
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// a server answering with an error status: the progress stops and the popup says so
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// BiApplication.SERVER is a static field, so it stays pointed at this path for the rest of
		// the test.
		BiApplication.SERVER = AppHost.server().url() + "/down";
		fill(home, "t1-r1", "5", "好");
		home.findViewById(R.id.fabu_baojai).performClick();
		// Waits for the progress dialog to close before reading the popup's message.
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络异常", ((TextView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bidsuccess_text)).getText().toString());
	}

	@Test
	public void listRowOpensDetailsAndQuoteTheSameFillsHints() throws Exception {
		BrowseTest.seed();
		// Saved before HomeActivity is built, so its first load already sees the seeded city.
		SPUtils.put("my_selct_city", BrowseTest.CITY);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.havealook_listview);
		AppHost.waitFor(() -> BrowseTest.rows(list).equals(Arrays.asList("t1-e1")));
		// Clicks adapter position 2, where the seeded row sits. The child index is taken relative
		// to the first visible position.
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, list.getItemIdAtPosition(2));

		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The details screen is built from the intent the click started, so it receives that
		// offer.
		Activity details = Robolectric.buildActivity(QuotationDetailsActivity.class, started.intent).setup().get();
		assertTrue(AppHost.texts(details).containsAll(Arrays.asList("商品名称：t1-e1", "商品描述：t1", "9元")));

		details.findViewById(R.id.paritydetails_button_quote).performClick();
		assertTrue(details.isFinishing());
		assertEquals(3, shadowOf(details).getResultCode());
		// Robolectric does not deliver a finished activity's result, so code 3 and its intent are
		// handed to home manually. AppHost.run(100) then lets the tab switch finish.
		shadowOf(home).receiveResult(started.intent, 3, shadowOf(details).getResultIntent());
		AppHost.run(100);
		assertEquals("报价", ((TextView) home.findViewById(R.id.main_text_01)).getText().toString());
		// The offer's name and price arrive as hints of the quote form.
		assertEquals("t1-e1", ((TextView) home.findViewById(R.id.name)).getHint().toString());
		assertEquals("9", ((TextView) home.findViewById(R.id.price)).getHint().toString());
	}

	/** The device's geocoder answer: one address for any place. */
	@Implements(value = Geocoder.class, isInAndroidSdk = true)
	public static class OneAddressGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("深圳市");
			a.setAddressLine(0, "深圳市南山区科技路1号");
			return Arrays.asList(a);
		}
	}

	@Test
	@Config(shadows = OneAddressGeocoder.class)
	public void quoteAndEditorAddressesFollowLocationAndChangedAddresses() throws Exception {
		// Grants fine location, enables GPS and sets a last known fix, so the quote tab has a
		// location to pass to the shadow geocoder.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.5);
		here.setLongitude(113.9);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity home = quoteTab();
		TextView address = home.findViewById(R.id.quote_textview_address);
		assertEquals("深圳市南山区科技路1号", address.getText().toString());

		home.findViewById(R.id.quote_textview_Changeaddress).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// ChangeAddressActivity starts from the address the quote tab put in its intent.
		Activity change = Robolectric.buildActivity(ChangeAddressActivity.class, started.intent).setup().get();
		assertEquals("深圳市南山区科技路1号", ((TextView) change.findViewById(R.id.changeaddress_textview_show)).getText().toString());
		((EditText) change.findViewById(R.id.changeaddress_edittext_jiedao)).setText("福田区");
		((EditText) change.findViewById(R.id.changeaddress_edittext_xiangxidizhi)).setText("深南路2号");
		change.findViewById(R.id.ok).performClick();
		// The result is delivered manually. The new address is the street field followed by the
		// detail field.
		shadowOf(home).receiveResult(started.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("福田区深南路2号", address.getText().toString());

		SPUtils.PutUserID(BrowseTest.user("13800010002"));
		// Opened directly for another user with an empty address extra, and no result is handed
		// back. The quote tab's address still follows, so waitFor polls for it.
		Activity profile = Robolectric.buildActivity(ChangeAddressActivity.class, new Intent().putExtra("address", "")).setup().get();
		((EditText) profile.findViewById(R.id.changeaddress_edittext_jiedao)).setText("宝安区");
		((EditText) profile.findViewById(R.id.changeaddress_edittext_xiangxidizhi)).setText("新安路3号");
		profile.findViewById(R.id.ok).performClick();
		AppHost.waitFor(() -> "宝安区新安路3号".equals(address.getText().toString()));

		// the profile editor of a user without an address shows the located one
		SPUtils.put("address", "未填写");
		Activity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
		AppHost.run(100);
		assertEquals("深圳市南山区科技路1号", ((TextView) editor.findViewById(R.id.editor_text_address)).getText().toString());
	}

	private static Activity quoteTab() {
		// Builds HomeActivity and switches to the quote tab. run(100) lets the switch finish
		// before callers touch its fields.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.homepage_button_Quote).performClick();
		AppHost.run(100);
		return home;
	}

	/**
	 * Sets all three fields on every call, so each case in a loop starts from its own values.
	 */
	private static void fill(Activity home, String name, String price, String content) {
		((EditText) home.findViewById(R.id.name)).setText(name);
		((EditText) home.findViewById(R.id.price)).setText(price);
		((EditText) home.findViewById(R.id.content)).setText(content);
	}

	/** Taps the grid's add cell, then the popup's camera or album choice; returns the request sent out. */
	private static Intent pickPicture(Activity home, int cell, int choice) {
		GridView grid = home.findViewById(R.id.havealook_gridview);
		// Lets the grid lay out its cells so getChildAt finds them. cell is used as the view's
		// position and as its id.
		AppHost.run(100);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		return shadowOf(home).getNextStartedActivityForResult().intent;
	}

	private static Bitmap picture() {
		// A 120x90 red bitmap, unlike the blank 100x100 one that comes back from the album.
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}
}
