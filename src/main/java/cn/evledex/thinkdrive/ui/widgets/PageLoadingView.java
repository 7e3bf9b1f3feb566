/*
 * Fills itself with page_loading_layout and starts the frame animation set as the background of
 * its iv_page_loading image. The spinner therefore runs as soon as the view is constructed, with
 * no extra call needed.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdalix.skydrive.R;

/**   
 *@ClassName: PageLoadingView 
 *@Description: 可以作为fragment的root layout使用 
 */
@TargetApi(11)
public class PageLoadingView extends LinearLayout{

	public PageLoadingView(Context context) {
		super(context);
		init(context);
	}

	public PageLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout pageLayout = (LinearLayout) inflater.inflate(R.layout.page_loading_layout, null);
		
		ImageView pageLoading = (ImageView) pageLayout.findViewById(R.id.iv_page_loading);
		// The image's background must be an AnimationDrawable or this cast throws
		// ClassCastException; the isRunning check avoids restarting one already playing.
		AnimationDrawable totationDraw = (AnimationDrawable) pageLoading.getBackground();
		if(!totationDraw.isRunning()){
			totationDraw.start();
		}
		addView(pageLayout);
	}
	
}
