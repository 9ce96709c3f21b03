/*
 * Object given to page JavaScript; openImage passes the image address to any app able to view
 * images, and NEW_TASK lets the start work from a context that is not an Activity.
 */
package com.example.pyfc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 网页图片点击接口（imagelistener）：打开点击的图片
 */
public class MJavascriptInterface {
	private Context context;

	public MJavascriptInterface(Context context) {
		this.context = context;
	}

	// 网页中点击图片时调用，参数为图片地址
	@JavascriptInterface
	public void openImage(String img) {
		Log.i("MJavascriptInterface", "openImage：" + img);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(img), "image/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
