/*
 * Shows the members a file is shared with and lets the user filter them by name or user id. The
 * file id and disk type come from the starting intent's extras and are sent through the
 * IShareNumManager obtained in onCreateInitData. Its listener replies by posting a message, which
 * handleMessage turns into the main list or the no-data text. listUserInfo keeps every received
 * member and is what the text watcher searches into srarchList, shown in a second list that is
 * visible only while the search box has text. Back first hides that search list, and onDestroy
 * closes the request.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.model.request.ShareNumReq;
import cn.evledex.thinkdrive.logic.model.response.ShareUserInfo;
import cn.evledex.thinkdrive.logic.shareuser.ShareNumFactory;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumListener;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumManager;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class ShareNumActivity extends BaseActivity {
	
	/**
	 * Message codes sent through sendMsgToHandler and told apart in handleMessage.
	 */
	private static final int HANDLER_GET_USRNUM_SUCCESS = 32;
	private static final int HANDLER_GET_USRNUM_FAIL = 33;
	
	private EditText searchEdt;
	private ImageView clearEdtImg;
	private ListView listNet;
	private ListView listSearch;
	private ShareNumAdatper adapterNet;
	private ShareNumAdatper adapterSearh;
	private TextView noData;
	private View hearView;
	private TitleBarView titleBarView;
	
	private IShareNumManager getUerNumList = null;
	private List<ShareUserInfo.UserNumInfo> listUserInfo = new ArrayList<ShareUserInfo.UserNumInfo>();
	/**
	 * Search matches, rebuilt on every text change; adapterSearh holds this same list, so it is
	 * cleared and refilled rather than replaced.
	 */
	private List<ShareUserInfo.UserNumInfo> srarchList = new ArrayList<ShareUserInfo.UserNumInfo>();
	private String fileId = null;
	private String diskType;
	
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener(){

		@Override
		public void onClickAvoidForce(View v) {
			// Emptying the text fires the text watcher, which hides the clear button and the
			// search list.
			if(v.getId() == R.id.clear_edit) {
				searchEdt.setText("");
			}
		}
	};
	
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		// The activity must be started with extras holding fileId and diskType; without extras the
		// bundle is null and this line throws.
		Bundle bundle = getIntent().getExtras();
		fileId = bundle.getString("fileId");
		diskType = bundle.getString("diskType");
		titleBarView = (TitleBarView) findViewById(R.id.photo_title);
		listNet = (ListView) findViewById(R.id.num_list);
		listSearch = (ListView) findViewById(R.id.num_list_search);
		noData = (TextView) findViewById(R.id.no_data);
		// Four non-breaking spaces indent the message; Html.fromHtml is used so the entities
		// render as spaces.
		noData.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.dowload_failure)));
		
		hearView = LayoutInflater.from(ShareNumActivity.this).inflate(R.layout.layout_search, null);
		searchEdt = (EditText) hearView.findViewById(R.id.search_adress);
		clearEdtImg = (ImageView) hearView.findViewById(R.id.clear_edit);
		// The search box becomes a header of the main list before that list gets its adapter in
		// handleMessage, since older ListView versions reject headers added after the adapter.
		listNet.addHeaderView(hearView);
		adapterSearh = new ShareNumAdatper(this, srarchList);
		listSearch.setAdapter(adapterSearh);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		searchEdt.addTextChangedListener(textWatcher);
		clearEdtImg.setOnClickListener(onClickListener);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle(R.string.share_num);
		// The manager is assigned here and used by both the load step and onDestroy, so this must
		// run before either of them.
		getUerNumList = ShareNumFactory.getShareNumManager();
	}

	@Override
	protected void onCreateTaskLoadData() {
		getLisrUserNumReq();
	}

	@Override
	protected void onCreateTaskAddView() {
		
	}

	@Override
	protected void refreshUI(Object datas) {
	
	}
	
	/**
	 * 请求成员列表
	 */
	private void getLisrUserNumReq() {
		ShareNumReq shareNum = new ShareNumReq();
		shareNum.setAppFileId(fileId);
		shareNum.setDiskType(diskType);
		getUerNumList.getShareNumUserInfo(this, shareNum, new IShareNumListener() {
			
			@Override
			public void onSuccessShare(List<ShareUserInfo.UserNumInfo> listInfo) {
				// A null or empty member list is treated the same as a failed request and shows
				// the no-data text.
				if(listInfo != null && listInfo.size() > 0) {
					sendMsgToHandler(HANDLER_GET_USRNUM_SUCCESS, listInfo);
				}
				else {
					sendMsgToHandler(HANDLER_GET_USRNUM_FAIL, null);
				}
			}
			
			@Override
			public void onFail(int errorCode, String errorMsg) {
				sendMsgToHandler(HANDLER_GET_USRNUM_FAIL, null);
			}
		});
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_GET_USRNUM_SUCCESS:
			// Members are appended to listUserInfo, the search source. adapterNet is built around
			// infoList itself, and only on the first success.
			@SuppressWarnings("unchecked")
			List<ShareUserInfo.UserNumInfo> infoList = (List<ShareUserInfo.UserNumInfo>) msg.obj;
			for(int i = 0; i < infoList.size(); i ++) {
				listUserInfo.add(infoList.get(i));
			}
			
			if(adapterNet == null) {
				adapterNet = new ShareNumAdatper(ShareNumActivity.this, infoList);
			}
			listNet.setAdapter(adapterNet);
			adapterNet.notifyDataSetChanged();
			break;
		case HANDLER_GET_USRNUM_FAIL:
			noData.setVisibility(View.VISIBLE);
			break;
		}
		// The base handler still receives every message after these cases.
		super.handleMessage(msg);
	}
	
	
	private void sendMsgToHandler(int what, Object object) {
		// The member list travels in msg.obj, and null is sent for the failure code.
		Message message = obtainMessage(what, object);
		sendMessage(message);
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Matches are recomputed from scratch on every change. The no-data text switches
			// between the load-failure message and the no-search-result message, depending on
			// whether anything matched.
			srarchList.clear();
			if(searchEdt.getText() != null && !"".equals(searchEdt.getText().toString())) {
				clearEdtImg.setVisibility(View.VISIBLE);
				search();
				if(srarchList.size() > 0) {
					adapterSearh.notifyDataSetChanged();
					noData.setVisibility(View.GONE);
					noData.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.dowload_failure)));
				}
				else {
					adapterSearh.notifyDataSetChanged();
					noData.setVisibility(View.VISIBLE);
					noData.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.search_address_result)));
				}
			}
			else {
				// With empty text only the clear button is hidden here; afterTextChanged hides the
				// search list and the no-data text.
				clearEdtImg.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs after onTextChanged, so the search list is visible exactly while the box holds
			// non-empty text.
			if(searchEdt.getText() != null && !"".equals(searchEdt.getText().toString())) {
				listSearch.setVisibility(View.VISIBLE);
			}
			else {
				listSearch.setVisibility(View.GONE);
				if(noData.getVisibility() == View.VISIBLE) {
					noData.setVisibility(View.GONE);
				}
			}
			
		}
	};
	
	private void search() {
		for(ShareUserInfo.UserNumInfo userInfo : listUserInfo) {
			// Case-sensitive substring match of the trimmed query against the user name or the
			// user id. For example, the query " li " becomes "li" and matches any name containing
			// "li". A member matching both fields is still added only once.
			if(userInfo.getUserName().contains(searchEdt.getText().toString().trim()) || userInfo.getUserId().contains(searchEdt.getText().toString().trim())) {
				srarchList.add(userInfo);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the member request through the manager before the base teardown.
		getUerNumList.closeShareNumRequest();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// A visible search list is dismissed first; only the next back press leaves the activity.
		if(listSearch.getVisibility() == View.VISIBLE) {
			listSearch.setVisibility(View.GONE);
		}
		else {
			super.onBackPressed();
		}
	}
	
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		@Override
		public void onMiddleClick(View view) {
		}

		@Override
		public void onMessageClick(View view) {
		}

		@Override
		public void onLeftClick(View view) {
		}

		@Override
		public void onBackBtnClick(View view) {
			// Only the back button acts; the other title bar callbacks do nothing.
			ShareNumActivity.this.finish();
		}

		@Override
		public void onRightClick(View view) {

		}
	};
	
	private class ShareNumAdatper extends BaseAdapter {
		private Context context;
		List<ShareUserInfo.UserNumInfo> listInfo;
		/**
		 * Holder for the row bound in the latest getView call; each call reassigns it before use.
		 */
		private ItemView itemView;
		
		public ShareNumAdatper(Context context, List<ShareUserInfo.UserNumInfo> list){
			this.listInfo = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return listInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when they already carry a holder tag; otherwise the layout is
			// inflated and its two text views are cached in a new holder.
			if(convertView != null && convertView.getTag() != null) {
				itemView = (ItemView) convertView.getTag();
			}
			else {
				convertView = LayoutInflater.from(context).inflate(R.layout.share_num_item_layout, null);
				itemView = new ItemView();
				itemView.uesrAddress = (TextView) convertView.findViewById(R.id.user_address);
				itemView.userName = (TextView) convertView.findViewById(R.id.share_name);
				convertView.setTag(itemView);
			}
			
			ShareUserInfo.UserNumInfo userInfo = listInfo.get(position);
			if(userInfo != null) {
				itemView.userName.setText(userInfo.getUserName());
				// The address line joins the user id with the domain from GlobleInfo.userInfo, so
				// id u01 gives "u01@" followed by that domain.
				itemView.uesrAddress.setText(userInfo.getUserId() + "@" + GlobleInfo.userInfo.getEmailDomain());
			}
			
			// The background is applied on every bind, so reused rows get it as well as new ones.
			convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
			return convertView;
		}
		
		private class ItemView {
			private TextView userName;
			private TextView uesrAddress;
		}
	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.share_num_layout;
	}
}
