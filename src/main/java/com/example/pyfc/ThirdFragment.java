/*
 * Subclass of mainFragment that loads Main.web_url_zufang unless given a URL, and keeps each web
 * view it receives in one static field.
 */
package com.example.pyfc;

import android.annotation.SuppressLint;

/**
 * 出租栏目，页面和下拉刷新同mainFragment
 */
@SuppressLint("ValidFragment")
public class ThirdFragment extends mainFragment {
	public static Html5WebView mWebView;

	public ThirdFragment() {
		this(Main.web_url_zufang);
	}

	public ThirdFragment(String url) {
		super(url);
	}

	@Override
	void setWebView(Html5WebView webView) {
		mWebView = webView;
	}
}
