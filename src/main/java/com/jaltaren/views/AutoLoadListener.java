/*
 * Scroll listener that calls its callback each time the list stops scrolling with its last row
 * visible. It fires again on every such stop, so the callback must tolerate repeated calls while a
 * load is already running.
 */
package com.jaltaren.views;

import android.widget.AbsListView;

/**
 * Calls back when a list comes to rest showing its last row.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener
{
	public interface AutoLoadCallBack
	{
		void execute();
	}

	private final AutoLoadCallBack callback;

	public AutoLoadListener(AutoLoadCallBack callback)
	{
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The count check stops an empty list from firing, since then getCount() - 1 is -1 and the
		// last visible position can be -1 too.
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1)
			callback.execute();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
