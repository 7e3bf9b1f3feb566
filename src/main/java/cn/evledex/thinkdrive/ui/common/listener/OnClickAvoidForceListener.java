/*
 * Wraps View.OnClickListener so that each click builds a new ClickEffectUtil. When isSmoothClick
 * accepts the current lock time, it plays the utility's animation on the view and then calls
 * onClickAvoidForce. Otherwise it only shows the utility's slow-down dialog on the view's context.
 */
package cn.evledex.thinkdrive.ui.common.listener;

import android.view.View;

/**
 * 防止连续点击的点击监听<br/>
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener {
	private long lockTime = -1;

	public void setLockTime(long lockTime) {
		this.lockTime = lockTime;
	}

	@Override
	public void onClick(View v) {
		ClickEffectUtil effectUtil = new ClickEffectUtil();
		if (effectUtil.isSmoothClick(lockTime)) {
			effectUtil.playAnimation(v);
			onClickAvoidForce(v);
		} else {
			effectUtil.slowDownDialog(v.getContext());
		}
	}

	public abstract void onClickAvoidForce(View v);
}
