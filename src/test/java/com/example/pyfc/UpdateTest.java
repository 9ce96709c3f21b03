/*
 * Checks the update step that Main starts. When the site's ver.json names a newer version, an
 * UpdataService start is recorded, and running that service downloads the apk and opens it in the
 * package installer; when ver.json names the current version, nothing starts. Storage permission
 * is granted first. UPDATE_APKNAME is cleared, so a new value shows that ver.json was read.
 */
package com.example.pyfc;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends SiteTestBase {
	private static void startMainWithStorage() {
		pyfc_Config.UPDATE_APKNAME = "";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainTest.startMain(MainTest.HOME);
	}

	@Test
	public void newerVersionIsDownloadedAndOpenedInInstaller() throws Exception {
		startMainWithStorage();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null, 6000);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdataService.class.getName(), start.getComponent().getClassName());

		// Robolectric only records service starts, so the service is built and started here from
		// the recorded intent; its stopping itself marks the end of the download.
		Service service = Robolectric.buildService(UpdataService.class, start).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf(), 5000);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		// The downloaded file must match, byte for byte, the apk served from the default site
		// folder.
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/www/app/pyfc.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionStartsNothing() throws Exception {
		File app = new File(restartSite(), "www/app");
		app.mkdirs();
		// The fresh folder serves only this ver.json, with verCode 1, which the test takes as the
		// installed version.
		Files.write(new File(app, "ver.json").toPath(), "[{\"verCode\":\"1\",\"apkname\":\"old.apk\"}]".getBytes("UTF-8"));
		startMainWithStorage();
		waitFor(() -> "old.apk".equals(pyfc_Config.UPDATE_APKNAME), 6000);
		Thread.sleep(100);
		MainTest.idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
