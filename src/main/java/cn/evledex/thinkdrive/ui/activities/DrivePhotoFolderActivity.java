/*
 * Shows a title bar in back mode, titled with a fixed prefix followed by the device model from
 * Build.MODEL, and fills an in-memory list with 200 copies of the same path string. The title bar
 * is looked up in onCreateFindView, and onCreateAddListener and onCreateInitData both use it, so
 * they need that hook to have run first or titleBarView is null.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.ui.adapter.PhotoBaseAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class DrivePhotoFolderActivity extends BaseActivity{
	
	private List<String> mDrivePhotoPathList = new ArrayList<String>();
	private PhotoBaseAdapter mDrivePhotoBaseAdatper;
	
	/**
	 * Item-click handler that only shows a toast with the clicked position as text, for example
	 * "7" for the eighth row.
	 */
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener(){

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			ToastUtil.showToast(DrivePhotoFolderActivity.this, position+"");
		}
	};
	
	private TitleBarView titleBarView;
	/**
	 * Only the back button acts, by finishing the activity; the other title bar callbacks are left
	 * empty.
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener(){

		@Override
		public void onLeftClick(View v) {
			
		}

		@Override
		public void onRightClick(View v) {
			
		}

		@Override
		public void onMiddleClick(View v) {
			
		}

		@Override
		public void onMessageClick(View v) {
			
		}

		@Override
		public void onBackBtnClick(View v) {
			DrivePhotoFolderActivity.this.finish();
		}
		
	};
	
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView)this.findViewById(R.id.bar_title);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
	}
	
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		
		titleBarView.setTitle("来自手机" + Build.MODEL);
		
	}
	
	@Override
	protected void onCreateTaskAddView() {
		
		// Each index i equals the current size when the list starts empty, so every add appends
		// and the list ends with 200 entries.
		for(int i=0;i<200;i++){
			mDrivePhotoPathList.add(i, "d");
		}
		
	}
	
	@Override
	protected void refreshUI(Object obj) {

	}

	/**
	 * This layout must provide bar_title; DrivePhotoGroupActivity inflates the same resource.
	 */
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.dirve_photo_folder_activity;
	}

	@Override
	protected void onCreateTaskLoadData() {
		
	}
}
