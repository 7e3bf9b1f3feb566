/*
 * Group-disk screen for the enterprise disk type: it sets the title, reports the disk type to the
 * parent class, and adjusts the bottom bar before handing each event back to the parent's
 * handling. Long-pressing, editing and checking items all switch the bottom bar into group mode
 * and enable delete, while entering search edit disables delete.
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

public class EnterpriseDiskFragment extends AbsGroupDiskFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTitle(DiskName.enterpriseDisk.getValue());
		
		return view;
	}
	
	@Override
	protected int getDiskType() {
		return DiskType.enterpriseDisk.getValue();
	}
	
	@Override
	protected void onListItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		super.onListItemClick(adapterView, view, i, l);
	}
	
	@Override
    protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
        // When items are already checked, the long press is consumed and nothing else happens, so
        // selection mode is not entered a second time.
        if(diskFileListView.getCheckedDatas().size() > 0) {
            return true;
        }
        
        if (bottomBarView != null) {
        	bottomBarView.change2GroupEnterMode();
        	bottomBarView.deleteBtn.setEnabled(true);
        }
        // The bottom bar is prepared before the parent enters selection mode, so the bar is
        // already in group mode with delete enabled when it appears.
        return super.onListLongClick(parent, view, position, id);
    }
	
	@Override
    protected boolean onGroupListLongClick(AdapterView parent, View view, int position, long id) {
		if (bottomBarView != null) {
			bottomBarView.change2GroupEnterMode();
			bottomBarView.deleteBtn.setEnabled(true);
		}
		
		titleBarView.showEditModel();
		groupFileListView.showCheckBox();
        groupFileListView.selectCheckBox(view, position);
        
        if(arcMenu != null) {
        	arcMenu.setVisibility(View.GONE);
        }
    	if(searchBarLayout != null) {
    		searchBarLayout.setVisibility(View.GONE);
    	}
        
        if(bottomBarView != null) {
        	bottomBarView.setVisibility(View.VISIBLE);
        	// The slide-up animation runs only after the bar is made visible, so the movement can
        	// be seen.
        	Animation translate = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);  
        	bottomBarView.startAnimation(translate);
        }
		
		// Always consumes the long press, so a normal click does not follow it.
		return true;
	}
	
	@Override
	public void onCheckedChanged(String str, View view, boolean checked) {
		if (bottomBarView != null) {
			bottomBarView.deleteBtn.setEnabled(true);
		}
		super.onCheckedChanged(str, view, checked);
	}
	
	@Override
	public void onGroupCheckedChanged(String calledFrom, View view, boolean isChecked) {
		if (bottomBarView != null) {
			bottomBarView.deleteBtn.setEnabled(true);
		}
		super.onGroupCheckedChanged(calledFrom, view, isChecked);
	}
	
	@Override
	public void copyClick() {
		super.copyClick();
	}
	
	@Override
	protected void onEditClick(boolean isEditClicked) {
		if (bottomBarView != null) {
			bottomBarView.deleteBtn.setEnabled(true);
		}
		super.onEditClick(isEditClicked);
	}
	
	@Override
	public boolean onSearchEditClick() {
		if(bottomBarView != null) {
			bottomBarView.change2GroupEnterMode();
			// Delete is disabled in search edit mode, unlike the other entry paths, which enable
			// it.
			bottomBarView.deleteBtn.setEnabled(false);
		}
		return super.onSearchEditClick();
	}
}
