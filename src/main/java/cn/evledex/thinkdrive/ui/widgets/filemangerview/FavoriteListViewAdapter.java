/*
 * Binds favorite DiskFile entries into favorite_list_item rows, caching view lookups in a local
 * ViewHolder stored as the row tag. Each bind sets the type icon, requests a 37 by 37 thumbnail,
 * shows the favorite marker from the local record, and writes name, size and date. Checked state
 * is restored from the inherited checkBoxState set by file id. Clicking a checkbox toggles
 * selection and forwards the result to the owning view's onCheckedChanged.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import com.galdalix.skydrive.R;

import java.io.File;
import java.util.List;

/**
 * 收藏列表
 */
public class FavoriteListViewAdapter extends AbsFileManagerAdapter<DiskFile>
{
	private IFileTransferManager fileTransferManager = null;

	public FavoriteListViewAdapter(Context context, List<DiskFile> list)
	{
		super(context, list);
		fileTransferManager = FileTransferFactory.getFileTransferManager();
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent)
	{
		final View mainView;
		ViewHolder viewHolder;

		// A recycled row must carry this class's ViewHolder as its tag, since it is cast without a
		// layout check.
		if (convertView == null)
		{
			mainView = inflater.inflate(R.layout.favorite_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.iconImageView = (ImageView) mainView.findViewById(R.id.icon);
			viewHolder.statusImageView = (ImageView) mainView.findViewById(R.id.iv_favorite_status_icon);
			viewHolder.fileNameTextView = (TextView) mainView.findViewById(R.id.tv_favorite_file_name);
			viewHolder.timeTextView = (TextView) mainView.findViewById(R.id.tv_favorite_date);
			viewHolder.fileSizeTextView = (TextView) mainView.findViewById(R.id.tv_favorite_file_size);
			viewHolder.selectCheckBox = (CheckBox) mainView.findViewById(R.id.select);

			mainView.setTag(viewHolder);
		}
		else
		{
			mainView = convertView;
			viewHolder = (ViewHolder) mainView.getTag();
		}

		if (getItem(position) != null)
		{
			DiskFile diskFile = getItem(position);
			if (diskFile != null)
			{
				// The File object only supplies the last path segment for the displayed name;
				// constructing it does not access the disk.
				File file = new File(diskFile.getFilePath());

				// 图标不用缓存
				if (!FileOpenUtil.getImageType().contains(FileOpenUtil.getSuffix(diskFile.getFilePath())))
				{
					viewHolder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(diskFile.getFilePath()));
				}
				// 缓存图标
				loadThumbnails(context, viewHolder.iconImageView, diskFile.getFileId(), diskFile.getFilePath(), 37, 37);

				RemoteFile temp = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(
						diskFile.getFileId());
				// Hides the status icon when no local record exists.
				if (temp != null)
				{

					// Any flag other than FavoriteStatus.normal shows the favorite drawable. The
					// animation is cleared first because the row may be recycled.
					int favStatus = temp.getIsFavorite();

					viewHolder.statusImageView.clearAnimation();
					if (favStatus == FavoriteStatus.normal.getValue())
					{
						viewHolder.statusImageView.setVisibility(View.GONE);
					}
					else
					{
						viewHolder.statusImageView.setVisibility(View.VISIBLE);
						viewHolder.statusImageView.setImageResource(R.drawable.icon_favorite);
					}
				}
				else
				{
					viewHolder.statusImageView.clearAnimation();
					viewHolder.statusImageView.setVisibility(View.GONE);
				}

				viewHolder.fileNameTextView.setText(file.getName());
				viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(diskFile.getFileSize()));
				viewHolder.timeTextView.setText(diskFile.getCreateTime());
			}
		}
		// In selection mode the item at position must be non-null, because its file id is read to
		// restore the checked state.
		if (isShowCheckBox)
		{
			viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
			viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					selectCheckBox(mainView, position);
				}

			});

			if (checkBoxState != null && checkBoxState.contains(getItem(position).getFileId()))
			{
				viewHolder.selectCheckBox.setChecked(true);
			}
			else
			{
				viewHolder.selectCheckBox.setChecked(false);
			}
		}
		else
		{
			// Hiding the checkboxes also drops this item's id from checkBoxState.
			viewHolder.selectCheckBox.setVisibility(View.GONE);
			viewHolder.selectCheckBox.setChecked(false);
			if (checkBoxState != null && getItem(position) != null)
			{
				checkBoxState.remove(getItem(position).getFileId());
			}
		}
		return mainView;
	}

	/*
	 * 点击行改变状态，包括checkbox
	 */
	@Override
	public void selectCheckBox(View v, int position)
	{
		// Toggles selection through the base selectCheckBox(int) and mirrors the returned state
		// onto the row's checkbox. The owning view is notified only when the row has a holder with
		// a checkbox.
		boolean isChecked = selectCheckBox(position);
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (viewHolder != null && viewHolder.selectCheckBox != null)
		{
			viewHolder.selectCheckBox.setChecked(isChecked);

			/** 点击行触发点击checkbox的回调事件 */
			if (fileManagerView != null)
			{
				fileManagerView.onCheckedChanged(viewHolder.selectCheckBox, isChecked);
			}
		}
	}

	/**
	 * 更改网盘文件为非收藏状态，此时如果文件正在下载，则需要特殊处理
	 * 
	 * @param diskFile
	 */
	private void fileChecked(DiskFile diskFile)
	{
		// Clears the favorite flag and removes the item from the adapter list only when no
		// download transfer exists for its id; otherwise the row stays unchanged.
		if (FileTransferFactory.getFileTransferManager().findTrnsferInfoByFileIdAndType(diskFile.getFileId(),
				TransferType.download.getValue()) == null)
		{
			// 修改收藏状态
			RemoteFileFactory.getRemoteFileManager().updateFavStatus(diskFile.getFileId(),
					FavoriteStatus.normal.getValue(), 0L);
			getList().remove(diskFile);
			notifyDataSetChanged();
		}
	}

	/**
	 * Not derived from BaseViewHolder; the cast in selectCheckBox expects the row tag to be this
	 * type.
	 */
	class ViewHolder
	{
		public ImageView iconImageView = null;
		public TextView fileNameTextView = null;
		public TextView timeTextView = null;
		public TextView fileSizeTextView = null;
		public ImageView statusImageView = null;
		public CheckBox selectCheckBox = null;
	}
}
