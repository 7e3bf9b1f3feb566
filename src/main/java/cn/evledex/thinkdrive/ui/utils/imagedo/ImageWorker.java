/*
 * Lazily created shared helper that shows remote images through Universal Image Loader. The app
 * must configure the loader with ImageLoader.init before loadImage is called.
 */
package cn.evledex.thinkdrive.ui.utils.imagedo;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片异步加载<br/>
 * 由应用初始化的图片加载器下载、缓存并显示
 */
public class ImageWorker {
	private static ImageWorker defaultWorker = null;

	/**
	 * 获取默认的加载器
	 */
	public static synchronized ImageWorker getDefaultWorker() {
		if (defaultWorker == null) {
			defaultWorker = new ImageWorker();
		}
		return defaultWorker;
	}

	/**
	 * 加载图片到视图，加载中及失败时显示默认图
	 * @param url 图片地址
	 * @param defaultDrawable 默认图
	 * @param imageView 显示的视图
	 */
	public void loadImage(String url, Drawable defaultDrawable, ImageView imageView) {
		// The same drawable covers loading, failure and an empty URL. Results are cached in memory
		// and on disk, so repeat calls for one URL can skip another download.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable)
				.showImageOnFail(defaultDrawable).showImageForEmptyUri(defaultDrawable).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
