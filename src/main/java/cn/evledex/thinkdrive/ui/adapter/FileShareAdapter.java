/*
 * Binds FileShareItem rows for the share list and reuses recycled row views through a ViewHolder
 * stored as each row's tag. Each bind first sets the icon and the detail visibility from the
 * item's type and status. It then sets the more icon, the sharer name and the function area from
 * the share flag, the inherited edit mode and parentId. In edit mode the checkbox is restored from
 * the inherited checkBoxState set, keyed by file id. Tapping the function area of an own share
 * opens ShareNumActivity for the item tagged on the more icon.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileshare.vo.FileShareItem;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.ShareNumActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseViewHolder;

import com.galdalix.skydrive.R;

import java.util.List;

/**
 * <p>Title: FileShareAdapter.java</p>
 * <p>Description: 文件分享适配器</p>
 */

public class FileShareAdapter extends AbsFileManagerAdapter<FileShareItem> {

	/**
	 * Null unless the caller sets it. When it is non-null, own-share rows outside edit mode hide
	 * the function area and get no click listener.
	 */
	private String parentId = null;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Adds the sharer name and function area to the inherited row views; one instance is kept as
	 * the row's tag and reused when the row is recycled.
	 */
	public class ViewHolder extends BaseViewHolder {
		public TextView shareFromNameTextView = null;
		public RelativeLayout funcLayout = null;
	}

	/**
	 * Reads the item from the given view's tag when clicked instead of capturing it, so it follows
	 * whatever item the recycled row shows at that moment.
	 */
	class OnDrowpDownClick extends OnClickAvoidForceListener {

		public View view = null;

		public OnDrowpDownClick(View view) {
			this.view = view;
		}

		@Override
		public void onClickAvoidForce(View v) {

			// The tag is the FileShareItem set on the more icon during binding, and diskType
			// travels as a string, so a disk type of 2 arrives as "2".
			FileShareItem info = (FileShareItem) view.getTag();
			Intent intent = new Intent(context, ShareNumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileId", info.getFileId());
			bundle.putString("diskType", String.valueOf(info.getDiskType()));
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	public FileShareAdapter(Context context, List<FileShareItem> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_share_item, null);
			viewHolder = new ViewHolder();
			viewHolder.selectCheckBox = (CheckBox)convertView.findViewById(R.id.select);
			viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.moreImageView = (ImageView)convertView.findViewById(R.id.iv_filelist_more);
			viewHolder.fileNameTextView = (TextView) convertView.findViewById(R.id.name);
			viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.message);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.modifyTime);
			viewHolder.fileSizeTextView = (TextView) convertView.findViewById(R.id.fileSize);
			viewHolder.shareFromNameTextView = (TextView) convertView.findViewById(R.id.tv_share_user);
			viewHolder.funcLayout = (RelativeLayout) convertView.findViewById(R.id.func);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		OnDrowpDownClick dropDownClick = null;
		FileShareItem fileShareItem = getItem(position);
		viewHolder.fileNameTextView.setText(fileShareItem.getFileName());
		viewHolder.timeTextView.setText(fileShareItem.getUploadTime());
		viewHolder.fileSizeTextView.setText(FileUtil.formatFileSize(fileShareItem.getFileSize()));
		// A recycled row keeps the icon and detail visibility of the item it last showed, so each
		// branch below sets them again.
		viewHolder.iconImageView.setVisibility(View.VISIBLE);
		// Folders get the folder icon and hide time and size. Items with FileStatus.sex status get
		// icon_sex. All others take an icon chosen from the file name.
		if (fileShareItem.getFileType() == FileType.folder.getValue()) {
			viewHolder.iconImageView.setBackgroundResource(ResourceUtil.getFolderRes()); 
			viewHolder.timeTextView.setVisibility(View.GONE);
			viewHolder.fileSizeTextView.setVisibility(View.GONE);
		} else if(fileShareItem.getStatus()==FileStatus.sex.getValue()){
			viewHolder.iconImageView.setBackgroundResource(R.drawable.icon_sex);
			viewHolder.timeTextView.setVisibility(View.VISIBLE);
			viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);
		}else {
			int fileIconRes = FileOpenUtil.selectIconForFile(fileShareItem.getFileName());
			viewHolder.iconImageView.setBackgroundResource(fileIconRes);
			viewHolder.timeTextView.setVisibility(View.VISIBLE);
			viewHolder.fileSizeTextView.setVisibility(View.VISIBLE);
		}
		// Tagging the more icon lets OnDrowpDownClick find this row's item when clicked.
		viewHolder.moreImageView.setTag(fileShareItem);
		// Items shared to the user never show the more icon and lose the function area's listener;
		// the sharer's name appears only outside edit mode.
		if (fileShareItem.getShareFlag() == ShareType.sharetome.getValue()) {
			if(isShowCheckBox){
				viewHolder.moreImageView.setVisibility(View.GONE);
				viewHolder.shareFromNameTextView.setVisibility(View.GONE);
			} else{
				viewHolder.moreImageView.setVisibility(View.GONE);
				viewHolder.shareFromNameTextView.setVisibility(View.VISIBLE);
			}
			viewHolder.shareFromNameTextView.setText(fileShareItem.getUserName());
			viewHolder.funcLayout.setOnClickListener(null);
		} else {
			// For own shares, edit mode hides the more icon and clears the listener. Otherwise the
			// more icon shows, and parentId decides whether the function area is shown and
			// clickable.
			if(isShowCheckBox){
				viewHolder.moreImageView.setVisibility(View.GONE);
				viewHolder.shareFromNameTextView.setVisibility(View.GONE);
				viewHolder.funcLayout.setOnClickListener(null);
			} else{
				viewHolder.moreImageView.setVisibility(View.VISIBLE);
				viewHolder.shareFromNameTextView.setVisibility(View.GONE);
				if(parentId != null){
					viewHolder.funcLayout.setVisibility(View.GONE);
				} else{
					viewHolder.funcLayout.setVisibility(View.VISIBLE);
					dropDownClick = new OnDrowpDownClick(viewHolder.moreImageView);
					viewHolder.funcLayout.setOnClickListener(dropDownClick);
				}
			}
		}
		if (isShowCheckBox) {// 显示CheckBox
			viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
			final View mainView = convertView;
			// 设置监听回调事件
			viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the row view captured at bind time and the position to the inherited
					// selectCheckBox.
					selectCheckBox(mainView, position);
				}
			});
			// The recycled checkbox keeps its old check, so it is set from whether this item's
			// file id is in checkBoxState.
			if (checkBoxState != null
					&& checkBoxState.contains(getItem(position).getFileId())) {// 设置CheckBox选中状态
				viewHolder.selectCheckBox.setChecked(true);
			} else {
				viewHolder.selectCheckBox.setChecked(false);
			}
		} else {//隐藏CheckBox
			//更新CheckBox为不可见状态
			viewHolder.selectCheckBox.setVisibility(View.GONE);
			//更新CheckBox为不选中状态
			viewHolder.selectCheckBox.setChecked(false);
			//移除已选择的资源id
			if(checkBoxState != null){
				// Leaving edit mode therefore clears the selection only for rows that are bound
				// again.
				checkBoxState.remove(getItem(position).getFileId());
			}
			
		}
		return convertView;
	}
}
