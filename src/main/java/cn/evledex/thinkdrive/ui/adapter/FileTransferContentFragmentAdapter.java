/*
 * Supplies the transfer tab pages, each a FileTransferContentFragment built from one Content, and
 * tracks the instantiated fragments by position. onPageSelected stores the selected index and
 * posts a reload Message to that fragment's handler. Nothing is posted while that page is not
 * instantiated. Pages exist only after setContents.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.model.Content;
import cn.evledex.thinkdrive.ui.filetransfer.model.Title;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * <p>Title: FileTransferContentFragmentAdapter.java</p>
 * <p>Description: 文件传输的内容适配器</p>
 */

public class FileTransferContentFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	private static final String TAG = "FileTransferContentFragmentAdapter";
	private List<Title> titles = null;// 标题集合
	private List<Content> contents = null;// 内容集合
	private int tabIndex = 0; // 当前选中的
	/**
	 * Keyed by pager position and read by getHandler to find the selected page.
	 */
	private SparseArray<FileTransferContentFragment> fragments = new SparseArray<FileTransferContentFragment>();// 已创建的页面
	
	public FileTransferContentFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// Only FileTransferContentFragment results are recorded, since getHandler needs their
		// getBaseHandler.
		if (item instanceof FileTransferContentFragment) {
			fragments.put(position, (FileTransferContentFragment) item);
		}
		return item;
	}

	@Override
	public FileTransferContentFragment getItem(int position) {
		if (contents == null) {
			return null;
		}
		// The modulo keeps the index inside contents; with two contents, position 3 maps to 1.
		return FileTransferContentFragment.newInstance(contents.get(position % getCount()), position % getCount());
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Falls back to the superclass title, null by default, when titles are unset.
		return (titles != null ? titles.get(position % getCount()).getTitleName() : super.getPageTitle(position));
	}

	@Override
	public int getIconResId(int index) {
		return (titles != null ? titles.get(index).getIconResId() : 0);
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
		// Set before reloading so that the message goes to the newly selected page.
		this.tabIndex = tabIndex;
		this.reloadData();
	}
	
	/**
	 * 刷新数据
	 */
	public void reloadData(){
		Message message = new Message();
		message.what = FileTransferContentFragment.MSG_RELOAD_DATA;
		this.sendMessage(message);
	}
	
	/**
	 * 发送消息通知当前选中的页面处理
	 * @param message -- 需要处理的消息
	 */
	public void sendMessage(Message message){
		Handler handler = getHandler();
		// Without a handler the reload is skipped.
		if(handler != null){
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 获取当前选中页面的handler
	 * @return Handler对象
	 */
	public Handler getHandler(){
		// SparseArray.get returns null for a missing key, so looking up before the bounds check
		// cannot fail.
		FileTransferContentFragment fragment = fragments.get(tabIndex);
		if(getCount() > tabIndex && fragment != null){
			return fragment.getBaseHandler();
		}
		
		return null;
	}
	
}
