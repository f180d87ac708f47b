/*
 * Offers static helpers for network state, HTTP text download, pixel to dip conversion, app
 * version and device id. They all read the static context, so MainActivity.onCreate must set it
 * before any call. The version and device-id lookups catch every exception, as does the download,
 * and return an empty string. The network check and the dip conversion do not catch, so they throw
 * on a null context.
 */
package com.jaltaren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Device, network and screen helpers. MainActivity sets context before any of them is used.
 */
public class JuSystem
{
	/**
	 * The application context, set once by MainActivity.onCreate and shared by every helper here.
	 */
	public static Context context;

	public static boolean isNetworkConnected()
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which the next line reports as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GETs url and returns the body as UTF-8 text, or "" on any failure (never null).
	 */
	public static String GetDataFromUrl(String url)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is ten seconds: one for connecting and one for each wait on a read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body in 4 KB chunks until read() returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			in.close();
			conn.disconnect();
			// Decodes as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e)
		{
			// Any failure ends here, including a bad URL, a timeout or an error status that makes
			// getInputStream throw. A caller cannot tell a failure from an empty body.
			return "";
		}
	}

	public static int PixelsToDip(int px)
	{
		// Truncates toward zero: 301 px at density 1.5 gives 200.67, returned as 200.
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}

	public static String getAppVersionName()
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e)
		{
			return "";
		}
	}

	public static String getImei()
	{
		try
		{
			// Any exception, such as a missing phone permission, yields "". getDeviceId itself may
			// still return null without throwing.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * An instance method, unlike the others, though it too reads only the static context.
	 */
	public int getScreen_height()
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreen_width()
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
