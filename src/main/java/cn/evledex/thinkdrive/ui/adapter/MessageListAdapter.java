/*
 * Binds a list of MessageInfo records to message_list_item rows, picking title, text and icon from
 * each message's numeric type, and keeps one check flag per row for a multi-select mode. The
 * constructor sizes listCheckStatus from the list it is given, and the checkbox methods read and
 * write that list by row position. getView fills the holder, then uses selectItem and the
 * inherited isShowCheckBox flag to choose the highlight and to show either the checkbox or the
 * date. Each setType method writes title and text, calls setImageisReaded for the icon, and writes
 * the formatted creation date.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.AbsFileManagerAdapter;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends AbsFileManagerAdapter {
	private Context mContext;
	/**
	 * Same list instance that is passed to the superclass; getCount and getView read rows from it
	 * by position.
	 */
	private List<MessageInfo> messageInfos = null;

	/**
	 * Holder of the row most recently bound in getView; the setType methods get it as a parameter
	 * rather than reading this field.
	 */
	private ViewHolder viewHolder = null;
	/**
	 * -1 matches no row position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;
	/**
	 * Taken once, in the constructor, from the list given there, and stays 0 when that list is
	 * null; getAllCheckStatus and setListCheckStatus loop up to this count.
	 */
	private int listSize = 0;

	/**
	 * Index i holds the check flag of row i; every entry starts as false.
	 */
	private List<Boolean> listCheckStatus;

	/**
	 * Codes compared with MessageInfo.getType() in both getView and setImageisReaded; 9 has no
	 * constant, so a message of type 9 goes to the default branch.
	 */
	private static final int type_share = 1;
	private static final int type_group = 2;
	private static final int type_permission = 3;
	private static final int type_file_sex = 4;
	private static final int type_appeal_success = 5;
	private static final int type_appeal_failed = 6;
	private static final int type_chain_shield = 7;
	private static final int type_traffic_warning = 8;
	private static final int type_notice_meaasge = 10;

	public MessageListAdapter(Context context, List<MessageInfo> infos) {
		super(context, infos);
		mContext = context;
		messageInfos = infos;
		if (messageInfos != null) {
			listSize = messageInfos.size();
		}
		// The capacity alone adds no elements, so the loop must fill the list with false;
		// otherwise setCheckStatus would throw because set() needs an existing index.
		listCheckStatus = new ArrayList<Boolean>(listSize);
		for (int i = 0; i < listSize; i++) 
		{
			listCheckStatus.add(false);
		}
	}

	public List<MessageInfo> getMessageInfos() {
		return messageInfos;
	}

	public void setMessageInfos(List<MessageInfo> messageInfos) {
		this.messageInfos = messageInfos;
	}

	public List<Boolean> getListCheckStatus() {
		return listCheckStatus;
	}

	/**
	 * Stops at the first unchecked row. With listSize 0 the loop does not run and the result is
	 * true; for flags [true, false] it returns false at index 1.
	 */
	public boolean getAllCheckStatus() 
	{
		for (int i = 0; i < listSize; i++) 
		{
			if (!listCheckStatus.get(i)) 
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts the true entries over the whole flag list. For example, [true, false, true] gives 2.
	 */
	public int getCheckStatusNum()
	{
		int length = 0;
		for (Boolean bolean : listCheckStatus) 
		{
			if(bolean)
			{
				length++;
			}
		}
		return length;
	}
	/**
	 * Sets the same value on rows 0 to listSize - 1 through setCheckStatus.
	 */
	public void setListCheckStatus(Boolean isChecked) {
		for (int i = 0; i < listSize; i++) {
			setCheckStatus(i, isChecked);
		}
	}

	/**
	 * position must be from 0 to listCheckStatus.size() - 1, or List.set throws
	 * IndexOutOfBoundsException.
	 */
	public void setCheckStatus(int position, Boolean isChecked) {
		listCheckStatus.set(position, isChecked);
	}

	public boolean getCheckStatus(int position) {
		return listCheckStatus.get(position);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return messageInfos.size();
	}

	/**
	 * Returns the row's Boolean check flag, not its MessageInfo.
	 */
	@Override
	public Object getItem(int position) {
		return listCheckStatus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A new row is inflated, its child views are looked up once, and the holder is stored as
		// the view's tag. A recycled row gets its holder back from that tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.message_list_item, null);
			viewHolder.image = (ImageView) view.findViewById(R.id.msg_image);
			viewHolder.title = (TextView) view.findViewById(R.id.msg_title);
			viewHolder.text = (TextView) view.findViewById(R.id.msg_text);
			viewHolder.selectCheckBox = (CheckBox) view
					.findViewById(R.id.msg_btn_edit);
			viewHolder.createDate = (TextView) view.findViewById(R.id.msg_create_date);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// Everything below rebinds the recycled views. Any field that a branch does not set keeps
		// the value from the row's previous bind.
		MessageInfo msgInfo = messageInfos.get(position);
		switch (msgInfo.getType()) {
		case type_share:
			// The two file-type checks are independent. If the value is neither folder nor file,
			// no text or icon is set for this share message.
			if (FileType.folder.getValue() == msgInfo
					.getFileType()) {
				setTypeShareFolder(viewHolder, msgInfo);
			} 
			if (FileType.file.getValue() == msgInfo
					.getFileType()) {
				setTypeShareFile(viewHolder, msgInfo);
			}
			break;
		case type_group:
			setTypeGroup(viewHolder, msgInfo);
			break;
		case type_permission:
			setTypePermission(viewHolder, msgInfo);
			break;
		case type_file_sex:
			setTypeFileSex(viewHolder, msgInfo);
			break;
		case type_appeal_success:
			setTypeAppealSuccess(viewHolder, msgInfo);
			break;
		case type_appeal_failed:
			setTypeAppealFailed(viewHolder, msgInfo);
			break;
		case type_traffic_warning:
			setTrafficWarning(viewHolder, msgInfo);
			break;
		case type_chain_shield:
			setTypeChainShield(viewHolder, msgInfo);
			break;
		case type_notice_meaasge:
			setTypeAnnouncement(viewHolder, msgInfo);
			break;
		// Other type values set no title, text, icon or date here.
		default:
			break;
		}

		// The selected row gets a different fixed colour, and its icon is applied again. Every
		// other row is reset to opaque white, because a recycled view would otherwise keep the
		// previous row's background.
		if (position == selectItem) 
		{
			view.setBackgroundColor(0xfff7f8f8);
			setImageisReaded(viewHolder,msgInfo);
		} 
		else 
		{
			view.setBackgroundColor(0xffffffff);
		}

		// In check mode the checkbox takes the date's place in the row. The box shows the stored
		// flag for this position.
		if (isShowCheckBox) {
			Boolean boo = listCheckStatus.get(position);
			// Stores the row position as the checkbox's view id, so the id changes each time the
			// view is recycled.
			viewHolder.selectCheckBox.setId(position);
			viewHolder.selectCheckBox.setChecked(boo);
			viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
			viewHolder.createDate.setVisibility(View.GONE);
		} else {
			viewHolder.selectCheckBox.setVisibility(View.GONE);
			viewHolder.createDate.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public class ViewHolder 
	{
		public TextView title = null;
		public ImageView image = null;
		public TextView text = null;
		public CheckBox selectCheckBox = null;
		public TextView createDate=null;
	}

	/**
	 * An empty sender name is replaced by a fixed placeholder before the resource text is
	 * appended. Here "context" is the inherited field, not mContext.
	 */
	public void setTypeShareFile(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_share_file);
		viewHolder.text
				.setText((""
						.equals(msgInfo.getFromUserName()) ? "某人"
						: msgInfo.getFromUserName())
								+ context
										.getString(R.string.msg_share_file_to_user));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	/**
	 * Same as setTypeShareFile, but uses the folder title and folder text resources.
	 */
	public void setTypeShareFolder(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_share_folder);
		viewHolder.text
				.setText((""
						.equals(msgInfo.getFromUserName()) ? "某人"
						: msgInfo.getFromUserName())
								+ context
										.getString(R.string.msg_share_folder_to_user));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	/**
	 * The group name is placed between quotation marks after the resource text. An empty name is
	 * replaced by a fixed placeholder.
	 */
	public void setTypeGroup(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_group_message);
		viewHolder.text.setText(context
				.getString(R.string.msg_group_message_to_user)
				+ " “"
				+ (""
						.equals(msgInfo.getGroupName()) ? "群组"
						: msgInfo.getGroupName()) + "” ");
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	/**
	 * The group name sits between two resource strings. An empty name becomes the literal "xx".
	 */
	public void setTypePermission(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_group_permission_change);
		viewHolder.text.setText(context
				.getString(R.string.msg_group_permission_change_to_user_1)
				+ " “"
				+ (""
						.equals(msgInfo.getGroupName()) ? "xx"
						: msgInfo.getGroupName())
				+ "” "
				+ context
						.getString(R.string.msg_group_permission_change_to_user_2));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	/**
	 * The text comes only from resources; msgInfo is used only for the icon and the date.
	 */
	public void setTypeFileSex(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_file_sex);
		viewHolder.text.setText(context
				.getString(R.string.msg_file_sex_to_user));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	public void setTypeAppealSuccess(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_appeal_result);
		viewHolder.text.setText(context
				.getString(R.string.msg_appeal_result_success));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	/**
	 * Shares its title with setTypeAppealSuccess and differs only in the text resource.
	 */
	public void setTypeAppealFailed(ViewHolder viewHolder, MessageInfo msgInfo) {
		viewHolder.title.setText(R.string.msg_appeal_result);
		viewHolder.text.setText(context
				.getString(R.string.msg_appeal_result_failed));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}
	
	/**
	 * The file name is passed as the format argument of the text resource.
	 */
	public void setTypeChainShield(ViewHolder viewHolder, MessageInfo msgInfo){
		viewHolder.title.setText(R.string.msg_chain_shield);
		viewHolder.text.setText(context.getString(R.string.msg_chain_shield_content, msgInfo.getFileName()));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}
	
	/**
	 * 容量预警消息的显示
	 */
	public void setTrafficWarning(ViewHolder viewHolder, MessageInfo msgInfo){
		// The title is the sender-name field itself, not a resource string.
		viewHolder.title.setText(msgInfo.getFromUserName());
		String diskName = getContentName(msgInfo.getDiskType());
		// The disk label from getContentName is inserted into a fixed sentence; the percentage in
		// that sentence is part of the literal.
		viewHolder.text.setText("您的"+diskName+"容量已超过到90%，请注意使用");
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}

	/**
	 * 根据类型名称,个人盘，群组盘，企业盘
	 */
	private String getContentName(int diskType) {
		// The initial value equals the userDisk label, so a diskType that matches none of the
		// three values shows the same label as userDisk.
		String contentName="个人盘";
		if(diskType==DiskType.userDisk.getValue()){
			contentName="个人盘";
		}else if(diskType==DiskType.groupDisk.getValue()){
			contentName="群组盘";
		}else if(diskType==DiskType.enterpriseDisk.getValue()){
			contentName="企业盘";
		}
		return contentName;
	}
	
	/**
	 * 设置公告信息
	 */
	public void setTypeAnnouncement(ViewHolder viewHolder, MessageInfo msgInfo)
	{
		// The title is taken from the app-file-id field of the message.
		viewHolder.title.setText(msgInfo.getAppFileId());
		String text=msgInfo.getFromUserName();
		// Calls equals on the sender name, so the sender must be non-null. Only the exact,
		// case-sensitive value "admin" is replaced by the supper_man resource.
		if(text.equals("admin"))
		{
			text=context.getString(R.string.supper_man);
		}
		viewHolder.text.setText(context
				.getString(R.string.announcements_user,text));
		setImageisReaded(viewHolder,msgInfo);
		viewHolder.createDate.setText(CommonUtil.formatDisplayTime(msgInfo.getCreateDate(), "yyyy-M-dd HH:mm:ss"));
	}
	
	/**
	 * 判断条目是否已读，设置图标
	 */
	public void setImageisReaded(ViewHolder viewHolder, MessageInfo msgInfo)
	{
		// 1 表示已读
		if (msgInfo.getIsReaded() == 1) 
		{
			// Read icons. Appeal success and appeal failure share one drawable, and traffic
			// warnings reuse the chain-shield drawable. Share messages again depend on the file
			// type.
			switch (msgInfo.getType()) {
			case type_share:
				if (FileType.folder.getValue() == msgInfo
						.getFileType()) {
					viewHolder.image.setImageResource(R.drawable.type_share_folder_readed);
				} 
				if (FileType.file.getValue() == msgInfo
						.getFileType()) {
					viewHolder.image.setImageResource(R.drawable.type_share_readed);
				}
				
				break;
			case type_group:
				viewHolder.image
						.setImageResource(R.drawable.type_group_readed);
				break;
			case type_permission:
				viewHolder.image
						.setImageResource(R.drawable.type_permission_readed);
				break;
			case type_file_sex:
				viewHolder.image
						.setImageResource(R.drawable.type_file_sex_readed);
				break;
			case type_appeal_success:
				viewHolder.image
						.setImageResource(R.drawable.type_appeal_readed);
				break;
			// 申诉失败
			case type_appeal_failed:
				viewHolder.image
						.setImageResource(R.drawable.type_appeal_readed);
				break;
			case type_traffic_warning:
				viewHolder.image
						.setImageResource(R.drawable.type_chain_shield_readed);
				break;
			case type_chain_shield:
				viewHolder.image
						.setImageResource(R.drawable.type_chain_shield_readed);
				break;
			case type_notice_meaasge:
				viewHolder.image
						.setImageResource(R.drawable.announcement);
				break;
			default:
				break;
			}
		} 
		else 
		{
			//设置未读条目
			switch (msgInfo.getType()) {
			case type_share:
				if (FileType.folder.getValue() == msgInfo
						.getFileType()) {
					viewHolder.image
							.setImageResource(R.drawable.type_share_folder);
				}
				if (FileType.file.getValue() == msgInfo
						.getFileType()) {
					viewHolder.image.setImageResource(R.drawable.type_share);
				}
				
				break;
			case type_group:
				viewHolder.image.setImageResource(R.drawable.type_group);
				break;
			case type_permission:
				viewHolder.image.setImageResource(R.drawable.type_permission);
				break;
			case type_file_sex:
				viewHolder.image.setImageResource(R.drawable.type_file_sex);
				break;
			case type_appeal_success:
				viewHolder.image.setImageResource(R.drawable.type_appeal);
				break;
			// 申诉失败
			case type_appeal_failed:
				viewHolder.image.setImageResource(R.drawable.type_appeal);
				break;
			case type_traffic_warning:
				viewHolder.image.setImageResource(R.drawable.type_chain_shield);
				break;
			case type_chain_shield:
				viewHolder.image.setImageResource(R.drawable.type_chain_shield);
				break;
			case type_notice_meaasge:
				viewHolder.image.setImageResource(R.drawable.announcement);
				break;
			default:
				break;
			}
		}
	}
}
