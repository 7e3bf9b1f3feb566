/*
 * Shows an ImageItem's file in the view by decoding it with BitmapUtil, bounded by 480 by 800, and
 * keeps each decoded bitmap in a per-view MemoryCache keyed by file path. setData must run first,
 * because it stores the item that reSetData, reload and the handler all read. Each path reports
 * its outcome by sending a code with the file id through mHandler: 100 for shown, 101 for not the
 * latest file, and 102 for a failed decode. Every constructor points mHandler at this view's own
 * handler. That handler also re-decodes on code 0 and turns code 1 into 102.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;

import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.ui.photoloader.MemoryCache;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

import com.galdalix.skydrive.R;

/**
 * 网络图片加载类
 * 
 */
public class NetPhotoView extends PhotoView {
    /**
     * Holds the bitmap from the last decode or cache hit.
     */
    private Bitmap bitmap;
    /**
     * Stays null until setData runs, and reading it before then throws a NullPointerException.
     */
    private ImageItem imageitem;
    private Handler mHandler;
    private Context mContext;
    private Activity mActivity;
    /**
     * Belongs to this view only, so the cache is not shared between instances.
     */
    private MemoryCache memoryCache = new MemoryCache();
	/**
	 * Only the two non-attribute constructors fill the window size, so it stays 0 when the view is
	 * inflated from XML.
	 */
	private int window_width;
	private int window_height;

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                // Code 0 decodes the current item again without the latest-file check.
                reSetData();
            } else if (msg.what == 1) {

                // Code 1 is passed on as 102 with the current file id, and the 100 to 102 codes
                // sent here fall through to super.handleMessage.
                mHandler.obtainMessage(102, imageitem.getFileId())
                        .sendToTarget();

            }

            super.handleMessage(msg);
        }
    };


    public NetPhotoView(Context context) {
        super(context);

        mContext = context;

        mHandler = handler;
        
        // Casts the context to Activity to read the display size, so any other kind of Context
        // fails here.
        WindowManager wm = ((Activity) context).getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();
        

    }
    /**
     * Takes the Activity separately, so the context itself does not have to be one.
     */
    public NetPhotoView(Context context, Activity activity) {
        super(context);

        mContext = context;
        mActivity = activity;

        mHandler = handler;

        WindowManager wm = mActivity.getWindowManager();
        window_width = wm.getDefaultDisplay().getWidth();
        window_height = wm.getDefaultDisplay().getHeight();


    }

    public NetPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void setData(ImageItem imageitem) {
        this.imageitem = imageitem;
        String filePath = this.imageitem.getFilePath();
        // Decodes only when FileOpenUtil reports the file id as the latest. Otherwise it shows a
        // transparent placeholder and sends 101.
        if (FileOpenUtil.isLatestFile(this.imageitem.getFileId())) {
            bitmap = cn.evledex.thinkdrive.ui.widgets.dragimageview.BitmapUtil.loadBitmapFromFile(filePath, 480, 800);
            // A decoded bitmap is cached, shown and reported by 100; a failed decode leaves the view
            // as it is.
            if (bitmap != null && memoryCache != null) {
                memoryCache.put(filePath, bitmap);
                setImageBitmap(bitmap);
                mHandler.obtainMessage(100, imageitem.getFileId()).sendToTarget();
            }
        } else {
            setImageResource(R.color.transparent);
            mHandler.obtainMessage(101, imageitem.getFileId())
                .sendToTarget();
        }

        // The parent's setData runs last, after this view has set or cleared its image.
        super.setData(imageitem);
    }

    /**
     * Unlike setData, this skips the latest-file check; a failed decode shows the placeholder and
     * sends 102.
     */
    @Override
    public void reSetData() {
        String filePath = imageitem.getFilePath();
        bitmap = cn.evledex.thinkdrive.ui.widgets.dragimageview.BitmapUtil.loadBitmapFromFile(filePath, 480, 800);
        if (bitmap != null && memoryCache != null) {
            memoryCache.put(filePath, bitmap);
            setImageBitmap(bitmap);
            mHandler.obtainMessage(100, imageitem.getFileId()).sendToTarget();
        } else {
            setImageResource(R.color.transparent);
            mHandler.obtainMessage(102, imageitem.getFileId())
                .sendToTarget();
        }
        super.reSetData();
    }

    @Override
    public void reload() {
        String filePath = imageitem.getFilePath();
        if (FileOpenUtil.isLatestFile(imageitem.getFileId())) {
            // Looks in the cache first and decodes only on a miss (a bitmap recycled by recycle()
            // counts as one); a failed decode leaves the view unchanged.
            if (memoryCache != null) {
                bitmap = memoryCache.getBitmap(filePath);
                if (bitmap != null && !bitmap.isRecycled()) {
                    setImageBitmap(bitmap);
                    mHandler.obtainMessage(100, imageitem.getFileId())
                        .sendToTarget();
                } else {
                    bitmap = cn.evledex.thinkdrive.ui.widgets.dragimageview.BitmapUtil.loadBitmapFromFile(filePath,
                            480, 800);
                    if (bitmap != null) {
                        memoryCache.put(filePath, bitmap);
                        setImageBitmap(bitmap);
                        mHandler.obtainMessage(100, imageitem.getFileId())
                            .sendToTarget();
                    }
                }
            }
        } else {
            // A stale file skips the cache entirely, even when a bitmap for its path is still held
            // there.
            setImageResource(R.color.transparent);
            mHandler.obtainMessage(101, imageitem.getFileId())
                .sendToTarget();
        }
        super.reload();
    }

    @Override
    public void recycle() {
        // Recycles only a bitmap held by a BitmapDrawable and leaves any other drawable untouched.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable, the method returns early and the parent's recycle is not called
            // either.
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The isRecycled check stops a second recycle call on the same bitmap.
            if (bitmapDrawable.getBitmap() != null
                && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }
        }
        super.recycle();
    }
}
