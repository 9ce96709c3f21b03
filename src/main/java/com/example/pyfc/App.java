/*
 * Keeps a static list of opened screens so they can all be finished together; entries stay in the
 * list until clearActivity finishes and removes them.
 */
package com.example.pyfc;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 子页面栈：保存打开的子页面，需要时一起关闭
 */
public class App {
	private static List<Activity> activityList = new ArrayList<Activity>();

	// 保存一个子页面
	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有保存的子页面
	public static void clearActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
