package com.jaltaren.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list adapter whose rows hold bucketSize elements side by side. Subclasses make each
 * element's view; a recycled element view comes back to them as convertView.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter
{
	private Activity ctx;
	private List<T> elements;
	private int bucketSize;

	public BucketListAdapter(Activity ctx, List<T> elements, Integer bucketSize)
	{
		this.ctx = ctx;
		this.elements = elements;
		this.bucketSize = bucketSize;
	}

	/**
	 * Puts as many elements in a row as fit the screen at minElementWidthDip each, at least one.
	 */
	public void enableAutoMeasure(float minElementWidthDip)
	{
		float screenWidthDip = ctx.getResources().getDisplayMetrics().widthPixels
				/ ctx.getResources().getDisplayMetrics().density;
		bucketSize = Math.max(1, (int) (screenWidthDip / minElementWidthDip));
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return (elements.size() + bucketSize - 1) / bucketSize;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout row = (LinearLayout) convertView;
		if (row == null)
		{
			row = new LinearLayout(ctx);
			row.setOrientation(LinearLayout.HORIZONTAL);
		}
		row.setWeightSum(bucketSize);
		while (row.getChildCount() > bucketSize)
			row.removeViewAt(row.getChildCount() - 1);
		for (int i = 0; i < bucketSize; i++)
		{
			int index = position * bucketSize + i;
			View old = i < row.getChildCount() ? row.getChildAt(i) : null;
			if (index >= elements.size())
			{
				// A short last row keeps its slots' widths but shows nothing in them.
				if (old != null) old.setVisibility(View.INVISIBLE);
				continue;
			}
			View element = getBucketElement(index, elements.get(index), old);
			element.setVisibility(View.VISIBLE);
			if (element != old)
			{
				if (old != null) row.removeViewAt(i);
				row.addView(element, i, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return row;
	}

	protected abstract View getBucketElement(int position, T element, View convertView);
}
