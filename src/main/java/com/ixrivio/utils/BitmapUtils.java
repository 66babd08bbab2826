/*
 * Prepares a picture for upload. compressImageUpload decodes it at a power-of-two reduction and
 * writes a JPEG copy into a folder on external storage. It returns the copy's path, or the
 * original path when decoding or writing fails. deleteCacheFile empties the same folder, and both
 * go through cacheDir, so they always agree on its location.
 */
package com.ixrivio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片，压缩后的文件放在缓存目录，上传完成后删除
 */
public class BitmapUtils {

	/** 上传图片的最大边长 */
	private static final int MAX_SIDE = 800;

	private static File cacheDir() {
		return new File(Environment.getExternalStorageDirectory(), "ixrivio/upload_cache");
	}

	/**
	 * 按比例缩小到最大边长不超过 MAX_SIDE，以JPEG质量80写入缓存目录，返回缓存文件路径
	 */
	public static String compressImageUpload(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds-only decode fills outWidth and outHeight without loading pixels. sample
		// doubles until the longest side divided by it is at most MAX_SIDE: a 3000x2000 picture
		// gives 3000, 1500, then 750, so sample is 4, giving about 750x500. An unreadable file
		// leaves the sizes negative, the loop never runs, and the null bitmap below returns the
		// original path.
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		File dir = cacheDir();
		dir.mkdirs();
		// The copy keeps the original file name, so two pictures with the same name replace each
		// other in the folder.
		File out = new File(dir, new File(path).getName());
		try {
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			stream.close();
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
	}

	public static void deleteCacheFile() {
		File[] files = cacheDir().listFiles();
		// listFiles gives null when the folder does not exist yet, and then there is nothing to
		// delete.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
