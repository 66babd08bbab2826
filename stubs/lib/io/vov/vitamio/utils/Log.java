/*
 * Stand-in for Vitamio's Log helper (the Vitamio player is not served by Maven Central): writes to
 * the Android log.
 */
package io.vov.vitamio.utils;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
