/*
 * Shows a back-mode title bar titled with the photo folder name over the scroll_photo_layout
 * screen, and finds the PhotoScrollView in that layout once data loading starts. The title bar is
 * looked up in onCreateFindView, and the listener and title hooks both rely on that lookup.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;

import cn.evledex.thinkdrive.ui.widgets.scrollview.PhotoScrollView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

public class DrivePhotoNetPreviewActvity extends BaseActivity{

	private TitleBarView titleBarView;

	/**
	 * Package-private and filled only in onCreateTaskLoadData, so it stays null until that hook
	 * has run.
	 */
	PhotoScrollView photoScrollView;

	/**
	 * Only the back button acts, by finishing the activity; the other title bar callbacks do
	 * nothing.
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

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
			DrivePhotoNetPreviewActvity.this.finish();
		}
	};

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.bar_title);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);

	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(getString(R.string.photo_floder_name));

	}

	public void send(int currPage) {

	}

	@Override
	protected void refreshUI(Object obj) {
		
	}

	/**
	 * The layout must contain both bar_title and photo_scroll_view, or the casts on the found
	 * views fail.
	 */
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.scroll_photo_layout;
	}

	@Override
	protected void onCreateTaskLoadData() {
		photoScrollView = (PhotoScrollView) findViewById(R.id.photo_scroll_view);
	}

	@Override
	protected void onCreateTaskAddView(){
		
	}
}
