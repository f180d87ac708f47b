/*
 * Shows one topic. The starting intent carries the title in "zt_title" and the page address in
 * "zt_url"; the address is loaded into the layout's JavaScript-enabled mWebview. The back button
 * finishes the activity.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.views.mWebview;
import com.rp.zxd.R;

/**
 * One topic: its title, and its page ("zt_url") in a web view.
 */
public class Ac_zt_detail extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_zt_detail);
		((TextView) findViewById(R.id.zt_title)).setText(getIntent().getStringExtra("zt_title"));
		((mWebview) findViewById(R.id.zt_web)).loadUrl(getIntent().getStringExtra("zt_url"));
		// Back finishes the screen at once; the web view's own page history is not stepped through
		// first.
		findViewById(R.id.btn_zt_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
