package com.jaltaren.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A menu of icons, in rows of COLUMNS. onClick() opens it when hidden and closes it when shown;
 * tapping an icon closes it and reports the icon's item id.
 */
public class SatelliteMenu extends LinearLayout
{
	public interface SateliteClickedListener
	{
		void eventOccured(int id);
	}

	private static final int COLUMNS = 4;
	private SateliteClickedListener listener;

	public SatelliteMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addItems(List<SatelliteMenuItem> items)
	{
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int i = 0; i < items.size(); i++)
		{
			if (i % COLUMNS == 0)
			{
				row = new LinearLayout(getContext());
				addView(row);
			}
			final SatelliteMenuItem item = items.get(i);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(item.getImgResourceId());
			icon.setContentDescription(item.getName());
			icon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setVisibility(GONE);
					if (listener != null) listener.eventOccured(item.getId());
				}
			});
			row.addView(icon, new LayoutParams(size, size));
		}
	}

	public void setOnItemClickedListener(SateliteClickedListener listener)
	{
		this.listener = listener;
	}

	public void onClick()
	{
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	/**
	 * Once a tap's down has closed the menu, the rest of that tap stops here, so a touch
	 * listener that calls onClick() on each event closes it once.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		return getVisibility() != VISIBLE || super.dispatchTouchEvent(event);
	}
}
