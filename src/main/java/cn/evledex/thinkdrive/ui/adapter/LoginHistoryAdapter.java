/*
 * Lists saved login accounts. Tapping a row's clear icon reports that row's account string through
 * the listener's onSuccess, which the caller handles.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import com.galdalix.skydrive.R;

import java.util.List;

/**
 * <p>Title: LoginHistoryAdapter.java</p>
 * <p>Description: 登录历史列表适配器</p>
 */

public class LoginHistoryAdapter extends AbsBaseAdapter<String> {

	/**
	 * May be null, in which case clear taps do nothing.
	 */
	private IBaseListener listener = null;
	
	public LoginHistoryAdapter(Context context,
			List<String> dataList,IBaseListener listener) {
		super(context, dataList);
		this.listener = listener;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.login_history_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.accountTextView = (TextView)convertView.findViewById(R.id.tv_account);
			viewHolder.clearImageView = (ImageView)convertView.findViewById(R.id.iv_clear);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final String account = getItem(position);
		viewHolder.accountTextView.setText(account);
		// A new listener is set on every bind, so a recycled row reports the account it shows now
		// and not the one it was created for.
		viewHolder.clearImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onSuccess(account);
				}
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		
		/**
		 * 用户账号
		 */
		public TextView accountTextView = null;
		
		/**
		 * 清除图标
		 */
		public ImageView clearImageView = null;
	}

}
