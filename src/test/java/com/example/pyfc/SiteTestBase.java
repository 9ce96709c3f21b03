/*
 * Gives each test a fresh local site on a free port and points the JVM's HTTP proxy at it, so
 * every plain-http request from the app reaches that site whatever the host. It also resets the
 * static state the app keeps between tests. waitFor polls a condition while running main-looper
 * messages.
 */
package com.example.pyfc;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import site.SiteServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 每个测试：启动替身网站，JVM代理指向它，清空静态状态 */
public abstract class SiteTestBase {
	protected SiteServer site;
	protected File reports;

	@Before
	public void startSite() throws IOException {
		reports = File.createTempFile("dingwei", ".log");
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		site = new SiteServer(0, siteDir, reports);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
		pyfc_Config.login_zhuangtai = 0;
		pyfc_Config.welcome_click = 0;
		pyfc_Config.sessionId = "";
		pyfc_Config.user_temp_id = null;
		pyfc_Config.cengnum = 0;
		pyfc_Config.caidan = 1;
		pyfc_Config.openactivity = 0;
		pyfc_Config.jingdu_x = 0;
		Main.fm_main = null;
		Main.fm_first = null;
		Main.fm_second = null;
		Main.fm_third = null;
		Main.fm_fourth = null;
		Main.Shuaxin_page = null;
	}

	@After
	public void stopSite() {
		site.stop();
	}

	private File siteDir = new File("stubs/site");

	/** 换成测试自己的网站文件夹（新建的空文件夹，测试在其中放文件），重新启动替身网站 */
	protected File restartSite() throws IOException {
		site.stop();
		siteDir = Files.createTempDirectory("site").toFile();
		startSite();
		return siteDir;
	}

	protected String reportLines() throws IOException {
		return new String(Files.readAllBytes(reports.toPath()), "UTF-8");
	}

	/** 一边处理主线程消息一边等待，直到条件成立 */
	protected static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			assertTrue("等待超时", System.currentTimeMillis() < end);
			Thread.sleep(50);
			// Runs messages posted to the main thread, so callbacks from background work can fire
			// between checks.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
