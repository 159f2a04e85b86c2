package com.zalroro.mywork.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

/**
 * Ad images kept between requests: decoded bitmaps in memory (keyed by image URL) and files on
 * disk under <cacheDir>/adidasmege/<appid>/.
 */
public class ImageCache {

	private static final HashMap<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();

	/**
	 * Deletes the image files of one app id, as the config asks with extra.cl.
	 */
	public static void clear(Context context, String appid) {
		if (context == null || appid == null) {
			return;
		}
		File dir = new File(new File(context.getCacheDir(), "adidasmege"), appid);
		int count = delete(dir);
		L.d("adidasmege SDK", "ImageCache clear " + appid + ", files: " + count);
	}

	/**
	 * Drops the bitmaps kept in memory.
	 */
	public static void clearCache() {
		synchronized (memoryCache) {
			memoryCache.clear();
		}
	}

	private static int delete(File file) {
		int count = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				count += delete(child);
			}
		}
		if (file.isFile()) {
			count++;
		}
		file.delete();
		return count;
	}
}
