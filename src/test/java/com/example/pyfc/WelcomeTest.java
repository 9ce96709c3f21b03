/*
 * Checks the Welcome splash screen: its countdown, the temp user id it saves, and the Main start
 * it ends in, either after the countdown or at once when the logo is tapped. With no network it
 * shows a dialog whose buttons open the wireless settings or close the screen.
 */
package com.example.pyfc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends SiteTestBase {

	private ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void splashCountsDownThenOpensHomePageInMain() throws Exception {
		final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// After about one second of real time, the skip text is expected to have counted down to 2
		// seconds.
		Thread.sleep(1100);
		waitFor(() -> "跳过：2秒".contentEquals(((TextView) welcome.findViewById(R.id.home_text)).getText()), 1000);

		String tempId = welcome.getSharedPreferences("loginSharedPreferences", Context.MODE_PRIVATE).getString("user_temp_id", null);
		// The temp id is Userid_ followed by Welcome.xttime, and the home page address carries it
		// as uid.
		assertEquals("Userid_" + Welcome.xttime, tempId);
		waitFor(() -> welcome.isFinishing(), 5000);
		Intent started = app().getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
		String url = started.getBundleExtra("bundle").getString("url");
		assertEquals("http://app.realty.example/index.asp?uid=" + tempId, url);

		// Main把这个地址显示在首页栏目里
		Robolectric.buildActivity(Main.class, started).setup();
		// mainFragment.mWebView is static and is set once the home tab's web view exists; that
		// view must then have loaded the address Welcome passed.
		waitFor(() -> mainFragment.mWebView != null, 1000);
		assertEquals(url, shadowOf(mainFragment.mWebView).getLastLoadedUrl());
	}

	@Test
	public void logoTapOpensMainAtOnce() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		welcome.findViewById(R.id.home_logo).performClick();
		// No waiting is needed: the tap starts Main and finishes Welcome before performClick
		// returns, and this address has no uid.
		Intent started = app().getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
		assertEquals("http://app.realty.example/index.asp", started.getBundleExtra("bundle").getString("url"));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void noNetworkAsksToOpenSettingsOrQuits() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network makes Welcome show its dialog during setup.
		shadowOf(cm).setActiveNetworkInfo(null);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> actions = new ArrayList<String>();
		// Each getNextStartedActivity call removes one recorded start, so the loop drains them all
		// until it gets null.
		for (Intent i = app().getNextStartedActivity(); i != null; i = app().getNextStartedActivity()) {
			actions.add(i.getAction());
		}
		// 最近的在前：设置界面，之前回到界面时申请的定位和存储权限
		assertEquals(Arrays.asList(Settings.ACTION_WIRELESS_SETTINGS, "android.content.pm.action.REQUEST_PERMISSIONS"), actions);

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}
}
