/*
 * Exercises MainActivity's home tab: the today, tomorrow and brands pages, the category menu, and
 * the routes from a deal to its detail or item page. Each test starts a fresh MainActivity through
 * Screens. Screens.waitUntil runs queued feed work and the main looper together, while
 * runBackground runs only the background half. The tests can therefore check that a shown list
 * changes only when the main thread delivers a result. Helpers find the today list and the first
 * deal tile, tap a category icon by its drawable resource, and read deal titles straight from the
 * adapter.
 */
package com.jaltaren;

import static com.jaltaren.Screens.homeList;
import static com.jaltaren.Screens.rows;
import static com.jaltaren.Screens.texts;
import static com.jaltaren.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.kdyj.Ac_pinpai_detail;
import com.jaltaren.kdyj.GoodsDetailActivity;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.kdyj.TaobaoActivity;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab: today, tomorrow and brands pages, and the category menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
	@After
	public void openDealsInDetail()
	{
		// Click_param is a static field, so it outlives the test. One test sets it to "1", and
		// resetting it to "0" makes later tests open deals in GoodsDetailActivity again.
		MainActivity.Click_param = "0";
	}

	private static PullToRefreshListView today(MainActivity activity)
	{
		// The today and tomorrow pages share the list id prgv_njkj_item_view. The today list is
		// therefore found through the parent of its own loading bar.
		return homeList(activity, R.id.tod_loading, R.id.prgv_njkj_item_view);
	}

	/** The first deal view of the first row of list. */
	private static View firstDeal(PullToRefreshListView list)
	{
		// Each list row is a bucket of several deal views, so this is the top-left deal.
		return ((ViewGroup) list.getRefreshableView().getChildAt(0)).getChildAt(0);
	}

	@Test
	public void startShowsHomeTabWithLoadingUntilTodayListArrives()
	{
		// Only create() runs at first, so the loading overlay can be checked before start and
		// resume deliver the first feed.
		ActivityController<MainActivity> controller = Screens.launch().create();
		View loading = controller.get().findViewById(R.id.main_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		controller.start().resume().visible();
		waitUntil(() -> loading.getVisibility() == View.GONE);
		assertTrue(controller.get().findViewById(R.id.tab_home).isSelected());
		List<String> shown = texts(controller.get().getWindow().getDecorView());
		assertTrue(shown.contains("Wireless earbuds #1 (today)"));
		// Recreated by the system (say, on rotation), the home tab comes back with its list.
		controller.recreate();
		// The view is looked up again because recreate() builds a new activity, and the earlier
		// reference belongs to the old one.
		waitUntil(() -> controller.get().findViewById(R.id.main_loading).getVisibility() == View.GONE);
	}

	@Test
	public void todayPagesByEightOnScrollEndAndPullReloadsFirstPage()
	{
		// A second start in the same process pages from the first page again.
		for (int run = 0; run < 2; run++)
		{
			// Both passes make the same checks. A page counter kept across starts would make the
			// second pass show the wrong page.
			MainActivity activity = Screens.start();
			PullToRefreshListView list = today(activity);
			// A first page of eight deals fills 4 rows, which means two deals per row on this
			// screen.
			assertEquals(4, rows(list));
			// title, now price, struck original price, discount, compare
			assertEquals(List.of("Wireless earbuds #1 (today)", "¥28.0", "¥69.9", " 4.0折 ", "Compare"),
					texts(list).subList(0, 5));
			ImageView picture = firstDeal(list).findViewById(R.id.guang_item_img);
			// The test waits until the image loader has put a drawable on the first tile.
			waitUntil(() -> picture.getDrawable() != null);
			Screens.scrollToEnd(list);
			// The next page joins the shown list on the main thread, not the background one.
			Screens.runBackground();
			// runBackground fetched the next page, but its delivery to the list is still queued on
			// the main looper, so the list still has 4 rows.
			assertEquals(4, rows(list));
			waitUntil(() -> rows(list) == 8);
			// Row 4 is the first row of page two, so its first title is the second page's first
			// deal.
			assertEquals("Green tea #1 (today)", Screens.firstTitle(list, 4));
			// A pull while a scroll load waits: paging then goes on from the second page.
			Screens.scrollToEnd(list);
			list.getRefreshableView().setSelection(0);
			shadowOf(Looper.getMainLooper()).idle();
			// The pull comes while a scroll load may be pending. The list must drop back to the
			// first page's 4 rows, and the next scroll must bring page two again, not page three.
			Screens.pull(list, 400);
			waitUntil(() -> rows(list) == 4);
			Screens.scrollToEnd(list);
			waitUntil(() -> rows(list) == 8);
			assertEquals("Green tea #1 (today)", Screens.firstTitle(list, 4));
		}
	}

	/** Taps the category icon in the open home menu. */
	private static void pickCategory(MainActivity activity, int iconId)
	{
		// The menu must be visible after the icon tap and hidden once a category is picked.
		activity.findViewById(R.id.menu_icon).performClick();
		ViewGroup menu = activity.findViewById(R.id.menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		for (int row = 0; row < menu.getChildCount(); row++)
			for (int i = 0; i < ((ViewGroup) menu.getChildAt(row)).getChildCount(); i++)
			{
				ImageView icon = (ImageView) ((ViewGroup) menu.getChildAt(row)).getChildAt(i);
				// The icons have no ids, so each one is matched by the drawable resource it was
				// created from. Only the matching icon is tapped.
				if (shadowOf(icon.getDrawable()).getCreatedFromResId() == iconId) icon.performClick();
			}
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void categoryMenuReloadsTodayForThatCategoryAndTitlesTheTab()
	{
		MainActivity activity = Screens.start();
		PullToRefreshListView list = today(activity);
		TextView tab = activity.findViewById(R.id.home_btn_jkj);
		// These are the titles before the pick. Comparing them after runBackground shows the
		// category feed has not replaced them yet.
		List<String> all = deals(list);
		pickCategory(activity, R.drawable.cat_shuma);
		// The shown list changes on the main thread, not while the feed is read.
		Screens.runBackground();
		assertEquals(all, deals(list));
		// Once the main looper delivers, the list shows the digital category, including a second
		// deal that the unfiltered first page did not show.
		waitUntil(() -> texts(list).get(0).equals("Wireless earbuds #1 (today)")
				&& texts(list).contains("Power bank #2 (today)"));
		assertEquals("Today-Digital", tab.getText().toString());
		Screens.scrollToEnd(list);
		// After the scroll load the list settles at 5 rows, and the footer reports the end of the
		// feed.
		waitUntil(() -> rows(list) == 5);
		assertEquals("That's all", ((TextView) list.findViewById(R.id.footer_txt)).getText().toString());
		pickCategory(activity, R.drawable.cat_quanbu);
		// Picking All brings back the unfiltered first page of 4 rows and the plain tab title.
		waitUntil(() -> rows(list) == 4 && texts(list).contains("Summer dress #1 (today)"));
		assertEquals("Today", tab.getText().toString());
		// A category with fewer deals than a page, then one with none, shows only its own.
		pickCategory(activity, R.drawable.cat_meizhuang);
		waitUntil(() -> activity.findViewById(R.id.tod_loading).getVisibility() == View.GONE);
		// Three deals are fewer than a page, and only they are shown, with no titles left from
		// earlier categories.
		assertEquals(List.of("Face cream #1 (today)", "Lip balm #2 (today)", "Sheet masks #3 (today)"), deals(list));
		pickCategory(activity, R.drawable.cat_qita);
		waitUntil(() -> activity.findViewById(R.id.tod_loading).getVisibility() == View.GONE);
		// A category with no deals leaves the adapter with zero rows.
		assertEquals(0, rows(list));

		// A tap on the veil off the icons closes the menu.
		View menu = activity.findViewById(R.id.menu);
		activity.findViewById(R.id.menu_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		menu.getLocationInWindow(at);
		// The point is in window coordinates: getLocationInWindow gives the menu's top-left
		// corner, and half its width and all but 10 pixels of its height are added. The events go
		// through the decor view, so they are hit-tested as a real tap would be.
		float x = at[0] + menu.getWidth() / 2f, y = at[1] + menu.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		View window = activity.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(View.GONE, menu.getVisibility());
	}

	/** Titles of the deals in a bucket list, in order. */
	private static List<String> deals(PullToRefreshListView list)
	{
		List<String> titles = new ArrayList<>();
		for (int row = 0; row < rows(list); row++)
		{
			// getView is called with no convert view, so rows that are off screen are read too,
			// not just the children laid out.
			ViewGroup view = (ViewGroup) list.getRefreshableView().getAdapter().getView(row, null, list.getRefreshableView());
			for (int i = 0; i < view.getChildCount(); i++)
				if (view.getChildAt(i).getVisibility() == View.VISIBLE)
					titles.add(((TextView) view.getChildAt(i).findViewById(R.id.guang_item_txt)).getText().toString());
		}
		return titles;
	}

	@Test
	public void tomorrowPageLoadsTomorrowFeedAndTakesTheMenu()
	{
		MainActivity activity = Screens.start();
		activity.findViewById(R.id.home_btn_czg).performClick();
		// The tomorrow list has the same id as the today list, so it is found through tom_loading.
		PullToRefreshListView list = homeList(activity, R.id.tom_loading, R.id.prgv_njkj_item_view);
		waitUntil(() -> rows(list) == 4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.home_btn_czg_mark).getVisibility());
		Screens.scrollToEnd(list);
		// As on the today page, background work alone must not change the rows.
		Screens.runBackground();
		assertEquals(4, rows(list));
		waitUntil(() -> rows(list) == 8);
		list.getRefreshableView().setSelection(0);
		List<String> all = deals(list);
		pickCategory(activity, R.drawable.cat_nvzhuang);
		Screens.runBackground();
		assertEquals(all, deals(list));
		waitUntil(() -> texts(list).get(0).equals("Summer dress #1 (tomorrow)"));
		// Only the tomorrow tab takes the category name; the today tab below keeps its plain
		// title.
		assertEquals("Tomorrow-Women", ((TextView) activity.findViewById(R.id.home_btn_czg)).getText().toString());
		assertEquals("Today", ((TextView) activity.findViewById(R.id.home_btn_jkj)).getText().toString());
		pickCategory(activity, R.drawable.cat_nanzhuang);
		waitUntil(() -> activity.findViewById(R.id.tom_loading).getVisibility() == View.GONE);
		// The men's category has two deals, and only they are shown.
		assertEquals(List.of("Oxford shirt #1 (tomorrow)", "Chino trousers #2 (tomorrow)"), deals(list));
		pickCategory(activity, R.drawable.cat_peishi);
		waitUntil(() -> activity.findViewById(R.id.tom_loading).getVisibility() == View.GONE);
		// A category with no deals empties the tomorrow list.
		assertEquals(0, rows(list));
	}

	@Test
	public void brandsPageListsBrandsAndOpensBrandDetail()
	{
		MainActivity activity = Screens.start();
		activity.findViewById(R.id.home_btn_zpp).performClick();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.prgv_zpp_item_view);
		waitUntil(() -> rows(list) == 6);
		// The category menu icon is hidden on the brands page.
		assertEquals(View.GONE, activity.findViewById(R.id.menu_icon).getVisibility());
		// A brand row shows a headline and the discount, and here the discount has no padding
		// spaces.
		assertEquals(List.of("Northwind: up to 40% off", "3.5折"), texts(list).subList(0, 2));
		firstDeal(list).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Ac_pinpai_detail.class.getName(), next.getComponent().getClassName());
		// The name and cid extras carry the tapped brand to Ac_pinpai_detail.
		assertEquals("Northwind", next.getStringExtra("name"));
		assertEquals("b1", next.getStringExtra("cid"));
		Screens.scrollToEnd(list);
		Screens.runBackground();
		assertEquals(6, rows(list));
		// A scroll load adds one row to the first page's 6.
		waitUntil(() -> rows(list) == 7);
		// After a pull, paging shows each brand once.
		list.getRefreshableView().setSelection(0);
		waitUntil(() -> list.getRefreshableView().getFirstVisiblePosition() == 0);
		Screens.pull(list, 400);
		Screens.runBackground();
		// After the pull and the background work, the old 7 rows are still shown. The main looper
		// then delivers the fresh first page of 6, and the next scroll adds only the one remaining
		// row.
		assertEquals(7, rows(list));
		waitUntil(() -> activity.findViewById(R.id.zpp_loading).getVisibility() == View.GONE);
		assertEquals(6, rows(list));
		Screens.scrollToEnd(list);
		waitUntil(() -> rows(list) > 6);
		assertEquals(7, rows(list));

		// The brand rows' alphas stay on their own views.
		Ac_pinpai_detail brand = Robolectric.buildActivity(Ac_pinpai_detail.class, next).setup().get();
		assertEquals(255, brand.findViewById(R.id.guang_title).getBackground().getAlpha());
		activity.findViewById(R.id.home_btn_jkj).performClick();
		waitUntil(() -> activity.findViewById(R.id.tod_loading) != null && today(activity).getRefreshableView().getChildCount() > 0);
		assertEquals(255, firstDeal(today(activity)).findViewById(R.id.guang_item_zhe).getBackground().getAlpha());
		assertEquals(0, activity.findViewById(R.id.home_btn_jkj).getBackground().getAlpha());
	}

	@Test
	public void tappedDealOpensDetailWhoseBuyButtonOpensItemPage()
	{
		MainActivity activity = Screens.start();
		// With Click_param at "0", a tap on a deal opens GoodsDetailActivity, and its texts end
		// with the buy button.
		firstDeal(today(activity)).performClick();
		GoodsDetailActivity detail = Screens.follow(activity, GoodsDetailActivity.class);
		assertEquals(List.of("Wireless earbuds #1 (today)", "¥28.0", "¥69.9", "4.0折", "Free shipping", "Buy"),
				texts(detail.findViewById(android.R.id.content)));
		detail.findViewById(R.id.goods_buy).performClick();
		// The URL is tao_url, then the first today deal's item id 41001, then yijia_url.
		assertEquals(MainActivity.tao_url + "41001" + MainActivity.yijia_url,
				shadowOf(detail).getNextStartedActivity().getStringExtra("url"));

		// With Click_param at "1", a tap on a deal skips the detail screen and starts
		// TaobaoActivity with the same URL.
		MainActivity.Click_param = "1";
		firstDeal(today(activity)).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaobaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainActivity.tao_url + "41001" + MainActivity.yijia_url, next.getStringExtra("url"));
	}

	@Test
	public void compareButtonOpensItemPageThroughMainActivity()
	{
		MainActivity activity = Screens.start();
		// The compare view inside a tile starts TaobaoActivity directly from MainActivity,
		// whatever Click_param is.
		firstDeal(today(activity)).findViewById(R.id.guang_item_xs).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaobaoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MainActivity.tao_url + "41001" + MainActivity.yijia_url, next.getStringExtra("url"));
	}
}
