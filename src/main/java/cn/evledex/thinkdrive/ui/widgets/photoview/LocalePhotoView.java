/*
 * A PhotoView for local images: its three constructors and its setData, reload and recycle
 * overrides each pass straight to PhotoView, so it adds no behaviour of its own.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

/**
 * 本地图片浏览
 */

public class LocalePhotoView extends PhotoView {
    public LocalePhotoView(Context context) {
        super(context);
    }
    public LocalePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public LocalePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void setData(ImageItem imageitem) {
        super.setData(imageitem);
    }
    @Override
    public void reload() {
        super.reload();
    }
    @Override
    public void recycle() {
        super.recycle();
    }
}
