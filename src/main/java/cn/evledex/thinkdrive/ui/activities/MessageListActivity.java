/*
 * Shows a two-tab screen of messages and announcements that share one container, with an edit mode
 * that adds checkboxes and a bottom bar for deleting items and marking all as read. onCreate finds
 * the views, wires the listeners, then reads the "messageInfo" intent extra and shows tab 0.
 * setTabSelection creates each fragment the first time its tab is picked and afterwards only hides
 * and shows it. The field mTabPosition is shared by the click and radio listeners and decides
 * which fragment gets select-all, delete and reset. Leaving through the back key or the back
 * button sends a refresh broadcast carrying RESULTCODE_MESSAGELIST before finishing.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.fragments.AnnouncementsListFragment;
import cn.evledex.thinkdrive.ui.fragments.MessageListFragment;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.slidingmenu.lib.SlidingMenu;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseFragmentActivity {
    // 声明对象
    private MessageListFragment messageListFragment = null;
    /**
     * Stays null until tab 1 is first chosen; mTabPosition only becomes 1 right before
     * setTabSelection(1) creates it, so code guarded by that tab check can use it.
     */
    private AnnouncementsListFragment announcementsListFragment;
    /**
     * Replaced in onCreateFragment by the intent extra, then handed to the message fragment as its
     * "messageInfos" argument.
     */
    private List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
    /**
     * Holds the most recently created instance so that onDestroyMainActivity can close it from
     * outside. It is set at the end of onCreate and cleared when that instance is destroyed.
     */
    public static MessageListActivity messageListActivity;

    // 声明按钮组建
    private TitleBarView titleBarView = null;

    private ImageView backBtn = null;
    private ImageView msgEditBtn = null;
    private CheckBox editBtn = null;
    private LinearLayout bottomLayout = null;
    private Button deleteBtn = null;
    private Button markAllReadedBtn = null;
    private RadioGroup rgTitle;

    // 声明布局方式
    private SlidingMenu slidingMenu = null;
    Handler handler = new Handler();

    // 变量定义
    private static final int MSG_HAVE_NEW_VERSION = 1;
    /**
     * 0 means the messages tab and 1 the announcements tab; only the radio listener changes it
     * after start-up.
     */
    private int mTabPosition = 0;
    private FragmentManager fragmentManager;

    /** 基础Handler对象 **/
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageListActivity.this.handleMessage(msg);
        }
    };


    // 重写函数方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViews must run before the listeners are added, because the listeners are set on the
        // views it assigns; the fragment comes last.
        super.onCreate(savedInstanceState);

        // 设置页面布局
        setContentView(R.layout.message_layout);

        // 将到的组建ID放到下面这里面来
        onCreateFindView();
        // 加监听
        onCreateAddListener();
        // 添加内容
        onCreateFragment();

        // Published only after the layout and the first fragment are set up, so
        // onDestroyMainActivity can finish this instance.
        messageListActivity = this;
    }

    protected void onCreateFragment() {

        messageInfos.clear();

        //接收intent数据
        messageInfos = (ArrayList<MessageInfo>) getIntent().getSerializableExtra("messageInfo");

        //初始化时显示第一个Fragment
        fragmentManager = getFragmentManager();
        setTabSelection(0);

    }

    protected void onCreateAddListener() {
        // 后退按钮
        backBtn.setOnClickListener(onClickListener);
        // 编辑按钮
        msgEditBtn.setOnClickListener(onClickListener);
        deleteBtn.setOnClickListener(onClickListener);
        markAllReadedBtn.setOnClickListener(onClickListener);
        editBtn.setOnClickListener(onClickListener);
        // 标头栏
        rgTitle.setOnCheckedChangeListener(onCheckedListener);
    }


    protected void onCreateFindView() {
        /**自定义的标头栏**/
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        titleBarView.change2Model(TitleBarView.MODEL_BACK_MSGEDIT);
        titleBarView.setTitle("我的消息"); //标头栏显示内容
        titleBarView.hiddenMidBtn();

        backBtn = (ImageView) findViewById(R.id.title_btn_back);
        msgEditBtn = (ImageView) findViewById(R.id.title_btn_msgedit);
        editBtn = (CheckBox) findViewById(R.id.title_btn_edit);
        bottomLayout = (LinearLayout) findViewById(R.id.msg_bottom);
        deleteBtn = (Button) findViewById(R.id.msg_btn_delete);
        markAllReadedBtn = (Button) findViewById(R.id.msg_btn_mark_all_readed);


        rgTitle = (RadioGroup) findViewById(R.id.rg_title);

        // Turning sliding off on the base class's menu keeps swipes from opening it on this
        // screen.
        slidingMenu = getSlidingMenu();
        slidingMenu.setSlidingEnabled(false);

    }


    /**
     * Finishes the last instance recorded in onCreate; does nothing when none is alive.
     */
    public static void onDestroyMainActivity() {
        if (messageListActivity != null) {
            messageListActivity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so destroying an older instance does not
        // drop a newer one.
        if (messageListActivity == this) {
            messageListActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added with only a title and no explicit id.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Always returns true, so every selection counts as handled; the exit id only shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        switch (id) {
            case R.id.options_menu_exit:
                ToastUtil.showToast(MessageListActivity.this, "退出");
                break;
            default:
                break;
        }

        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the edit checkbox is on screen, back leaves edit mode and keeps the activity open
        // instead of closing it.
        if (keyCode == KeyEvent.KEYCODE_BACK && editBtn.isShown()) {
            resetMessageListUI();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same broadcast as the title back button, so listeners refresh whichever way the user
            // leaves.
            Intent intent = new Intent("com.thinkdrive.baserfresh");
            intent.putExtra("baseCode", Constant.RESULTCODE_MESSAGELIST);
            MessageListActivity.this.sendBroadcast(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //----------------------------------------------------------------------
    // 基础的H，多处地方可以使用
    //----------------------------------------------------------------------
    private Message obtainMessage(final int what, final Object obj) {
        Message msg = null;
        if (this.baseHandler != null) {
            msg = this.baseHandler.obtainMessage(what, obj);
        } else {
            msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
        }
        return msg;
    }

    /**
     * Queues the message onto baseHandler's looper; with no handler it calls handleMessage at once
     * on the calling thread.
     */
    private void sendMessage(final Message msg) {
        if (this.baseHandler != null) {
            this.baseHandler.sendMessage(msg);
        } else {
            this.handleMessage(msg);
        }
    }

    /**
     * Empty hook in this class; baseHandler delivers every message here.
     */
    protected void handleMessage(final Message msg) {
    }

    /**
     * Each start and finish in this class plays the same zoom in and out pair of transition
     * animations.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    //----------------------------------------------------------------------
    // OnClickListener
    //----------------------------------------------------------------------
    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
        public void onClickAvoidForce(View view) {
            switch (view.getId()) {
                //后退按钮
                case R.id.title_btn_back:
                    Intent intent = new Intent("com.thinkdrive.baserfresh");
                    intent.putExtra("baseCode", Constant.RESULTCODE_MESSAGELIST);
                    MessageListActivity.this.sendBroadcast(intent);
                    finish();
                    break;
                // 编辑按钮
                case R.id.title_btn_msgedit:
                    // Edit mode is set up first, then the bottom bar is made visible and slid in
                    // from the bottom.
                    onMsgEditClick();
                    bottomLayout.setVisibility(View.VISIBLE);
                    Animation mAnim = AnimationUtils.loadAnimation(MessageListActivity.this, R.anim.menu_push_from_bottom);
                    bottomLayout.startAnimation(mAnim);
                    break;
                //全选
                case R.id.title_btn_edit:
                    // Handled only while the checkbox is on screen. When the click arrives the
                    // CheckBox has already toggled, so isChecked gives the new state.
                    if (editBtn.isShown()) {
                        // Example: checked to unchecked; isChecked is false, every row of the
                        // current tab is unchecked and delete is disabled.
                        if (!editBtn.isChecked()) {
                            editBtn.setChecked(false);
                            if (mTabPosition == 1) {
                                announcementsListFragment.changeAllCheckBox(false);
                            } else {
                                messageListFragment.changeAllCheckBox(false);
                            }
                            deleteBtn.setEnabled(false);
                        } else {
                            editBtn.setChecked(true);
                            if (mTabPosition == 1) {
                                announcementsListFragment.changeAllCheckBox(true);
                                // After select-all, delete is enabled only when the announcements
                                // list has items; for an empty list it stays disabled.
                                if (!announcementsListFragment.isNoMessage()) {
                                    deleteBtn.setEnabled(true);
                                }
                            } else {
                                messageListFragment.changeAllCheckBox(true);
                                if (!messageListFragment.isNoMessage()) {
                                    deleteBtn.setEnabled(true);
                                }
                            }
                        }
                    }
                    break;
                //删除
                case R.id.msg_btn_delete:
                    msgDelete();
                    break;
                //全部标为已读
                case R.id.msg_btn_mark_all_readed:
                    updateAllMsg();
                    break;
                default:
                    break;
            }
        }
    };


    private RadioGroup.OnCheckedChangeListener onCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Runs before mTabPosition changes, so it clears the checkboxes of the tab being left,
            // not the one being entered.
            resetMessageListUI();
            switch (checkedId) {
                //新闻栏目
                case R.id.rb_news_list:
                    mTabPosition = 0;
                    setTabSelection(mTabPosition);
                    break;
                //公告栏目
                case R.id.rb_announcements:
                    mTabPosition = 1;
                    setTabSelection(mTabPosition);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Delete starts disabled until something is selected. Mark-all-read is shown only on the
     * messages tab and hidden on announcements.
     */
    protected void onMsgEditClick() {
        titleBarView.change2Model(TitleBarView.MODEL_BACK_MSGEDIT);

        switch (mTabPosition) {
            case 0:
                if (titleBarView != null && messageListFragment != null) {
                    titleBarView.getTitleMode();
                    titleBarView.showEditModel();
                    messageListFragment.showCheckBox();
                    deleteBtn.setEnabled(false);
                    markAllReadedBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (titleBarView != null && announcementsListFragment != null) {
                    titleBarView.getTitleMode();
                    titleBarView.showEditModel();
                    announcementsListFragment.showCheckBox();
                    deleteBtn.setEnabled(false);
                    markAllReadedBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the delete request to the fragment of the current tab with callbacks that do nothing
     * here. Edit mode is reset at once, without waiting for a result.
     */
    protected void msgDelete() {

        if (mTabPosition == 1) {
            if (announcementsListFragment != null) {
                announcementsListFragment.deleteMsg(new IMessageListListener() {
                    @Override
                    public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> list) {

                    }

                    @Override
                    public void onSuccessCallback(List<MessageInfo> list) {

                    }

                    @Override
                    public void onFailCallback(int error, String strError) {

                    }
                });

            }
        } else {
            if (messageListFragment != null) {
                messageListFragment.deleteMsg(new IMessageListListener() {
                    @Override
                    public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> list) {


                    }

                    @Override
                    public void onSuccessCallback(List<MessageInfo> list) {

                    }

                    @Override
                    public void onFailCallback(int error, String strError) {

                    }

                });
            }
        }
        resetMessageListUI();

    }

    /**
     * Always goes to the messages fragment; onMsgEditClick shows this button only on tab 0. The UI
     * is reset right after the request is passed on.
     */
    protected void updateAllMsg() {

        if (titleBarView != null && messageListFragment != null && bottomLayout != null) {
            messageListFragment.updateAllMsg(new IMessageListListener() {
                @Override
                public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> list) {

                }

                @Override
                public void onSuccessCallback(List<MessageInfo> list) {

                }

                @Override
                public void onFailCallback(int error, String strError) {
                }
            });
        }

        resetMessageListUI();

    }

    /**
     * Needs the messages fragment, which setTabSelection(0) assigns during onCreate. It returns
     * the title bar to normal mode, hides the bottom bar, hides and clears the checkboxes and
     * unchecks select-all.
     */
    protected void resetMessageListUI() {
        if (titleBarView != null && messageListFragment != null && bottomLayout != null) {
            titleBarView.change2Model(TitleBarView.MODEL_BACK_MSGEDIT);
            bottomLayout.setVisibility(View.GONE);
            // If tab 1 is set but the announcements fragment is null, the messages fragment is
            // reset instead.
            if (mTabPosition == 1 && announcementsListFragment != null) {
                announcementsListFragment.hiddenCheckBox();
                announcementsListFragment.changeAllCheckBox(false);
            } else {
                messageListFragment.hiddenCheckBox();
                messageListFragment.changeAllCheckBox(false);
            }
            // 选择框回退
            editBtn.setChecked(false);
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示消息，1表示公告。
     */
    private void setTabSelection(int index) {
        // All fragments are hidden in the same transaction before one is added or shown, so only
        // the chosen tab is visible after commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                // Created only once; later visits use show, so the list state of a fragment
                // survives tab switches.
                if (messageListFragment == null) {
                    messageListFragment = new MessageListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInfos", (Serializable) messageInfos);
                    messageListFragment.setArguments(bundle);
                    transaction.add(R.id.message_container, messageListFragment);
                } else {
                    transaction.show(messageListFragment);
                }
                break;
            case 1:
                if (announcementsListFragment == null) {
                    announcementsListFragment = new AnnouncementsListFragment();
                    transaction.add(R.id.message_container, announcementsListFragment);
                } else {
                    transaction.show(announcementsListFragment);
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction rather than running it at once, but the fragment fields
        // above are already assigned when this returns.
        transaction.commit();
    }

    /**
     * Hides only fragments that have been created; a null one is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (messageListFragment != null) {
            transaction.hide(messageListFragment);
        }
        if (announcementsListFragment != null) {
            transaction.hide(announcementsListFragment);
        }
    }

    // 不保存状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
