/*
 * Behaves exactly as a ScrollView; it only supplies the constructor used when it is inflated from
 * a layout.
 */
package com.jaltaren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView
{
	public LazyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
