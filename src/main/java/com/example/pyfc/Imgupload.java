/*
 * Uploads a local image over FTP into a year-month/day folder tree under the login directory,
 * creating each level when needed. The connection settings are public static fields that callers
 * may overwrite before uploading. Each call opens its own connection and closes it on every path,
 * and the result tells whether the file was stored.
 */
package com.example.pyfc;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 图片上传：通过FTP把图片存为 年-月/日/图片名.jpg
 */
public class Imgupload {
	// FTP服务器设置
	public static String ftp_host = "ftp.realty.example";
	public static int ftp_port = 21;
	public static String ftp_user = "pyfc";
	public static String ftp_pass = "pyfc";

	// 上传本地图片path，保存名为picname.jpg，成功返回true
	public boolean uploadFile(String path, String picname) {
		Calendar datetime = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1, and nothing is zero-padded, so month index 2
		// and day 5 give a folder ending in "-3" and a subfolder "5".
		String monthDir = datetime.get(Calendar.YEAR) + "-" + (datetime.get(Calendar.MONTH) + 1);
		String dayDir = String.valueOf(datetime.get(Calendar.DAY_OF_MONTH));
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(ftp_host, ftp_port);
			// The server greeting is checked before logging in; a bad greeting or a failed login
			// returns false without throwing.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(ftp_user, ftp_pass)) {
				Log.i("Imgupload", "FTP登录失败：" + ftp.getReplyString());
				return false;
			}
			// Binary mode keeps the image bytes unchanged, and passive mode makes the client open
			// the data connection.
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			// 逐级建立并进入目录
			for (String dir : new String[] { monthDir, dayDir }) {
				// The result of makeDirectory is ignored because it fails when the folder already
				// exists; only failing to enter the folder stops the upload.
				ftp.makeDirectory(dir);
				if (!ftp.changeWorkingDirectory(dir)) {
					Log.i("Imgupload", "无法进入目录：" + dir);
					return false;
				}
			}
			InputStream in = new FileInputStream(path);
			boolean ok = ftp.storeFile(picname + ".jpg", in);
			in.close();
			ftp.logout();
			Log.i("Imgupload", "上传" + path + "：" + ok);
			return ok;
		} catch (IOException e) {
			Log.i("Imgupload", "上传失败：" + e);
			return false;
		} finally {
			// Runs after early returns and exceptions as well, so the connection is always closed.
			try {
				ftp.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
