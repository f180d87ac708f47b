/*
 * Shows the app's version name from JuSystem, which gives an empty string if the lookup fails, for
 * example before MainActivity has set JuSystem.context. The back button only finishes this
 * activity.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.util.JuSystem;
import com.rp.zxd.R;

/**
 * The app's name and version.
 */
public class Ac_about_detail extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about_detail);
		((TextView) findViewById(R.id.about_version)).setText(JuSystem.getAppVersionName());
		findViewById(R.id.btn_about_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Nothing is handed back to the caller; this screen just leaves the back stack.
				finish();
			}
		});
	}
}
