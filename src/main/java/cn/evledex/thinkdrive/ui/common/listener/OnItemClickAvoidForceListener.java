/*
 * Applies the same guard to AdapterView rows. Each click builds a new ClickEffectUtil, and
 * isSmoothClick, given the current lock time, decides the outcome. If it passes, the row is
 * animated and parent, view, position and id are forwarded unchanged to onItemClickAvoidForce. If
 * not, only the slow-down dialog is shown on the row's context.
 */
package cn.evledex.thinkdrive.ui.common.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防止连续点击的列表项点击监听<br/>
 */
public abstract class OnItemClickAvoidForceListener implements AdapterView.OnItemClickListener {
	/**
	 * Starts at -1 and is handed to isSmoothClick on every click; setLockTime replaces it for all
	 * later clicks.
	 */
	private long lockTime = -1;

	public void setLockTime(long lockTime) {
		this.lockTime = lockTime;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ClickEffectUtil effectUtil = new ClickEffectUtil();
		if (effectUtil.isSmoothClick(lockTime)) {
			effectUtil.playAnimation(view);
			onItemClickAvoidForce(parent, view, position, id);
		} else {
			effectUtil.slowDownDialog(view.getContext());
		}
	}

	public abstract void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id);
}
