/*
 * Builds a three-button toolbar (download, favorite, delete) from the common layout and passes
 * taps to an ICommonBottomBarOnClickListener chosen by view id. Each of the three mode methods
 * sets the visibility of all three buttons, so the last mode call alone decides which buttons are
 * shown. Construction ends in favorite mode, with download and favorite shown and delete gone. A
 * listener set at any time receives later taps.
 */
package cn.evledex.thinkdrive.ui.widgets.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

import com.galdalix.skydrive.R;

public class FavoriteBottomBarView extends RelativeLayout {
	/**
	 * Null until set; taps arriving while it is null are ignored.
	 */
	private ICommonBottomBarOnClickListener bottomBarOnClickListener = null;
	private RelativeLayout bottomLayout = null;//组合按钮父布局
	
	public RadioButton downloadBtn = null;//下载
	public RadioButton favoriteBtn = null;//收藏
	public RadioButton deleteBtn = null;//删除
	
	public FavoriteBottomBarView(Context context) {
        super(context);
        init(context );
    }

    public FavoriteBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context );
    }

    public FavoriteBottomBarView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	init(context );
    }
    
    public ICommonBottomBarOnClickListener getBottomBarOnClickListener(){
    	return bottomBarOnClickListener;
    }
    
    public void setBottomBarOnClickListener(ICommonBottomBarOnClickListener onClickListener){
    	bottomBarOnClickListener = onClickListener;
    }
    
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    //加载RelativeLayout布局文件到bottomLayout中
		bottomLayout = (RelativeLayout) inflater.inflate(R.layout.bottom_bar_common, null);
		
		//添加各个按钮
		downloadBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_common_download);
		favoriteBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_common_favorite);
		deleteBtn = (RadioButton) bottomLayout.findViewById(R.id.bottom_common_delete);
		
		downloadBtn.setOnClickListener(onClickListener);
		favoriteBtn.setOnClickListener(onClickListener);
		deleteBtn.setOnClickListener(onClickListener);
		
		// A null listener still makes the layout clickable, so taps on empty parts of the bar stop
		// here and do nothing.
		bottomLayout.setOnClickListener(null);
		
		// Inflated with a null root, so the XML root's layout attributes are dropped and addView
		// gives the layout RelativeLayout's default parameters.
		addView(bottomLayout);
		
		 // Called last, after all three buttons are found, because the mode method dereferences
		 // each of them.
		 change2favMode();
	}

	/**
	 * A field initializer, so it is built before the constructor body and exists when init
	 * attaches it.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			// Each common-layout id maps to one callback; any other id does nothing.
			switch (v.getId()) {
			case R.id.bottom_common_download:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onDownloadClick();
				}
				break;
			case R.id.bottom_common_favorite:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onFavoriteClick();
				}
				break;
			case R.id.bottom_common_delete:
				if(bottomBarOnClickListener != null){
					bottomBarOnClickListener.onDeleteClick();
				}
				break;
			}
		}
	};
	
	/**
	 * 更换为下载模式的底部按钮
	 */
	public void change2downloadMode() {
		downloadBtn.setVisibility(View.VISIBLE);
		
		favoriteBtn.setVisibility(View.GONE);
		
		deleteBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 更换为删除模式的底部按钮
	 */
	public void change2delMode(){
		downloadBtn.setVisibility(View.GONE);
		
		favoriteBtn.setVisibility(View.GONE);
		
		deleteBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 更换为收藏模式的底部按钮
	 */
	public void change2favMode(){
		downloadBtn.setVisibility(View.VISIBLE);
		// The only place download is explicitly enabled; the other two modes leave the enabled
		// state as it was, so only this mode undoes a disable made through the public field.
		downloadBtn.setEnabled(true);
		favoriteBtn.setVisibility(View.VISIBLE);
		
		deleteBtn.setVisibility(View.GONE);
	}
}
