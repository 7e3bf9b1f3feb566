/*
 * Shows images in ImageViews: a memory-cache hit is shown at once, and a miss shows a placeholder
 * and queues the request for one background thread. The thread pops requests, decodes them through
 * BitmapUtil.compress and caches the result. It posts the bitmap to the UI thread only if the view
 * still wants that URL. imageViews records the latest URL per view and guards against recycled
 * views showing stale images.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.utils.BitmapUtil;

import com.galdalix.skydrive.R;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * 加载在线/本地图片工具类
 */
public class PhotoLoader {

	MemoryCache mMemoryCache = new MemoryCache();
	FileCache fileCache;
	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();

	/**
	 * Placeholder shown while a load is pending and when decoding yields no bitmap.
	 */
	final int stud_id = R.drawable.appshareimage_icon;
	Context context;

	/**
	 * Weak keys let discarded views drop out; each value is the last URL requested for that view.
	 */
	public Map<ImageView, String> imageViews = Collections
	.synchronizedMap(new WeakHashMap<ImageView, String>());

	public PhotoLoader(Context context) {
		this.context = context;
		fileCache = new FileCache(context);
		// The worker is created with the loader but started lazily by the first queued request.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.getBitmap(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			queuePhoto(url, imageView);
			imageView.setImageResource(stud_id);
		}
	}

	/**
	 * Pending requests kept on a stack, so the most recently queued image is loaded first.
	 */
	class PhotosQueue {
		private Stack<PhotoToLoad> mPhotoToLoad = new Stack<PhotoToLoad>();

		/**
		 * Removes at most one pending request for the view, the first one found.
		 */
		public void Clean(ImageView view) {
			synchronized (mPhotoToLoad) {
				for (int i = 0; i < mPhotoToLoad.size(); i++) {
					if (mPhotoToLoad.size() <= i) {
						break;
					}
					if (mPhotoToLoad.get(i).imageView == view) {
						mPhotoToLoad.remove(i);
						break;
					}
				}
			}
		}
	}

	private class PhotoToLoad {
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
			}
	    }

	/**
	 * Dropping the view's older request first avoids decoding an image the view no longer wants.
	 * The notify wakes the worker if it waits on an empty stack.
	 */
	public void queuePhoto(String url, ImageView imageView) {

		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		synchronized (photosQueue.mPhotoToLoad) {
			photosQueue.mPhotoToLoad.push(p);
			photosQueue.mPhotoToLoad.notify();
		}
		// The thread is started only from the NEW state, so after stopThread ends it, later
		// requests are queued but never processed.
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
		}

	public Bitmap getBitmap(String imgpath) {
		Bitmap bitmap = null; 
		try {
			 // Any decode failure is printed and turned into a null result.
			 bitmap = BitmapUtil.compress(imgpath);
			} 
		catch (Exception e) {
			e.printStackTrace();
			}
		return bitmap;
		}

	class PhotosLoader extends Thread {

		@Override
		public void run() {
			try {
				while (true) {
					synchronized (photosQueue.mPhotoToLoad) {
						if (photosQueue.mPhotoToLoad.size() == 0)
							photosQueue.mPhotoToLoad.wait();
					}
					// The empty check is repeated under the lock because the stack may change
					// between the wait and the pop.
					if (photosQueue.mPhotoToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.mPhotoToLoad) {
							if (photosQueue.mPhotoToLoad.size() == 0)
								continue;
							photoToLoad = photosQueue.mPhotoToLoad.pop();
							}
						Bitmap bmp = getBitmap(photoToLoad.url);
						// A null result is cached as well.
						mMemoryCache.put(photoToLoad.url, bmp);
						String tag = imageViews.get(photoToLoad.imageView);
						// The bitmap is skipped when the view has since been given another URL or
						// has been collected.
						if (tag != null && tag.equals(photoToLoad.url)) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
										photoToLoad.imageView);
							// The context must be an Activity, or this cast throws and ends the
							// thread.
							Activity a = (Activity) context;
							a.runOnUiThread(bd);
							}
						}
					if (Thread.interrupted())
						break;
				    }
			    }
			catch (InterruptedException e) {
				e.printStackTrace();
				}
		    }
		}

	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView imgView) {
			bitmap = b;
			imageView = imgView;
			}

		public void run() {
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(stud_id);
			}
		}

	/**
	 * Interrupting wakes a waiting worker with InterruptedException, or is caught by the
	 * interrupted check at the end of a pass; either way the loop ends.
	 */
	public void stopThread() {
		photoLoaderThread.interrupt();
		}

	public void clearCache() {
		mMemoryCache.clear();
		fileCache.clear();
		}
	
}
