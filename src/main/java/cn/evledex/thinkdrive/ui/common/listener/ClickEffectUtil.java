/*
 * Rejects clicks that come too soon after the last accepted one, using one timestamp shared by
 * every instance and thread. It also offers a fade effect and a toast to go with it.
 */
package cn.evledex.thinkdrive.ui.common.listener;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

/**
 * 点击效果及防止连续点击<br/>
 * 上次点击时间为全局共享，两次点击间隔小于锁定时间时拒绝
 */
public class ClickEffectUtil {
	/** 未设置锁定时间时的默认间隔，单位：ms */
	private static final long DEFAULT_LOCK_TIME = 500L;

	/** 效果动画时长，单位：ms */
	private static final long EFFECT_DURATION = 150L;

	/** 上次被接受的点击时间 */
	private static long lastClickTime = 0L;

	/**
	 * 是否为正常点击，是则记下本次点击时间
	 * @param lockTime 锁定时间，小于0时取默认间隔
	 */
	public boolean isSmoothClick(long lockTime) {
		long interval = lockTime < 0 ? DEFAULT_LOCK_TIME : lockTime;
		long now = System.currentTimeMillis();
		synchronized (ClickEffectUtil.class) {
			// Rejected clicks leave lastClickTime alone, so the lock runs from the last accepted
			// click. With the 500 ms default, clicks at 1000, 1300 and 1500 ms give true, false,
			// true. A lockTime of 0 accepts every click.
			if (now - lastClickTime < interval) {
				return false;
			}
			lastClickTime = now;
			return true;
		}
	}

	/**
	 * 播放点击效果：短暂变暗后恢复
	 */
	public void playAnimation(View v) {
		// Without fillAfter, the view ends fully opaque after the fade.
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(EFFECT_DURATION);
		v.startAnimation(animation);
	}

	/**
	 * 提示点击过快
	 */
	public void slowDownDialog(Context context) {
		Toast.makeText(context, "操作过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
