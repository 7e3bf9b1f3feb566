/*
 * Loads the signed-in user's announcements through the message center manager and shows them in a
 * list. A row click does one of two things: in edit mode it toggles that row's checkbox and
 * updates the host activity's edit and delete buttons; otherwise it marks the message read and
 * opens it in the detail screen. The host activity controls edit mode through the public methods,
 * which all act on the shared adapter and messageInfos list. Both are replaced when the list loads
 * and again after a delete.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.app.Activity;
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
import cn.evledex.thinkdrive.logic.messagecenter.MessageCenterFactory;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.request.AnnouncementsReq;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.ui.activities.MessageDetailActivity;
import cn.evledex.thinkdrive.ui.adapter.MessageListAdapter;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementsListFragment extends Fragment {
	/**
	 * Built without a Looper argument, so it posts to the thread that created the fragment.
	 */
	Handler handler = new Handler();
	private ListView mListView = null;
	private List<MessageInfo> messageInfos = new ArrayList<>();
	private MessageListAdapter adapter = null;
	private CheckBox editBtn = null;
	private Button deleteBtn = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			            Bundle savedInstanceState) {
	       	View view = inflater.inflate(R.layout.message_list, container, false);
	       	mListView = (ListView) view.findViewById(R.id.messageList);
	       	// These buttons are looked up in the activity rather than in the inflated view, so the
	       	// activity's layout must already contain them.
	       	editBtn = (CheckBox)getActivity().findViewById(R.id.title_btn_edit);
	    	deleteBtn = (Button)getActivity().findViewById(R.id.msg_btn_delete);
	       	initData();
	       	return view;
	    }	
	private void initData(){
		MessageCenterFactory.getMessageCenterManager().getNoticeList(GlobleInfo.getUserInfo().getUsn(), new IMessageListListener() {

			@Override
			public void onSuccessCallback(final List<MessageInfo> messageInfoList) {
				messageInfos.clear();
				// messageInfos now refers to the delivered list, which the adapter also wraps, so
				// click and delete positions match the adapter's rows.
				messageInfos = messageInfoList;
				final Activity activity = getActivity();
				// If the fragment is already detached, the list is kept but no adapter is set.
				if (activity == null) {
					return;
				}
				// The list view may only be touched on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
					adapter = new MessageListAdapter(activity, messageInfoList);
					mListView.setAdapter(adapter);
					}
				});
				
			}

			@Override
			public void onFailCallback(int code, final String msg) {
								
			}

			@Override
			public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> list) {

			}
		});

		// Registered right away, before the request answers, so clicks are handled even when
		// nothing has loaded yet.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
							MessageInfo info = messageInfos.get(position);
							if(adapter != null){
								// In edit mode a click only toggles selection and returns before
								// the detail screen opens.
								if(adapter.isShowCheckBox()){
									boolean isSelected = selectCheckbox(position);									
									adapter.setCheckStatus(position, isSelected);
									// The edit button stays checked only while every row is
									// selected, and delete is enabled only when at least one row
									// is checked.
									if(adapter.getAllCheckStatus()){
										editBtn.setChecked(true);										
									}else {
										editBtn.setChecked(false);						
									}
									if(adapter.getCheckStatusNum() == 0){
										deleteBtn.setEnabled(false);
									}else {
										deleteBtn.setEnabled(true);
									}
									adapter.notifyDataSetChanged();
									return;
								}else {
								// Outside edit mode the row is marked read and highlighted, then
								// control falls through to open the detail screen. With a null
								// adapter the detail screen opens directly.
								info.setIsReaded(1);
								adapter.setSelectItem(position);
								adapter.notifyDataSetInvalidated();
								}
							}
							Intent intent = new Intent();
							intent.putExtra("messageInfo", info);
							intent.setClass(getActivity(), MessageDetailActivity.class);
							startActivity(intent);
							
							  
							}
							
							 
							// Returns the opposite of the row's current state, so a checked row
							// gives false.
							private boolean selectCheckbox(int position){
									if(adapter != null){							    
								    return !adapter.getCheckStatus(position);
									}
									return false;
								}
							
						});						
					}
				}).start();
			}
		});
		
	}
	
	public void hiddenCheckBox() {
		if(adapter != null){
			adapter.hiddenCheckBox();
			adapter.notifyDataSetChanged();
		}
	}

	public void showCheckBox() {
		if(adapter != null){
			adapter.showCheckBox();
			adapter.notifyDataSetChanged();
		}
	}

	public void changeAllCheckBox(Boolean isCheckAll) {
		if(adapter != null){
			adapter.setListCheckStatus(isCheckAll);
			adapter.notifyDataSetChanged();
		}
	}
	
	public void deleteMsg(final IMessageListListener listener) {
		if (adapter == null) {
			return;
		}
		//获取要删除数据的id
		int count = adapter.getListCheckStatus().size();
		List<Integer> indexs = new ArrayList<Integer>(count);
		// Collects checked positions in ascending order, e.g. statuses [false, true, false, true]
		// give [1, 3].
		for (int i = 0; i < count; i++) {
			boolean isSelected = adapter.getListCheckStatus().get(i);
			if (adapter.getListCheckStatus() != null && isSelected) {
				indexs.add(i);
			}
		}
		int[] ids = new int[indexs.size()];
		for (int j = 0; j < ids.length; j++) {
			// Walks the positions from the end so each removal leaves lower positions in place.
			// With [1, 3], position 3 is removed first and then position 1, so ids hold position
			// 3's id followed by position 1's.
			ids[j] = messageInfos.get(indexs.get(ids.length-j-1)).getId();
			messageInfos.remove(indexs.get(ids.length-j-1).intValue());
		}
		
		//向服务器发送删除请求
		AnnouncementsReq req = new AnnouncementsReq();
		req.setIds(ids);
		req.setUsn(GlobleInfo.userInfo.getUsn());

        String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/message/message.do?func=message:noticeDel");

		// Success and start are ignored. Only a failure reaches the caller's listener.
		ISimpleJsonRequestListener<BaseResponse> requestListener = new ISimpleJsonRequestListener<BaseResponse>(){

			@Override
			public void onSuccess(BaseResponse baseResponse) {

			}

			@Override
			public void onFailed(final int errcode, final String msg) {
				if(listener != null) {
					listener.onFailCallback(errcode, msg);
				}
			}

			@Override
			public void onStart() {

			}
		};

        // The request runs asynchronously. The local list has already been pruned and is shown
        // below without waiting for the server.
        AsyncHttpUtil.simpleJsonRequest(url, req,
                BaseResponse.class, requestListener);
		
		// A new adapter is built over the pruned list.
		adapter = new MessageListAdapter(getActivity(), messageInfos);
		mListView.setAdapter(adapter);
		
		
	}

	/**
	 * 是否没有选中的消息
	 * @return true  没有
	 */
	public boolean isNoMessage() {
		// Returns false while the adapter is null, i.e. before the list has loaded.
		return adapter != null && adapter.getCheckStatusNum() == 0;
	}




}
