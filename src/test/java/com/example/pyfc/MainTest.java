/*
 * Robolectric tests that drive Main, its tabs and its sub-screens through shadows of WebView, its
 * clients and the JS bridge. The helpers start Main with a url inside a "bundle" extra, drain the
 * main looper, and send touches straight to touch listeners. Main's and the fragments' web views
 * and the pyfc_Config fields are static and shared, so each test builds a fresh Main and reads the
 * views of the latest instance.
 */
package com.example.pyfc;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends SiteTestBase {
	/**
	 * Has no target_id, and the tests expect it to open in the home tab of a root screen.
	 */
	static final String HOME = "http://app.realty.example/index.asp?uid=Userid_1";

	static Main startMain(String url) {
		return controller(url).get();
	}

	/**
	 * Main reads the url from a Bundle stored under "bundle". setup runs create, start and resume,
	 * then idle runs posted work such as fragment transactions.
	 */
	static ActivityController<Main> controller(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("bundle", bundle);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, intent).setup();
		idle();
		return main;
	}

	/** 页面开始加载（页面的JS在这之后才能调用），返回这个WebView的JS桥 */
	static Main.JsObject bridge(WebView view, String page) {
		// The bridge is found under the name login_jstojava and cast to Main.JsObject, so renaming
		// either side breaks every caller.
		shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
		return (Main.JsObject) shadowOf(view).getJavascriptInterface("login_jstojava");
	}

	static void idle() {
		// Runs everything already queued on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 按下再抬起 */
	static void tap(View view) {
		// Tab views react through their touch listener, so click listeners are bypassed; the idle
		// afterwards lets the resulting tab switch complete.
		touch(view, MotionEvent.ACTION_DOWN, 0);
		touch(view, MotionEvent.ACTION_UP, 0);
		idle();
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Calls the listener directly with x fixed at 10 and the given y, so no dispatch or
		// hit-testing takes place; y matters only for the pull-down gesture.
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	static int icon(Main main, int id) {
		// Returns the resource id the drawable was created from, which is how the tests tell a
		// normal icon from its _down form.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String lastUrl(WebView view) {
		// The url most recently passed to loadUrl, including javascript: calls.
		return shadowOf(view).getLastLoadedUrl();
	}

	static Intent nextStarted() {
		// Each call removes one started Intent from the queue, so the calls must follow the order
		// of the starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void homePageShowsInHomeTab() {
		// A root screen should show the home fragment with the home url, JavaScript on, and the
		// pressed home icon.
		Main main = startMain(HOME);
		assertTrue(Main.fm_main.isVisible());
		assertEquals(HOME, lastUrl(mainFragment.mWebView));
		assertTrue(mainFragment.mWebView.getSettings().getJavaScriptEnabled());
		assertEquals(R.mipmap.ic_home_down, icon(main, R.id.ic_home));
	}

	@Test
	public void recreatedHomeTabKeepsItsPage() {
		// Recreating the activity must bring back the home tab with the same url.
		controller(HOME).recreate();
		idle();
		assertEquals(HOME, lastUrl(mainFragment.mWebView));
	}

	@Test
	public void tabsShowTheirPagesAndIcons() {
		// Points the member tab at a login page before start so its first load can be compared
		// later.
		pyfc_Config.web_url_center = "http://app.realty.example/users/login.asp?target_id=show_wu";
		Main main = startMain(HOME);
		// Each tap should show one tab, hide the others, and switch only that tab's icon to its
		// _down form.
		tap(main.findViewById(R.id.go_xinfang));
		assertEquals(Main.web_url_xinfang, lastUrl(SecondFragment.mWebView));
		assertEquals(R.mipmap.xinfang_down, icon(main, R.id.go_xinfang));
		assertEquals(R.mipmap.ic_home, icon(main, R.id.ic_home));
		assertTrue(Main.fm_second.isVisible());
		assertTrue(Main.fm_main.isHidden());

		tap(main.findViewById(R.id.go_zufang));
		assertEquals(Main.web_url_zufang, lastUrl(ThirdFragment.mWebView));
		assertEquals(R.mipmap.zufang_down, icon(main, R.id.go_zufang));
		tap(main.findViewById(R.id.go_ershoufang));
		assertEquals(Main.web_url_ershoufang, lastUrl(FourthFragment.mWebView));
		assertEquals(R.mipmap.ershoufang_down, icon(main, R.id.go_ershoufang));
		assertTrue(Main.fm_third.isHidden());

		tap(main.findViewById(R.id.go_center));
		assertEquals(pyfc_Config.web_url_center, lastUrl(FirstFragment.mWebView));
		assertEquals(R.mipmap.center_down, icon(main, R.id.go_center));
		// 登录后，显示过登录页的会员栏目重新打开会员地址
		pyfc_Config.login_zhuangtai = 1;
		pyfc_Config.web_url_center = "http://app.realty.example/users/index.asp";
		// Keeps the old fragment so the test can prove a new one was created instead of the hidden
		// one being shown again.
		Fragment loginTab = Main.fm_first;
		tap(main.findViewById(R.id.go_center));
		assertTrue(Main.fm_first != loginTab && Main.fm_first.isVisible());
		assertEquals(pyfc_Config.web_url_center, lastUrl(FirstFragment.mWebView));

		// Going home should restore the home icon and reset the member icon.
		tap(main.findViewById(R.id.ic_home));
		assertTrue(Main.fm_main.isVisible());
		assertTrue(Main.fm_first.isHidden() && Main.fm_fourth.isHidden());
		assertEquals(R.mipmap.ic_home_down, icon(main, R.id.ic_home));
		assertEquals(R.mipmap.center, icon(main, R.id.go_center));
	}

	@Test
	public void linksOpenIntentsSubScreensTabsOrLoadInPlace() {
		Main main = startMain(HOME);
		WebViewClient client = shadowOf(Main.mWebView).getWebViewClient();
		nextStarted();// 权限申请

		// tel: links are taken over (true) and handed to the system as an ACTION_VIEW intent.
		assertTrue(client.shouldOverrideUrlLoading(Main.mWebView, "tel:0371123456"));
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals(Uri.parse("tel:0371123456"), call.getData());

		// A blank_ target opens a new Main sub-screen that carries the url in its bundle.
		String list = "http://app.realty.example/xinfang/list.asp?target_id=blank_list";
		assertTrue(client.shouldOverrideUrlLoading(Main.mWebView, list));
		Intent sub = nextStarted();
		assertEquals(list, sub.getBundleExtra("bundle").getString("url"));
		// The sub-screen should show the back arrow and title, hide rlStatus, use the meau icon,
		// and load the url in its own view.
		Main subScreen = Robolectric.buildActivity(Main.class, sub).setup().get();
		assertEquals(View.VISIBLE, subScreen.findViewById(R.id.fanhui).getVisibility());
		assertEquals(View.VISIBLE, subScreen.findViewById(R.id.title).getVisibility());
		assertEquals(View.GONE, subScreen.findViewById(R.id.rlStatus).getVisibility());
		assertEquals(R.mipmap.meau, icon(subScreen, R.id.meau));
		// Main.mWebView is static, so after setup it refers to the sub-screen's view.
		assertEquals(list, lastUrl(Main.mWebView));

		// 子页面里的链接：close_main关闭子页面栈，打开认购列表
		WebViewClient subClient = shadowOf(Main.mWebView).getWebViewClient();
		assertTrue(subClient.shouldOverrideUrlLoading(Main.mWebView, "http://app.realty.example/pay.asp?target_id=close_main"));
		assertTrue(subScreen.isFinishing());
		assertEquals("http://app.realty.example/personal/rengoulist.asp?target_id=blank_show",
				nextStarted().getBundleExtra("bundle").getString("url"));

		// 栏目链接切换到对应栏目
		int[][] tabs = { { R.id.go_zufang, R.mipmap.zufang_down }, { R.id.go_xinfang, R.mipmap.xinfang_down },
				{ R.id.go_ershoufang, R.mipmap.ershoufang_down }, { R.id.go_center, R.mipmap.center_down } };
		// Runs parallel to tabs: each link kind should switch to the matching tab and press its
		// icon, and huiyuan maps to the member tab.
		String[] kinds = { "zufang", "xinfang", "ershoufang", "huiyuan" };
		for (int i = 0; i < kinds.length; i++) {
			assertTrue(client.shouldOverrideUrlLoading(Main.mWebView, "http://app.realty.example/a.asp?target_id=" + kinds[i]));
			// The tab switch is posted, so the looper must be drained before the icon is checked.
			idle();
			assertEquals(kinds[i], tabs[i][1], icon(main, tabs[i][0]));
		}
		// The loop ends on huiyuan, so the member tab is visible and the earlier tabs are hidden.
		assertTrue(Main.fm_first.isVisible() && Main.fm_third.isHidden());

		String page = "http://app.realty.example/news.asp?id=3";
		// A plain site link with no target_id is not taken over, and the view should load it
		// itself.
		assertFalse(subClient.shouldOverrideUrlLoading(Main.mWebView, page));
		assertEquals(page, lastUrl(Main.mWebView));
	}

	@Test
	public void subScreenMenuIconFollowsItsKind() {
		// Parallel to icons: each target kind with its expected menu icon; blank_show and
		// blank_fenxiang expect the same icon.
		String[] kinds = { "blank_jia", "blank_show", "blank_wu", "blank_souso", "blank_fenxiang" };
		int[] icons = { R.mipmap.jiahao, R.mipmap.fenxiang, R.mipmap.kong, R.mipmap.sousuo, R.mipmap.fenxiang };
		for (int i = 0; i < kinds.length; i++) {
			Main subScreen = startMain("http://app.realty.example/p.asp?target_id=" + kinds[i]);
			assertEquals(kinds[i], icons[i], icon(subScreen, R.id.meau));
			assertEquals(View.VISIBLE, subScreen.findViewById(R.id.fanhui).getVisibility());
			// Every sub-screen kind should show the back arrow and hide logo_top; only blank_souso
			// also shows edit_text.
			assertEquals(View.GONE, subScreen.findViewById(R.id.logo_top).getVisibility());
		}
		assertEquals(View.VISIBLE, startMain("http://app.realty.example/s.asp?target_id=blank_souso").findViewById(R.id.edit_text).getVisibility());
	}

	@Test
	public void menuButtonSlidesDownTheVisiblePage() {
		Main main = startMain(HOME);
		tap(main.findViewById(R.id.go_zufang));
		// The menu button should call slideDown in the visible tab only, leaving home's last url
		// as its page.
		main.findViewById(R.id.meau).performClick();
		assertEquals("javascript:slideDown()", lastUrl(ThirdFragment.mWebView));
		assertEquals(HOME, lastUrl(mainFragment.mWebView));

		Main subScreen = startMain("http://app.realty.example/list.asp?target_id=blank_list");
		subScreen.findViewById(R.id.meau).performClick();
		// On a sub-screen the call goes to the screen's own view.
		assertEquals("javascript:slideDown()", lastUrl(Main.mWebView));
	}

	@Test
	public void closedSubScreensLeaveMenuAndPageCallsToTheRoot() {
		ActivityController<Main> root = controller(HOME);
		Html5WebView rootPage = Main.mWebView;
		WebViewClient client = shadowOf(rootPage).getWebViewClient();
		// 列表页用返回箭头关闭，之后链接切换栏目：菜单按钮打开当前栏目的菜单
		ActivityController<Main> list = controller("http://app.realty.example/list.asp?target_id=blank_list");
		tap(list.get().findViewById(R.id.fanhui));
		// The return value is ignored; only the tab switch that follows matters here.
		client.shouldOverrideUrlLoading(rootPage, "http://app.realty.example/a.asp?target_id=zufang");
		idle();
		root.get().findViewById(R.id.meau).performClick();
		assertEquals("javascript:slideDown()", lastUrl(ThirdFragment.mWebView));
		// 详情页用返回键关闭也一样
		Main show = startMain("http://app.realty.example/p.asp?target_id=blank_show");
		show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		client.shouldOverrideUrlLoading(rootPage, "http://app.realty.example/a.asp?target_id=xinfang");
		idle();
		root.get().findViewById(R.id.meau).performClick();
		assertEquals("javascript:slideDown()", lastUrl(SecondFragment.mWebView));

		// 子页面销毁、回到首页后，上传图片的回调交给首页的WebView
		root.pause();
		// Destroying the list while the root is paused checks that resuming, not creation order,
		// decides which view gets the callback.
		list.pause().stop().destroy();
		root.resume();
		// The static Zhaopian_url is expected to pass the path to the page's imgload function in
		// single quotes.
		Main.Zhaopian_url("/2026-12/15/a.jpg");
		assertEquals("javascript: imgload ('/2026-12/15/a.jpg')", lastUrl(rootPage));
	}

	@Test
	public void backKeyClosesSubScreenOrAsksOnRoot() {
		Main subScreen = startMain("http://app.realty.example/list.asp?target_id=blank_list");
		// On a sub-screen the back key finishes the screen without asking.
		subScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(subScreen.isFinishing());

		Main root = startMain(HOME);
		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// On the root the back key asks for confirmation first; the negative button closes the
		// dialog and keeps the screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(root.isFinishing());
	}

	@Test
	public void pullDownRefreshesPageAndTab() {
		startMain("http://app.realty.example/list.asp?target_id=blank_list");
		// Sets the page number that ShowPage should get when the pull is released.
		Main.Shuaxin_page = "2";
		// A 200-pixel drag should show the pull hint, a 700-pixel drag the release hint, and
		// letting go should call ShowPage.
		touch(Main.mWebView, MotionEvent.ACTION_DOWN, 100);
		touch(Main.mWebView, MotionEvent.ACTION_MOVE, 300);
		assertEquals("向下滑动刷新", Main.loadtitle.getText().toString());
		touch(Main.mWebView, MotionEvent.ACTION_MOVE, 800);
		assertEquals("释放刷新页面", Main.loadtitle.getText().toString());
		touch(Main.mWebView, MotionEvent.ACTION_UP, 800);
		assertEquals("javascript:ShowPage('2')", lastUrl(Main.mWebView));

		// Inside a tab the same gesture should reload that tab's view once instead of calling
		// ShowPage, move only that view, and put it back at y 0 after release.
		tap(startMain(HOME).findViewById(R.id.go_xinfang));
		View tab = SecondFragment.mWebView;
		TextView tabTitle = (TextView) Main.fm_second.getView().findViewById(R.id.load_title);
		touch(tab, MotionEvent.ACTION_DOWN, 100);
		touch(tab, MotionEvent.ACTION_MOVE, 800);
		assertEquals("释放刷新页面", tabTitle.getText().toString());
		assertEquals(0f, mainFragment.mWebView.getY(), 0);
		touch(tab, MotionEvent.ACTION_UP, 800);
		assertEquals(1, shadowOf(SecondFragment.mWebView).getReloadInvocations());
		assertEquals(0f, tab.getY(), 0);
	}

	@Test
	public void pageLoadingShowsProgressTitleErrorPageAndVersion() {
		Main main = startMain("http://app.realty.example/list.asp?target_id=blank_list");
		WebViewClient client = shadowOf(Main.mWebView).getWebViewClient();
		WebChromeClient chrome = shadowOf(Main.mWebView).getWebChromeClient();
		// Starting a page shows the loading dialog; progress 50 should show "50%", and progress
		// 100 should close the dialog and clear main.loading.
		client.onPageStarted(Main.mWebView, "http://app.realty.example/list.asp", null);
		Loading_view loading = main.loading;
		assertTrue(loading.isShowing());
		chrome.onProgressChanged(Main.mWebView, 50);
		assertEquals("50%", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
		chrome.onProgressChanged(Main.mWebView, 100);
		assertFalse(loading.isShowing());
		assertNull(main.loading);

		// 加载中点一下关闭加载框
		client.onPageStarted(Main.mWebView, "http://app.realty.example/list.asp", null);
		// An UP touch on the activity while loading should close the dialog.
		long now = SystemClock.uptimeMillis();
		main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertNull(main.loading);

		// The received title should go into title_n, and a load error should load the bundled 404
		// asset page.
		chrome.onReceivedTitle(Main.mWebView, "新房列表");
		assertEquals("新房列表", Main.title_n.getText().toString());
		client.onReceivedError(Main.mWebView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://app.realty.example/list.asp");
		assertEquals("file:///android_asset/404.html", lastUrl(Main.mWebView));

		// The first item of the options menu should show the version label.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertTrue(menu.getItem(0).getTitle().toString().startsWith("版本：1.0"));
	}
}
