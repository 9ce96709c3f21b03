/*
 * mainFragment subclass whose default page is Main.web_url_ershoufang; setWebView stores the view
 * in a static field, so the view handed in last is the one kept.
 */
package com.example.pyfc;

import android.annotation.SuppressLint;

/**
 * 二手房栏目，页面和下拉刷新同mainFragment
 */
@SuppressLint("ValidFragment")
public class FourthFragment extends mainFragment {
	public static Html5WebView mWebView;

	public FourthFragment() {
		this(Main.web_url_ershoufang);
	}

	public FourthFragment(String url) {
		super(url);
	}

	@Override
	void setWebView(Html5WebView webView) {
		mWebView = webView;
	}
}
