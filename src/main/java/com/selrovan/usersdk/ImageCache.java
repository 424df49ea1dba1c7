/*
 * Maps image URLs to bitmaps for Volley.
 */
package com.selrovan.usersdk;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/** Volley's in-memory image cache for the pay page's avatar: the 20 newest images. */
class ImageCache implements ImageLoader.ImageCache {
	/**
	 * sizeOf isn't overridden, so 20 counts entries: twenty bitmaps, whatever their size.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
