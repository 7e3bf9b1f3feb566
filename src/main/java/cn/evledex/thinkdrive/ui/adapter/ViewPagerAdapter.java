/*
 * Pager adapter over a fixed list of pre-built guide views, where each page's key object is the
 * view itself. The constructor wires the last page's go-home button to send a message to the given
 * handler.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.thinkdrive.ui.activities.NavigateActivity;

import com.galdalix.skydrive.R;

import java.util.List;

/**
 * 引导页的页面适配器<br/>
 * 最后一页的btn_go_home按钮点击后向handler发送NavigateActivity.MSG_GO_HOME
 */
public class ViewPagerAdapter extends PagerAdapter {
	/** 引导页视图 */
	private List<View> views;

	public ViewPagerAdapter(List<View> views, final Handler handler) {
		this.views = views;
		// Requires a non-empty list whose last view contains btn_go_home; otherwise get(-1) or the
		// null button throws here.
		View goHomeButton = views.get(views.size() - 1).findViewById(R.id.btn_go_home);
		goHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(NavigateActivity.MSG_GO_HOME);
			}
		});
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		// The view doubles as the page key, which isViewFromObject checks by identity. A view can
		// have only one parent, so destroyItem must remove it before the pager asks for that page
		// again.
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
