/*
 * Drives the brand detail screen end to end under Robolectric. It starts MainActivity through
 * Screens, opens the brands page and taps a brand, then builds the Ac_pinpai_detail that the tap
 * asked to start. Every wait goes through Screens.waitUntil, which runs queued AsyncTask work and
 * the main looper together until the condition holds or 15 seconds pass. The one brands list is
 * reused for a second brand, and then inside Screens.withBackendDown, where the HTTP proxy port
 * points at a closed socket.
 */
package com.jaltaren;

import static com.jaltaren.Screens.rows;
import static com.jaltaren.Screens.texts;
import static com.jaltaren.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jaltaren.kdyj.Ac_pinpai_detail;
import com.jaltaren.kdyj.GoodsDetailActivity;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A brand's detail page, opened from the home brands page. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest
{
	@Test
	public void brandDetailShowsFirstTwentyOfThatBrandWithPricesTheRightWayRound() throws Exception
	{
		MainActivity activity = Screens.start();
		activity.findViewById(R.id.home_btn_zpp).performClick();
		PullToRefreshListView brands = activity.findViewById(R.id.prgv_zpp_item_view);
		waitUntil(() -> rows(brands) == 6);
		((ViewGroup) brands.getRefreshableView().getChildAt(1)).getChildAt(0).performClick();
		Ac_pinpai_detail detail = Screens.follow(activity, Ac_pinpai_detail.class);
		assertEquals("Maple Home", texts(detail.findViewById(R.id.guang_title)).get(0));
		PullToRefreshListView list = detail.findViewById(R.id.gv_guang_view);
		waitUntil(() -> rows(list) == 10);
		assertEquals(View.GONE, detail.findViewById(R.id.loading_bar).getVisibility());
		List<String> shown = texts(list);
		// The first four texts are title, now price, original price and discount. The list pads
		// the discount with spaces, while the goods screen below shows it without them.
		assertEquals(List.of("Maple Home item 1", "¥35.4", "¥59.0", " 6.0折 "), shown.subList(0, 4));
		for (String text : shown)
			assertTrue(text, !text.contains("item") || text.startsWith("Maple Home item"));

		((ViewGroup) list.getRefreshableView().getChildAt(0)).getChildAt(0).performClick();
		GoodsDetailActivity goods = Screens.follow(detail, GoodsDetailActivity.class);
		assertEquals(List.of("Maple Home item 1", "¥35.4", "¥59.0", "6.0折", "Buy"),
				texts(goods.findViewById(android.R.id.content)));

		detail.findViewById(R.id.btn_guang_back).performClick();
		// The back button finishes the detail activity rather than starting another one.
		assertTrue(detail.isFinishing());

		// A second brand opened in the same run starts from its own first page again.
		((ViewGroup) brands.getRefreshableView().getChildAt(0)).getChildAt(0).performClick();
		// Row 0 of the brands list is Northwind. Its list must hold exactly 10 rows, starting at
		// item 1.
		Ac_pinpai_detail second = Screens.follow(activity, Ac_pinpai_detail.class);
		PullToRefreshListView secondList = second.findViewById(R.id.gv_guang_view);
		waitUntil(() -> rows(secondList) > 0);
		assertEquals(10, rows(secondList));
		assertEquals("Northwind item 1", texts(secondList).get(0));
		assertEquals(View.GONE, second.findViewById(R.id.loading_bar).getVisibility());

		// With the backend down, the loading bar and a pull's header still go away.
		Screens.withBackendDown(() -> {
			((ViewGroup) brands.getRefreshableView().getChildAt(0)).getChildAt(0).performClick();
			Ac_pinpai_detail failed = Screens.follow(activity, Ac_pinpai_detail.class);
			waitUntil(() -> failed.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
			PullToRefreshListView empty = failed.findViewById(R.id.gv_guang_view);
			// The pull is 400 pixels. The header's height going back to 0 shows the failed refresh
			// still completed.
			Screens.pull(empty, 400);
			waitUntil(() -> empty.getChildAt(0).getLayoutParams().height == 0);
		});
	}
}
