/*
 * Binds a list of BaseFile items for a file browser, drawing each row either as a detailed list
 * entry or as a thumbnail tile (showModel 2). Multi-select state is kept as a list of file IDs
 * shared by row binding, the toggle methods and the bulk select and clear calls, and each toggle
 * through selectCheckBox(View, int) is reported to an attached AbsFileManagerView. Image
 * thumbnails go through a URL map: a locally stored record's picture URL, else a remote request,
 * then an ImageLoader display posted to the UI thread. A display listener fades in first-seen
 * images and refetches the URL when the image file is missing.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.adapter.AbsBaseAdapter;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述： 文件列表适配器基类<p>
 *
 */
public class AbsFileManagerAdapter<T extends BaseFile> extends AbsBaseAdapter<T>
	
{
    private static final String TAG = "BaseFileManagerAdapter";

    /** 多选框是否显示 */
    protected boolean isShowCheckBox = false;

    /** 多选框选择状态 */
    protected List<String> checkBoxState = new ArrayList<String>();

    /** 当前列表的第一个的位置 */
    protected int currentPos = 0;

    /** 正在滚动列表 */
    protected boolean isScrolling = false;

    /** 文件列表操作的适配器 */
    protected AbsFileManagerView<T> fileManagerView = null;

    /** 列表显示形式，2为缩略图形式，其他为列表形式 */
    private int showModel = 1;

    // 用于图像缓存的信息
    private Map<String, String> fileUrlMap = new HashMap<String, String>();

    /** 显示过的图标 */
    private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    /** 默认的图标显示类 */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.icon_image)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** 当前文件头 */
    protected T parentItem = null;

    /**
     * 功能描述 ：构造器
     * 
     * @param context
     * @param dateList
     */
    public AbsFileManagerAdapter(Context context, List<T> dateList)
    {
        // Only hands the context and list to AbsBaseAdapter; the adapter starts in list mode with
        // checkboxes hidden and an empty selection.
        super(context, dateList);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent)
    {
        int showMode = this.showModel;
        BaseViewHolder holder;
        boolean isChangeModel = false;
        
        // A recycled row is reused only when its tag is the plain holder built here for the
        // file_list_item layout. Any other row is inflated afresh with a new holder.
        if (convertView != null)
        {
            Object tag = convertView.getTag();
            if (tag == null || tag.getClass() != BaseViewHolder.class)
            {
                isChangeModel = true;
            }
        }
        
        if (convertView == null || isChangeModel)
        {
            convertView = inflater.inflate(R.layout.file_list_item, null);
            holder = new BaseViewHolder();
            
            holder.selectCheckBox = (CheckBox)convertView.findViewById(R.id.select);
            holder.selectedLayout = (RelativeLayout)convertView.findViewById(R.id.rl_selected);
            holder.iconImageView = (ImageView)convertView.findViewById(R.id.icon);
            holder.moreImageView = (ImageView)convertView.findViewById(R.id.iv_filelist_more);
            holder.fileNameTextView = (TextView)convertView.findViewById(R.id.name);

            holder.detailLayout = (LinearLayout)convertView.findViewById(R.id.message);
            holder.timeTextView = (TextView)convertView.findViewById(R.id.modifyTime);
            holder.fileSizeTextView = (TextView)convertView.findViewById(R.id.fileSize);
            // The holder goes in the tag so the check at the top of this method and
            // selectCheckBox(View, int) can fetch it from a recycled or clicked row.
            convertView.setTag(holder);
        }
        else
        {
            // The cast holds because the tag's class was checked above to be exactly
            // BaseViewHolder.
            holder = (BaseViewHolder)convertView.getTag();
        }
        
        // 2为缩略图形式，其他为列表形式
        switch (showMode)
		{
		// Both modes bind the same file_list_item holder and differ only in which of its views
		// they fill, so switching showModel needs no new inflation.
		case 2:
			getThumbView(position, convertView, parent, holder);
			break;
		default:
			getListView(position, convertView, parent, holder);
			break;
		}
        
		return convertView;
	}

	/**
	 * Every view whose state depends on the item is set in both branches below, because a recycled
	 * row still carries the previous item's values.
	 */
	private View getListView(final int position, final View convertView, ViewGroup parent,
            final BaseViewHolder holder)
    {
        BaseFile baseFile = (BaseFile)getItem(position);
        
        // Shows only the file name part of the path, taken after CommonUtil converts HTML
        // characters in it.
        holder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(baseFile
                .getFilePath())));
        // The create time is what fills the modifyTime view.
        holder.timeTextView.setText(baseFile.getCreateTime());
        holder.fileSizeTextView.setText(FileUtil.formatFileSize(baseFile.getFileSize()));

        holder.iconImageView.setVisibility(android.view.View.VISIBLE);
        
        // Folders get the folder icon and no size; files get a type icon picked from the path and
        // a visible size, which must be restored because the recycled row may have shown a folder.
        if (baseFile.getFileType() == FileType.folder.getValue())
        {
            holder.iconImageView.setBackgroundResource(ResourceUtil.getFolderRes());
            holder.fileSizeTextView.setVisibility(android.view.View.GONE);
        }
        else
        {
            holder.iconImageView.setBackgroundResource(FileOpenUtil.selectIconForFile(baseFile.getFilePath()));
            holder.fileSizeTextView.setVisibility(android.view.View.VISIBLE);
        }

        if (isShowCheckBox)
        {
            holder.selectCheckBox.setVisibility(android.view.View.VISIBLE);
            // The listener is replaced on every bind, so the captured row and position belong to
            // the item now shown; a listener left from the row's earlier item would toggle the
            // wrong file.
            holder.selectCheckBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AbsFileManagerAdapter.this.selectCheckBox(convertView, position);
                }
            });

            // Selection is looked up by file ID, not position, so it stays with a file if the list
            // order changes.
            if (checkBoxState != null
                    && checkBoxState.contains(((BaseFile)getItem(position)).getFileId()))
            {
                holder.selectCheckBox.setChecked(true);
            }
            else
            {
                holder.selectCheckBox.setChecked(false);
            }
            
        }
        else
        {
            // With checkboxes hidden, the box is unchecked and this row's ID is dropped from the
            // selection, so drawing rows in normal mode prunes leftover selection as it goes.
            holder.selectCheckBox.setVisibility(android.view.View.GONE);
            holder.selectCheckBox.setChecked(false);
            if (checkBoxState != null)
            {
                checkBoxState.remove(((BaseFile)getItem(position)).getFileId());
            }
        }

        return convertView;
    }

    /**
     * 
     * 功能描述：   文件夹预览模式<p>
     *
     * 参数:  
     *	@param position
     *	@param convertView
     *	@param parent
     *	@param holder
     *
     * 返回值  : View
     *
     *	@see
     */
    public View getThumbView(final int position, final View convertView, ViewGroup parent,
            final BaseViewHolder holder)
    {
        // Tile binding shows only the name and a large icon and leaves the time and size views
        // untouched; selection is shown by the selectedLayout overlay rather than the checkbox.
        BaseFile baseFile = (BaseFile)getItem(position);

        holder.fileNameTextView.setText(FileUtil
                    .getFileNameByFilePath(CommonUtil.convertHtmlChar(baseFile.getFilePath())));
        
        holder.iconImageView.setVisibility(android.view.View.VISIBLE);

        if (baseFile.getFileType() == FileType.folder.getValue())
        {
            holder.iconImageView.setBackgroundResource(ResourceUtil.getFolderBigRes());
        }
        else
        {
            holder.iconImageView.setBackgroundResource(FileOpenUtil.selectBgIconForFile(baseFile.getFilePath()));
        }

        if (isShowCheckBox)
        {
            // The overlay is made visible and given the click listener, then the lines below set
            // its final visibility from the selection: visible for a selected file, GONE
            // otherwise.
            holder.selectedLayout.setVisibility(android.view.View.VISIBLE);
            holder.selectedLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AbsFileManagerAdapter.this.selectCheckBox(convertView, position);
                }
            });

            if (checkBoxState != null
                    && checkBoxState.contains(((BaseFile)getItem(position)).getFileId()))
            {
                holder.selectedLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.selectedLayout.setVisibility(View.GONE);
            }
            
        }
        else
        {
            // Same pruning as in list mode while selection is off.
            holder.selectedLayout.setVisibility(android.view.View.GONE);
            if (checkBoxState != null)
            {
                checkBoxState.remove(((BaseFile)getItem(position)).getFileId());
            }
        }

        return convertView;
    }
    
    /**
     * 
     * 功能描述：   设置是否在滑动列表<p>
     *
     * 参数:  
     *	@param isScrolling
     *
     * 返回值  : void
     *
     *	@see
     */
    public void setScrolling(boolean isScrolling)
    {
    	this.isScrolling = isScrolling;
    }
    
    /**
     * 
     * 功能描述：在列表中点击选中checkbox<p>
     *
     * 参数:  
     *	@param convertView
     *	@param position
     *
     * 返回值  : void
     *
     *	@see
     */
    public void selectCheckBox(View convertView, int position)
    {
        // Toggles the ID first, then mirrors the new state on the tapped row and reports it to the
        // attached view, if any. The checkbox branch is taken whenever the holder has a checkbox;
        // selectedLayout is updated only for holders without one.
        boolean flag = selectCheckBox(position);
        // With a null tag nothing on screen is updated, though the selection has already changed.
        BaseViewHolder holder = (BaseViewHolder)convertView.getTag();

        if (holder != null && holder.selectCheckBox != null)
        {
            holder.selectCheckBox.setChecked(flag);
            if (fileManagerView != null)
            {
                fileManagerView.onCheckedChanged(holder.selectCheckBox, flag);
            }
        }
        else if (holder != null && holder.selectedLayout != null)
        {
            if (flag)
            {
                holder.selectedLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.selectedLayout.setVisibility(View.GONE);
            }
            if (fileManagerView != null)
            {
                fileManagerView.onCheckedChanged(holder.selectedLayout, flag);
            }
        }
    }
    
    /**
     * 
     * 功能描述：  设置列表显示形式<p>
     *
     * 参数:  
     *	@param showModelId
     *
     * 返回值  : void
     *
     *	@see
     */
    public void setShowModel(int showModelId)
    {
        // Takes effect when rows are next bound; only 2 gives tiles, any other value gives list
        // rows.
        this.showModel = showModelId;
    }

    /**
     * 
     * 功能描述：   选择选中的文件或文件夹<p>
     *
     * 参数:  
     *	@param position
     *	@return
     *
     * 返回值  : boolean
     *
     *	@see
     */
    protected boolean selectCheckBox(int position)
    {
        // An ID not yet selected is added and true returned; one already present is removed and
        // false returned. Example: tapping the same file twice returns true, then false, leaving
        // the selection as it was.
        boolean flag = false;

        // Recreated here so toggling still works if a subclass set the list to null.
        if (checkBoxState == null)
        {
            checkBoxState = new ArrayList<String>();
        }

        if (!checkBoxState.contains(((BaseFile)getItem(position)).getFileId()))
        {

            checkBoxState.add(((BaseFile)getItem(position)).getFileId());

            flag = true;
        }
        else
        {
            checkBoxState.remove(((BaseFile)getItem(position)).getFileId());
            flag = false;
        }
        return flag;
    }

    /**
     * 
     * 功能描述：   判断当前选择的是文件夹还是文件<p>
     *
     * 参数:  
     *	@param position
     *	@return
     *
     * 返回值  : boolean
     *
     *	@see
     */
    public boolean isFolder(int position)
    {
        // Defaults to true, so a position for which getItem returns null counts as a folder.
        boolean flag = true;
        BaseFile baseFile = null;
        
        baseFile = (BaseFile)getItem(position);
        
        if (baseFile != null)
        {
            if(baseFile.getFileType() == FileType.folder.getValue())
            {
                flag = true;
            }
            else
            {
                flag = false;
            }
        }
        
        return flag;
    }

    /**
     * 
     * 功能描述：   显示多选框<p>
     *
     * 返回值  : void
     *
     *	@see
     */
    public void showCheckBox()
    {
        // Only sets the flag; rows show checkboxes when they are next bound.
        isShowCheckBox = true;
    }

    /**
     * 
     * 功能描述：   隐藏多选框<p>
     *
     * 返回值  : void
     *
     *	@see
     */
    public void hiddenCheckBox()
    {
        // Hiding this way also empties the selection, unlike setShowCheckBox(false).
        isShowCheckBox = false;
        if (checkBoxState != null)
        {
            checkBoxState.clear();
            
        }
    }

    /**
     * 
     * 功能描述：   清除多选框选中数据<p>
     *
     * 返回值  : void
     *
     *	@see
     */
    public void clearCheckBoxDatas()
    {
        if (checkBoxState != null)
        {
            checkBoxState.clear();
        }
    }

    /**
     * 
     * 功能描述：   全选<p>
     *
     * 返回值  : void
     *
     *	@see
     */
    public void selectAllCheckBox()
    {
        // Replaces any selection with the ID of each item in dataList, in list order; with a null
        // dataList the selection ends up empty. No redraw is triggered here, so visible rows
        // change when next bound.
        if (checkBoxState != null)
        {
            checkBoxState.clear();
        }
        else
        {
            checkBoxState = new ArrayList<String>();
        }

        if (dataList != null)
        {
            for (BaseFile file : dataList)
            {
                checkBoxState.add(file.getFileId());
            }
        }
    }

    /**
     * 
     * 功能描述 ：删除某条数据
     * 
     * @param id
     */
    public void removeItemById(String id)
    {
        // Removes only the first item whose ID equals id; items with a null ID are skipped, and no
        // redraw is requested.
        List<T> tempItems = getList();
        
        if (tempItems != null)
        {
            for (T item : tempItems)
            {
                if (item.getFileId() != null && item.getFileId().equals(id))
                {
                    tempItems.remove(item);
                    // Leaving the loop right after removal keeps the for-each iterator from
                    // stepping over a list changed under it, which standard Java lists reject with
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * 
     * 功能描述 ：根据列表IDS删除某条数据
     * 
     * @param ids
     */
    public void remoteItemsByIds(List<String> ids)
    {
        // Locks dataList against other code synchronizing on the same list. Matches are gathered
        // first and removed in one removeAll, so the list is not changed while being iterated, and
        // each item matching any given ID goes, duplicates included.
        synchronized (dataList)
        {
            List<BaseFile> deleteItems = new ArrayList<BaseFile>();
            for (String id : ids)
            {
                for (BaseFile item : dataList)
                {
                    if (item.getFileId().equals(id))
                    {
                        deleteItems.add(item);
                    }
                }
            }

            dataList.removeAll(deleteItems);
            // Unlike removeItemById, this redraws the list right away.
            notifyDataSetChanged();
        }
    }
    
    /**
     * Starts a load only for jpg, jpeg, png, bmp or gif paths, compared without case:
     * 'a/Photo.JPG' loads, while 'a/notes.txt' or a path with no suffix does nothing. The
     * requested size is converted from dip to pixels.
     */
    protected void loadThumbnails(Context context, ImageView imageView, String fileId, String filePath, int reqDipWidth, int reqDipHeight)
    {
        String suffix = FileUtil.getFileSuffix(filePath);
        ImageSize targetSize = new ImageSize(BaseActivity.dip2Px(reqDipWidth), BaseActivity.dip2Px(reqDipHeight));
        
        if (StringUtil.isNullOrEmpty(suffix))
        {
            return;
        }
        
        if ("jpg".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)
                || "bmp".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix))
        {
            new ThumbnailsLoad(context, imageView, fileId, targetSize).loading();
        }
    }
    
    /**
     * One load request for one row, holding the target view and size until a picture URL is known.
     */
    private class ThumbnailsLoad
    {
        private Context context = null;
        private ImageView imageView = null;
        private String fileId = null;
        private ImageSize targetSize = null;
        
        public ThumbnailsLoad(Context context, ImageView imageViewConverView, String fileId, ImageSize targetSize)
        {
            this.context = context;
            this.imageView = imageViewConverView;
            this.fileId = fileId;
            this.targetSize = targetSize;
        }
        
        /**
         * Looks up the URL in three steps and stops at the first hit: fileUrlMap, then the locally
         * stored record's picture URL, then a remote request. Each hit ends in showThumbnails.
         */
        public void loading()
        {
            if (fileUrlMap.containsKey(fileId))
            {
                showThumbnails(context, fileId, imageView, targetSize);
            }
            else
            {
                final IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

                // 先在本地找
                RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
                if (remoteFile != null && !TextUtils.isEmpty(remoteFile.getPicDownloadUrl()))
                {
                    fileUrlMap.put(fileId, remoteFile.getPicDownloadUrl());
                    showThumbnails(context, fileId, imageView, targetSize);
                }
                else
                {
                    // 本地没有，再从网络获取
                    if(remoteFile != null)
                    {
                        // Without a local record no request is made, so no thumbnail is shown for
                        // that file.
                        remoteFileManager.getPicThumbnail(1, remoteFile.getCreateByUsn(), remoteFile.getGroupId(),
                            fileId, (int)remoteFile.getFileVersion(), remoteFile.getDiskType(), new IBaseListener()
                    {
                            @Override
                            public void onSuccess(Object obj)
                            {
                                // The URL is saved to the local record too, so later loads hit the
                                // second step even after this adapter and its map are gone.
                                remoteFileManager.updatePicThumbnail(fileId, (String)obj);
                                fileUrlMap.put(fileId, (String)obj);
                                showThumbnails(context, fileId, imageView, targetSize);
                            }
                            
                            // A failed request caches nothing, so the next loading call for this
                            // ID asks again.
                            @Override
                            public void onFailed(int errorCode, String errorMessage)
                            {
                            }
                        });
                    }
                }
            }
        }
    }
    
    /**
     * The display is posted to the UI thread because this is reached from a remote request's
     * onSuccess callback as well; when context is not an Activity, nothing is shown.
     */
    private void showThumbnails(Context context, final String fileId, final ImageView imageView, final ImageSize targetSize)
    {
        final String url = fileUrlMap.get(fileId);
        if (context instanceof Activity)
        {
            ((Activity)context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Uses this adapter's options: memory and disk caching, EXACTLY scaling,
                    // RGB_565 bitmaps and icon_image while loading.
                    ImageLoader.getInstance()
                            .displayImage(url, imageView, options,
                                    new AnimateFirstDisplayListener(fileId));
                }
            });
        }
    }

    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {
        private String fileId = null;
        
        public AnimateFirstDisplayListener(String fileId)
        {
            this.fileId = fileId;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView)view;
                // Example: the first completed load of a URI fades in over 100 ms and records the
                // URI; later loads of it appear without the fade until releaseIconCache empties
                // the record.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(imageUri);
                }
            }
        }
        
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {
            // Only a FileNotFoundException cause triggers a refetch; other failures are ignored.
            if (failReason.getCause() != null && failReason.getCause() instanceof FileNotFoundException)
            {
                // 尝试重新获取
                final IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
                RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
                if (remoteFile != null)
                {
                    remoteFileManager.getPicThumbnail(1, remoteFile.getCreateByUsn(), remoteFile.getGroupId(),
                            fileId, (int)remoteFile.getFileVersion(), remoteFile.getDiskType(), new IBaseListener()
                    {
                        @Override
                        public void onSuccess(Object obj)
                        {
                            // The new URL is cached but not displayed here; the row shows it the
                            // next time loadThumbnails runs for this file.
                            remoteFileManager.updatePicThumbnail(fileId, (String)obj);
                            fileUrlMap.put(fileId, (String)obj);
                        }
                        
                        @Override
                        public void onFailed(int errorCode, String errorMessage)
                        {
                        }
                    });
                }
            }
        }
    }

    /**
     * 
     * 功能描述：   释放缓存<p>
     *
     * 返回值  : void
     *
     *	@see
     */
    public void releaseIconCache()
	{
		// Emptying this list makes each image fade in again on its next display; ImageLoader's own
		// caches are not touched here.
		displayedImages.clear();
	}
    
    /**
     * 
     * 功能描述：  读取选中数据<p>
     *
     * 返回值  : List<String>
     *
     *	@see
     */
    public List<String> getCheckBoxState()
    {
        // Returns the adapter's own list, not a copy, so changes by the caller alter the selection
        // directly.
        return checkBoxState;
    }

    public boolean isShowCheckBox()
    {
        return isShowCheckBox;
    }

    public void setShowCheckBox(boolean isShow)
    {
        // Unlike hiddenCheckBox, this keeps the selection until rows are redrawn and prune their
        // IDs.
        isShowCheckBox = isShow;
    }

    /**
     * 功能描述：返回当前列表的第一个的位置.
     */
    public int getCurrentPos()
    {
        // Only stored and returned here; this class does not read it.
        return currentPos;
    }

    public void setCurrentPos(int currentPos)
    {
        this.currentPos = currentPos;
    }
    
    public T getParentItem()
    {
        return parentItem;
    }

    public void setParentItem(T parentItem)
    {
        this.parentItem = parentItem;
    }

    public AbsFileManagerView<T> getFileManagerView()
    {
        return fileManagerView;
    }

    /**
     * Receives onCheckedChanged after each toggle made through selectCheckBox(View, int); with
     * none set, toggles still change the selection.
     */
    public void setFileManagerView(AbsFileManagerView<T> fileManagerView)
    {
        this.fileManagerView = fileManagerView;
    }
}
