/*
 * Binds disk search results to rows that show the file name taken from the path, the create time,
 * the size and an icon. Folders get a group, enterprise or plain folder icon depending on disk
 * type and group flag, and their size is hidden. Files get an icon picked from the path and show
 * their size. parentId and currentPos are plain values the owner stores and reads back.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import com.galdalix.skydrive.R;

import java.util.List;

public class FileSearchAdapter extends AbsBaseAdapter<DiskFile> {

	/** 上一级文件Id */
	private String parentId = null;
	/**
	 * Only stored and returned through its getter and setter; nothing in this adapter reads it.
	 */
	private int currentPos = 0;
	private Context context = null;

	public FileSearchAdapter(Context context, List<DiskFile> items) {
		super(context, items);
		this.context = context;

	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_file_list_item, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.moreImageView = (ImageView) convertView.findViewById(R.id.iv_filelist_more);
			holder.fileNameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.message);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.modifyTime);
			holder.fileSizeTextView = (TextView) convertView.findViewById(R.id.fileSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DiskFile file = getItem(position);

		// HTML character entities in the path are converted first, and the displayed name is then
		// taken from that converted path.
		holder.fileNameTextView.setText(FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(file.getFilePath())));
		holder.timeTextView.setText(file.getCreateTime());
		holder.fileSizeTextView.setText(FileUtil.formatFileSize(file.getFileSize()));

		// The icon is made visible on every bind because rows are reused.
		holder.iconImageView.setVisibility(View.VISIBLE);
		if (file.getFileType() == FileType.folder.getValue()) {

			// The group folder icon appears only for a group disk item flagged as group, and the
			// enterprise icon only for an enterprise disk item flagged as group; any other folder
			// gets the plain folder icon.
			if (file.getDiskType() == DiskType.groupDisk.getValue() && file.isGroup())
				holder.iconImageView.setBackgroundResource(ResourceUtil.getGroupFolderRes());
			else if (file.getDiskType() == DiskType.enterpriseDisk.getValue() && file.isGroup())
				holder.iconImageView.setBackgroundResource(ResourceUtil.getEnterpriseFolderRes());
			else
				holder.iconImageView.setBackgroundResource(ResourceUtil.getFolderRes());

			// Size is hidden for folders and shown again for files, since a reused row may have
			// shown the other kind.
			holder.fileSizeTextView.setVisibility(View.GONE);
		} else {
			holder.iconImageView.setBackgroundResource(FileOpenUtil.selectIconForFile(file.getFilePath()));
			holder.fileSizeTextView.setVisibility(View.VISIBLE);
			// This check runs after the path-based icon is set, so a file with status
			// FileStatus.sex shows R.drawable.icon_sex_search instead.
			if (file.getStatus() == FileStatus.sex.getValue()) {
				holder.iconImageView.setBackgroundResource(R.drawable.icon_sex_search);
			}
		}
		return convertView;
	}

	/**
	 * Always returns 0.
	 */
	protected int getFolderResId() {
		return 0;
	}

	public class ViewHolder {

		public ImageView iconImageView = null;

		public ImageView moreImageView = null;
		/** 文件名称 */
		public TextView fileNameTextView = null;
		/** 文件详情 */
		public LinearLayout detailLayout = null;
		/** 修改时间 */
		public TextView timeTextView = null;
		/** 文件大小 */
		public TextView fileSizeTextView = null;

	}

	/**
	 * Returns true for folders and also when getItem gives null, so a missing entry counts as a
	 * folder.
	 */
	public boolean isFolder(int position) {
		DiskFile file = getItem(position);
		if (file != null) {
			return (file.getFileType() == FileType.folder.getValue()) ? true : false;
		}
		return true;
	}

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
