/*
 * Shows a web page, given as the "url" extra, in a WebView with back, forward, refresh and exit
 * buttons. Links with http or https stay in the view. Other schemes and downloads are handed to
 * other apps through ACTION_VIEW. A page error blanks the view and shows a warning dialog. The
 * static failingurl remembers the failed address, so loading it again clears the view and warns
 * once more. Every progress callback resets the back and forward icons to match the history.
 */
package com.jaltaren.kdyj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltaren.util.JuSystem;
import com.jaltaren.views.mWebview;
import com.rp.zxd.R;

public class TaobaoActivity extends Activity
{
	private mWebview tao_web;
	private String url;
	private String numid;
	public String Imei;
	public CookieManager cookieManager;
	public static String cookieStr = "";
	public int Screen_height;
	public int Screen_width;
	public String AppVersion;
	private String mDeviceID;
	public static final int dialog_exit = 2;
	public static final int dialog_exit_no_work = 4;

	private boolean isremain = false;
	private static final int dialog_loding = 1;
	private static final int dialog_warn = 3;
	private static final int dialog_like_edit = 5;

	/**
	 * One animation, shared by all four buttons, grows a pressed button from nothing to full size
	 * around its centre in 300 ms, with an overshoot.
	 */
	private ScaleAnimation scale;
	private ImageView web_back, web_forward, web_refresh, web_exit;
	/**
	 * Static, so a failed address is kept across instances of this screen until onPageStarted sees
	 * it again and clears it.
	 */
	private static String failingurl = "";
	private ProgressBar loading;
	private String isnoti = "false";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_layout);
		loading = (ProgressBar) findViewById(R.id.loading);
		scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());
		Intent i = getIntent();
		url = i.getStringExtra("url");
		numid = i.getStringExtra("numid");
		isnoti = i.getStringExtra("isnoti");
		tao_web = (mWebview) findViewById(R.id.tao_web);	
		// With no url extra, nothing is loaded and the view stays empty.
		if (url != null && !url.equals(""))
		{
			tao_web.loadUrl(url);
		}
		tao_web.setDownloadListener(new DownloadListener()
		{

			// Downloads are passed to another app through ACTION_VIEW. With no app for them,
			// the page stays as it is.
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength)
			{
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				// With no component set, the system picks the app that handles the address.
				i.setComponent(null);
				try
				{
					startActivity(i);
				} catch (Exception e)
				{
				}
			}
		});
		tao_web.setWebViewClient(new WebViewClient()
		{

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl)
			{
				// Remembering the failing address lets onPageStarted recognise a reload of that
				// same page.
				failingurl = failingUrl;
				// Replaces the browser's error page with empty content before the warning dialog
				// appears.
				view.loadData("", "", "");
				showDialog(dialog_warn);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url)
			{

				loading.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				loading.setVisibility(View.VISIBLE);
				// A reload of the page that last failed clears the view and warns again;
				// failingurl is then reset so this happens only once for each error.
				if (url.equals(failingurl))
				{
					view.clearView();
					failingurl = "";
					showDialog(dialog_warn);
				}
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Uri uri = Uri.parse(url);
				// Returning true below means the WebView never navigates on its own, so web
				// addresses are loaded here explicitly with loadUrl.
				if (uri.getScheme().equals("http")
						|| uri.getScheme().equals("https"))
				{
					view.loadUrl(url);
				}
				else
				{
					// Non-web schemes are handed to another app
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addCategory(Intent.CATEGORY_BROWSABLE);
					it.setComponent(null);
					try
					{
						startActivity(it);
						// This screen closes only if another app accepted the link; if none did,
						// the exception is swallowed and the page stays.
						finish();
					} catch (Exception e)
					{
					}
				}
				return true;
			}
		});
		tao_web.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Runs on each progress step, so after any navigation the icons show whether back
				// and forward are possible.
				if (view.canGoBack())
					web_back.setImageResource(R.drawable.wv_back);
				else
					web_back.setImageResource(R.drawable.wv_back_dis);
				if (view.canGoForward())
					web_forward.setImageResource(R.drawable.wv_forward);
				else
					web_forward.setImageResource(R.drawable.wv_forward_dis);
				super.onProgressChanged(view, newProgress);
			}

		});
		web_refresh = (ImageView) findViewById(R.id.web_refresh);
		web_refresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(scale);
				tao_web.reload();
			}
		});
		web_exit = (ImageView) findViewById(R.id.web_exit);
		web_forward = (ImageView) findViewById(R.id.web_forward);
		web_back = (ImageView) findViewById(R.id.web_back);
		web_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				v.startAnimation(scale);
				if (tao_web.canGoBack()) tao_web.goBack();
			}
		});
		web_forward.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				v.startAnimation(scale);
				if (tao_web.canGoForward()) tao_web.goForward();
			}
		});
		web_exit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				v.startAnimation(scale);
				// Both branches finish the screen, whatever the isnoti extra holds.
				if (isnoti != null && !isnoti.equals("false"))
				{
					finish();
				}
				else
				{
					finish();
				}

			}
		});
	}

	private void initCookieSet()
	{
		SharedPreferences settingSharedPreferences = getSharedPreferences(
				"Cookie", MODE_PRIVATE);
		SharedPreferences.Editor editor = settingSharedPreferences.edit();
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (settingSharedPreferences.getString("cookieStr", "").equals(""))
		{
			AppVersion = JuSystem.getAppVersionName();
			Imei = JuSystem.getImei();
			mDeviceID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			Screen_height = new JuSystem().getScreen_height();
			Screen_width = new JuSystem().getScreen_width();
			cookieStr = "appCookie=channel_"+getResources().getString(R.string.channel)+" version_"+AppVersion+" dtoken_" + mDeviceID + " oid_"
					+ Imei + " height_" + Screen_height + " width_"
					+ Screen_width;
			editor.putString("cookieStr", cookieStr);
			editor.commit();
		}
		else
		{
			cookieStr = settingSharedPreferences.getString("cookieStr", "");
		}
	}

	public void setCookie(String url)
	{
		cookieManager.setCookie(url, cookieStr);
		CookieSyncManager.getInstance().sync();
	}

	private void Loadurl(final String url, WebView webview)
	{
		if (JuSystem.isNetworkConnected())
		{
			webview.clearView();
			webview.invalidate();
			setCookie(url);
			webview.loadUrl(url);
		}
		else
		{
			showDialog(dialog_warn);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only dialog_warn is built here; other ids go to the superclass.
		if (id == dialog_warn)
			return new AlertDialog.Builder(this).setMessage(R.string.load_failed)
					.setPositiveButton(android.R.string.ok, null).create();
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only the first press finishes the screen, so repeats from a held back key are
			// ignored, and the custom transition plays as it closes.
			if (event.getRepeatCount() == 0)
			{
				finish();
				overridePendingTransition(R.anim.main_in, R.anim.out);
			}
		}
		// Returns false for every key, the back key included.
		return false;

	}

}
