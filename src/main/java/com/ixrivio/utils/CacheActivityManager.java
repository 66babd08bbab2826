/*
 * Keeps one static list of activities that callers register and unregister, so that finishAll can
 * close all of them at once. Null and duplicate activities are ignored when added.
 */
package com.ixrivio.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 类描述： 缓存 Activity 的集合
 */
public class CacheActivityManager {

	public static List<Activity> cacheList = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		if (activity != null) {
			if (!cacheList.contains(activity)) {
				cacheList.add(activity);
			}
		}
	}

	public static void removeAcitivity(Activity activity) {
		if (activity != null) {
			if (cacheList.contains(activity)) {
				cacheList.remove(activity);
			}
		}
	}

	public static void finishAll() {
		for (Activity activity : cacheList) {
			if (activity == null) {
				continue;
			}
			activity.finish();
		}
	}
}
