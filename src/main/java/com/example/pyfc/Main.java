/*
 * Hosts the app's web pages in a WebView, with a native top bar and a bottom tab bar that switches
 * between five WebView fragments. The page address and its target_id parameter decide how the bar
 * looks and how links are handled: target_id values open a new Main on top, switch tabs, or load
 * in place. Much of the state is static and shared with the fragments, the JavaScript bridges and
 * later Main instances, so each new instance rebinds it in onCreate. It also runs background work:
 * location reports, a version check, login requests and photo uploads. Each posts results back
 * through Handlers or the WebView because views must change on the main thread.
 */
package com.example.pyfc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

import util.MD5Util;
import util.StringUtils;

/**
 * Static fields act as shared slots between Main instances, fragments and static helpers;
 * whichever instance ran onCreate or onResume last owns mWebView, title_n, loadtitle and the
 * pull-to-refresh views.
 */
@SuppressLint({ "NewApi", "InlinedApi", "JavascriptInterface", "SetJavaScriptEnabled" }) 
public class Main extends Activity {
	// mUrl is the address from getParameter; onCreate passes it to weblink and reads its target_id
	// to pick the top bar layout.
	private String url,mUrl;
	private ImageView fanhui_but,logo_top,meau_ico;
	// Arrow icons for pull-to-refresh; imageButtonTouchListener shows one or the other depending
	// on how far the WebView has been dragged.
	public static ImageView loadup,loaddown;

	public  ImageView go_center_ico,go_xinfang_ico,go_zufang_ico,go_ershoufang_ico,home_but;
	private FrameLayout mLayout;
	// The WebView that static helpers, the pull-to-refresh listener and the bridges' posted work
	// act on; onCreate sets it to this instance's view and onResume sets it back when a child Main
	// closes.
	public  static  Html5WebView mWebView;
	private Html5WebView web;// 本界面自己的WebView
	public static TextView loadtitle;
	public static TextView title_n;
	// Shown by onPageStarted and dismissed on page finish, at progress 100 or on a touch release;
	// each dismiss sets it to null, because onPageStarted only creates a new dialog when it is
	// null.
	public Loading_view loading;
	private RelativeLayout RelrlStatus,topbarBase;
	public static int webpage_stop=1;
	
	protected Context tscontext;
	
	public ResolveInfo homeInfo;
	
	public  ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private String[] imageUrls;
	private Intent intent;
	public static DataBaseOpenHelper dbHelper;
	public String target_type ,webURL;
	private int newVerCode=0;
	private int vercode;
	// web_url becomes yd_url if that extra is present, otherwise xiaoxi_url, otherwise the home
	// address; Shuaxin_page, when not null, makes a pull-to-refresh call the page's ShowPage
	// function instead of reloading.
	public  static  String user_temp_id,web_url,xiaoxi_url,yd_url,Shuaxin_page,web_name;
	public  static EditText title_edit;
	// A successful pull-to-refresh resets pagenum to 2, and every touch release sets pagenum_start
	// to 1.
	public  static int pagenum=2,pagenum_start;
	public  static LinearLayout loading_list_d;
    // Millisecond timestamp taken in onCreate and appended as md or DateTime to the site addresses
    // and login requests.
    public  static  Long xttime;

 
    // Captured once when the activity object is built; FTPrunnable reads year, month and day from
    // this instance rather than from a fresh Calendar.
    Calendar datetime=Calendar.getInstance();
 
    // Pull-to-refresh state: raw Y at touch down plus 10 px, the current raw Y, and 1 while a pull
    // is in progress (0 otherwise).
    public  float getoldy=0,getnewy=0,shuaxin_start=0;
    // xiaohui stays 1 until onDestroy sets it to 0, and onPageStarted only opens a loading dialog
    // while it is 1.
    public  int fenpage =1,webpage,new_Progress,xiaohui=1;
     // Reassigned on every tab switch, so they always hold the latest manager and transaction,
     // which may belong to another Main instance.
     public  static    FragmentManager fm;
		  public   static    FragmentTransaction transaction;
	
		 public static String web_url_home;    //首页地址
		 public static String web_url_xinfang;   //新房地址
		 public static String web_url_zufang;   //出租地址
		 public static String web_url_ershoufang;  //二手房地址

    
		 // Each tab fragment is created the first time its tab is chosen and then only shown or
		 // hidden, so it keeps its page between switches.
		 public static  mainFragment fm_main;
		 public  static    FourthFragment fm_fourth;
		 public   static    FirstFragment fm_first;
		 public  static  SecondFragment fm_second;
		 public   static  ThirdFragment fm_third;

    public  AlertDialog zjbuilder=null;
    
    //经度
    public static  double jingdu;
    
    //纬度
    public static  double weidu;
    
    public Timer timer=null;
    // Last progress value reported by onProgressChanged, 0 to 100.
    public  int pagejiazai=0;
    
    // Main_show_btn records the sub-page kind chosen from target_id (1 list, 2 share/show, 3
    // empty, 4 search, 5 plus); only kind 1 adds to cengnum. root_id 0 makes Back close this
    // activity; 1 makes Back ask to quit the app.
    private int alert_zt=0,fanhui_zt=0,Main_show_btn=1,root_id=1;
    public static int ccnum=1;
    public static  HashMap<Class<?>, Activity> activities = new LinkedHashMap();
    // Debug text built by the menu button handler to log which fragments are hidden.
    private  String chuan="";
    // Created on the main thread in onCreate; callOnJs_exit posts view updates to it because
    // bridge methods are not called on the main thread.
    public Handler UIhandler = null;
    
    
    // Request code and permission set asked for together in onCreate when write-storage access is
    // missing; the version check thread is started only when that access is already held.
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
    		"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };


	//声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	//声明AMapLocationClientOption对象
	private  AMapLocationClientOption locationOption = null;
	   //默认定位参数
	   private AMapLocationClientOption getDefaultOption(){
	       // Continuous high-accuracy fixes every 60 s, with reverse-geocoded address, a 30 s
	       // network timeout, Wi-Fi scanning and cached fixes allowed.
	       AMapLocationClientOption mOption = new AMapLocationClientOption();
	       mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
	       mOption.setGpsFirst(false);//设置不优先使用gps
	       mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
	       mOption.setInterval(60000);//设置定位间隔为60秒
	       mOption.setNeedAddress(true);//设置返回逆地理地址信息
	       mOption.setOnceLocation(false);//设置持续定位
	       mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
	       AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
	       mOption.setSensorEnable(false);//设置不使用传感器
	       mOption.setWifiScan(true); //设置开启wifi扫描
	       mOption.setLocationCacheEnable(true); //设置使用缓存定位
	       return mOption;
	   }

	    //定位回调声明
	   AMapLocationListener locationListener = new AMapLocationListener() {

		   // Each successful fix stores longitude in jingdu and latitude in weidu, then reports
		   // them from a background thread to one of two endpoints chosen by login state.
		   @Override
		   public void onLocationChanged(AMapLocation location) {
		      // A null location or a non-zero error code leaves the stored coordinates unchanged
		      // and sends nothing.
		      if (location != null) {
		       if (location.getErrorCode() == 0) {
			         jingdu=location.getLongitude();//获取经度
			         weidu=location.getLatitude();//获取纬度
			      
			         // login_zhuangtai 1 means logged in: report with the saved credentials;
			         // otherwise report against the temporary user id.
			         if(pyfc_Config.login_zhuangtai==1)
			         {
			 			// The network request must not run on the main thread; the 5 s sleep
			 			// delays the report after each fix.
			 			new Thread(new Runnable() {
			 			@Override
			 			public void run() {
			 			// 网络请求在子线程中进行

			 			try {
			 				Thread.sleep(5000);
			 			} catch (InterruptedException e) {
			 				e.printStackTrace();
			 			}
			 			
			 			// Only longitude is compared with the last reported value. Example: last
			 			// jingdu_x 113.5 and a new fix at 113.5 with another latitude sends
			 			// nothing; a fix at 113.6 updates jingdu_x and reports.
			 			if(jingdu!=pyfc_Config.jingdu_x){
			 				pyfc_Config.jingdu_x=jingdu;
			 				loginByGet();
			 			}

			 			}
			 			}).start();
			         }else{

			             new Thread(new Runnable() {
				 			@Override
				 			public void run() {
				 			// 网络请求在子线程中进行

				 			try {
				 				Thread.sleep(5000);
				 			} catch (InterruptedException e) {
				 				e.printStackTrace();
				 			}

				 			if(jingdu!=pyfc_Config.jingdu_x){
				 				pyfc_Config.jingdu_x=jingdu;
				 				Getdingwei();
				 			}

				 			}
				 			}).start();
			          
			           }
		         }
		        }
		    }
		 };
    
      /**
      * 上传登录用户的定位
      * @return
      */
      public   static  String loginByGet() {

    	    // map_x carries longitude and map_y latitude; the name and password go through
    	    // Uri.encode so reserved characters survive the query string.
    	    String path_loginByGet="http://app.realty.example/dingwei.asp?user_name="+Uri.encode(pyfc_Config.user_name)+"&user_pass="+Uri.encode(pyfc_Config.user_pass)+"&DateTime="+xttime+"&map_x="+jingdu+"&map_y="+weidu;
     	    
     	    try {
     	        URL url = new URL(path_loginByGet);
     	        //在子线程中使用同步方法请求网络
     	        // 1.创建HttpURLConnection对象
     	        // 2. 设置请求方式 get
     	        // 3.设置超时时间
     	        // 4. 连接服务器
     	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
     	        // Only a 5 s connect timeout is set; getResponseCode blocks until the server
     	        // answers.
     	        conn.setConnectTimeout(5000);
     	        conn.setRequestMethod("GET");
     	        // 5.判断响应吗，如果返回200即为ok
     	        if (conn.getResponseCode() == 200) {
     	            // 6.得到服务器返回的输入流
     	            conn.getInputStream().close();
     	        }
     	    } catch (MalformedURLException e) {
     	        e.printStackTrace();
     	    } catch (ProtocolException e) {
     	        e.printStackTrace();
     	    } catch (IOException e) {
     	        e.printStackTrace();
     	    }
     	    // Always returns "true": failures are only printed and the response body is closed
     	    // unread, so callers cannot tell whether the report arrived.
     	    return  "true";
     	    
    } 
      
      
        /**
         * 上传未登录用户的定位
         * @return
         */
         public   static  String  Getdingwei() {

       	    // Uses the current time instead of xttime and identifies the device by
       	    // pyfc_Config.user_temp_id rather than by credentials.
       	    String path_Getdingwei="http://app.realty.example/dingwei_session.asp?DateTime="+System.currentTimeMillis()+"&user_temp_id="+pyfc_Config.user_temp_id+"&map_x="+jingdu+"&map_y="+weidu;
       	    
        	     Log.i("String path_Getdingwei", "" + path_Getdingwei);
        	    
        	    try {
        	        URL url = new URL(path_Getdingwei);
        	        //在子线程中使用同步方法请求网络
        	        // 1.创建HttpURLConnection对象
        	        // 2. 设置请求方式 get
        	        // 3.设置超时时间
        	        // 4. 连接服务器
        	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        	        conn.setConnectTimeout(5000);
        	        conn.setRequestMethod("GET");
        	        // 5.判断响应吗，如果返回200即为ok
        	        if (conn.getResponseCode() == 200) {
        	            // 6.得到服务器返回的输入流
        	            conn.getInputStream().close();
        	        }
        	    } catch (MalformedURLException e) {
        	        e.printStackTrace();
        	    } catch (ProtocolException e) {
        	        e.printStackTrace();
        	    } catch (IOException e) {
        	        e.printStackTrace();
        	    }
        	    // Returns "true" whether the request succeeded or not, as loginByGet does.
        	    return  "true";
        	    
       } 
         
	
	// Touches not consumed by any child view arrive here; a release closes an open loading dialog
	// and clears the field so the next page start can show a new one.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			if(loading!=null)
			{
				
				if (loading.isShowing()) {
					Log.i("xiaohui_Changed", "222222222");
					loading.dismiss();
					loading=null;
				}				
			}

		}		

		return super.onTouchEvent(event);
	}
	
    @Override  
    protected void onNewIntent(Intent intent) {  
        yd_url  = intent.getStringExtra("yd_url");
        xiaoxi_url  = intent.getStringExtra("xiaoxi_url");
        if(yd_url!=null)
        {
        	web_url=yd_url;

        }else if(xiaoxi_url!=null){
        	
              		web_url=xiaoxi_url;
        }
        
        super.onNewIntent(intent);  
    }
	@Override   
	protected void onResume() {
		super.onResume();
		mWebView = web;// 回到本界面时静态的mWebView重新指向本界面的WebView，不再指向关闭了的子页面

	    }  
	
	
	// Back always returns true, so the system never handles it. Sub-pages (root_id 0) finish and
	// undo their cengnum increment; root pages ask before killing the process.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(root_id==0)
				{
					finish();
					if(Main_show_btn==1) pyfc_Config.cengnum --;// 只有列表页打开时加了层数
					if(pyfc_Config.cengnum==0&&fm_main!=null)
					{
						// Example: a list page opened from the home fragment raises cengnum from 0
						// to 1 in onCreate; Back lowers it to 0, so the home page's slide menu is
						// hidden through JavaScript.
						mainFragment.mWebView.loadUrl("javascript:slideYincang()");  
					}
					
				}else{
			        dialog();	
				}

			
			  Log.i("isTaskRoot", "----------"+isTaskRoot());
			 // Runs after finish or the dialog; an instance that is the task's root is set back to
			 // root behaviour.
			 if(isTaskRoot()){
				 root_id=1;
			 }
	       return true;
		}else
		return super.onKeyDown(keyCode, event);
	}

	
	// Sets up the WebView, the top and bottom bars, the location client and the saved login.
	// getParameter must run before weblink and getValueByName, because both read mUrl.
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
    	  // Counts Main instances; from the second one on, each is registered with App.addActivity
    	  // so close_main links can hand them to App.clearActivity.
    	  pyfc_Config.openactivity++;	
			if(pyfc_Config.openactivity>1)
			 {
			App.addActivity(this);	
			 }		

		// On API 24 and later this installs an empty VM policy, which removes the platform's
		// default file URI exposure check for this process.
		if (Build.VERSION.SDK_INT >= 24) { 
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder(); 
            StrictMode.setVmPolicy(builder.build()); 
        } 
		
		
		
        // Has to be called before setContentView or the window feature request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE );
        // Opens database "pyfc" at schema version 2 and stores the helper in a static field shared
        // by other classes.
        dbHelper = new DataBaseOpenHelper(Main.this, "pyfc", 2);
        //获得从上层Activity传来的参数
        getParameter();
		setContentView(R.layout.activity_web);
		mLayout = (FrameLayout) this.findViewById(R.id.web_layout);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    // The same view is kept both per instance (web, used by onResume) and in the shared static
	    // slot.
	    mWebView = web = new Html5WebView(this);
		mWebView.setLayoutParams(params);
	 
		
		mLayout.addView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Each bridge gets this activity's WebView so its methods check that view's current page
		// address before acting.
		mWebView.addJavascriptInterface(new JsObject(mWebView), "login_jstojava");
        mWebView.addJavascriptInterface(new MJavascriptInterface(Main.this), "imagelistener");
		
        mWebView.setWebChromeClient(new   Html5WebChromeClient());
        mWebView.setWebViewClient(new Html5WebViewClient());
        fanhui_but=(ImageView)findViewById(R.id.fanhui);
        title_n=(TextView)findViewById(R.id.title);
        logo_top=(ImageView)findViewById(R.id.logo_top);
        meau_ico=(ImageView)findViewById(R.id.meau);
        title_edit=(EditText)findViewById(R.id.edit_text);
        loading_list_d=(LinearLayout)findViewById(R.id.loading_list);
        loadup=(ImageView)findViewById(R.id.loadup_ico);
        loaddown=(ImageView)findViewById(R.id.loaddown_ico);
        loadtitle=(TextView)findViewById(R.id.load_title);
       
        go_center_ico=(ImageView)findViewById(R.id.go_center);
        go_xinfang_ico=(ImageView)findViewById(R.id.go_xinfang);
        go_zufang_ico=(ImageView)findViewById(R.id.go_zufang);
        go_ershoufang_ico=(ImageView)findViewById(R.id.go_ershoufang);
        home_but=(ImageView)findViewById(R.id.ic_home);
        
         fanhui_but=(ImageView)findViewById(R.id.fanhui);
         topbarBase =(RelativeLayout)findViewById(R.id.topbarBase);

         RelativeLayout  rlStatus=(RelativeLayout)findViewById(R.id.rlStatus);
         // Home-page addresses go into the home fragment over web_layout; any other address loads
         // into this activity's WebView.
         weblink(mUrl);

         // The global image loader is initialised on every onCreate with memory and disk caching
         // as its default display options.
         DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                 .cacheOnDisc(true)
                 .build();
                    
                 ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                 .defaultDisplayImageOptions(options).build();
                    
                 ImageLoader.getInstance().init(configuration);
                
                 xttime=System.currentTimeMillis();
                 
                 
                     //接收上层传来的intent  
                     intent=getIntent();  
                      url=intent.getStringExtra("url");

 // md carries this launch's timestamp, so every tab address differs between launches.
 web_url_home="http://app.realty.example/index.asp?md="+xttime+"&uid="+pyfc_Config.user_temp_id;
web_url_xinfang="http://app.realty.example/xinfang/index.asp?md="+xttime;
web_url_zufang="http://app.realty.example/fzlist.asp?act=3&md="+xttime;
web_url_ershoufang="http://app.realty.example/fzlist.asp?act=1&md="+xttime;
web_name="示例楼市网";
// An address without target_id gives "" here; no branch below matches, and the bar keeps its root
// layout with the logo shown.
target_type = getValueByName( mUrl,"target_id");

 // "blank_jia" and "blank_wu" need an exact match, but "blank_list" and "blank_show" only need to
 // appear anywhere in the value, so "blank_list2" still takes the list branch.
 if (target_type.equals("blank_jia")){
	 logo_top.setVisibility(View.GONE);
	 fanhui_but.setVisibility(View.VISIBLE);
	 title_n.setVisibility(View.VISIBLE);
	 rlStatus.setVisibility(View.GONE);
	 meau_ico.setImageDrawable(getResources()
			 .getDrawable(R.mipmap.jiahao));
     Main_show_btn=5;   
     root_id=0;
 }else if (target_type.contains("blank_list")){
  	 logo_top.setVisibility(View.GONE);
	 fanhui_but.setVisibility(View.VISIBLE);
	 title_n.setVisibility(View.VISIBLE);
	 rlStatus.setVisibility(View.GONE);
  	 meau_ico.setImageDrawable(getResources()
			 .getDrawable(R.mipmap.meau));
     root_id=0;
     Main_show_btn=1;
     // Only list pages add a level; Back and the back button subtract it again for Main_show_btn
     // 1, and the menu button checks whether the count is 0.
     pyfc_Config.cengnum++;
 }else if (target_type.contains("blank_show"))
 {
	 logo_top.setVisibility(View.GONE);
	 fanhui_but.setVisibility(View.VISIBLE);
	 title_n.setVisibility(View.VISIBLE);
	 rlStatus.setVisibility(View.GONE);
	 meau_ico.setImageDrawable(getResources()
			 .getDrawable(R.mipmap.fenxiang));
     root_id=0;
     Main_show_btn=2;
 }else if(target_type.equals("blank_wu"))
 {
	 logo_top.setVisibility(View.GONE);
	 fanhui_but.setVisibility(View.VISIBLE);
	 title_n.setVisibility(View.VISIBLE);
	 meau_ico.setImageDrawable(getResources()
			 .getDrawable(R.mipmap.kong));
    	 rlStatus.setVisibility(View.GONE);
  	 root_id=0;
     Main_show_btn=3; 
 }else if(target_type.equals("blank_souso"))
 {
	 logo_top.setVisibility(View.GONE);
	 fanhui_but.setVisibility(View.VISIBLE);
	 title_edit.setVisibility(View.VISIBLE);
	 meau_ico.setImageDrawable(getResources()
			 .getDrawable(R.mipmap.sousuo));
     rlStatus.setVisibility(View.GONE);
	 root_id=0;
     Main_show_btn=4; 

 } else   if (target_type.equals("blank_fenxiang"))
 {
	 logo_top.setVisibility(View.GONE);
	 fanhui_but.setVisibility(View.VISIBLE);
	 title_n.setVisibility(View.VISIBLE);
	 meau_ico.setImageDrawable(getResources()
			 .getDrawable(R.mipmap.fenxiang));
     root_id=0;
     Main_show_btn=2;
 }

		// Resolves which activity answers the home-screen intent and keeps it in homeInfo.
		final Intent intent_i = new Intent(Intent.ACTION_MAIN);
		intent_i.addCategory(Intent.CATEGORY_HOME);
		homeInfo = getPackageManager().resolveActivity(intent_i, 0);
		 // Default start page, replaced by a yd_url or xiaoxi_url extra if the launching intent
		 // has one.
		 web_url="http://app.realty.example/index.asp?md="+xttime+"&uid="+pyfc_Config.user_temp_id;
         yd_url  = intent.getStringExtra("yd_url");
         xiaoxi_url  = intent.getStringExtra("xiaoxi_url");
        if(yd_url!=null)
        {
        	web_url=yd_url;

        }else if(xiaoxi_url!=null){
        	
              		web_url=xiaoxi_url;
        }
		
                 // With no list pages open (cengnum 0), the visible tab fragment decides caidan;
                 // otherwise this activity's page gets slideDown first. In both cases the caidan
                 // dispatch below then calls slideDown in the matching tab fragment.
                 meau_ico.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				
					
					   chuan="";
				        if (pyfc_Config.cengnum==0){

				        	
							// The checks run first, main, second, third, fourth, and the last
							// visible one wins; hideFragment normally leaves only one visible.
							if(fm_first!=null)
							{	
								if(!fm_first.isHidden())
								{
									pyfc_Config.caidan=2;	
								}

								
								chuan+="fm_first_2:" +fm_first.isHidden();
							}

							if(fm_main!=null)
							{
								if(!fm_main.isHidden())
								{
									pyfc_Config.caidan=1;	
								}

								chuan+="fm_main_1:" +fm_main.isHidden();
								}
							if(fm_second!=null)
							{
				
								if(!fm_second.isHidden())
								{
									pyfc_Config.caidan=3;	
								}

								chuan+="fm_second_3:" +fm_second.isHidden();
								
								}

							if(fm_third!=null)
							{
				
								if(!fm_third.isHidden())
								{
									pyfc_Config.caidan=4;	
								}

								chuan+="fm_third_4:" +fm_third.isHidden();
								
								}
							
							if(fm_fourth!=null)
							{
				
								if(!fm_fourth.isHidden())
								{
									pyfc_Config.caidan=5;	
								}
								chuan+="fm_fourth_5:" +fm_fourth.isHidden();
								
								}
							

				        }else{
				        	 mWebView.loadUrl("javascript:slideDown()");
					       }
				        
				        Log.i("menu:", chuan +"|"+pyfc_Config.caidan);
				        if(pyfc_Config.caidan==1)
				        {
				        	mainFragment.mWebView.loadUrl("javascript:slideDown()");

				        }else if(pyfc_Config.caidan==2){
				        	FirstFragment.mWebView.loadUrl("javascript:slideDown()");

					            }else if(pyfc_Config.caidan==3){
					            	SecondFragment.mWebView.loadUrl("javascript:slideDown()");

					            }else if(pyfc_Config.caidan==4){
					            	ThirdFragment.mWebView.loadUrl("javascript:slideDown()");

					            }else if(pyfc_Config.caidan==5){
					            	FourthFragment.mWebView.loadUrl("javascript:slideDown()");

					            }

				}
                 
             });
                 
                 
                 // On release, hide every tab fragment and show the home fragment, creating it on
                 // first use; on press, highlight only the home icon. Returning false leaves the
                 // event to the view's own handling as well.
                 home_but.setOnTouchListener(new View.OnTouchListener()
                 {@Override
 				public boolean onTouch(View v, MotionEvent event) {


 				  switch(event.getAction())
 				  {
 				   case MotionEvent.ACTION_UP:
 				        
 						fm = getFragmentManager();  
 					     transaction = fm.beginTransaction();  
 					    hideFragment(transaction);

 						if(fm_main==null)
 						{
 							fm_main=new mainFragment("http://app.realty.example/index.asp?uid="+pyfc_Config.user_temp_id);
 								transaction.add( R.id.web_layout,fm_main);
 						}else{
 							transaction.show( fm_main);
 						}	
 						pyfc_Config.caidan=1;
 						transaction.commit();

 			            root_id=1;
 			
 				       break;
 				   case MotionEvent.ACTION_DOWN:
 					   go_center_ico.setImageDrawable(getResources()
				       	.getDrawable(R.mipmap.center));
	                	 go_xinfang_ico.setImageDrawable(getResources()
 				        	.getDrawable(R.mipmap.xinfang));
	                	 go_zufang_ico.setImageDrawable(getResources()
				        	.getDrawable(R.mipmap.zufang));
	                	 go_ershoufang_ico.setImageDrawable(getResources()
 				        	.getDrawable(R.mipmap.ershoufang));
	                	 home_but.setImageDrawable(getResources()
								.getDrawable(R.mipmap.ic_home_down));
 					   break;
 				  }
 				  return false;
 				}
             });
                         
                    
                    go_center_ico.setOnTouchListener(new View.OnTouchListener()
                    {@Override
        			public boolean onTouch(View v, MotionEvent event) {
        			  switch(event.getAction())
        			  {
        			   case MotionEvent.ACTION_UP:
        				   fm = getFragmentManager();  
        				     transaction = fm.beginTransaction();  
        				     hideFragment(transaction);
   					   // A center fragment still showing login.asp after the user has logged in is
   					   // replaced by a new fragment at web_url_center; the old one stays in the
   					   // manager, hidden by hideFragment.
   					   if(fm_first==null)
						{
							fm_first = new FirstFragment();
						
								transaction.add( R.id.web_layout,fm_first);
						}else if(pyfc_Config.login_zhuangtai==1&&fm_first.Nurl.contains("login.asp"))
								{
									// Added and shown in the same transaction, so the new fragment
									// appears above the hidden ones.
									fm_first = new FirstFragment(pyfc_Config.web_url_center );
									transaction.add( R.id.web_layout,fm_first);
									transaction.show( fm_first);
								}else{
									transaction.show( fm_first);
								}
        				     
        					 transaction.commit();
        					 pyfc_Config.caidan=2;
        				     root_id=1;
        			       break;
        			   case MotionEvent.ACTION_DOWN:
        				   Log.i("web_url_ACTION_DOWN", ""+pyfc_Config.web_url_center);
        				   go_center_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.center_down));
                       	 go_xinfang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.xinfang));
                       	 go_zufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.zufang));
                       	 go_ershoufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.ershoufang));
                       	 home_but.setImageDrawable(getResources()
   								.getDrawable(R.mipmap.ic_home));
        			   break;
        			  }
        			  return false;
        			}
                    });
                    
                    go_xinfang_ico.setOnTouchListener(new View.OnTouchListener()
                    {@Override
        			public boolean onTouch(View v, MotionEvent event) {


        			  switch(event.getAction())
        			  {
        			   case MotionEvent.ACTION_UP:
        				   fm = getFragmentManager();  
        				     transaction = fm.beginTransaction();  
        				    hideFragment(transaction);

        				    if(fm_second==null)
        					{
        						fm_second = new SecondFragment();
        					
        							transaction.add( R.id.web_layout,fm_second);
        					}else{
        						transaction.show( fm_second);
        					}	
        					
        					 transaction.commit();
        					 pyfc_Config.caidan=3;
        				     root_id=1;
        			       break;
        			   case MotionEvent.ACTION_DOWN:
        				   go_center_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.center));
                       	 go_xinfang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.xinfang_down));
                       	 go_zufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.zufang));
                       	 go_ershoufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.ershoufang));
                       	 home_but.setImageDrawable(getResources()
   								.getDrawable(R.mipmap.ic_home));
        			   break;
        			  }
        			  return false; 
        			}
                    }); 
                    
                    go_zufang_ico.setOnTouchListener(new View.OnTouchListener()
                    {@Override
        			public boolean onTouch(View v, MotionEvent event) {


        			  switch(event.getAction())
        			  {
        			   case MotionEvent.ACTION_UP:
        				   fm = getFragmentManager();  
        				     transaction = fm.beginTransaction();  
           				    hideFragment(transaction);

            				    if(fm_third==null)
        					{
        						fm_third = new ThirdFragment();
        					
        							transaction.add( R.id.web_layout,fm_third);
        					}else{
        						transaction.show( fm_third);
        					}		
        					 transaction.commit();
        		            root_id=1;
        				    pyfc_Config.caidan=4;	
        			       break;
        			   case MotionEvent.ACTION_DOWN:
        				   go_center_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.center));
                       	 go_xinfang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.xinfang));
                       	 go_zufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.zufang_down));
                       	 go_ershoufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.ershoufang));
                       	 home_but.setImageDrawable(getResources()
   								.getDrawable(R.mipmap.ic_home));
        			   break;
        			  }
        			  return false;
        			}
                    });
                    
                    go_ershoufang_ico.setOnTouchListener(new View.OnTouchListener()
                    {@Override
        			public boolean onTouch(View v, MotionEvent event) {


        			  switch(event.getAction())
        			  {
        			   case MotionEvent.ACTION_UP:
        				   fm = getFragmentManager();  
        				     transaction = fm.beginTransaction();  
             				 hideFragment(transaction);
             				 if(fm_fourth==null)
        					{
             					fm_fourth = new FourthFragment();
        					
        							transaction.add( R.id.web_layout,fm_fourth);
        					}else{
        						transaction.show( fm_fourth);
        					}		
        					
        					 transaction.commit();
        					 pyfc_Config.caidan=5;
        				     root_id=1;
        			       break;
        			   case MotionEvent.ACTION_DOWN:
        				   go_center_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.center));
                       	 go_xinfang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.xinfang));
                       	 go_zufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.zufang));
                       	 go_ershoufang_ico.setImageDrawable(getResources()
                        		.getDrawable(R.mipmap.ershoufang_down));
                       	 home_but.setImageDrawable(getResources()
   								.getDrawable(R.mipmap.ic_home));
        			   break;
        			  }
        			  return false;
        			}
                    }); 
                    
                    
                    // The top-bar back button finishes this page on release and undoes the cengnum
                    // level a list page added; unlike the Back key it never shows the quit dialog.
                    fanhui_but.setOnTouchListener(new View.OnTouchListener()
                    {
        			@Override
        			public boolean onTouch(View v, MotionEvent event) {
        			  switch(event.getAction())
        			  {
        			   case MotionEvent.ACTION_UP:
        			    
        			    if(isTaskRoot()){  
        			    	root_id=1;
        			    }
        			    if(Main_show_btn==1) pyfc_Config.cengnum --;// 关闭列表页，减去它加的层数
        			    finish();
        			   break;
        			  }
        			  return false; 
        			}
                    });
         
                  
                    // The version check thread starts only when write-storage access is already
                    // granted; otherwise the location and storage permissions are requested
                    // together.
                    try {  
                        //检查存储权限
                        int permissionLocation = ActivityCompat.checkSelfPermission(Main.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                         if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                             // 没有存储权限则请求权限
                             ActivityCompat.requestPermissions(Main.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                          } else {
                        	  new Thread(runnable).start(); // 启动版本检查线程   
                          }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                
					  // The WebView listener drives pull-to-refresh; the layout listener closes
					  // the loading dialog on release. Both return false, so scrolling and clicks
					  // still work.
					  mWebView.setOnTouchListener(imageButtonTouchListener);
			              mLayout.setOnTouchListener(TouchListener);
			              	// Starts continuous location with the options from getDefaultOption;
			              	// onDestroy stops it again.
			              	locationClient = new AMapLocationClient(getApplicationContext());
							
							locationOption = getDefaultOption();
							//设置定位参数
							locationClient.setLocationOption(locationOption);
							//设置定位回调监听
							locationClient.setLocationListener(locationListener);
							locationClient.startLocation();
							UIhandler = new Handler();
							
							// "没有保存数据" is the default returned when nothing is stored, and the
							// code treats it as "no saved login".
							SharedPreferences share = getSharedPreferences("loginSharedPreferences",
			    				     MODE_PRIVATE);
			    				     pyfc_Config.user_name = share.getString("user_name", "没有保存数据");
			    				     pyfc_Config.user_pass = share.getString("user_pass", "没有保存数据");
			    				  
			    				     xttime=System.currentTimeMillis();

			    				     Log.i("denglu_username", "" + pyfc_Config.user_name);
									
			    				     // With no saved user, a temporary id "Userid_" plus xttime is
			    				     // stored and used (xttime 123 gives "Userid_123"), the center
			    				     // tab points at the login page, and the state is set to
			    				     // logged out.
			    				     if(pyfc_Config.user_name.equals("没有保存数据")){
			    				    		SharedPreferences preferences = getSharedPreferences(
			    							"loginSharedPreferences", MODE_PRIVATE);
			    				  SharedPreferences.Editor editor = preferences.edit();
			    				  editor.putString("user_temp_id", "Userid_"+xttime );
			    				  user_temp_id="Userid_"+xttime ;
			    				  pyfc_Config.user_temp_id=user_temp_id;
					  	pyfc_Config.web_url_center="http://app.realty.example/users/login.asp?target_id=show_wu&md="+xttime;
			    				  pyfc_Config.login_zhuangtai=0;
			    				  editor.commit();
			    				     }else{
					  	pyfc_Config.web_url_center="http://app.realty.example/users/index.asp?md="+xttime;
			    					  // With a saved user, the center tab points at the user home
			    					  // page and a background login runs; only an exact response
			    					  // body of "true" sets the logged-in state and clears the
			    					  // temporary id.
			    					  new Thread(new Runnable() {
						 	             @Override
						 	             public void run() {
						 	                 try {
						 	                //GET方式提交登录，用户名和密码放在请求路径中
						 	                     String path="http://app.realty.example/users/inc/login_u.asp?user_name="+Uri.encode(pyfc_Config.user_name)+"&user_pass="+Uri.encode(pyfc_Config.user_pass)+"&DateTime="+xttime;
						 	                     URL url = new URL(path);
						 	                     HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						 	                     conn.setConnectTimeout(5000);
						 	                     conn.setRequestMethod("GET");
						 	                     if (conn.getResponseCode() == 200) {
							 	                    BufferedReader in   =   new   BufferedReader(new   InputStreamReader(conn.getInputStream()));
							 	                   String   line;
							 	                   StringBuffer   result   =   new   StringBuffer();
							 	                   while((line=in.readLine())!=null)
							 	                   {
							 	                    result.append(line);
							 	                   }
							 	                   in.close();
							 	                  Log.i("denglu", "result:" + result.toString());
						 	                     
							 	                 // Lines are joined without separators, so a body of
							 	                 // "true" followed by a newline still matches, but
							 	                 // any other text leaves login_zhuangtai as it was.
							 	                 if(result.toString().equals("true")){
								 	                  pyfc_Config.login_zhuangtai=1;
								 	                  pyfc_Config.user_temp_id="";
												 }
											 	                
											 	               Log.i("denglu_login_zhuangtai", "result:" + pyfc_Config.login_zhuangtai);
						 	                     }
						 	                      
						 	                 } catch (MalformedURLException e) {
						 	                     e.printStackTrace();
						 	                 } catch (ProtocolException e) {
						 	                     e.printStackTrace();
						 	                 } catch (IOException e) {
						 	            
						 	                     e.printStackTrace();
						 	                 }
						 	             }
						 	      }).start();
			    				     }
	    
			     
		}
	    
	    
	    //下拉刷新触摸监听器
	    @SuppressLint("NewApi")
	    private View.OnTouchListener imageButtonTouchListener = new View.OnTouchListener() {
	        // Pull-to-refresh: dragging down while the page is scrolled to the top slides the
	        // WebView down by a quarter of the finger's travel, and releasing past 140 px
	        // refreshes the page.
	        @SuppressLint("NewApi")
	        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	            final int action = motionEvent.getAction();
	            switch (action) {
	                // The 10 px added to the start point is a dead zone, so a slight downward
	                // wobble does not start a pull.
	                case MotionEvent.ACTION_DOWN:
	                    // 按下
	                  getoldy=motionEvent.getRawY()+10;
	               
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    // 移动
	                	getnewy=motionEvent.getRawY();

	                	// While a pull is in progress, scrolling is held at the top so the drag
	                	// moves the view rather than the content.
	                	if (shuaxin_start==1)
	                	{
	        	      	   mWebView.setScrollY(0);
	                	}
	                	if (mWebView.getScrollY()==0)
	                	{
	                	
	                	if (getnewy>getoldy)
	                	{
                		shuaxin_start=1;
                		// Example: press at rawY 300 (getoldy 310), move to 910: (910 - 310) ×
                		// 0.25 = 150 px offset, which is over 140, so the release arrow and prompt
                		// are shown.
                		mWebView.setY((int)((getnewy-getoldy)*0.25));
                		loading_list_d.setVisibility(View.VISIBLE);
                		loadtitle.setVisibility(View.VISIBLE);
	                	}
	                
                		// At or below 140 px the down arrow asks the user to pull further; above
                		// 140 px the up arrow invites release.
                		if (shuaxin_start==1&&mWebView.getY()<=140)
                		{
                            	loaddown.setVisibility(View.VISIBLE);
            	                loadup.setVisibility(View.GONE);
            				    loadtitle.setText("向下滑动刷新");
                		}
                		if (shuaxin_start==1&&mWebView.getY()>140)
                		{
                        	loadup.setVisibility(View.VISIBLE);
            	            loaddown.setVisibility(View.GONE);
            				loadtitle.setText("释放刷新页面");
                		}
	                	}
	                	break;
	                case MotionEvent.ACTION_CANCEL:
	                // A cancelled gesture is handled like a release, so the view always returns to
	                // offset 0 when a pull ends.
	                case MotionEvent.ACTION_UP:
	                    // 离开

	                	pagenum_start=1;
	           		 // Past the threshold, the page's ShowPage function runs when Shuaxin_page is
	           		 // set; otherwise the whole page reloads.
	           		 if (shuaxin_start==1&&mWebView.getY()>=140)
	           		 {
	           			 mWebView.setScrollY(0);
	           			 shuaxin_start=0;
	           			 mWebView.setY(0);
	           			 if (Shuaxin_page!=null)
	           			 {
	           				mWebView. loadUrl("javascript:ShowPage('"+Shuaxin_page+"')");
	           			 }else{
	           				 mWebView.reload();
	           			 }

	           		      pagenum=2;
	           		 }else if (shuaxin_start==1&&mWebView.getY()<140){
  	           			// Short pulls hide the indicators and snap the view back without
  	           			// refreshing.
  	           			loaddown.setVisibility(View.GONE);
		            	loadup.setVisibility(View.GONE);
		            	loadtitle.setVisibility(View.GONE);
	           			 shuaxin_start=0;
	           			 mWebView.setY(0);
	           		 }
	                    break;
	                default:
	                    break;
	            }
	            // Returning false keeps the WebView's own scrolling and link handling working
	            // under this listener.
	            return false;
	        }
	    };
	    
	    
	    
	    //抬起时关闭加载框
	    @SuppressLint("NewApi")
	    private View.OnTouchListener TouchListener = new View.OnTouchListener() {
	        // Any release on the layout closes the loading dialog and clears the field, so the
	        // user can dismiss it by tapping.
	        @SuppressLint("NewApi")
	        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
		            if(motionEvent.getAction()==MotionEvent.ACTION_UP)
					{
						if(loading!=null)
						{
							
							if (loading.isShowing()) {
								Log.i("xiaohui_Changed", "1111111111111111111111111");
								loading.dismiss();
								loading=null;
							}				
						}

					}
	            return false;
	        }
	    };
		
		/**
		 * 有新版本时启动更新服务
		 */
		Handler handler = new Handler(new Handler.Callback() {
			// arg1 holds the server version and arg2 the installed one; the update service starts
			// only when the server's is higher. A failed check leaves both at 0, so nothing
			// starts.
			@Override
			public boolean handleMessage(Message msg) {
				 if(msg.arg1>msg.arg2){
				
					 Intent intent = new Intent(Main.this, UpdataService.class);
						startService(intent);
				 }
				return false;
			}
		});
		
	    /**
	     * 检查服务器版本
	     */
	    Runnable runnable = new Runnable() {
			// Runs on a worker thread: waits 3 s, reads the version list, and always sends one
			// message to handler. Example: server verCode "12" and installed 10 give arg1 12 >
			// arg2 10, so UpdataService starts.
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					Message msg =  handler.obtainMessage();
		            try {
						String result = NetworkTool.getContent("http://m.realty.example/app/ver.json");                     //得到服务器端数据
						JSONArray arr = new JSONArray(result);
	                    if(arr.length()>0){	
							JSONObject jObject = arr.getJSONObject(0);
							// A non-numeric verCode throws, the exception is swallowed, and the
							// message goes out with both arguments at 0.
							newVerCode=Integer.parseInt(jObject.getString("verCode"));
							pyfc_Config.UPDATE_APKNAME=jObject.getString("apkname");
							Log.i("UPDATE_APKNAME", ""+ pyfc_Config.UPDATE_APKNAME);
							 // apkname has already been stored at this point even when verCode is
							 // 0 and no comparison follows.
							 if(newVerCode!=0){
								  vercode=pyfc_Config.getVerCode(Main.this);
								   msg.arg1=newVerCode;
								   msg.arg2=vercode;	 
						    } 
	                    }
					}catch(Exception e) {

					}
		        handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		};
	
	
	    
	    
	
// Loads into the shared static WebView, which belongs to whichever Main instance set it last.
public void tiaozhuan_url(final String urlq)
{
	
	
	mWebView.loadUrl(urlq);
	
	
}

	

   // Passes an uploaded picture's server path to the page's imgload function; FTPhandler calls it
   // once per finished upload.
   public  static  void Zhaopian_url(final String urlq)
   {
					 mWebView.loadUrl("javascript: imgload ('" +urlq+ "')"); 
					 
					 Log.i("_photo_javascript", "----------"+urlq);
  }

   protected void dialog() {
	   AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
	   builder.setMessage("确定要退出吗?");
	   builder.setTitle("提示");
	   builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
			   // Confirming ends the whole process, not just this activity; cancelling only closes
			   // the dialog.
			   android.os.Process.killProcess(android.os.Process.myPid());
		   }
	   });
	   builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
		   }
	   });
	   builder.create().show();
   }

   //从url的参数中取出指定名称的值，没有时返回空串
   public static String getValueByName(String url, String name) {
	   // Takes the text after the first "?" (the whole string when there is none), splits it on
	   // "&", and returns the first parameter that contains name anywhere with "name=" removed.
	   // Example: "a.asp?x=1&target_id=blank_list" gives "blank_list"; no match gives "".
	   String[] params = url.substring(url.indexOf("?") + 1).split("&");
	   for (String param : params) {
		   if (param.contains(name)) {
			   return param.replace(name + "=", "");
		   }
	   }
	   return "";
   }

   //网址是否本站（app.realty.example）的页面：只有本站页面可以定位和调用JS桥
   public static boolean zhanNei(String url) {
	   return "app.realty.example".equals(Uri.parse(url).getHost());
   }

   // The pattern allows zero digits, so "" counts as numeric, while "12a" or "-1" do not.
   public boolean isNumeric(String str) {
	   return Pattern.compile("[0-9]*").matcher(str).matches();
   }

	// Resets the tab icons with home highlighted; posted through UIhandler because it is triggered
	// from a bridge call, which does not run on the main thread.
	Runnable updateUIRunnable = new Runnable() {
		public void run() {
			go_center_ico.setImageDrawable(getResources()
					.getDrawable(R.mipmap.center));
			go_xinfang_ico.setImageDrawable(getResources()
					.getDrawable(R.mipmap.xinfang));
			go_zufang_ico.setImageDrawable(getResources()
					.getDrawable(R.mipmap.zufang));
			go_ershoufang_ico.setImageDrawable(getResources()
					.getDrawable(R.mipmap.ershoufang));
			home_but.setImageDrawable(getResources()
					.getDrawable(R.mipmap.ic_home_down));
		}
	};

	// Each bridge method returns at once unless the page currently loaded in its WebView, as
	// recorded in yeMian by onPageStarted, is on the site's host.
	class JsObject {
		private Html5WebView web;// 本JS桥所在的WebView

		JsObject(Html5WebView web) {
			this.web = web;
		}

		@JavascriptInterface
		public void callOnJs_login(final String user_u_name, final String user_u_pass) {
			if (!zhanNei(web.yeMian)) return;// 其他网站的页面不能调用

			// The logged-in state and user center address change right away; saving the
			// credentials happens 100 ms later on a separate thread.
			pyfc_Config.login_zhuangtai=1;
			pyfc_Config.web_url_center="http://app.realty.example/users/index.asp?md="+xttime;
			
			
				new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				SharedPreferences share = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);
				 pyfc_Config.user_name = share.getString("user_name", "没有保存数据");
				 pyfc_Config.user_pass = share.getString("user_pass", "没有保存数据");

				// First login on this device stores the supplied credentials and also copies them
				// into pyfc_Config and cookie_id; otherwise the stored name and password are
				// overwritten, and in every branch the values written are the ones the page
				// passed.
				if(pyfc_Config.user_name.equals("没有保存数据")){
			    	SharedPreferences preferences = getSharedPreferences(
						"loginSharedPreferences", MODE_PRIVATE);
		        SharedPreferences.Editor editor = preferences.edit();
					editor.putString("user_name", user_u_name );
					editor.putString("user_pass", user_u_pass );
					pyfc_Config.user_name=user_u_name ;
					pyfc_Config.user_pass=user_u_pass ;
					pyfc_Config.cookie_id=user_u_name ;
				Log.i("登录保存数据-------1----",user_u_name );
					editor.commit();
			     }else {
			    	 
						SharedPreferences preferences = getSharedPreferences(
								"loginSharedPreferences", MODE_PRIVATE);
				        SharedPreferences.Editor editor = preferences.edit();
				        if(pyfc_Config.user_name==user_u_name){
				        	editor.putString("user_name", pyfc_Config.user_name );
				        }else{
		        editor.putString("user_name", user_u_name );}
				        if(pyfc_Config.user_pass==user_u_pass){
				        	editor.putString("user_pass", pyfc_Config.user_pass );
				        }else{
				        editor.putString("user_pass", user_u_pass );
				        }
				     
						Log.i("登录保存数据-------2----",user_u_name );
						editor.commit(); 
				}
			}
		}.start();
		}
		
		 
		
		
        @JavascriptInterface
		public void callOnJs_exit() {
			if (!zhanNei(web.yeMian)) return;// 其他网站的页面不能调用
			
			// The icon reset is queued first so it runs on the main thread, independent of the
			// thread below.
			UIhandler.post(updateUIRunnable);
			
			new Thread() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Logging out points the center tab back at the login page and restores the
					// temporary id saved in preferences.
					pyfc_Config.login_zhuangtai=0;
					pyfc_Config.web_url_center="http://app.realty.example/users/login.asp?target_id=show_wu&md="+xttime;
			
						SharedPreferences share = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);
						 user_temp_id = share.getString("user_temp_id", "没有保存数据");
						 pyfc_Config.user_temp_id= user_temp_id;
					        SharedPreferences.Editor editor = share.edit();
							// Writing the "no saved data" default back means the next onCreate
							// takes the temporary-id path instead of logging in automatically.
							editor.putString("user_name", "没有保存数据" );
							editor.putString("user_pass", "没有保存数据" );
							editor.commit(); 
							// WebView calls must run on the main thread, so the center fragment's
							// reload to the login page is posted through this WebView.
							mWebView.post(new Runnable() {
						 		public void run() {
						 			FirstFragment.mWebView.loadUrl("http://app.realty.example/users/login.asp?target_id=show_wu&md="+xttime);
						 		}
						 		});
							
							// Hides every tab and shows the home fragment, creating it with the
							// restored temporary id if it does not exist yet.
							fm = getFragmentManager();  
							     transaction = fm.beginTransaction();  
							    hideFragment(transaction);

								if(fm_main==null)
								{
									fm_main=new mainFragment("http://app.realty.example/index.asp?uid="+pyfc_Config.user_temp_id);
									
										transaction.add( R.id.web_layout,fm_main);
								}else{
									transaction.show( fm_main);
								}	
									
								 transaction.commit();
								 Log.i("ceshi--------------", "1111111111111111111");
				}
			}.start();
			
		}
		
		@JavascriptInterface
		public void callOnJs_adr() {
			if (!zhanNei(web.yeMian)) return;// 其他网站的页面不能调用
			new Thread() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					
					// finish and reload are posted to the main thread; the reload goes to the
					// static WebView as it stands when the post runs.
					mWebView.post(new Runnable() {
				 		public void run() {
							finish();
							Log.i("target_", ""+mWebView.getUrl());
	            mWebView.reload();
						
				 		}
				 		});
				}
			}.start();
			
		}
		
		@JavascriptInterface
		public void callOnJs2() {
			if (!zhanNei(web.yeMian)) return;// 其他网站的页面不能调用
			new Thread() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// The picker may return at most pic_up_num photos (reset to 8 on every page
					// start); its result comes back in onActivityResult under request code 0.
					Intent intent = new Intent(Main.this, PhotoSelectorActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		            intent.putExtra("limit", pyfc_Config.pic_up_num);
		            startActivityForResult(intent, 0);
				}
				
			}.start();
				}

		@JavascriptInterface
		public void callOnJs3(final String imgurl) {
						if (!zhanNei(web.yeMian)) return;// 其他网站的页面不能调用
						// Closes this page and hands the image address to the center fragment's
						// tx_imgload function on the main thread.
						finish();
						mWebView.post(new Runnable() {
					 		public void run() {      
									FirstFragment.mWebView.loadUrl("javascript: tx_imgload ('" +imgurl+ "')"); 
					 		}
					 		});
				}	
		@JavascriptInterface
		public void callOnJs_close() {
			if (!zhanNei(web.yeMian)) return;// 其他网站的页面不能调用
			TimerTask task = new TimerTask() {
				public void run()   {
					finish();
				}};
				Timer timer = new Timer();
				// The Timer runs the task on its own thread 2 s later; finish is called from that
				// thread.
				timer.schedule(task,2000);
			}
	}
	
	
    //读取上层Activity传来的url参数，没有时使用首页地址
    public void getParameter(){
	     // Reads the address from the "bundle" extra that shouldOverrideUrlLoading attaches when
	     // it opens a sub-page; a launch without it starts at the home page with the temporary id.
	     Bundle bundle = getIntent().getBundleExtra("bundle");
	     if(bundle!=null){
	    	 mUrl = bundle.getString("url");
	     }else{
	    	 mUrl = "http://app.realty.example/index.asp?uid=" + pyfc_Config.user_temp_id;
	     }
		 
    }
    

	//---------------------------------------------------------------------//


	class  Html5WebViewClient extends Html5WebView.BaseWebViewClient{
		/**
		 * On any certificate error the load is cancelled and the page is not shown; no prompt is
		 * offered.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			//证书校验失败时取消加载
			handler.cancel();
		}
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			view.stopLoading();
			view.loadUrl("file:///android_asset/404.html");
		}

		/**
		 * Runs before any script of the new page, which is why yeMian is recorded here: the
		 * bridges then check the page that is actually loading.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			target_type=getValueByName( url,"target_id");

			((Html5WebView) view).yeMian = url;// JS桥据此只回应本站页面

				    // Every navigation resets the photo limit to 8; each finished upload lowers it
				    // in FTPhandler.
				    pyfc_Config.pic_up_num=8; 
				    
					// Sets the saved session id as a cookie on the site root before the page's
					// requests go out.
					CookieSyncManager.createInstance(Main.this);
					CookieManager.getInstance().setCookie("http://app.realty.example/",pyfc_Config.sessionId);

					
				Log.i("pyfc_Config---web--sess", ""+ pyfc_Config.sessionId);
					CookieSyncManager.getInstance().sync();
						
							 // close_main addresses and destroyed activities (xiaohui 0) get no
							 // loading dialog; an already open dialog is reused.
							 if (loading==null && (target_type.contains("close_main")==false)&&(xiaohui==1))
					        {
							 Log.i("xiaohui2", ""+xiaohui);
						  		loading = new Loading_view(Main.this, R.style.CustomDialog);
					    		loading.show();
					        } 
				 
			super.onPageStarted(view, url, favicon);
		}


		@Override
		public void onPageFinished(WebView view, String url) {

				Log.i("xiaohui3", "11111111111111");		
				
				// Network images are allowed again once the page has finished loading.
				view.getSettings().setBlockNetworkImage(false);
				    	 
				            if(loading!=null&&loading.isShowing())
				            {
				            		Log.i("xiaohui4", "222222222");
				            		loading.dismiss();
									loading=null;
				            }

			super.onPageFinished(view,url);  


				
		}
		

		/**
		 * Link routing, checked in order: external schemes and .apk files, close_main, any "blank"
		 * target, the four tab keywords, then a normal in-place load.
		 */
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

				fanhui_zt=1;
				Log.i("Config", "loadUrl:" + url);
				// Example: "tel:123" or ".../app.apk" go to the system through an ACTION_VIEW
				// intent in a new task, and the WebView does not load them.
				if (url.startsWith("mailto:") || url.startsWith("geo:")|| url.startsWith("tel:")||url.endsWith(".apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return true;
				}
				 target_type=getValueByName( url,"target_id");
				
				// Hands the stacked sub-pages to App.clearActivity, then opens a single new Main
				// on the purchase list page.
				if (target_type.contains("close_main")){
					App.clearActivity();
					
					  intent =new Intent(Main.this,Main.class);  
					    Bundle   bundle   =  new  Bundle();   
					  bundle.putString("url", "http://app.realty.example/personal/rengoulist.asp?target_id=blank_show");
					    intent.putExtra("bundle",   bundle);
	            startActivity(intent);
	            return true;
				}     
					
				 // "blank" is tested before the tab keywords, so a value such as "blank_xinfang"
				 // opens a new sub-page instead of switching tabs.
				 if (target_type.contains("blank"))
				{
					        
					         Log.i("blank", "1111111111111111");
					         intent =new Intent(Main.this,Main.class);  
					   		 Bundle bundle   =  new  Bundle();   
				         bundle.putString("url", url);
				        	 intent.putExtra("bundle",   bundle);
				            startActivity(intent);
				            return true;    

				         }
				 else if (target_type.contains("ershoufang"))
				         {
					        
						     fm = getFragmentManager();  
						     transaction = fm.beginTransaction();  
						     hideFragment(transaction);
                              // The link's own address is not loaded: a new fragment starts at
                              // web_url_ershoufang, and an existing one is only shown as it was.
                              if(fm_fourth==null)
							{
								fm_fourth = new FourthFragment(web_url_ershoufang );
									transaction.add( R.id.web_layout,fm_fourth);
							}else{
								transaction.show( fm_fourth);
							}	
							
							transaction.commit();

				            go_center_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.center));
               	go_xinfang_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.xinfang));
               	  	go_zufang_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.zufang));
               	go_ershoufang_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.ershoufang_down));
               	home_but.setImageDrawable(getResources()
								.getDrawable(R.mipmap.ic_home));
				  
				    	 return true;
				     					
				         }
				 else if (target_type.contains("zufang"))
				         {
					        
			         fm = getFragmentManager();  
				     transaction = fm.beginTransaction();  
				    hideFragment(transaction);
                      if(fm_third==null)
					{
						fm_third = new ThirdFragment("http://app.realty.example/fzlist.asp?act=3");
							transaction.add( R.id.web_layout,fm_third);
					}else{
						transaction.show( fm_third);
					}	
				
				           transaction.commit();


				            go_center_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.center));
               	go_xinfang_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.xinfang));
               	go_zufang_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.zufang_down));
               	go_ershoufang_ico.setImageDrawable(getResources()
               	        	.getDrawable(R.mipmap.ershoufang));
               	home_but.setImageDrawable(getResources()
								.getDrawable(R.mipmap.ic_home));
  				                                             	         
				 return true;
				     					
				         } else if (target_type.contains("xinfang"))
				         {
					        
					         fm = getFragmentManager();  
						     transaction = fm.beginTransaction();  
						    hideFragment(transaction);

	                        if(fm_second==null)
							{
								fm_second = new SecondFragment("http://app.realty.example/xinfang");
									transaction.add( R.id.web_layout,fm_second);
							}else{
								transaction.show( fm_second);
							}	
							
							transaction.commit();

					            go_center_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.center));
	               	go_xinfang_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.xinfang_down));
	               	go_zufang_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.zufang));
	               	go_ershoufang_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.ershoufang));
	               	home_but.setImageDrawable(getResources()
									.getDrawable(R.mipmap.ic_home));
					                                             	         
					 return true;
					     					
					         }else if (target_type.contains("huiyuan"))
				         {
					        
					         fm = getFragmentManager();  
						     transaction = fm.beginTransaction();  
						    hideFragment(transaction);

	                        if(fm_first==null)
							{
	                        	fm_first = new FirstFragment(pyfc_Config.web_url_center);
									transaction.add( R.id.web_layout,fm_first);
							}else{
								transaction.show( fm_first);
							}	
							
							transaction.commit();

					            go_center_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.center_down));
	               	go_xinfang_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.xinfang));
	               	go_zufang_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.zufang));
	               	go_ershoufang_ico.setImageDrawable(getResources()
	               	        	.getDrawable(R.mipmap.ershoufang));
	               	home_but.setImageDrawable(getResources()
									.getDrawable(R.mipmap.ic_home));
					                                             	         
					 return true;
					     					
					         } 
				        
				 else{  
					
                    Log.i("blank", "22222222222222222");
						
					// Any other link, including other sites, loads in this same WebView.
					view.loadUrl(url); 
				
					 return false;
				
				 }
			}		
		
}
	//----------------------------------------------------------------------//
           
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0,"版本："+pyfc_Config.getVerhao(Main.this)+"  示例楼市网版权所有");
		
		return super.onCreateOptionsMenu(menu);
	}
	
    
    // A home-page address goes to the home fragment (created once, then only shown); anything else
    // loads into this activity's WebView. In that case the transaction, with its hides, is never
    // committed, so fragment visibility stays as it was.
    public  void   weblink(String data) 
    {
    	
 	    fm = getFragmentManager();  
	     transaction = fm.beginTransaction();  
	    hideFragment(transaction);
      
	     if (data.contains("http://app.realty.example/index.asp")){ 
				if(fm_main==null)
				{
					fm_main=new mainFragment(data);
						transaction.add( R.id.web_layout,fm_main);
				}else{
					transaction.show( fm_main);
				}	
	
      home_but.setImageDrawable(getResources()
              	        	.getDrawable(R.mipmap.ic_home_down));
                 
    	 transaction.commit();
  			           
      }else{
    	
    	  mWebView.loadUrl(data); 
      }
   		  }
     
  // Whole seconds since the epoch as a string; a time of 1234567 ms gives "1234".
  public  String fuc_chijianchuo()
  {
	  return String.valueOf(System.currentTimeMillis()/1000); 
  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			Log.d("onActivityResult", " = " + data.getStringExtra("nurl"));
		}
		if (requestCode == 0 && data != null) {
			 List<String> list = (List<String>) data.getExtras().getSerializable("photos");
			 
			 Log.d("piclist-------------", ListToString(list));
			 mWebView.loadUrl("javascript: showlayer ('图片正在上传中...')");
				for (int i = 0; i < list.size(); i++) {
					// One Runnable is shared by every thread; the thread name carries the local
					// path of the photo that thread uploads.
					Thread thread = new Thread(FTPrunnable);
					thread.setName(list.get(i));
					thread.start();
				
				
			}
		} 
	}
	Handler FTPhandler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {

            // arg1 100 marks an upload thread that has finished; the picture path is sent to the
            // page and one is taken off the remaining photo allowance.
            if (msg.arg1==100) 
 	             {          
            	     // Path format "/year-month/day/name.jpg" with no zero padding. Example: year
            	     // Y, month 3, day 7 and name N give "/Y-3/7/N.jpg".
            	     Zhaopian_url("/"+msg.getData().getString("Nyear")+"-"+msg.getData().getString("Nmonth")+"/"
				     		+msg.getData().getString("Nday")+"/"+msg.getData().getString("picname")+".jpg");
                      pyfc_Config.pic_up_num--;
                          Log.i("Zhaopian_url", "----------"+msg.getData().getString("picname")+"/"+msg.getData().getString("Nyear"));
                                      
 	             }
            
 	        	return false;
 	
		}});
	 Runnable FTPrunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Runs on its own upload thread; the date parts come from the shared datetime
					// Calendar.
					Thread.sleep(500);
					int Nyear = datetime.get(Calendar.YEAR);
					int Nmonth = datetime.get(Calendar.MONTH)+1;
					int Nday = datetime.get(Calendar.DAY_OF_MONTH);
					// Math.random is in [0, 1), so the result is 100 to 999; for example 0.5 gives
					// 0.5 × 900 + 100 = 550.
					int result = (int) (Math.random() * 900 + 100);// 取[100,999]范围内的整数
					String randomCode = Integer.toString(result);// 随机数
					Date now = new Date();
					// Name = 14-digit timestamp (hours on the 12-hour clock) + 3-digit random
					// number + "A". Two threads in the same second collide only if they draw the
					// same random number.
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
					String    picname_q = df.format(now)+randomCode+"A";
					
					Message msg =  FTPhandler.obtainMessage();
					Imgupload imgupload=new Imgupload();
					String  chuanshuzhi=Thread.currentThread().getName();
					Log.i("uploadFilephoto", "----------"+chuanshuzhi+"----------"+picname_q);
                    // The message below is sent after uploadFile returns, whatever its outcome, as
                    // long as no exception escapes this block.
                    imgupload.uploadFile(  chuanshuzhi,  picname_q);
					msg.arg1=100;
					Bundle b=new Bundle(); 
					b.putString("picname", picname_q);
					b.putString("Nyear", String.valueOf(Nyear));
					b.putString("Nmonth", String.valueOf(Nmonth));
					b.putString("Nday", String.valueOf(Nday));
					msg.setData(b);

				  
					FTPhandler.sendMessage(msg);
				
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
	    	
	    };
	    
		    // Joins the items after an "L" prefix, each followed by "#", skipping null entries and
		    // flattening nested lists recursively. Example: ["a","b"] gives "La#b#", [["x"]] gives
		    // "LLx##", and null or empty gives "L".
		    public static String ListToString(List<?> lists) {
				
				StringBuffer stringBuffer = new StringBuffer();
				
				if (lists != null && lists.size() > 0) {
					
					for (int i = 0; i < lists.size(); i++) {
						
					   
							if (lists.get(i) != null) {
								
								 if(lists.get(i)!="")
								 {
									
									if (lists.get(i) instanceof List) {
									
										stringBuffer.append(ListToString((List<?>) lists.get(i))).append("#");
									}else //如果不是列表
										stringBuffer.append(lists.get(i)).append("#");
								}	
							}
					
					}
				}
		
				return "L"+stringBuffer.toString();
			}
			
				@Override
				public void onPause() {
					super.onPause();
				}
					@Override
				protected void onDestroy() {
					super.onDestroy();

					// Clearing xiaohui stops onPageStarted from opening dialogs for loads that
					// finish after destruction.
					xiaohui=0;
					// Stops the continuous location started in onCreate, so no further fixes
					// arrive for this instance.
					locationClient.onDestroy();// 停止持续定位

					System.out.println("界面被销毁了");
				}
				
				// Lists request headers one per line as "key:value"; HttpURLConnection allows
				// reading request properties only before the connection is made.
				private String getRequestHeader(HttpURLConnection connection) {
				    Map<String, List<String>> originmap;
				   
				    Iterator<String> iterator;
				    String key;
				    String value;
				    StringBuilder sb;
				    originmap = connection.getRequestProperties();
				    iterator = originmap.keySet().iterator();
				    sb = new StringBuilder();
				    while (iterator.hasNext()) {
				        key = iterator.next();
				        value = connection.getRequestProperty(key);
				        sb.append(key).append(":").append(value).append("\n");
				    }
				    return sb.toString();
				}
			// Hides every tab fragment created so far; callers then add or show exactly one in the
			// same transaction, so only one tab is visible after commit.
			public static void hideFragment(FragmentTransaction transactionq)
			{
				if(fm_first!=null)
				{
					transactionq.hide(fm_first);
				}
				
				if(fm_third!=null)
				{
					transactionq.hide(fm_third);
				}

				if(fm_second!=null)
				{
					transactionq.hide(fm_second);
				}
				if(fm_fourth!=null)
				{
					transactionq.hide(fm_fourth);
				}


				if(fm_main!=null)
				{
					transactionq.hide(fm_main);
				}
			
			}
    
		// Builds the WeChat Pay unified-order request: fills the fixed and per-order fields, adds
		// a sign computed over all of them, and returns the XML body.
		public   static String WXParamGenerate(String desc,String out_trade_no,String totalaccount,String sessionid,String noncestr,String spbill_create_ip) {
			 Log.i("callO_weixin_pay_desc", "："+desc+"-"+out_trade_no+"-"+totalaccount+"-"+sessionid);
			
			String appid =	"YOUR_WX_APP_ID";					
			String mch_id =	"YOUR_WX_MCH_ID";
			
			
			//支付结果通知回调地址
			String notify_url =	"http://app.realty.example/weixin_pay/notify.asp";
              
		//---------------------------------------------------------------------//                  
			//交易类型
			String trade_type =	"APP";
			
			// sign has to be added after all other fields, because GetSign hashes whatever the map
			// holds at that moment.
			Map<String,String> packageParams = new HashMap<String,String>(); 
			packageParams.put("appid", appid); 
			packageParams.put("body", desc); //商品描述
			packageParams.put("mch_id", mch_id); 
			packageParams.put("nonce_str", noncestr); //随机字符串
			packageParams.put("notify_url", notify_url); 
			packageParams.put("out_trade_no", out_trade_no); //商户订单号
			packageParams.put("spbill_create_ip", spbill_create_ip); //用户端ip
			packageParams.put("total_fee", totalaccount); 
			packageParams.put("trade_type", trade_type); 
			// 签名
			packageParams.put("sign", GetSign(packageParams)); 
			
			// 生成xml结构的数据，用于统一下订单接口的请求
			return GetMapToXML(packageParams);
				
		}
		
		
		
		
		public   static   String  NonceStr()
		{
			String beforestr=Math.random()+"::"+new Date().toString();
			// The input is the random double, "::" and Date.toString, which is well over the 24
			// bytes that make up 32 Base64 characters. The 32 cut therefore always succeeds and
			// falls before the line break DEFAULT adds every 76 characters.
			return Base64.encodeToString(beforestr.getBytes(),Base64.DEFAULT).substring(0,32);
					
		}
		
		
		/**
		 * map转换xml
		 * @param param
		 * @return
		 */

		public static  String GetMapToXML(Map<String,String> param){
		    // Elements follow the HashMap's iteration order and values are inserted as given, with
		    // no escaping or CDATA.
		    StringBuffer sb = new StringBuffer();
		    sb.append("<xml>");
		    for (Map.Entry<String,String> entry : param.entrySet()) {
		        sb.append("<"+ entry.getKey() +">");
		        sb.append(entry.getValue());
		        sb.append("</"+ entry.getKey() +">");
		    }
		    sb.append("</xml>");
		    Log.i("GetMapToXML", ":"+ sb.toString());
		    return sb.toString();
		}
		
		 /**
	     * 微信支付签名算法sign
	     * @param packageParams
	     * @return
	     */
	    public static String GetSign(Map<String,String> packageParams) {
	    	// Signature = upper-case MD5 of the sorted "key=value" string plus "&key=" and the API
	    	// key. Example: {b=2, a=1} gives "a=1&b=2&key=…" before hashing.
	    	String WXkey="YOUR_WX_API_KEY";
	    	 String StringA = formatUrlMap(packageParams,false, false);
	    	 Log.i("StringA", ":"+ StringA);
	    	 StringA+="&key="+WXkey;
		    String sign = MD5Util.MD5(StringA).toUpperCase();
		    Log.i("stringSignTemp", ":"+ sign);
		    return sign;
	     
	    }
	       
	     // Sorts entries by key with String.compareTo (byte order for ASCII keys), drops keys
	     // StringUtils.isNotBlank rejects, optionally URL-encodes values and lower-cases keys, and
	     // joins the pairs with "&". Any exception returns null.
	     public static String formatUrlMap(Map<String, String> paraMap, boolean urlEncode, boolean keyToLower)
	    {
		    try
		    {
			    List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paraMap.entrySet());
			    // 对所有传入的参数按照字段名的 ASCII 码从小到大排序（字典序）
			    Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
		                @Override
		                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
		                    return o1.getKey().compareTo(o2.getKey());
		                }
		            });
			    // 构造URL 键值对的格式
		            StringBuilder buf = new StringBuilder();
		            for (Map.Entry<String, String> item : infoIds) 
	        {
	        	if (StringUtils.isNotBlank(item.getKey())) 
			{
		                    String key = item.getKey();
		                    String val = item.getValue();
    		                    // With urlEncode true, a null value makes URLEncoder.encode throw,
    		                    // and the catch turns the whole result into null.
    		                    if (urlEncode) 
				{
		                        val = URLEncoder.encode(val, "utf-8");
		                    }
        	        if (keyToLower) 
				{
		                        buf.append(key.toLowerCase() + "=" + val);
		                    } else 
				{
		                        buf.append(key + "=" + val);
			        }
		                    buf.append("&");
		                }
	        }
		            // The trailing "&" after the last pair is removed; when no pair was written
		            // the empty string is returned as is.
		            String buff = buf.toString();
		            // 去掉末尾的&
		            return !buff.isEmpty() ? buff.substring(0, buff.length() - 1) : buff;
	        
		    } catch (Exception e) {
		        return null;
		    }
    	}
	     
	     @SuppressWarnings("unused")
		public static Map<String, String> doXMLParse(String strxml) throws Exception {
			 // Rewrites the declared encoding to UTF-8 so it matches the bytes the parser is given
			 // below.
			 strxml = strxml.replaceFirst("encoding=\".*\"", "encoding=\"UTF-8\"");
			 
			 // An empty string returns null without parsing.
			 if(null == strxml || "".equals(strxml)) {
				 return null;
			 }
			 
			 Map<String, String> m = new HashMap<String, String>();
			 
			 InputStream in = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
			 SAXBuilder builder = new SAXBuilder();
			 Document doc = builder.build(in);
			 Element root = doc.getRootElement();
			 List<Element> list = root.getChildren();
			 Iterator<Element> it = list.iterator();
			 while(it.hasNext()) {
				 Element e = it.next();
				 String k = e.getName();
				 String v = "";
				 List<Element> children = e.getChildren();
				 // Leaf elements map to their whitespace-normalised text; elements with children
				 // map to those children written back as tags. A repeated tag name keeps the last
				 // value.
				 if(children.isEmpty()) {
					 v = e.getTextNormalize();
				 } else {
					 v = getChildrenText(children);
				 }
				 m.put(k, v);
			 }
			 
			 
			 in.close();
			 
			 return m;
		 }
		
		 // Sends outputStr as a UTF-8 body when it is not null, then returns the whole response
		 // with its line breaks removed. Any exception, including connection failure, is printed
		 // and results in null.
		 public static String httpsRequest(String requestUrl,
					String requestMethod, String outputStr) {
				try {
					
					URL url = new URL(requestUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();  
					
				 connection.setDoOutput(true);  
			     connection.setDoInput(true);  
			     connection.setUseCaches(false);  
			     connection.setRequestMethod(requestMethod);     
			   
				// Every request is labelled as form-encoded, whatever outputStr actually holds.
				connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				 
			
					// 当outputStr不为null时向输出流写数据
					if (null != outputStr) {
						OutputStream outputStream = connection.getOutputStream();
						// 注意编码格式
						outputStream.write(outputStr.getBytes("UTF-8"));
						outputStream.close();
					}
					
					InputStream inputStream = connection.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(
                            inputStream, "utf-8");
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					StringBuffer stringBuffer = new StringBuffer();
					String str = null;
					while ((str = bufferedReader.readLine()) != null) {
						stringBuffer.append(str);
					}
					bufferedReader.close();
			         inputStreamReader.close();
			         inputStream.close();
			         // Streams and the connection are only closed on the success path; an
			         // exception skips these calls.
			         connection.disconnect();

			         return stringBuffer.toString(); 
				} catch (ConnectException ce) {
					System.out.println("连接超时：{}"+ ce);
				} catch (Exception e) {
					System.out.println("https请求异常：{}"+ e);
				}
				return null;
			}
		 public static void synCookies(Context context, String url, String cookies) {

				 CookieSyncManager.createInstance(context);
				 CookieManager cookieManager = CookieManager.getInstance();

				 cookieManager.setAcceptCookie(true);
				 // Clears every session cookie before setting the new one, so earlier session
				 // cookies from any site are dropped.
				 cookieManager.removeSessionCookie();

				 cookieManager.setCookie(url, cookies);
				 CookieSyncManager.getInstance().sync();
				 }
		 
		 // Writes each element as "<name>", then its child elements recursively, then its own
		 // normalised text, then "</name>". Example: children [<c><d>x</d>y</c>] give
		 // "<c><d>x</d>y</c>".
		 public static  String getChildrenText(List children) {
			  StringBuffer sb = new StringBuffer();
			  if(!children.isEmpty()) {
			  Iterator it = children.iterator();
			  while(it.hasNext()) {
			  Element e = (Element) it.next();
			  String name = e.getName();
			  String value = e.getTextNormalize();
			  List list = e.getChildren();
			  sb.append("<" + name + ">");
			  if(!list.isEmpty()) {
			  sb.append(getChildrenText(list));
			  }
			  sb.append(value);
			  sb.append("</" + name + ">");
			  }
			  }
			  return sb.toString();
			}
			
			  
			//----------------------------------------------------------------------//	 

  	 
			class   Html5WebChromeClient extends Html5WebView.BaseWebChromeClient{
				/**
				 * Location is granted only to pages on the site's host and is never remembered, so
				 * the WebView asks again for each origin.
				 */
				@Override
				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
					callback.invoke(origin, zhanNei(origin), false);  //第二个参数是否同意定位权限（只给本站页面），第三个是否让内核记住
					super.onGeolocationPermissionsShowPrompt(origin, callback);

				}

				
				
				//改变进度条
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Stores the percentage and shows it on the loading dialog while one exists;
					// reaching 100 also closes the dialog, since onPageFinished may arrive later.
					super.onProgressChanged(view, newProgress);
				
					pagejiazai=newProgress;
					    	 if (loading!=null)
							    {
								 Loading_view.dushu(""+newProgress); 
							}
					    	 
							Log.i("newProgress", "newProgress："+newProgress);
							//判断进度条是否到达100%
							if(newProgress == 100&&loading!=null&&loading.isShowing())
					        {
								Log.i("xiaohui_Changed", "222222222");
					        	loading.dismiss();
								loading=null;
					       }
						
					}
				
				
			    @Override
			    public void onReceivedTitle(WebView view, String title) {
				     super.onReceivedTitle(view, title);
				  
				     // Titles containing "/", such as the bare address a WebView reports for a
				     // page without a title, leave the top bar text unchanged.
				     if(!title.contains("/"))
				     title_n.setText(title);
				    }
				
			
				
				@Override
				public void onCloseWindow(WebView window) {
					super.onCloseWindow(window);
					
				}
			
				
				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				 return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
				}	    
			/**
			 * Shows page alerts as a native dialog that Back and other keys cannot close; only the
			 * OK button closes it.
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					 final JsResult result) { 
					AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
					b.setTitle("提示信息") 
					.setMessage(message) 
					.setPositiveButton("确定", null); 
					b.setOnKeyListener(new DialogInterface.OnKeyListener() { 
					 @Override 
					 public boolean onKey(DialogInterface dialog, int keyCode, 
					 KeyEvent event) { 
					 Log. v( "onJsAlert", "keyCode==" + keyCode + "event="+event); 
					 return true ; 
					 } 
					}); 
					// 禁止响应按back键的事件 
					b.setCancelable(false ); 
					b.create().show(); 
					// The alert is confirmed right away, so the page's script continues without
					// waiting for the user to press OK.
					result.confirm(); 
					 return true ; 
					} 

			}
			
		
		


}
