/*
 * Shows the offline-file list, binding each DiskFile row to a type-specific icon, name, time,
 * size, favorite marker and optional selection checkbox. getView builds or reuses an extended
 * ViewHolder and hands it to getListView, which does all the binding. Before new items go on top,
 * appendToTopList runs asyncList, which drops items with no local offline record from both the
 * incoming list and the current list and overwrites matching items with local size, cache path,
 * version, time and status. Favorite state is looked up per row from the local remote-file record.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.FileOffline;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import com.galdalix.skydrive.R;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线管理
 */
public class OfflineListViewAdapter extends AbsFileManagerAdapter<DiskFile> {
    /**
     * Kept so getListView can pass it to loadThumbnails when an image is not on disk.
     */
    private Context context = null;

    /**
     * @param context
     */
    public OfflineListViewAdapter(Context context, List<DiskFile> data) {
        super(context, data);
        this.context = context;
    }


    /**
     * Overrides getView directly rather than getItemView so it can create this class's ViewHolder,
     * which adds favorite and group-message views to the base holder; recycled rows reuse the
     * holder stored in the tag.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.disk_file_list_item, null);
            holder = new ViewHolder();

            holder.selectCheckBox = (CheckBox) contentView
                    .findViewById(R.id.select);
            holder.selectedLayout = (RelativeLayout) contentView
                    .findViewById(R.id.rl_selected);
            holder.iconImageView = (ImageView) contentView
                    .findViewById(R.id.icon);
            holder.moreImageView = (ImageView) contentView
                    .findViewById(R.id.iv_filelist_more);
            holder.fileNameTextView = (TextView) contentView
                    .findViewById(R.id.name);
            holder.detailLayout = (LinearLayout) contentView
                    .findViewById(R.id.message);

            holder.timeTextView = (TextView) contentView
                    .findViewById(R.id.modifyTime);
            holder.fileSizeTextView = (TextView) contentView
                    .findViewById(R.id.fileSize);

            holder.favoriteIconImageView = (ImageView) contentView
                    .findViewById(R.id.icon_favorite);

            holder.groupMessageLayout = (FrameLayout) contentView
                    .findViewById(R.id.group_message);
            holder.groupMessageNum = (TextView) contentView
                    .findViewById(R.id.group_message_num);
            // Records which layout the holder was inflated from.
            holder.layoutResId = R.layout.disk_file_list_item;


            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        getListView(position, contentView, parent, holder);
        return contentView;
    }

    /**
     * 追加到顶部前先与本地离线记录同步
     *
     * @param listAppend 要追加的数据
     */
    @Override
    public void appendToTopList(List<DiskFile> listAppend) {
        // Must run before the superclass append: asyncList mutates listAppend in place, so items
        // without a local offline record are removed first and never reach the list, and kept
        // items already carry local metadata.
        asyncList(listAppend);
        super.appendToTopList(listAppend);
    }


    private View getListView(final int position, View messageRecord,
                             ViewGroup parent, ViewHolder holder) {
        final View mainView = messageRecord;

        // There is no null check, so every position bound here must map to a non-null item.
        DiskFile diskFile = getItem(position);
        // The label is taken from the file path after HTML-character conversion, not from a name
        // field, so the cache path set in asyncList also decides what is shown.
        holder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(diskFile.getFilePath())));
        holder.timeTextView.setText(diskFile.getCreateTime());
        holder.fileSizeTextView.setText(FileUtil.formatFileSize(diskFile.getFileSize()));

        // 所有的都显示出来
        holder.iconImageView.setVisibility(View.VISIBLE);

        // A group-disk folder with isGroup true gets the group icon, an enterprise-disk folder
        // with isGroup true gets the enterprise icon, and every other folder, including group-disk
        // folders with isGroup false, gets the plain folder icon.
        if (diskFile.getFileType() == FileType.folder.getValue()) {
            if (diskFile.getDiskType() == DiskType.groupDisk.getValue()
                    && diskFile.isGroup()) {
                // 群共享文件夹
                holder.iconImageView.setImageResource(ResourceUtil
                        .getGroupFolderRes());
            } else if (diskFile.getDiskType() == DiskType.enterpriseDisk
                    .getValue() && diskFile.isGroup()) {
                // 企业共享文件夹
                holder.iconImageView.setImageResource(ResourceUtil
                        .getEnterpriseFolderRes());
            } else {
                holder.iconImageView.setImageResource(ResourceUtil
                        .getFolderRes());
            }
            // Folders hide the size; it is set back to VISIBLE only in the branch for files whose
            // status is not FileStatus.sex, so a recycled row keeps its earlier visibility in that
            // case.
            holder.fileSizeTextView.setVisibility(View.GONE);
        } else {
            if (diskFile.getStatus() == FileStatus.sex.getValue()) {
                holder.iconImageView.setImageResource(R.drawable.icon_sex);
            } else {
                holder.fileSizeTextView.setVisibility(View.VISIBLE);

                // The image check tests whether the path's suffix is in
                // FileOpenUtil.getImageType(); other files get an icon chosen from their path.
                if (!FileOpenUtil.getImageType().contains(
                        FileOpenUtil.getSuffix(diskFile.getFilePath()))) {
                    // 不是照片类型
                    holder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(diskFile.getFilePath()));

                } else {
                    // 是照片类型
                    String path = diskFile.getFilePath();
                    EvtLog.e("OfflineListViewAdapter", path);
                    // With an empty path no icon is set, so the row keeps whatever image the
                    // recycled view last showed.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // 这个文件存在
                        if (file.isFile()) {
                            // A file present on disk at this path is shown directly; otherwise a
                            // thumbnail is requested by fileId and path, with 37 and 37 as the
                            // size arguments.
                            holder.iconImageView.setImageURI(Uri.fromFile(file));
                        } else {
                            loadThumbnails(context, holder.iconImageView, diskFile.getFileId(), diskFile.getFilePath()
                                    , 37, 37);
                        }
                    }
                }
            }
        }

        // Runs for every row, folders included, so a recycled row's favorite icon is always reset.
        changeFavoriteStatus(holder, diskFile.getFileId());

        // checkbox 状态变化
        if (isShowCheckBox) {
            // The click listener is replaced on each bind so it carries this row's current
            // position.
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectCheckBox(mainView, position);
                }
            });

            // checkBoxState holds selected file ids, not positions, so a check mark stays with its
            // file if rows shift.
            if (checkBoxState != null && checkBoxState.contains(getItem(position).getFileId())) {
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);

            // With checkboxes hidden, the row's id is also dropped from checkBoxState, so leaving
            // selection mode clears each selection as its row is bound.
            holder.selectCheckBox.setChecked(false);
            // 移除掉
            if (checkBoxState != null && getItem(position) != null){
                checkBoxState.remove(getItem(position).getFileId());
            }
        }
        return mainView;
    }

    /**
     * 本地文件最新的同步标志等
     *
     * @param remoteFileList 远端获取的文件列表
     */
    protected void asyncList(List<DiskFile> remoteFileList) {
        // Null or empty input is left untouched.
        if (remoteFileList != null && remoteFileList.size() > 0) {
            List<DiskFile> deleteList = new ArrayList<DiskFile>();

            IFileOfflineManager fomi = FileOfflineFactory
                    .getFileOfflineManager();
            // A local offline record plus a list entry with the same id makes the incoming item
            // take the local metadata; a record with no list entry leaves it as is; no record
            // removes the id from the adapter and marks the item for removal from the incoming
            // list.
            for (DiskFile diskFile : remoteFileList) {
                FileOffline fo = fomi.findLocalFileByFileId(diskFile.getFileId());
                DiskFile df = getDiskFileByFileId(diskFile.getFileId());
                if (fo != null) {
                    if (df != null) {
                        // 表示存在这个本地文件和这个远端文件，需要同步
                        diskFile.setFileSize(fo.getFileSize());
                        // The path becomes the local cache path built from the record's path and
                        // name, which getListView then uses for the label and the image check.
                        diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(fo.getFilePath(), fo.getFileName()));
                        diskFile.setFileVersion(fo.getFileVersion());
                        // java.sql.Date is the imported type here; it is a java.util.Date
                        // subclass, built from the record's create date value.
                        diskFile.setCreateTime(DateUtil.getDateString(new Date(
                                fo.getCreateDate())));
                        diskFile.setStatus(fo.getStatus());
                    }
                } else {
                    // 如果本地没有相关的文件信息，而且列表中包含这个，则需要删除掉
                    removeItemById(diskFile.getFileId());
                    // Items are collected and removed after the loop, since removing from
                    // remoteFileList while iterating it would throw
                    // ConcurrentModificationException.
                    deleteList.add(diskFile);
                }
            }

            // 去掉本地没有离线记录的文件
            remoteFileList.removeAll(deleteList);
        }
    }


    /**
     * 根据文件id获取文件信息
     *
     * @param fileId
     * @return
     */
    protected DiskFile getDiskFileByFileId(String fileId) {
        // Linear scan returning the first item whose id equals fileId; a null fileId matches an
        // item whose id is also null, and a null list or no match gives null.
        List<DiskFile> diskFileList = getList();
        if (diskFileList != null) {
            for (DiskFile diskFile : diskFileList) {
                if (diskFile.getFileId() == null && fileId == null
                        || diskFile.getFileId() != null && diskFile.getFileId().equals(fileId)) {
                    return diskFile;
                }
            }
        }
        return null;
    }

    /**
     * 更新图标状态
     */
    public void changeFavoriteStatus(ViewHolder holder, String fileId) {
        // 查找本地有相应的文件收藏状态即可
        RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager()
                .findLocalFileByFileId(fileId);

        // With no local record, the favorite icon is hidden.
        if (remoteFile != null) {
            // Any value other than FavoriteStatus.normal shows the favorite icon.
            int isfavorite = remoteFile.getIsFavorite();
            // Clearing any running animation first keeps a recycled view from carrying over an
            // animation started for another row.
            holder.favoriteIconImageView.clearAnimation();
            if (isfavorite == FavoriteStatus.normal.getValue()) {
                holder.favoriteIconImageView.setVisibility(View.GONE);
            } else {
                holder.favoriteIconImageView.setVisibility(View.VISIBLE);
                holder.favoriteIconImageView
                        .setImageResource(R.drawable.icon_favorite);
            }
        } else {
            holder.favoriteIconImageView.clearAnimation();
            holder.favoriteIconImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds favorite and group-message views to the base holder; getView looks them all up, and
     * getListView binds only the favorite icon.
     */
    public class ViewHolder extends AbsFileManagerAdapter.BaseViewHolder {
        public ImageView favoriteIconImageView = null;

        public FrameLayout groupMessageLayout = null;

        public TextView groupMessageNum = null;
    }
}
