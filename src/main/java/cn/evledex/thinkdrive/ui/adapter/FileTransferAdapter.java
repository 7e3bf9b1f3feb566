/*
 * Binds each row of the transfer list to the FileTransfer record that the transfer manager
 * currently holds, looked up by the id of the list item. getItemView paints a whole row from that
 * record. The smaller update methods repaint one state on a row already on screen, and only if the
 * row's holder still carries the same transferId. A click on a row either opens a finished file or
 * toggles the transfer between stopped and running. The manager reports back through listeners
 * that post messages to this adapter's own handler, and the fragment's handler is told to reload
 * the list or to switch its bulk-action button. Two flags, itemAllPause and itemAllRetry, override
 * the per-status text while a bulk action is in effect.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileOfflineFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenFactory;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IReDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IResumeUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IStopUploadListener;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表使用的Adapter
 * */
public class FileTransferAdapter extends AbsBaseAdapter<FileTransfer>{

	private static final String TAG = "FileTransferAdapter";
	
	/**
	 * Message codes for the adapter's own handler. The listener callbacks in changeTransferStatus
	 * and cancelTransfer post the literal values 0x101, 0x102 and 0x103, so these constants must
	 * keep exactly those values or the switch in the handler stops matching.
	 */
	private static final int MSG_TRANSFER_PAUSE = 0x101;
	
	private static final int MSG_TRANSFER_READY = 0x102;
	
	private static final int MSG_TRANSFER_FINISH = 0x103;
	
	/**
	 * When set, getItemView shows every bound row as paused whatever its real status. transferFail
	 * also swaps its fail icon and text for the paused ones. It is checked after itemAllRetry in
	 * getItemView, so the paused look wins when both flags are set.
	 */
	private boolean itemAllPause = false;
	
	/**
	 * When set, getItemView shows every bound row as waiting (the ready text, the orange colour
	 * and the waiting icon), overriding the per-status branch but not itemAllPause.
	 */
	private boolean itemAllRetry = false;
	
	public boolean isItemAllRetry() {
		return itemAllRetry;
	}

	public void setItemAllRetry(boolean itemAllRetry) {
		this.itemAllRetry = itemAllRetry;
	}

	public boolean isItemAllPause() {
		return itemAllPause;
	}

	public void setItemAllPause(boolean itemAllPause) {
		this.itemAllPause = itemAllPause;
	}
	
	/**
	 * 传输管理对象
	 * */
	private IFileTransferManager fileTransferManager = null;
	/**
	 * 传输界面的Handler
	 * */
	private Handler transferHandler = null;

	/**
	 * 图片选项
	 * */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.showImageOnLoading(R.drawable.icon_image)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	

	/**
	 * The handler given here belongs to the owning fragment. It receives MSG_RELOAD_DATA,
	 * MSG_CHANGE_START_STATUS and MSG_CHANGE_PAUSE_STATUS. It may be null, and every send is
	 * guarded. The manager comes from the factory, and every lookup by id in this class goes
	 * through it.
	 */
	public FileTransferAdapter(Context context,
			List<FileTransfer> data,
			Handler handler) {
		super(context, data);
		transferHandler = handler;
		fileTransferManager = FileTransferFactory.getFileTransferManager();
	}



	/**
	 * 列表项控件
	 * */
	public class ViewHolder{
		public RelativeLayout clickLayout = null;
		public ImageView fileIconImageView = null;
		public TextView fileNameTextView = null;
		public ProgressBar progressBar = null;

		public ImageView statusImageView = null;
		public TextView statusTextView = null;
		private LinearLayout statusLayout = null;
		
		public TextView msgTextView = null;
		public TextView sizeRateTextView = null;
		public LinearLayout cancelButton = null;
		public RelativeLayout cancelLayout = null;
		
		
		/**
		 * Id of the transfer this row was last bound to. The update methods compare their
		 * transferId argument against it, so an event for a transfer whose row view has since been
		 * recycled for another item is ignored.
		 */
		public int transferId = 0;

	}

	/**
	 * Reuses the ViewHolder stored in the tag of a recycled view, or inflates a new row and caches
	 * its child views. It then rebinds icon, name, progress, status texts and listeners from the
	 * manager's current record.
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.file_transfer_item, null);
			

			viewHolder.clickLayout = (RelativeLayout)view.findViewById(R.id.rl_main_click);
			viewHolder.fileIconImageView = ((ImageView)view.findViewById(R.id.iv_file_icon));
			viewHolder.fileNameTextView = ((TextView)view.findViewById(R.id.tv_filename));
			viewHolder.progressBar = (ProgressBar)view.findViewById(R.id.pb_transfer);

			viewHolder.statusLayout = (LinearLayout)view.findViewById(R.id.ll_transfer_status);
			viewHolder.statusImageView = ((ImageView)view.findViewById(R.id.iv_transfer_status));
			viewHolder.statusTextView = ((TextView)view.findViewById(R.id.tv_transfer_status));
			viewHolder.msgTextView = (TextView)view.findViewById(R.id.tv_click_tip);

			viewHolder. sizeRateTextView= (TextView)view.findViewById(R.id.tv_size_rate);
			viewHolder.cancelButton = (LinearLayout)view.findViewById(R.id.ll_transfer_cancel);
			viewHolder.cancelLayout = (RelativeLayout)view.findViewById(R.id.rl_transfer_cancel);
			view.setTag(viewHolder);
		}else{
			view = convertView;
			viewHolder = (ViewHolder)view.getTag();
		}


		// Both clickable children carry the row root as their tag. The click and touch listeners
		// read that tag to reach the root, and through the root's own tag the ViewHolder and
		// transferId.
		viewHolder.clickLayout.setTag(view);
		viewHolder.cancelButton.setTag(view);
		
		FileTransfer fileTransfer = getItem(position);
		
		// The list item is re-read from the manager by id so the row shows the current status
		// rather than the list's snapshot. If the transfer is gone, the view is returned without
		// rebinding and keeps whatever a recycled view last showed, but takes the list item's id.
		fileTransfer = fileTransferManager.findTransferInfoById(fileTransfer.getId());
		
		if(fileTransfer == null){
			viewHolder.transferId = getItem(position).getId();
			return view;
		}else{
			viewHolder.transferId = fileTransfer.getId();
		}
		
		int msgId = 0;
		int statusId = 0;
		int statusIconId = 0;
		// The upload/download choice picks between the paired upload and download string resources
		// for every text set below.
		boolean isUpload = (fileTransfer.getTransferType() == TransferType.upload.getValue())?true:false;


		// When selectIconForFile returns 0 or less, the icon background is not touched, so a
		// recycled row keeps its previous icon.
		int sourceId = FileOpenUtil.selectIconForFile(fileTransfer.getFileName());
		
		if(sourceId > 0){
			
			// For image files on API 16 and later, the local file is decoded on this thread into a
			// downsampled bitmap by fileToBitmap and used as the icon background. Older versions
			// fall back to the generic image icon.
			if(sourceId == R.drawable.icon_image){
				//image
				File localfile = new File(fileTransfer.getLocalFileDir() + File.separatorChar + fileTransfer.getFileName());
				// The file URL is only written to the log; the thumbnail itself is decoded by
				// fileToBitmap below.
				String url = "file:///"+localfile.getAbsolutePath();
				
				
				EvtLog.e(TAG, "url=="+url);
				
				Bitmap bitmap = fileToBitmap(localfile.getAbsolutePath());
				if (android.os.Build.VERSION.SDK_INT >= 16) { 
					
					viewHolder.fileIconImageView.setBackground(new BitmapDrawable(bitmap));
					
				}else {
					viewHolder.fileIconImageView.setBackgroundResource(sourceId);
				}
				
			}else{
				viewHolder.fileIconImageView.setBackgroundResource(sourceId);
			}
		}
		viewHolder.fileNameTextView.setText(fileTransfer.getFileName());

		// These are the texts for a working transfer. The success branch and the status chain
		// below overwrite them for the other states, so working is the only state that keeps them.
		msgId = (isUpload)?R.string.transfer_upload_status_working:R.string.transfer_download_status_working;
		statusId = (isUpload)?R.string.transfer_upload_check_tip_pause:R.string.transfer_download_check_tip_pause;
		// Visibility depends on status. A working row shows the progress bar, the size text and
		// the cancel area. A successful row hides all of them, including cancel. Every other
		// status shows the status layout and the cancel area.
		if(fileTransfer.getTransferStatus() == TransferStatus.working.getValue()){
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			viewHolder.statusLayout.setVisibility(View.GONE);
			viewHolder. sizeRateTextView.setVisibility(View.VISIBLE);
			viewHolder.cancelLayout.setVisibility(View.VISIBLE);
		}else if(fileTransfer.getTransferStatus() == TransferStatus.success.getValue()){
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.statusLayout.setVisibility(View.GONE);
			viewHolder. sizeRateTextView.setVisibility(View.GONE);
			viewHolder.cancelLayout.setVisibility(View.GONE);
			// A finished transfer shows the same success string in both the status text and the
			// tip text.
			msgId = (isUpload)?R.string.transfer_upload_status_success:R.string.transfer_download_status_success;
			statusId = msgId;
		}else{
			viewHolder.progressBar.setVisibility(View.GONE);
			viewHolder.statusLayout.setVisibility(View.VISIBLE);
			viewHolder. sizeRateTextView.setVisibility(View.GONE);
			viewHolder.cancelLayout.setVisibility(View.VISIBLE);
		}
		
		
		double proSize = 0.f;
		// Progress is the transferred share of the file size scaled to 0–100. For example, 512 of
		// 2048 bytes gives 0.25, and the bar is set to 25. With both sizes zero, the double
		// division gives NaN, which the int cast turns into 0.
		proSize = ((double)fileTransfer.getTransferedSize() / (double)fileTransfer.getFileSize());
		viewHolder.progressBar.setProgress((int)(proSize*100.f));
		
		
		// The fail icon is the default. Working and successful rows keep it, but their status
		// layout is hidden, so it is not seen.
		statusIconId = R.drawable.icon_transfer_status_fail;
		

		// Only ready, fail, cancel and pause are handled here. Cancel and pause share the paused
		// look, and the tip text then offers to continue instead of to pause.
		if(fileTransfer.getTransferStatus() == TransferStatus.ready.getValue()){
			msgId = (isUpload)?R.string.transfer_upload_status_ready:R.string.transfer_download_status_ready;
			statusId = (isUpload)?R.string.transfer_upload_check_tip_pause:R.string.transfer_download_check_tip_pause;;
			viewHolder.statusTextView.setTextColor(Color.parseColor("#d68300"));
			statusIconId = R.drawable.icon_transfer_status_waiting;
		}else if(fileTransfer.getTransferStatus() == TransferStatus.fail.getValue()){
			msgId = (isUpload)?R.string.transfer_upload_status_fail:R.string.transfer_download_status_fail;
			statusId =  (isUpload)?R.string.transfer_upload_check_tip_continue:R.string.transfer_download_check_tip_continue;;
			viewHolder.statusTextView.setTextColor(Color.parseColor("#960000"));
			statusIconId = R.drawable.icon_transfer_status_fail;
		}else if(fileTransfer.getTransferStatus() == TransferStatus.cancel.getValue() || fileTransfer.getTransferStatus() == TransferStatus.pause.getValue()){
			msgId = (isUpload)?R.string.transfer_upload_status_pause:R.string.transfer_download_status_pause;
			statusId =  (isUpload)?R.string.transfer_upload_check_tip_continue:R.string.transfer_download_check_tip_continue;;
			viewHolder.statusTextView.setTextColor(Color.parseColor("#444444"));
			statusIconId = R.drawable.icon_transfer_status_pause;
		}
		
		// The bulk flags are applied after the real status, pause last, so they win over what the
		// record says. Visibility set above still follows the record.
		if(isItemAllRetry()){
			msgId = (isUpload)?R.string.transfer_upload_status_ready:R.string.transfer_download_status_ready;
			statusId = (isUpload)?R.string.transfer_upload_check_tip_pause:R.string.transfer_download_check_tip_pause;;
			viewHolder.statusTextView.setTextColor(Color.parseColor("#d68300"));
			statusIconId = R.drawable.icon_transfer_status_waiting;
		}
		
		
		if(isItemAllPause()){
			msgId = (isUpload)?R.string.transfer_upload_status_pause:R.string.transfer_download_status_pause;
			statusId =  (isUpload)?R.string.transfer_upload_check_tip_continue:R.string.transfer_download_check_tip_continue;;
			viewHolder.statusTextView.setTextColor(Color.parseColor("#444444"));
			statusIconId = R.drawable.icon_transfer_status_pause;
		}
		
		
		viewHolder.statusImageView.setBackgroundResource(statusIconId);

		viewHolder.statusTextView.setText(msgId);

		viewHolder.msgTextView.setText(statusId);

		// The size text reads as transferred size over total size, each formatted by FileUtil.
		viewHolder.sizeRateTextView.setText(FileUtil.formatFileSize(fileTransfer.getTransferedSize()) + "/" + FileUtil.formatFileSize(fileTransfer.getFileSize()));

		
		// One listener serves both clickable views and tells them apart by view id in
		// onClickAvoidForce.
		viewHolder.clickLayout.setOnClickListener(onClickListener);
		viewHolder.cancelButton.setOnClickListener(onClickListener);
		
		// Highlights the row root while a finger is down and clears it on up or cancel. The root
		// is found through the clickLayout tag set above.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Object view = v.getTag();
				
				View tempView = null;
				
				if(view instanceof View){
					tempView = (View)view;
				}
				
				int action = event.getAction();  
	             switch (action){
	                 case MotionEvent.ACTION_DOWN: 
	                     tempView.setBackgroundResource(R.color.list_item_bg);
	                     break;
	                 case MotionEvent.ACTION_UP:
	                 case MotionEvent.ACTION_CANCEL:
	                	 tempView.setBackgroundResource(R.color.transparent);
	                    break;
	                 }
				// Returning false leaves the event unconsumed, so the click listener on the same
				// view still receives the tap.
				return false;
			}
		};
		viewHolder.clickLayout.setOnTouchListener(onTouchListener);
		return view;
	}
	
	/**
	 * Switches a visible row into progress mode when its transfer starts: progress bar and size
	 * text shown, status layout hidden, tip set to the pause text. The cancel area is not changed
	 * here.
	 */
	public void startTransfer(int transferId,View convertView){
		if(convertView == null) return;
		FileTransfer transfer = fileTransferManager.findTransferInfoById(transferId);
		ViewHolder holder =(ViewHolder) convertView.getTag();
		if(holder == null) return;
		if(transfer == null) return;
		// Rejects events whose id no longer matches the row. A recycled view may now show a
		// different transfer, and painting it would show the wrong file's progress.
		if(transferId != holder.transferId) return;

		double proSize = 0.f;

		long average = transfer.getTransferedSize();
		long exentSize = transfer.getFileSize();

		holder.progressBar.setVisibility(View.VISIBLE);
		holder.statusLayout.setVisibility(View.GONE);
		holder.sizeRateTextView.setVisibility(View.VISIBLE);
		
		// Same fraction as in getItemView. For example, 3,000,000 of 12,000,000 bytes gives 0.25,
		// so the bar shows 25.
		proSize = ((double)average/(double)exentSize);
		holder.progressBar.setProgress((int)(proSize*100.0f));
		holder.msgTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_check_tip_pause:R.string.transfer_download_check_tip_pause);
		holder.sizeRateTextView.setText(FileUtil.formatFileSize(average) + "/" + FileUtil.formatFileSize(exentSize));
	}

	/**
	 * Updates only the bar and the size text. It relies on startTransfer or getItemView having
	 * already made them visible.
	 */
	public void transfering(int transferId,View convertView){

		if(convertView == null) return;
		FileTransfer transfer = fileTransferManager.findTransferInfoById(transferId);
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null) return;
		if(transfer == null) return;
		if(transferId != holder.transferId) return;

		double proSize = 0.f;

		long average = transfer.getTransferedSize();
		long exentSize = transfer.getFileSize();

		proSize = ((double)average/(double)exentSize);
		holder.progressBar.setProgress( (int)(proSize*100.f));
		holder.sizeRateTextView.setText(FileUtil.formatFileSize(average) + "/" + FileUtil.formatFileSize(exentSize));
	}

	/**
	 * Repaints a row as failed: status layout with the fail icon, red fail text and the continue
	 * tip. With itemAllPause set, the icon and status text switch to paused but the continue tip
	 * stays.
	 */
	public void transferFail(int transferId, View convertView){

		if(convertView == null) return;
		FileTransfer transfer = fileTransferManager.findTransferInfoById(transferId);
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null) return;
		if(transfer == null) return;
		if(transferId != holder.transferId) return;
		
		holder.progressBar.setVisibility(View.GONE);
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.sizeRateTextView.setVisibility(View.GONE);
		holder.statusImageView.setBackgroundResource(R.drawable.icon_transfer_status_fail);
		holder.statusTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_status_fail:R.string.transfer_download_status_fail);
		holder.msgTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_check_tip_continue:R.string.transfer_download_check_tip_continue);
		holder.statusTextView.setTextColor(Color.parseColor("#960000"));
		
		if(isItemAllPause()){
			holder.statusImageView.setBackgroundResource(R.drawable.icon_transfer_status_pause);
			holder.statusTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_status_pause:R.string.transfer_download_status_pause);
			holder.statusTextView.setTextColor(Color.parseColor("#444444"));
		}
	}

	/**
	 * Repaints a row as paused, with a grey status text and a tip that offers to continue. The
	 * handler calls this after a stop succeeds.
	 */
	public void transferPause(int transferId, View convertView){
		if(convertView == null) return;
		FileTransfer transfer = fileTransferManager.findTransferInfoById(transferId);
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null) return;
		if(transfer == null) return;
		if(transferId != holder.transferId) return;

		holder.progressBar.setVisibility(View.GONE);
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.sizeRateTextView.setVisibility(View.GONE);
		holder.statusImageView.setBackgroundResource(R.drawable.icon_transfer_status_pause);
		holder.statusTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_status_pause:R.string.transfer_download_status_pause);
		holder.msgTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_check_tip_continue:R.string.transfer_download_check_tip_continue);
		holder.statusTextView.setTextColor(Color.parseColor("#444444"));
	}

	/**
	 * Ignores the id and asks the fragment to reload, so the row is rebuilt by getItemView. The
	 * 0x103 message from cancelTransfer carries no obj, so here convertView is null and this
	 * returns at once; the reload comes from cancelTransfer's own send.
	 */
	public void transferFinish(int transferId, View convertView){
		if(convertView == null) return;
		if(transferHandler != null){
			transferHandler.sendEmptyMessage(FileTransferContentFragment.MSG_RELOAD_DATA);
		}
	}

	/**
	 * Repaints a row as waiting, with an orange status text and a pause tip. The handler calls
	 * this after a resume succeeds.
	 */
	public void transferReady(int transferId, View convertView){
		if(convertView == null) return;
		FileTransfer transfer = fileTransferManager.findTransferInfoById(transferId);
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null) return;
		if(transfer == null) return;
		if(transferId != holder.transferId) return;

		holder.progressBar.setVisibility(View.GONE);
		holder.statusLayout.setVisibility(View.VISIBLE);
		holder.sizeRateTextView.setVisibility(View.GONE);
		holder.statusImageView.setBackgroundResource(R.drawable.icon_transfer_status_waiting);
		holder.statusTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_status_ready:R.string.transfer_download_status_ready);
		holder.msgTextView.setText((transfer.getTransferType() == TransferType.upload.getValue())?R.string.transfer_upload_check_tip_pause:R.string.transfer_download_check_tip_pause);
		holder.statusTextView.setTextColor(Color.parseColor("#d68300"));
	}

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that builds the
	 * adapter. Listener callbacks post here so that the row repaints run on that thread. msg.arg1
	 * holds the transfer id and msg.obj the row view.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TRANSFER_PAUSE:
				transferPause(msg.arg1, (View)msg.obj);
				break;
			case MSG_TRANSFER_READY:
				transferReady(msg.arg1, (View)msg.obj);
				break;
			case MSG_TRANSFER_FINISH:
				transferFinish(msg.arg1, (View)msg.obj);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Re-reads the transfer by the transferId of the tapped row's holder, so the action uses the
	 * current status rather than the one at bind time. If the tag is not a View or the transfer is
	 * gone, the tap does nothing.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			Object tag = v.getTag();
			setLockTime(800);
			FileTransfer transfer = null;
			View view = null;
			if(tag instanceof View){
				view = (View)tag;
				ViewHolder holder = (ViewHolder)view.getTag();
				transfer = fileTransferManager.findTransferInfoById(holder.transferId);
			}

			if(transfer != null){
				switch (v.getId()) {
				case R.id.rl_main_click:
					// A finished transfer is opened instead of toggled. A downloaded image opens
					// in the offline image viewer, by file id, only if the offline manager has a
					// local record for it; otherwise a warning is shown. Other downloads and all
					// uploads open from the local directory and file name.
					if(transfer.getTransferStatus() == TransferStatus.success.getValue()){
						//打开文件
						if(transfer.getTransferType() == TransferType.download.getValue()){
							
							String suffix = FileOpenUtil.getSuffix(transfer.getFileName());
							
							if(FileOpenUtil.getImageType().contains(suffix)){
								ArrayList<String> list = new ArrayList<String>();
								
								if(FileOfflineFactory.getFileOfflineManager().findLocalFileByFileId(transfer.getFileId()) != null){
									list.add(transfer.getFileId());
									FileOpenFactory.getFileOpenManager().openForOfflineImage(context, list, 0);
								}else{
									MessageBarUtil.showAppMsg("文件不存在", TipType.warn.getValue(), context);
								}
								
							}else{
								FileOpenFactory.getFileOpenManager().open(context, transfer.getLocalFileDir(), transfer.getFileName());
							}
							
							
						}else{
							//为上传的文件来源为本地的本地文件夹
							FileOpenFactory.getFileOpenManager().open(context, transfer.getLocalFileDir(), transfer.getFileName());
						}
						
					}else{
						// Unfinished transfers are toggled. view is the row root and is later
						// passed through the handler message to the repaint methods.
						changeTransferStatus(transfer, view);
					}
					break;
					
				// The cancel button asks for confirmation before the transfer is removed.
				case R.id.ll_transfer_cancel:
					cancelTransfer(transfer);
					break;

				default:
					break;
				}
			}

		}
	};
	/**
	 * 切换传输状态
	 * 进行中和等待中的任务停止
	 * 暂停、取消和失败的任务继续传输
	 * */
	public  void changeTransferStatus(FileTransfer transfer,View convertView){
		// Re-reads the record by id and decides by its status. Working or ready transfers are
		// stopped, and paused, cancelled or failed ones are resumed. Any other status, such as
		// success, leaves it unchanged.
		if(transfer == null)return;
		FileTransfer ft = fileTransferManager.findTransferInfoById(transfer.getId());
		if(ft.getTransferStatus() == TransferStatus.working.getValue() ||
				ft.getTransferStatus() == TransferStatus.ready.getValue()){
			if(ft.getTransferType() == TransferType.upload.getValue()){
				// Both the stopped and the already-stopped callbacks post the pause message for
				// this row and refresh the fragment's bulk button. A failed stop leaves the row as
				// it was; for downloads it is only logged.
				fileTransferManager.stopUpload(ft.getId(), new IStopUploadListener() {
					
					@Override
					public void onStopUploadSuccess(int transferId) {
						Message msg = new Message();
						msg.what = 0x101;
						msg.arg1 = ft.getId();
						msg.obj = convertView;
						handler.sendMessage(msg);
						checkTopBtnStatus(ft);
					}
					
					@Override
					public void onStopUploadFail(int transferId, String msg) {
					}
					
					@Override
					public void onStopUploaded(int transferId) {
						Message msg = new Message();
						msg.what = 0x101;
						msg.arg1 = ft.getId();
						msg.obj = convertView;
						handler.sendMessage(msg);
						checkTopBtnStatus(ft);
					}
				});
			}else{
				fileTransferManager.stopDownload(ft.getId(), new IStopDownloadListener() {
					
					@Override
					public void onStopDownloadSuccess(int transferId) {
						Message msg = new Message();
						msg.what = 0x101;
						msg.arg1 = ft.getId();
						msg.obj = convertView;
						handler.sendMessage(msg);
						checkTopBtnStatus(ft);
					}
					
					@Override
					public void onStopDownloadFail(int transferId) {
						EvtLog.e(TAG, "下载失败id=="+transferId);
					}
					
					@Override
					public void onStopDownloaded(int transferId) {
						Message msg = new Message();
						msg.what = 0x101;
						msg.arg1 = ft.getId();
						msg.obj = convertView;
						handler.sendMessage(msg);
						checkTopBtnStatus(ft);
					}
				});
			}
		}else if(ft.getTransferStatus() == TransferStatus.pause.getValue() ||
				ft.getTransferStatus() == TransferStatus.cancel.getValue() || 
				ft.getTransferStatus() == TransferStatus.fail.getValue()){
			if(ft.getTransferType() == TransferType.upload.getValue()){
				// Uploads resume through resumeUpload, downloads through reDownload. On success
				// the row is repainted as ready, since the transfer is queued rather than running
				// yet. A failure is only logged.
				fileTransferManager.resumeUpload(context, ft.getId(), new IResumeUploadListener() {
					
					@Override
					public void onResumeUploadSuccess(int transferId) {
						Message msg = new Message();
						msg.what = 0x102;
						msg.arg1 = ft.getId();
						msg.obj = convertView;
						handler.sendMessage(msg);
						checkTopBtnStatus(ft);
					}
					
					@Override
					public void onResumeUploadFail(int transferId, String msg) {
						EvtLog.e(TAG, msg);
					}
				});
			}else{
				fileTransferManager.reDownload(context, ft.getId(), new IReDownloadListener() {
					
					@Override
					public void onReDownloadSuccess(int transferId) {
						Message msg = new Message();
						msg.what = 0x102;
						msg.arg1 = ft.getId();
						msg.obj = convertView;
						handler.sendMessage(msg);
						checkTopBtnStatus(ft);
					}
					
					@Override
					public void onReDownloadFail(int transferId, String msg) {
						EvtLog.e(TAG, "msg=="+msg);
					}
				});
			}
		}
	}
	
	/**
	 * Counts the unfinished transfers of the same direction that are working or ready. For
	 * example, three unfinished downloads of which one is ready give a count of 1, and the
	 * fragment is told to show the pause-all state. A count of 0 asks for the start-all state.
	 */
	public void checkTopBtnStatus(FileTransfer ft){
		List<FileTransfer> list = new ArrayList<FileTransfer>();
		//状态改变按钮也改变
		 List<FileTransfer> volist = fileTransferManager.findUnFinishTransfer(ft.getTransferType());
		 for(FileTransfer transfer:volist){
			 if(transfer.getTransferStatus() == TransferStatus.working.getValue() ||
					 transfer.getTransferStatus() == TransferStatus.ready.getValue()){
				 list.add(transfer);
			 }
		 }
		 // The manager lookup above runs even when there is no fragment handler; only the messages
		 // are skipped.
		 if(transferHandler == null) return;
		 if(list.size() == 0){
			 //显示 "全部重试"
			 transferHandler.sendEmptyMessage(FileTransferContentFragment.MSG_CHANGE_START_STATUS);
		 }else{
			//显示 "全部停止"
			 transferHandler.sendEmptyMessage(FileTransferContentFragment.MSG_CHANGE_PAUSE_STATUS);
		 }
	}
	
	
	/**
	 * 取消传输
	 * */
	private void cancelTransfer(final FileTransfer transfer){
		// Shows a confirm dialog whose message is the transfer_recycle_task string formatted with
		// the direction word. Nothing is removed unless the positive button is pressed.
		if(transfer == null) return;
		final FileTransfer fileTransfer = fileTransferManager.findTransferInfoById(transfer.getId());
		if(fileTransfer == null) return;
		
		
		String msg = (fileTransfer.getTransferType() == TransferType.download.getValue())?"下载":"上传";
		
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(context);
		builder.setTitle(R.string.common_tip);
		builder.setMessage(String.format(context.getResources().getString(R.string.transfer_recycle_task), msg));
		builder.setNegativeButton(R.string.common_cancel, null);
		// On confirm, the transfer is removed from the manager with no listener. A finish message
		// is then posted, and the fragment is asked to reload so the removed row disappears.
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(fileTransfer.getTransferType() == TransferType.download.getValue()){
					fileTransferManager.removeDownload(fileTransfer.getId(), null);
				}else{
					fileTransferManager.removeUpload(fileTransfer.getId(), null);
				}
				
				Message msg = new Message();
				msg.what = 0x103;
				msg.arg1 = fileTransfer.getId();
				msg.arg2 = fileTransfer.getTransferType();
				handler.sendMessage(msg);
				if(transferHandler != null){
					transferHandler.sendEmptyMessage(FileTransferContentFragment.MSG_RELOAD_DATA);
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * 更新图片显示
	 * */
	private void showThumbnails(final Context context,final String fileId,final ImageView imageView){
		// Loads an image into the given view through ImageLoader with the options above, passing
		// fileId as the image URI. It only runs when the context is an Activity, and it hops to
		// the UI thread first.
		if(context instanceof Activity){
			Activity activity = (Activity)context;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					EvtLog.e(TAG, fileId+"==="+imageView.hashCode());
					ImageLoader.getInstance().displayImage(fileId, imageView,options);
				}
			});
		}
	}
	
	
	
	/**
	 * Decodes a local image in two passes. The first reads only the dimensions, to pick a
	 * power-of-two sample size that brings the longest side near 600 pixels. The second decodes
	 * the pixels with that sample size.
	 */
	public   static Bitmap fileToBitmap(String filePath){
		
		File file = new File(filePath);
		
		if(file == null) return null;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
		// allocating pixels, so the stream is closed and a fresh one is opened for the real
		// decode.
		opts.inJustDecodeBounds = true;
		Bitmap bm = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		BitmapFactory.decodeStream(fis, null, opts);
		try {
			if(fis != null)
				fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 按最长边不超过限定尺寸计算采样率(2的幂)
		int outHeight = opts.outHeight;
		int outWidth = opts.outWidth;
		
		int realSmallSize = 0;
		int lessThanSize = 600;
		
		// log(600/max)/log(0.5) equals log2(max/600), rounded and raised to a power of 2. A
		// 2400-pixel side gives log2(4) = 2, so the sample is 4. 1000 gives about 0.74, which
		// rounds to 1, so the sample is 2. 800 gives about 0.42, which rounds to 0, so the sample
		// is 1 and the image is decoded at full size.
		if (outHeight > lessThanSize || outWidth > lessThanSize) {
			double actualRatio = (double) lessThanSize;
			double imageRatio = (double) Math.max(outHeight, outWidth);
			realSmallSize = (int)Math.pow(2, Math.round(Math.log(actualRatio/imageRatio)/Math.log(0.5)));
		} else {
			realSmallSize = 1;
		}
		
		
		
		// A fresh Options object is used, so inJustDecodeBounds is false and real pixels are
		// decoded at the chosen sample size.
		BitmapFactory.Options opts2 = new BitmapFactory.Options();
		opts2.inSampleSize = realSmallSize;
		FileInputStream fis2 = null;
		
		try {
			fis2 = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bm = BitmapFactory.decodeStream(fis2, null, opts2);
		try {
			if(fis2 != null)
				fis2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// BitmapFactory returns null when the data cannot be decoded, so callers may receive null.
		return bm;
	}
	
}
