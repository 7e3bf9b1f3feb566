/*
 * Android service that uploads a queue of photos one at a time and reports progress by broadcast.
 * Photos come from the start intent's PHOTOPATHLIST or, when there are no extras, from the
 * database's list of photos not yet backed up; both sources append to vectorPhotos. startUpload
 * uploads the photo at position. The upload listener reacts only to events for the current
 * transferId. On success it marks the photo in the DAO, and then sendBroadcast advances position.
 * sendBroadcast then either posts MEGSUCCESS to upload the next photo or signals completion and
 * stops the service. A failure also advances to the next photo. The service's monitor guards
 * position and the queue.
 */
package cn.evledex.thinkdrive.logic.base;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PhotoMUploadService extends Service {
	private final String TAG = PhotoMUploadService.class.getSimpleName();
	/**
	 * Message code that tells the handler to start the next upload.
	 */
	private static final int MEGSUCCESS = 1;
	/**
	 * Stays -1 until the first upload begins; together with position 0, it means the queue has not
	 * started yet.
	 */
	private int transferId = -1;
	/**
	 * Index in vectorPhotos of the photo being uploaded. It only grows, so finished entries remain
	 * in the vector.
	 */
	private int position = 0;
	private IFileTransferManager fileTransferManager = null;
	private YetUploadPhotoInfoDao mYetUploadPhotoDao = null;
	private ArrayList<YetUploadPhotoInfo> photos = new ArrayList<YetUploadPhotoInfo>();
	/**
	 * The whole upload queue across all starts; position indexes into it.
	 */
	private Vector<YetUploadPhotoInfo> vectorPhotos = new Vector<YetUploadPhotoInfo>();

	/**
	 * Posting to this handler runs the next startUpload from the message loop rather than inside
	 * the upload callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MEGSUCCESS) {
				startUpload();
			}
		}
	};
	
	@Override
	public void onCreate() {		
		super.onCreate();
		checkUploadPhotoDao();
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		// The listener is registered on the transfer manager obtained from the factory; each
		// callback compares its id with transferId.
		fileTransferManager.addUploadListener(uploadListener);
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			// photos is rebuilt on each start, while vectorPhotos keeps growing, so photos queued
			// earlier stay ahead of new ones.
			photos = new ArrayList<YetUploadPhotoInfo>();
			ArrayList<YetUploadPhotoInfo> alistpath = (ArrayList<YetUploadPhotoInfo>) bundle.getSerializable("PHOTOPATHLIST");
			if (alistpath != null && alistpath.size() > 0) {
				photos.addAll(alistpath);
				if (photos != null && photos.size() > 0) {
					for (YetUploadPhotoInfo p : photos) {
						vectorPhotos.add(p);
					}
				}
				if (vectorPhotos != null && vectorPhotos.size() > 0) {
					// Starts only while position is still 0 and no upload has begun. Otherwise the
					// new photos join the queue that is already running.
					if (position == 0 && transferId == -1)
						startUpload();
				} else {
					stopSelf();
				}
			}
		} else {
			// 无参数启动时从数据库读取未备份的照片
			new DbThread().start();
		}
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void uploadPhoto(int i) {
		String photoPath = vectorPhotos.get(i).getPhotoPath();
		// Only the first photo gets its broadcast here; every later photo is announced by
		// sendBroadcast before its upload.
		if (i == 0) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("PHOTOPATH", photoPath);
			// RESIDUE includes the photo being sent; for example, 3 queued photos give a value of
			// 3.
			intent.putExtra("RESIDUE", vectorPhotos.size());
			sendBroadcast(intent);
		}
		File file =  new File(photoPath);
		UploadParams uploadParams = FileTransferUtil.getUploadParams(null, null, null, file.getParent(), null, 
				file.getName(), null, DiskType.userDisk.getValue(), TransferFileType.picBack.getValue(), Build.MODEL);

		transferId = fileTransferManager.upload(PhotoMUploadService.this,uploadParams);
	}

	@Override
	public void onDestroy() {
		fileTransferManager.removeUploadListener(uploadListener);
		System.gc();
		super.onDestroy();
	}

	private IUploadListener uploadListener = new IUploadListener() {

		@Override
		public void onStartUpload(int id) {
			if (id == transferId) {
				EvtLog.i(TAG, "onStartUpload---->>：" + id);
			}
		}

		@Override
		public void onUploadSuccess(int id) {
			synchronized (PhotoMUploadService.this) {
			if (id == transferId) {
				// Marks the current photo as backed up in the database before the queue advances.
				mYetUploadPhotoDao.updatePhoto(vectorPhotos.get(position).getPhotoPath());
				sendBroadcast();
			}
			}
		}

		@Override
		public void onUploading(int id, long bytesUploaded, long bytesTotal) {
			if (id == transferId) {
				EvtLog.i(TAG, "onUploading---->>：" + id + "----->" + bytesUploaded + "->>" + bytesTotal);
			}
		}

		@Override
		public void onUploadFail(int id, int errorType, String err) {
			synchronized (PhotoMUploadService.this) {
			if (id == transferId) {
				EvtLog.e(TAG, "mPPLVector-----<><>失败<><>：：：：：" + vectorPhotos.get(position));
				EvtLog.e(TAG, "失败原因：：：：" + err);
				// A failed photo is not retried; the queue moves on to the next one.
				sendBroadcast();
			}
			}
		}

		@Override
		public void onUploadPause(int id) {
			if (id == transferId) {
				EvtLog.i(TAG, "onUploadPause---->>：" + id);
			}
		}

	};

	private synchronized void startUpload() {
		// Without a network the whole run stops: a NONETWORK broadcast is sent and the service
		// stops itself, with position left where it was.
		if(NetworkCheckUtil.isNetworkAvailable(this)){
			uploadPhoto(position);
		}else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("NONETWORK", true);
			sendBroadcast(intent);
			stopSelf();
		}
	}

	private synchronized void sendBroadcast() {
		// Worked case with 3 photos: after the first finishes, position becomes 1 and RESIDUE is 3
		// - 1 = 2. After the third, position becomes 3, which equals the size, so the last path is
		// sent with STOPUPLOAD and the service stops.
		position++;
		if (vectorPhotos.size() == position) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("PHOTOPATH", vectorPhotos.get(position - 1).getPhotoPath());
			intent.putExtra("STOPUPLOAD", "UploadisOver");
			sendBroadcast(intent);
			stopSelf();
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MY_RECEIVER");
			intent.putExtra("PHOTOPATH", vectorPhotos.get(position).getPhotoPath());
			intent.putExtra("RESIDUE", vectorPhotos.size() - position);
			sendBroadcast(intent);
			handler.obtainMessage(MEGSUCCESS).sendToTarget();
		}
	}
	
	
	/**
	 * Loads photos not yet backed up from the DAO on its own thread. The query runs outside the
	 * lock, and only the queue update holds it.
	 */
	private class DbThread extends ThreadTaskObject {
		/**
		 * Counts the photos this run adds that were not already in the queue.
		 */
		int newCount=0;
		public DbThread() {

		}
		@Override
		public void run() {
			List<YetUploadPhotoInfo> list = mYetUploadPhotoDao.findNoBackupPhotos();
			synchronized (PhotoMUploadService.this) {
			
			if (list != null && list.size() > 0) {
				photos = new ArrayList<YetUploadPhotoInfo>();
				photos.addAll((ArrayList<YetUploadPhotoInfo>) list);
				if (photos != null && photos.size() > 0) {
					for (YetUploadPhotoInfo p : photos) {
						// contains uses YetUploadPhotoInfo's equals to skip photos that are
						// already queued.
						if(!vectorPhotos.contains(p)){
							vectorPhotos.add(p);
							newCount++;
						}
					}
				}
				if (vectorPhotos != null && vectorPhotos.size() > 0) {
					// Starts only if something new was queued and no upload has begun yet; a
					// database refresh during a running queue just appends.
					if(newCount>0 && position == 0 && transferId == -1)
						startUpload();
				} else {
					stopSelf();
				}
			}
			}
		    super.run();
		}
	}
	
	/**
	 * The DAO is created once in onCreate; later calls keep the existing instance.
	 */
	private void checkUploadPhotoDao(){
		if(mYetUploadPhotoDao == null){
			mYetUploadPhotoDao =  DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(YetUploadPhotoInfoDao.class,YetUploadPhotoInfo.class);
		}
	}
	
}
