/*
 * Holds app-wide settings and session state as static fields that screens read and write directly,
 * for example the login flag, credentials, session cookie and member-area address set by Welcome.
 * Fields have no locking, so a reader sees whatever was last written by any thread. The two
 * helpers read the installed version name and code for the package named here, with fallbacks.
 */
package com.example.pyfc;

import android.content.Context;
import android.content.pm.PackageManager;

public class pyfc_Config {
	// 更新版本号、下载地址设置
	public static final String TAG = "Config";
	public static final String UPDATE_SERVER = "http://m.portal.example/app/";
	public static final String Userid = "http://m.members.example/userid.asp";
	public static final String UPDATE_VERJSON = "ver.json";// 版本文件
	public static String UPDATE_APKNAME = "";// 下载软件名字
	public static double jingdu_x;// 经度
	public static double weidu_y;// 纬度
	public static String cookie_id;// cookie_id
	public static String cookie_name;// cookie_name
	public static String cookie_pass;// cookie_pass
	public static int cookies_zhuangtai = 0;// cookie状态
	public static int wangluo_zt = 0;// 网络状态
	public static int shujuku = 0;// 数据库状态
	public static int Exit_zhuangtai = 0;//退出状态
	
	/**
	 * Stays 0 until the splash logo is tapped; the timed navigation in Welcome runs only while it
	 * is 0.
	 */
	public static int welcome_click = 0;//等待时间动作
	/**
	 * Becomes 1 only after the login request body is exactly "true"; the guest path resets it to
	 * 0.
	 */
	public static int login_zhuangtai = 0;//登陆状态
	
	public static String web_url_center;//会员登陆地址
	public static int cengci_numit = 0;//层级信息
	public static int cengci_num = 1;//层级信息
	public static int cengci = 0;//页面层级编号
	public static int cengnum = 0;//页面
	
	public static String WebUrl;//链接
	public static String htmlcode;//截取的html
	
	public static String install_userid;
	
	public static int Main_show_btn = 1;//是否显示
	public static int caidan = 1;//菜单开关
	/**
	 * Empty until Welcome stores the joined Set-Cookie values from the login request.
	 */
	public static String sessionId = "";
	public static String user_name;//用户名称
	public static String user_pass;//用户密码
	
	/**
	 * Replaced with a fresh 32-character random string each time Welcome is created.
	 */
	public static String user_token;//TOKEN
	public static String user_temp_id;//用户标识
	public static String User_id;//用户标识
	public static String users_tel;//用户电话
	
	public static String MacAddress;//MAC地址
	
	public static boolean loginzt = false;//登陆状态
	
	public static int openactivity = 0;
	
	public static int pic_up_num = 8;//图片上传数量
	
	public static String shangchuan_zt = "0";// 上传状态
	/**
	 * Looks up the fixed package name rather than the context's own; when it is not found, "1.0.0"
	 * is returned.
	 */
	public static String getVerhao(Context context) {  
			String verName="1.0.0";  
			try {  
			    verName = context.getPackageManager().  
			    getPackageInfo("com.example.pyfc", 0).versionName;  
			    } catch (PackageManager.NameNotFoundException e) {  			            
			    }  
			return verName;  
	}
	/**
	 * Returns -1 when the package lookup fails.
	 */
	public static int getVerCode(Context context) {  
	    int verCode=-1;  
	    try {  
	        verCode = context.getPackageManager()  
	                .getPackageInfo("com.example.pyfc", 0).versionCode;  
	    } catch (PackageManager.NameNotFoundException e) {  
	    }  
	    return verCode;  
	}
}
