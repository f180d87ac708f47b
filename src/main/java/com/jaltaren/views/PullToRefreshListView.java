/*
 * Supplies a plain ListView as the refreshable view, with a top test that allows a pull only when
 * the list is scrolled fully up. It forwards scroll listeners to that list, which lets an
 * AutoLoadListener be attached.
 */
package com.jaltaren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs)
	{
		// The layout attributes are not passed on, so XML settings apply to the wrapper, not the
		// list.
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull()
	{
		ListView list = getRefreshableView();
		// At top means position 0 is first and its top edge is not above the padding. An empty
		// list counts as at top, so it can still be pulled.
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		getRefreshableView().setOnScrollListener(listener);
	}
}
