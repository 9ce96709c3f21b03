/*
 * Hosts one web page in an Html5WebView and adds pull-to-refresh: dragging down while the page is
 * at the top slides the view down at a quarter of the finger's distance and shows an indicator,
 * and releasing at 140 pixels or more reloads. The address travels in the fragment arguments, so a
 * copy rebuilt through the no-argument constructor still loads it. The host must be Main, since
 * its inner Chrome client, view client and JavaScript object are attached to every view. The touch
 * listener returns false, so the web view still scrolls and handles taps normally.
 */
package com.example.pyfc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint({"NewApi", "ValidFragment", "InlinedApi", "JavascriptInterface", "SetJavaScriptEnabled"})
public class mainFragment extends Fragment{
	String TAG = "TAG";
	Main mainActivity;
	public FrameLayout mLayout;
	View view = null;
	// Static, so every instance shares it: it holds the view made by whichever fragment last ran
	// onCreateView, while web below belongs to this instance and is what the touch handler moves.
	public static Html5WebView mWebView;
	Html5WebView web;// 本栏目的WebView
	String Nurl;
	// 滑动下拉变量
	public float getoldy = 0;
	public float getnewy = 0;
	// 1 while a pull is in progress, 0 otherwise.
	public float shuaxin_start = 0;
	public static String Shuaxin_page;
	public static int pagenum = 2;
	// Set to 1 on every release or cancel, whether or not a pull happened.
	public static int pagenum_start = 0;
	private LinearLayout loading_list_d;
	private ImageView loadup;
	private ImageView loaddown;
	private TextView loadtitle;
	// Required for system recreation; onCreateView then reads the address from the restored
	// arguments.
	public mainFragment() {}
	
	public mainFragment(String url) {
		Nurl = url;
		// 地址也放进参数：系统重建栏目时用无参构造，再交回参数
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, container, false);
		
		mainActivity = (Main) getActivity();
		// Requires arguments holding "url", which only the one-argument constructor sets here.
		Nurl = getArguments().getString("url");
		mLayout = (FrameLayout) view.findViewById(R.id.web_layout);
		loading_list_d = (LinearLayout) view.findViewById(R.id.loading_list);
		loadup = (ImageView) view.findViewById(R.id.loadup_ico);
		loaddown = (ImageView) view.findViewById(R.id.loaddown_ico);
		loadtitle = (TextView) view.findViewById(R.id.load_title);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    // 局部的mWebView是本栏目的WebView，由setWebView交给栏目自己的静态字段
	    Html5WebView mWebView = web = new Html5WebView(mainActivity.getApplicationContext());
	    setWebView(mWebView);
	    mWebView.setLayoutParams(params); 
	    mLayout.addView(mWebView);
	    mWebView.loadUrl(Nurl); //网站地址
	    
	    mWebView.setWebChromeClient(mainActivity.new Html5WebChromeClient());
		mWebView.setWebViewClient(mainActivity.new Html5WebViewClient());
		// Page scripts reach these objects as login_jstojava and imagelistener.
		mWebView.addJavascriptInterface(mainActivity.new JsObject(mWebView), "login_jstojava");
		mWebView.addJavascriptInterface(new MJavascriptInterface(mainActivity.getApplicationContext()), "imagelistener");
		mWebView.setOnTouchListener(imageButtonTouchListener);
		Log.i(TAG, "显示主mainFragment--------"+Nurl);
		return view;
	}
	
	// 保存本栏目的WebView，各栏目子类保存到自己的mWebView
	void setWebView(Html5WebView webView) {
		mWebView = webView;
	}
	
	@SuppressLint("NewApi")
	private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    @SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Html5WebView mWebView = web;// 本栏目的WebView
	        // ACTION_MASK drops the pointer index bits so multi-touch actions still match the
	        // cases.
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	          // 按下
	          case MotionEvent.ACTION_DOWN:
	          	  getoldy = event.getRawY() + 10;
	              break;
	          // 下滑
	          case MotionEvent.ACTION_MOVE:
	        	  getnewy = event.getRawY();
	        	  // While a pull is active the page is held at the top, so the offset follows the
	        	  // drag rather than scrolling content.
	        	  if (shuaxin_start == 1) mWebView.setScrollY(0);
	        	  if (mWebView.getScrollY() == 0) {
	        		  if (getnewy > getoldy) {
	        			  shuaxin_start = 1;
	        			  // E.g. down at 300 gives getoldy 310; moving to 810 sets Y to 125,
	        			  // showing the pull hint, and moving to 910 sets it to 150, showing the
	        			  // release hint.
	        			  mWebView.setY((int) ((getnewy - getoldy)*0.25));
	        			  loading_list_d.setVisibility(View.VISIBLE);
	        			  loadtitle.setVisibility(View.VISIBLE);
	        		  }
	        		  if (shuaxin_start == 1 && mWebView.getY() <= 140) {
	        			  loaddown.setVisibility(View.VISIBLE);
	        			  loadup.setVisibility(View.GONE);
	        			  loadtitle.setText("向下滑动刷新");
	        		  }
	        		  if (shuaxin_start == 1 && mWebView.getY() > 140) {
	        			  loadup.setVisibility(View.VISIBLE);
	        			  loaddown.setVisibility(View.GONE);
	        			  loadtitle.setText("释放刷新页面");
	        		  }
	        	  }
	              break;
	          // 释放
	          case MotionEvent.ACTION_CANCEL:
	          case MotionEvent.ACTION_UP:
	              pagenum_start = 1;
	        	  // A pull released at 140 or more hides the indicator, resets position and flag,
	        	  // and reloads; a shorter pull just hides everything and snaps back.
	        	  if (shuaxin_start == 1 && mWebView.getY() >= 140) {
	        		  loading_list_d.setVisibility(View.GONE);	        		  
	        		  mWebView.setScrollY(0);
	        		  shuaxin_start = 0;
	        		  mWebView.setY(0);
	        		  mWebView.reload();
	        	  } else if (shuaxin_start == 1 && mWebView.getY() < 140){
	        		  loading_list_d.setVisibility(View.GONE);
	        		  loaddown.setVisibility(View.GONE);
	        		  loadup.setVisibility(View.GONE);
	        		  loadtitle.setVisibility(View.GONE);
	        		  shuaxin_start = 0;
	        		  mWebView.setY(0);
	        	  }
	              break;
	        }
	        return false;
		}
	};
}
