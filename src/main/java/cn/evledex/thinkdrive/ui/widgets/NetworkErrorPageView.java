/*
 * Fills itself with page_network_error_layout and forwards clicks on its retry button to an
 * optional IRetry callback. The init overload a constructor picks decides the button's starting
 * state. The int-style constructor hides the button, and the others leave it as the layout defines
 * it. setVisibleBtn can toggle the button later.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

import com.galdalix.skydrive.R;

/**   
 *@ClassName: NetworkErrorPageView 
 *@Description: 可以作为fragment的root layout使用 
 */
@TargetApi(11)
public class NetworkErrorPageView extends LinearLayout{
	/**
	 * Clicks on retryBtn call this when it is non-null; otherwise the click does nothing. Only the
	 * IRetry constructor assigns it.
	 */
	private IRetry retry = null;
	private Button retryBtn;
	
	public NetworkErrorPageView(Context context) {
		super(context);
		// null picks the String overload of init, since an int parameter cannot take null; neither
		// overload reads its style argument.
		init(context,null);
	}
	
	public NetworkErrorPageView(Context context, IRetry retry){
		super(context);
		this.retry = retry;
		init(context,null);
	}
	public NetworkErrorPageView(Context context, int style){
		super(context);
		// This overload hides the retry button until setVisibleBtn receives non-empty text.
		init(context,style);
	}
	public NetworkErrorPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,null);
	}

	public NetworkErrorPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,null);
	}
	public NetworkErrorPageView(Context context, String style){
		super(context);
		init(context,style);
	}
	
	private void init(Context context,String style){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then added as the only child of this view.
		LinearLayout pageLayout = (LinearLayout) inflater.inflate(R.layout.page_network_error_layout, null);
		
		retryBtn = ((Button)pageLayout.findViewById(R.id.iv_retry));
		retryBtn.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
            	// retry is read at click time, not when the listener is attached.
            	if (retry != null) {
            		retry.onclick(v);
            	}
            }
        });
		addView(pageLayout);
	}
	
	private void init(Context context, int style) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout pageLayout = (LinearLayout) inflater.inflate(R.layout.page_network_error_layout, null);
		
		retryBtn = ((Button)pageLayout.findViewById(R.id.iv_retry));
		retryBtn.setVisibility(View.GONE);
		retryBtn.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
            	if (retry != null) {
            		retry.onclick(v);
            	}
            }
        });
		addView(pageLayout);
	}

	/**
	 * 设置重试按钮是否显示
	 * @param retry 非空时显示按钮，为空时隐藏
	 */
	public void setVisibleBtn(String retry){
		if(retryBtn != null){
			// Any non-empty string shows the button; null or "" hides it.
			if(!TextUtils.isEmpty(retry)){
				retryBtn.setVisibility(View.VISIBLE);
			} else {
				retryBtn.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 自定义加载点击事件的调用
	 */
	public interface IRetry{
		void onclick(View v);
	}
}
