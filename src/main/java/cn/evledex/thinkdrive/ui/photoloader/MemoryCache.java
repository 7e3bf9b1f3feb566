package cn.evledex.thinkdrive.ui.photoloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片内存缓存
 */
public class MemoryCache {

	private HashMap<String, SoftReference<Bitmap>> mMECache = new HashMap<String, SoftReference<Bitmap>>();

	public Bitmap getBitmap(String id) {
		if (!mMECache.containsKey(id))
			return null;
		SoftReference<Bitmap> ref = mMECache.get(id);
		// A cleared soft reference leaves its key in the map, so this can return null for a key
		// that was put.
		return ref.get();
	}

	public void put(String id, Bitmap bitmap) {
		mMECache.put(id, new SoftReference<Bitmap>(bitmap));
	}

	public void clear() {
		mMECache.clear();
	}
}
