/*
 * Shows one transfer type's tasks in a ListView with a header of Start-all and Pause-all buttons
 * and a status line. Loads post an Object[]{list, isFinishList} payload with MSG_REFRESH_UI.
 * refreshUI shows unfinished tasks, falls back to finished ones, shows an empty page when both are
 * empty, and reports MSG_SHOW_MORE_BTN to the parent handler from Content when one is set.
 * Per-task events reach handleMessage as Object[] payloads led by task id and transfer type; they
 * either patch one visible row or start a coalesced reload. Bulk pause, retry, cancel and clean
 * run the manager on ThreadTaskObject threads, then post follow-up codes back. Fragments are
 * cached per index until releaseCache.
 */
package cn.evledex.thinkdrive.ui.filetransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.comparator.FileTransferCompare;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.ui.adapter.FileTransferAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.filetransfer.model.Content;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.fragments.FileTransferFragment;
import cn.evledex.thinkdrive.ui.widgets.EmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.PageLoadingView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传输列表界面<br/>
 */
@SuppressLint("ValidFragment")
public class FileTransferContentFragment extends BaseFragment {
    /** 传输操作结构化 */
    public static final int MSG_PAUSE_ALL_SUCCESS = 1;
    /**
     * These are Message.what codes for this fragment's handler. Codes 4 to 8 carry an Object[]
     * whose first two entries are the task id and the transfer type. MSG_REFRESH_UI, used by the
     * load methods, is not declared here and is inherited.
     */
    public static final int MSG_CANCEL_ALL_SUCCESS = 2;
    public static final int MSG_RETRY_ALL_SUCCESS = 3;
    public static final int MSG_START_TRANSFER = 4;
    public static final int MSG_TRANSFERING = 5;
    public static final int MSG_TRANSFER_SUCCESS = 6;
    public static final int MSG_TRANSFER_FAIL = 7;
    public static final int MSG_TRANSFER_PAUSE = 8;
    public static final int MSG_RELOAD_DATA = 9;
    public static final int MSG_REFRESH_LIST = 10;
    public static final int MSG_SET_ALL_RETRY = 11;
    public static final int MSG_SET_ALL_PAUSE = 12;
    public static final int MSG_CLEAN_ALL_SUCCESS = 13;
    public static final int MSG_SET_TRANSFER_STATUS = 14;
    public static final int MSG_CHANGE_PAUSE_STATUS = 15;
    public static final int MSG_CHANGE_START_STATUS = 16;
    public static final int MSG_SHOW_TOP_BUTTON = 17;

    private static final String TAG = "FileTransferContentFragment";
    private ListView fileTransferListView = null;
    private FileTransferAdapter adapter = null;
    private LinearLayout msgTipLayout = null;
    private IFileTransferManager fileTransferManager = null;
    /**
     * True while a background reload thread is running; guarded by reloadLock together with
     * isReloadPending.
     */
    private boolean isUpdate = false;
    /**
     * Set when a reload is requested while a load is running, so the running thread loads once
     * more before it stops.
     */
    private boolean isReloadPending = false;
    private final Object reloadLock = new Object();
    /**
     * When true, loaded lists are sorted with FileTransferCompare, and start, fail and pause
     * events reload the whole list instead of patching one row.
     */
    private boolean isNeedSort = false;
    /**
     * Minimum gap in milliseconds between two progress redraws. With 0, any event whose timestamp
     * is later than the last accepted one gets through.
     */
    private long processRefreshTime = 0;
    /**
     * Time of the last accepted progress redraw; one value shared by all rows.
     */
    private long lastRefreshTimeStamp = 0;

    private View headerView = null;
    private LayoutInflater layoutInflater = null;
    private RelativeLayout topBtnLayout = null;
    private Button topStartAllBtn = null;
    private Button topPauseAllBtn = null;
    private TextView topTextView = null;

    private Content content;
    /**
     * Fragments cached by the caller's index. newInstance reuses them and releaseCache empties the
     * map.
     */
    private static Map<Integer, FileTransferContentFragment> instances = new HashMap<Integer, FileTransferContentFragment>();

    /**
     * Keeps the given Content and takes the transfer manager from FileTransferFactory; every load
     * and bulk action uses both.
     */
    public FileTransferContentFragment(Content content) {
        super();
        this.content = content;
        fileTransferManager = FileTransferFactory.getFileTransferManager();
    }

    /**
     *  获取FileTransferContentFragment实例
     *  @param content 内容对象
     *  @param index Fragment唯一标识
     */
    public static synchronized FileTransferContentFragment newInstance(Content content, int index) {
        if (instances == null) {
            instances = new HashMap();
        }
        synchronized (instances) {
            // An existing fragment for the index is returned as is, so the content argument only
            // takes effect the first time an index is seen or after releaseCache. For example,
            // newInstance(a, 0) followed by newInstance(b, 0) returns the fragment built with a
            // both times.
            FileTransferContentFragment fragment = instances.get(index);
            if (fragment == null) {
                fragment = new FileTransferContentFragment(content);
                instances.put(index, fragment);
            }
            return fragment;
        }
    }

    /**
     * 找到控件
     * @param savedInstanceState 缓存数据
     */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent so it can be added to the list in
        // onCreateInitData. Its buttons and status text are looked up inside the header, not in
        // the fragment layout.
        headerView = layoutInflater.inflate(R.layout.transfer_list_header, null);

        fileTransferListView = (ListView) findViewById(R.id.lv_file_transfer);
        msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);

        topBtnLayout = (RelativeLayout) headerView.findViewById(R.id.transfer_btn_top);
        topStartAllBtn = (Button) headerView.findViewById(R.id.transfer_btn_all_start);
        topPauseAllBtn = (Button) headerView.findViewById(R.id.transfer_btn_all_pause);

        topTextView = (TextView) headerView.findViewById(R.id.transfer_textview);
    }

    /**
     * 加监听
     *
     * @param savedInstanceState 封装的上次数据
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Both header buttons share one listener, which tells them apart by view id.
        topStartAllBtn.setOnClickListener(onClickListener);
        topPauseAllBtn.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // The adapter starts with an empty list; refreshUI later clears and refills it on each
        // load.
        adapter = new FileTransferAdapter(activity, new ArrayList<FileTransfer>(), getBaseHandler());
        // Start-all starts visible and Pause-all hidden. The pause and start status messages later
        // swap them, so exactly one of the two shows.
        topPauseAllBtn.setVisibility(View.GONE);
        topStartAllBtn.setVisibility(View.VISIBLE);
        // The header is added before setAdapter so it sits as the list's first row.
        fileTransferListView.addHeaderView(headerView);
        fileTransferListView.setAdapter(adapter);
        // The loading view stays in the tip area until refreshUI replaces or hides it.
        showLoadLayout(null);
    }

    @Override
    protected void onCreateTaskLoadData() {
        // Only the upload list loads here. For other transfer types the loading view stays until a
        // later load posts data, for example after MSG_RELOAD_DATA.
        if (content.getTransferType() == TransferType.upload.getValue()) {
            loadFiletransferData();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void refreshUI(Object data) {
        if (data != null) {
            // The payload is {List<FileTransfer>, Boolean isFinishList}, as posted by
            // loadFiletransferData (false) and loadTransferFinishData (true).
            Object resultArray[] = (Object[]) data;
            List<FileTransfer> dataList = (List<FileTransfer>) resultArray[0];
            boolean isFinishList = (Boolean) resultArray[1];

            // An empty unfinished list falls through to the finished list. An empty finished list
            // means there are no records at all.
            if (dataList.size() == 0) {
                if (isFinishList) {
                    showEmptyLayout();
                    // The parent gets MSG_SHOW_MORE_BTN with obj false; nothing is sent when
                    // Content has no parent handler.
                    if (content.getFileTransferHandler() != null) {
                        Message showMoreBtnMsg = new Message();
                        showMoreBtnMsg.what = FileTransferFragment.MSG_SHOW_MORE_BTN;
                        showMoreBtnMsg.obj = false;
                        showMoreBtnMsg.arg1 = 1; //1表示传输完成列表数据加载完毕
                        content.getFileTransferHandler().sendMessage(showMoreBtnMsg);
                    }
                } else {
                    // Runs the finished-list query right here and posts the result back, so
                    // refreshUI runs a second time with isFinishList true. For example, 0
                    // unfinished and 2 finished tasks end with those 2 rows shown.
                    loadTransferFinishData();
                }
            } else {
                if (!isFinishList) {
                    hiddenMsgLayout();
                    // The list is cleared before the new rows go in, so each refresh replaces the
                    // rows instead of adding to them.
                    adapter.getList().clear();
                    adapter.appendToTopList(dataList);

                    if (adapter != null && adapter.getList() != null && adapter.getList().size() != 0) {
                        if (content.getFileTransferHandler() != null) {
                            Message showMoreBtnMsg = new Message();
                            showMoreBtnMsg.what = FileTransferFragment.MSG_SHOW_MORE_BTN;
                            showMoreBtnMsg.obj = true;
                            showMoreBtnMsg.arg1 = 0; //0表示传输进行列表数据加载完毕
                            content.getFileTransferHandler().sendMessage(showMoreBtnMsg);
                            // Posts MSG_CHANGE_PAUSE_STATUS once per working task. Repeats just
                            // set the same visibility again, so any working task switches the
                            // header to Pause-all. This only happens when a parent handler is set.
                            for (FileTransfer item : dataList) {
                                if (item.getTransferStatus() == TransferStatus.working.getValue()) {
                                    sendMessage(obtainMessage(MSG_CHANGE_PAUSE_STATUS, null));
                                }
                            }
                        }
                    } else {
                        if (content.getFileTransferHandler() != null) {
                            Message showMoreBtnMsg = new Message();
                            showMoreBtnMsg.what = FileTransferFragment.MSG_SHOW_MORE_BTN;
                            showMoreBtnMsg.obj = false;
                            showMoreBtnMsg.arg1 = 0; //0表示传输进行列表数据加载完毕
                            content.getFileTransferHandler().sendMessage(showMoreBtnMsg);
                        }
                    }
                } else {
                    // Finished rows replace the list the same way, and the parent gets obj false
                    // as it does for an empty unfinished list.
                    hiddenMsgLayout();
                    adapter.getList().clear();
                    adapter.appendToTopList(dataList);

                    if (content.getFileTransferHandler() != null) {
                        Message showMoreBtnMsg = new Message();
                        showMoreBtnMsg.what = FileTransferFragment.MSG_SHOW_MORE_BTN;
                        showMoreBtnMsg.obj = false;
                        showMoreBtnMsg.arg1 = 0; //0表示传输进行列表数据加载完毕
                        content.getFileTransferHandler().sendMessage(showMoreBtnMsg);
                    }
                }
            }
        }

        // Every refresh, including one with null data, clears the adapter's all-retry and
        // all-pause flags and redraws, then recounts records for the header text.
        if (adapter != null) {
            adapter.setItemAllRetry(false);
            adapter.setItemAllPause(false);
            adapter.notifyDataSetChanged();
        }

        // Queries the manager again on the calling thread, so each refresh costs one or two more
        // lookups.
        checkTransferStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.filetransfer_content_layout;
    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void handleMessage(Message msg) {
        // Each case either updates views directly or calls the matching bulk or per-task method; a
        // code without a case does nothing.
        switch (msg.what) {
            // Pause-all, retry-all and cancel-all can be triggered by message as well as by the
            // header buttons; cancel-all asks for confirmation first.
            case MSG_PAUSE_ALL_SUCCESS:
                pauseAllTransfer();
                break;
            case MSG_CANCEL_ALL_SUCCESS:
                cancelAllTransfer();
                break;
            case MSG_RETRY_ALL_SUCCESS:
                retryAllTransfer();
                break;
            case MSG_START_TRANSFER:
                transferStart((Object[]) msg.obj);
                break;
            case MSG_TRANSFERING:
                transfering((Object[]) msg.obj);
                break;
            case MSG_TRANSFER_SUCCESS:
                transferSuc((Object[]) msg.obj);
                break;
            case MSG_TRANSFER_FAIL:
                transferFail((Object[]) msg.obj);
                break;
            case MSG_TRANSFER_PAUSE:
                transferPause((Object[]) msg.obj);
                break;
            case MSG_RELOAD_DATA:
                reloadFiletransferData();
                break;
            // Clears both bulk flags so rows redraw from their own state.
            case MSG_REFRESH_LIST:
                if (adapter != null) {
                    adapter.setItemAllRetry(false);
                    adapter.setItemAllPause(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            // The retry and pause flags are exclusive: setting one always clears the other.
            case MSG_SET_ALL_RETRY:
                if (adapter != null) {
                    adapter.setItemAllRetry(true);
                    adapter.setItemAllPause(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case MSG_SET_ALL_PAUSE:
                if (adapter != null) {
                    adapter.setItemAllPause(true);
                    adapter.setItemAllRetry(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case MSG_CLEAN_ALL_SUCCESS:
                cleanAllFinishTransfer();
                break;
            // After init, these two cases are the only places that change the buttons' visibility,
            // and each shows one button and hides the other.
            case MSG_CHANGE_PAUSE_STATUS:
                topPauseAllBtn.setVisibility(View.VISIBLE);
                topStartAllBtn.setVisibility(View.GONE);
                break;
            case MSG_CHANGE_START_STATUS:
                topPauseAllBtn.setVisibility(View.GONE);
                topStartAllBtn.setVisibility(View.VISIBLE);
                break;
            case MSG_SHOW_TOP_BUTTON:
                // obj must be a non-null Boolean; it shows or hides the whole button row in the
                // header.
                if ((Boolean) msg.obj) {
                    topBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    topBtnLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 重新加载本类型传输数据
     */
    private void reloadFiletransferData() {
        // Reload requests that arrive while a load is running are merged into one more load after it.
        synchronized (reloadLock) {
            // Example: a reload while idle sets isUpdate and starts a thread. Two more reloads
            // during that load both just set isReloadPending. When the load ends, the thread sees
            // true, clears it and loads again, then sees false and clears isUpdate. Three requests
            // therefore cost two loads.
            if (!isUpdate) {
                isUpdate = true;
                new ThreadTaskObject() {
                    @Override
                    public void run() {
                        boolean again;
                        do {
                            loadFiletransferData();
                            // Reading and clearing the pending flag and clearing isUpdate happen
                            // under one lock. A request arriving before this check is picked up by
                            // the loop; one arriving after it starts a new thread.
                            synchronized (reloadLock) {
                                again = isReloadPending;
                                isReloadPending = false;
                                if (!again) {
                                    isUpdate = false;
                                }
                            }
                        } while (again);
                    }
                }.start();
            } else {
                isReloadPending = true;
            }
        }
    }

    /**
     * 加载数据库中本类型传输数据，传输进行列表
     */
    private void loadFiletransferData() {
        // Unfinished tasks of this transfer type, optionally sorted, are posted with isFinishList
        // false. This runs on whichever thread calls it.
        List<FileTransfer> dataList = fileTransferManager.findUnFinishTransfer(content.getTransferType());
        if (isNeedSort) {
            Collections.sort(dataList, new FileTransferCompare());
        }
        sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[]{dataList, false}));
    }

    /**
     * 加载数据库中本类型传输数据，传输完成列表
     */
    private void loadTransferFinishData() {
        // Finished tasks are posted with isFinishList true, so refreshUI does not fall back a
        // second time.
        List<FileTransfer> dataList = fileTransferManager.findFinishTransfer(content.getTransferType());
        if (isNeedSort) {
            Collections.sort(dataList, new FileTransferCompare());
        }
        sendMessage(obtainMessage(MSG_REFRESH_UI, new Object[]{dataList, true}));
    }

    /**
     * 列表为空时传输无记录展示布局
     */
    private void showEmptyLayout() {
        int type;
        // Download gets the no-download text; every other type gets the no-upload text.
        if (content.getTransferType() == TransferType.download.getValue()) {
            type = R.string.no_download_record;
        } else {
            type = R.string.no_upload_record;
        }
        EmptyPageView emptyPageView = new EmptyPageView(getActivity(), type);
        if (msgTipLayout != null) {
            msgTipLayout.removeAllViews();
            msgTipLayout.setVisibility(View.VISIBLE);
            msgTipLayout.addView(emptyPageView);
        }
    }

    /**
     * 加载数据时数据展示布局
     */
    private void showLoadLayout(String url) {
        PageLoadingView loadingView = new PageLoadingView(activity);
        if (msgTipLayout != null) {
            msgTipLayout.removeAllViews();
            msgTipLayout.setVisibility(View.VISIBLE);
            msgTipLayout.addView(loadingView);
        }
    }

    /**
     * 隐藏提示控件
     */
    private void hiddenMsgLayout() {
        // Clears and hides the tip area so only the list shows.
        if (msgTipLayout != null) {
            msgTipLayout.removeAllViews();
            msgTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 顶部按钮点监听器
     */
    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            // The lock time is set inside the handler, so it only applies from the next click; the
            // first click is checked with the initial -1.
            setLockTime(800L);
            switch (v.getId()) {
                case R.id.transfer_btn_all_pause:
                    // The button swap is posted right away, without waiting for the background
                    // pause to finish.
                    pauseAllTransfer();
                    sendMessage(obtainMessage(MSG_CHANGE_START_STATUS, null));
                    break;
                case R.id.transfer_btn_all_start:
                    retryAllTransfer();
                    sendMessage(obtainMessage(MSG_CHANGE_PAUSE_STATUS, null));
                    break;
            }
        }
    };

    /**
     * 暂停所有传输
     */
    private void pauseAllTransfer() {
        // The manager call runs on a new thread, and MSG_SET_ALL_PAUSE is posted only after it
        // returns, marking every row paused.
        new ThreadTaskObject() {
            @Override
            public void run() {
                fileTransferManager.pauseAllTransferTask(getActivity(), content.getTransferType());
                sendMessage(obtainMessage(MSG_SET_ALL_PAUSE, null));
            }
        }.start();
    }

    /**
     * 回收所有记录
     */
    private void cancelAllTransfer() {
        // Picks one of two fixed labels by transfer type, download or any other, and formats it
        // into the confirmation text.
        String typeTip = "";
        if (content.getTransferType() == TransferType.download.getValue()) {
            typeTip = "\u4e0b\u8f7d";
        } else {
            typeTip = "\u4e0a\u4f20";
        }
        ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(getActivity());
        builder.setTitle(R.string.common_tip);
        builder.setMessage(String.format(getActivity().getResources().getString(R.string.transfer_recycle_all_task), typeTip));
        builder.setNegativeButton(R.string.common_cancel, null);
        // Nothing is cancelled unless the user confirms; the negative button only closes the
        // dialog.
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ThreadTaskObject() {
                    @Override
                    public void run() {
                        // After cancelling, the parent handler is sent MSG_CANCEL_ALL_TASK and
                        // this list reloads.
                        fileTransferManager.cancelAllTransferTask(getActivity(), content.getTransferType());
                        content.getFileTransferHandler().sendEmptyMessage(FileTransferFragment.MSG_CANCEL_ALL_TASK);
                        sendMessage(obtainMessage(FileTransferContentFragment.MSG_RELOAD_DATA, null));
                    }
                }.start();
            }
        });
        builder.create().show();
    }

    /**
     * 清除所有传输完成记录
     */
    private void cleanAllFinishTransfer() {
        String typeTip = "";
        if (content.getTransferType() == TransferType.download.getValue()) {
            typeTip = "\u4e0b\u8f7d";
        } else {
            typeTip = "\u4e0a\u4f20";
        }
        ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(getActivity());
        builder.setTitle(R.string.common_tip);
        builder.setMessage(String.format(getActivity().getResources().getString(R.string.transfer_recycle_all_finish_list), typeTip));
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ThreadTaskObject() {
                    @Override
                    public void run() {
                        // Unlike cancel-all, the parent handler is not notified here; only this
                        // list reloads.
                        fileTransferManager.cleanAllFinishTransferTask(getActivity(), content.getTransferType());
                        sendMessage(obtainMessage(FileTransferContentFragment.MSG_RELOAD_DATA, null));
                    }
                }.start();
            }
        });
        builder.create().show();
    }

    /**
     * 传输所有任务
     */
    private void retryAllTransfer() {
        new ThreadTaskObject() {
            @Override
            public void run() {
                // After the manager restarts the tasks, MSG_SET_ALL_RETRY marks every row as
                // retrying and clears the pause flag.
                fileTransferManager.retryAllTransferTask(getActivity(), content.getTransferType());
                sendMessage(obtainMessage(MSG_SET_ALL_RETRY, null));
            }
        }.start();
    }

    /**
     * 传输开始状态
     */
    private void transferStart(Object[] object) {
        // The payload is {task id, transfer type}; events for another transfer type are dropped.
        int startId = (Integer) object[0];
        int startStyle = (Integer) object[1];
        if (startStyle != content.getTransferType()) {
            return;
        }
        // With sorting on, the list is reloaded and re-sorted instead of one row being patched.
        if (isNeedSort) {
            reloadFiletransferData();
            return;
        }
        if (adapter != null) {
            // The row view is null when the task's row is not on screen; the adapter receives it
            // as is.
            View itemView = getTransferItemView(startId);
            adapter.startTransfer(startId, itemView);
        }
    }

    /**
     * 传输进度状态
     */
    private void transfering(Object[] object) {
        int transferingId = (Integer) object[0];
        int transferingStype = (Integer) object[1];
        if (transferingStype != content.getTransferType()) {
            return;
        }
        // Example with processRefreshTime 500: with the last redraw at 1000, an event at 1400
        // gives 400, which is not above 500, so it is dropped. An event at 1600 gives 600, is
        // drawn, and becomes the new mark. The mark is shared by all tasks, so one task's redraw
        // can hold back another's.
        long refreshTimeStamp = System.currentTimeMillis();
        //进度更新控制
        if ((refreshTimeStamp - lastRefreshTimeStamp) > processRefreshTime) {
            lastRefreshTimeStamp = refreshTimeStamp;
            if (adapter != null) {
                View itemView = getTransferItemView(transferingId);
                adapter.transfering(transferingId, itemView);
            }
        }
    }

    /**
     * 传输成功状态
     */
    private void transferSuc(Object[] nFileTransfer) {
        // Success always reloads the whole list from the manager, whatever isNeedSort is.
        int successId = (Integer) nFileTransfer[0];
        int sucIndex = (Integer) nFileTransfer[1];
        if (sucIndex != content.getTransferType()) {
            return;
        }

        reloadFiletransferData();
    }

    /**
     * 传输失败状态
     */
    private void transferFail(Object[] object) {
        // The payload is {task id, transfer type, error code, error text}. All four entries are
        // cast, so a shorter array throws.
        int failId = (Integer) object[0];
        int failStyle = (Integer) object[1];
        int errorCode = (Integer) object[2];
        String errorTip = (String) object[3];
        if (failStyle != content.getTransferType()) {
            return;
        }
        if (isNeedSort) {
            reloadFiletransferData();
            return;
        }
        if (adapter != null) {
            View itemView = getTransferItemView(failId);
            adapter.transferFail(failId, itemView);
        }
    }

    /**
     * 传输暂停状态
     */
    private void transferPause(Object[] object) {
        // Filters by transfer type and handles sorting the same way as start and fail events.
        int pauseId = (Integer) object[0];
        int pauseStyle = (Integer) object[1];
        if (pauseStyle != content.getTransferType()) {
            return;
        }
        if (isNeedSort) {
            reloadFiletransferData();
            return;
        }
        if (adapter != null) {
            View itemView = getTransferItemView(pauseId);
            adapter.transferPause(pauseId, itemView);
        }
    }

    /**
     * 获取传输列表中单条itemView
     *
     * @param itemId 条目id
     * @return 对应条目View，没有对应条目则返回null
     */
    private View getTransferItemView(int itemId) {
        // Only rows currently attached to the ListView are searched, so a task that has scrolled
        // off screen yields null.
        int itemNum = fileTransferListView.getChildCount();
        for (int i = 0; i < itemNum; i++) {
            View viewItem = fileTransferListView.getChildAt(i);
            // Children with a null tag are skipped; a tag of any other type would fail the cast.
            FileTransferAdapter.ViewHolder viewHolder = (FileTransferAdapter.ViewHolder) viewItem.getTag();
            if (viewHolder != null && viewHolder.transferId == itemId) {
                return viewItem;
            }
        }
        return null;
    }

    /**
     * Empties the cache so the next newInstance for any index builds a new fragment; fragments
     * already handed out are left as they are.
     */
    public static void releaseCache() {
        if (instances != null) {
            instances.clear();
        }
    }

    /**
     * Takes effect on the next load and on the next start, fail or pause event.
     */
    public void setNeedSort(boolean isNeedSort) {
        this.isNeedSort = isNeedSort;
    }

    /**
     * In milliseconds; read by transfering on each progress event.
     */
    public void setProcessRefreshTime(long processRefreshTime) {
        this.processRefreshTime = processRefreshTime;
    }

    /**
     * Last status line built by checkTransferStatus. It is left unchanged when the fragment is not
     * added, and that old text, null at first, is still written to the header.
     */
    private String syncMsg = null;

    /**
     * 检查传输任务数量，显示状态
     */
    private void checkTransferStatus() {
        String typeTip = "";
        List<FileTransfer> unfinishRecord, finishRecord;
        unfinishRecord = fileTransferManager.findUnFinishTransfer(content.getTransferType());
        if (content.getTransferType() == TransferType.download.getValue()) {
            typeTip = "\u4e0b\u8f7d";
        } else {
            typeTip = "\u4e0a\u4f20";
        }
        // Any unfinished tasks give the unfinished count; otherwise any finished tasks give the
        // finished count; otherwise the no-record text is used. For example, 3 unfinished and 5
        // finished tasks give the unfinished text with 3.
        if (unfinishRecord == null || unfinishRecord.size() == 0) {
            finishRecord = fileTransferManager.findFinishTransfer(content.getTransferType());
            if (finishRecord == null || finishRecord.size() == 0) {
                // getResources needs an attached fragment, which is why each format step checks
                // isAdded.
                if (isAdded()) {
                    syncMsg = String.format(getResources().getString(R.string.transfer_no_record), typeTip);
                }
            } else {
                if (isAdded()) {
                    syncMsg = String.format(getResources().getString(R.string.transfer_status_finish),
                            typeTip, finishRecord.size());
                }
            }
        } else {
            if (isAdded()) {
                syncMsg = String.format(getResources().getString(R.string.transfer_status_unfinish),
                        typeTip, unfinishRecord.size());
            }
        }
        if (topTextView != null) {
            topTextView.setText(syncMsg);
        }
    }
}
