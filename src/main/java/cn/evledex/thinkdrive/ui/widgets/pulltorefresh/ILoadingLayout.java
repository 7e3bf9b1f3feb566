package cn.evledex.thinkdrive.ui.widgets.pulltorefresh;

/**
 * 刷新提示区域<br/>
 */
public interface ILoadingLayout {
	/**
	 * 设置最后更新时间的提示
	 */
	void setLastUpdatedLabel(CharSequence label);
}
