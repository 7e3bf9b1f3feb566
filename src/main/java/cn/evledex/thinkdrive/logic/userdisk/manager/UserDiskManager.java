/*
 * Builds user disk list and search requests, sends them through the asynchronous HTTP helper and
 * maps each JSON entry into a RemoteFile. All listing calls end in the request-based
 * getUserDiskFileList. That method keeps its latest request for cancelling and treats parent ids
 * "-1" and "-2" as root lookups that save the root folder id in ConfigUtil. Root-id reads try
 * ConfigUtil first, then the remote file manager. AsyncRequestData pulls one folder into local
 * storage page by page, and RequestSearchFile makes the asynchronous search a blocking call that
 * polls for its result.
 */
package cn.evledex.thinkdrive.logic.userdisk.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.SortType;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.GetUserDiskFileListReq;
import cn.evledex.thinkdrive.logic.model.request.SearchReq;
import cn.evledex.thinkdrive.logic.model.response.GetUserDiskFileListRsp;
import cn.evledex.thinkdrive.logic.model.response.SearchRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IUserDiskManager;
import cn.evledex.thinkdrive.logic.userdisk.vo.UserDiskFileInfo;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>文件名称: UserDiskManager.java</p>
 * <p>文件描述: 用户网盘管理器</p>
 */
public class UserDiskManager implements IUserDiskManager {
	private static final String TAG = "UserDiskManager";
	/**
	 * Page size used by the full-folder sync; a page that returns exactly this many rows triggers
	 * the next page, so changing it changes both the request size and the stop condition.
	 */
	private static final int PAGE_SIZE = 40;
	/**
	 * Holds only the most recently started list request; each list call overwrites it, so a cancel
	 * reaches only the latest one and earlier requests keep running.
	 */
	private AsyncHttpRequest getUserDiskFileListRequest = null;
	/**
	 * Shared by the local lookups and the sync; searchFromLocal fetches the manager from the
	 * factory again instead of using this field.
	 */
	private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
	
	@Override
	public void getRootUserDiskFileListID(int reqPage, int pageSize, IGetUserDiskFileListListener listener) {
		// The parent id "-1" makes the response handler keep only the first entry's id as the root
		// folder id, save it, and return a single RemoteFile whose parent id is that root id.
		getUserDiskFileList("-1", reqPage, pageSize, listener);
	}
	
	@Override
	public void getRootUserDiskFileList(int reqPage, int pageSize, IGetUserDiskFileListListener listener) {
		// The parent id "-2" lists the root contents: each mapped file is flagged as a root file
		// and its parent id is saved as the root folder id.
		getUserDiskFileList("-2", reqPage, pageSize, listener);
	}
	
	@Override
	public void getUserDiskFileList(String parentFileId,
			int reqPage, int pageSize,
			IGetUserDiskFileListListener listener) {
		GetUserDiskFileListReq getFileListReq = new GetUserDiskFileListReq();
		getFileListReq.setParentId(parentFileId);
		// Passing -1 for either value leaves both paging fields unset; e.g. (2, 20) sends page "2"
		// of size "20", while (-1, 20) sends neither.
		if (reqPage != -1 && pageSize != -1) {
			getFileListReq.setReqPage(String.valueOf(reqPage));
			getFileListReq.setPageSize(String.valueOf(pageSize));
		}
		getFileListReq.setDiskType("1");
	    getFileListReq.setOrderBy(SortType.desc.getValue());
	    getFileListReq.setOrderField("create_date");
	    getFileListReq.setStatus("1");
		getUserDiskFileList(getFileListReq, listener);
	}
	
	@Override
	public void getUserDiskFolderList(String parentFileId,
			int reqPage, int pageSize,
			IGetUserDiskFileListListener listener) {
		GetUserDiskFileListReq getFileListReq = new GetUserDiskFileListReq();
		getFileListReq.setParentId(parentFileId);
		if (reqPage != -1 && pageSize != -1) {
			getFileListReq.setReqPage(String.valueOf(reqPage));
			getFileListReq.setPageSize(String.valueOf(pageSize));
		}
		getFileListReq.setDiskType("1");
	    getFileListReq.setOrderBy(SortType.desc.getValue());
	    getFileListReq.setOrderField("create_date");
	    // Same request as getUserDiskFileList plus a file-type filter, so only folders are
	    // requested.
	    getFileListReq.setFileType(String.valueOf(FileType.folder.getValue()));
	    getFileListReq.setStatus("1");
		getUserDiskFileList(getFileListReq, listener);
	}
	
	@Override
	public void closeUserDiskFileListRequest() {
		if(getUserDiskFileListRequest != null) {
			getUserDiskFileListRequest.cancel();
		}
	}
	
	@Override
	public List<RemoteFile> getLocalRootUserDiskFileList(int reqPage, int pageSize) {
		String parentId = getRootParentFileId();
		// Returns null, not an empty list, when no root id is known from config or local data, so
		// callers must check for null.
		if (parentId != null) {
			return remoteFileManager.findLocalFilesOrderByDateDesc(parentId, reqPage, pageSize);
		}
		
		return null;
	}
	
	@Override
	public String getRootParentFileId() {
		String fileId = ConfigUtil.getInstance().getUserDiskRootFileId();
		// An empty stored id counts as missing; the fallback may itself return null, which
		// getLocalRootUserDiskFileList checks for.
		if(fileId == null || "".equals(fileId)) {
			fileId = remoteFileManager.findUserRootParentFileId();
		}
		
		return fileId;
	}
	
	@Override
	public List<UserDiskFileInfo> getUserDiskFileInfos(List<RemoteFile> remotefiles) {
		// Null or empty input yields null rather than an empty list.
		if(remotefiles == null || remotefiles.size() <= 0) {
			return null;
		}

		List<UserDiskFileInfo> fileInfos = new ArrayList<UserDiskFileInfo>();
		for(RemoteFile remoteFile : remotefiles) {
			UserDiskFileInfo fileInfo = new UserDiskFileInfo();
			fileInfo.setFileId(remoteFile.getFileId());
			// The remote path and name become the absolute cache path, and the millisecond create
			// date becomes a formatted date string.
			fileInfo.setFilePath(CommonUtil.getCacheAbsolutePath(remoteFile.getFilePath(), remoteFile.getFileName()));
			fileInfo.setFileSize(remoteFile.getFileSize());
			fileInfo.setFileType(remoteFile.getFileType());
			fileInfo.setCreateTime(DateUtil.getDateString(new Date(remoteFile.getCreateDate())));
			fileInfo.setFileSuffix(remoteFile.getFileSuffix());
			fileInfos.add(fileInfo);
		}
		
		return fileInfos;
	}
	
	@Override
	public void requestAllFileListFromServer(String spaceId, IBaseListener listener) {
		// The argument is used as the folder id to sync; each call starts a new paging run whose
		// first page comes from the rows already stored locally.
		new AsyncRequestData(spaceId, listener).send();
	}
	
	@Override
	public List<RemoteFile> searchFiles(Context context, String spaceId, String key, int diskType, int reqPage, int pageSize) {
		// With a network the server search is used alone and may return null; offline the result
		// is always a non-null list merged from local sources.
		if(NetworkCheckUtil.isNetworkAvailable(context)) {
			return this.searchFromService(spaceId, key, diskType, reqPage, pageSize);
		}
		
		List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
		// For any disk type other than the user disk, group disk local matches are added first,
		// followed by this manager's local matches.
		if(diskType != DiskType.userDisk.getValue()) {
			List<RemoteFile> groupFileList = GroupDiskFactory.getGroupDiskManager().searchFromLocal(context, spaceId, key, diskType, reqPage, pageSize);
			if(groupFileList != null) {
				remoteFileList.addAll(groupFileList);
			}
		}
		
		List<RemoteFile> files = this.searchFromLocal(spaceId, key, diskType, reqPage, pageSize);
		if(files != null) {
			remoteFileList.addAll(files);
		}
		
		return remoteFileList;
	}
	
	/**
	 * Sends the list request and, on success, maps the response into RemoteFile objects before
	 * calling the listener; a null listener means results are dropped.
	 */
	public void getUserDiskFileList(final GetUserDiskFileListReq req,
			final IGetUserDiskFileListListener listener) {
		String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:search");
	
		// The returned handle replaces any earlier one in the field that
		// closeUserDiskFileListRequest cancels.
		getUserDiskFileListRequest = AsyncHttpUtil.
				simpleJsonRequest(url, req, GetUserDiskFileListRsp.class, new ISimpleJsonRequestListener<GetUserDiskFileListRsp>() {

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if (listener != null) {
					listener.onFailCallback(errorCode, errorMsg);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(GetUserDiskFileListRsp rsp) {
				// The list starts empty, so a response without a payload or result list still
				// produces a success callback with an empty list.
				List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
				
				GetUserDiskFileListRsp.Var var = rsp.getVar();
				if (var != null && var.getResultList() != null) {
					List<GetUserDiskFileListRsp.UserDiskFileInfo> remoteFiles = var.getResultList();
					
					// 保存一级目录的ID
					if ("-1".equals(req.getParentId())
							&& remoteFiles != null
							&& !remoteFiles.isEmpty()
							&& remoteFiles.get(0).getAppFileId() != null) {
						// Root lookup: only the first entry matters; if the list is empty or its
						// first app file id is null, the else branch runs instead and maps
						// whatever entries exist.
						RemoteFile rootRemoteFile = new RemoteFile();
						String rootFileId = remoteFiles.get(0).getAppFileId();
						rootRemoteFile.setParentId(rootFileId);
						// The id is saved both in config and in the user message store;
						// getRootParentFileId reads the config copy first.
						ConfigUtil.getInstance().setUserDiskRootFileId(rootFileId);
						UserMessageManager.getInstance().saveRootParentId(rootFileId);
						remoteFileList.add(rootRemoteFile);
					} else {
						for (GetUserDiskFileListRsp.UserDiskFileInfo userDiskFileInfo : remoteFiles) {
							RemoteFile remoteFile = new RemoteFile();
							remoteFile.setCreatedByName(userDiskFileInfo.getCreatedByName());
							remoteFile.setCreateByUsn(String.valueOf(userDiskFileInfo.getUsn()));
							// Dates arrive as text, have HTML character entities converted, and
							// are parsed with the yyyy-MM-dd HH:mm:ss pattern into epoch
							// milliseconds.
							remoteFile.setCreateDate(DateUtil.getDateTimeFromString((CommonUtil.convertHtmlChar(userDiskFileInfo.getCreateDate())), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setDiskType(userDiskFileInfo.getDiskType());
							remoteFile.setFileCount(userDiskFileInfo.getFileCount());
							remoteFile.setFileId(userDiskFileInfo.getAppFileId());
							remoteFile.setFileLevel(userDiskFileInfo.getFileLevel());
							remoteFile.setFileSize(userDiskFileInfo.getFileSize());
							remoteFile.setFileSort(userDiskFileInfo.getFileSort());
							remoteFile.setFileType(userDiskFileInfo.getFileType());
							remoteFile.setPicDownloadUrl(userDiskFileInfo.getPicDownloadUrl());
							remoteFile.setFileVersion(userDiskFileInfo.getVersion());
							remoteFile.setGroupId(userDiskFileInfo.getGroupId());
							// A missing or empty haveSub counts as 0; any other value is parsed as
							// an integer.
							remoteFile.setHaveSub(userDiskFileInfo.getHaveSub() != null && !"".equals(userDiskFileInfo.getHaveSub()) ? Integer.parseInt(userDiskFileInfo.getHaveSub()) : 0);
							remoteFile.setModifyTime(DateUtil.getDateTimeFromString((CommonUtil.convertHtmlChar(userDiskFileInfo.getModifyDate())), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setParentId(userDiskFileInfo.getParentId());
							// Enterprise-disk entries get a permission computed from the
							// permission map and stored as text; other disks keep the server's
							// permission value.
							if(userDiskFileInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
								remoteFile.setPermission(String.valueOf(PermissionUtil.getPermissions(userDiskFileInfo.getPermissionMap())));
							} else {
								remoteFile.setPermission(userDiskFileInfo.getPermission());
							}
							
							remoteFile.setStatus(userDiskFileInfo.getStatus());
							remoteFile.setUploadedFileSize(userDiskFileInfo.getUploadSize());
							remoteFile.setUploadTime(DateUtil.getDateTimeFromString((CommonUtil.convertHtmlChar(userDiskFileInfo.getUploadTime())), "yyyy-MM-dd HH:mm:ss").getTime());
							// Local update time is the current time, while last sync date copies
							// the create date.
							remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
							remoteFile.setLastSyncDate(remoteFile.getCreateDate());
							String filePath = CommonUtil.AlterPath(userDiskFileInfo.getFilePath());
							String fileName = CommonUtil.convertHtmlChar(userDiskFileInfo.getFileName());
							remoteFile.setFilePath(filePath);
							remoteFile.setFileName(fileName);
							
							// Every entry in a "-2" listing overwrites the stored root id with its
							// own parent id, so the last entry's parent id is the one kept.
							if ("-2".equals(req.getParentId())) {
								remoteFile.setIsRootFile(1);
								ConfigUtil.getInstance().setUserDiskRootFileId(userDiskFileInfo.getParentId());
							} 
							
							// Files get a suffix taken from their name; for folders, the folder's
							// own name is removed from the end of the path when present.
							if(userDiskFileInfo.getFileType() == FileType.file.getValue()) {
								remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
							} else { // 该路径下最后一个文件名是否是该文件夹
								if(!StringUtil.isNullOrEmpty(filePath)) {
									String fileSeprato = "/";
									fileName = fileSeprato + fileName;
									int index = filePath.lastIndexOf(fileName);
									// Trim only when "/name" is the exact end of the path: path
									// "/a/docs" with name "docs" gives index 2, and 2+5=7 equals
									// the length, so the path becomes "/a"; "/docs/a" gives 0+5≠7
									// and stays unchanged.
									if(index >= 0 && (index + fileName.length()) == filePath.length()) {
										remoteFile.setFilePath(filePath.substring(0, index));
									}
								}
							}
							
							remoteFileList.add(remoteFile);
						}
					}
				}
				
				// Both success callbacks run in order: first the mapped list, then the raw
				// payload, which is null when the response had none.
				if (listener != null) {
					listener.onSuccessCallback(remoteFileList);
					listener.onSuccessCallbackRsp(rsp.getVar());
				}
			}
		});
	}
	
	/**
	 * Syncs one folder into local storage page by page; the listener hears once per run, either at
	 * the end or on the first failure.
	 */
	class AsyncRequestData {
		private String parentId = null;
		private IBaseListener listener = null;
		/**
		 * Page last requested; the callback reads it to tell an empty first page from an empty
		 * later one.
		 */
		private int pageNum = 1;
		
		public AsyncRequestData(String parentId, IBaseListener listener) {
			this.parentId = parentId;
			this.listener = listener;
		}
		
		public void send() {
			// A null folder id ends the call without notifying the listener.
			if(parentId == null) {
				return;
			}
			
			// The stored rows are counted again on every recursive call, so each page number
			// follows from what the previous pages saved.
			long count = remoteFileManager.getHaveSyncDataCount(parentId);
			// The page is derived from the number of rows already stored. Example: 0 stored gives
			// 0/40+1 = page 1, and 80 stored gives 80/40+1 = page 3.
			pageNum = (int)(count / PAGE_SIZE) + 1;
			getUserDiskFileList(parentId, pageNum, PAGE_SIZE, new IGetUserDiskFileListListener() {
				
				@Override
				public void onSuccessCallback(List<RemoteFile> remoteFileList) {
					if(remoteFileList != null && remoteFileList.size() > 0) {
						// The page is saved before the next send because the next page number is
						// derived from the stored count.
						remoteFileManager.updateRemoteFileList(remoteFileList);
						// A full page means more may follow; e.g. a folder of 95 entries takes
						// pages of 40, 40 and 15 and then succeeds, while exactly 80 needs a
						// third, empty request that also ends in success.
						if(remoteFileList.size() == PAGE_SIZE) {
							AsyncRequestData.this.send();
						} else {
							if(listener != null) {
								listener.onSuccess(null);
							}
						}
					} else {
						// An empty result is reported as a failure only for page 1; an empty later
						// page ends the sync successfully.
						if(pageNum == 1 && listener != null) {
							listener.onFailed(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
						} else if(listener != null) {
							listener.onSuccess(null);
						}
					}
				}
				
				@Override
				public void onSuccessCallbackRsp(GetUserDiskFileListRsp.Var var) {
					
				}
				
				@Override
				public void onFailCallback(int errorCode, String errorMsg) {
					// Failures on any page are passed on to the listener.
					if(listener != null) {
						listener.onFailed(errorCode, errorMsg);
					}
				}
			});
		}
	}
	
	/**
	 * Builds the search request with the given key and disk type and blocks until
	 * RequestSearchFile returns; paging is sent only when both values differ from -1.
	 */
	private List<RemoteFile> searchFromService(String spaceId, String key, int diskType, int reqPage, int pageSize) {
    	SearchReq req = new SearchReq();
    	req.setComeFrom(String.valueOf(21));
    	req.setDiskType(String.valueOf(diskType));
    	req.setKey(key);
    	if (reqPage != -1 && pageSize != -1) {
			req.setPageSize(String.valueOf(pageSize));
			req.setReqPage(String.valueOf(reqPage));
		}
    	
    	return new RequestSearchFile(req).send();
	}
	
	private List<RemoteFile> searchFromLocal(String spaceId, String key, int diskType, int reqPage, int pageSize) {
		// Arguments pass through unchanged to the factory's remote file manager.
		return RemoteFileFactory.getRemoteFileManager().searchFromLocal(spaceId, key, diskType, reqPage, pageSize);
	}

	
	/**
	 * Results are handed from the HTTP callback to the waiting thread through fields that are
	 * volatile, so the polling loop sees the callback's writes.
	 */
	class RequestSearchFile {
		private SearchReq req = null;
		private volatile boolean isRequestFinish = false;
		private volatile List<RemoteFile> remoteFiles = null;
		
		public RequestSearchFile(SearchReq req) {
			this.req = req;
		}
		
		public List<RemoteFile> send() {
			String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:searchIndex");
			
			AsyncHttpUtil.simpleJsonRequest(url, req, SearchRsp.class, new ISimpleJsonRequestListener<SearchRsp>() {

				@Override
				public void onFailed(int errorCode, String errorMsg) {
					isRequestFinish = true;
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(SearchRsp rsp) {
					// A missing payload or an empty result leaves remoteFiles null, so the caller
					// gets null rather than an empty list.
					List<SearchRsp.SearchFile> searchFiles = rsp.getVar() != null ? rsp.getVar().getResultList() : null;
					if(searchFiles != null && searchFiles.size() > 0) {
						remoteFiles = new ArrayList<RemoteFile>();
						// Mapping matches the list handler's, except that no root-id handling is
						// done.
						for(SearchRsp.SearchFile userDiskFileInfo : searchFiles) {
							RemoteFile remoteFile = new RemoteFile();
							remoteFile.setCreatedByName(userDiskFileInfo.getCreatedByName());
							remoteFile.setCreateByUsn(String.valueOf(userDiskFileInfo.getUsn()));
							remoteFile.setCreateDate(DateUtil.getDateTimeFromString((CommonUtil.convertHtmlChar(userDiskFileInfo.getCreateDate())), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setDiskType(userDiskFileInfo.getDiskType());
							remoteFile.setFileCount(userDiskFileInfo.getFileCount());
							remoteFile.setFileId(userDiskFileInfo.getAppFileId());
							remoteFile.setFileLevel(userDiskFileInfo.getFileLevel());
							remoteFile.setFileSize(userDiskFileInfo.getFileSize());
							remoteFile.setFileSort(userDiskFileInfo.getFileSort());
							remoteFile.setFileType(userDiskFileInfo.getFileType());
							remoteFile.setPicDownloadUrl(userDiskFileInfo.getPicDownloadUrl());
							remoteFile.setFileVersion(userDiskFileInfo.getVersion());
							remoteFile.setGroupId(userDiskFileInfo.getGroupId());
							remoteFile.setHaveSub(userDiskFileInfo.getHaveSub() != null && !"".equals(userDiskFileInfo.getHaveSub()) ? Integer.parseInt(userDiskFileInfo.getHaveSub()) : 0);
							remoteFile.setModifyTime(DateUtil.getDateTimeFromString((CommonUtil.convertHtmlChar(userDiskFileInfo.getModifyDate())), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setParentId(userDiskFileInfo.getParentId());
							if(userDiskFileInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
								remoteFile.setPermission(String.valueOf(PermissionUtil.getPermissions(userDiskFileInfo.getPermissionMap())));
							} else {
								remoteFile.setPermission(userDiskFileInfo.getPermission());
							}
							
							remoteFile.setStatus(userDiskFileInfo.getStatus());
							remoteFile.setUploadedFileSize(userDiskFileInfo.getUploadSize());
							remoteFile.setUploadTime(DateUtil.getDateTimeFromString((CommonUtil.convertHtmlChar(userDiskFileInfo.getUploadTime())), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
							remoteFile.setLastSyncDate(remoteFile.getCreateDate());
							String filePath = CommonUtil.AlterPath(userDiskFileInfo.getFilePath());
							String fileName = CommonUtil.convertHtmlChar(userDiskFileInfo.getFileName());
							remoteFile.setFilePath(filePath);
							remoteFile.setFileName(fileName);
							
							if (userDiskFileInfo.getFileType() == FileType.file.getValue()) {
								remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
							} else { // 该路径下最后一个文件名是否是该文件夹
								if(!StringUtil.isNullOrEmpty(filePath)) {
									String fileSeprato = "/";
									fileName = fileSeprato + fileName;
									int index = filePath.lastIndexOf(fileName);
									if(index >= 0 && (index + fileName.length()) == filePath.length()) {
										remoteFile.setFilePath(filePath.substring(0, index));
									}
								}
							}
							
							// Skips files whose size differs from their uploaded size and
							// enterprise-disk entries whose permission, parsed as a long, is not
							// visible.
							if((remoteFile.getFileType() == FileType.file.getValue() && remoteFile.getFileSize() != remoteFile.getUploadedFileSize())
									|| (remoteFile.getDiskType() == DiskType.enterpriseDisk.getValue() && !EnterDiskPermissionUtil.isVisible(Long.parseLong(remoteFile.getPermission())))) {
								continue;
							} else {
								remoteFiles.add(remoteFile);
							}
						}
					}
					// Set only after remoteFiles is filled, so a wait ended by this flag sees the
					// finished list.
					isRequestFinish = true;
				}
			});
			
			// 等待异步请求结束
			while (!isRequestFinish && !GlobleInfo.isClosedGlobleCache) {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}
			}
			
			// Null on failure, on an empty result, or when the wait ended because the cache closed
			// before any result arrived.
			return remoteFiles;
		}
	}
}
