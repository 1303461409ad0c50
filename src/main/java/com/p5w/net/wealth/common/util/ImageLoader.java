/*
 * Loads images by URL into ImageViews. A hit in the static in-memory cache is shown at once.
 * Otherwise the view is tagged with its URL in pending, and a three-thread pool downloads, caches
 * and posts the bitmap back to the main thread. The post sets the bitmap only if the view still
 * carries the same URL, so a view reused for another URL keeps the newer request. The cache and
 * pool are shared by all instances.
 */
package com.p5w.net.wealth.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: 后台线程下载, 内存缓存, 在主线程设置到ImageView上
 */
public class ImageLoader {

	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let a discarded ImageView drop out of the map without an explicit remove.
	 */
	private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;

	public ImageLoader(Context context) {
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setLoadingImage(Bitmap bitmap) {
		loadingImage = 0;
	}

	public void DisplayImage(String url, ImageView imageView) {
		loadImage(url, imageView, true, false, null);
	}

	public void loadImage(final String url, final ImageView imageView, boolean downloadOn2G3G,
			boolean showWaiting, String loadingImageUrl) {
		if (url == null || imageView == null) {
			return;
		}
		Bitmap bm = cache.get(url);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		pending.put(imageView, url);
		pool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = download(url);
				// Nothing is cached on failure, so the next request for this URL downloads again.
				if (b == null) {
					return;
				}
				cache.put(url, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pending.get(imageView))) {
							imageView.setImageBitmap(b);
							pending.remove(imageView);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			InputStream in = new URL(NetUtils.resolve(url)).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
