/*
 * Shows one photo full-screen inside a frame. The constructor calls setViews, which inflates the
 * layout, reads the screen size and keeps the image, spinner and failure-hint views. setData
 * decodes the photo from the local cache, scaled to that screen size; when no bitmap comes back it
 * shows the spinner and passes the photo and handler to FileOpenUtil.downloadPhoto. Handler
 * messages either retry the cache through reload or show the failure hint, and recycle frees the
 * decoded bitmap.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.BitmapUtil;

import com.galdalix.skydrive.R;

import java.io.File;

@SuppressLint("ViewConstructor")
public class PhotoPreviewFragment extends FrameLayout {

    /**
     * Decoded bitmap now shown, or null when nothing could be read from the cache.
     */
    private Bitmap bitmap;

    private TextView hint_fail;// 提示下载失败

    private ImageView imageView;// 显示图片

    private Activity activity;

    private Context context;

    /**
     * Photo from the last setData call; reload reads its path, so setData must run before reload.
     */
    private PhotoItemInfo mImageUrl;

    private ProgressBar mLoading;

    // 状态栏高度
    private int state_height;

    /**
     * Screen size in pixels, read once in setViews and used as the decode target so the bitmap is
     * scaled to the screen.
     */
    private int window_width;

    private int window_height;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 0 reruns the cache read through reload; message 1 shows the failure hint and
            // hides the spinner; other codes are ignored.
            switch (msg.what) {
                case 0:
                    reload();
                    break;
                case 1:
                    hint_fail.setVisibility(View.VISIBLE);// 显示失败提示
                    mLoading.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ViewTreeObserver viewTreeObserver;

    /**
     * activity is stored before setViews because setViews asks it for the window manager.
     */
    public PhotoPreviewFragment(Context context, Activity activity, AttributeSet attrs) {
        super(context, attrs);
        this.activity = activity;
        this.context = context;
        setViews();
    }

    public PhotoPreviewFragment(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        this.context = context;
        setViews();
    }

    public void setData(PhotoItemInfo imgInfo) {
        this.mImageUrl = imgInfo;
        hint_fail.setVisibility(View.INVISIBLE);// 隐藏失败提示
        // Cache path is CACHE_DIR + filePath + separator + fileName, e.g. filePath "/pics" and
        // fileName "a.jpg" give CACHE_DIR + "/pics/a.jpg" where the separator is '/'.
        bitmap = BitmapUtil.loadBitmapFromFile(BaseConfig.CACHE_DIR + imgInfo.getFilePath() + File.separatorChar
                + imgInfo.getFileName(), window_width, window_height);
        imageView.setImageBitmap(bitmap);// 未缓存时为null，不留上一张
        if (null != bitmap) {
        	mLoading.setVisibility(View.INVISIBLE);
        } else {
        	mLoading.setVisibility(View.VISIBLE);
            // The handler is handed to the downloader; messages 0 and 1 on it drive reload and the
            // failure hint.
            FileOpenUtil.downloadPhoto(context, mImageUrl, handler);
        }
    }

    public void reload() {
        hint_fail.setVisibility(View.INVISIBLE);// 隐藏失败提示
        // Same lookup as setData for the stored photo; if the file is still missing another
        // download starts, so each reload that finds nothing starts a new download.
        bitmap = BitmapUtil.loadBitmapFromFile(BaseConfig.CACHE_DIR + mImageUrl.getFilePath() + File.separatorChar
                + mImageUrl.getFileName(), window_width, window_height);
        imageView.setImageBitmap(bitmap);
        if (null != bitmap) {
        	mLoading.setVisibility(View.INVISIBLE);
        } else {
        	mLoading.setVisibility(View.VISIBLE);
        	hint_fail.setVisibility(View.INVISIBLE);
            FileOpenUtil.downloadPhoto(context, mImageUrl, handler);
        }
    }

    public void setViews() {
        // Inflated without a parent and attached at the end with addView, so the layout's root
        // becomes a child of this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_detail_fragment, null);
        // 获取当前屏幕的宽和高
        WindowManager wm = activity.getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height= wm.getDefaultDisplay().getHeight();
        mLoading = (ProgressBar)view. findViewById(R.id.progressbar);
        hint_fail = (TextView)view. findViewById(R.id.hint_fail);
        imageView = (ImageView)view. findViewById(R.id.imageview);
        // The &nbsp; entities render as four leading spaces before the failure text.
        hint_fail.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + context.getString(R.string.dowload_failure)));
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on each global layout but records the top of the visible window frame
                    // only while state_height is still 0.
                    if (state_height == 0) {
                        // 获取状况栏高度
                        Rect frame = new Rect();
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        // 状况栏高度
                        state_height = frame.top;
                    }
                }
            });
        }
        addView(view);
    }

    /**
     * Safe to call twice: the bitmap is nulled after recycling. The image view is cleared first, so
     * it never draws a recycled bitmap; setData or reload is needed to show an image again.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
    }
}
