/*
 * Serves images by URL through a single loader that keeps up to 64 bitmaps in memory, fetches on
 * three background threads, and shows results on the main thread.
 */
package com.whatyplugin.base.asyncimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.whatyplugin.base.log.MCLog;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 图片缓存：按url在后台取图，存在内存中 */
public class MCCacheManager {
	private static final MCCacheManager instance = new MCCacheManager();
	private final ImageLoader imageLoader = new ImageLoader();

	public static MCCacheManager getInstance() {
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static class ImageLoader {
		/**
		 * LruCache counts entries by default, so it holds up to 64 bitmaps whatever their size.
		 */
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
		private final ExecutorService executor = Executors.newFixedThreadPool(3);
		private final Handler main = new Handler(Looper.getMainLooper());

		/** 显示url的图片；视图复用时只显示最后一次请求的图片 */
		public void load(final String url, final ImageView view) {
			// Tagging first marks the latest request for this view; a fetch that finishes for an
			// older url sees a different tag and leaves the view alone.
			view.setTag(url);
			Bitmap bitmap = url == null ? null : cache.get(url);
			// Clears a recycled view's old picture while a cache miss is fetched.
			view.setImageBitmap(bitmap);
			if (bitmap != null || url == null || url.length() == 0) {
				return;
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try (InputStream in = new URL(url).openStream()) {
						final Bitmap got = BitmapFactory.decodeStream(in);
						main.post(new Runnable() {
							@Override
							public void run() {
								// A failed decode is not cached, so the next load retries; two
								// loads of the same uncached url both fetch it.
								if (got != null) {
									cache.put(url, got);
								}
								if (url.equals(view.getTag())) {
									view.setImageBitmap(got);
								}
							}
						});
					} catch (Exception e) {
						MCLog.e("MCCacheManager", url + ": " + e);
					}
				}
			});
		}
	}
}
