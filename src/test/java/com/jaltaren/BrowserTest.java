/*
 * Robolectric tests of TaobaoActivity and the settings tab. Each builds the activity, drives its
 * web view or buttons through Robolectric shadows, and then checks the loaded URL, button images,
 * dialogs, toasts and started activities. The settings test starts MainActivity through the
 * Screens helper and follows each button to the screen it opens.
 */
package com.jaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltaren.kdyj.Ac_about_detail;
import com.jaltaren.kdyj.MainActivity;
import com.jaltaren.kdyj.TaobaoActivity;
import com.rp.zxd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser and the settings tab that opens it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest
{
	private static TaobaoActivity browser(String url)
	{
		Intent intent = new Intent().putExtra("url", url);
		// setup() runs the activity through create, start and resume, so its views and web view
		// clients exist before the test touches them.
		return Robolectric.buildActivity(TaobaoActivity.class, intent).setup().get();
	}

	private static int image(TaobaoActivity activity, int id)
	{
		// Returns the resource id the button's drawable was made from, which is how the enabled
		// and disabled history images are told apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void browserLoadsUrlShowsHistoryButtonsAndClosesOnExitOrBack()
	{
		TaobaoActivity activity = browser("http://shop.example/item");
		WebView web = activity.findViewById(R.id.tao_web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://shop.example/item", shadow.getLastLoadedUrl());
		// Progress 100 marks the page as loaded, so the browser updates the history buttons. With
		// no history, both buttons show their disabled images.
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(R.drawable.wv_back_dis, image(activity, R.id.web_back));
		assertEquals(R.drawable.wv_forward_dis, image(activity, R.id.web_forward));
		// After the shadow reports back history, the next finished load must switch the back
		// button to its enabled image.
		shadow.setCanGoBack(true);
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(R.drawable.wv_back, image(activity, R.id.web_back));

		// An http link is loaded in the same web view rather than handed to another app.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/next");
		assertEquals("http://shop.example/next", shadow.getLastLoadedUrl());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.web_exit).performClick();
		assertTrue(activity.isFinishing());

		TaobaoActivity second = browser("http://shop.example/item");
		// With no back history, the back key closes the browser.
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
	}

	@Test
	public void failedPageShowsWarningAndOtherSchemesGoToAnotherApp()
	{
		TaobaoActivity activity = browser("http://shop.example/item");
		WebView web = activity.findViewById(R.id.tao_web);
		// A page load error must open a dialog whose message is the load_failed string.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://shop.example/item");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.load_failed),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// A link with a non-http scheme is sent out as an ACTION_VIEW intent with the same data,
		// and the browser finishes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("tel:12345", next.getDataString());
		assertTrue(activity.isFinishing());

		// A download that no app takes leaves the browser as it is.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(web).getDownloadListener().onDownloadStart("http://shop.example/app.apk", "", "", "", 1);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void settingsOpenShopPagesAboutFeedbackAndUpdateCheck()
	{
		MainActivity activity = Screens.start();
		Screens.openTab(activity, R.id.tab_set);
		int[] buttons = { R.id.btn_set_wdtb, R.id.btn_set_wdsc, R.id.btn_set_gwc };
		// Each expected address carries the ttid value, as the settings buttons are expected to
		// append it.
		String[] pages = { "http://my.m.taobao.com/myTaobao.htm?target=push&ttid=YOUR_TTID",
				"http://h5.m.taobao.com/fav/index.htm?ttid=YOUR_TTID#!goods/queryColGood-1",
				"http://h5.m.taobao.com/awp/base/cart.htm?ttid=YOUR_TTID#!/awp/base/cart.htm?ttid=YOUR_TTID" };
		for (int i = 0; i < buttons.length; i++)
		{
			activity.findViewById(buttons[i]).performClick();
			// Takes the TaobaoActivity that the click started, so its web view's last loaded URL
			// can be checked.
			TaobaoActivity page = Screens.follow(activity, TaobaoActivity.class);
			assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.tao_web)).getLastLoadedUrl());
		}

		activity.findViewById(R.id.btn_set_gyrp).performClick();
		Ac_about_detail about = Screens.follow(activity, Ac_about_detail.class);
		// The about screen shows the app name, the back label and the version name from JuSystem,
		// top to bottom.
		assertEquals(java.util.List.of("Daily Deals", "Back", "1.0"),
				Screens.texts(about.findViewById(android.R.id.content)));

		activity.findViewById(R.id.btn_set_yjfk).performClick();
		// The feedback button must leave a dialog showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		activity.findViewById(R.id.btn_set_jcgx).performClick();
		// The update check must end in a toast with exactly this text.
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}
}
