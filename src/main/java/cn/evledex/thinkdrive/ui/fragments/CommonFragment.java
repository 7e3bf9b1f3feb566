/*
 * Hosts a three-page tab pager of offline, favorite and share-to-me file lists that all share one
 * Content object carrying the share type and this fragment's base handler. Callers can pass bottom
 * bars through setBottomBarView, which must happen before onCreateInitData because initView hands
 * them to the child fragments only once. The base lifecycle hooks find the views, chain the
 * listeners, build the pages and register a favorites broadcast receiver, which onDestroyView
 * unregisters. Key events go to whichever page is current, and switching pages calls goBackCheck
 * on the two pages that are not shown. Handler messages update the shared title bar's checkbox and
 * title.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.commmon.CommonType;
import cn.evledex.thinkdrive.ui.adapter.CommonContentFragmentAdapter;
import cn.evledex.thinkdrive.ui.fileshare.ShareToMeFragment;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.widgets.UnderlinePageIndicatorEx;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.OfflineBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ShareToMeBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.viewpagerindicator.CommonTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends BaseFragment {
	
	/**
	 * Message codes read by handleMessage; they arrive through the base handler, which is placed
	 * in the shared Content.
	 */
	public static final int COMMON_CHECKBOX_SELECT_ALL = 257;
    public static final int COMMON_CHECKBOX_SELECT_NONE = 258;
    public static final int COMMON_SET_TITLE = 259;
    public static final int COMMON_INIT_TITLE = 260;
    
    private TitleBarView titleBarView = null;
	private ImageView offlineView = null;
	private ImageView favoriteView = null;
	private ImageView shareToMeView = null;
	
	private FragmentManager fragmentManager = null;
	private Fragment offlineFragment = null;
	private Fragment myFavoriteFragment = null;
	private Fragment shareToMeFragment = null;
	
	/**
	 * Page that receives key events: page 0 after initView, then whichever page was last selected.
	 */
	private BaseFragment currentFragment = null;
	
	/**
	 * Read only once, in initView; if setBottomBarView is called after onCreateInitData, the child
	 * fragments keep the null values.
	 */
	private OfflineBottomBarView offlineBottomBarView = null;
	private FavoriteBottomBarView favBottomBarView = null;
	private ShareToMeBottomBarView shareBottomBarView = null;
	private Content content = null;
	
	/**
	 * Consumed once in onCreateTaskAddView to open the share-to-me page.
	 */
	private boolean isShare = false;
	
	private List<String> titleList = null;
	private List<Fragment> fragmentList = null;
	
	private CommonContentFragmentAdapter mContentAdapter = null;
	private ViewPager mPager = null;
	private CommonTabPageIndicator mTabPageIndicator = null;
	private UnderlinePageIndicatorEx mUnderlinePageIndicator = null;
	private FavFileBrodcast favFileBrodcast;
	
	/**
	 * Stores no "isShare" key, so getBoolean in onCreateInitData yields false and the pager opens
	 * on page 0.
	 */
	public static CommonFragment newInstance(){
		Bundle bundle = new Bundle();
		CommonFragment f =  new CommonFragment();
		f.setArguments(bundle);
		return f;
	}
	
	public static CommonFragment newInstance(boolean isShare){
		Bundle bundle = new Bundle();
		bundle.putBoolean("isShare", isShare);
		CommonFragment f =  new CommonFragment();
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.common_layout;
	}
	
	@Override
    protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView)findViewById(R.id.thinkdrive_titlebar);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mTabPageIndicator = (CommonTabPageIndicator) findViewById(R.id.tab_indicator);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// The underline indicator forwards page changes to the tab indicator, which passes them on
		// to pageChangeListener, so the tab strip, underline and current-page bookkeeping stay in
		// step.
		mUnderlinePageIndicator.setOnPageChangeListener(mTabPageIndicator);
		mTabPageIndicator.setOnPageChangeListener(pageChangeListener);
		mPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(R.string.title_common);
        titleBarView.hiddenMidBtn();
        
		isShare = getArguments().getBoolean("isShare");
		content = new Content();
		// This one Content object goes to all three child pages, so they share the share type and
		// the handler that posts back into handleMessage.
		content.setShareType(CommonType.sharetome.getValue());
		content.setFileShareHandler(getBaseHandler());
		
		initView();
	}

	@Override
	protected void onCreateTaskAddView() {
		// Clearing the flag after the jump means later runs of this hook leave the page alone.
		if (isShare) {
			set2Share();
			isShare = false;
		}
	}

	@Override
	protected void onCreateTaskLoadData() {
	}
	
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int pos) {
			// The cast assumes every page in fragmentList is a BaseFragment, which holds for the
			// three pages added in initView.
			currentFragment = (BaseFragment) fragmentList.get(pos);
			// Calls goBackCheck on the two pages being left. For example, selecting pos 1
			// (favorites) resets the offline and share-to-me pages, and the selected page is left
			// as it was.
			switch(pos) {
			case 0:
				((MyFavoriteFragment)myFavoriteFragment).goBackCheck();
				((ShareToMeFragment)shareToMeFragment).goBackCheck();
				break;				
			case 1:
				((OfflineFragment)offlineFragment).goBackCheck();
				((ShareToMeFragment)shareToMeFragment).goBackCheck();
				break;
			case 2:
				((OfflineFragment)offlineFragment).goBackCheck();
				((MyFavoriteFragment)myFavoriteFragment).goBackCheck();
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	@Override
	protected void refreshUI(Object o) {
		
	}
	
	private void initView() {
		fragmentList = new ArrayList<Fragment>();
		
		offlineFragment = new OfflineFragment();
		myFavoriteFragment = new MyFavoriteFragment();
		// Share-to-me receives its bottom bar and Content through its constructor, while the other
		// two pages receive them through setters.
		shareToMeFragment = new ShareToMeFragment(shareBottomBarView, content);
		
		((OfflineFragment) offlineFragment).setBottomBarView(offlineBottomBarView);
		((OfflineFragment) offlineFragment).setContent(content);
		((MyFavoriteFragment) myFavoriteFragment).setBottomBarView(favBottomBarView);
		((MyFavoriteFragment) myFavoriteFragment).setContent(content);
		
		// The order of insertion fixes the page indices that onPageSelected, refreshData and
		// set2Share rely on: 0 offline, 1 favorite, 2 share-to-me.
		fragmentList.add(offlineFragment);
		fragmentList.add(myFavoriteFragment);
		fragmentList.add(shareToMeFragment);
		
		titleList = new ArrayList<String>();
		titleList.add(getString(R.string.offline));
		titleList.add(getString(R.string.favorite));
		titleList.add(getString(R.string.share_to_me));
		
		// The child fragment manager ties the pages to this fragment's lifecycle and not to the
		// activity's.
		mContentAdapter = new CommonContentFragmentAdapter(getChildFragmentManager(), fragmentList, titleList);
		mPager.setAdapter(mContentAdapter);
		mTabPageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);
		currentFragment = (BaseFragment) fragmentList.get(0);
		
		favFileBrodcast = new FavFileBrodcast();
		IntentFilter filter = new IntentFilter("intent.favFile");
		// Registered on the activity here and unregistered in onDestroyView, so each registration
		// is paired with one view lifetime.
		getActivity().registerReceiver(favFileBrodcast, filter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// currentFragment is set during initView, so once the view exists every key goes to the
		// visible page and the page's return value decides whether the key is consumed.
		if(currentFragment != null) {
			return currentFragment.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	};
	
	@Override
	protected void handleMessage(Message msg) {
		switch(msg.what) {
		case COMMON_CHECKBOX_SELECT_ALL:
			titleBarView.setChecked(true);
			break;
		case COMMON_CHECKBOX_SELECT_NONE:
			titleBarView.setChecked(false);
			break;
		case COMMON_SET_TITLE:
			if(msg.obj instanceof Integer) {
				int count = (Integer) msg.obj;
				// The title is set only when obj is an Integer. For example, obj = 3 shows the
				// selected-count text for 3 files.
				titleBarView.setTitle("已选中"+count+"个文件");
			}
			break;
		case COMMON_INIT_TITLE:
			titleBarView.setTitle(R.string.title_common);
			break;
		}
	}
	
	public void refreshData() {
            // run() is invoked directly instead of start(), so the body runs on the calling
            // thread. Only the favorites page (index 1) is reloaded, and any other page does
            // nothing.
            new Thread(new Runnable() {
                        @Override
                        public void run() {
                                if (mPager != null) {
                                        int currentItemIndex = mPager.getCurrentItem();
                                        switch (currentItemIndex) {
                                        case 1:
                                                ((MyFavoriteFragment)myFavoriteFragment).loadInitData();
                                                break;
                                        default:
                                                break;
                                        }
                                }
                        }
                }).run();
	}

	public void setBottomBarView(OfflineBottomBarView bottomBarView,
			FavoriteBottomBarView favBottomBarView,
			ShareToMeBottomBarView shareBottomBarView) {
		this.offlineBottomBarView = bottomBarView;
		this.favBottomBarView = favBottomBarView;
		this.shareBottomBarView = shareBottomBarView;
	}
	
	/**
	 * Index 2 is the share-to-me page. Before the view is created mPager is null and the call has
	 * no effect.
	 */
	public void set2Share() {
		if(mPager != null)
			mPager.setCurrentItem(2);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver field is set only in initView, so this check skips unregistering when
		// initialisation never ran.
		if(favFileBrodcast != null) {
			getActivity().unregisterReceiver(favFileBrodcast);
		}
	}
	
	@Override
    protected int getStyle() {
        return R.style.thinkdrive_Theme_styledIndicators;
    }
	
	/**
	 * Reloads the favorites page whenever the activity receives the "intent.favFile" action
	 * registered in initView.
	 */
	class FavFileBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				String action = intent.getAction();
				switch (action) {
				case "intent.favFile":
					((MyFavoriteFragment)myFavoriteFragment).loadInitData();
					break;
				}
			}
		}
	}
}
