/*
 * Draws one vertical line over the full height of the layout, at lineMarginLeft pixels, before the
 * children so they paint over it. Color and width come from the setters. Until they are called,
 * the Paint draws black with a stroke width of zero, which Android draws as a one-pixel hairline.
 */
package com.jaltaren.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a vertical line behind its children, lineMarginLeft pixels from
 * its left edge.
 */
public class RlineRelativeLayout extends RelativeLayout
{
	private final Paint paint = new Paint();
	private float lineMarginLeft;

	public RlineRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setColorString(String color)
	{
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
		// color must be a form such as "#RRGGBB".
		paint.setColor(Color.parseColor(color));
	}

	public void setLineMarginLeft(float lineMarginLeft)
	{
		this.lineMarginLeft = lineMarginLeft;
	}

	public void setStrokeWidth(float width)
	{
		paint.setStrokeWidth(width);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Uses the current height on every draw, so the line follows resizes without extra calls.
		canvas.drawLine(lineMarginLeft, 0, lineMarginLeft, getHeight(), paint);
		super.dispatchDraw(canvas);
	}
}
