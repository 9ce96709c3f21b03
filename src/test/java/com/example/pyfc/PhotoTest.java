/*
 * Tests the picture flow. A page asks Main through the JS bridge to pick pictures, the picker's
 * result is handed back to Main, and the chosen files should be uploaded by FTP to an in-memory
 * server under a year-month/day folder. The tests check the upload count, the files stored and the
 * imgload call. Another test checks image viewing and handing an avatar path to the member tab.
 */
package com.example.pyfc;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends SiteTestBase {
	private FakeFtpServer ftp;
	private UnixFakeFileSystem files;

	/**
	 * Each test gets a new fake FTP server on a free port (0) with one account whose home is
	 * /home, and Imgupload's static settings point at it, so uploads reach only this server.
	 */
	@Before
	public void startFtp() throws Exception {
		files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/home"));
		ftp = new FakeFtpServer();
		ftp.setServerControlPort(0);
		ftp.setFileSystem(files);
		ftp.addUserAccount(new UserAccount("pyfc", "secret", "/home"));
		ftp.start();
		waitFor(() -> ftp.isStarted(), 5000);
		Imgupload.ftp_host = "localhost";
		Imgupload.ftp_port = ftp.getServerControlPort();
		Imgupload.ftp_user = "pyfc";
		Imgupload.ftp_pass = "secret";
		// Starts at 8; the tests expect this value as the picker limit and expect it to fall by
		// one for each uploaded picture.
		pyfc_Config.pic_up_num = 8;
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Two jpg files and one png give the picker something to list.
		for (String name : new String[] { "a.jpg", "b.jpg", "c.png" }) {
			Files.write(new File(pictures, name).toPath(), ("image " + name).getBytes("UTF-8"));
		}
	}

	@After
	public void stopFtp() {
		ftp.stop();
	}

	/** 网页调起图片选择，勾选positions处的图片后确定，把结果交回Main */
	private static Main pickAndReturn(int... positions) throws Exception {
		// 已有存储权限：Main不再申请权限
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Main main = MainTest.startMain(MainTest.HOME);
		// callOnJs2 is expected to start the picker for a result without waiting, hence the
		// polling.
		MainTest.bridge(Main.mWebView, MainTest.HOME).callOnJs2();
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 2000);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(8, pick.getIntExtra("limit", 0));

		PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
		// The picker's views are found by child index (child 1 is the list, child 0 the confirm
		// control), so a layout change in the library breaks these lookups.
		ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) layout.getChildAt(1);
		for (int position : positions) {
			// Each item click checks the picture at that position.
			list.performItemClick(null, position, position);
		}
		layout.getChildAt(0).performClick();
		assertTrue(picker.isFinishing());
		// Hands the picker's result to Main directly, with request code 0.
		main.onActivityResult(0, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return main;
	}

	@Test
	public void checkedPicturesAreUploadedAndShownInPage() throws Exception {
		pickAndReturn(0, 2);
		// Two uploads bring the count from 8 to 6; the uploads run off the main thread, so the
		// test polls.
		waitFor(() -> pyfc_Config.pic_up_num == 6, 5000);
		Calendar now = Calendar.getInstance();
		// The same unpadded year-month/day path that Imgupload builds, rooted at the FTP home.
		String folder = "/home/" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH);
		List<?> uploaded = files.listNames(folder);
		assertEquals(2, uploaded.size());
		String page = MainTest.lastUrl(Main.mWebView);
		// substring(5) drops "/home", leaving the path as the page sees it; the last loaded url
		// must be an imgload call into that folder ending in .jpg.
		assertTrue(page, page.startsWith("javascript: imgload ('" + folder.substring(5) + "/") && page.endsWith(".jpg')"));
		// The file name between the last slash and the closing "')" must be one of the uploaded
		// names.
		assertTrue(uploaded.contains(page.substring(page.lastIndexOf('/') + 1, page.length() - 2)));
	}

	@Test
	public void pickerLeftEmptyUploadsNothing() throws Exception {
		pickAndReturn();
		// With nothing picked there is nothing to poll for, so the test sleeps and drains the
		// looper before checking that the count stayed at 8 and no folder was made.
		Thread.sleep(800);
		MainTest.idle();
		assertEquals(8, pyfc_Config.pic_up_num);
		assertTrue(files.listNames("/home").isEmpty());
	}

	@Test
	public void tappedImageOpensViewerAndAvatarReachesMemberTab() {
		Main main = MainTest.startMain(MainTest.HOME);
		MainTest.tap(main.findViewById(R.id.go_center));
		Object images = shadowOf(Main.mWebView).getJavascriptInterface("imagelistener");
		((MJavascriptInterface) images).openImage("http://app.realty.example/upload/1.jpg");
		Intent view = MainTest.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("http://app.realty.example/upload/1.jpg", view.getDataString());

		Main avatar = MainTest.startMain("http://app.realty.example/users/tx.asp?target_id=blank_wu");
		// A blank_wu sub-screen that passes an avatar path through callOnJs3 is expected to finish
		// and send tx_imgload to the member tab's view.
		MainTest.bridge(Main.mWebView, "http://app.realty.example/users/tx.asp?target_id=blank_wu").callOnJs3("/2026-12/15/tx.jpg");
		MainTest.idle();
		assertTrue(avatar.isFinishing());
		assertEquals("javascript: tx_imgload ('/2026-12/15/tx.jpg')", MainTest.lastUrl(FirstFragment.mWebView));
	}
}
