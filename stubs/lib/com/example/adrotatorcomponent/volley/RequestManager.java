/*
 * Stand-in for the ad-rotator component's RequestManager (the component is not served by Maven
 * Central): holds the image loader that the carousels fetch their slides with.
 */
package com.example.adrotatorcomponent.volley;

import android.content.Context;

import net.tsz.afinal.FinalBitmap;

public class RequestManager {
	private static FinalBitmap imageLoader;

	public static void init(Context context) {
		imageLoader = FinalBitmap.create(context);
	}

	public static FinalBitmap getImageLoader(Context context) {
		if (imageLoader == null) {
			init(context);
		}
		return imageLoader;
	}
}
