/*
 * Checks that JuReceiver posts a notification only for broadcasts whose isopen extra is "1". A
 * broadcast with "0" or with no extra posts nothing. Two broadcasts with "1" leave one
 * notification, and its title, text and tap target are checked.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jaltaren.kdyj.JuReceiver;
import com.jaltaren.kdyj.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JuReceiverTest
{
	@Test
	public void reminderPostsOneNotificationOnlyWhenIsopenIsOne()
	{
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(new Intent(app, JuReceiver.class).putExtra("isopen", "0"));
		app.sendBroadcast(new Intent(app, JuReceiver.class));
		// sendBroadcast delivers through the main looper, so the looper is idled before
		// notifications are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());

		app.sendBroadcast(new Intent(app, JuReceiver.class).putExtra("isopen", "1"));
		app.sendBroadcast(new Intent(app, JuReceiver.class).putExtra("isopen", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		// Two "1" broadcasts still leave only one posted notification.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Daily Deals", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Daily Deals: today's new deals are in.",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping the notification opens MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
