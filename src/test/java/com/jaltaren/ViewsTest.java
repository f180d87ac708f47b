/*
 * Checks three building blocks of the list screens on a plain Activity. BucketListAdapter packs
 * elements into rows whose width depends on screen width. PullToRefreshListView refreshes only
 * when a pull goes past its header, and not again until onRefreshComplete. RlineRelativeLayout
 * draws a single vertical line at its margin in its own colour and stroke. The pull test reuses
 * Screens.pull, and the line test records drawLine calls on a Canvas subclass.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltaren.adapter.BucketListAdapter;
import com.jaltaren.views.PullToRefreshListView;
import com.jaltaren.views.RlineRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the list screens rest on: rows per bucket, the pull gesture, the topic line. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void bucketRowsFollowScreenWidthAndLeaveShortLastRow()
	{
		List<String> elements = new ArrayList<>(List.of("a", "b", "c", "d", "e"));
		// The adapter starts with a bucket size equal to the element count, so all five elements
		// fit in one row.
		BucketListAdapter<String> adapter = new BucketListAdapter<String>(activity, elements, elements.size())
		{
			@Override
			protected View getBucketElement(int position, String element, View convertView)
			{
				TextView view = convertView == null ? new TextView(activity) : (TextView) convertView;
				view.setText(element);
				return view;
			}
		};
		assertEquals(1, adapter.getCount());
		float screenDip = activity.getResources().getDisplayMetrics().widthPixels
				/ activity.getResources().getDisplayMetrics().density;
		// An element width of half the screen in dp leaves two per row, so five elements make rows
		// of 2, 2 and 1.
		adapter.enableAutoMeasure(screenDip / 2);
		assertEquals(3, adapter.getCount());
		ViewGroup last = (ViewGroup) adapter.getView(2, null, null);
		assertEquals("e", ((TextView) last.getChildAt(0)).getText().toString());
		// The recycled full row keeps two slots, the second now empty.
		ViewGroup recycled = (ViewGroup) adapter.getView(2, adapter.getView(0, null, null), null);
		assertEquals("e", ((TextView) recycled.getChildAt(0)).getText().toString());
		assertEquals(View.INVISIBLE, recycled.getChildAt(1).getVisibility());
		elements.add("f");
		// The adapter reads the list it was given, so with six elements at two per row there are
		// still 3 rows.
		assertEquals(3, adapter.getCount());
		adapter.enableAutoMeasure(screenDip);
		// An element width of the full screen leaves one per row, so six elements make six rows.
		assertEquals(6, adapter.getCount());
	}

	@Test
	public void onlyAPullPastTheHeaderRefreshesAndOnlyOnceUntilComplete()
	{
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		int[] refreshes = { 0 };
		list.setOnRefreshListener(() -> refreshes[0]++);
		// The header is 60 dp. A pull of exactly that distance does not refresh, and a pull of
		// three times it does.
		float header = 60 * activity.getResources().getDisplayMetrics().density;
		Screens.pull(list, header);
		assertEquals(0, refreshes[0]);
		Screens.pull(list, header * 3);
		assertEquals(1, refreshes[0]);
		// A second long pull before onRefreshComplete does not call the listener again.
		Screens.pull(list, header * 3);
		assertEquals(1, refreshes[0]);
		list.onRefreshComplete();
		Screens.pull(list, header * 3);
		assertEquals(2, refreshes[0]);
	}

	@Test
	public void topicRowDrawsItsLineAtTheMarginInItsColour()
	{
		RlineRelativeLayout row = new RlineRelativeLayout(activity, null);
		row.addView(new TextView(activity));
		row.setColorString("#FF6699");
		row.setLineMarginLeft(24);
		row.setStrokeWidth(3);
		row.layout(0, 0, 200, 80);
		List<String> lines = new ArrayList<>();
		row.draw(new Canvas()
		{
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
			{
				lines.add(startX + "," + startY + "-" + stopX + "," + stopY + " #"
						+ Integer.toHexString(paint.getColor()) + " " + paint.getStrokeWidth());
			}
		});
		// The line runs down from top 0 to the row's height of 80 at x 24, drawn in the given
		// colour with full alpha and the 3-pixel stroke.
		assertEquals(List.of("24.0,0.0-24.0,80.0 #ffff6699 3.0"), lines);
	}
}
