/*
 * Dialog showing a loading layout whose progress TextView is kept in a static field, so the static
 * dushu updates whichever dialog was built last; "50" is shown as "50%", and nothing is shown
 * before any dialog exists.
 */
package com.example.pyfc;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

/**
 * 页面加载时显示的加载框，显示加载进度
 */
public class Loading_view extends Dialog {
	private static TextView progressText;// 当前加载框的进度文字

	public Loading_view(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.loading_view);
		progressText = (TextView) findViewById(R.id.loading_text);
	}

	// 显示加载进度（百分比）
	public static void dushu(String progress) {
		Log.i("Loading_view", "dushu：" + progress);
		if (progressText != null) {
			progressText.setText(progress + "%");
		}
	}
}
