package cn.evledex.thinkdrive.ui.widgets.bottombar;

/**
 * Declares the three callbacks the three-button bars make for their buttons.
 */
public interface ICommonBottomBarOnClickListener {
	/**
	 * 下载按钮点击事件
	 */
	public void onDownloadClick();
	/**
	 * 收藏按钮点击事件
	 */
	public void onFavoriteClick();
	/**
	 * 删除按钮点击事件
	 */
	public void onDeleteClick();
}
