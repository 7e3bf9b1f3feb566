/*
 * Binds GroupMember rows to the member list. Each row shows the member's name and an account built
 * from the user id and the signed-in user's email domain. The member whose user id equals the
 * item's creator id gets the admin icon and a gold-coloured name.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.model.GroupMember;

import com.galdalix.skydrive.R;

import java.util.List;

/**
 * <p>Title: GroupMemeberListAdapter.java</p>
 * <p>Description: 群成员列表适配器</p>
 */

public class GroupMemeberListAdapter extends AbsBaseAdapter<GroupMember>{


	public GroupMemeberListAdapter(Context context,
			List<GroupMember> createPostList) {
		super(context, createPostList);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.group_memeber_list_item, null);
			viewHolder.memberNameTextView= (TextView)convertView.findViewById(R.id.tv_memeber_name);
			viewHolder.memberAdminImageView = (ImageView)convertView.findViewById(R.id.iv_memeber_admin);
			viewHolder.memberAccountTextView = (TextView)convertView.findViewById(R.id.tv_member_account);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		GroupMember groupMember = getItem(position);
		viewHolder.memberNameTextView.setText(groupMember.getMemberName());
		viewHolder.memberAccountTextView.setText(groupMember.getUserId() + "@" + GlobleInfo.userInfo.getEmailDomain());
		// Both branches set the icon visibility and the text colour, because a recycled row keeps
		// the previous member's look.
		if(groupMember.getCreatedById().equals(groupMember.getUserId())){
			viewHolder.memberAdminImageView.setVisibility(View.VISIBLE);
			viewHolder.memberNameTextView.setTextColor(Color.parseColor("#b89300"));
		}else{
			viewHolder.memberAdminImageView.setVisibility(View.GONE);
			viewHolder.memberNameTextView.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	public class ViewHolder{
		
		/**
		 * 群成员姓名
		 */
		public TextView memberNameTextView = null;
		
		/**
		 * 群管理员标识图标
		 */
		public ImageView memberAdminImageView = null;
		
		/**
		 * 群成员账号
		 */
		public TextView memberAccountTextView = null;

	}
	
}
