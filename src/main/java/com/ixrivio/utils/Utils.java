/*
 * Static helpers for an Android app. isFastDoubleClick guards against repeated taps with one
 * shared timestamp. getRootPath looks up a storage root: it uses emulated external storage first,
 * then the first volume StorageManager reports, then the system root. getPath builds on
 * getRootPath. getSecondsFromDate turns a minutes:seconds string into seconds. isLowMemory reads
 * memory state through displayBriefMemory, which also logs it.
 */
package com.ixrivio.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 类描述： 工具类 
 */
@SuppressLint("NewApi")
public class Utils {

	/**
	 * Holds the time of the last call that returned true. It starts at 0, so the first call
	 * returns true.
	 */
	private static long lastClickTime;

	/**
	 * 判断点击事件时间间隔，防止多次点击出现问题
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Returns false when the last accepted call was less than 300 ms ago, and does not reset
		// the timestamp. Taps at 0, 200 and 400 ms therefore return true, false, true. A zero or
		// negative gap counts as accepted.
		if (0 < timeD && timeD < 300) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	/**
	 * 返回当前手机中存储资源的可用根路径
	 * 
	 * @return
	 */
	public static String getRootPath(Context context) {
		String path = null;
		// With emulated storage the shared external directory is returned directly, and the
		// context is not used.
		if (Environment.isExternalStorageEmulated()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			StorageManager mStorageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			try {
				// 通过反射取得存储卷路径
				Method getVolumePaths = mStorageManager.getClass().getMethod(
						"getVolumePaths");
				String[] re = (String[]) getVolumePaths.invoke(mStorageManager);
				// Only the first path is used, and only when the array is non-empty and that entry
				// is non-null.
				if (re != null && re.length > 0 && re[0] != null) {
					path = re[0];
					return path;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			return Environment.getRootDirectory().getAbsolutePath();
		}
	}

	/**
	 * 获取apk外存根目录下某级目录的文件路径
	 * 
	 * @param request
	 * @return
	 */
	public static String getPath(Context context, String request) {
		File f = new File(getRootPath(context) + File.separator + request);
		return f.getAbsolutePath();
	}

	/**
	 * 获取apk内存根目录下某级目录的文件路径
	 * 
	 * @param request
	 * @return
	 */
	public static String getCachePath(Context context, String request) {
		String apkName = context.getPackageName();
		File cacheDir = context.getCacheDir();
		// The relative path is resolved inside the cache directory, giving
		// <cacheDir>/data/data/<package>/<request>.
		File f = new File(cacheDir, "data/data/" + apkName + "/" + request);
		return f.getAbsolutePath();
	}

	public static List<String> findData(String table_name) {
		List<String> list_data = null;
		return list_data;
	}

	public static boolean saveVideoState(String konw_id, int type) {
		return false;
	}

	public static void updataViedoState() {
	}

	public static boolean isHas(List<String> list, String konw_id) {
		return false;
	}

	/**
	 * 播放进度
	 *
	 * @param expireDate
	 * @return
	 */
	public static int getSecondsFromDate(String expireDate) {
		int cachTime = 0;
		if (!TextUtils.isEmpty(expireDate)) {
			String[] times = null;
			// Both the ASCII colon and the full-width colon are accepted. With neither, times
			// stays null and 0 is returned.
			if (expireDate.contains(":")) {
				times = expireDate.split(":");
			} else if (expireDate.contains("：")) {
				times = expireDate.split("：");
			}
			if (times != null) {
				try {
					int mine = Integer.parseInt(times[0]);
					int second = Integer.parseInt(times[1]);
					// Example: "3:25" gives 3 * 60 + 25 = 205. A non-numeric part leaves the
					// result at 0, and parts after the second are ignored.
					cachTime = mine * 60 + second;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return cachTime;
	}

	public static ActivityManager.MemoryInfo displayBriefMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE); // 取得activity的管理器
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo); // 取得系统内存状态

		Log.i("123", "系统剩余内存:" + (outInfo.availMem >> 10) + "k");
		/* ( availMem>>10=availMem/(2^10) =availMem/1024 ) */

		Log.i("123", "系统是否处于低内存运行：" + outInfo.lowMemory);
		Log.i("123", "当系统剩余内存低于" + outInfo.threshold + "时就看成低内存运行");
		return outInfo;
	}

	public static boolean isLowMemory(Context context) {
		// Each call also writes the memory figures to the log through displayBriefMemory.
		ActivityManager.MemoryInfo outInfo = displayBriefMemory(context);
		return outInfo.lowMemory;

	}

}
