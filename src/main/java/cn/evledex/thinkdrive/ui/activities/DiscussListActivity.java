/*
 * Shows one group's discussion list with pull-to-refresh paging, plus a bottom bar for posting a
 * new discussion or replying to one. Requests go through the list and add managers, which are
 * given the activity's handler; results come back as messages whose what code picks a branch: list
 * results, add results, a network failure carrying locally stored data, or a request to open the
 * reply bar. Top-level discussions and replies are told apart by the discussType of the first item
 * in a result. Replies are cached in replyContentMap by parent id, and the parent's reply count is
 * updated in discussList. discussList is shared with the adapter, so the code changes it in place
 * and then calls notifyDataSetChanged. Results are written to local storage through DBThread.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.commmon.DiscussType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussAddFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussListFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussAddManager;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.model.request.DiscussAddReq;
import cn.evledex.thinkdrive.logic.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.model.response.DiscussAddResp;
import cn.evledex.thinkdrive.logic.model.response.DiscussListResp;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.adapter.DiscussListAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.CustomLinearLayout;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase.Mode;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * *************************************************************************
 *
 * @ClassFunction：群组讨论
 */
public class DiscussListActivity extends BaseActivity {
    /**
     * Message.what codes handled by handler. The handler is also given to DiscussListAdapter;
     * MSG_SHOW_INPUT expects the id of the discussion to reply to in obj.
     */
    public static final int MSG_REQUEST_FAIL = 0;
    public static final int MSG_REQUEST_SUC = 1;
    public static final int MSG_REQUEST_NETWORDFAIL = 2;
    public static final int MSG_SHOW_INPUT = 3;

    /**
     * Replies cached per parent id string. The field is static, so it is shared by every instance
     * of this activity. Reply list results and local fallback data replace an entry; an added
     * reply is prepended only when an entry already exists.
     */
    public static Map<String, List<DiscussListResp.Discuss>> replyContentMap = new HashMap<String, List<DiscussListResp.Discuss>>();

    private LinearLayout replyBar;
    private EditText discussEditText;
    private ImageView discussClearButton;
    private Button discussSendButton;
    private PullToRefreshListView listView;
    private DiscussListAdapter discussListAdapter;
    private TitleBarView titleBarView;

    // 要评论的内容的ID
    private String discussId = null;
    private IDiscussListManager discussListManager;
    private IDiscussAddManager discussAddManager;
    /**
     * Set by showReplyBar: 1 from the title bar's right button (new discussion), 2 from
     * MSG_SHOW_INPUT (reply). The send button compares it with DiscussType.publish to choose which
     * kind of add request to make.
     */
    private int actionMode = 2;
    private int loadMode = 1; //1:上拉   2：下拉刷新

    private List<DiscussListResp.Discuss> discussList = new ArrayList<DiscussListResp.Discuss>();

    /**
     * 1-based page number. A pull-up increments it before requesting, a failed pull-up rolls it
     * back, and a pull-down resets it to 1.
     */
    private int reqPage = 1;
    private int pageSize = 10;
    /**
     * Timestamp taken at each pull-down refresh and sent with every page request until the next
     * one, so later pages are fetched against the same moment. It is also shown as the
     * last-updated label. It stays empty until the first refresh.
     */
    private String endDate = "";

    /**
     * Read from the intent extras and sent as strings in every request.
     */
    private int groupId, diskType;


    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_REQUEST_FAIL) {
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again. For example, reqPage goes from 2 to 3 on the pull, and a
                // failure brings it back to 2. The reqPage > 1 check keeps it from ever going
                // below 1.
                if (loadMode == 1 && listView.isRefreshing() && reqPage > 1) {
                    reqPage -= 1;
                }
                listView.onRefreshComplete();
            } else if (msg.what == MSG_REQUEST_SUC) {
                if (msg.obj instanceof DiscussListResp) {
                    DiscussListResp discussListResp = (DiscussListResp) msg.obj;
                    if (discussListResp != null) {
                        List<DiscussListResp.Discuss> resultList = discussListResp.getVar().getResultList();


                        // A null or empty result changes nothing, but the refresh is still
                        // completed below.
                        if (resultList != null && resultList.size() > 0) {

                            // The first item's type decides how the whole result is treated: as a
                            // page of top-level discussions or as one parent's replies.
                            if (resultList.get(0).getDiscussType() == DiscussType.publish.getValue()) {
                                // A short page means there is nothing further to load, so pull-up
                                // is turned off. For example, 7 items with pageSize 10 gives
                                // PULL_FROM_START; a full 10 gives BOTH, so another page can be
                                // pulled.
                                if (resultList.size() < pageSize) {
                                    listView.setMode(Mode.PULL_FROM_START);
                                } else {
                                    listView.setMode(Mode.BOTH);
                                }


                                listView.getLoadingLayoutProxy().setLastUpdatedLabel(endDate);

                                // Results are merged only while the refresh indicator is active,
                                // so a page arriving after the refresh has finished is not added.
                                // A pull-down (loadMode 2) replaces the list; a pull-up (loadMode
                                // 1) appends the next page.
                                if (listView.isRefreshing()) {
                                    if (loadMode == 2) {
                                        discussList.clear();
                                    }
                                    if (discussList != null) {
                                        discussList.addAll(discussListResp.getVar().getResultList());
                                        discussListAdapter.notifyDataSetChanged();
                                    }


                                    // 同步到数据库
                                    new DBThread(0, "", resultList, 1).start();
                                }
                            } else {
                                // All replies are taken to share the first item's parentId. The
                                // parent is matched by comparing its discussId as a string, and
                                // its reply count is set to the number of replies returned. For
                                // example, 4 replies gives replyCount 4.
                                String parentId = discussListResp.getVar().getResultList().get(0).getParentId();
                                // 更新列表中讨论的评论条数
                                for (int i = 0; i < discussList.size(); i++) {
                                    DiscussListResp.Discuss disc = discussList.get(i);
                                    if (String.valueOf(disc.getDiscussId()).equals(parentId)) {
                                        disc.setReplyCount(discussListResp.getVar().getResultList().size());
                                        discussList.set(i, disc);
                                    }
                                }
                                // The cached replies for this parent are replaced wholesale by the
                                // fetched ones.
                                replyContentMap.put(discussListResp.getVar().getResultList().get(0).getParentId(), discussListResp.getVar().getResultList());

                                // 更新adapter
                                discussListAdapter.notifyDataSetChanged();

                                // 同步到数据库
                                new DBThread(0, "", resultList, 2).start();
                            }
                        }


                    }
                    // Runs for any DiscussListResp, including an empty one, so the pull indicator
                    // never stays spinning.
                    listView.onRefreshComplete();
                } else if (msg.obj instanceof DiscussAddResp) {
                    DiscussAddResp discussAddResp = (DiscussAddResp) msg.obj;
                    if (discussAddResp != null) {
                        List<DiscussAddResp.Discuss> resultList = discussAddResp.getVar().getResultList();
                        if (resultList != null && resultList.size() > 0) {
                            // Only the first added item is used. It is copied into a
                            // DiscussListResp.Discuss, an inner class that needs an outer
                            // instance, so it can live in discussList and the reply cache. Fields
                            // not copied here, such as appFileId, groupId and usn, are not set on
                            // it.
                            DiscussListResp discussListResp = new DiscussListResp();
                            DiscussListResp.Discuss discussItem = discussListResp.new Discuss();

                            discussItem.setContent(resultList.get(0).getContent());
                            discussItem.setCreateDate(resultList.get(0).getCreateDate());
                            discussItem.setReplyCount(resultList.get(0).getReplyCount());
                            discussItem.setUserName(resultList.get(0).getUserName());
                            discussItem.setDiscussType(resultList.get(0).getDiscussType());
                            discussItem.setDiscussId(resultList.get(0).getDiscussId());
                            discussItem.setParentId(resultList.get(0).getParentId());


                            List<DiscussListResp.Discuss> resultList1=new ArrayList<DiscussListResp.Discuss>();
                            // Equality of DiscussListResp.Discuss decides whether the added item
                            // matches an entry in discussList. On a match it is handled as a
                            // reply: the matched entry's reply count goes up by one, and the reply
                            // is prepended to the parent's cached replies if there are any. With
                            // no match, the item is prepended as a new top-level discussion.
                            if (discussList.contains(discussItem)) {
                                // 更新列表中讨论的评论条数
                                int index = discussList.indexOf(discussItem);
                                DiscussListResp.Discuss disc = discussList.get(index);
                                disc.setReplyCount(disc.getReplyCount() + 1);

                                List<DiscussListResp.Discuss> replyList = replyContentMap.get(discussAddResp.getVar().getResultList().get(0).getParentId());
                                if (replyList != null) {
                                    replyList.add(0, discussItem);
                                    replyContentMap.put(discussAddResp.getVar().getResultList().get(0).getParentId(), replyList);
                                }

                                // 更新adapter
                                discussListAdapter.notifyDataSetChanged();

                                // The record stored here is the list entry with its new reply
                                // count, not the reply itself.
                                resultList1.add(discussList.get(discussList.indexOf(discussItem)));

                                // 更新数据库
                                new DBThread(0, "", resultList1, 2).start();
                            } else {
                                discussList.add(0, discussItem);

                                // 更新adapter
                                discussListAdapter.notifyDataSetChanged();

                                resultList1.add(discussItem);

                                // 同步到数据库
                                new DBThread(0, "", resultList1, 1).start();
                            }
                        }
                    }


                }

            } else if (msg.what == MSG_REQUEST_NETWORDFAIL) {
                // msg.obj is expected to be a list read from local storage. Pull-up is turned off,
                // the stored list replaces discussList or the parent's cached replies depending on
                // its first item's type, and the warning is shown in every case.
                listView.onRefreshComplete();
                listView.setMode(Mode.PULL_FROM_START);
                List<DiscussListResp.Discuss> discusslist = (List<DiscussListResp.Discuss>) msg.obj;
                if (discusslist != null && discusslist.size() > 0) {
                    if (discusslist.get(0).getDiscussType() == DiscussType.publish.getValue()) {
                        if (discussList != null) {
                            discussList.clear();
                            //加载数据库数据
                            discussList.addAll(discusslist);
                            // 更新adapter
                            discussListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        replyContentMap.put(discusslist.get(0).getParentId(), discusslist);
                        // 更新adapter
                        discussListAdapter.notifyDataSetChanged();

                    }
                }
                MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.warn.getValue(),
                        DiscussListActivity.this);
            } else if (msg.what == MSG_SHOW_INPUT) {
                // String.valueOf turns a null obj into the text "null". The id is kept for the
                // reply request made when send is pressed.
                discussId = String.valueOf(msg.obj);
                discussEditText.setHint(R.string.reply_hint);
                showReplyBar(2);
            }

            super.handleMessage(msg);
        }
    };

    /**
     * *************************************************************************
     *
     * @ClassFunction 声明匿名内部单击事件Click监听
     */
    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            // The clear button empties the input. The send button makes the add request and then
            // closes the bar without waiting for the response; the typed text stays until
            // showReplyBar clears it.
            switch (v.getId()) {
                case R.id.iv_discuss_clear:
                    discussEditText.setText("");
                    break;
                case R.id.btn_discuss_send:
                    // 添加评论或回复
                    if (actionMode == DiscussType.publish.getValue()) {
                        MobclickAgent.onEvent(DiscussListActivity.this, "EVENT_DiscussComment");
                        addDiscuss(discussEditText.getText().toString(), DiscussType.publish.getValue(), null);
                    } else {
                        MobclickAgent.onEvent(DiscussListActivity.this, "EVENT_DiscussReply");
                        addDiscuss(discussEditText.getText().toString(), DiscussType.reply.getValue(), discussId);
                    }
                    replyBar.setVisibility(View.GONE);
                    ViewUtil.toggleSoftInput(getApplicationContext());
                    break;
            }
        }
    };

    private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

        @Override
        public void onBackBtnClick(View v) {
            // Same behaviour as the hardware back key in onKeyDown: an open reply bar is closed
            // first, and only otherwise is the activity finished.
            if (replyBar.isShown()) {
                replyBar.setVisibility(View.GONE);
                ViewUtil.toggleSoftInput(getApplicationContext());
            } else {
                finish();
            }
        }

        @Override
        public void onLeftClick(View v) {
        }

        @Override
        public void onMessageClick(View v) {
        }

        @Override
        public void onMiddleClick(View v) {
        }

        @Override
        public void onRightClick(View v) {
            // Opens the bar for a new top-level discussion.
            showReplyBar(1);
            discussEditText.setHint(R.string.comment_hint);

        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown and sending is enabled only when the trimmed text is
            // non-empty, so whitespace alone cannot be sent.
            if (discussEditText.getText() != null
                    && !"".equals(StringUtil.trim(discussEditText.getText().toString()))) {
                discussClearButton.setVisibility(View.VISIBLE);
                discussSendButton.setEnabled(true);
            } else {
                discussClearButton.setVisibility(View.GONE);
                discussSendButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Converts the results to DiscussInfo records and hands them to the list manager with
     * discussType 1 or 2, as chosen by DBThread. The local discussList hides the field of the same
     * name.
     */
    private void insert(List<DiscussListResp.Discuss> resultList, int discussType) {

        List<DiscussInfo> discussList = new ArrayList<DiscussInfo>();
        for (DiscussListResp.Discuss discuss : resultList) {
            DiscussInfo discussInfo = new DiscussInfo();
            discussInfo.setAppFileId(discuss.getAppFileId());
            discussInfo.setContent(discuss.getContent());
            discussInfo.setCreateDate(discuss.getCreateDate());
            discussInfo.setDiscussId(discuss.getDiscussId());
            discussInfo.setDiscussType(discuss.getDiscussType());
            discussInfo.setGroupId(discuss.getGroupId());
            discussInfo.setParentId(discuss.getParentId());
            discussInfo.setReplyCount(discuss.getReplyCount());
            discussInfo.setUserName(discuss.getUserName());
            discussInfo.setUsn(discuss.getUsn());
            discussList.add(discussInfo);
        }
        discussListManager.updateLocaleDiscussInfo(discussList, discussType);
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        CustomLinearLayout.setNoInterceptActivity(this);
        // Views looked up here are used without null checks by the listeners and the handler,
        // except titleBarView in onCreateAddListener.
        replyBar = (LinearLayout) findViewById(R.id.reply_bar);
        discussEditText = (EditText) findViewById(R.id.et_discuss);
        discussSendButton = (Button) findViewById(R.id.btn_discuss_send);
        discussClearButton = (ImageView) findViewById(R.id.iv_discuss_clear);
        listView = (PullToRefreshListView) findViewById(R.id.discussListView);

        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);

    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

        if (titleBarView != null) {
            titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        }

        discussClearButton.setOnClickListener(onClickListener);
        discussSendButton.setOnClickListener(onClickListener);
        discussEditText.addTextChangedListener(textWatcher);

        listView.getLoadingLayoutProxy().setLastUpdatedLabel(endDate);
        // Pull-down reloads page 1 with a fresh endDate; pull-up asks for the next page with the
        // endDate kept from the last pull-down.
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getLastestFirstPageList();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = 1;
                reqPage += 1;
                getPageList(reqPage, pageSize, endDate, DiscussType.publish.getValue(), String.valueOf(diskType),
                        String.valueOf(groupId));
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        discussClearButton.setVisibility(View.GONE);
        titleBarView.change2Model(TitleBarView.MODEL_BACK_DISCUSS);
        titleBarView.setTitle("群组讨论");

        // The managers must be set before the refresh started at the end of this method, because
        // the refresh path calls getPageList.
        discussListManager = DiscussListFactory.getDiscussListManager();
        discussAddManager = DiscussAddFactory.getDiscussAddManager();

        // Requires the intent to carry extras; a missing key reads as 0.
        groupId = getIntent().getExtras().getInt("groupId");
        diskType = getIntent().getExtras().getInt("diskType");

        // The adapter gets the same discussList instance, which is why the handler changes the
        // list in place instead of reassigning it. The handler is passed too, so the adapter can
        // post messages to it.
        discussListAdapter = new DiscussListAdapter(discussList, getApplicationContext(), groupId, diskType, handler);
        listView.setAdapter(discussListAdapter);

        listView.setMode(Mode.PULL_FROM_START);
        // Starts the first load as a pull-down refresh.
        listView.autoPullDownToRefresh();
    }

    @Override
    protected void onCreateTaskAddView() {
    }



    /**
     * 获取最新的第一页的讨论列表数据
     */
    private void getLastestFirstPageList() {
        // loadMode 2 makes the success handler clear the list before adding the first page.
        loadMode = 2;
        if (reqPage != 1) {
            reqPage = 1;
        }

        endDate = DateUtil.getSystemDateTimeString();
        getPageList(reqPage, pageSize, endDate, DiscussType.publish.getValue(), String.valueOf(diskType),
                String.valueOf(groupId));
    }

    /**
     * The parameters hide the fields of the same names. Every call in this class passes the
     * publish type.
     */
    private void getPageList(int reqPage, int pageSize, String endDate, int discussType, String diskType, String groupId) {

        DiscussListReq discussListReq = new DiscussListReq();
        discussListReq.setDiscussType(discussType);
        discussListReq.setDiskType(diskType);
        discussListReq.setGroupId(groupId);
        discussListReq.setEndDate(endDate);
        discussListReq.setReqPage(reqPage);
        discussListReq.setPageSize(pageSize);
        discussListManager.getDiscussList(getApplicationContext(), handler, discussListReq);
    }

    /**
     * 添加讨论或评论
     *
     * @param content
     * @param discussType
     * @param discussId
     */
    private void addDiscuss(String content, int discussType, String discussId) {
        // discussId is null for a new top-level discussion. The response is handled in handler as
        // a DiscussAddResp.
        DiscussAddReq discussAddReq = new DiscussAddReq();
        discussAddReq.setContent(content);
        discussAddReq.setDiscussType(discussType);
        discussAddReq.setDiskType(String.valueOf(diskType));
        discussAddReq.setGroupId(String.valueOf(groupId));
        discussAddReq.setParentId(discussId);
        discussAddManager.addDiscuss(getApplicationContext(), handler, discussAddReq);
    }

    /**
     * 显示输入框
     *
     * @param mode
     */
    private void showReplyBar(int mode) {
        // The input is cleared on every call, even when the bar is already open. The keyboard is
        // toggled only when the bar was hidden, 100 ms later, on the Timer's own thread; the timer
        // cancels itself after that one run.
        this.actionMode = mode;
        discussEditText.setText("");
        if (!replyBar.isShown()) {
            discussEditText.requestFocus();
            replyBar.setVisibility(View.VISIBLE);
            final Timer timer = new Timer();
            TimerTask toggleTask = new TimerTask() {
                @Override
                public void run() {
                    ViewUtil.toggleSoftInput(getApplicationContext());
                    timer.cancel();
                }
            };
            timer.schedule(toggleTask, 100);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open reply bar and its keyboard and consumes the key. Otherwise it
        // passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && replyBar.isShown()) {
            replyBar.setVisibility(View.GONE);
            ViewUtil.toggleSoftInput(getApplicationContext());
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes a result list to local storage when started. Type 1 stores the items as type 1 (new
     * top-level discussions); any other value stores them as type 2 (replies or updated parents).
     */
    private class DBThread extends ThreadTaskObject {

        private List<DiscussListResp.Discuss> resuList;
        private int type;

        public DBThread(int taskId, String taskType, List<DiscussListResp.Discuss> resuList, int type) {
            super(taskId, taskType);
            this.resuList = resuList;
            this.type = type;
        }

        @Override
        public void run() {
            if (type == 1) {
                insert(resuList, 1);
            } else {
                insert(resuList, 2);
            }
        }
    }

    @Override
    protected int getContentViewLayoutResId() {
        // Layout that must contain every view id looked up in onCreateFindView.
        return R.layout.discuss_list_activity;
    }

    @Override
    protected void refreshUI(Object param) {
    }

    @Override
    protected void onCreateTaskLoadData() {
    }
}
