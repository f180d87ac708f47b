// Stand-in for the Umeng update SDK (it can't be had here): there is no update server, so a
// check reports "no update" (1), or "no wifi" (2) when only-wifi is set and the network isn't wifi.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent
{
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi)
	{
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup)
	{
	}

	public static void setUpdateListener(UmengUpdateListener listener)
	{
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener)
	{
	}

	public static void forceUpdate(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		if (updateListener != null) updateListener.onUpdateReturned(updateOnlyWifi && !wifi ? 2 : 1, null);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response)
	{
		new AlertDialog.Builder(context).setTitle(response.version).setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
