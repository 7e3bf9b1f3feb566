/*
 * Binds DiskFile entries into list rows. Row views are reused through a ViewHolder kept in each
 * view's tag, and a row is rebuilt when the layout its holder recorded no longer matches the
 * current DiskFileManagerView.SHOW_MODEL. Each row's name, date, size and icon come from the
 * DiskFile, while the favorite marker is read from the remote file manager's local record on every
 * bind. When items are added at the top, asyncList first refreshes them from those local records
 * and drops any item without one, unless setIsNeesAsyncList(false) was called. Selection lives in
 * the inherited checkBoxState set, keyed by file id.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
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
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import com.galdalix.skydrive.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 网盘列表适配器
 */
public class DiskFileManagerAdapter extends AbsFileManagerAdapter<DiskFile>
{
	private static final String TAG = "DiskFileManagerAdapter";
	/**
	 * When true, which is the default, appendToTopList runs asyncList on incoming items before the
	 * base class stores them.
	 */
	private boolean isNeesAsyncList = true;
	/**
	 * Kept for thumbnail loading; both binding methods skip loadThumbnails when it is null.
	 */
	private Context context = null;

	public DiskFileManagerAdapter(Context context, List<DiskFile> diskFiles)
	{
		super(context, diskFiles);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Stays 0 in show mode 2. The value is stored in the holder so that a recycled row can be
		// compared against the layout the current mode wants.
		int layoutResId = 0;
		boolean needChanged = false;
		// 模式2（图标模式）没有对应布局
		if (DiskFileManagerView.SHOW_MODEL != 2)
		{
			layoutResId = R.layout.disk_file_list_item;
		}

		// A recycled view whose holder was built for another layout id cannot be reused. For
		// example, a holder recording 0 from mode 2 against the list layout sets needChanged, so
		// the row is inflated again.
		if (convertView != null)
		{
			ViewHolder viewHolderOld = (ViewHolder) convertView.getTag();
			if (viewHolderOld.layoutResId != layoutResId)
			{
				needChanged = true;
			}
		}

		if (convertView == null || needChanged)
		{
			final View mainView = inflater.inflate(layoutResId, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.selectCheckBox = (CheckBox) mainView.findViewById(R.id.select);
			viewHolder.selectedLayout = (RelativeLayout) mainView.findViewById(R.id.rl_selected);
			viewHolder.iconImageView = (ImageView) mainView.findViewById(R.id.icon);
			viewHolder.moreImageView = (ImageView) mainView.findViewById(R.id.iv_filelist_more);
			viewHolder.fileNameTextView = (TextView) mainView.findViewById(R.id.name);
			viewHolder.detailLayout = (LinearLayout) mainView.findViewById(R.id.message);

			viewHolder.timeTextView = (TextView) mainView.findViewById(R.id.modifyTime);
			viewHolder.fileSizeTextView = (TextView) mainView.findViewById(R.id.fileSize);
			viewHolder.favoriteIconImageView = (ImageView) mainView.findViewById(R.id.icon_favorite);

			viewHolder.groupMessageLayout = (FrameLayout) mainView.findViewById(R.id.group_message);
			viewHolder.groupMessageNum = (TextView) mainView.findViewById(R.id.group_message_num);

			// Records the layout this holder belongs to, so the check above can detect a show-mode
			// switch on later recycles.
			viewHolder.layoutResId = layoutResId;
			mainView.setTag(viewHolder);
			convertView = mainView;
		}

		// Only list mode binds item data; in mode 2 the view is returned without binding.
		if (DiskFileManagerView.SHOW_MODEL != 2)
		{
			getListView(position, convertView, parent, (ViewHolder) convertView.getTag());
		}
		return convertView;
	}

	/**
	 * Refreshes or removes incoming items against local records before the base class adds them.
	 * asyncList mutates the passed list, so the caller's list also loses any removed entries.
	 */
	@Override
	public void appendToTopList(List<DiskFile> list)
	{
		if (isNeesAsyncList)
		{
			asyncList(list);
		}
		super.appendToTopList(list);
	}

	/**
	 * Fills a list row for the item at position. If the item is null it leaves the row untouched
	 * and returns null; getView ignores the return value either way.
	 */
	private View getListView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder)
	{
		DiskFile diskFile = getItem(position);

		if (diskFile == null)
		{
			return null;
		}

		// The shown name is the last path segment of the stored path after HTML character
		// conversion.
		viewHolder.fileNameTextView.setText(FileUtil
				.getFileNameByFilePath(CommonUtil.convertHtmlChar(diskFile.getFilePath())));
		// 最后更新时间
		viewHolder.timeTextView.setText(diskFile.getCreateTime());
		viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(diskFile.getFileSize()));
		viewHolder.iconImageView.setVisibility(View.VISIBLE);

		// A folder's icon depends on disk type plus the group flag, and its size is hidden. A
		// folder on a group disk whose isGroup() is false, for instance, gets the plain folder
		// icon.
		if (diskFile.getFileType() == FileType.folder.getValue())
		{
			if (diskFile.getDiskType() == DiskType.groupDisk.getValue() && diskFile.isGroup())
			{
				viewHolder.iconImageView.setImageResource(ResourceUtil.getGroupFolderRes());
			}
			else if (diskFile.getDiskType() == DiskType.enterpriseDisk.getValue() && diskFile.isGroup())
			{
				viewHolder.iconImageView.setImageResource(ResourceUtil.getEnterpriseFolderRes());
			}
			else
			{
				viewHolder.iconImageView.setImageResource(ResourceUtil.getFolderRes());
			}
			viewHolder.fileSizeTextView.setVisibility(View.GONE);
		}
		else
		{
			// 图标不用缓存
			if (!FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(diskFile.getFilePath())))
			{
				// For files whose suffix is an image type, no type icon is set here, so what the
				// image view shows depends on loadThumbnails below.
				viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(diskFile.getFilePath()));
			}
			viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);

			// FileStatus.sex replaces the icon with a fixed drawable and skips thumbnail loading.
			// Every other file requests a 37 by 37 thumbnail over the type icon.
			if (diskFile.getStatus() == FileStatus.sex.getValue())
			{
				viewHolder.iconImageView.setImageResource(R.drawable.icon_sex);
			}
			else
			{
				if (null != context)
				{
					loadThumbnails(context, viewHolder.iconImageView, diskFile.getFileId(), diskFile.getFilePath(), 37,
							37);
				}
			}
		}

		// Hides the favorite icon when no local record exists.
		changeFavoriteStatus(viewHolder, diskFile.getFileId());

		// Rows may be recycled from another item, so the checked state is restored from
		// checkBoxState by file id on every bind. An item with a null id leaves the checkbox in
		// whatever state the recycled row had.
		if (isShowCheckBox)
		{
			viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
			// The final copy lets the listener hand this row view and the position bound now to
			// selectCheckBox. The listener is replaced on each bind.
			final View mainView = convertView;
			viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					selectCheckBox(mainView, position);
				}
			});

			String id = getItem(position).getFileId();
			if (id != null)
			{
				if (checkBoxState != null && checkBoxState.contains(id))
				{
					viewHolder.selectCheckBox.setChecked(true);
				}
				else
				{
					viewHolder.selectCheckBox.setChecked(false);
				}
			}
		}
		else
		{
			// Leaving selection mode removes the id of each item bound here from checkBoxState, so
			// those selections are forgotten.
			viewHolder.selectCheckBox.setVisibility(View.GONE);
			viewHolder.selectCheckBox.setChecked(false);
			if (checkBoxState != null && getItem(position) != null)
			{
				checkBoxState.remove(getItem(position).getFileId());
			}
		}
		return convertView;
	}

	/**
	 * Binds the large-icon variant of a row, using the same icon rules as getListView but with the
	 * big folder drawables and no size or date. Selection is shown through the visibility of
	 * selectedLayout instead of a checkbox. The item at position must be non-null.
	 */
	public View getThumbView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder)
	{
		final DiskFile diskFile = getItem(position);
		viewHolder.fileNameTextView.setText(FileUtil
				.getFileNameByFilePath(CommonUtil.convertHtmlChar(diskFile.getFilePath())));
		viewHolder.iconImageView.setVisibility(View.VISIBLE);
		if (diskFile.getFileType() == FileType.folder.getValue())
		{
			if (diskFile.getDiskType() == DiskType.groupDisk.getValue() && diskFile.isGroup())
			{
				viewHolder.iconImageView.setImageResource(ResourceUtil.getGroupBigFolderRes());
			}
			else if (diskFile.getDiskType() == DiskType.enterpriseDisk.getValue() && diskFile.isGroup())
			{
				viewHolder.iconImageView.setImageResource(ResourceUtil.getEnterpriseBigFolderRes());
			}
			else
			{
				viewHolder.iconImageView.setImageResource(ResourceUtil.getFolderBigRes());
			}
		}
		else
		{
			// 图标不用缓存
			if (!FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(diskFile.getFilePath())))
			{
				viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(diskFile.getFilePath()));
			}

			if (diskFile.getStatus() == FileStatus.sex.getValue())
			{
				viewHolder.iconImageView.setImageResource(R.drawable.icon_sex);
			}
			else
			{
				// 缓存图标
				if (null != context)
				{
					loadThumbnails(context, viewHolder.iconImageView, diskFile.getFileId(), diskFile.getFilePath(), 37,
							37);
				}
			}
		}

		changeFavoriteStatus(viewHolder, diskFile.getFileId());
		if (isShowCheckBox)
		{
			// The layout is made visible to attach the click handler. It then stays visible only
			// when the item's id is in checkBoxState.
			viewHolder.selectedLayout.setVisibility(View.VISIBLE);
			final View mainView = convertView;
			viewHolder.selectedLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					selectCheckBox(mainView, position);
				}
			});

			if (checkBoxState != null && checkBoxState.contains(getItem(position).getFileId()))
			{
				viewHolder.selectedLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.selectedLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			viewHolder.selectedLayout.setVisibility(View.GONE);
			if (checkBoxState != null)
			{
				checkBoxState.remove(getItem(position).getFileId());
			}
		}
		return convertView;
	}

	/**
	 * Reconciles each incoming item with its local record. Items with no record are removed from
	 * both the adapter list (by id) and the passed list. Items already present in the adapter list
	 * get size, cache path, version, creation date and status copied from the record onto the
	 * incoming object. New items that have a record but are not yet in the adapter list are left
	 * as they came. Null or empty input does nothing.
	 */
	protected void asyncList(List<DiskFile> lists)
	{
		if (lists != null && lists.size() > 0)
		{
			// Removals are collected and applied after the loop, because removing from the list
			// during its for-each iteration would throw ConcurrentModificationException.
			List<DiskFile> needRemoveItem = new ArrayList<DiskFile>();

			IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
			for (DiskFile diskFile : lists)
			{
				RemoteFile temp = remoteFileManager.findLocalFileByFileId(diskFile.getFileId());
				// 判断列表中已存在文件是否存在内存列表中
				DiskFile diskFileTemp = this.getDiskFileByFileId(diskFile.getFileId());

				if (temp == null)
				{
					removeItemById(diskFile.getFileId());
					needRemoveItem.add(diskFile);
				}
				else if (diskFileTemp != null)
				{
					diskFile.setFileSize(temp.getFileSize());
					diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(temp.getFilePath(), temp.getFileName()));
					diskFile.setFileVersion(temp.getFileVersion());
					// The creation date is stored as a formatted string built from a java.sql.Date
					// of the record's numeric create date.
					diskFile.setCreateTime(DateUtil.getDateString(new Date(temp.getCreateDate())));
					diskFile.setStatus(temp.getStatus());
				}
			}
			lists.removeAll(needRemoveItem);
		}
	}

	public void setIsNeesAsyncList(boolean isNeesAsyncList)
	{
		this.isNeesAsyncList = isNeesAsyncList;
	}

	/**
	 * 根据文件id获取网盘文件实体
	 * 
	 * @param id
	 * @return
	 */
	protected DiskFile getDiskFileByFileId(String id)
	{
		// Linear search, where the first match wins when ids repeat. A null id matches the first
		// item whose id is also null.
		List<DiskFile> diskFiles = this.getList();
		if (diskFiles != null && !diskFiles.isEmpty())
		{
			for (DiskFile diskFile : diskFiles)
			{
				if (diskFile.getFileId() == null && id == null)
				{
					return diskFile;
				}
				else if (diskFile.getFileId() != null && diskFile.getFileId().equals(id))
				{
					return diskFile;
				}
			}
		}
		return null;
	}

	/**
	 * 更改文件收藏状态
	 * 
	 * @param viewHolder
	 * @param fileId
	 */
	public void changeFavoriteStatus(ViewHolder viewHolder, String fileId)
	{
		// The marker shows only when a local record exists and its favorite flag differs from
		// FavoriteStatus.normal. Any animation on the reused icon is cleared in both branches
		// before visibility is set.
		IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		RemoteFile temp = remoteFileManager.findLocalFileByFileId(fileId);
		if (temp != null)
		{
			int favStatus = temp.getIsFavorite();

			viewHolder.favoriteIconImageView.clearAnimation();
			if (favStatus == FavoriteStatus.normal.getValue())
			{
				viewHolder.favoriteIconImageView.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.favoriteIconImageView.setVisibility(View.VISIBLE);
				viewHolder.favoriteIconImageView.setImageResource(R.drawable.icon_favorite);
			}
		}
		else
		{
			viewHolder.favoriteIconImageView.clearAnimation();
			viewHolder.favoriteIconImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更改网盘文件为非收藏状态，此时如果文件正在下载，则需要特殊处理
	 * 
	 * @param fileId
	 */
	private void fileChecked(String fileId)
	{
		// The favorite flag is reset to FavoriteStatus.normal, with 0 as the last argument, only
		// when no download transfer exists for this id; otherwise nothing changes.
		if (FileTransferFactory.getFileTransferManager().findTrnsferInfoByFileIdAndType(fileId,
				TransferType.download.getValue()) == null)
		{
			// 修改收藏状态
			RemoteFileFactory.getRemoteFileManager().updateFavStatus(fileId, FavoriteStatus.normal.getValue(), 0L);
			notifyDataSetChanged();
		}
	}

	/**
	 * Extends the base holder with the favorite icon and group message views. getView looks up the
	 * group message views, but this adapter does not bind them.
	 */
	public class ViewHolder extends BaseViewHolder
	{
		public ImageView favoriteIconImageView = null;
		public FrameLayout groupMessageLayout = null;
		public TextView groupMessageNum = null;
	}
}
