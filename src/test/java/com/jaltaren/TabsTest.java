/*
 * Covers the bottom bar's preview, brand and topics tabs, and how they behave when the backend or
 * network is gone. Tabs are opened with Screens.openTab, which taps and idles the main looper.
 * Lists are read through Screens.rows and texts, and results are awaited with waitUntil.
 * runBackground runs the feed fetch alone so a test can assert the shown list has not changed yet.
 * The last test reaches each list twice: first inside withBackendDown, where the HTTP proxy port
 * points at a closed socket, then with the shadow ConnectivityManager reporting no active network.
 */
package com.jaltaren;

import static com.jaltaren.Screens.rows;
import static com.jaltaren.Screens.texts;
import static com.jaltaren.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.jaltaren.kdyj.Ac_zt_detail;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.views.PullToRefreshListView;
import com.rp.zxd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The preview, brand and topics tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest
{
	@Test
	public void previewTabPagesByFourAndTapSaysComingSoon()
	{
		MainActivity activity = Screens.start();
		Screens.openTab(activity, R.id.tab_czg);
		PullToRefreshListView list = activity.findViewById(R.id.prgv_czg_view);
		// A first page of four deals fills 2 rows, so two deals per row.
		waitUntil(() -> rows(list) == 2);
		// The preview list pads the discount with spaces, like the home lists.
		assertEquals(List.of("Wireless earbuds #1 (preview)", "¥12.0", "¥29.9", " 4.0折 ", "Compare"),
				texts(list).subList(0, 5));
		View first = ((ViewGroup) list.getRefreshableView().getChildAt(0)).getChildAt(0);
		// A tap on a preview deal only shows the jqqd toast. The compare button still starts an
		// item page, built with item id 43001.
		first.performClick();
		assertEquals(activity.getString(R.string.jqqd), ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.guang_item_xs).performClick();
		assertEquals(MainActivity.tao_url + "43001" + MainActivity.yijia_url,
				shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
		Screens.scrollToEnd(list);
		Screens.runBackground();
		// The next page has been fetched but not yet delivered on the main thread, so the list
		// still has 2 rows.
		assertEquals(2, rows(list));
		waitUntil(() -> rows(list) == 4);
		// Row 2 is the first row of page two.
		assertEquals("Baby wipes #1 (preview)", Screens.firstTitle(list, 2));

		// A pull while a scroll load waits: the shown list changes only on the main thread, and
		// paging then goes on from the second page.
		Screens.scrollToEnd(list);
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.pull(list, 400);
		Screens.runBackground();
		// After the pull and the background work, the 4 rows stay until the main looper delivers
		// the fresh first page of 2 rows.
		assertEquals(4, rows(list));
		waitUntil(() -> rows(list) == 2);
		Screens.scrollToEnd(list);
		waitUntil(() -> rows(list) > 2);
		assertEquals("Baby wipes #1 (preview)", Screens.firstTitle(list, 2));

		// A second start in the same process pages from the first page again.
		MainActivity again = Screens.start();
		Screens.openTab(again, R.id.tab_czg);
		PullToRefreshListView list2 = again.findViewById(R.id.prgv_czg_view);
		waitUntil(() -> rows(list2) == 2);
		Screens.scrollToEnd(list2);
		waitUntil(() -> rows(list2) == 4);
	}

	@Test
	public void brandTabShowsFirstSixBrands()
	{
		MainActivity activity = Screens.start();
		Screens.openTab(activity, R.id.tab_pp);
		PullToRefreshListView list = activity.findViewById(R.id.prgv_pp_view);
		waitUntil(() -> rows(list) == 6);
		// A brand row shows the brand name and the padded discount.
		assertEquals(List.of("Northwind", " 3.5折 "), texts(list).subList(0, 2));
		// A pull loads the brands again and then ends.
		View loading = activity.findViewById(R.id.loading);
		Screens.pull(list, 400);
		// The loading bar shows as soon as the pull is released, before any feed work runs.
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals(6, rows(list));
		// Child 0 of the pull list is its header, and a height of 0 means the refresh finished.
		assertEquals(0, list.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void topicsTabListsTopicsAndOpensOne()
	{
		MainActivity activity = Screens.start();
		Screens.openTab(activity, R.id.tab_zhuanti);
		ListView list = activity.findViewById(R.id.lv_zhuti);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_bar).getVisibility());
		// Each topic row shows a date, a title and a subtitle.
		assertEquals(List.of("2026-09-01", "Back to school", "Bags, pens and lunch boxes"),
				texts(list.getChildAt(0)));
		// Position 1 is the second topic. Its detail screen shows its title and loads its URL in
		// the WebView.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Ac_zt_detail detail = Screens.follow(activity, Ac_zt_detail.class);
		assertTrue(texts(detail.findViewById(android.R.id.content)).contains("Winter warmers"));
		assertEquals("http://topics.example/2", shadowOf((WebView) detail.findViewById(R.id.zt_web)).getLastLoadedUrl());

		// A new view of the same tab loads the topics again and shows each once.
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment topics = fragments.findFragmentById(R.id.main_content);
		// Detaching and attaching the fragment rebuilds its view. The reload must leave 3 topics,
		// not the earlier ones plus 3 more.
		fragments.beginTransaction().detach(topics).commit();
		shadowOf(Looper.getMainLooper()).idle();
		fragments.beginTransaction().attach(topics).commit();
		waitUntil(() -> activity.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
		assertEquals(3, ((ListView) activity.findViewById(R.id.lv_zhuti)).getAdapter().getCount());
	}

	@Test
	public void backendDownKeepsShownListsAndHidesLoadingBars() throws Exception
	{
		MainActivity activity = Screens.start();
		PullToRefreshListView today = Screens.homeList(activity, R.id.tod_loading, R.id.prgv_njkj_item_view);
		Screens.withBackendDown(() -> {
			View loading = activity.findViewById(R.id.tod_loading);
			// With the backend down, the pull still shows then hides the loading bar, and the 4
			// rows already shown stay.
			Screens.pull(today, 400);
			assertEquals(View.VISIBLE, loading.getVisibility());
			waitUntil(() -> loading.getVisibility() == View.GONE);
			assertEquals(4, rows(today));

			Screens.openTab(activity, R.id.tab_zhuanti);
			ListView topics = activity.findViewById(R.id.lv_zhuti);
			waitUntil(() -> topics.getAdapter() != null);
			assertEquals(View.GONE, activity.findViewById(R.id.loading_bar).getVisibility());
			// The topics list gets an adapter, but it is empty, and its loading bar is hidden.
			assertEquals(0, topics.getAdapter().getCount());
		});

		// With no network, a pull loads nothing and its header goes away at once.
		Screens.openTab(activity, R.id.tab_czg);
		// Both tabs are opened so their lists exist and hold rows before the network is removed.
		Screens.openTab(activity, R.id.tab_pp);
		PullToRefreshListView preview = activity.findViewById(R.id.prgv_czg_view);
		PullToRefreshListView brands = activity.findViewById(R.id.prgv_pp_view);
		waitUntil(() -> rows(preview) > 0 && rows(brands) > 0);
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The active network info is null from here on. Each pull must then set its header height
		// back to 0 straight away, with no waiting.
		shadowOf(network).setActiveNetworkInfo(null);
		for (PullToRefreshListView list : List.of(today, preview, brands))
		{
			Screens.pull(list, 400);
			assertEquals(0, list.getChildAt(0).getLayoutParams().height);
		}
	}
}
