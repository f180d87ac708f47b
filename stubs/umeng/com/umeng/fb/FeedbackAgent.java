// Stand-in for the Umeng feedback SDK (it can't be had here): opens a plain feedback form that
// sends nowhere.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class FeedbackAgent
{
	private final Context context;

	public FeedbackAgent(Context context)
	{
		this.context = context;
	}

	public void startFeedbackActivity()
	{
		EditText text = new EditText(context);
		text.setHint("Feedback");
		new AlertDialog.Builder(context).setTitle("Feedback").setView(text)
				.setPositiveButton("Send", null).setNegativeButton("Cancel", null).show();
	}
}
