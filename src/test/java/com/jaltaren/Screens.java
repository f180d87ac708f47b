package com.jaltaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.views.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.zxd.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the screen tests: starting the app, waiting for feeds, gestures, reading screens. */
public class Screens
{
	/**
	 * Feeds load in AsyncTasks; waitUntil runs them in turn with the main looper, so no list
	 * changes while the main thread lays it out.
	 */
	private static PausedExecutorService background;

	/** MainActivity as the launcher builds it, not yet created. */
	public static ActivityController<MainActivity> launch()
	{
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		// The image loader is one per JVM; each test's app is to init its own.
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
		return Robolectric.buildActivity(MainActivity.class);
	}

	/** MainActivity started, once the first home list is on screen. */
	public static MainActivity start()
	{
		MainActivity activity = launch().setup().get();
		waitUntil(() -> activity.findViewById(R.id.main_loading).getVisibility() == View.GONE);
		return activity;
	}

	/** Taps a tab of the bottom bar. */
	public static void openTab(MainActivity activity, int tabId)
	{
		activity.findViewById(tabId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs feed loads and the main looper until cond holds. */
	public static void waitUntil(BooleanSupplier cond)
	{
		long end = System.currentTimeMillis() + 15000;
		while (true)
		{
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			SystemClock.sleep(20);
		}
	}

	/** Runs the queued feed loads' background work only; what they do on the main thread waits. */
	public static void runBackground()
	{
		background.runAll();
	}

	/** Runs steps while the backend can't be reached. */
	public static void withBackendDown(Runnable steps) throws IOException
	{
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0))
		{
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try
		{
			steps.run();
		} finally
		{
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The list of the home page whose loading bar has id loadingId. */
	public static PullToRefreshListView homeList(Activity activity, int loadingId, int listId)
	{
		View page = (View) activity.findViewById(loadingId).getParent();
		return (PullToRefreshListView) page.findViewById(listId);
	}

	/** Rows of a bucket list, footer left out. */
	public static int rows(PullToRefreshListView list)
	{
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
	}

	/** Title of the first deal in a row of a bucket list, shown or not. */
	public static String firstTitle(PullToRefreshListView list, int row)
	{
		ViewGroup view = (ViewGroup) list.getRefreshableView().getAdapter().getView(row, null, list.getRefreshableView());
		return ((TextView) view.getChildAt(0).findViewById(R.id.guang_item_txt)).getText().toString();
	}

	/** Scrolls to the last row and lets the list come to rest there. */
	public static void scrollToEnd(PullToRefreshListView list)
	{
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(lv, "mOnScrollListener");
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger that pulls the list down by distance pixels and lets go. */
	public static void pull(View list, float distance)
	{
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (int step = 1; step <= 4; step++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 50,
					50 + distance * step / 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50 + distance, 0));
	}

	/** Texts of the shown TextViews below root, in tree order. */
	public static List<String> texts(View root)
	{
		List<String> out = new ArrayList<>();
		for (TextView v : textViews(root))
			out.add(v.getText().toString());
		return out;
	}

	/** The shown TextViews below root that hold text, in tree order. */
	public static List<TextView> textViews(View root)
	{
		List<TextView> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<TextView> out)
	{
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The activity that from last asked to start, started. */
	public static <T extends Activity> T follow(Activity from, Class<T> type)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
