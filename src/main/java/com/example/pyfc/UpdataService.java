/*
 * Started service that downloads the update package from pyfc_Config.UPDATE_SERVER plus
 * UPDATE_APKNAME into external storage on a background thread. Back on the main thread it opens
 * the package installer if the download worked, and it stops itself in either case.
 */
package com.example.pyfc;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新服务：下载新版本安装包，下载完成后打开安装
 */
public class UpdataService extends Service {
	/**
	 * Created on the service's main thread, so the posted result handling runs there and not on
	 * the download thread.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The target file is worked out before the worker starts, and every start command launches
		// its own thread writing to this same file.
		final File apkFile = new File(Environment.getExternalStorageDirectory(), pyfc_Config.UPDATE_APKNAME);
		new Thread(new Runnable() {
			public void run() {
				final boolean ok = download(pyfc_Config.UPDATE_SERVER + pyfc_Config.UPDATE_APKNAME, apkFile);
				handler.post(new Runnable() {
					public void run() {
						if (ok) {
							install(apkFile);
						}
						stopSelf();
					}
				});
			}
		}).start();
		// The service is not restarted if the process is killed during a download.
		return START_NOT_STICKY;
	}

	// 下载文件，成功返回true
	private boolean download(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end of the stream and may fill less than the buffer, so only
			// len bytes are written each time.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			Log.i("UpdataService", "下载完成：" + file);
			return true;
		} catch (Exception e) {
			Log.i("UpdataService", "下载失败：" + e);
			return false;
		}
	}

	// 打开安装界面
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
