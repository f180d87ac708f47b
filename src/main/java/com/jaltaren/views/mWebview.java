package com.jaltaren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the in-app browser; the shop pages it opens need JavaScript.
 */
public class mWebview extends WebView
{
	public mWebview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
