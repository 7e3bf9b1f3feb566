/*
 * Shows one group's properties: its name, creator, creation date, description and permissions. The
 * intent supplies groupId and diskType. Init data fills each text view with its caption format and
 * an empty argument. The load step fetches a GroupInfo through the group-disk manager, and the
 * add-view step writes its fields and a permission summary into the same views. The add-view step
 * reads groupInfo, so it needs the load step to have run first.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.Date;

/**
 * 群组信息
 */
public class GroupInfoDetailActivity extends BaseActivity {
	
	private TitleBarView titleBarView = null;
	// 群组接口
	private IGroupDiskManager groupDiskManager = null;
	/**
	 * Group id from the intent extra "groupId", 0 when the extra is absent; findGroupInfo receives
	 * it as a decimal string, so 42 becomes "42".
	 */
	private int groupId = 0;
	// 磁盘类型：个人，企业
	private int diskType = DiskType.userDisk.getValue();
	
	private TextView groupNameTextView = null;
	private TextView createUserNameTextView = null;
	private TextView createDateTextView = null;
	private TextView groupDescTextView = null;
	private TextView permissTextView = null;
	
	private GroupInfo groupInfo = null;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.group_info_detail_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		
		groupNameTextView = (TextView)findViewById(R.id.tv_group_name);
		createUserNameTextView = (TextView)findViewById(R.id.tv_create_user_name);
		createDateTextView = (TextView)findViewById(R.id.tv_create_date);
		groupDescTextView = (TextView)findViewById(R.id.tv_group_desc);
		permissTextView = (TextView)findViewById(R.id.tv_group_permiss);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if (null != titleBarView) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		this.groupId = getIntent().getIntExtra("groupId", 0);
		this.diskType = getIntent().getIntExtra("diskType", DiskType.userDisk.getValue());
		
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle("群组属性");
		
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		// String.format with an empty argument fills each caption's placeholder, so the screen
		// shows its labels before the data loads; onCreateTaskAddView later replaces these texts.
		groupNameTextView.setText(String.format(getResources().getString(R.string.group_info_group_name), ""));
		createUserNameTextView.setText(String.format(getResources().getString(R.string.group_info_create_user_name), ""));
		createDateTextView.setText(String.format(getResources().getString(R.string.group_info_create_date), ""));
		groupDescTextView.setText(String.format(getResources().getString(R.string.group_info_group_desc), ""));
		permissTextView.setText(String.format(getResources().getString(R.string.group_info_permiss), ""));
	}

	@Override
	protected void onCreateTaskLoadData() {
		groupInfo = groupDiskManager.findGroupInfo(String.valueOf(groupId));
	}

	@Override
	protected void onCreateTaskAddView() {
		// The permission string is read as positional flags: character 0 means modify, 1 means add
		// and 2 means delete, each granted only when it is '1'. Every label is appended with a
		// leading comma and the first comma is removed afterwards. So "101" builds ",修改,删除" and
		// shows "修改,删除", while "000" leaves an empty string.
		String permiss = groupInfo.getPermission();
		String permissStr = "";
		if (null != permiss && !"".equals(permiss)) {
			if ('1' == permiss.charAt(0)) {
				permissStr = ",修改";
			}
			
			if ('1' == permiss.charAt(1)) {
				permissStr += ",新增";
			}
			
			if ('1' == permiss.charAt(2)) {
				permissStr += ",删除";
			}
			
			// The empty check guards charAt(0) for the case where no flag was set.
			if (!"".equals(permissStr) && ',' == permissStr.charAt(0)) {
				permissStr = permissStr.substring(1);
			}
		}
		
		groupNameTextView.setText(groupInfo.getGroupName());
		createUserNameTextView.setText(groupInfo.getCreatedByName());
		// new Date(long) reads getCreateTime as milliseconds since the epoch before DateUtil
		// formats it.
		createDateTextView.setText(DateUtil.getDateString(new Date(groupInfo.getCreateTime())));
		groupDescTextView.setText(groupInfo.getDescription());
		permissTextView.setText(permissStr);
	}
	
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
			// The back button only closes the screen; the other title-bar callbacks do nothing
			// here.
			GroupInfoDetailActivity.this.finish();
		}
	};

	@Override
	protected void refreshUI(Object obj) {
		
	}

}
