/*
 * Builds a six-button bottom toolbar by inflating a layout, looking up its buttons and adding the
 * layout as a child, then passes each button tap to an IBottomBarOnClickListener chosen by the
 * tapped button's id. The mode methods only change the visibility or enabled state of the public
 * button fields. Most of them touch the share button alone, so what the bar shows at any moment
 * comes from every mode call made so far, not only the last one. Taps that arrive before a
 * listener is set are dropped.
 */
package cn.evledex.thinkdrive.ui.widgets.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.CustomRelativeLayout;

import com.galdalix.skydrive.R;

public class BottomBarView extends CustomRelativeLayout {
	/**
	 * Receiver of all button taps; it stays null until set, and every tap is ignored while it is
	 * null.
	 */
	private IBottomBarOnClickListener bottomBarOnClickListener = null;
	private RelativeLayout bottomLayout = null;//组合按钮父布局
	
	/**
	 * Filled in by init during construction; if the layout lacked one of these ids, findViewById
	 * would return null and init would fail at the setOnClickListener calls.
	 */
	public RadioButton shareBtn = null;//分享
	public RadioButton shareInBtn = null;//分享至群组
	public RadioButton favoriteBtn = null;//收藏
	public RadioButton deleteBtn = null;//删除
	public RadioButton downloadBtn = null;//下载
	public RadioButton moreBtn = null;//更多
	
	public BottomBarView(Context context) {
        super(context);
        // init runs after the superclass constructor returns, and by then the onClickListener
        // field initializer has run, so the buttons are given a non-null listener.
        init(context );
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context );
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	init(context );
    }
    
    public IBottomBarOnClickListener getBottomBarOnClickListener(){
    	return bottomBarOnClickListener;
    }
    
    public void setBottomBarOnClickListener(IBottomBarOnClickListener onClickListener){
    	bottomBarOnClickListener = onClickListener;
    }
    
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    //加载RelativeLayout布局文件到bottomLayout中
		bottomLayout = (RelativeLayout) inflater.inflate(R.layout.bottom_bar, null);
		
		//添加各个按钮
		downloadBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_download);
		favoriteBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_favorite);
		shareBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_share);
		shareInBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_share_in);
		deleteBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_delete);
		moreBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_more);
		
		// All six buttons share one listener, which tells them apart by view id in
		// onClickAvoidForce.
		shareBtn.setOnClickListener(onClickListener);
		shareInBtn.setOnClickListener(onClickListener);
		favoriteBtn.setOnClickListener(onClickListener);
		downloadBtn.setOnClickListener(onClickListener);
		moreBtn.setOnClickListener(onClickListener);
		deleteBtn.setOnClickListener(onClickListener);
		
		// Even a null listener makes the layout clickable, because Android's setOnClickListener
		// marks a non-clickable view clickable, so taps on empty parts of the bar are consumed
		// here and do nothing.
		bottomLayout.setOnClickListener(null);
		
		// Inflated with a null root, so the XML root's own layout attributes are not applied, and
		// the layout gets this container's default layout parameters from addView.
		addView(bottomLayout);
	}

	/**
	 * Declared below init but built as a field initializer, which Java runs before the constructor
	 * body, so it already exists when init attaches it.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			// Maps each button id to one callback, and every case checks for a null listener
			// first; an id not listed here falls through and does nothing.
			switch (v.getId()) {
			case R.id.bottom_share:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onShareBtnClick();
				}
				break;
			case R.id.bottom_share_in:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onShareInBtnClick();
				}
				break;
			case R.id.bottom_download:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onDownloadClick();
				}
				break;
			case R.id.bottom_favorite:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onFavoriteBtnClick();
				}
				break;
			case R.id.bottom_more:
				if(bottomBarOnClickListener != null){
					// This is the only callback that receives the tapped view.
					bottomBarOnClickListener.onMoreClick(v);
				}
				break;
			case R.id.bottom_delete:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onDeleteClick();
				}
				break;
			}
		}
	};
	
	/**
	 * 更换为组传入界面的底部工具条
	 */
	public void change2GroupEnterMode(){
		// Share and share-to-group use GONE rather than INVISIBLE, so they take no space in the
		// layout.
		shareBtn.setVisibility(View.GONE);
		shareInBtn.setVisibility(View.GONE);
		
		favoriteBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.VISIBLE);
		downloadBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 更换为网盘模式的底部按钮
	 */
	public void change2DiskMode(){
		shareBtn.setVisibility(View.VISIBLE);
		shareInBtn.setVisibility(View.VISIBLE);
		
		favoriteBtn.setVisibility(View.VISIBLE);
		moreBtn.setVisibility(View.VISIBLE);
		// Delete is the only button hidden here, and between them this method and
		// change2GroupEnterMode set all six buttons, so either one fully resets visibility but not
		// the enabled state.
		deleteBtn.setVisibility(View.GONE);
		downloadBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置底部按钮模式，目前参数不起作用，仅将分享按钮设为不可用
	 */
	public void setModel(boolean show_share, boolean can_shareIn, boolean can_rename, boolean can_move, boolean can_copy, boolean can_del){
		
		// Nothing in this class enables the share button again, so after this or any other method
		// that disables it, share stays disabled unless a caller changes the public field.
		shareBtn.setEnabled(false);
	}
	
	/**
	 * 在收藏夹列表的底部工具栏模式
	 */
	public void change2FavariteMode(){
		shareBtn.setEnabled(false);
	}
	
	/**
	 * 收藏夹列表复制模式
	 */
	public void change2FavriteAndCopyMode(){
		// Only the share button changes and the other five keep their earlier state; for example,
		// after change2DiskMode and then this method, share-to-group is still visible.
		shareBtn.setVisibility(View.GONE);
	}

	/**
	 * 收藏夹删除、重命名、移动、复制模式
	 */
	public void change2FavDelRenMoveCopyMode(){
		shareBtn.setVisibility(View.GONE);
	}
    
	/**
	 * 切换至普通底部菜单
	 */
	public void change2NormalMode() {
		// Shows share again but does not undo an earlier setEnabled(false), so after
		// change2FavariteMode and then this method the button is visible and disabled.
		shareBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 切换至收藏夹删除、重命名、复制模式底部菜单
	 */
	public void change2FavDelRenCopyMode() {
		shareBtn.setEnabled(false);
	}

	/**
	 * 切换至收藏夹复制、删除模式底部菜单
	 */
	public void change2FavCopyDelModel() {
		shareBtn.setEnabled(false);
	}

	/**
	 * 收藏夹转移、删除、分享显示
	 */
	public void change2FavMoveDelShareModel() {
		// Has the same effect as change2NormalMode.
		this.shareBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 收藏夹重命名、分享显示
	 */
	public void change2FavRenShareModel() {
		// Has the same effect as change2NormalMode.
		this.shareBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 收藏夹重命名模式，分享不可用
	 */
	public void change2FavRenModel() {
		// Has the same effect as setModel and the other methods that only disable share.
		this.shareBtn.setEnabled(false);
	}
	
	/**
	 * 设置所有按钮置灰，并设成不可用
	 */
	public void setDisableShow() {
		// Only the enabled state changes, so hidden buttons stay hidden and visible ones stay
		// visible but cannot be tapped.
		downloadBtn.setEnabled(false);
		favoriteBtn.setEnabled(false);
		shareBtn.setEnabled(false);
		shareInBtn.setEnabled(false);
		deleteBtn.setEnabled(false);
		moreBtn.setEnabled(false);
	}
}
