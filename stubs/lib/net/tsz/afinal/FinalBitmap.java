/*
 * Stand-in for the afinal library's FinalBitmap: loads an image URL into an ImageView on a worker
 * thread, showing the caller's loading drawable first and its failed drawable when the image cannot
 * be had; decoded images are kept in a memory cache.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "FinalBitmap");
		t.setDaemon(true);
		return t;
	});
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most 32 bitmaps, counted by entry rather than by size, and nothing goes to disk,
	 * unlike afinal's memory-plus-disk cache.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
	private static FinalBitmap instance;
	private volatile boolean exitTasksEarly;

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(final ImageView imageView, final String uri, int loadingRes, final int failedRes) {
		if (imageView == null) {
			return;
		}
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(loadingRes);
		if (TextUtils.isEmpty(uri) || !uri.startsWith("http")) {
			imageView.setImageResource(failedRes);
			return;
		}
		// The load belongs to the loading drawable it shows: once the view shows anything else (a
		// recycled row's next image, or a picture the app sets itself), the result is dropped.
		final Drawable loading = imageView.getDrawable();
		EXECUTOR.execute(() -> {
			if (exitTasksEarly) {
				return;
			}
			final Bitmap bitmap = load(uri);
			MAIN.post(() -> {
				if (imageView.getDrawable() != loading) {
					return;
				}
				if (bitmap == null) {
					imageView.setImageResource(failedRes);
				} else {
					CACHE.put(uri, bitmap);
					imageView.setImageBitmap(bitmap);
				}
			});
		});
	}

	private static Bitmap load(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try {
				if (conn.getResponseCode() != 200) {
					return null;
				}
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void clearCache() {
		CACHE.evictAll();
	}

	public void onDestroy() {
		clearCache();
	}
}
