/*
 * Loads images by URL on the given executor and keeps decoded bitmaps for the life of this object
 * in a map keyed by URL. displayImage tags the view with its URL and shows a cache hit at once.
 * Otherwise it downloads in the background and posts the result to the main thread, where the tag
 * check drops results for views since bound to another URL.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.belterix.clover.R;

import com.tools.HttpUtils;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 后台下载图片并显示，内存缓存
 */
public class BitmapManager {

	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Bound to the main looper so setImageBitmap runs on the UI thread whichever thread did the
	 * download.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Executor executor;

	public BitmapManager(Executor executor) {
		this.executor = executor;
	}

	public void displayAvatarImage(String url, ImageView imageView) {
		displayImage(url, imageView);
	}

	public void displayImage(final String url, final ImageView imageView) {
		// The tag is set before the cache check, so a download still pending for an older URL sees
		// the mismatch and is not shown.
		imageView.setTag(R.id.image_url, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// On failure the view is left with whatever the caller set, and nothing is cached,
				// so the next call tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 行复用后只显示当前url的图片
						if (url.equals(imageView.getTag(R.id.image_url))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * URL.openStream handles the file URLs the album screens pass as well as http; any error, or
	 * bytes that decodeByteArray cannot decode, gives null.
	 */
	private static Bitmap download(String url) {
		try {
			byte[] bytes = HttpUtils.readBytes(new URL(url).openStream());
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			return null;
		}
	}
}
