package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.view.View;

/**
 * 标题栏搜索框的监听<br/>
 */
public interface ITitleBarSearchListener {
	/** 搜索内容改变 */
	void onTextChanged(CharSequence s, int start, int before, int count);

	/** 清除按钮点击 */
	void onClearBtnClick(View v);

	/** 取消按钮点击 */
	void onCancelBtnClick(View v);
}
