/*
 * Tests the location flow through Main. The first fix and each later fix with a changed longitude
 * should appear in reportLines, naming the guest temp id or the logged-in user. A fix that changes
 * only the latitude still updates Main.weidu but is not reported. Only the site's own pages may
 * use geolocation, and a destroyed screen stops taking fixes.
 */
package com.example.pyfc;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.GeolocationPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends SiteTestBase {

	/**
	 * Builds a GPS fix and delivers it through the shadow location manager. The clock moves 61
	 * seconds first so the fix falls past the 60-second interval, and the fix time is read
	 * afterwards so that it is current.
	 */
	static void feed(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// 定位间隔60秒：先让系统时钟走过一个间隔
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		MainTest.idle();
	}

	@Test
	public void eachNewLongitudeIsReportedForGuestOrUser() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		MainTest.startMain(MainTest.HOME);
		feed(34.75, 113.62);
		// Reporting does not finish within the looper drain, so the test polls for up to 8 seconds
		// for the first line.
		waitFor(() -> reportLines().length() > 0, 8000);
		// Longitude goes in map_x and latitude in map_y.
		assertEquals("dingwei_session.asp user_temp_id=" + pyfc_Config.user_temp_id + " map_x=113.62 map_y=34.75\n", reportLines());

		// 经度没变：不上报
		feed(34.8, 113.62);
		// The fix itself is taken even though no report should follow.
		assertEquals(34.8, Main.weidu, 0);
		// Sleeps 5.5 seconds so that any report still on its way would have arrived before the
		// lines are counted.
		Thread.sleep(5500);
		assertEquals(1, reportLines().split("\n").length);

		// After login the expected line uses dingwei.asp and shows the user name exactly as given,
		// with & and non-ASCII characters unchanged.
		pyfc_Config.login_zhuangtai = 1;
		pyfc_Config.user_name = "demo&李";
		pyfc_Config.user_pass = "demo123";
		feed(34.7, 113.7);
		waitFor(() -> reportLines().split("\n").length == 2, 8000);
		assertEquals("dingwei.asp user_name=demo&李 map_x=113.7 map_y=34.7", reportLines().split("\n")[1]);
	}

	@Test
	public void onlySitePagesGetLocationAndClosedScreensStopIt() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		List<String> granted = new ArrayList<String>();
		// Records each origin together with the allow flag the chrome client passes back.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> granted.add(origin + " " + allow);
		shadowOf(Main.mWebView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://app.realty.example/", callback);
		shadowOf(Main.mWebView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example/", callback);
		// Only the site's own origin is allowed; any other origin is refused.
		assertEquals(Arrays.asList("http://app.realty.example/ true", "http://other.example/ false"), granted);

		// After destroy a new fix must leave weidu at 0, which shows the screen stopped listening.
		main.destroy();
		Main.weidu = 0;
		feed(34.75, 113.62);
		assertEquals(0, Main.weidu, 0);
	}
}
