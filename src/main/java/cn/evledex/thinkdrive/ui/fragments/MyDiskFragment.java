/*
 * Hosts the bottom tab bar of the main disk screen and swaps child fragments in the disk_content
 * container: the file tab shows one of three disk fragments, and the other tabs show transfer,
 * common and settings fragments that are created on first use. A single shared bottom bar forwards
 * its button clicks to the current disk fragment. The screen also tracks sync batches. A broadcast
 * announces a batch of transfer ids, and the upload listener and a database check sort those ids
 * into success and fail lists. Once every id is settled, the counters reset and the current
 * fragment is told to refresh. Receiver and listener are registered in onCreateInitData and
 * released in onDestroy.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;
import cn.evledex.thinkdrive.ui.widgets.bottombar.BottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.IBottomBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.bottombar.OfflineBottomBarView;
import cn.evledex.thinkdrive.ui.widgets.bottombar.ShareToMeBottomBarView;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class MyDiskFragment extends BaseFragment
{
    private final static int MSG_UPDATE_STATUS = 1;
    private final static int MSG_REFRESH_STATUS = 2;
    private final static int MSG_HIDDEN_DELAY = 3;

    // 四个主Tab按钮组
    private RadioGroup myDiskRadioGroup = null;

    private RadioButton[] radioButtons = null;

    private FragmentManager fragmentManager = null;

    private BaseFragment currentFragment = null;

    private BottomBarView bottomBarView = null;

    private OfflineBottomBarView offlineBottomBarView = null;// 线下文件相关

    private FavoriteBottomBarView favBottomBarView = null;

    private ShareToMeBottomBarView shareBottomBarView = null;

    /**
     * Transfer ids of the current sync batch that finished uploading; duplicates are refused so
     * the completion count cannot overshoot.
     */
    private List<Integer> syncSuccIds = new ArrayList<Integer>();

    /**
     * Ids of the current sync batch that failed or were paused; pauses count as failures here, so
     * a batch can finish without every file uploaded.
     */
    private List<Integer> syncFailIds = new ArrayList<Integer>();

    /**
     * Every id announced by sync broadcasts; upload callbacks for ids not in this list are
     * ignored.
     */
    private List<Integer> syncContain = new ArrayList<Integer>();

    /**
     * Number of ids announced in the running batch; zero means no sync is in progress, which is
     * also the condition for the refresh in handleMessage.
     */
    private int synTotalNum = 0;

    private String syncMsg = "正在同步...";

    /**
     * Fragment currently shown in the container; the next switch hides it. This differs from
     * currentFragment, which only changes on disk switches and so stays the last disk fragment
     * while another tab is open.
     */
    private BaseFragment mContent = null;

    private ImageView mask = null;

    /**
     * Index into diskFragments (0 user, 1 group, 2 enterprise, by insertion order), used when the
     * file tab is re-selected.
     */
    private int diskType = 0;

    // Fragments集合
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

    /**
     * Disk fragments in fixed order; switchDisk and the file tab index into this list, so the
     * order of the adds in onCreateFindView defines the meaning of diskType.
     */
    private List<BaseDiskFragment> diskFragments = new ArrayList<BaseDiskFragment>();

    // 按钮id
    private int[] radioButtonIds = new int[] { R.id.bottom_tabbar_file,
            R.id.bottom_tabbar_transfer, R.id.bottom_tabbar_common,
            R.id.bottom_tabbar_setting };

    private int[] radioButtonImageIds = new int[] {
            R.drawable.bottom_tabbar_file, R.drawable.bottom_tabbar_transfer,
            R.drawable.bottom_tabbar_common, R.drawable.bottom_tabbar_setting };

    // 按钮文字
    private String[] radioButtonTexts = null;

    // 传输列表Fragment
    protected BaseFragment fileTransferFragment = null;

    // 公共模块Fragment
    protected BaseFragment commonFragment = null;

    // 设置Fragment
    protected BaseFragment systemSettingFragment = null;

    private RadioButton commonRadioBtn = null;

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.my_disk_layout;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {

        myDiskRadioGroup = (RadioGroup) findViewById(R.id.rg_mydisk_tab);
        commonRadioBtn = (RadioButton) findViewById(R.id.bottom_tabbar_common);
        bottomBarView = (BottomBarView) findViewById(R.id.menu_bottom);
        offlineBottomBarView = (OfflineBottomBarView) findViewById(R.id.offline_bottom_bar);
        favBottomBarView = (FavoriteBottomBarView) findViewById(R.id.fav_bottom_bar);
        shareBottomBarView = (ShareToMeBottomBarView) findViewById(R.id.share_bottom_bar);
        mask = (ImageView) findViewById(R.id.mask);

        fragments.add(new FileTransferFragment());
        fragments.add(CommonFragment.newInstance());
        fragments.add(new SystemSettingFragment());

        // Order matters: index 0 becomes the default content in ensureTabBarUI.
        diskFragments.add(new UserDiskFragment());
        diskFragments.add(new GroupDiskFragment());
        diskFragments.add(new EnterpriseDiskFragment());
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        myDiskRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // The child manager must be set before ensureTabBarUI, which begins a transaction with it.
        fragmentManager = this.getChildFragmentManager();
        ensureTabBarUI();
        registerTransferListener();
        registerReceiver();
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void hiddenSyncInfo() {

    }

    @Override
    protected void showSyncInfo(String szSyncInfo) {

    }

    @Override
    public void showFragment() {
        if (currentFragment != null) {
            currentFragment.showFragment();
        }
    }

    @Override
    protected void refreshUI(Object obj) {

    }

    /**
     * Maps a checked tab to its fragment and lazily creates the transfer, common and settings
     * fragments on first selection, so their state survives later tab switches.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int index) {
            switch (index) {
            case R.id.bottom_tabbar_file:
                // Returns to whichever disk was last chosen through switchDisk rather than always
                // the user disk.
                switchFragment(diskFragments.get(diskType));
                break;
            case R.id.bottom_tabbar_common:
                if (commonFragment == null) {
                    commonFragment = CommonFragment.newInstance();
                    ((CommonFragment) commonFragment).setBottomBarView(
                            offlineBottomBarView, favBottomBarView,
                            shareBottomBarView);
                }
                switchFragment(commonFragment);
                mContent = commonFragment;
                break;
            case R.id.bottom_tabbar_transfer:
                if (fileTransferFragment == null) {
                    fileTransferFragment = new FileTransferFragment();
                }
                switchFragment(fileTransferFragment);
                mContent = fileTransferFragment;
                break;
            case R.id.bottom_tabbar_setting:
                if (systemSettingFragment == null) {
                    systemSettingFragment = new SystemSettingFragment();
                }
                switchFragment(systemSettingFragment);
                mContent = systemSettingFragment;
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the visible fragment, which decides whether it consumed the key; the
        // base handling runs only before any content exists.
        if (mContent != null) {
            return mContent.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Undoes the two registrations from onCreateInitData; unregistering a receiver that was
        // never registered would throw.
        unRegisterReceiver();
        unRegisterTransferListener();
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        // Sync progress changed: updateSyncStatus decides whether the batch is complete and then
        // posts MSG_REFRESH_STATUS.
        case MSG_UPDATE_STATUS:
            updateSyncStatus();
            break;
        case MSG_REFRESH_STATUS:
            // Refreshes only after the batch counters were reset. For example, with 3 announced
            // ids and only 2 settled, synTotalNum stays 3 and nothing refreshes.
            if (synTotalNum == 0 && currentFragment != null) {
                currentFragment.onRefreshing();
            }
            break;
        default:
            break;
        }
    }

    /** 初始化Tab RadioUIButton **/
    private void ensureTabBarUI() {
        // Labels come from a resource array indexed in step with radioButtonIds.
        radioButtonTexts = activity.getResources().getStringArray(
                R.array.diskRadioGroup);
        radioButtons = new RadioButton[radioButtonIds.length];
        for (int i = 0; i < radioButtonIds.length; i++) {
            radioButtons[i] = (RadioButton) myDiskRadioGroup
                    .findViewById(radioButtonIds[i]);
            if (radioButtonImageIds != null) {
                radioButtons[i].setText(radioButtonTexts[i]);
            }
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 默认是用户文件
        BaseDiskFragment fragment = diskFragments.get(0);
        // Adds the user disk as the initial content; later switches hide it instead of removing
        // it, so its state is kept.
        ft.add(R.id.disk_content, fragment);
        mContent = fragment;

        // 所有Fragment绑定的是同一个BottomBarView
        for (BaseDiskFragment diskFragment : diskFragments) {
            diskFragment.setBottomBarView(bottomBarView);
            bottomBarView.setBottomBarOnClickListener(bottomBarOnClickListener);
        }

        // Set together with mContent so the first refresh and bottom-bar clicks target the user
        // disk.
        currentFragment = diskFragments.get(0);
        ft.commit();
    }

    public BottomBarView getBottomBarView() {
        return bottomBarView;
    }

    private void updateSyncStatus() {
        // Skips work when no batch is running and the fragment is detached, since the refresh
        // would reach a detached UI.
        if (synTotalNum == 0 && !isAdded())
            return;

        // Completion check. For example, a batch of 3 with 2 successes and 1 failure gives 3 >= 3,
        // so all lists clear and synTotalNum returns to 0, which lets the following refresh
        // message act.
        if (syncSuccIds.size() + syncFailIds.size() >= synTotalNum) {
            // 所有同步已经完成
            synTotalNum = 0;
            syncFailIds.clear();
            syncSuccIds.clear();
            syncContain.clear();
        }
        sendMessage(obtainMessage(MSG_REFRESH_STATUS, null));
    }

    /**
     * Dedupes because the database check in checkTransferStatus and a later upload callback can
     * both report the same id; counting it twice would end a batch early.
     */
    private void addSynSucTransferId(int transferId) {
        synchronized (syncSuccIds) {
            if (syncSuccIds != null && !syncSuccIds.contains(transferId))
                syncSuccIds.add(transferId);
        }
    }

    private void addSynFailTransferId(int transferId) {
        synchronized (syncFailIds) {
            if (syncFailIds != null && !syncFailIds.contains(transferId))
                syncFailIds.add(transferId);
        }
    }

    /** 注册接收同步信息广播 **/
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Must match the action string tested in onReceive.
        filter.addAction("com.thinkdrive.Synchronous");
        activity.registerReceiver(broadcastReceiver, filter);
    }

    private void unRegisterReceiver() {
        activity.unregisterReceiver(broadcastReceiver);
    }

    private void registerTransferListener() {
        FileTransferFactory.getFileTransferManager().addUploadListener(
                uploadListener);
    }

    private void unRegisterTransferListener() {
        FileTransferFactory.getFileTransferManager().removeUploadListener(
                uploadListener);
    }

    /**
     * Upload events from the transfer manager; only ids belonging to an announced sync batch are
     * counted, and each counted event triggers a status update.
     */
    private IUploadListener uploadListener = new IUploadListener() {

        @Override
        public void onUploadSuccess(int transferId) {
            if (!syncContain.contains(transferId))
                return;
            addSynSucTransferId(transferId);
            sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
        }

        @Override
        public void onUploadPause(int transferId) {
            // A pause is treated as a failure so the batch can still reach completion.
            if (!syncContain.contains(transferId))
                return;
            addSynFailTransferId(transferId);
            sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
        }

        @Override
        public void onUploadFail(int transferId, int errorNum, String errorMsg) {
            if (!syncContain.contains(transferId))
                return;
            addSynFailTransferId(transferId);
            sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
        }

        @Override
        public void onUploading(int transferId, long currentNum, long total) {

        }

        @Override
        public void onStartUpload(int transferId) {

        }
    };

    /***
     * 同步会出现的广播
     **/
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads flag (default 0) and the id list; only flag 1 starts or extends a batch.
            if (intent.getAction().equals("com.thinkdrive.Synchronous")) {
                int flag = intent.getIntExtra("flag", 0);
                List<Integer> transferIdList = intent
                        .getIntegerArrayListExtra("transferIdList");
                if (flag == 1) {
                    if (transferIdList != null) {
                        // Batches accumulate: a second broadcast of 2 ids while 3 are pending
                        // makes synTotalNum 5.
                        synTotalNum = synTotalNum + transferIdList.size();
                        syncContain.addAll(transferIdList);
                        // Ids already finished before the broadcast arrived would never fire an
                        // upload callback, so their stored status is read now.
                        checkTransferStatus(transferIdList);
                    }
                }

                // A broadcast without flag 1 still posts an update while a batch is running, but
                // does nothing otherwise.
                if (synTotalNum == 0) {
                    return;
                }
                sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
            }
        }
    };

    /** 先检测数据库的所有传输任务，对上传成功或失败的需要增加到对应的列表中 **/
    private void checkTransferStatus(List<Integer> transferIdList) {
        // Looks up each id's stored status; ids missing from the database or still in progress
        // stay unsettled until an upload callback arrives.
        IFileTransferManager fileTransferManager = FileTransferFactory
                .getFileTransferManager();
        for (Integer transferId : transferIdList) {
            FileTransfer transfer = fileTransferManager
                    .findTransferInfoById(transferId);
            if (transfer != null) {
                if (transfer.getTransferStatus() == TransferStatus.success
                        .getValue()) {
                    addSynSucTransferId(transferId);
                } else if (transfer.getTransferStatus() == TransferStatus.fail
                        .getValue()) {
                    addSynFailTransferId(transferId);
                }
            }
            // Posts one update per id, so a batch already fully finished in the database completes
            // inside this loop.
            sendMessage(obtainMessage(MSG_UPDATE_STATUS, null));
        }
    }

    /** 切换内容fragment **/
    private void switchFragment(BaseFragment fragment) {
        // Selecting the visible fragment again is a no-op, so showFragment and refreshData do not
        // fire twice.
        if (mContent != fragment) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The first display of a fragment adds it to the container; later displays only show
            // it, keeping its view and state.
            if (!fragment.isAdded()) {
                transaction.hide(mContent).add(R.id.disk_content, fragment)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
            }

            if (fragment instanceof BaseFragment) {
                fragment.showFragment();
                // Notifies the outgoing fragment after the new one is told it is visible.
                mContent.hiddenFragment();
            }
            if (fragment != null && fragment instanceof CommonFragment)
                ((CommonFragment) fragment).refreshData();
            // currentFragment is left unchanged here, so bottom-bar actions keep targeting the
            // last disk fragment.
            mContent = fragment;
        }
    }

    /** 打开公共空间的共享 **/
    public void switchShareFragment() {
        if (commonFragment == null) {
            // The true argument is passed only when this path creates the common fragment; tab
            // selection uses the no-argument factory.
            commonFragment = CommonFragment.newInstance(true);
            ((CommonFragment) commonFragment).setBottomBarView(
                    offlineBottomBarView, favBottomBarView, shareBottomBarView);
        }
        // Checking the radio button can fire the group listener, which switches to the common
        // fragment before set2Share runs; the following switchFragment then does nothing because
        // mContent already matches.
        if (commonRadioBtn != null)
            commonRadioBtn.setChecked(true);
        ((CommonFragment) commonFragment).set2Share();
        switchFragment(commonFragment);
        mContent = commonFragment;
    }

    /** 切换disk **/
    public void switchDisk(int type) {
        // diskType is stored even when this disk is already visible, so the file tab returns to it
        // later.
        this.diskType = type;
        // type must be 0 to 2; other values make get throw.
        BaseDiskFragment diskFragment = diskFragments.get(type);
        if (mContent != diskFragment) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!diskFragment.isAdded()) {
                // The add path tolerates state loss, while the show path uses a plain commit.
                transaction.hide(mContent).add(R.id.disk_content, diskFragment)
                        .commitAllowingStateLoss();
                // 隐藏当前的diskFragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(diskFragment).commit();
                // 隐藏当前的diskFragment，显示下一个
            }

            if (diskFragment instanceof BaseFragment) {
                diskFragment.showFragment();
                mContent.hiddenFragment();
            }
            mContent = diskFragment;
            // The only place besides ensureTabBarUI that moves currentFragment, which targets
            // bottom-bar actions and the post-sync refresh.
            currentFragment = diskFragment;
        }
    }

    public void showHideMaskView(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden mask takes no layout space.
        if (isShow)
            mask.setVisibility(View.VISIBLE);
        else
            mask.setVisibility(View.GONE);
    }

    // 网络切换的提示框
    private void netWorkSwitch() {
        // Shown when downloading over a non-wifi network while the wifi-only setting is on; both
        // buttons continue the download for the current disk fragment.
        NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(activity);
        builder.setMessage(R.string.netWorkTips);
        builder.setTitle(R.string.common_tip);
        builder.setPositiveButton(R.string.onlyThisTimes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentFragment instanceof BaseDiskFragment) {
                            ((BaseDiskFragment) currentFragment)
                                    .downloadFiles();
                        }
                    }
                });

        // Unlike the positive button, this one turns off the wifi-only setting, so later downloads
        // skip the dialog.
        builder.setNegativeButton(R.string.confirmAllNetWork,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消仅在wifi下传输的限制
                        ConfigUtil.getInstance().setUploadInWifiFlag(false);
                        if (currentFragment instanceof BaseDiskFragment) {
                            ((BaseDiskFragment) currentFragment)
                                    .downloadFiles();
                        }
                    }
                });

        // The corner icon's listener has an empty body.
        builder.setRightCornerIcon(R.string.deleteSwitch,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * Forwards shared bottom-bar clicks to the current disk fragment; every action is ignored when
     * currentFragment is not a disk fragment.
     */
    private IBottomBarOnClickListener bottomBarOnClickListener = new IBottomBarOnClickListener() {

        @Override
        public void onFavoriteBtnClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                ((BaseDiskFragment) currentFragment).favoriteBtnClick();
            }
        }

        @Override
        public void onDeleteClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                ((BaseDiskFragment) currentFragment).deleteClick();
            }
        }

        @Override
        public void onShareBtnClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                ((BaseDiskFragment) currentFragment).shareClick();
            }
        }

        @Override
        public void onDownloadClick() {
            // Asks first only when wifi-only is set, a network is up and it is not wifi; with no
            // network at all, the download call goes ahead.
            if (ConfigUtil.getInstance().getUploadInWifiFlag()
                    && NetworkCheckUtil.isNetworkAvailable(activity)
                    && !NetworkCheckUtil.checkWifiNetwork(activity)) {
                netWorkSwitch();
                return;
            }

            if (currentFragment instanceof BaseDiskFragment) {
                ((BaseDiskFragment) currentFragment).downloadFiles();
            }
        }

        @Override
        public void onMoreClick(View parent) {
            // The anchor view is passed on so the popup can position itself against it.
            if (currentFragment instanceof BaseDiskFragment) {
                ((BaseDiskFragment) currentFragment)
                        .showBottomPopupWindow(parent);
            }
        }

        @Override
        public void onShareInBtnClick() {
            if (currentFragment instanceof BaseDiskFragment) {
                ((BaseDiskFragment) currentFragment).shareInClick();
            }
        }
    };
}
