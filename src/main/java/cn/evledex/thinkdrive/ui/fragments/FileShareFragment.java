/*
 * Shows the share-to-me content in a single-page pager, with the title bar and tab strip hidden.
 * onCreateInitData builds one Content (share type plus this fragment's base handler) and one
 * Title, and passes them to a FileShareContentFragmentAdapter together with the bottom bar set
 * through setBottomBarView. Page selection, edit toggles, back navigation and reloads are
 * forwarded to that adapter. Handler messages, which must carry an Object[] or null, drive the
 * title bar's checkbox, mode and title.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.evledex.thinkdrive.logic.commmon.CommonType;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.FileShareContentFragmentAdapter;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.fileshare.model.Title;
import cn.evledex.thinkdrive.ui.widgets.UnderlinePageIndicatorEx;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FileShareFragment extends BaseFragment {

    public static final int MSG_CHECKBOX_SELECT_ALL = 257;
    public static final int MSG_CHECKBOX_SELECT_NONE = 258;
    public static final int MSG_CHANGE_TITLE = 259;
    public static final int MSG_SHOW_TITLE_EDIT_MODEL = 260;
    protected TitleBarView titleBarView = null;

	private FileShareContentFragmentAdapter mContentAdapter = null;
	private ViewPager mPager = null;
	private RelativeLayout mTabPageIndicatorView = null;
	private TabPageIndicator mTabPageIndicator = null;
	private UnderlinePageIndicatorEx mUnderlinePageIndicator = null;
	private List<Title> titleList = null;
	private List<Content> contentList = null;
	
	/**
	 * Remembers whether the back key's down event was consumed, so onKeyUp consumes the matching
	 * up event too.
	 */
	private boolean exitRet = false;

	/**
	 * Read when onCreateInitData builds the adapter, so setBottomBarView has to be called before
	 * that hook to reach the pages.
	 */
	private FavoriteBottomBarView shareBottomBarView = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 创建时查找页面控件
	 */
	@Override
    protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator_share);
		mTabPageIndicatorView = (RelativeLayout) findViewById(R.id.rl_tab_indicator_share);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator_share);
		mPager = (ViewPager) findViewById(R.id.pager_share);
	}

	/**
	 * 为相关页面控件添加相应监听器
	 */
	@Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
		mUnderlinePageIndicator.setOnPageChangeListener(mTabPageIndicator);
		mTabPageIndicator.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Fragment Layout 资源id
	 */
	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.file_share_layout;
	}

	/**
	 * 页面相关初始化数据
	 */
	@Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        titleBarView.setTitle(R.string.menu_file_share);
        // The title bar and tab strip are hidden, yet they are still bound below and still receive
        // handler messages.
        titleBarView.setVisibility(View.GONE);
        mTabPageIndicatorView.setVisibility(View.GONE);
        contentList = new ArrayList<Content>();
        titleList = new ArrayList<Title>();
        
        Content content = new Content();
        content.setShareType(CommonType.sharetome.getValue());
        content.setFileShareHandler(getBaseHandler());
        contentList.add(content);
        Title title = new Title();
        title.setIconResId(R.drawable.icon_filetrshare_myshare);
        title.setTitleName(this.getResources().getString(R.string.sharetome));
        titleList.add(title);
        
        // The adapter uses the activity's fragment manager, so its pages are managed at activity
        // level and not as children of this fragment.
        mContentAdapter = new FileShareContentFragmentAdapter(getActivity().getSupportFragmentManager(), contentList, shareBottomBarView);
        mContentAdapter.setContents(contentList);
        mContentAdapter.setTitles(titleList);
        mContentAdapter.setShareBottomBarView(shareBottomBarView);
        mPager.setAdapter(mContentAdapter);
        mTabPageIndicator.setViewPager(mPager);
        mUnderlinePageIndicator.setViewPager(mPager);
        mUnderlinePageIndicator.setFades(false);
	}
	
	/**
	 * 页面相关UI数据添加
	 */

	@Override
	protected void onCreateTaskAddView() {
	}

	/**
	 * 页面相关数据加载
	 */
	@Override
	protected void onCreateTaskLoadData() {
		// Records an analytics event each time this hook runs.
		MobclickAgent.onEvent(activity, "EVENT_Share");
	}
	
	/**
     * 消息处理，由父类分发
     */
	@Override
    protected void handleMessage(Message msg) {
		// The cast runs before the switch, so every message, even select-all, must carry null or
		// an Object[] in obj.
		Object[] obj = (Object[]) msg.obj;
        switch(msg.what) {
        case MSG_CHECKBOX_SELECT_ALL:
            titleBarView.setChecked(true);
            break;
        case MSG_CHECKBOX_SELECT_NONE:
            titleBarView.setChecked(false);
            break;
        case MSG_CHANGE_TITLE:
        	// For MSG_CHANGE_TITLE, obj[0] is an Integer title mode and obj[1] is a String title.
        	// A non-null array needs at least two elements, because obj[1] is read whenever obj is
        	// non-null.
        	if(obj != null && obj[0] != null) {
        		titleBarView.change2Model((Integer) obj[0]);
        	}
        	if(obj != null && obj[1] != null)
        		titleBarView.setTitle((String) obj[1]);
            break;
        case MSG_SHOW_TITLE_EDIT_MODEL:
        	titleBarView.showEditModel();
            break;
        }
	}

	@Override
	protected void refreshUI(Object result) {
	}
	
	@Override
    public void showFragment() {
        // Calling this before onCreateInitData does nothing, because the adapter does not exist
        // yet.
        if (mContentAdapter != null) {
            mContentAdapter.reloadData();
        }
    }
	
	/**
	 * Returns the adapter's answer to whether it handled a back step, and false when there is no
	 * adapter, which lets the key go to the system.
	 */
	private boolean goBackCheck() {
		if(mContentAdapter != null) {
			return mContentAdapter.goBackCheck();
		}
		return false;
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only a back key down is decided by the adapter, and its result is also stored for
		// onKeyUp. Every other key goes to the parent class.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()== KeyEvent.ACTION_DOWN) {
			exitRet = goBackCheck();
			return exitRet;
		}else{			
			return super.onKeyDown(keyCode, event);
		}
		
	};
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The up event is consumed only when the matching down was consumed, so the activity never
		// sees half of a back press.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP && exitRet) {
			return exitRet;
		} else
			return super.onKeyUp(keyCode, event);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			// Forwards the index to the adapter so it can update its own state for that page.
			if(mContentAdapter!=null){
				mContentAdapter.onPageSelected(pos);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		
		@Override
		public void onMiddleClick(View v) {
		}

		@Override
		public void onLeftClick(View v) {
			// The left button toggles the activity's menu, but only when the host is a
			// BaseFragmentActivity.
			if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).toggle();
            }
		}
		@Override
		public void onMessageClick(View v) {
		}
		
		@Override
		public void onBackBtnClick(View v) {
			goBackCheck();
		}

        @Override
        public void onRightClick(View v) {
                // Only in the two edit modes, and only when the clicked view is a CheckBox, is its
                // checked state passed to the adapter's edit handling.
                if(titleBarView.getTitleMode() == TitleBarView.MODEL_BACK_EDIT || titleBarView.getTitleMode() == TitleBarView.MODEL_ICON_EDIT) {
                    if(v instanceof CheckBox) {
                        onEditClick(((CheckBox)v).isChecked());
                    }
                }
        }
	};
	
	private void onEditClick(boolean isEditClick) {
	    if(mContentAdapter != null) {
            mContentAdapter.onEditClick(isEditClick);
        }
	}
	
	
	/**
	 * Must be called before onCreateInitData, because the adapter copies this bar when it is
	 * built.
	 */
	public void setBottomBarView(FavoriteBottomBarView shareBottomBarView) {
		this.shareBottomBarView = shareBottomBarView;
	}
	
	@Override
        protected int getStyle() {
	    return R.style.thinkdrive_Theme_styledIndicators;
	}
}
