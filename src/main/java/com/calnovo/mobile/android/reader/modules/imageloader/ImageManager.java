/*
 * Lazily created singleton that owns one fetcher object, built from the application context, and
 * hands it image requests for ImageViews. Each load method first rebuilds the fetcher if the field
 * is null, then passes the url, view and listener on. loadImageSafely catches OutOfMemoryError,
 * clears the view's tag and posts a RetryLoad that repeats the same call 250 ms later.
 */
package com.calnovo.mobile.android.reader.modules.imageloader;

import android.os.Handler;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.App;

public final class ImageManager {
	private static ImageManager instance;
	private com.github.ignition.support.b.a.a_2 fetcher;

	/**
	 * Handler() binds to the Looper of the thread that first creates the singleton, so delayed
	 * retries run on that thread.
	 */
	Handler handler = new Handler();

	private ImageManager() {
		init();
	}

	public static ImageManager getInstance() {
		if (instance == null)
			instance = new ImageManager();
		if (instance != null && instance.fetcher == null)
			instance.init();
		return instance;
	}

	/**
	 * Any previous fetcher gets b() before it is replaced, so only one is held at a time.
	 */
	private synchronized void init() {
		if (fetcher != null) {
			fetcher.b();
			fetcher = null;
		}
		fetcher = new com.github.ignition.support.b.a.a_2(
				App.getContext(), true, 500L);
		fetcher.a(4);
		fetcher.b(4096);
	}

	public final void loadImage(String url, ImageView imageView) {
		loadImageAsync(url, imageView,
				new com.github.ignition.support.b.a.b(imageView,
						url, null));
	}

	public final void loadImageAsync(
			String url,
			ImageView imageView,
			com.github.ignition.support.b.a.b listener) {
		if (fetcher == null) {
			init();
		}
		fetcher.a(url, imageView, listener);
	}

	public final void loadImageSafely(String url,
			ImageView imageView,
			com.github.ignition.support.b.a.b listener,
			boolean flag) {
		if (fetcher == null) {
			init();
		}
		try {
			fetcher.a(url, imageView, listener,
					flag);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// A retry that hits OutOfMemoryError again posts another, so retries continue every
			// 250 ms until one call returns normally.
			imageView.setTag(null);
			this.handler.postDelayed(new RetryLoad(this, url,
					imageView, listener,
					flag), 250L);
		}
	}


	public final void loadImageWithFlag(String url, ImageView imageView, boolean flag) {
		loadImageSafely(url, imageView,
				new com.github.ignition.support.b.a.b(imageView,
						url, null), flag);
	}

	public final void clearCache() {
		this.fetcher.c();
	}

	public final com.github.ignition.support.a.b getCacheStats() {
		com.github.ignition.support.a.b stats;
		if (this.fetcher != null)
			stats = this.fetcher.a();
		else
			stats = null;
		return stats;
	}

}
