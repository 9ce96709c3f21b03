/*
 * mainFragment subclass whose default page is pyfc_Config.web_url_center; setWebView stores the
 * view in a static field, so the view handed in last is the one kept.
 */
package com.example.pyfc;

import android.annotation.SuppressLint;

/**
 * 会员中心栏目，页面和下拉刷新同mainFragment
 */
@SuppressLint("ValidFragment")
public class FirstFragment extends mainFragment {
	public static Html5WebView mWebView;

	public FirstFragment() {
		this(pyfc_Config.web_url_center);
	}

	public FirstFragment(String url) {
		super(url);
	}

	@Override
	void setWebView(Html5WebView webView) {
		mWebView = webView;
	}
}
