/*
 * Base screen that, on each resume, collects whichever location and storage permissions are not
 * yet granted and requests them in one batch, at most once per instance.
 */
package com.example.pyfc;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查运行时权限（定位、存储），回到界面时申请尚未授予的权限
 */
public class CheckPermissionsActivity extends Activity {
	protected String[] needPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int PERMISSION_REQUESTCODE = 0;
	private boolean isNeedCheck = true;// 每个界面只申请一次，拒绝后不反复弹出

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedCheck) {
			List<String> denied = new ArrayList<String>();
			for (String permission : needPermissions) {
				if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
			// isNeedCheck is cleared only when something was missing, so a screen with every
			// permission granted keeps checking on every resume, while a screen that has asked
			// once never asks again, even after a denial.
			if (!denied.isEmpty()) {
				isNeedCheck = false;
				ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]), PERMISSION_REQUESTCODE);
			}
		}
	}
}
