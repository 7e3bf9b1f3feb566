/*
 * Adapter listing the users a file is shared with; each row shows a user name and a delete icon.
 * Tapping the icon sends a Message with what 1 and the row position to the Handler passed in,
 * which decides what removal means.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.model.request.FileSareReq;
import cn.evledex.thinkdrive.ui.adapter.AbsBaseAdapter;

import com.galdalix.skydrive.R;

import java.util.List;

/**
 * 我的共享用户列表adapter
 */
public class MyShareListViewAdapter extends AbsBaseAdapter<FileSareReq.UserID> {
	/**
	 * The same list given to the superclass; getCount reads it directly, so it must not be null.
	 */
	private List<FileSareReq.UserID> userIDList = null;
	private Handler myShareHandler = null;

	private class ViewHolder {
		private TextView userNameTextView = null;
		private ImageView deleteIcon = null;
	}

	public MyShareListViewAdapter(Context context,
			List<FileSareReq.UserID> userIDList, Handler handler) {
		super(context, userIDList);
		this.userIDList = userIDList;
		this.myShareHandler = handler;
	}

	@Override
	public int getCount() {
		return this.userIDList.size();
	}

	@Override
	protected View getItemView(final int position, View contentView, ViewGroup viewGroup){
		ViewHolder holder = null;
		// 重用convertView
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.myshare_item, null);
			holder = new ViewHolder();
			
			holder.userNameTextView = (TextView) contentView
					.findViewById(R.id.myshare_user_name);
			holder.deleteIcon = (ImageView) contentView.findViewById(R.id.myshare_delete_icon);
			contentView.setTag(holder);
		} else {
			holder =  (ViewHolder) contentView.getTag();
		}
		
		holder.userNameTextView.setText(userIDList.get(position).getUserName());
		
		// 点击删除时通知handler
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind because it captures the final position; a
			// recycled row would otherwise report its old position.
			@Override
			public void onClick(View v) {
				// arg1 carries the position at bind time, e.g. tapping the third row sends 2; if
				// the list changes before the handler runs, that index may point at a different
				// user.
				Message message = new Message();
				message.what = 1;
				message.arg1 = position;
				// The handler must be non-null by the time a delete icon is tapped.
				myShareHandler.sendMessage(message);
			}
		});
		
		return contentView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with a user when rows are removed.
		return position;
	}
}
