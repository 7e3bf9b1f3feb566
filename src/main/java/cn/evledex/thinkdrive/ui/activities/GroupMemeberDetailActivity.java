/*
 * Lists the members of one group and shows their count in the title. Init data reads groupId and
 * diskType from the intent and binds an adapter to an empty member list. The load step first posts
 * the locally stored members, then sends a server request whose success callback posts the fresh
 * list. Both results reach refreshUI through MSG_REFRESH_UI, which replaces the list contents, so
 * the server result overwrites the local one when it arrives.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupMember;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.adapter.GroupMemeberListAdapter;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员页面
 */
public class GroupMemeberDetailActivity extends BaseActivity {
	
	private TitleBarView titleBarView = null;
	// 群组接口
	private IGroupDiskManager groupDiskManager = null;
	private int groupId = 0;
	// 磁盘类型：个人，企业
	private int diskType = DiskType.userDisk.getValue();
	
	private ListView groupMemberListView = null;
	private GroupMemeberListAdapter adapter = null;
	private List<GroupMember> groupMembers = null;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.group_member_layout;
	}
	

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		groupMemberListView = (ListView)findViewById(R.id.disk_group_member);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if (null != titleBarView) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle("成员");
		
		this.groupId = getIntent().getIntExtra("groupId", 0);
		// Falls back to the personal disk type when the intent carries no "diskType" extra; the
		// value is passed unchanged to getGroupInfoRequest.
		this.diskType = getIntent().getIntExtra("diskType", DiskType.userDisk.getValue());
		
		// This list object is handed to the adapter below. refreshUI refills it in place instead
		// of reassigning the field, so the adapter keeps the same instance it was constructed
		// with.
		groupMembers = new ArrayList<GroupMember>();
		
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		adapter = new GroupMemeberListAdapter(GroupMemeberDetailActivity.this, groupMembers);
		groupMemberListView.setAdapter(adapter);
	}

	@Override
	protected void onCreateTaskLoadData() {
		// 先显示本地成员，再请求服务器刷新
		sendMessage(obtainMessage(MSG_REFRESH_UI, groupDiskManager.findGroupMembers(groupId)));
		groupDiskManager.getGroupInfoRequest(groupId, diskType, getGroupInfoListener);
	}

	@Override
	protected void onCreateTaskAddView() {
		
	}
	
	/**
	 * 群组信息接口
	 */
	private IGetGroupInfoListener getGroupInfoListener = new IGetGroupInfoListener() {
		
		@Override
		public void onSuccessCallback(int groupId, List<GroupMember> groupMemberList) {
			// The server list goes through the same message as the local list, so refreshUI stays
			// the single place where the members shown on screen change.
			sendMessage(obtainMessage(MSG_REFRESH_UI, groupMemberList));
		}
		
		@Override
		public void onFailCallback(int errorCode, String msg) {
			
		}
	};
	
	/**
	 * 自定义头部按钮接口实现
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		
		@Override
		public void onRightClick(View paramView) {
			
		}
		
		@Override
		public void onMiddleClick(View paramView) {
			
		}
		
		@Override
		public void onMessageClick(View paramView) {
			
		}
		
		@Override
		public void onLeftClick(View paramView) {
			
		}
		
		@Override
		public void onBackBtnClick(View paramView) {
			GroupMemeberDetailActivity.this.finish();
		}
	};

	@Override
	protected void refreshUI(Object obj) {
		// Clearing before adding makes the second refresh (server after local) replace the entries
		// rather than append to them; with 5 members the title becomes "成员(5)".
		groupMembers.clear();
		groupMembers.addAll((List<GroupMember>)obj);
		
		titleBarView.setTitle("成员(" + groupMembers.size() + ")");
		
		adapter.notifyDataSetChanged();
	}

}
