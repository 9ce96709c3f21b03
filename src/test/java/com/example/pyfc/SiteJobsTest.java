/*
 * Checks the app's network jobs against the local site that SiteTestBase starts for each test:
 * checking a saved name and password when Welcome opens, replacing the built-in logo with a
 * downloaded one, and logging in and out through the page's JS bridge. Each test seeds preferences
 * or site files and builds an activity. Because the results arrive after setup, it then polls the
 * static pyfc_Config fields and the saved preferences with waitFor, which also runs pending
 * main-looper messages.
 */
package com.example.pyfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.CookieManager;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 替身网站上的工作：启动时的保存登录、网络LOGO、网页的登录和退出 */
@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest extends SiteTestBase {
	/**
	 * Uses the same preferences file name WelcomeTest reads through the activity, so tests can
	 * seed what the app loads and read what it saves.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("loginSharedPreferences", Context.MODE_PRIVATE);
	}

	static void saveLogin(String name, String pass) {
		// commit writes before returning, so an activity built on the next line already finds the
		// pair.
		prefs().edit().putString("user_name", name).putString("user_pass", pass).commit();
	}

	@Test
	public void savedLoginIsCheckedAtStartAndCookieHandedToPages() throws Exception {
		saveLogin("demo", "demo123");
		Robolectric.buildActivity(Welcome.class).setup();
		waitFor(() -> pyfc_Config.login_zhuangtai == 1, 5000);
		// SiteTestBase sets this to null, so an empty string shows that the login step wrote it.
		assertEquals("", pyfc_Config.user_temp_id);
		assertTrue(pyfc_Config.web_url_center.startsWith("http://app.realty.example/users/index.asp"));
		String session = pyfc_Config.sessionId;
		// The session value is passed as the message, so a mismatch prints it.
		assertTrue(session, session.matches("ASPSESSIONID=[0-9a-f]+; path=/"));

		// Resetting to 0 makes the next wait show that Main logs in by itself rather than reusing
		// Welcome's result.
		pyfc_Config.login_zhuangtai = 0;
		MainTest.startMain(MainTest.HOME);
		waitFor(() -> pyfc_Config.login_zhuangtai == 1, 5000);
		// Calling onPageStarted by hand runs the client's per-page step; CookieManager then holds
		// only the part before the first ';', so ASPSESSIONID=3f2a; path=/ gives
		// ASPSESSIONID=3f2a.
		shadowOf(Main.mWebView).getWebViewClient().onPageStarted(Main.mWebView, MainTest.HOME, null);
		assertEquals(session.substring(0, session.indexOf(';')), CookieManager.getInstance().getCookie("http://app.realty.example/"));
	}

	@Test
	public void savedPairWithSignsInItLogsIn() throws Exception {
		// The new folder holds only this user. The site's query parser splits on &, turns + into a
		// space and reads % as an escape, so the waits pass only if the app encodes these signs.
		Files.write(new File(restartSite(), "users.txt").toPath(), "张三 a&b+c%d\n".getBytes("UTF-8"));
		saveLogin("张三", "a&b+c%d");
		Robolectric.buildActivity(Welcome.class).setup();
		waitFor(() -> pyfc_Config.login_zhuangtai == 1, 5000);
		pyfc_Config.login_zhuangtai = 0;
		MainTest.startMain(MainTest.HOME);
		waitFor(() -> pyfc_Config.login_zhuangtai == 1, 5000);
	}

	@Test
	public void wrongSavedPairStaysLoggedOut() throws Exception {
		saveLogin("demo", "wrong");
		Robolectric.buildActivity(Welcome.class).setup();
		// The site sends a cookie even when it answers false, so a non-empty sessionId shows the
		// reply arrived; the sleep leaves time for any late state change.
		waitFor(() -> !pyfc_Config.sessionId.isEmpty(), 5000);
		Thread.sleep(300);
		assertEquals(0, pyfc_Config.login_zhuangtai);
	}

	@Test
	public void networkLogoReplacesBuiltInLogo() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ImageView logo = (ImageView) welcome.findViewById(R.id.home_logo);
		Drawable builtIn = logo.getDrawable();
		waitFor(() -> logo.getDrawable() != builtIn, 6000);
		assertEquals(300, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void builtInLogoStaysWhenDownloadFails() throws Exception {
		// An empty site folder makes every file request, the logo included, answer 404.
		restartSite();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		ImageView logo = (ImageView) welcome.findViewById(R.id.home_logo);
		Drawable builtIn = logo.getDrawable();
		// Welcome finishing ends the splash; the sleep and idle let a late download callback run
		// before checking that the very same drawable object is still shown.
		waitFor(() -> welcome.isFinishing(), 5000);
		Thread.sleep(500);
		MainTest.idle();
		assertSame(builtIn, logo.getDrawable());
	}

	@Test
	public void pageLoginAndLogoutThroughTheBridge() throws Exception {
		Main main = MainTest.startMain(MainTest.HOME);
		MainTest.tap(main.findViewById(R.id.go_center));
		// This id is expected to be copied back into pyfc_Config.user_temp_id when the user logs
		// out.
		prefs().edit().putString("user_temp_id", "Userid_7").commit();
		// 其他网站的页面调用不了JS桥
		MainTest.bridge(Main.mWebView, "http://other.example/login.html").callOnJs_login("demo", "x");
		Thread.sleep(300);
		assertEquals(0, pyfc_Config.login_zhuangtai);
		assertNull(prefs().getString("user_pass", null));

		Main.JsObject bridge = MainTest.bridge(Main.mWebView, pyfc_Config.web_url_center);
		bridge.callOnJs_login("demo", "demo123");
		// Checked without waiting, so the state is set before the bridge call returns, while
		// saving the pair is awaited below.
		assertEquals(1, pyfc_Config.login_zhuangtai);
		assertTrue(pyfc_Config.web_url_center.startsWith("http://app.realty.example/users/index.asp"));
		waitFor(() -> "demo123".equals(prefs().getString("user_pass", null)), 2000);
		assertEquals("demo", prefs().getString("user_name", null));

		bridge.callOnJs_exit();
		waitFor(() -> Main.fm_main.isVisible(), 2000);
		assertEquals(0, pyfc_Config.login_zhuangtai);
		assertEquals("没有保存数据", prefs().getString("user_name", null));
		assertEquals("Userid_7", pyfc_Config.user_temp_id);
		assertTrue(MainTest.lastUrl(FirstFragment.mWebView).startsWith("http://app.realty.example/users/login.asp"));
		assertEquals(R.mipmap.center, MainTest.icon(main, R.id.go_center));
		assertEquals(R.mipmap.ic_home_down, MainTest.icon(main, R.id.ic_home));
	}

	@Test
	public void bridgeClosesSubScreens() throws Exception {
		Main address = MainTest.startMain("http://app.realty.example/adr.asp?target_id=blank_list");
		MainTest.bridge(Main.mWebView, "http://app.realty.example/adr.asp?target_id=blank_list").callOnJs_adr();
		waitFor(() -> address.isFinishing(), 2000);

		Main paid = MainTest.startMain("http://app.realty.example/ok.asp?target_id=blank_show");
		MainTest.bridge(Main.mWebView, "http://app.realty.example/ok.asp?target_id=blank_show").callOnJs_close();
		// The screen closes only after a delay: it is still open after 1.5 s and finished within 2
		// s more.
		Thread.sleep(1500);
		assertTrue(!paid.isFinishing());
		waitFor(() -> paid.isFinishing(), 2000);
	}
}
