/*
 * Writes a Bitmap to disk as a full-quality JPEG under the caller's name, creating the folder when
 * needed.
 */
package com.ixrivio.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片到本地
 */
public class UtilsHP {

	/**
	 * 把图片保存为 dir/name.jpg，返回保存的路径，失败返回null
	 */
	public static String savePhoto(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// ".jpg" is always appended, so "a.png" becomes "a.png.jpg"; an existing file with that
		// name is replaced.
		File file = new File(folder, name + ".jpg");
		// A folder that could not be created also ends here, because FileOutputStream then throws
		// FileNotFoundException, which is an IOException, and null is returned.
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
