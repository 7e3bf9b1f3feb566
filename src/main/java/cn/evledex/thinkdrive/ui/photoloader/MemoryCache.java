/*
 * Keeps decoded bitmaps keyed by id behind soft references, so the garbage collector may reclaim
 * them under memory pressure. Every method locks the instance, so one cache can be shared by a
 * loader thread and the UI thread.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片内存缓存，可在加载线程与UI线程间共用
 */
public class MemoryCache {

	/**
	 * Holds soft references rather than bitmaps, so an entry can outlive its bitmap and then yield
	 * null.
	 */
	private HashMap<String, SoftReference<Bitmap>> mMECache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Returns null both for an unknown id and for an id whose bitmap has already been collected.
	 */
	public synchronized Bitmap getBitmap(String id) {
		if (!mMECache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = mMECache.get(id);
		return ref.get();
	}

	public synchronized void put(String id, Bitmap bitmap) {
		mMECache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void clear() {
		mMECache.clear();
	}
}
