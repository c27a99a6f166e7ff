/*
 * Seeds two users' offers and shares on the test server with ShareSearchTest's helpers. It then
 * builds PersonalCenterActivity and checks its three counts and the order of its two lists under
 * each sort button. A second test checks that MainActivity starts PersonalCenterActivity as soon
 * as it is set up. All seeding happens before the activity is built, because the activity's first
 * load is what shows the data. The screen loads asynchronously, so expect and AppHost.waitFor poll
 * rather than assert once.
 */
package com.elnorel.abj;

import static com.elnorel.abj.ShareSearchTest.frame;
import static com.elnorel.abj.ShareSearchTest.offer;
import static com.elnorel.abj.ShareSearchTest.rows;
import static com.elnorel.abj.ShareSearchTest.share;
import static com.elnorel.abj.ShareSearchTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 10 and 13: the personal center's counts and its two lists, and MainActivity opening it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PersonalCenterTest {

	@Before
	public void setUp() {
		// Called first so the seeding posts below have a server URL to reach.
		AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	@Test
	public void showsRefreshedCountsAndSortsMyOffersAndMyEvaluations() throws Exception {
		String me = ShareSearchTest.login("13700020101");
		String other = user("13700020102");
		offer(me, "t2-pc-old");
		offer(me, "t2-pc-new");
		offer(other, "t2-pc-evaA");
		offer(other, "t2-pc-evaB");
		share(other, "t2-pc-old");
		share(me, "t2-pc-evaA");
		share(other, "t2-pc-evaA");
		share(me, "t2-pc-evaB");

		// The expected counts match the seeding. me published two offers, which gives 2. other
		// shared one of them once, which gives 1. me shared two offers, which gives 2.
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		TextView offers = pc.findViewById(R.id.personal_center_tv_baojia);
		AppHost.waitFor(() -> offers.getText().toString().equals("2"));
		assertEquals("1", ((TextView) pc.findViewById(R.id.personal_center_tv_zongdefen)).getText().toString());
		assertEquals("2", ((TextView) pc.findViewById(R.id.personal_center_tv_zongjifen)).getText().toString());

		ListView mine = pc.findViewById(R.id.mynewsfragment_listview);
		expect(mine, "t2-pc-new", "t2-pc-old");
		// By time the newer offer leads. By stars t2-pc-old leads, with one share against none for
		// t2-pc-new.
		pc.findViewById(R.id.mynewsfragment_but_maxstar).performClick();
		touch(mine, 2); // touched while the other order loads
		expect(mine, "t2-pc-old", "t2-pc-new");
		// Drags the list down from y 100 to y 500 to start the refresh. The order picked by the
		// star button must still hold after it.
		BrowseTest.drag(mine, 100, 500);
		touch(mine, 2); // and while the refresh loads
		expect(mine, "t2-pc-old", "t2-pc-new");

		pc.findViewById(R.id.personal_center_but_myevaluate).performClick();
		ListView eva = pc.findViewById(R.id.myevafragment_listview);
		AppHost.waitFor(() -> { // the display's frames move the pager
			frame(pc);
			return rows(eva).size() == 2;
		});
		// evaB was published after evaA, so it leads by time. By stars evaA, shared twice, leads
		// evaB, shared once.
		expect(eva, "t2-pc-evaB", "t2-pc-evaA");
		pc.findViewById(R.id.myevafragment_but_maxstar).performClick();
		expect(eva, "t2-pc-evaA", "t2-pc-evaB");
		pc.findViewById(R.id.myevafragment_but_time).performClick();
		expect(eva, "t2-pc-evaB", "t2-pc-evaA");
	}

	@Test
	public void mainScreenOpensPersonalCenter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(PersonalCenterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Touches the list where it showed the row at the given position. */
	private static void touch(ListView list, int position) {
		// Child indexes count from the first visible row, so the position is shifted by it. Five
		// pixels below the row's top lands inside the row, and a drag from y to the same y acts as
		// a tap.
		int y = list.getChildAt(position - list.getFirstVisiblePosition()).getTop() + 5;
		BrowseTest.drag(list, y, y);
	}

	/** Waits until the list shows exactly these products, top to bottom. */
	private static void expect(ListView list, String... products) {
		// Rows show the name behind this prefix, and the equality check covers both the number of
		// rows and their order.
		List<String> want = new ArrayList<>();
		for (String p : products) {
			want.add("商品名称：" + p);
		}
		AppHost.waitFor(() -> rows(list).equals(want));
	}
}
