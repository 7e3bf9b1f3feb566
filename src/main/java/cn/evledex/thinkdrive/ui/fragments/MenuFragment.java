/*
 * Drives the main screen's left-hand menu. It binds seven menu rows, fills the header with the
 * signed-in user's name, account and storage usage, and swaps the main content when a row is
 * tapped. One shared click listener does the selection work. It restores the previously
 * highlighted row using lastRelativeLayout and lastIconNormalRes, highlights the tapped row, and
 * creates that row's fragment only once. It then hands the fragment to the hosting MainActivity.
 * If user info is not loaded yet, a background poller waits for it and posts MSG_REFRESH_UI.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.bottombar.FavoriteBottomBarView;

import com.galdalix.skydrive.R;

/**
 * Description: 主页面左侧功能菜单Fragment</br>
 * 
 * MenuFragment.java
 * 
 */
public class MenuFragment extends BaseFragment {
    /** 我的网盘 */
	private RelativeLayout myDiskLayout = null;
    /** 我的收藏 */
	private RelativeLayout myFavoriteLayout = null;
    /** 文件分享 */
	private RelativeLayout fileShareLayout = null;
    /** 相册备份 */
	private RelativeLayout myPhotoBackupLayout = null;
    /** 文件传输 */
	private RelativeLayout fileTransferLayout = null;
    /** 象传 */
	private RelativeLayout xiangchuanLayout = null;
    /** 系统设置 */
	private RelativeLayout systemSettingLayout = null;
    /** 用户名 */
	private TextView userNameTextView = null;
    /** 个人云已使用空间 */
	private TextView userDiskUsedTextView = null;
    /** 群组云已使用空间 */
	private TextView groupDiskUsedTextView = null;
    /** 登录账号 */
	private TextView loginAccountTextView = null;
    /** 个人磁盘进度 */
	private ProgressBar userDiskBar = null;
    /** 群组磁盘进度  */
	private ProgressBar groupDiskBar = null;

    /** 上次主键 */
	private int lastRelativeLayout = 0;
    /** 上次普通下图片 */
	private int lastIconNormalRes = 0;

    /** 是否切换fragment */
	private boolean isSwitch = false;

	/**
	 * Starts true and is cleared the first time initUserInfo finds no user info; it is never set
	 * back, so at most one polling thread is ever started even if initUserInfo runs again before
	 * the data arrives.
	 */
	private boolean isWaitInitUserInfo = true;
    
    /** 显示菜单的fragment */
	private Fragment myDiskFragment = null;
	/**
	 * Each fragment field starts null and is filled the first time its row is chosen; every later
	 * tap hands the same instance to MainActivity.
	 */
	private Fragment myFavoriteFragment = null;
	private Fragment fileShareFragment = null;
	private Fragment photoBackupFragment = null;
	private Fragment fileTransferFragment = null;
	private Fragment systemSettingFragment = null;
	private Fragment xiangchuanFragment = null;

	/**
	 * Handles every menu row by view id. Both the reset and the highlight steps cast by child
	 * index, so each row must hold its icon at child 0 and a TextView label at child 1.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			// Set before the early return and forwarded to MainActivity.switchContent;
			// stepToShareFragment sets it false instead, which is how the two paths are told
			// apart.
			isSwitch = true;
            // A tap on the row that is already selected does nothing. Because onCreateFindView
            // preselects rl_my_disk, a first tap on My Disk is ignored as well.
            if(lastRelativeLayout == v.getId()){
                return;
            }

			// Undo the previous selection: clear its background, put back the normal icon saved in
			// lastIconNormalRes and return the label to the unselected grey.
			if (lastRelativeLayout != 0) {
				findViewById(lastRelativeLayout).setBackgroundColor(0);
				((RelativeLayout) findViewById(lastRelativeLayout))
						.getChildAt(0).setBackgroundResource(lastIconNormalRes);
                ((TextView)((RelativeLayout)findViewById(lastRelativeLayout)).getChildAt(1)).setTextColor(Color.parseColor("#464646"));
			}

            // Each case saves the normal icon to restore on the next switch, shows the pressed
            // icon, and creates the target fragment only when its field is still null.
            Fragment fragment = null;
			switch (v.getId()) {
			case R.id.rl_my_disk:
				lastIconNormalRes = R.drawable.menu_item_disk;
				myDiskLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_disk_pressed);
                if(myDiskFragment == null){
                    myDiskFragment = new MyDiskFragment();
                }
                fragment = myDiskFragment;
				break;
			case R.id.rl_my_favorite:
				lastIconNormalRes = R.drawable.menu_item_favorite;
				myFavoriteLayout.getChildAt(0)	.setBackgroundResource(R.drawable.menu_item_favorite_pressed);
				//判空处理
                if(myFavoriteFragment == null){
                    // The bottom bar is attached only when the fragment is first created; later
                    // taps reuse the instance that already has it.
                    myFavoriteFragment = new MyFavoriteFragment();
                    ((MyFavoriteFragment) myFavoriteFragment).setBottomBarView((FavoriteBottomBarView) activity.findViewById(R.id.menu_fav_bottom_bar));
                }
                fragment = myFavoriteFragment;
				break;
			case R.id.rl_file_share:
				lastIconNormalRes = R.drawable.menu_item_share;
				fileShareLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_share_pressed);
                if(fileShareFragment == null){
                    fileShareFragment = new FileShareFragment();
                    ((FileShareFragment) fileShareFragment).setBottomBarView((FavoriteBottomBarView) activity.findViewById(R.id.menu_share_bottom_bar));
                }
                fragment = fileShareFragment;
				break;
			case R.id.rl_photo_backup:
				lastIconNormalRes = R.drawable.menu_item_photo_backup;
				myPhotoBackupLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_photo_backup_pressed);
                if(photoBackupFragment == null){
                    photoBackupFragment = new PhotoBackupFragment();
                }
                fragment = photoBackupFragment;
				break;
			case R.id.rl_file_trnasfer:
				lastIconNormalRes = R.drawable.menu_item_filetransfer;
				fileTransferLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_filetransfer_pressed);
                if(fileTransferFragment == null){
                    fileTransferFragment = new FileTransferFragment();
                }
                fragment = fileTransferFragment;
				break;
		    case R.id.rl_xiangchuan:
		        lastIconNormalRes = R.drawable.menu_item_setting;
		        xiangchuanLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_setting_pressed);
		        if(xiangchuanFragment == null){
		            xiangchuanFragment = new XiangchuanFragment();
		        }
		        fragment = xiangchuanFragment;
		        break;
			case R.id.rl_system_setting:
				lastIconNormalRes = R.drawable.menu_item_setting;
				systemSettingLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_setting_pressed);
                if(systemSettingFragment == null){
                    systemSettingFragment = new SystemSettingFragment();
                }
                fragment = systemSettingFragment;
				break;
			// An unknown id leaves fragment null, so the highlight below still moves to the tapped
			// view but no content switch happens.
			default:
				break;
			}
            // The tapped row becomes the remembered selection before it is highlighted, so the
            // next tap resets exactly this row.
            lastRelativeLayout = v.getId();
            findViewById(lastRelativeLayout).setBackgroundResource(R.drawable.menu_item_selected_bg);
            ((TextView)((RelativeLayout)findViewById(lastRelativeLayout)).getChildAt(1)).setTextColor(Color.WHITE);
            if(fragment != null) {
                switchFragment(fragment, isSwitch);
            }
		}
	};
	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		userNameTextView = (TextView) findViewById(R.id.tv_username);
		loginAccountTextView = (TextView) findViewById(R.id.tv_login_account);
		userDiskUsedTextView = (TextView) findViewById(R.id.tv_user_disk_used);
		groupDiskUsedTextView = (TextView) findViewById(R.id.tv_group_disk_used);
		myDiskLayout = (RelativeLayout) findViewById(R.id.rl_my_disk);
		myFavoriteLayout = (RelativeLayout) findViewById(R.id.rl_my_favorite);
		fileShareLayout = (RelativeLayout) findViewById(R.id.rl_file_share);
		myPhotoBackupLayout = (RelativeLayout) findViewById(R.id.rl_photo_backup);
		fileTransferLayout = (RelativeLayout) findViewById(R.id.rl_file_trnasfer);
		xiangchuanLayout = (RelativeLayout) findViewById(R.id.rl_xiangchuan);
		systemSettingLayout = (RelativeLayout) findViewById(R.id.rl_system_setting);
		userDiskBar = (ProgressBar) findViewById(R.id.pb_user_disk_space);
		groupDiskBar = (ProgressBar) findViewById(R.id.pb_group_disk_space);

		// Seed the selection state with My Disk so that the first tap on another row knows which
		// row and icon to reset.
		lastIconNormalRes = R.drawable.menu_item_disk;
		lastRelativeLayout = R.id.rl_my_disk;

		// A missing user or an empty permission string gives 0. Otherwise the string must parse as
		// a long, or Long.parseLong throws NumberFormatException.
		long ftpPermission = GlobleInfo.userInfo != null && !StringUtil.isNullOrEmpty(GlobleInfo.userInfo.getPermission()) ? Long.parseLong(GlobleInfo.userInfo.getPermission()) : 0;

        //私有文件管理开放权限
        PermissionUtil.havePermission(ftpPermission, 65536L);
	}
	
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// All rows share one listener; views must already be bound by onCreateFindView, or these
		// calls hit null fields.
		myDiskLayout.setOnClickListener(onClickListener);
		myFavoriteLayout.setOnClickListener(onClickListener);
		fileShareLayout.setOnClickListener(onClickListener);
		myPhotoBackupLayout.setOnClickListener(onClickListener);
		fileTransferLayout.setOnClickListener(onClickListener);
		xiangchuanLayout.setOnClickListener(onClickListener);
		systemSettingLayout.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreateTaskLoadData(){
		
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// Fills the header now, or starts waiting for user info if it is not loaded yet.
		initUserInfo();
	}

	@Override
	protected void onCreateTaskAddView(){
		
	}

	@Override
	protected void refreshUI(Object obj) {
		// Re-runs initUserInfo with whatever user info is present at this moment.
		initUserInfo();	
	}
	
	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		// Each storage label shows formatted used and quota sizes joined by a slash, inside the
		// localized format string.
		if (GlobleInfo.userInfo != null) {		
			userNameTextView.setText(GlobleInfo.userInfo.getTrueName());
			loginAccountTextView.setText(GlobleInfo.userInfo.getLoginAccount());
			userDiskUsedTextView.setText(String.format(activity.getString(R.string.menu_user_disk_used),  FileUtil.formatFileSize(GlobleInfo.userInfo.getUsedPrivateStorage())+ "/"+FileUtil.formatFileSize(GlobleInfo.userInfo.getPrivateStorageQuota())));
			groupDiskUsedTextView.setText(String.format(activity.getString(R.string.menu_group_disk_used),  FileUtil.formatFileSize(GlobleInfo.userInfo.getUsedGroupStorage()) + "/"+ FileUtil.formatFileSize(GlobleInfo.userInfo.getGroupStorageQuota())));
			// A zero quota would divide by zero, so the bar is set to 0 instead.
			if (GlobleInfo.userInfo.getPrivateStorageQuota() == 0) {
				userDiskBar.setProgress(0);
			} else {
				// Percentage of the quota in use. For example, 250 used of 1000 gives 250*100/1000
				// = 25. Integer division truncates, so 999 of 1000 shows 99.
				userDiskBar.setProgress((int) (GlobleInfo.userInfo.getUsedPrivateStorage() * 100 / GlobleInfo.userInfo.getPrivateStorageQuota()) );//扩大100倍，让进度条看起来更明显
			}
			
			if (GlobleInfo.userInfo.getGroupStorageQuota() == 0) {
				groupDiskBar.setProgress(0);
			} else {
				groupDiskBar.setProgress((int) (GlobleInfo.userInfo.getUsedGroupStorage() * 100 / GlobleInfo.userInfo.getGroupStorageQuota()));
			}
		} else {
			// Only the first call without user info starts a poller; later calls in the same state
			// do nothing.
			if(isWaitInitUserInfo) {
				isWaitInitUserInfo = false;
				new ThreadTaskObject() {
					
					@Override
					public void run() {
						// Polls every 500 ms until GlobleInfo.userInfo is set elsewhere, then
						// posts MSG_REFRESH_UI. Interrupts are swallowed, so the loop ends only
						// once the data exists.
						while(GlobleInfo.userInfo == null) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
						}
						
						sendMessage(obtainMessage(MSG_REFRESH_UI, null));
					}
				}.start();
			}
		}
	}
	
	/**
	 * 显示指定菜单的界面
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment , boolean isSwitch) {
		// With no attached activity there is nothing to switch, and a host other than MainActivity
		// is ignored.
		if (activity == null) {
			return;
		}
		if (activity instanceof MainActivity) {
			((MainActivity) activity).switchContent(fragment,isSwitch);
		}
	}
	
	/**
	 * 跳到文件分享页
	 */
	public void stepToShareFragment(){
	    // Moves to File Share from code rather than a tap. It repeats the listener's share case
	    // but passes isSwitch false and skips the same-row early return.
	    isSwitch = false;
	    Fragment fragment = null;
	    if (lastRelativeLayout != 0) {
	        findViewById(lastRelativeLayout).setBackgroundColor(0);
	        ((RelativeLayout) findViewById(lastRelativeLayout))
	        .getChildAt(0).setBackgroundResource(lastIconNormalRes);
	        ((TextView)((RelativeLayout)findViewById(lastRelativeLayout)).getChildAt(1)).setTextColor(Color.parseColor("#464646"));
	    }
	    lastIconNormalRes = R.drawable.menu_item_share;
	    fileShareLayout.getChildAt(0).setBackgroundResource(R.drawable.menu_item_share_pressed);
	    if(fileShareFragment == null){
	        fileShareFragment = new FileShareFragment();
	        ((FileShareFragment) fileShareFragment).setBottomBarView((FavoriteBottomBarView) activity.findViewById(R.id.menu_share_bottom_bar));
	    }
	    fragment = fileShareFragment;
	    // Remember the share row so that the next menu tap resets it.
	    lastRelativeLayout = fileShareLayout.getId();
	    findViewById(lastRelativeLayout).setBackgroundResource(R.drawable.menu_item_selected_bg);
	    ((TextView)((RelativeLayout)findViewById(lastRelativeLayout)).getChildAt(1)).setTextColor(Color.WHITE);
	    if(fragment !=null) {
	        switchFragment(fragment, isSwitch);
	    }
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.menu_layout;
	}
}
