package com.jaltaren;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.jaltaren.kdyj.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command's host (mvn -q test -Pstart), not a test: starts MainActivity under
 * Robolectric against the stub backend and prints what the screen shows, top to bottom. The
 * screen is tall enough for the first page of today's deals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class StartApp
{
	@Test
	public void start()
	{
		MainActivity activity = Screens.start();
		List<TextView> shown = new ArrayList<>();
		for (TextView v : Screens.textViews(activity.getWindow().getDecorView()))
			if (v.getGlobalVisibleRect(new Rect())) shown.add(v);
		shown.sort(Comparator.comparingInt((TextView v) -> screen(v)[1]).thenComparingInt(v -> screen(v)[0]));
		int top = Integer.MIN_VALUE;
		StringBuilder line = new StringBuilder();
		for (TextView v : shown)
		{
			if (screen(v)[1] != top && line.length() > 0)
			{
				System.out.println(line);
				line.setLength(0);
			}
			top = screen(v)[1];
			line.append(line.length() > 0 ? " | " : "").append(v.getText());
		}
		System.out.println(line);
	}

	private static int[] screen(View v)
	{
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		return xy;
	}
}
