/*
 * 替身（stand-in）：代替腾讯统计SDK的StatService。统计服务在这里无法获得，
 * 只保留程序调用的方法，不做任何统计上报。
 */
package com.tencent.stat;

import android.app.Application;
import android.util.Log;

public class StatService {

	// 替身：只记录调用，不注册统计回调
	public static void registerActivityLifecycleCallbacks(Application application) {
		Log.i("StatService", "统计服务替身：registerActivityLifecycleCallbacks");
	}
}
