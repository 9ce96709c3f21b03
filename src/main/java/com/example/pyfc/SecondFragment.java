/*
 * Subclass of mainFragment that loads Main.web_url_xinfang unless given a URL, and keeps each web
 * view it receives in one static field.
 */
package com.example.pyfc;

import android.annotation.SuppressLint;

/**
 * 新房栏目，页面和下拉刷新同mainFragment
 */
@SuppressLint("ValidFragment")
public class SecondFragment extends mainFragment {
	public static Html5WebView mWebView;

	public SecondFragment() {
		this(Main.web_url_xinfang);
	}

	public SecondFragment(String url) {
		super(url);
	}

	@Override
	void setWebView(Html5WebView webView) {
		mWebView = webView;
	}
}
