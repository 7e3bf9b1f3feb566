/*
 * Lets the user pick photos from a list passed in the launching intent, choose a destination
 * folder, and upload the selected images in the background. Selection is kept in two places: each
 * Photo's select flag and filePathSelectedList, which holds the URLs of the selected photos. The
 * select-all title button, the per-cell check mark and the result from the full-screen pager each
 * update both, then refresh the title count and the upload text color. The path row opens
 * FileMoveActivity, and its result replaces remotePath and recivedFileId, which upload later uses
 * to resolve the target. Pressing upload may first show a Wi-Fi warning dialog, then starts
 * UploadThread, sets result 1 and finishes; the thread uploads the originals or compressed PNG
 * copies and broadcasts the collected transfer ids.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.utils.BitmapUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.NetWorkTipsDialog;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.LocaleImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类说明：原图缩略图选择页面
 *
 */
public class GridImageViewActivity extends BaseActivity{
	
	
	/**
	 * Request code for the destination-folder picker; onActivityResult only accepts it together
	 * with response 4. The photo pager uses request code 2 instead.
	 */
	public static final int requestCode = 1;
	private TitleBarView titleBarView;
	/**
	 * Id returned by the most recent upload call; -1 means no transfer was started. upload resets
	 * it per file so a failed lookup does not add the previous file's id again.
	 */
	private int transferId = -1;
	/**
	 * Replaced in onCreateInitData by the intent's "data" list; the adapter, the select-all
	 * handler and the pager all read this same list.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	/**
	 * Local paths (Photo urls) of the selected photos, in the order they were chosen; its size
	 * drives the title count and UploadThread iterates it.
	 */
	private List<String> filePathSelectedList = new ArrayList<String>();
	/**
	 * Ids of transfers started during this upload run, sent in the broadcast from checkToRefresh.
	 */
	private List<Integer> transferIdList = new ArrayList<Integer>();
	private LinearLayout pathLayout;
	private TextView pathtext;
	private GridView imageGridView;
	private ImageGridAdapter imageGridAdapter;
	private IGroupDiskManager groupDiskManager;
	private IRemoteFileManager remoteFileManager;
	/**
	 * fileId returned by the folder picker; null until the picker returns. upload uses it as the
	 * target id when no RemoteFile matches remotePath.
	 */
	private String recivedFileId;
	/**
	 * Destination display path, first from the intent's "path" extra and then from the picker;
	 * compared against localized root names from string resources.
	 */
	private String remotePath = null;
	private TextView uploadbtntext;
	private LinearLayout uploadButton;
	private ImageView normalImage;
	private ImageView originalImage;
	private LinearLayout image;
	/**
	 * Toggled only by the right title button; per-cell taps and pager results leave it unchanged.
	 */
	private boolean isSelectAll = false;
	
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		
		@Override
		public void onRightClick(View v) {
			// Cleared first so select-all rebuilds the list without duplicates and deselect-all
			// leaves it empty.
			filePathSelectedList.clear();
			if (!isSelectAll) {
				for (Photo photo : photos) {
					photo.setSelect(true);
					filePathSelectedList.add(photo.getUrl());
				}
				titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
				// The darker color marks the upload text when something is selected; the lighter
				// one below is used when nothing is.
				uploadbtntext.setTextColor(Color.parseColor("#282828"));
				isSelectAll = true;
			} else {
				for (Photo photo : photos) {
					photo.setSelect(false);
				}
				titleBarView.setTitle("选择照片");
				uploadbtntext.setTextColor(Color.parseColor("#929292"));
				isSelectAll = false;
			}
			imageGridAdapter.notifyDataSetChanged();
		}

		@Override
		public void onMiddleClick(View v) {

		}

		@Override
		public void onMessageClick(View v) {

		}

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {
			// Leaves without calling setResult, so the caller gets the default result.
			finish();
		}
	};
	

	@Override
	protected int getContentViewLayoutResId() {		
		return R.layout.image_grid_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		pathtext = (TextView)findViewById(R.id.pathtext);
		uploadbtntext = (TextView)findViewById(R.id.uploadbtntext);
		pathLayout = (LinearLayout)findViewById(R.id.pathlayout);
		imageGridView = (GridView)findViewById(R.id.imagegridview);
		normalImage = (ImageView)findViewById(R.id.normalImage);
		originalImage = (ImageView)findViewById(R.id.originalImage);
		image = (LinearLayout)findViewById(R.id.image);
		uploadButton = (LinearLayout)findViewById(R.id.uploadbutton);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// Both views share one listener, which switches on the view id.
		pathLayout.setOnClickListener(buttonOnClickListener);
		uploadButton.setOnClickListener(buttonOnClickListener);
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the pager at the tapped cell's index in photos.
				startBigImageScan(filePathSelectedList, position);
			}
		});
	}

	private void startBigImageScan(List<String> list, int position) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), LocaleImageViewPagerActivity.class);
		// The cast needs photos to be an ArrayList at runtime. The pager's edited list comes back
		// with response 1 on request 2.
		intent.putExtra("photos", (ArrayList<Photo>)photos);
		intent.putExtra("position", position);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		this.image.setVisibility(View.GONE);
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		Intent intent = getIntent(); 
		// Requires the "path" extra; getExtras returns null if the intent has no extras at all.
		remotePath = intent.getExtras().getString("path");
		this.pathtext.setText(File.separatorChar + remotePath);
		// Replaces the initial empty list; if the extra is absent photos becomes null, and
		// getCount then reports 0.
		this.photos = (List<Photo>) intent.getSerializableExtra("data");
		titleBarView.change2Model(TitleBarView.MODEL_BACK_EDIT);
		titleBarView.setTitle("选择照片");
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		imageGridAdapter = new ImageGridAdapter();
		imageGridView.setAdapter(imageGridAdapter);
	}

	
	/**
	 * Writes the bitmap as THUMB_DIR/filename.png and returns that path. A file with the same name
	 * is overwritten because FileOutputStream truncates it, so callers must pick unique names.
	 */
	public String saveBitmap(String filename, Bitmap bitmap) throws IOException {
		File file = new File(BaseConfig.THUMB_DIR + File.separatorChar + filename + ".png");
		File dir = new File(BaseConfig.THUMB_DIR);
		// The directory must exist before createNewFile, which throws IOException when the parent
		// folder is missing.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file.createNewFile();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	
		try {
			if (out != null) {
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return file.getPath();
	}
	
	
	/**
	 * The bare group-disk and enterprise-disk roots are rejected because the upload needs a
	 * specific group; otherwise at least one photo must be selected.
	 */
	private void executeUpload() {
		if (remotePath.equals(getString(R.string.common_groupdisk))) {
			MessageBarUtil.showAppMsg("请选择群组盘的一个群组", TipType.warn.getValue(), GridImageViewActivity.this);
		} else if (remotePath.equals(getString(R.string.common_enterprisedisk))) {
			MessageBarUtil.showAppMsg("请选择企业盘的一个群组", TipType.warn.getValue(), GridImageViewActivity.this);
		} else {
			if (filePathSelectedList.size() == 0) {
				MessageBarUtil.showAppMsg("请至少选择一个图片", TipType.warn.getValue(), GridImageViewActivity.this);
			} else {
				// Priority 0 and an empty tag; the activity sets result 1 and finishes right after
				// starting the thread, so the thread works from the fields as they stand now.
				new UploadThread(0, "").start();
				setResult(1);
				finish();
			}
		}
	}
	
	private View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int resId = v.getId();
			switch (resId) {
			case R.id.pathlayout:
				// Passes the picker the current destination as diskType and groupId, resolved
				// differently for group, user-disk and other paths.
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), FileMoveActivity.class);
				intent.putExtra("MoveOrUpload", "upload");
				intent.putExtra("remotePath", remotePath);
				// Used only to split remotePath into parent and name for the local lookups.
				File file = new File(remotePath);
				if (remotePath.startsWith(getString(R.string.common_enterprisedisk)) || remotePath.startsWith(getString(R.string.common_groupdisk))) {
					// Below group level the folder is looked up as a RemoteFile; at group level
					// its GroupInfo supplies the ids.
					if (!LocalePathUtil.isNowGroup(remotePath) && !LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
						RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file.getParent(), file.getName());
						if (remoteFile != null) {
							intent.putExtra("diskType", remoteFile.getDiskType());
							intent.putExtra("groupId", remoteFile.getGroupId());
						}
					} else {
						GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
						if (groupInfo != null) {
							intent.putExtra("diskType", groupInfo.getDiskType());
							intent.putExtra("groupId", groupInfo.getGroupId());
						}
					}
				} else if (remotePath.equals(getString(R.string.common_userdisk))) {
					intent.putExtra("diskType", DiskType.userDisk.getValue());
					// For the user-disk root, the groupId extra carries the root parent file id.
					intent.putExtra("groupId", UserDiskFactory.getUserDiskManager().getRootParentFileId());
				} else {
					RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file.getParent(), file.getName());
					if (remoteFile != null) {
						intent.putExtra("diskType", remoteFile.getDiskType());
						// For other folders, the folder's fileId goes into the groupId extra.
						intent.putExtra("groupId", remoteFile.getFileId());
					} else {
						// When the folder is unknown locally, only the user disk type is passed
						// and no groupId.
						intent.putExtra("diskType", DiskType.userDisk.getValue());
					}
				}
				startActivityForResult(intent, requestCode);
				break;
			case R.id.uploadbutton:
				// The dialog appears only when Wi-Fi-only upload is configured, a network is
				// available and it is not Wi-Fi; offline or on Wi-Fi, the upload starts directly.
				if (ConfigUtil.getInstance().getUploadInWifiFlag()
						&& NetworkCheckUtil.isNetworkAvailable(GridImageViewActivity.this)
						&& !NetworkCheckUtil.checkWifiNetwork(GridImageViewActivity.this)) {
					netWorkSwitch();
				} else {
					executeUpload();
				}
				break;

			}
		}
	};

	/**
	 * Positive button uploads this once; negative button turns off the Wi-Fi-only setting for good
	 * and then uploads; the corner icon does nothing besides what the dialog itself does.
	 */
	private void netWorkSwitch() {
		NetWorkTipsDialog.Builder builder = new NetWorkTipsDialog.Builder(GridImageViewActivity.this);
		builder.setMessage(R.string.netWorkTips);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.onlyThisTimes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				executeUpload();
			}
		});
		builder.setNegativeButton(R.string.confirmAllNetWork, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ConfigUtil.getInstance().setUploadInWifiFlag(false);
				executeUpload();
			}
		});
		builder.setRightCornerIcon(R.string.deleteSwitch, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		NetWorkTipsDialog netWorkTipsDialog = builder.create();
		netWorkTipsDialog.show();
	}

	@Override
	protected void refreshUI(Object object) {

	}

	protected void onActivityResult(int request, int response, Intent data) {
		// Response 4 with requestCode comes from the folder picker; response 1 with request 2
		// comes from the pager. Both read extras from data, so it must be non-null in those cases.
		if (response == 4 && request == requestCode) {
			remotePath = data.getExtras().getString("remotePath");
			recivedFileId = data.getExtras().getString("fileId");
			this.pathtext.setText(File.separatorChar + remotePath);
		} else if (response == 1 && request == 2) {
			// The selection is rebuilt from the returned flags; for example, five returned photos
			// with two selected give the title "已选(2)" and the darker color.
			photos.clear();
			filePathSelectedList.clear();
			photos.addAll((List<Photo>)data.getSerializableExtra("photos"));
			for (Photo photo : photos) {
				if (photo.isSelect()) {
					filePathSelectedList.add(photo.getUrl());
				}
			}
			if (filePathSelectedList.size() == 0) {
				titleBarView.setTitle("选择照片");
				uploadbtntext.setTextColor(Color.parseColor("#929292"));
			} else {
				titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
				uploadbtntext.setTextColor(Color.parseColor("#282828"));	
			}
			imageGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds UploadParams for one local file according to the destination: user-disk root, a
	 * user-disk folder (found locally or not), a group or enterprise group root, or a folder
	 * inside a group. Records the transfer id when one is returned.
	 */
	private void upload(String path) {
		transferId = -1;
		File localFile = new File(path);
		File file = new File(remotePath);
		// Read from the launching intent on every call; only the user-disk root branch uses it.
		String parentId = getIntent().getStringExtra("parentId");
		IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
		if (!remotePath.startsWith(getString(R.string.common_enterprisedisk))
				&& !remotePath.startsWith(getString(R.string.common_groupdisk))) {
			if (remotePath.equals(getString(R.string.common_userdisk))) {
				UploadParams uploadParams = FileTransferUtil.getUploadParams(null, parentId, null, localFile.getParent(),
						remotePath, localFile.getName(), null, DiskType.userDisk.getValue(),
						TransferFileType.normal.getValue());
				transferId = fileTransferManager.upload(getApplication(), uploadParams);
			} else {
				RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager()
						.findLocalFileByPathAndName(file.getParent(), file.getName());
				// Unknown folder: falls back to the picker's recivedFileId with the user disk
				// type.
				if (remoteFile == null) {
					UploadParams uploadParams = FileTransferUtil.getUploadParams(null, recivedFileId, null,
							localFile.getParent(), remotePath, localFile.getName(), null, DiskType.userDisk.getValue(),
							TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(), uploadParams);
				} else {
					UploadParams uploadParams = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(),
							remoteFile.getGroupId(), localFile.getParent(), remotePath, localFile.getName(), remoteFile.getCreateByUsn(),
							remoteFile.getDiskType(), TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(), uploadParams);
				}
			}
		} else {
			if (LocalePathUtil.isNowGroup(remotePath) || LocalePathUtil.isNowEnterPriseGroup(remotePath)) {
				GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
				// No GroupInfo means no transfer is started and transferId stays -1.
				if (groupInfo == null) {
					MessageBarUtil.showAppMsg("查找目录出错", TipType.warn.getValue(), GridImageViewActivity.this);
				} else {
					// At group level the group id fills both the target-id and group-id positions.
					UploadParams uploadParams = FileTransferUtil.getUploadParams(null, groupInfo.getGroupId(), groupInfo.getGroupId(),
							localFile.getParent(), remotePath, localFile.getName(), String.valueOf(groupInfo.getCreatebyusn()),
							groupInfo.getDiskType(), TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(), uploadParams);
				}

			} else {
				RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(file.getParent(), file.getName());
				// If neither a RemoteFile nor a GroupInfo is found, or the path matches neither
				// prefix, nothing is uploaded for this file.
				if (remoteFile == null) {
					GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
					// The enterprise and group branches build identical params from recivedFileId
					// and the group's ids.
					if (groupInfo != null && remotePath.startsWith(getString(R.string.common_enterprisedisk))) {
						UploadParams uploadParams = FileTransferUtil.getUploadParams(null, recivedFileId, groupInfo.getGroupId(),
								localFile.getParent(), remotePath, localFile.getName(), groupInfo.getCreatebyusn(),
								groupInfo.getDiskType(), TransferFileType.normal.getValue());
						transferId = fileTransferManager.upload(getApplication(), uploadParams);
					} else if (groupInfo != null && remotePath.startsWith(getString(R.string.common_groupdisk))) {
						UploadParams uploadParams = FileTransferUtil.getUploadParams(null, recivedFileId, groupInfo.getGroupId(),
								localFile.getParent(), remotePath, localFile.getName(), groupInfo.getCreatebyusn(),
								groupInfo.getDiskType(), TransferFileType.normal.getValue());
						transferId = fileTransferManager.upload(getApplication(), uploadParams);
					}
				} else {
					GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
					// The creator usn comes from the GroupInfo when one is found, and is null
					// otherwise.
					UploadParams uploadParams = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(), remoteFile.getGroupId(),
							localFile.getParent(), remotePath, localFile.getName(), groupInfo == null ? null : String.valueOf(groupInfo.getCreatebyusn()),
							remoteFile.getDiskType(), TransferFileType.normal.getValue());
					transferId = fileTransferManager.upload(getApplication(), uploadParams);
				}
			}
		}
		// Only transfers that actually started are reported in the broadcast.
		if (transferId != -1) {
			transferIdList.add(transferId);
		}
	}
	
	/**
	 * 发送同步广播，携带本次上传的传输ID
	 */
	private void checkToRefresh() {
		// Broadcast with flag 1 and the ids of the transfers started in this run; the cast holds
		// because the field is created as an ArrayList.
		Intent intent = new Intent("com.thinkdrive.Synchronous");
		intent.putExtra("flag", 1);
		intent.putIntegerArrayListExtra("transferIdList", (ArrayList<Integer>) transferIdList);
		sendBroadcast(intent);
	}


	@Override
	protected void onCreateTaskLoadData() {		
	}
	
	@Override
	protected void onCreateTaskAddView() {		
	}
	
	
	/**
	 * Binds each photo's thumbnail and selection mark. Tapping the mark toggles that photo in both
	 * selection stores and refreshes the grid.
	 */
	class ImageGridAdapter extends BaseAdapter {

		public ImageGridAdapter() {

		}
		/**
		 * The same icon serves as loading, empty-URI and failure placeholder. RGB_565 uses two
		 * bytes per pixel and drops alpha, which keeps cached thumbnails small.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		// 自定义的Loading过程中的图标
		.showImageOnLoading(R.drawable.appshareimage_icon)
		// 设置图片Uri为空或是错误的时候显示的图片
		.showImageForEmptyUri(R.drawable.appshareimage_icon)
		// 自定义图片加载错误时显示的图标
		.showImageOnFail(R.drawable.appshareimage_icon)
        // 设置下载的图片是否缓存在内存中
        .cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public int getCount() {
			return photos == null ? 0 : photos.size();
		}

		@Override
		public Object getItem(int position) {			
			// Returns null; the activity works by position and never reads items from the adapter.
			return null;
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_grid_item, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder.gou = (ImageView)convertView.findViewById(R.id.gou);
				holder.bg = (ImageView)convertView.findViewById(R.id.bg);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			String path = "file://" + photos.get(position).getUrl();
			// The tag check skips reloading when a recycled cell already shows this path; this
			// matters because every toggle calls notifyDataSetChanged, which rebinds all cells.
			if (holder.imageView.getTag() == null || !holder.imageView.getTag().equals(path)) {
				 ImageLoader.getInstance().displayImage(path, holder.imageView, options);
				 holder.imageView.setTag(path);
			}
			
			// The listener is replaced on each bind so it captures the cell's current position.
			holder.gou.setOnClickListener(new OnClickAvoidForceListener() {
				
				@Override
				public void onClickAvoidForce(View v) {
					if (photos.get(position).isSelect()) {
						photos.get(position).setSelect(false);
						// Removes the path by value, so list order does not matter.
						filePathSelectedList.remove(photos.get(position).getUrl());
						if (filePathSelectedList.size() == 0) {
							titleBarView.setTitle("选择照片");
							uploadbtntext.setTextColor(Color.parseColor("#929292"));
						} else {
							titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
							uploadbtntext.setTextColor(Color.parseColor("#282828"));
						}	
					} else {
						photos.get(position).setSelect(true);
						filePathSelectedList.add(photos.get(position).getUrl());
						titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
						uploadbtntext.setTextColor(Color.parseColor("#282828"));
					}
					imageGridAdapter.notifyDataSetChanged();
				}
			});
			
			// Mark and overlay are set on every bind because recycled cells keep the previous
			// photo's state.
			if (photos.get(position).isSelect()) {
				holder.gou.setBackgroundResource(R.drawable.tip_select_press);
				holder.bg.setVisibility(View.VISIBLE);
			} else {
				holder.gou.setBackgroundResource(R.drawable.tip_select_normal);
				holder.bg.setVisibility(View.INVISIBLE);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Runs the uploads off the UI thread using the selection as it was when upload was pressed,
	 * then broadcasts the collected transfer ids.
	 */
	private class UploadThread extends ThreadTaskObject {

		public UploadThread(int priority, String tag) {
			super(priority, tag);
		}

		@Override
		public void run() {
			// When the flag is true the originals are uploaded by their own paths; otherwise
			// compressed copies are written first.
			boolean imageOriginalFlag = ConfigUtil.getInstance().getIntegralImgFlag();
			if (imageOriginalFlag) {
				for (String path : filePathSelectedList) {
					upload(path);
				}
				checkToRefresh();
			} else {
				List<String> usedNames = new ArrayList<String>();
				for (String filePath : filePathSelectedList) {
					// A null bitmap skips the file, but its name was already reserved just below.
					Bitmap bitmap = BitmapUtil.compress(filePath, 480, 800);
					// Names are made unique per run: "/d/a.jpg" gives "a"; a later "/e/a.png"
					// finds "a" used, so i=1 gives "a(1)"; a third gives "a(2)".
					String imageName = filePath.substring(filePath.lastIndexOf("/") + 1);
					String name = imageName.lastIndexOf(".") < 0 ? imageName : imageName.substring(0, imageName.lastIndexOf("."));
					String baseName = name;
					for (int i = 1; usedNames.contains(name); i++) {
						name = baseName + "(" + i + ")";
					}
					// Reserved before the null check, so a skipped file still takes its name.
					usedNames.add(name);
					if (bitmap == null) {
						continue;
					}
					try {
						String path = saveBitmap(name, bitmap);
						// The bitmap is recycled once written, freeing its pixels before the
						// upload call.
						bitmap.recycle();
						upload(path);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// One broadcast after the loop covers every file in this run.
				checkToRefresh();
			}
		}
	}
	
	/**
	 * Holds the cell's views: imageView is the thumbnail, gou is the tappable check mark, and bg
	 * is the overlay shown while the photo is selected.
	 */
	class ViewHolder {
		private ImageView imageView;
		private ImageView gou;
		private ImageView bg;
	}
}
