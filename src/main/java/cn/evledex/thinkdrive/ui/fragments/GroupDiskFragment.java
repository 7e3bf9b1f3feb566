/*
 * Group-disk variant of AbsGroupDiskFragment: it sets the title and the disk type, and a long
 * press enters multi-select edit mode when the list is not showing the group view. Several
 * overrides only pass the call to super. The edit, check-change and group-check-change overrides
 * enable the bottom bar's delete button before passing the call on, and onSearchEditClick disables
 * it.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.service.common.DiskType;

import com.galdalix.skydrive.R;

public class GroupDiskFragment extends AbsGroupDiskFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = super.onCreateView(inflater, container, savedInstanceState);
		setTitle(DiskName.groupDisk.getValue());
		return parentView;
	}
	
	@Override
	protected int getDiskType() {
		return DiskType.groupDisk.getValue();
	}
	
	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
	}
	
	@Override
	protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
		// Long presses are acted on only when isGroupView is false. Otherwise false is returned,
		// so the press is not consumed.
		if (!isGroupView)
			return onGroupListLongClick(parent, view, position, id);
		return false;
	}
	
	@Override
	protected boolean onGroupListLongClick(AdapterView parent, View view, int position, long id) {
		// 已有选中项时不再进入编辑模式
		if (diskFileListView.getCheckedDatas().size() > 0)
			return true;
		// Enters edit mode: the bottom bar switches to group mode with delete enabled and slides
		// in from the bottom, the title bar switches to edit, checkboxes appear with the pressed
		// row checked, and the arc menu and search bar are hidden.
		if (bottomBarView != null) {
			bottomBarView.change2GroupEnterMode();
			bottomBarView.deleteBtn.setEnabled(true);
			bottomBarView.setVisibility(View.VISIBLE);
			Animation translateAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
			bottomBarView.startAnimation(translateAnimation);
		}
		titleBarView.getTitleMode();
		titleBarView.showEditModel();
		diskFileListView.showCheckBox();
		diskFileListView.selectCheckBox(view, position);
		if (arcMenu != null) {
			arcMenu.setVisibility(View.GONE);
		}
		if (searchBarLayout != null) {
			searchBarLayout.setVisibility(View.GONE);
		}
		return true;
	}
	
	@Override
	public void favoriteBtnClick() {
		super.favoriteBtnClick();
	}
	
	@Override
	public void renameClick() {
		super.renameClick();
	}
	
	@Override
	public void deleteClick() {
		super.deleteClick();
	}
	
	@Override
	public void copyClick() {
		super.copyClick();
	}
	
	@Override
	protected void onEditClick(boolean isInputEdit) {
		if (bottomBarView != null) {
			bottomBarView.deleteBtn.setEnabled(true);
		}
		super.onEditClick(isInputEdit);
	}
	
	@Override
	public boolean onSearchEditClick() {
		if (bottomBarView != null) {
			bottomBarView.change2GroupEnterMode();
			// Search edit starts with delete disabled. It is enabled again on the next check
			// change, whether an item is being checked or unchecked.
			bottomBarView.deleteBtn.setEnabled(false);
		}
		return super.onSearchEditClick();
	}
	
	@Override
	public void onCheckedChanged(String parentId, View view, boolean isSelected) {
		if (bottomBarView != null) {
			bottomBarView.deleteBtn.setEnabled(true);
		}
		super.onCheckedChanged(parentId, view, isSelected);
	}

	@Override
	public void onGroupCheckedChanged(String parentId, View view, boolean isSelected) {
		if (bottomBarView != null) {
			bottomBarView.deleteBtn.setEnabled(true);
		}
		super.onGroupCheckedChanged(parentId, view, isSelected);
	}

}
