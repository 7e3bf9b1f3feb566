/*
 * List view for offline-managed DiskFiles with pull-to-refresh turned off in every constructor.
 * initAdapter is overridden only to call the superclass, and getDiskFileByPos reads from the
 * view's current list.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 脱机管理列表
 */
public class OfflineListView extends AbsFileManagerView<DiskFile> {
    /**
     * 构造函数
     *
     * @param context
     */
    public OfflineListView(Context context) {
        super(context);

        setPullToRefreshEnabled(false);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public OfflineListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPullToRefreshEnabled(false);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public OfflineListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setPullToRefreshEnabled(false);
    }

    /**
     * 重载 初始化adapter
     *
     * @param context
     * @param listType
     * @param fileList
     * @param clazz
     * @param diskFileListener
     */
    @Override
    public void initAdapter(Context context, String listType,
                            List<DiskFile> fileList, Class<DiskFile> clazz,
                            IFileManagerListener<DiskFile> diskFileListener) {
        // Passes every argument through unchanged.
        super.initAdapter(context, listType, fileList, clazz, diskFileListener);
    }

    /**
     * 获取DiskFile
     */
    public DiskFile getDiskFileByPos(int pos) {
        List<DiskFile> list = getList();
        // A position past the end, or a null list, yields null; the position must be non-negative,
        // since list.get rejects negative indices.
        if (list != null && list.size() > pos) {
            return list.get(pos);
        }
        return null;
    }
}
