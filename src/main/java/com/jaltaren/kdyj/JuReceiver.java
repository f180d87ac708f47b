/*
 * Receives a broadcast and, when its "isopen" extra is "1", posts a notification titled with the
 * app name whose tap opens MainActivity.
 */
package com.jaltaren.kdyj;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rp.zxd.R;

import java.util.Calendar;

public class JuReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String isopen=intent.getStringExtra("isopen");
		// Comparing with "1".equals also covers a missing extra, which is null and simply posts
		// nothing.
		if("1".equals(isopen))
		showNoti(context);
	}

	/**
	 * Builds the notification with the app name as ticker and title, and with the receivercont
	 * text appended to the app name as the message. It plays the default sound and disappears once
	 * tapped. It is always posted under id 0, so a newer one replaces the one still showing.
	 */
	private void showNoti(Context context)
	{
		NotificationManager notificationManager=(NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification=new Notification();
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notification.icon=R.drawable.icon;
		notification.tickerText=context.getResources().getString(R.string.app_name);
		String title=context.getResources().getString(R.string.app_name);
		String Message=title
				+ context.getResources().getString(R.string.receivercont);
		notification.defaults=Notification.DEFAULT_SOUND;
		notification.audioStreamType=Notification.STREAM_DEFAULT;
		Intent i=new Intent(context,MainActivity.class);
		// FLAG_ONE_SHOT lets this pending intent open MainActivity only once.
		PendingIntent pi=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(context,title,Message,pi);
		notificationManager.notify(0,notification);
	}

	private void SetAlarm(Context context,String isopen)
	{
		AlarmManager am=(AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY,12);
		calendar.set(Calendar.MINUTE,15);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		long now=System.currentTimeMillis();
		long nextime=calendar.getTimeInMillis();
		if(now>nextime) nextime+=AlarmManager.INTERVAL_DAY;
		Intent aIntent=new Intent(context,JuReceiver.class);
		aIntent.putExtra("isopen",isopen);
		PendingIntent pi=PendingIntent.getBroadcast(context,0,aIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()
				+ (nextime - now),pi);
	}

}
