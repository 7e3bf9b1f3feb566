/*
 * Talks to the drive server's sync endpoints through AsyncHttpUtil and turns the JSON replies into
 * local models. requestFileSync and requestGroupSync page through the search-sync endpoint and
 * hand RemoteFile or GroupInfo lists to a listener, together with the server's last update date,
 * page count and record count. syncDiskFileList then merges such a list into the local store and
 * drops entries that should not be shown. updatePermissionSync wraps requestPermissionSync in the
 * inner PermissionSync class, which polls until the callback arrives and then writes the updated
 * permissions back. The update*SyncTime methods parse "yyyy-MM-dd HH:mm:ss" strings into
 * milliseconds for the stored sync markers.
 */
package cn.evledex.thinkdrive.logic.filesync.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileCompleteUploadListener;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IFileSyncManager;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetFileSyncListener;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IGetGroupSyncListener;
import cn.evledex.thinkdrive.logic.filesync.interfaces.IPermissionSyncListener;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.DiskFileCompletedSyncReq;
import cn.evledex.thinkdrive.logic.model.request.GetFileSyncReq;
import cn.evledex.thinkdrive.logic.model.request.PermissionSyncReq;
import cn.evledex.thinkdrive.logic.model.response.DiskFileComletedSyncRsp;
import cn.evledex.thinkdrive.logic.model.response.GetFileSyncRsp;
import cn.evledex.thinkdrive.logic.model.response.PermissionSyncRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件同步处理
 */
public class FileSyncManager implements IFileSyncManager {
	
	private static final String TAG = "FileSyncManager";
	/**
	 * Local file store shared by every method here and by PermissionSync; it is fetched from the
	 * factory once, when this manager is created.
	 */
	private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();

	/**
	 * Copies each argument into a completion request and posts it to the completeUpload endpoint.
	 * diskType is sent as a string, md5 goes to fileMd5 and hash goes to security. Success and
	 * failure are passed straight to iUploadListener without a null check, so the caller must
	 * supply a listener or the reply will throw.
	 */
	@Override
	public void syncDiskFileCompleteUpload(int diskType, int uploadType,
			String username, String parentId, long fileSize, String groupId,
			String fileName, String md5, String hash, int isIp,
			String dfsFileId, int partCount, String uploadId,
			final IFileCompleteUploadListener iUploadListener) {
		
		DiskFileCompletedSyncReq req = new DiskFileCompletedSyncReq();
		req.setDiskType(String.valueOf(diskType));
		req.setUploadType(uploadType);
		req.setCreatorUsn(username);
		req.setParentId(parentId);
		req.setFileSize(fileSize);
		req.setGroupId(groupId);
		req.setFileName(fileName);
		req.setFileMd5(md5);
		req.setSecurity(hash);
		req.setIsIp(isIp);
		req.setDfsFileId(dfsFileId);
		req.setPartCount(partCount);
		req.setUploadId(uploadId);
		req.setComeFrom(21);
		
		AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/common/file.do?func=common:completeUpload"),
				req, DiskFileComletedSyncRsp.class, new ISimpleJsonRequestListener<DiskFileComletedSyncRsp>() {

					@Override
					public void onSuccess(DiskFileComletedSyncRsp t) {												
						iUploadListener.onSuccess(t);
					}

					@Override
					public void onStart() {						
					}

					@Override
					public void onFailed(int errCode, String errorMsg) {
						iUploadListener.onFailed(errCode, errorMsg);
					}
					
				});
	}

	/**
	 * Builds a search-sync request for one parent folder and converts each returned item into a
	 * RemoteFile before calling the listener. The listener is optional: both callbacks check it
	 * for null.
	 */
	@SuppressWarnings("null")
	@Override
	public void requestFileSync(Context context, String parentId,
			String createdByUsn, int diskType, int reqPageNo, int pageSize, String newSyncTime,
			final IGetFileSyncListener getFileSyncListener) {

		// A missing sync time becomes a fixed early date, so a first sync asks for every change
		// after that date.
		if (newSyncTime == null) {
			newSyncTime = "1900-01-01 01:01:01";
		}
		
		GetFileSyncReq req = new GetFileSyncReq();
		req.setAppFileId(parentId);
		req.setDiskType(String.valueOf(diskType));
		// The creator usn argument is sent in the request's groupId field.
		req.setGroupId(createdByUsn);
		req.setLastUpdateDate(newSyncTime);
		// Paging is requested only when both values are set. For example, reqPageNo 2 and pageSize
		// 50 send "2" and "50"; if either is -1, both fields stay unset.
		if (reqPageNo != -1 && pageSize != -1) { //分页
			req.setPageSize(String.valueOf(pageSize));
			req.setReqPage(String.valueOf(reqPageNo));
		}
		req.setSyncSubDir(0);		
		
		AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:searchSync"),
				req, GetFileSyncRsp.class, new ISimpleJsonRequestListener<GetFileSyncRsp>() {				
					@Override
					public void onStart() {						
					}										
					@Override
					public void onFailed(int errCode, String errorMsg) {
						if (getFileSyncListener != null) {
							getFileSyncListener.onFailCallback(errCode, errorMsg);
						}										
					}

					@Override
					public void onSuccess(GetFileSyncRsp resultInfo) {
						// The list starts empty and the listener is still called when the reply
						// has no var or no item list.
						List<RemoteFile> syncFileList = new ArrayList<RemoteFile>();
						GetFileSyncRsp.Var var = resultInfo.getVar();
						if(var != null && var.getSyncFileList() != null){
							List<GetFileSyncRsp.SyncFileItem> syncTmpList = var.getSyncFileList();
							RemoteFile tmpRemoteFile = null;
							// Read once before the loop, because every item's parent id is
							// compared against this root id.
							String userDiskRootFileId = ConfigUtil.getInstance().getUserDiskRootFileId();
							for (GetFileSyncRsp.SyncFileItem tmpSyncFile : syncTmpList) {
								tmpRemoteFile = new RemoteFile();
								tmpRemoteFile.setCreateByUsn(tmpSyncFile.getUsn());
								tmpRemoteFile.setCreatedByName(tmpSyncFile.getCreatedByName());
								String createDate = tmpSyncFile.getCreateDate();
								// Server dates arrive HTML-encoded, so they are decoded before
								// being parsed with the fixed pattern into epoch milliseconds.
								createDate = CommonUtil.convertHtmlChar(createDate);//日期需要解码
								tmpRemoteFile.setCreateDate(DateUtil.getDateTimeFromString(createDate, "yyyy-MM-dd HH:mm:ss").getTime());								
								tmpRemoteFile.setDiskType(tmpSyncFile.getDiskType());
								tmpRemoteFile.setFileCount(tmpSyncFile.getFileCount());
								tmpRemoteFile.setFileId(tmpSyncFile.getAppFileId());
								tmpRemoteFile.setFileLevel(tmpSyncFile.getFileLevel());
								tmpRemoteFile.setFileSize(tmpSyncFile.getFileSize());
								tmpRemoteFile.setFileSort(tmpSyncFile.getFileSort());
								tmpRemoteFile.setFileType(tmpSyncFile.getFileType());
								tmpRemoteFile.setPicDownloadUrl(tmpSyncFile.getPicDownloadUrl());
								EvtLog.e(TAG, "sync");
								tmpRemoteFile.setFileVersion(tmpSyncFile.getVersion());
								tmpRemoteFile.setGroupId(tmpSyncFile.getGroupId());
								tmpRemoteFile.setHaveSub(tmpSyncFile.getHaveSub());

								String modifyDate = tmpSyncFile.getModifyDate();
								modifyDate = CommonUtil.convertHtmlChar(modifyDate);//需要解码								
								tmpRemoteFile.setModifyTime(DateUtil.getDateTimeFromString(modifyDate, "yyyy-MM-dd HH:mm:ss").getTime());
								tmpRemoteFile.setParentId(tmpSyncFile.getParentId());
								// Enterprise-disk items carry a permission map, which
								// PermissionUtil folds into a long stored as a decimal string.
								// syncDiskFileList later parses that string with Long.parseLong.
								// Other disk types copy the server's permission string as is.
								if(tmpSyncFile.getDiskType() == DiskType.enterpriseDisk.getValue()){
									//企业彩云，插入数据库时计算的权限
									long permissions = PermissionUtil.getPermissions(tmpSyncFile.getPermissionMap());
									tmpRemoteFile.setPermission(String.valueOf(permissions));
								}else{
									tmpRemoteFile.setPermission(tmpSyncFile.getPermission());
								}								
								tmpRemoteFile.setStatus(tmpSyncFile.getStatus());								
								tmpRemoteFile.setUploadedFileSize(tmpSyncFile.getUploadSize());
								
								// When an item has no upload time, its create date is used
								// instead.
								String uploadTime = tmpSyncFile.getUploadTime();
								if (uploadTime == null) {
									uploadTime = tmpSyncFile.getCreateDate();
								}
								uploadTime = CommonUtil.convertHtmlChar(uploadTime);
								tmpRemoteFile.setUploadTime(DateUtil.getDateTimeFromString(uploadTime, "yyyy-MM-dd HH:mm:ss").getTime());
								// The local update time is the current time, and the last sync
								// date starts as the item's create date.
								tmpRemoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
								tmpRemoteFile.setLastSyncDate(tmpRemoteFile.getCreateDate());
								String tmpFilepath = tmpSyncFile.getFilePath();
								String tmpFileName = tmpSyncFile.getFileName();
								tmpFilepath = CommonUtil.AlterPath(tmpFilepath);
								tmpFileName = CommonUtil.convertHtmlChar(tmpFileName);								
								tmpRemoteFile.setFilePath(tmpFilepath);
								tmpRemoteFile.setFileName(tmpFileName);
								tmpRemoteFile.setRootUsn(String.valueOf(tmpSyncFile.getRootUsn()));
								
								// An item is flagged as a root file only when its parent is the
								// configured user-disk root; otherwise isRootFile keeps its
								// default value.
								if (userDiskRootFileId != null && userDiskRootFileId.equals(tmpSyncFile.getParentId())) {
									tmpRemoteFile.setIsRootFile(1);
								}
								
								//搜索的接口中的fileName会自带文件后缀的
								if(tmpSyncFile.getFileType() == FileType.file.getValue()){
									// For files the suffix is taken from the name, because search
									// results already include the extension in fileName.
									tmpRemoteFile.setFileSuffix(FileUtil.getFileSuffix(tmpFileName));
								}else{
									//目录名称自带在目录路径中时去掉
									if(!StringUtil.isNullOrEmpty(tmpFilepath)){
										// For folders whose path ends with "/" plus their own
										// name, that tail is cut off. For example, path
										// "/a/b/docs" with name "docs" gives pos 4, and 4+4+1
										// equals the length 9, so the stored path becomes "/a/b".
										// A match that is not at the end leaves the path
										// unchanged.
										String newPath = "/" + tmpFileName;
										int pos = tmpFilepath.lastIndexOf(newPath);
										if(pos >= 0 && pos + tmpFileName.length() + 1 == tmpFilepath.length()){
											tmpFilepath = tmpFilepath.substring(0, pos);	
											tmpRemoteFile.setFilePath(tmpFilepath);
										}
									}									
								}
								
								syncFileList.add(tmpRemoteFile);
							}
						}
					
						// Missing var values are passed as null for the date and 0 for both
						// counts, so the caller can tell there is nothing more to page through.
						if (getFileSyncListener != null) {
							getFileSyncListener.onSuccessCallback(
									syncFileList,
									(var != null ? var.getLastUpdateDate() : null),
									(var != null ? var.getPageCount() : 0), 
									(var != null ? var.getRecordCount() : 0));
						}
					}
				});
	}
	
	

		
	/**
	 * Uses the same search-sync endpoint as requestFileSync but sends no folder or group id, and
	 * maps each item to a GroupInfo. Unlike requestFileSync, a null newSyncTime is sent as it is.
	 */
	@Override
	public void requestGroupSync(Context context, int diskType, int reqPageNo, int pageSize, String newSyncTime,
			final IGetGroupSyncListener getGroupSyncListener) {		
		
		GetFileSyncReq req = new GetFileSyncReq();
		req.setDiskType(String.valueOf(diskType));
		req.setLastUpdateDate(newSyncTime);		
		
	 
		if (reqPageNo != -1 && pageSize != -1) { //分页
			req.setPageSize(String.valueOf(pageSize));
			req.setReqPage(String.valueOf(reqPageNo));			
		}
		
		req.setSyncSubDir(0);		
		
		AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:searchSync"),
				req, GetFileSyncRsp.class, new ISimpleJsonRequestListener<GetFileSyncRsp>() {				
					@Override
					public void onStart() {						
					}										
					@Override
					public void onFailed(int errCode, String errorMsg) {
						if (getGroupSyncListener != null) {
							getGroupSyncListener.onFailCallback(errCode, errorMsg);
						}										
					}

					@Override
					public void onSuccess(GetFileSyncRsp resultInfo) {
						List<GroupInfo> syncFileList = new ArrayList<GroupInfo>();
						GetFileSyncRsp.Var var = resultInfo.getVar();
						if(var != null && var.getSyncFileList() != null){
							List<GetFileSyncRsp.SyncFileItem> syncTmpList = var.getSyncFileList();
							GroupInfo tmpRemoteFile = null;
							for (GetFileSyncRsp.SyncFileItem tmpSyncFile : syncTmpList) {
								tmpRemoteFile = new GroupInfo();
								tmpRemoteFile.setCorpId(tmpSyncFile.getCorpId());
								tmpRemoteFile.setDiscussCount(tmpSyncFile.getDiscussCount());
								tmpRemoteFile.setCreatebyusn(tmpSyncFile.getUsn());
								tmpRemoteFile.setCreatedByName(tmpSyncFile.getCreatedByName());

								// Group create dates go through DateUtil.getDefaultDateByParse
								// without HTML decoding, unlike the file path above.
								tmpRemoteFile.setCreateTime(DateUtil.getDefaultDateByParse(tmpSyncFile.getCreateDate()).getTime());
								tmpRemoteFile.setDescription(tmpSyncFile.getDescription());
								tmpRemoteFile.setDiskType(tmpSyncFile.getDiskType());
								tmpRemoteFile.setGroupId(tmpSyncFile.getGroupId());
								tmpRemoteFile.setGroupName(tmpSyncFile.getGroupName());
								tmpRemoteFile.setGroupType(tmpSyncFile.getGroupType());
								tmpRemoteFile.setIsFolderAsGroup(tmpSyncFile.getIsFolderAsGroup());
								tmpRemoteFile.setMemberCount(tmpSyncFile.getMemberCount());
								// Same permission rule as for files: a computed long as a string
								// for enterprise disks, otherwise the server's string.
								long permissions = 0;
								if(tmpSyncFile.getDiskType() == DiskType.enterpriseDisk.getValue()){
									//企业彩云，插入数据库时计算的权限
									permissions = PermissionUtil.getPermissions(tmpSyncFile.getPermissionMap());
									tmpRemoteFile.setPermission(String.valueOf(permissions));									
								}else{
									tmpRemoteFile.setPermission(tmpSyncFile.getPermission());
								}						
								tmpRemoteFile.setStatus(tmpSyncFile.getStatus());
								
								// The group's last sync date starts as its create time in
								// milliseconds.
								tmpRemoteFile.setLastSyncDate(tmpRemoteFile.getCreateTime());						
								syncFileList.add(tmpRemoteFile);
							}
						}
					
						if (getGroupSyncListener != null) {
							getGroupSyncListener.onSuccessCallback(
									syncFileList,
									(var != null ? var.getLastUpdateDate() : null),
									(var != null ? var.getPageCount() : 0), 
									(var != null ? var.getRecordCount() : 0));  
						}
					}
				});
	}
	

	/**
	 * Posts a permission-sync request for one group and file id, passing nFileId as appFileId. On
	 * success the listener receives the result list and the new last update date; both are null
	 * when the reply has no var.
	 */
	@Override
	public void requestPermissionSync(Context context, String groupId,
			String nFileId, int diskType, String lastUpdateDate,
			final IPermissionSyncListener permissionSyncListener) {
		
		
		PermissionSyncReq req = new PermissionSyncReq();
		req.setDiskType(String.valueOf(diskType));
		req.setGroupId(groupId);
		req.setLastUpdateDate(lastUpdateDate);
		req.setAppFileId(nFileId);
			
		AsyncHttpUtil.simpleJsonRequest(
				ThinkDriveHttpApiUtil.getFullUrl("/drive/service/enterprise/enterprise?func=enterprise:syncEpPermission"),
				req, PermissionSyncRsp.class, new ISimpleJsonRequestListener<PermissionSyncRsp>() {				
					@Override
					public void onStart() {						
					}										
					@Override
					public void onFailed(int errCode, String errorMsg) {
						if (permissionSyncListener != null) {
							permissionSyncListener.onFailCallback(errCode, errorMsg);
						}										
					}

					@Override
					public void onSuccess(PermissionSyncRsp resultInfo) {
						String resultLastUpdateDate = null;
						List<PermissionSyncRsp.PermissionResult> result = null;
						
						PermissionSyncRsp.PermissionSyncVar var = resultInfo.getVar();
						if(var != null){
							resultLastUpdateDate = resultInfo.getVar().getLastUpdateDate();
							result = resultInfo.getVar().getResultList();						
						}					
						
						if (permissionSyncListener != null) {
							permissionSyncListener.onSuccessCallback(result, resultLastUpdateDate);
						}
					}
				});
	}


	
	/**
	 * Runs a PermissionSync on the calling thread. It returns only after the reply is handled or
	 * the global cache is closed, and it may add to or remove from fileList in place.
	 */
	@Override
	public void updatePermissionSync(Context context, String parentId, int diskType, List<DiskFile> fileList) {
		
		new PermissionSync(context, parentId, diskType, fileList).update();
	}
	
	/**
	 * 权限同步，阻塞等待同步结果返回
	 *
	 */
	class PermissionSync{
		
		/**
		 * The context, parent id, disk type and file list are fixed by the constructor. groupId is
		 * resolved inside update().
		 */
		private Context context = null;
		private String groupId = null;
		private String parentId = null;
		private int diskType = 0;
		private List<DiskFile> diskFiles = null;
		/**
		 * Written by the request callbacks and read by the polling loop in update(); volatile
		 * makes the write visible to the polling thread.
		 */
		private volatile boolean isFinish = false;
		public PermissionSync(Context context, String parentId, int diskType,
				List<DiskFile> fileList){
			this.context = context;
			this.parentId = parentId;
			this.diskType = diskType;
			diskFiles = fileList;
		}
		
		/**
		 * First chooses the date to sync from, then sends the request, then polls until a callback
		 * finishes.
		 */
		public void update(){
			
			String lastUpdateTime = null;
			// With no parent, the enterprise-wide timestamp from config is the starting point. A
			// file or group found below replaces it.
			if (parentId == null) {
				lastUpdateTime = ConfigUtil.getInstance().getLasestEntPermissionUpdateTime();
			}
			
			// If parentId names a local file, that file's permission sync date and its group are
			// used. Otherwise parentId is treated as a group id, and the group's stored date is
			// used when the group exists.
			RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(parentId); // 文件					
			if (remoteFile != null) {
				lastUpdateTime = DateUtil.getDateString(new Date(remoteFile.getLastPermissionSyncDate()));
				groupId = remoteFile.getGroupId();
			} else { // 组
				GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(parentId);
				groupId = parentId;
				if (groupInfo != null){
					lastUpdateTime = DateUtil.getDateString(new Date(groupInfo.getLastPermissionSyncDate()));
				}						
			}

			// With no stored date anywhere, the same early default as requestFileSync is used, so
			// all permissions are fetched.
			if (lastUpdateTime == null) {
				lastUpdateTime = "1900-01-01 01:01:01";
			}
			
			// The callback updates the local store and diskFiles, then sets isFinish to release
			// the loop below.
			requestPermissionSync(context, groupId, parentId, diskType, lastUpdateTime, new IPermissionSyncListener() {

				@Override
				public void onSuccessCallback(List<PermissionSyncRsp.PermissionResult> results, String lastUpdateTime) {

					// For each result, the permission map is folded into a long. A known local
					// file is updated when visible and removed recursively when not; for a folder,
					// the same value is also written to its children.
					if (results != null && results.size() > 0) {
						
						for (PermissionSyncRsp.PermissionResult result: results) {
							String appFileId = result.getAppFileId();
							long appPermission = PermissionUtil.getPermissions(result.getPermissionMap());
							RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(appFileId);
							if(remoteFile != null){		
								if (EnterDiskPermissionUtil.isVisible(appPermission)) {
									remoteFileManager.updatePemission(appFileId, String.valueOf(appPermission));
								} else { 								
									remoteFileManager.removeFilesRecursive(appFileId);
								}							
								if (remoteFile.getFileType() == FileType.folder.getValue()){
									remoteFileManager.updateChildFilePemission(appFileId, String.valueOf(appPermission));
								}						
							}else{									
								// A visible id that is not yet stored locally is fetched through
								// the group disk manager, using the group creator's usn. It is
								// then inserted and appended to diskFiles so the caller's list
								// shows it.
								if (EnterDiskPermissionUtil.isVisible(appPermission)) {
									GroupInfo groupInfo = GroupDiskFactory.getGroupDiskManager().findGroupInfo(groupId);										
									if (groupInfo != null) {
									RemoteFile file = GroupDiskFactory.getGroupDiskManager().getGroupDiskFileSync(parentId, appFileId, diskType, groupInfo.getCreatebyusn());
									remoteFileManager.insert(file);
									
									DiskFile diskFile = new DiskFile();
									diskFile.setFileId(file.getFileId());
									diskFile.setFilePath(CommonUtil.getCacheAbsolutePath(file.getFilePath(), file.getFileName()));
									diskFile.setFileSize(file.getFileSize()); 
									diskFile.setFileType(file.getFileType());
									diskFile.setCreateTime(DateUtil.getDateString(new Date(file.getCreateDate())));
									diskFile.setFileVersion(file.getFileVersion());
									diskFile.setPermission(file.getPermission());
									diskFile.setDiskType(file.getDiskType());
									diskFile.setThumbUrl(file.getPicDownloadUrl());
									diskFile.setStatus(file.getStatus());
									diskFile.setFileSuffix(file.getFileSuffix());
									diskFiles.add(diskFile);
									}
								}
							}
							
							// The matching entry in the caller's list gets the new permission and
							// is dropped if invisible. The break right after remove stops the
							// for-each loop from advancing its iterator over a changed list.
							if (diskFiles != null && diskFiles.size() > 0) {
								for (DiskFile diskFile : diskFiles) {
									if (diskFile.getFileId().equals(appFileId)) {
										diskFile.setPermission(String.valueOf(appPermission));
										if (!EnterDiskPermissionUtil.isVisible(appPermission)) {
											diskFiles.remove(diskFile);
										}
										break;
									}
								}
							}
							
						}
						
						// The new server date is stored as the global enterprise time when there
						// is no parent. It is then saved as a file-level or group-level permission
						// sync time, depending on whether parentId is a local file.
						if (lastUpdateTime != null) {
							if(parentId == null){
								ConfigUtil.getInstance().setLasestEntPermissionUpdateTime(lastUpdateTime);
							}
							if(remoteFileManager.findLocalFileByFileId(parentId) != null){
								updatePermissionSyncTime(parentId, lastUpdateTime);
							}							
							else{
								updateGroupPermissionSyncTime(parentId, lastUpdateTime);
							}							
						}
					}
					// Set after a success even when the result list is empty, so the loop always
					// ends once a reply arrives.
					isFinish = true;
				}

				@Override
				public void onFailCallback(int errCode, String errorMsg) {
					// On failure nothing is changed locally; the flag only ends the wait.
					isFinish = true;
				}
				
			});
			
			// Polls every 200 ms. It stops when a callback finishes, when the global cache is
			// closed, or on interrupt, in which case the interrupt flag is restored for the
			// caller.
			while (!isFinish && !GlobleInfo.isClosedGlobleCache) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		
	}
	
	/**
	 * 同步好后-对从远程拉取的权限不正确和大小不一样的文件进行处理
	 */
	@Override
	public void syncDiskFileList(List<RemoteFile> result) {
		// Each entry is first applied to the local store. Deleted statuses remove the local row;
		// others are inserted if new or updated if known. Insert and update errors are printed and
		// the loop continues. The same entry is then checked for whether it should stay in the
		// caller's list, and rejected entries are collected and removed after the loop.
		if(result != null && result.size() > 0){			
			RemoteFile remoteFile = null;
			List<RemoteFile> delList = new ArrayList<RemoteFile>();
			for (RemoteFile file : result) {
				remoteFile = null;
				if(file.getStatus() == FileStatus.remove.getValue() || file.getStatus() == FileStatus.remove1.getValue() || file.getStatus() == FileStatus.completelyRemove.getValue()){
					//若获取到的同步过来的为删除状态的文件则进行本地数据库的删除
					remoteFileManager.removeLocalFileByFileId(file.getFileId());		
				}else{
					remoteFile = remoteFileManager.findLocalFileByFileId(file.getFileId());
					if (remoteFile == null) {
						try {
							remoteFileManager.insert(file);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// Favorite flag and date exist only locally, so they are copied from
							// the stored row before the update and not lost.
							file.setIsFavorite(remoteFile.getIsFavorite());
							file.setFavoriteDate(remoteFile.getFavoriteDate());
							remoteFileManager.update(file, remoteFile); 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				// A file whose size differs from its uploaded size is treated as an incomplete
				// upload and dropped from the list, though it was already saved locally. For
				// example, 1000 bytes with 400 uploaded is dropped.
				if(file.getFileType() == FileType.file.getValue()){
					if(file.getFileSize() != file.getUploadedFileSize()){
						delList.add(file);
						continue;
					}
				}
				if (file.getDiskType() == DiskType.enterpriseDisk.getValue()) {
					// Enterprise permissions are decimal strings produced in requestFileSync;
					// files whose permission is not visible are hidden from the list.
					if(!EnterDiskPermissionUtil.isVisible(Long.parseLong(file.getPermission()))){
						//企业彩云无权限的在列表不显示
						delList.add(file);
					}
				}
				
			}

			// Removal happens after the loop, so the list is not changed while it is being
			// iterated.
			result.removeAll(delList);			
		}
	}
	
	@Override
	public int updateSyncTime(String parentId, String lastSyncDate) {
		// Parses the server date into milliseconds and stores it as the folder's sync time,
		// returning the store's result.
		return remoteFileManager.updateSyncTime(parentId, DateUtil.getDateTimeFromString(lastSyncDate, "yyyy-MM-dd HH:mm:ss").getTime());
	}
	
	@Override
	public int updateGroupSyncTime(String groupId, String lastSyncDate) {
		// Same conversion as updateSyncTime, but stored as the group's sync time.
		return GroupDiskFactory.getGroupDiskManager().updateSyncTime(groupId, DateUtil.getDateTimeFromString(lastSyncDate, "yyyy-MM-dd HH:mm:ss").getTime());
	}
	
	@Override
	public int updateGroupPermissionSyncTime(String groupId, String lastSyncDate) {
		// Used by PermissionSync when parentId is not a local file, to store the group's
		// permission sync time.
		return GroupDiskFactory.getGroupDiskManager().updatePermissionSyncTime(groupId, DateUtil.getDateTimeFromString(lastSyncDate, "yyyy-MM-dd HH:mm:ss").getTime());
	}
	
	@Override
	public int updatePermissionSyncTime(String fileId,
			String lastUpdateDate) {
		// Used by PermissionSync when parentId is a local file, to store that file's permission
		// sync time.
		return remoteFileManager.updatePermissionSyncTime(fileId, DateUtil.getDateTimeFromString(lastUpdateDate, "yyyy-MM-dd HH:mm:ss").getTime());
	}
	
}
