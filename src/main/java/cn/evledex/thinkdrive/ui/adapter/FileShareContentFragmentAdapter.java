/*
 * Supplies the share tab pages, each a FileShareContentFragment built from one Content. It keeps
 * the live fragments in a SparseArray by position as pages are instantiated and destroyed.
 * onPageSelected records the selected index. Edit, reload and back events go only to the fragment
 * at that index, the first two as Messages posted to its handler. Pages exist only after
 * setContents, and titles and icons only after setTitles.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.fileshare.model.Title;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * <p>Title: FileShareContentFragmentAdapter.java</p>
 * <p>Description: 文件分享的内容页适配器</p>
 */

public class FileShareContentFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private List<Title> titles = null;// 标题集合
	private List<Content> contents = null;// 内容集合
	private int tabIndex = 0; // 当前选中的
	private FavoriteBottomBarView shareBottomBarView = null;
	/**
	 * Filled in instantiateItem and emptied in destroyItem, so only pages the pager currently
	 * holds can receive messages.
	 */
	private SparseArray<FileShareContentFragment> fragments = new SparseArray<FileShareContentFragment>();// 已创建的页面
	
	public FileShareContentFragmentAdapter(FragmentManager fm,List<Content> contents, FavoriteBottomBarView shareBottomBarView) {
		super(fm);
	}

	@Override
	public FileShareContentFragment getItem(int position) {
		if (contents == null) {
			return null;
		}
		// The bottom bar is handed to each fragment when it is created, so it must be set with
		// setShareBottomBarView before pages are built. With three contents, position 4 would map
		// to index 1.
		return FileShareContentFragment.newInstance(contents.get(position % getCount()), position % getCount(), shareBottomBarView);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The super call may return a fragment the FragmentManager already holds instead of
		// calling getItem, so recording it here covers both cases.
		Object item = super.instantiateItem(container, position);
		fragments.put(position, (FileShareContentFragment) item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without titles the superclass default is used, which is null for PagerAdapter.
		return (titles != null ? titles.get(position % getCount()).getTitleName() : super.getPageTitle(position));
	}

	@Override
	public int getIconResId(int index) {
		// Unlike getPageTitle the index is not wrapped, and 0 means no icon.
		return (titles != null ? titles.get(index).getIconResId() : 0);
	}

	public FavoriteBottomBarView getShareBottomBarView() {
		return shareBottomBarView;
	}

	public void setShareBottomBarView(FavoriteBottomBarView shareBottomBarView) {
		this.shareBottomBarView = shareBottomBarView;
	}

	public List<Title> getTitles() {
		return titles;
	}

	public void setTitles(List<Title> titles) {
		this.titles = titles;
	}

	public List<Content> getContents() {
		return contents;
	}

	public void setContents(List<Content> contents) {
		this.contents = contents;
	}

	/**
	 * 页面选择
	 * @param tabIndex -- 选中的索引
	 */
	public void onPageSelected(int tabIndex){
		// The index is stored before the reload so that the message reaches the newly selected
		// page.
		this.tabIndex = tabIndex;
		this.reloadData();
	}
	
	/**
	 * 返回键监听
	 * @return 返回真表示已处理，返回假表示未处理
	 */
	public boolean goBackCheck(){
		// Returns false when the index is past the page count or its fragment is not instantiated;
		// otherwise the fragment decides.
		if(getCount() > tabIndex){
			FileShareContentFragment fragment = fragments.get(tabIndex);
			return fragment != null && fragment.goBackCheck();
		}
		
		return false;
	}
	
	/**
	 * 编辑点击监听
	 */
	public void onEditClick(boolean isShowCheckBox){
		Message message = new Message();
		message.what = FileShareContentFragment.MSG_EDIT_CLICK;
		// Boxed as a Boolean for the fragment's handler to read.
		message.obj = isShowCheckBox;
		this.sendMessage(message);
	}
	
	/**
	 * 刷新数据
	 */
	public void reloadData(){
		Message message = new Message();
		message.what = FileShareContentFragment.MSG_RELOAD_DATA;
		this.sendMessage(message);
	}
	
	/**
	 * 发送消息通知当前选中的页面处理
	 * @param message -- 需要处理的消息
	 */
	public void sendMessage(Message message){
		Handler handler = getHandler();
		// With no handler the message is dropped without notice.
		if(handler != null){
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 获取当前选中页面的handler
	 * @return Handler对象
	 */
	public Handler getHandler(){
		if(getCount() > tabIndex){
			// The fragment instantiated for tabIndex is the shown page, and its handler is the target.
			FileShareContentFragment fragment = fragments.get(tabIndex);
			return fragment != null ? fragment.getBaseHandler() : null;
		}
		
		return null;
	}
}
