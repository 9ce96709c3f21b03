/*
 * Runs the splash screen: it shows a skip countdown, makes a random session token, checks for a
 * network and, when one exists, starts LOGOrunnable, which both schedules the automatic move to
 * Main after three seconds and later swaps in a downloaded logo. Without a network it offers to
 * open the wireless settings instead. Saved credentials in the "loginSharedPreferences"
 * preferences decide between a guest path, which creates a temporary id, and a background login
 * request. State is handed to later screens through static fields of pyfc_Config, and
 * welcome_click keeps the tap-to-enter path and the timed path from both opening Main.
 */
package com.example.pyfc;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.stat.StatService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends CheckPermissionsActivity{
    private ImageView imageView;// 标题LOGO
    public DataBaseOpenHelper myHelper;// 数据库
    public ConnectivityManager cwjManager;// 判断是否有网络
    /**
     * Set only on the guest path, to "Userid_" followed by the start time in milliseconds; not
     * assigned here when a user name was saved.
     */
    public static String user_temp_id;// 用户标识
    
    private int wl_zt;// 网络状态
    /**
     * Set to 1 just before the settings screen is launched from the no-network dialog, in both SDK
     * branches.
     */
    private int wl_zt_gb = 0;// 是否已经打开过网络设置
    
    /**
     * Remote logo fetched by LOGOrunnable; the built-in drawable stays on screen unless this
     * download succeeds.
     */
    private String url = "http://app.realty.example/logo/logo_new.png";
    Thread thread;
	private Bitmap bitmap;
	/**
	 * Drives task once per second; thandler cancels it once recLen drops below zero.
	 */
	Timer timer = new Timer();
	
	/**
	 * Creation time in milliseconds, reused as the suffix of the temporary id and as the md and
	 * DateTime query values, so each launch requests distinct URLs.
	 */
	public static Long xttime;
	private WifiInfo info;
	
    /**
     * Decremented by task before each label update: ticks at 1, 2 and 3 seconds show 2, 1 and 0,
     * and the tick at 4 seconds takes it to -1, which hides the label.
     */
    private int recLen = 3;//跳过倒计时秒数
    private TextView listtxtView;
   
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.welcome);
        
        // LOGO加载线程
        thread = new Thread(LOGOrunnable);
        // 显示跳过
        listtxtView = (TextView) findViewById(R.id.home_text);
        // First tick after 1000 ms, then every 1000 ms; task and thandler are field initialisers,
        // so they already exist when this runs.
        timer.schedule(task, 1000, 1000);
        
        // A new 32-character letter-and-digit token is made on every creation of this screen.
        pyfc_Config.user_token = getStringRandom(32);
        //检查网络是否可用
        cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        cwjManager.getActiveNetworkInfo();
        // Only this branch reaches Start, so without a network nothing leaves the splash on its
        // own and the user must tap the logo to reach Main.
        if (cwjManager.getActiveNetworkInfo() != null) {
        	thread.start();
        } else {
        	imageView = (ImageView) findViewById(R.id.home_logo);
        	imageView.setImageDrawable(Welcome.this.getResources().getDrawable(
                    R.drawable.logo));
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("没有可用的网络").setMessage("是否对网络进行设置?");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = null;
                    try {
                        // Build.VERSION.SDK is a string, so it is parsed; above level 10 the
                        // generic wireless settings action is used, otherwise the settings
                        // component is named directly. Any failure, including a parse error or a
                        // missing settings activity, is only printed.
                        String sdkVersion = Build.VERSION.SDK;
                        if (Integer.valueOf(sdkVersion) > 10) {
                            wl_zt_gb = 1;
                            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            wl_zt_gb = 1;
                            intent = new Intent();
                            ComponentName comp = new ComponentName("com.android.settings",
                                            "com.android.settings.WirelessSettings");
                            intent.setComponent(comp);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        Welcome.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining closes the dialog and ends the splash without reaching Main.
                    dialog.cancel();
                    finish();
                }
            }).show();
        }
        // 读取之前存储的数据
        SharedPreferences share_denglu = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);
        // Absent keys yield the fixed placeholder string, which the check below compares against
        // to pick the guest path.
        pyfc_Config.user_name = share_denglu.getString("user_name", "没有保存数据");
        pyfc_Config.user_pass = share_denglu.getString("user_pass", "没有保存数据");
        
        xttime = System.currentTimeMillis();
        
        Log.i("denglu_username", ""+ pyfc_Config.user_name);
        
        if (pyfc_Config.user_name.equals("没有保存数据")) {
        	SharedPreferences localconfig = getSharedPreferences("loginSharedPreferences", MODE_PRIVATE);
        	Editor editor = localconfig.edit();
        	// For example a start time of 12345 gives "Userid_12345"; the same value goes to
        	// preferences, this class and pyfc_Config.
        	editor.putString("user_temp_id", "Userid_" + xttime);
        	Welcome.user_temp_id = "Userid_" + xttime;
        	pyfc_Config.user_temp_id = Welcome.user_temp_id;
        	// Guests are marked logged out explicitly, overriding any value left from earlier in
        	// the process.
        	pyfc_Config.login_zhuangtai = 0;
        	// commit writes synchronously before continuing.
        	editor.commit();
        	
        	// Guests are pointed at the login page of the member area.
        	pyfc_Config.web_url_center = "http://app.realty.example/users/login.asp?target_id=show_wu&md="+xttime;
        	
        } else {
        	// With saved credentials the member index is used, and the login state is settled
        	// asynchronously below.
        	pyfc_Config.web_url_center = "http://app.realty.example/users/index.asp?md="+xttime;
        	
        	// 判断是否登陆的异步多线程网络请求
        	new Thread(new Runnable() {
        		public void run() {
        			try {
        				// Both credentials are percent-encoded with Uri.encode so characters such
        				// as & or spaces cannot split the query.
        				String strUrl = "http://app.realty.example/users/inc/login_u.asp?"+"user_name="+Uri.encode(pyfc_Config.user_name)+"&user_pass="+Uri.encode(pyfc_Config.user_pass)+"&DateTime="+xttime; 
        				URL url = new URL(strUrl);  
        				Log.i("denglu_path", "user_name="+pyfc_Config.user_name+"&DateTime="+xttime);
        				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        				conn.setDoOutput(true);
        				conn.connect();
        				// 响应头的名字不分大小写
        				List<String> cookie = null;
        				// Header names are matched ignoring case; the status-line entry with a
        				// null key fails equalsIgnoreCase, and if several keys match, the last one
        				// wins.
        				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
        					if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
        						cookie = header.getValue();
        					}
        				}
        				StringBuilder stB = new StringBuilder();
        				if (cookie != null) {
		        		  // Cookie strings are joined with no separator, e.g. "a=1;" and "b=2;"
		        		  // give "a=1;b=2;", and sessionId ends holding the full join.
		        		  for(String msg : cookie){
		        			  stB.append(msg);  
		        			  pyfc_Config.sessionId = stB.toString();
		        		  }
        				}
		        		  int responseCode = conn.getResponseCode();
		        		  // Any other status leaves login_zhuangtai and user_temp_id as they were.
		        		  if (responseCode == 200) {
		        			  // 通过输入流获取html数据
		        			  BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		        			  StringBuffer sb = new StringBuffer();
		        			  String line = null;
		        			  while ((line = reader.readLine()) != null) {
		        				  Log.i("denglu_path_3", ""+line);
		        				  // Lines are joined without line breaks, so a body of "true" plus
		        				  // a trailing newline still matches below.
		        				  sb.append(line);
		        			  }
		        			  reader.close();
		        			  Log.i("denglu", "result:"+sb.toString());
		        			  // Only the exact body "true" counts as logged in; the temporary id
		        			  // is then cleared to an empty string, which the timed path appends
		        			  // as uid.
		        			  if (sb.toString().equals("true")) {
		        				  pyfc_Config.login_zhuangtai = 1;
		        				  pyfc_Config.user_temp_id = "";
		        			  }
		        			  Log.i("denglu_login_zhuangtai", "result:"+pyfc_Config.login_zhuangtai);
		        		  }
		        		  conn.disconnect();  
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
        Log.i("user_temp_id", ""+Welcome.user_temp_id);
        imageView = (ImageView) findViewById(R.id.home_logo);
        // The bundled logo is shown at once; LOGOrunnable may replace it later.
        imageView.setImageDrawable(Welcome.this.getResources().getDrawable(R.drawable.logo));
        // Tapping the logo enters Main at once with the plain index address, and welcome_click = 1
        // stops the Start thread from opening Main a second time when it wakes.
        imageView.setOnClickListener(new View.OnClickListener() {         	
        	@Override
			public void onClick(View v) {
    			Intent intent = new Intent(Welcome.this,Main.class);  
    			Bundle bundle = new Bundle();
				bundle.putString("url","http://app.realty.example/index.asp");
				intent.putExtra("bundle",bundle);
				startActivity(intent);   
				Welcome.this.finish();
				pyfc_Config.welcome_click = 1;
			}
		});
        // Registers StatService activity lifecycle callbacks on the whole application, not only
        // this activity.
        StatService.registerActivityLifecycleCallbacks(this.getApplication());
    }
    
    /** 
     * 生成任意位随机字符串
     * @param length 字符串长度 
     * @return 由大小写字母和数字组成的随机字符串
     */  
    public String getStringRandom(int length) {
        String val = "";
        // Each position first picks letter or digit with equal odds.
        Random random = new SecureRandom();

        //参数length，表示生成几位随机数
        for(int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if( "char".equalsIgnoreCase(charOrNum) ) {
                //输出是大写字母还是小写字母
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97;
                // temp is 65 or 97, the codes of 'A' and 'a', so adding 0 to 25 gives a letter;
                // e.g. 97 + 2 is 'c'.
                val += (char)(random.nextInt(26) + temp);
            } else if( "num".equalsIgnoreCase(charOrNum) ) {
              // Digits 0 to 9 are added as their decimal text.
              val += String.valueOf(random.nextInt(10));
            }
        }
        // A length of 0 or less returns an empty string.
        return val;
    }
    
/**
 * Sleeps three seconds on its own thread, then opens Main with the index address and uid set to
 * pyfc_Config.user_temp_id; a null id is appended as the text "null".
 */
public void Start(){
    	
    	new Thread(){
			public void run(){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked after the wait, so a tap during the three seconds wins; startActivity
				// and finish are called here from the background thread.
				if (pyfc_Config.welcome_click == 0) {
					Intent intent = new Intent(Welcome.this,Main.class);  
					Bundle bundle = new Bundle();
					bundle.putString("url","http://app.realty.example/index.asp?uid="+pyfc_Config.user_temp_id);
					intent.putExtra("bundle",bundle);
					startActivity(intent);  
					finish(); 
				}
			}
		}.start();
	}
    
	/**
	 * Runs on thread: Start begins its own three-second wait in parallel, then this thread waits
	 * the same three seconds before downloading, so the remote logo is fetched around when the
	 * timed path opens Main.
	 */
	Runnable LOGOrunnable = new Runnable() {
		public void run() {
			try {
				 Start();
				// 等待后加载网络LOGO
				 Thread.sleep(3000);
				 
		         // The message is taken before the download so it is sent whether or not loading
		         // succeeds; arg1 stays 0 on failure.
		         Message msg = handler.obtainMessage();  
		         try {   
		        	 URL url = new URL(Welcome.this.url);   
		        	 HttpURLConnection conn = (HttpURLConnection) url  
		        	 .openConnection();   
		        	 // The connection attempt gives up after 6000 ms; no read timeout is set here.
		        	 conn.setConnectTimeout(6000);   
		        	 conn.setDoInput(true);   
		        	 conn.setUseCaches(false);   
		        	 InputStream input = conn.getInputStream();   
		        	 bitmap = BitmapFactory.decodeStream(input);  
		        	 input.close();    
		        	 // 100 is the success marker that handler checks before showing bitmap.
		        	 msg.arg1 = 100;   
		         } catch (Exception e) {   
		        	 // 加载失败时保留默认LOGO
		         }   
		         handler.sendMessage(msg);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created as a field while the activity is built on the main thread, so callbacks run where
	 * views may be touched; bitmap is written by the loader thread before the message is sent, and
	 * returning false lets the Handler's own handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {               
	       public boolean handleMessage(Message msg) {            
	    	   if (msg.arg1 == 100) {                 
	    		   imageView.setImageBitmap(bitmap); 
               }                
               return false;           
           }       
	 });
	
		@Override
		public void onResume() {
		 super.onResume();
		}
		
		@Override
		public void onPause() {
		 super.onPause();
		}
		
		/**
		 * Runs on the Timer's own thread, so it only changes the count and posts what = 1 for the
		 * UI update.
		 */
		TimerTask task = new TimerTask() {             
			@Override                
			public void run() {                
				recLen--;
				Log.i("recLen", "------" + recLen);
				Message message = new Message();                
				message.what = 1;                
				thandler.sendMessage(message);            
			}        
		};

		/**
		 * Bound to the main looper because it is created during activity construction; updates the
		 * skip label and, once recLen is negative, stops the timer and removes the label.
		 */
		final Handler thandler = new Handler() {             

			@Override            
			public void handleMessage(Message msg) {                
				if (msg.what == 1) {    //msg.what 接受消息 
					listtxtView.setText("跳过：" +recLen +"秒");    
					if(recLen<0){  
						timer.cancel();
						listtxtView.setVisibility(View.GONE); 
					}                  

				}                


			}  

		}; 
		
		
		/**
		 * Draws length characters uniformly from 26 lowercase letters and 10 digits with a plain
		 * Random; e.g. index 26 picks '0'.
		 */
		public static String getRandomString(int length) { //length表示生成字符串的长度
		    String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		     Random random = new Random();
		     StringBuffer sb = new StringBuffer();
		     for (int i = 0; i < length; i++) {
		          int number = random.nextInt(base.length());
		          sb.append(base.charAt(number));
		         }
		     return sb.toString();
		 }
    
}
