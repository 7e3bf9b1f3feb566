/*
 * Binds discussion posts to list rows and lets each row expand to show its replies. getView fills
 * a reused row holder with the poster's name, coloured by whether it matches the signed-in user's
 * true name, plus the formatted date and the content. Tapping a row's reply area toggles the
 * post's reply-shown flag: collapsing just redraws, while expanding sends a reply-list request
 * through the shared Handler. While the flag is set, getView builds nested rows from the replies
 * stored under the post's id in DiscussListActivity.replyContentMap. The reply button sends
 * message 3 with the discussion id to the same Handler.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiscussType;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussListFactory;
import cn.evledex.thinkdrive.logic.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.model.response.DiscussListResp.Discuss;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.DiscussListActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

import com.galdalix.skydrive.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
	private String TAG = DiscussListAdapter.class.getSimpleName();
	private List<Discuss> mList;
	private Context mContext;
	/**
	 * Holder for the row currently being bound; getView reassigns it on each call, either to a new
	 * holder or to the recycled view's tag.
	 */
	private ViewHolder holder = null;
	private int mGroupId, mDiskType;
	/**
	 * Passed to the discussion list manager with each reply request, and the target of message 3
	 * from reply buttons.
	 */
	private Handler mHandler;

	public DiscussListAdapter(List<Discuss> mList, Context mContext, int mGroupId, int mDiskType, Handler mHandler) {
		this.mList = mList;
		this.mContext = mContext;
		this.mGroupId = mGroupId;
		this.mDiskType = mDiskType;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag once,
		// and later calls reuse the tag. Every branch below therefore resets what an earlier post
		// may have set, such as colours and visibility.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discuss_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.date = (TextView) convertView.findViewById(R.id.text_date);
			holder.content = (TextView) convertView.findViewById(R.id.text_content);
			holder.btn = (ImageView) convertView.findViewById(R.id.btn_reply);
			holder.replyCount = (TextView) convertView.findViewById(R.id.replyCount);
			holder.replyIcon = (ImageView) convertView.findViewById(R.id.reply_gou);
			holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.replyLayout);
			holder.replyContent = (LinearLayout) convertView.findViewById(R.id.replyContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Discuss discuss = mList.get(position);
		// Green for posts whose user name equals the signed-in user's true name, blue for everyone
		// else.
		if(GlobleInfo.userInfo.getTrueName().equals(discuss.getUserName()))
			holder.name.setTextColor(Color.parseColor("#11b400"));
		else
			holder.name.setTextColor(Color.parseColor("#366aff"));
		holder.name.setText(discuss.getUserName());
		
		Date date = null;
		try {
			date = DateUtil.sdf.parse(discuss.getCreateDate());
		} catch (ParseException e) {
			EvtLog.e(TAG, e.getMessage());
		}
		
		// If DateUtil.sdf fails to parse the create date, the error is logged and the date text is
		// left untouched, so a recycled row keeps the date it showed before.
		if(date!=null)
			holder.date.setText(DateUtil.sdf9.format(date));
			
		
		holder.content.setText(discuss.getContent());
		// 显示一级回复内容
		if (discuss.isReplyContentShow()) {
			holder.replyIcon.setVisibility(View.VISIBLE);
			// Old reply rows are cleared before new ones are added; otherwise each redraw of this
			// row would stack another copy of the replies.
			holder.replyContent.removeAllViews();
			holder.replyContent.setVisibility(View.VISIBLE);
			// Replies are looked up with the discussion id as a string key, the same id
			// getReplyContent sends as the parent id.
			List<Discuss> replyContent = DiscussListActivity.replyContentMap.get(String.valueOf(discuss.getDiscussId()));
			for (int i = 0; i < replyContent.size(); i++) {
				LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.reply_list_item, null);
				TextView name = (TextView) itemView.findViewById(R.id.name);
				TextView content = (TextView) itemView.findViewById(R.id.content);
				TextView time = (TextView) itemView.findViewById(R.id.time);
				
				if(GlobleInfo.userInfo.getTrueName().equals(replyContent.get(i).getUserName()))
					name.setTextColor(Color.parseColor("#11b400"));
				else
					name.setTextColor(Color.parseColor("#366aff"));
				
				name.setText(replyContent.get(i).getUserName());
				
				// Reply content is parsed as HTML and shown as plain text, while the post content
				// above is set as it is.
				content.setText(chineseToString(replyContent.get(i).getContent()));
				
				Date date2 = null;
				try {
					date2 = DateUtil.sdf.parse(replyContent.get(i).getCreateDate());
				} catch (ParseException e) {
					EvtLog.e(TAG, e.getMessage());
				}
				if(date2!=null)
					time.setText(DateUtil.sdf9.format(date2));
				holder.replyContent.addView(itemView);
			}
		} else {
			holder.replyIcon.setVisibility(View.GONE);
			holder.replyContent.setVisibility(View.GONE);
		}

		// With replies, the counter reads "点击收起" while expanded, or "N 评论" while collapsed, e.g.
		// "4 评论" for four replies; with none, the counter is hidden.
		int count = discuss.getReplyCount();
		if (count > 0) {
			if (discuss.isReplyContentShow())
				holder.replyCount.setText("点击收起");
			else
				holder.replyCount.setText(count + " 评论");
			holder.replyCount.setVisibility(View.VISIBLE);
			holder.replyLayout.setOnClickListener(new OnClickAvoidForceListener() {

				@Override
				public void onClickAvoidForce(View v) {
					// The listener captures position and reads mList at click time. Collapsing
					// clears the flag and redraws at once; expanding sets the flag and requests
					// the replies instead of redrawing here.
					if (mList.get(position).isReplyContentShow()) {
						mList.get(position).setReplyContentShow(false);
						notifyDataSetChanged();
					} else {
						mList.get(position).setReplyContentShow(true);
						getReplyContent(mList.get(position).getDiscussId());
					}

				}
			});
		} else {
			holder.replyCount.setVisibility(View.GONE);
		}
		// The reply button hands the action to the Handler's owner: message what 3 carries the
		// discussion id as its obj.
		holder.btn.setOnClickListener(new OnClickAvoidForceListener() {

			@Override
			public void onClickAvoidForce(View v) {
				// 3: 显示回复对话框
				mHandler.obtainMessage(3, mList.get(position).getDiscussId())
						.sendToTarget();
			}
		});
		return convertView;
	}

	
	/**
	 * 获取回复评论内容
	 * @param discussId
	 */
	public void getReplyContent(int discussId){
		// Builds a reply-type request whose parent id is the discussion being expanded; disk type
		// and group id come from the constructor, and all are sent as strings. The manager is
		// given mHandler for its result.
		DiscussListReq discussListReq = new DiscussListReq();
		discussListReq.setDiscussType(DiscussType.reply.getValue());
		discussListReq.setParentId(String.valueOf(discussId));
		discussListReq.setDiskType(String.valueOf(mDiskType));
		discussListReq.setGroupId(String.valueOf(mGroupId));
		DiscussListFactory.getDiscussListManager().getDiscussList(mContext, mHandler, discussListReq);

	}
	
	
	/**
	 * Parses the string as HTML and returns its text, so tags and entities in reply content become
	 * plain characters.
	 */
	public String chineseToString(String str){
		return Html.fromHtml(str).toString();
	}
	
	

	class ViewHolder {
		private TextView name, date, content, replyCount;
		private ImageView btn, replyIcon;
		private RelativeLayout replyLayout;
		private LinearLayout replyContent;
	}

}
