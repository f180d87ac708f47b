/*
 * Lays out a text header above a view made by the subclass. The header starts at zero height.
 * Touches are intercepted only for a downward drag past the touch slop while the subclass reports
 * it is at its top. The header then grows with the drag. On release at or past headerHeight, the
 * view enters the refreshing state and calls the listener once. Later pulls are ignored until
 * onRefreshComplete().
 */
package com.jaltaren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rp.zxd.R;

/**
 * A header above a refreshable view. Pulling the view down from its top past the header's
 * height and letting go calls onRefresh() once; the header then says it is loading until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	/** A pull stretches the header by half the finger's travel. */
	private static final float FRICTION = 2f;

	private final TextView header;
	/**
	 * 60 dp in pixels. This is both the pull needed to trigger a refresh and the header height
	 * held while refreshing.
	 */
	private final int headerHeight;
	private final int touchSlop;
	private final T refreshableView;
	private OnRefreshListener onRefreshListener;
	/**
	 * Set on a triggering release and cleared only by onRefreshComplete; while true, every touch
	 * is ignored.
	 */
	private boolean refreshing = false;
	/**
	 * Written on each down by either touch method, so a drag measured in onTouchEvent still starts
	 * from the original down point after an intercept.
	 */
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Zero height keeps the header hidden until a pull stretches it.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Called from this constructor, before the subclass's own field initializers run, so the
		// subclass's implementation must not rely on its fields.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its very top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView()
	{
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		onRefreshListener = listener;
	}

	public void onRefreshComplete()
	{
		refreshing = false;
		// Without this call, refreshing stays true and no later pull is accepted.
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) startY = event.getY();
		// Takes over only on a move that goes downward by more than the slop, while idle and at
		// the top. Taps, upward drags and scrolls in the middle stay with the child.
		return event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
				&& event.getY() - startY > touchSlop && isReadyForPull();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (refreshing) return false;
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			// Claims the gesture only when nothing below took the down and the view is at its top.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// FRICTION halves the travel: a 150 px drag gives a 75 px header. At density 1 that
			// passes the 60 px threshold and the text changes to the release prompt. Dragging
			// above the start point clamps the height to 0.
			setHeaderHeight((int) Math.max(0, (event.getY() - startY) / FRICTION));
			header.setText(header.getLayoutParams().height >= headerHeight ? R.string.ptr_release : R.string.ptr_pull);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel is handled like a lift, so a pull that had already passed the threshold
			// still refreshes.
			if (header.getLayoutParams().height >= headerHeight)
			{
				refreshing = true;
				// Snaps the header to exactly headerHeight while loading, whatever the pull
				// reached.
				setHeaderHeight(headerHeight);
				header.setText(R.string.loading);
				if (onRefreshListener != null) onRefreshListener.onRefresh();
			}
			else setHeaderHeight(0);
			return true;
		}
		return false;
	}

	private void setHeaderHeight(int height)
	{
		// Changes the existing layout params in place, so the header must already be added;
		// requestLayout applies the new height.
		header.getLayoutParams().height = height;
		header.requestLayout();
	}
}
