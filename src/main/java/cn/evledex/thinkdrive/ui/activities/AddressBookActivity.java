/*
 * Lets the user pick people from a company address book and hands the picks back to the calling
 * screen as share targets. On load it requests the root departments, turns each one into a single
 * group holding every user from its whole subtree, and shows them in an expandable list with group
 * and child tick boxes. Typing in the search header filters a flat, de-duplicated copy of all
 * users into a second list. Every tick from the tree, a group box or the search list updates
 * userAddList, the parallel state lists and the title count. Submit turns the de-duplicated
 * selection into a result intent and closes.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.addressbook.AddressBookFactory;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IAddressBookManager;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IGetAddressBookListener;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.model.AddressBookInfo.Dept;
import cn.evledex.thinkdrive.logic.model.AddressBookInfo.DeptList;
import cn.evledex.thinkdrive.logic.model.AddressBookInfo.UserAdress;
import cn.evledex.thinkdrive.logic.model.AddressBookInfo.Var;
import cn.evledex.thinkdrive.logic.model.request.FileSareReq.UserID;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录选择分享人界面
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class AddressBookActivity extends BaseActivity implements
		OnItemClickListener, OnChildClickListener {

	private final String TAG = "AddressBookActivity";

	// Set in onCreateTaskLoadData; onDestroy uses it to close an open request.
	private IAddressBookManager addressBookManager = null;

	private TitleBarView titleBarView;
	private ExpandableListView mAddressNetList;
	private ListView mAddressSearchList;
	private View submitOK;
	// Each call of flattenDepts(DeptList) appends to this list and nothing here clears it, so repeated
	// calls accumulate nodes.
	private List<Dept> dept = new ArrayList<Dept>();
	// One Dept per root department returned by the manager, each already holding the users of its
	// whole subtree; group positions in the tree and the state lists below index into this list.
	private List<Dept> deptList = new ArrayList<Dept>();
	// Can briefly hold the same user twice, for example after a group is ticked on top of single
	// ticks. removeRedo is run on it in place after each selection change, so a later remove() of
	// one occurrence takes that user out.
	private List<UserAdress> userAddList = new ArrayList<UserAdress>();// 选中的人
	// Backs mSAdapter directly, so it must be cleared and refilled in place rather than
	// reassigned.
	private List<UserAdress> searchList = new ArrayList<UserAdress>();// 为了模糊搜索而保存数据
	// Every user across all departments, de-duplicated by equals; rebuilt in refreshUI and used as
	// the source for searching.
	private List<UserAdress> allUserAdress = new ArrayList<UserAdress>();// 为了模糊搜索而保存数据
	private TextView noAddress;
	private Button searchBtn;
	private ImageView isOK;
	private TextView submiteTxt;
	private EditText searchEdt;
	private ImageView clearEdtImg;
	private View hearViewBtn;
	private View hearView;
	private ThinkDriveProgressDialog mProgressDialog = null;
	private HolderItem holderItem;
	private HolderChild holderChild;

	private static final int REQUEST_USER_LIST_FAIL = 1;
	
	private AddressBookAdapter mAdapter;
	private SearchAddressAdapter mSAdapter;
	private static final String G_CB ="G_CB";
	private static final String C_CB ="C_CB";
	
	// These four lists run parallel to deptList: entry i holds group i's tick state or text colour
	// under G_CB, and entry i, j holds child j's under C_CB. AddressBookAdapter's constructor
	// builds them, so they are null until refreshUI has made the adapter.
	private List<Map<String, Boolean>> groupCheckBox;
	private List<List<Map<String, Boolean>>> childCheckBox;
	private List<Map<String, Integer>> groupTextView;
	private List<List<Map<String, Integer>>> childTextView;
	
	
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		// The dialog is shown before any data is asked for; refreshUI or the failure message
		// dismisses it.
		mProgressDialog = new ThinkDriveProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.msg_loading));
		mProgressDialog.show();

		titleBarView = (TitleBarView) findViewById(R.id.photo_title);
		mAddressNetList = (ExpandableListView) findViewById(R.id.address_net);
		mAddressSearchList = (ListView) findViewById(R.id.address_search);
		submitOK = findViewById(R.id.submit_btn);
		noAddress = (TextView) findViewById(R.id.no_address);
		// Four non-breaking spaces indent the message; the text is swapped for the no-match
		// message while searching.
		noAddress.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+ getString(R.string.dowload_failure)));
		noAddress.setVisibility(View.GONE);

		hearViewBtn = LayoutInflater.from(AddressBookActivity.this).inflate(
				R.layout.layout_header_view, null);
		hearView = LayoutInflater.from(AddressBookActivity.this).inflate(
				R.layout.layout_search, null);

		searchBtn = (Button) hearViewBtn.findViewById(R.id.search_adress_btn);
		isOK = (ImageView) findViewById(R.id.submit_ok);
		submiteTxt = (TextView) findViewById(R.id.submit_txt);
		searchEdt = (EditText) hearView.findViewById(R.id.search_adress);
		clearEdtImg = (ImageView) hearView.findViewById(R.id.clear_edit);

		// The search header is added before any adapter is set (refreshUI sets it later), which
		// older Android versions require for list headers.
		mAddressNetList.addHeaderView(hearView);

		// The selection is empty here, so this puts the submit button into its disabled look.
		selcetAddressSize(removeRedo(userAddList).size());

		mSAdapter = new SearchAddressAdapter(AddressBookActivity.this, searchList);
		mAddressSearchList.setAdapter(mSAdapter);

	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {

		clearEdtImg.setOnClickListener(onClickListener);
		submitOK.setOnClickListener(onClickListener);
		searchEdt.addTextChangedListener(textWatcher);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		mAddressNetList.setOnChildClickListener(this);
		searchBtn.setOnClickListener(onClickListener);
		mAddressSearchList.setOnItemClickListener(this);
	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {

		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle(R.string.choose_address);
	}

	@Override
	protected void onCreateTaskLoadData() {

		this.addressBookManager = AddressBookFactory.getAddressBookManager();
		send();
	}

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.address_book_activity;
	}

	@Override
	protected void refreshUI(Object template) {
		
		// The adapter, and with it the tick-state lists, is built only on the first refresh, sized
		// from deptList at that moment.
		if (mAdapter == null) {
			mAdapter = new AddressBookAdapter(AddressBookActivity.this,deptList);
			mAddressNetList.setAdapter(mAdapter);
		}
		
		mAdapter.notifyDataSetChanged();

		// Uses the search(List) overload, which gathers users rather than filtering them.
		allUserAdress = removeRedo(search(deptList));
		mProgressDialog.dismiss();
	}

	/** 已选择分享人数 */
	private void selcetAddressSize(int index) {
		// A count above zero shows it in the title and enables submit; zero disables submit and
		// restores the plain title.
		if (index > 0) {
			titleBarView.setTitle(getString(R.string.choose_address)
					+ "("
					+ Html.fromHtml("<font color='#218e00'>" + index
							+ "</font>") + ")");
			submitOK.setEnabled(true);
			submitOK.setBackgroundResource(R.drawable.ph_button_bg);
			isOK.setBackgroundResource(R.drawable.setiing_pass);
			submiteTxt.setTextColor(getResources().getColor(
					R.color.title_bar_bg));
		} else {
			submitOK.setEnabled(false);
			isOK.setBackgroundResource(R.drawable.setiing_no);
			submitOK.setBackgroundResource(R.drawable.ph_button_bg);
			submiteTxt.setTextColor(getResources().getColor(
					R.color.setting_no_share));
			titleBarView.setTitle(getString(R.string.choose_address));
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Runs on every edit: results are rebuilt from scratch. Selection maps are rebuilt
			// only when something matched; with no matches the list is empty and draws no rows.
			searchList.clear();
			if (searchEdt.getText() != null
					&& !"".equals(searchEdt.getText().toString())) {
				clearEdtImg.setVisibility(View.VISIBLE);
				search();
				if (searchList.size() > 0) {
					// Must run before the notify below, because getView unboxes values from
					// selectedMap and searchTextView for every row.
					mSAdapter.initializeAdatper();
					mSAdapter.notifyDataSetChanged();
					noAddress.setVisibility(View.GONE);
					noAddress.setText(Html
							.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
									+ getString(R.string.dowload_failure)));
				} else {
					noAddress.setVisibility(View.VISIBLE);
					noAddress.setText(Html
							.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
									+ getString(R.string.search_address_result)));
				}

			} else {
				clearEdtImg.setVisibility(View.GONE);
				searchList.clear();
			}
			mSAdapter.notifyDataSetChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Shows the result list while there is text; clearing the field hides it and any
			// no-match message.
			if (searchEdt.getText() != null
					&& !"".equals(searchEdt.getText().toString())) {
				mAddressSearchList.setVisibility(View.VISIBLE);
			} else {
				mAddressSearchList.setVisibility(View.GONE);
				if (noAddress.getVisibility() == View.VISIBLE) {
					noAddress.setVisibility(View.GONE);
				}
			}
		}
	};

	// Case-sensitive substring match of the trimmed field text against each user's first name or
	// email; for example "li" matches an email "lisa@x" but not a name "Li". Results are appended,
	// so the caller clears searchList first.
	private void search() {
		for (UserAdress ua : allUserAdress) {
			if (ua.getFirstName().contains(searchEdt.getText().toString().trim())
					|| ua.getEmail().contains(searchEdt.getText().toString().trim())) {
				searchList.add(ua);
			}
		}
	}

	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.clear_edit:
				mAddressNetList.setVisibility(View.VISIBLE);
				mAddressSearchList.setVisibility(View.GONE);
				// Clearing the field fires the text watcher, which empties searchList before the
				// notify below.
				searchEdt.setText("");
				noAddress.setVisibility(View.GONE);
				mSAdapter.notifyDataSetChanged();
				break;
			case R.id.search_adress:
				break;
			case R.id.submit_btn:
				// Duplicates are dropped first so each person is sent once; finish() runs either
				// way, and the result is only set when someone was picked.
				userAddList = removeRedo(userAddList);
				if (userAddList != null && userAddList.size() > 0) {
					requestShare(userAddList);
					finish();
				} else {
					finish();
				}
				break;
			}
		}
	};

	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		@Override
		public void onRightClick(View v) {}
		@Override
		public void onMiddleClick(View v) {}
		@Override
		public void onMessageClick(View v) {}
		@Override
		public void onLeftClick(View v) {}
		@Override
		public void onBackBtnClick(View view) {
			finish();
		}
	};

	// Routes a code through mHandler so handleMessage reacts to it on the handler's thread.
	private void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * 根据root节点数据。系列递归转为数据，方便展示
	 * @param last
	 */
	public List<Dept> flattenDepts(DeptList last) {

		// Walks the tree depth first, parent before children: a root R with child A, whose child
		// is B, appends R, A, B in that order. At each node the logged-in account's entry is
		// removed from that node's own list, and the break right after the removal ends that loop
		// before the iterator moves on.
		if (last != null) {
			Dept dept = new Dept();
			dept.setDeptName(last.getName());
			List<UserAdress> user = last.getUserList();
			for (UserAdress ua : user) {
				if (GlobleInfo.userInfo.getLoginAccount().equals(ua.getEmail())) {
					user.remove(ua);
					break;
				}
			}
			dept.setUserList(user);
			// Writes to the field, not the local named dept, which shadows it; the return below
			// hands back the field.
			this.dept.add(dept);
			if (last.getDeptList().size() > 0) {
				for (int i = 0; i < last.getDeptList().size(); i++) {
					flattenDepts(last.getDeptList().get(i));
				}
			}
		}
		return dept;
	}

	/**
	 * 将子部门的用户递归合并到该部门中，方便展示
	 * @param last
	 */
	public Dept mergeDeptUsers(Dept lastRequst, DeptList last) {
		
		// Adds the users of last and of every descendant into lastRequst's one list. For example,
		// a root with users a and b whose child holds b and c ends with a, b, c, because
		// removeReUser drops later entries with an email already present. The logged-in account is
		// taken out of each node's list on the way.
		if (last != null) {
			List<UserAdress> userList = null;// 当前部门下的用户

			if (lastRequst.getUserList() != null) {
				userList = lastRequst.getUserList();
			} else {
				userList = new ArrayList<UserAdress>();
			}
			
			List<UserAdress> user = last.getUserList();
			for (UserAdress ua : user) {
				if (GlobleInfo.userInfo.getLoginAccount().equals(ua.getEmail())) {
					user.remove(ua);
					break;
				}
			}
			userList.addAll(user);
			// Dedup runs after each level, so the list stays unique by email as the recursion goes
			// on.
			lastRequst.setUserList(removeReUser(userList));

			if (last.getDeptList().size() > 0) {
				for (int i = 0; i < last.getDeptList().size(); i++) {
					mergeDeptUsers(lastRequst, last.getDeptList().get(i));
				}
			}
		} else {
			return lastRequst;
		}
		return lastRequst;
	}

	/** 将列表中的重复的数据去除 */
	private <T> List<T> removeRedo(List<T> list) {
		// Keeps the first of each equal group and mutates the list it is given. The j-- re-checks
		// the element that shifted into slot j: [a, b, a, a] becomes [a, b, a] and then [a, b].
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (list.get(i).equals(list.get(j))) {
					list.remove(j);
					j--;
				}
			}
		}
		return list;
	}

	/** 将列表中的重复的数据去除 */
	private List<UserAdress> removeReUser(List<UserAdress> list) {
		// Same in-place scheme as removeRedo, but two users count as equal when their emails
		// match, so every email must be non-null.
		for (int i = 0; i < list.size(); i++) {
			for (int j = i + 1; j < list.size(); j++) {
				if (list.get(i).getEmail().equals(list.get(j).getEmail())) {
					list.remove(j);
					j--;
				}
			}
		}
		return list;
	}

	private List<UserAdress> search(List<Dept> deptList) {
		List<UserAdress> userAddList = new ArrayList<UserAdress>();
		if (deptList.size() > 0) {
			for (int i = 0; i < deptList.size(); i++) {
				// Every Dept here got a non-null user list from mergeDeptUsers, so addAll does not see
				// null.
				userAddList.addAll(deptList.get(i).getUserList());
			}
		}
		return userAddList;
	}

	/** 获取通讯录 */
	private void send() {
		addressBookManager
				.getRootAdressBookList(AddressBookActivity.this, new IGetAddressBookListener() {

					@Override
					public void onSuccessCallback(List<DeptList> deptList2) {
						// Each root becomes one group whose user list is its whole merged subtree;
						// nested departments are not shown as groups.
						if (deptList2.size() > 0) {
							for (int i = 0; i < deptList2.size(); i++) {
								Dept dept = new Dept();
								dept.setDeptName(deptList2.get(i).getName());
								deptList.add(mergeDeptUsers(dept, deptList2.get(i)));
							}
						}
						deptList = removeRedo(deptList);
						// Posts MSG_REFRESH_UI through the base activity instead of building the
						// adapter inside the callback.
						sendMessage(obtainMessage(MSG_REFRESH_UI, null));
					}

					@Override
					public void onFailCallback(int errorCode, String descMessage) {
						sendMsg(REQUEST_USER_LIST_FAIL, null);
					}

					@Override
					public void onSuccessCallbackRsp(Var rsp) {}
				});

	}
	
	/**执行分享功能**/
	private void requestShare(List<UserAdress> userList) {

		List<UserID> userIDList = new ArrayList<UserID>();

		if (userList != null && userList.size() > 0) {
			mProgressDialog.setMessage(getString(R.string.share_ing));
			mProgressDialog.show();
			for (int i = 0; i < userList.size(); i++) {
				UserID userId = new UserID();

				userId.setMemberUin(userList.get(i).getUin());
				userId.setUserName(userList.get(i).getFirstName());
				// Every chosen user gets the same fixed permission string.
				userId.setPermission("01000");
				userId.setRmUserId(userList.get(i).getRm_userid());
				userIDList.add(userId);
			}

			Intent intent = new Intent();
			// The calling screen reads the targets from the "userIDList" extra together with
			// RESULTCODE_SHARE_IN.
			intent.putExtra("userIDList", (Serializable) userIDList);
			AddressBookActivity.this.setResult(Constant.RESULTCODE_SHARE_IN, intent);
		}
		
	}

	@Override
	public void onBackPressed() {
		// While the search list is showing, back only closes the search; a second press leaves the
		// screen.
		if (mAddressSearchList.getVisibility() == View.VISIBLE) {
			mAddressSearchList.setVisibility(View.GONE);
			searchEdt.setText("");
			noAddress.setVisibility(View.GONE);
			mSAdapter.notifyDataSetChanged();
		} else {
			AddressBookActivity.super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {

		if (null != addressBookManager) {
			// Closes any address-book request still open so its callbacks do not reach this screen
			// after it is gone.
			addressBookManager.closeAdressBookListRequest();
		}
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		// The limit check uses the list's current size before this tap is applied.
		if (userAddList.size() > 150) {
			MessageBarUtil
					.showAppMsg(
							"选择分享人数过多",
							TipType.warn.getValue(), AddressBookActivity.this);
		} else {
			CheckBox selectChildIcon = (CheckBox) v.findViewById(R.id.select_child_chk);
			selectChildIcon.toggle();

			// The saved flag, not the checkbox, decides the branch. Unticking a child in a fully
			// ticked group also unticks the group, then marks the group's other children ticked
			// and adds them so they stay selected one by one.
			if (childCheckBox.get(groupPosition).get(childPosition).get(C_CB)) {
				childCheckBox.get(groupPosition).get(childPosition).put(C_CB, false);
				childTextView.get(groupPosition).get(childPosition).put(C_CB, R.color.text_normal);
				userAddList.remove(deptList.get(groupPosition).getUserList().get(childPosition));
				if (groupCheckBox.get(groupPosition).get(G_CB)) {
					groupCheckBox.get(groupPosition).put(G_CB, false);
					groupTextView.get(groupPosition).put(G_CB, R.color.text_normal);
					for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
						if (childPosition != i) {
							childCheckBox.get(groupPosition).get(i).put(C_CB, true);
							userAddList.add(deptList.get(groupPosition).getUserList().get(i));
							childTextView.get(groupPosition).get(i).put(C_CB, R.color.text_select_color);
						}
					}
				}
			} else {
				childCheckBox.get(groupPosition).get(childPosition).put(C_CB, true);
				childTextView.get(groupPosition).get(childPosition).put(C_CB, R.color.text_select_color);
				userAddList.add(deptList.get(groupPosition).getUserList().get(childPosition));
				// After a tick, the group is marked ticked once all of its children are; with
				// three children and two already ticked, the third tick gives size 3 and ticks the
				// group.
				int size = 0;
				for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
					if (childCheckBox.get(groupPosition).get(i).get(C_CB)) size++;
				}
				if (size == childCheckBox.get(groupPosition).size()) {
					groupCheckBox.get(groupPosition).put(G_CB, true);
					groupTextView.get(groupPosition).put(G_CB, R.color.text_select_color);
					for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
						userAddList.remove(deptList.get(groupPosition).getUserList().get(childPosition));
					}
					// The group's whole user list is added, so userAddList can hold duplicates
					// until removeRedo below.
					userAddList.addAll(deptList.get(groupPosition).getUserList());
				}
				
			}
			
			
			EvtLog.e(TAG, userAddList.toString());
			
			selcetAddressSize(removeRedo(userAddList).size());
			mAdapter.notifyDataSetChanged();

		}
		// Returning false leaves the click unconsumed, so the list view's default child-click
		// handling still runs.
		return false;
	}
	
	// Sets every child flag and text colour in a group to match its group box. state is a Boolean
	// and is unboxed by the if, so it must not be null.
	private void changChildStates(int groupPosition, Boolean state) {
		for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
			childCheckBox.get(groupPosition).get(i).put(C_CB, state);
		}
		if (state) {
			for (int i = 0; i < childTextView.get(groupPosition).size(); i++) {
				childTextView.get(groupPosition).get(i).put(C_CB, R.color.text_select_color);
			}
		} else {
			for (int i = 0; i < childTextView.get(groupPosition).size(); i++) {
				childTextView.get(groupPosition).get(i).put(C_CB, R.color.text_normal);
			}
		}
	}

	// Keeps the tree's child and group state in step with a tick made in the search results.
	private void syncTreeState(UserAdress user, boolean state) {
		// Matches by equals, so a user listed in more than one department is updated in each. A
		// group's box is recomputed only for departments that contain the user: for example,
		// ticking the last unticked member of a three-person group ticks the group.
		for (int i = 0; i < deptList.size(); i++) {
			List<UserAdress> users = deptList.get(i).getUserList();
			boolean found = false;
			boolean all = true;
			for (int j = 0; j < users.size(); j++) {
				if (users.get(j).equals(user)) {
					found = true;
					childCheckBox.get(i).get(j).put(C_CB, state);
					childTextView.get(i).get(j).put(C_CB, state ? R.color.text_select_color : R.color.text_normal);
				}
				if (!childCheckBox.get(i).get(j).get(C_CB)) all = false;
			}
			if (found) {
				groupCheckBox.get(i).put(G_CB, all);
				groupTextView.get(i).put(G_CB, all ? R.color.text_select_color : R.color.text_normal);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (userAddList.size() > 150) {
			MessageBarUtil
					.showAppMsg(
							"选择分享人数过多",
							TipType.warn.getValue(), AddressBookActivity.this);
		} else {

			// The tag is the HolderItem set in SearchAddressAdapter.getView. Toggling it here
			// gives the new state that every step below reads.
			HolderItem holderItem = (HolderItem) view.getTag();
			holderItem.selectChildIcon.toggle();

			// Selection is stored by position in the current results, so it only holds until the
			// next edit rebuilds the maps.
			mSAdapter.selectedMap.put(position,holderItem.selectChildIcon.isChecked());
			
			String string = ">>";
			if (holderItem.selectChildIcon.isChecked()) {
				userAddList.add(searchList.get(position));
				string = "增加------"+string;
				mSAdapter.searchTextView.put(position, R.color.text_select_color);
			} else {
				userAddList.remove(searchList.get(position));
				EvtLog.d(TAG,searchList.get(position).toString());
				string = "删除------"+string;
				mSAdapter.searchTextView.put(position, R.color.text_normal);
			}
			
			// Mirrors the search tick into the tree so both views agree before the count is
			// refreshed.
			syncTreeState(searchList.get(position), holderItem.selectChildIcon.isChecked());
			mSAdapter.notifyDataSetChanged();
			EvtLog.d(TAG,string+searchList.get(position).toString());
			selcetAddressSize(removeRedo(userAddList).size());
		}
	}

	@SuppressLint("UseSparseArrays")
	private class AddressBookAdapter extends BaseExpandableListAdapter {
		private Context context;
		private List<Dept> nodeList;// 用于装载一级

		@SuppressLint("UseSparseArrays")
		public AddressBookAdapter(Context ctx, List<Dept> nodeList) {
			this.context = ctx;
			this.nodeList = nodeList;
			// Rebuilds all four state lists from scratch, with every group and child unticked and
			// in the normal colour, sized to nodeList as it is now.
			AddressBookActivity.this.groupTextView = new ArrayList<Map<String, Integer>>();
			AddressBookActivity.this.childTextView = new ArrayList<List<Map<String, Integer>>>();
			AddressBookActivity.this.groupCheckBox = new ArrayList<Map<String, Boolean>>();
			AddressBookActivity.this.childCheckBox = new ArrayList<List<Map<String, Boolean>>>();
			for (int i = 0; i < nodeList.size(); i++) {
				Map<String,Boolean> map = new HashMap<String, Boolean>();
				Map<String,Integer> title = new HashMap<String, Integer>();
				title.put(G_CB, R.color.text_normal);
				map.put(G_CB, false);
				groupCheckBox.add(map);
				groupTextView.add(title);
				List<Map<String, Boolean>> childCheckList = new ArrayList<Map<String, Boolean>>();
				List<Map<String, Integer>> childTextList = new ArrayList<Map<String, Integer>>();
				for (int j = 0; j < nodeList.get(i).getUserList().size(); j++) {
					Map<String,Boolean> map1 = new HashMap<String, Boolean>();
					Map<String,Integer> title1 = new HashMap<String, Integer>();
					map1.put(C_CB, false);
					title1.put(C_CB, R.color.text_normal);
					childCheckList.add(map1);
					childTextList.add(title1);
				}
				childTextView.add(childTextList);
				childCheckBox.add(childCheckList);
			}
		}

		@Override
		public int getGroupCount() {
			return nodeList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return nodeList.get(groupPosition).getUserList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return nodeList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return nodeList.get(groupPosition).getUserList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// Group rows get no tag in this method, so this branch inflates a fresh row on every
			// call.
			if (null == convertView || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.address_book_item, null);
			}

			TextView description = (TextView) convertView.findViewById(R.id.textview_nodeDescription);
			final ImageView icon = (ImageView) convertView.findViewById(R.id.imageview_nodeImage);
			final CheckBox selectIconChk = (CheckBox) convertView.findViewById(R.id.select_chk);
			
			
			description.setTextColor(getResources().getColor(groupTextView.get(groupPosition).get(G_CB)));
			
			selectIconChk.setChecked(groupCheckBox.get(groupPosition).get(G_CB));
			// A click toggles the box before onClick runs, so isChecked() is the new state.
			// Unticking uses removeAll, which takes out every copy of the group's users.
			selectIconChk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Boolean state = selectIconChk.isChecked();
					if (state) {
						userAddList.addAll(nodeList.get(groupPosition).getUserList());
						groupTextView.get(groupPosition).put(G_CB, R.color.text_select_color);
					} else {
						userAddList.removeAll(nodeList.get(groupPosition).getUserList());
						groupTextView.get(groupPosition).put(G_CB, R.color.text_normal);
					}
					groupCheckBox.get(groupPosition).put(G_CB, state);
		 			
					changChildStates(groupPosition, state);
					
					selcetAddressSize(removeRedo(userAddList).size());
					notifyDataSetChanged();
					EvtLog.e(TAG, userAddList.toString());
				}
			});

			if (isExpanded) {
				icon.setBackgroundResource(R.drawable.select_down);
			} else {
				icon.setBackgroundResource(R.drawable.select_right);
			}

			Dept category = nodeList.get(groupPosition);
			if (null != category) {
				description.setText(category.getDeptName());
			}
			convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			// Child rows carry a HolderChild tag, so recycled rows skip inflation. The holder is
			// kept in the activity field holderChild.
			if (null == convertView || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.address_book_child_item,
						null);
				holderChild = new HolderChild();
				holderChild.userName = (TextView) convertView.findViewById(R.id.username_txt);
				holderChild.selectChildIcon = (CheckBox) convertView.findViewById(R.id.select_child_chk);
				convertView.setTag(holderChild);
			} else {
				holderChild = (HolderChild) convertView.getTag();
			}

			if (holderChild != null) {
				UserAdress userAdress = nodeList.get(groupPosition).getUserList().get(childPosition);
				// Tick and colour come from the parallel state lists, not from the recycled view,
				// so rows stay correct while they scroll.
				holderChild.selectChildIcon.setChecked(childCheckBox.get(groupPosition).get(childPosition).get(C_CB));
				holderChild.userName.setTextColor(getResources().getColor(childTextView.get(groupPosition).get(childPosition).get(C_CB)));
				
				if (userAdress != null) {
					holderChild.userName.setText(userAdress.getFirstName());
				}
			}
			convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private class SearchAddressAdapter extends BaseAdapter {
		private Context ctx;
		private List<UserAdress> userList;
		Map<Integer, Boolean> selectedMap;
		Map<Integer, Integer> searchTextView;

		/**
		 * Rebuilds per-row tick and colour for the current results. Users are compared by
		 * reference; userAddList entries are taken from the same user objects the tree and
		 * searchList hold, so a user picked earlier shows as ticked.
		 */
		public void initializeAdatper() {
			if (selectedMap == null) {
				selectedMap = new HashMap<Integer, Boolean>();
			}
			if (searchTextView == null) {
				searchTextView = new HashMap<Integer, Integer>();
			}
			selectedMap.clear();
			searchTextView.clear();
			for (int i = 0; i < userList.size(); i++) {
				// With an empty selection, every row is marked unticked.
				if (userAddList.size() > 0) {
					for (int j = 0; j < userAddList.size(); j++) {
						if (userList.get(i) == userAddList.get(j)) {
							mSAdapter.selectedMap.put(i, true);
							mSAdapter.searchTextView.put(i, R.color.text_select_color);
							break;
						} else {
							mSAdapter.selectedMap.put(i, false);
							mSAdapter.searchTextView.put(i, R.color.text_normal);
						}

					}
				} else {
					mSAdapter.selectedMap.put(i, false);
					mSAdapter.searchTextView.put(i, R.color.text_normal);
					continue;
				}
			}
		}

		public SearchAddressAdapter(Context ctx, List<UserAdress> list) {
			super();
			this.ctx = ctx;
			userList = list;
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView || null == convertView.getTag()) {
				holderItem = new HolderItem();
				convertView = LayoutInflater.from(ctx)
						.inflate(R.layout.address_book_search_item, null);
				holderItem.userName = (TextView) convertView.findViewById(R.id.search_name);
				holderItem.selectChildIcon = (CheckBox) convertView.findViewById(R.id.search_chk);
				convertView.setTag(holderItem);
			} else {
				holderItem = (HolderItem) convertView.getTag();
			}
			UserAdress useradres = userList.get(position);
			if (useradres != null) {
				holderItem.userName.setText(useradres.getFirstName());
			}

			// Unboxes the stored flag and colour, so initializeAdatper must have covered this
			// position first.
			holderItem.selectChildIcon.setChecked(selectedMap.get(position));
			holderItem.userName.setTextColor(getResources().getColor(searchTextView.get(position)));
			
			convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
			return convertView;
		}

	}

	// Runs the outcomes posted through sendMsg. A list failure hides both lists and shows the
	// failure text set up in onCreateFindView. A success code sets the matching result and closes
	// the screen, and a failure code shows an error bar and leaves the screen open.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_USER_LIST_FAIL:// 获取通讯录失败
				mProgressDialog.dismiss();
				noAddress.setVisibility(View.VISIBLE);
				mAddressNetList.setVisibility(View.GONE);
				mAddressSearchList.setVisibility(View.GONE);
				break;
			case Constant.RESULTCODE_SHARE_SUC:
				AddressBookActivity.this.setResult(Constant.RESULTCODE_SHARE_SUC);
				AddressBookActivity.this.finish();
				break;
			case Constant.RESULTCODE_SHARE_FAIL:// 分享失败
				mProgressDialog.dismiss();
				MessageBarUtil.showAppMsg(getString(R.string.share_fail), TipType.error.getValue(), AddressBookActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private final class HolderItem {
		TextView userName;
		CheckBox selectChildIcon;
	}

	private final class HolderChild {
		TextView userName;
		CheckBox selectChildIcon;
	}
	
}
