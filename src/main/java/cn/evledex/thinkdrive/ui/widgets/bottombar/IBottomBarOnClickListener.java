/*
 * Declares the callbacks BottomBarView makes, one per toolbar button.
 */
package cn.evledex.thinkdrive.ui.widgets.bottombar;

import android.view.View;

public interface IBottomBarOnClickListener {
	/**
	 * “分享”按钮点击事件
	 */
	public void onShareBtnClick();
	/**
	 * “分享至群组”按钮点击事件
	 */
	public void onShareInBtnClick();
	/**
	 * 下载按钮点击事件
	 */
	public void onDownloadClick();
	/**
	 * 收藏按钮点击事件
	 */
	public void onFavoriteBtnClick();
	/**
	 * "更多"按钮的点击事件
	 * @param v 待显示《更多》菜单窗口时的对齐锚点
	 */
	public void onMoreClick(View v);
	/**
	 * 删除按钮点击事件
	 */
	public void onDeleteClick();
}
