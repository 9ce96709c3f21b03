/*
 * WebView that turns on JavaScript, DOM storage and geolocation when it is built; yeMian is a
 * public volatile string field, and the two empty client classes give callers a common base type
 * to extend.
 */
package com.example.pyfc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 承载网站HTML5页面的WebView：打开JS、DOM存储和定位，供Main和各栏目使用
 */
@SuppressLint("SetJavaScriptEnabled")
public class Html5WebView extends WebView {
	public volatile String yeMian = "";// 当前页面地址，页面开始加载时记下

	public Html5WebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);// JS桥和javascript:调用都需要
		settings.setDomStorageEnabled(true);// HTML5本地存储
		settings.setGeolocationEnabled(true);// 网页定位
	}

	// 页面客户端的基类
	public static class BaseWebViewClient extends WebViewClient {
	}

	// 浏览器客户端的基类
	public static class BaseWebChromeClient extends WebChromeClient {
	}
}
