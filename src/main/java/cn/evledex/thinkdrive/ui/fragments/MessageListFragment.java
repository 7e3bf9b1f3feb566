/*
 * Shows the message center list passed in through the arguments bundle and keeps read and checkbox
 * state in step with the server and with global flags. Tapping a row either toggles its checkbox
 * while edit mode is on, or marks the message read, reports that to the server and opens
 * MessageDetailActivity. The host drives edit mode through showCheckBox, hiddenCheckBox,
 * changeAllCheckBox, deleteMsg and updateAllMsg. These share the messageInfos list and the adapter
 * built over it. Server requests are fire and forget: success is ignored and only failures reach
 * the caller's listener.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.request.MessageDeleteReq;
import cn.evledex.thinkdrive.logic.model.request.MessageUpdateReq;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.activities.MessageDetailActivity;
import cn.evledex.thinkdrive.ui.adapter.MessageListAdapter;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息中心消息列表Fragment</br>
 * 
 * MessageListFragment.java
 * 
 */
public class MessageListFragment extends Fragment {
	/**
	 * Bound to the thread that constructs the fragment; item clicks post all their list and view
	 * work through it.
	 */
	Handler handler = new Handler();
	/** 消息列表ListView */
	private ListView mListView = null;
	/** 消息列表 */
	private List<MessageInfo> messageInfos = null;
	/** 消息列表适配器 */
	private MessageListAdapter adapter = null;
	/** 编辑消息按钮 */
	private CheckBox editBtn = null;
	/** 删除消息按钮 */
	private Button deleteBtn = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.message_list, container, false);
		mListView = (ListView)content.findViewById(R.id.messageList);
		// The arguments must carry an ArrayList under "messageInfos". Later calls read and change
		// this list in place.
		messageInfos = (ArrayList<MessageInfo>) getArguments().getSerializable("messageInfos");
		adapter = new MessageListAdapter(getActivity(),messageInfos);
		mListView.setAdapter(adapter);
		// The edit and delete buttons are looked up in the host activity's layout, not in this
		// fragment's view.
		editBtn = (CheckBox)getActivity().findViewById(R.id.title_btn_edit);
		deleteBtn = (Button)getActivity().findViewById(R.id.msg_btn_delete);
		/**
		 * 对每条消息进行设置已读并跳转至消息详情页面
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The new thread only posts back to handler, so the work below runs on handler's
				// thread, not the background one.
				new Thread(new Runnable(){
					@Override
					public void run() {
						handler.post(new Runnable(){
							@Override
							public void run() {
								MessageInfo info = messageInfos.get(position);							
								/*设置该条消息已读*/
								if(adapter != null){
									// In edit mode a tap toggles only that row's checkbox and
									// syncs the select-all box. Delete is enabled when at least
									// one row is checked. It then returns without marking the
									// message read or opening it.
									if(adapter.isShowCheckBox()){
										boolean isChecked = selectCheckbox(position);										
										adapter.setCheckStatus(position, isChecked);
										if(adapter.getAllCheckStatus()){
											editBtn.setChecked(true);
										}else{
											editBtn.setChecked(false);
										}
										if(adapter.getCheckStatusNum() == 0){
											deleteBtn.setEnabled(false);
										}else{
											deleteBtn.setEnabled(true);
										}
										adapter.notifyDataSetChanged();
										return;
									}else {
										// Outside edit mode the message is marked read locally
										// before the server is told, so isAllMsgReaded below
										// already counts it.
										info.setIsReaded(1);
										adapter.setSelectItem(position);
										adapter.notifyDataSetInvalidated();										
									}
								}						
								/*设置是否已经全部已读*/
								if(isAllMsgReaded()){
									GlobleInfo.isAllMsgReaded = true;
									GlobleInfo.isClosedGlobleCache = false;
								}else{
									GlobleInfo.isAllMsgReaded = false;
									GlobleInfo.isClosedGlobleCache = false;
								}
								// All callbacks are empty, so a failed read update on a tapped
								// message goes unreported.
								IMessageListListener listener = new IMessageListListener() {
						
									@Override
									public void onSuccessCallback(List<MessageInfo> messageInfoList) {
										
									}
						
									@Override
									public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> MessageItems) {
										
									}
						
									@Override
									public void onFailCallback(int code, String msg) {
										
									}
								};
								// The detail screen opens at once; it does not wait for the update
								// request to finish.
								updateMsg(listener,info);						
								Intent intent = new Intent();
								intent.putExtra("messageInfo", info);
								intent.setClass(getActivity(), MessageDetailActivity.class);
								startActivity(intent);					    
							}
							//复选框选择逻辑
							private boolean selectCheckbox(int position){
								// Returns the opposite of the row's current check state, or false
								// when there is no adapter.
								boolean isChecked = false;
								if(adapter != null){
								    boolean oldState = adapter.getCheckStatus(position);
								    isChecked = !oldState;
								}
								return isChecked;
							}
						});
					}
				}).start();	
			}

		});
		
		/*设置是否已经全部已读*/
		if(isAllMsgReaded()){
			GlobleInfo.isAllMsgReaded = true;
			GlobleInfo.isClosedGlobleCache = false;
		}else{
			GlobleInfo.isAllMsgReaded = false;
			GlobleInfo.isClosedGlobleCache = false;
		}	
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	}
	/**
	 * 隐藏checkBox
	 */
	public void hiddenCheckBox(){
		if(adapter != null){
			adapter.hiddenCheckBox();
			adapter.notifyDataSetChanged();
		}		
	}
	/**
	 * 显示checkBox
	 */
	public void showCheckBox(){
		if(adapter != null){
			adapter.showCheckBox();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 改变checkBox的状态
	 * @param isChecked
	 */
	public void changeAllCheckBox(Boolean isChecked){
		if(adapter != null){
			adapter.setListCheckStatus(isChecked);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除消息
	 * @param listener
	 */
	public void deleteMsg(final IMessageListListener listener){
		if(adapter != null){
			List<Boolean> isChecked = adapter.getListCheckStatus();//消息选中状态集合
			int statusNum = isChecked.size();
			ArrayList<Integer> list = new ArrayList<Integer>(statusNum);
			// Collect the checked positions in ascending order.
			for(int i = 0; i < statusNum; i++){
				boolean status = isChecked.get(i).booleanValue();
				if(adapter.getListCheckStatus() != null && status){
					list.add(i);
				}
			}
			int length = list.size();			
			int[] ids = new int[length];
			// Remove from the highest position down so that lower positions stay valid. With rows
			// 1 and 3 checked, i=0 removes index 3, then i=1 removes index 1, and ids ends up as
			// [id of 3, id of 1].
			for(int i = 0; i < length; i++){
				ids[i] = messageInfos.get(list.get(length - (i+1))).getId();
				messageInfos.remove(list.get(length - (i+1)).intValue());
			}
			
			MessageDeleteReq req = new MessageDeleteReq();
			req.setIds(ids);		
			// The local list has already shrunk. A failed delete is only passed to listener, and
			// the removed rows are not put back.
			AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func=message:deleteMessage"),
					req,MessageCenterRsp.class,new ISimpleJsonRequestListener<MessageCenterRsp>() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onSuccess(MessageCenterRsp response) {
							
						}
						
						@Override
						public void onFailed(int code, String msg) {
							if(listener != null){
								listener.onFailCallback(code, msg);
							}
						}
					});
			// A new adapter over the shortened list replaces the old one.
			adapter = new MessageListAdapter(getActivity(),messageInfos);
			mListView.setAdapter(adapter);
			/*设置是否已经全部已读*/
			if(isAllMsgReaded()){
				GlobleInfo.isAllMsgReaded = true;
				GlobleInfo.isClosedGlobleCache = false;
			}else{
				GlobleInfo.isAllMsgReaded = false;
				GlobleInfo.isClosedGlobleCache = false;
			}
		}		
	}
	
	/**
	 * 设置所有消息已读
	 * @param listener
	 */
	public void updateAllMsg(final IMessageListListener listener){

		// A null or empty list returns early, so no request is sent with an empty id array.
		if(messageInfos == null || messageInfos.size() == 0){
			return;
		}
		MessageUpdateReq req = new MessageUpdateReq();
		int[] ids = new int[messageInfos.size()];
		// Marks each message read locally while collecting its id for the request.
		for(int i = 0; i < messageInfos.size(); i++){
			MessageInfo temp = messageInfos.get(i);
			ids[i] = temp.getId();
			temp.setIsReaded(1);
		}
		if(adapter != null){
			adapter.setMessageInfos(messageInfos);
		}
		req.setIds(ids);
		req.setIsReaded(1);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func=message:updateMessage"),
				req, MessageCenterRsp.class, new ISimpleJsonRequestListener<MessageCenterRsp>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(MessageCenterRsp response) {
						
					}

					@Override
					public void onFailed(int code, String msg) {
						if(listener != null){
							listener.onFailCallback(code,msg);
						}
					}
				});
		// The global flag is set to true right away, without waiting for the server reply.
		GlobleInfo.isAllMsgReaded = true;
		GlobleInfo.isClosedGlobleCache = false;
	}	

	/**
	 * 设置选中消息已读
	 */
	public void updateMsg(final IMessageListListener listener,MessageInfo messageInfo){
		MessageUpdateReq req = new MessageUpdateReq();
		// A single-element id array, so the same update endpoint serves one message or many.
		int[] ids = {(messageInfo.getId())};		
		req.setIds(ids);
		req.setIsReaded(1);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func=message:updateMessage"), 
				req,MessageCenterRsp.class,new ISimpleJsonRequestListener<MessageCenterRsp>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(MessageCenterRsp response) {
						
					}

					@Override
					public void onFailed(int code, String msg) {
						if(listener != null){
							listener.onFailCallback(code,msg);
						}
					}
				});	
	}
	
	/**
	 * 判断是否已全部已读
	 * @return boolean
	 */
	public boolean isAllMsgReaded(){
		// An empty list counts as all read; any message whose isReaded is 0 makes the result
		// false.
		boolean isAllReaded = true;
		for(MessageInfo temp : messageInfos){
			if(temp.getIsReaded() == 0){
				isAllReaded = false;
			}
		}
		return isAllReaded;
	}
	
	/**
	 * 根据选中状态集合判断是否有消息
	 * @return boolean
	 */
	public boolean isNoMessage(){
		// True only when an adapter exists and no row is checked; with no adapter it returns
		// false.
		if(adapter != null){
			return (adapter.getCheckStatusNum() == 0 ? true : false);
		}else{
			return false;
		}
	}
	
}
