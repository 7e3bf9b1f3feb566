/*
 * Fetches photo-backup listings from the server and turns them into PhotoItemInfo lists, display
 * objects or local cache rows. getPhotoBackDiskfileList is the single fetch path. It builds a
 * paged, date-descending request, converts each returned entry, and hands the listener the
 * converted list followed by the raw var. Each fetch stores its request handle in a shared field,
 * so closePhotoBackDiskFileListRequest cancels only the most recent one.
 * requestAllFileListFromServer keeps the given context in a field. It then starts an
 * AsyncRequestData pager, which repeatedly calls the fetch path with that context and writes every
 * page through RemoteFileUtil.
 */
package cn.evledex.thinkdrive.logic.photobackdisk.manager;

import android.content.Context;
import android.os.Build;

import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.SortType;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.model.request.GetPhotoBackupDiskFileListReq;
import cn.evledex.thinkdrive.logic.model.response.GetPhotoBackInfoResp;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.photobackdisk.vo.PhotoBackDiskFileInfo;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.RemoteFileUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class PhotoBackDiskManager implements IPhotoBackdiskManager {

	/**
	 * Set only by requestAllFileListFromServer and read by AsyncRequestData for its fetches; a
	 * null argument there keeps the earlier value.
	 */
	Context context;
	/**
	 * Screen width in pixels, measured again on every list request and used to size thumbnails.
	 */
	int mDisWidth;
	/**
	 * Holds only the latest request, so close cancels that one and not earlier ones still running.
	 */
	private AsyncHttpRequest getPhotoBackFileListRequest = null;
	private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
	
	@Override
	public void getRootPhotoBackDiskFileList(final Context context, int start, int limit,IGetPhotoBackDiskFileListListener listener) {
		mDisWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Passes null as parentId, so the request carries no parent folder.
		getPhotoBackDiskfileList(context, null, start, limit, listener);
	}

	@Override
	public void getPhotoBackDiskfileList(Context context, String parentId,int start, int limit, final IGetPhotoBackDiskFileListListener listener) {
		mDisWidth = context.getResources().getDisplayMetrics().widthPixels;
		GetPhotoBackupDiskFileListReq getPhotoBackupDiskFileListReq = new GetPhotoBackupDiskFileListReq();
		getPhotoBackupDiskFileListReq.setParentId(parentId);
		// Paging fields are sent only when both start and limit are set; -1 for either leaves both
		// out of the request.
		if (start != -1 && limit != -1) {
			getPhotoBackupDiskFileListReq.setReqPage(String.valueOf(start));
			getPhotoBackupDiskFileListReq.setPageSize(String.valueOf(limit));
		}
		
		getPhotoBackupDiskFileListReq.setDiskType("1"); // 固定传值"1"
		getPhotoBackupDiskFileListReq.setOrderBy(SortType.desc.getValue()); 
		getPhotoBackupDiskFileListReq.setOrderField("create_date");
		getPhotoBackupDiskFileListReq.setShowType(0);
		getPhotoBackupDiskFileListReq.setIsCreatePic(1);
		getPhotoBackupDiskFileListReq.setFileType(2); // 固定传值2
		// On a 1080-pixel-wide screen this sends 270; the height is sent as 0.
		getPhotoBackupDiskFileListReq.setPicWidth(mDisWidth / 4); // 缩略图宽度取屏幕宽度的四分之一
		getPhotoBackupDiskFileListReq.setPicHeight(0);
		getPhotoBackupDiskFileListReq.setComeFrom(21); // 来源
		getPhotoBackupDiskFileListReq.setDeviceId(Build.MODEL); // 手机型号
		getPhotoBackFileListRequest = AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/photos/photos.do?func=photos:fileList"), getPhotoBackupDiskFileListReq, GetPhotoBackInfoResp.class, new ISimpleJsonRequestListener<GetPhotoBackInfoResp>() {

			@Override
			public void onFailed(int errorCode, String errorMsg) {		
				if (listener!=null) {
					listener.onFailCallback(errorCode, errorMsg);
				}
			}

			@Override
			public void onStart() {
			}
	
			@Override
			public void onSuccess(GetPhotoBackInfoResp resp) {
				// The list exists before any parsing, so a missing var or result list still yields
				// an empty list rather than null.
				List<PhotoItemInfo> datas = new ArrayList<PhotoItemInfo>();
				GetPhotoBackInfoResp.Var var = resp.getVar();
				if(var!=null && var.getResultList() !=null){
					PhotoItemInfo itemInfo;
					for (GetPhotoBackInfoResp.PhotoBackInfo info : var.getResultList()) {
						itemInfo = new PhotoItemInfo();
						itemInfo.setCreatedByUsn(info.getCreatedByUsn());
						// Date strings pass through CommonUtil.convertHtmlChar, are parsed with
						// the yyyy-MM-dd HH:mm:ss pattern and are stored as epoch milliseconds.
						itemInfo.setCreateDate(DateUtil.getDateTimeFromString( CommonUtil.convertHtmlChar(info.getCreateDate()),"yyyy-MM-dd HH:mm:ss").getTime());
						itemInfo.setFileCount(info.getFileCount());
						itemInfo.setAppFileId(info.getAppFileId());
						itemInfo.setFileLevel(info.getFileLevel());
						itemInfo.setFileSize(info.getFileSize());
						itemInfo.setFileSort(info.getFileSort());
						itemInfo.setFileType(info.getFileType());
						itemInfo.setModifyDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(info.getModifyDate()),"yyyy-MM-dd HH:mm:ss").getTime());
						itemInfo.setParentId(info.getParentId());
						itemInfo.setUploadSize(info.getUploadSize());
						// Path and name are normalized first, so the trailing-folder check below
						// compares the same strings that get stored.
						String filePath=CommonUtil.AlterPath(info.getFilePath());
						String fileName=CommonUtil.convertHtmlChar(info.getFileName());
						itemInfo.setFilePath(filePath);
						itemInfo.setFileName(fileName);
						itemInfo.setPicDownloadUrl(info.getPicDownloadUrl());

						// 非文件类型时，若filePath以"/"+fileName结尾，则去掉这一层
						if (info.getFileType() != FileType.file.getValue() && !StringUtil.isNullOrEmpty(filePath)) {
							int index = filePath.lastIndexOf("/" + fileName);
							// For a folder named Album with path /root/Album, index is 5 and 5+1+5
							// = 11 matches the length, so /root is stored. The length test rejects
							// a match such as /root/Album2, where 11 is not 12.
							if (index >= 0 && fileName.length() + index + 1 == filePath.length()) {
								itemInfo.setFilePath(filePath.substring(0, index));
							}
						}
						datas.add(itemInfo);
					}
				}
				 
				
				// The converted list comes first, then the raw var, which may be null.
				if (listener!=null) {
					listener.onSuccessCallback(datas);
					listener.onSuccessCallbackRsp(resp.getVar());
				}
			}
		});
		
	}

	@Override
	public void closePhotoBackDiskFileListRequest() {
		// Does nothing if no list request has been made yet.
		if (getPhotoBackFileListRequest != null) {
			getPhotoBackFileListRequest.cancel();
		}
	}

	@Override
	public String getRootParentFileId() {
		return remoteFileManager.findUserRootParentFileId();
	}
	
	
	@Override
	public List<PhotoBackDiskFileInfo> getPhotoBackDiskFileInfos(Context context, List<PhotoItemInfo> items) {
	 // A null or empty input returns null, not an empty list.
	 if (items!=null && items.size()>0) {
		 List<PhotoBackDiskFileInfo> list=new ArrayList<PhotoBackDiskFileInfo>();
		 PhotoBackDiskFileInfo info;
		 for (PhotoItemInfo itemInfo : items) {
			 info=new PhotoBackDiskFileInfo();
 			info.setFileId(itemInfo.getAppFileId());
			// The stored path is the local cache path built from the item's server path and name.
			info.setFilePath(CommonUtil.getCacheAbsolutePath(itemInfo.getFilePath(), itemInfo.getFileName()));
			info.setFileSize(itemInfo.getFileSize());
			info.setFileType(itemInfo.getFileType());
			// Epoch milliseconds are wrapped in java.sql.Date and formatted by
			// DateUtil.getDateString.
			info.setCreateTime(DateUtil.getDateString(new Date(itemInfo.getCreateDate()))+"");
			list.add(info);
		}
		 return list;
			
	} else {
		 return null;
	} 
	
	}


	@Override
	public void requestAllFileListFromServer(Context context, String albumId, IBaseListener listener) {
		// A context must have been given on this or an earlier call, because the fetch reads the
		// screen width from it.
		if (context != null) {
			this.context = context;
		}
		// Each call starts a new, separate pager with albumId as the folder to fetch.
		new AsyncRequestData(albumId, listener).send();
	}
	
	
	/**
	 * Pulls one folder's files in pages of 40 and caches each page. It resumes after the items
	 * already synced and reports to the listener at most once.
	 */
	class AsyncRequestData {
		private String parentId = null;
		private IBaseListener listener = null;
		
		/**
		 * The page number last requested; send recomputes it each time, and the empty-page check
		 * reads it.
		 */
		private int pageNum = 1;
		
		public AsyncRequestData(String parentId, IBaseListener listener) {
			this.parentId = parentId;
			this.listener = listener;
		}
		
		public void send() {
			// Without a parent folder nothing is fetched and the listener is never called.
			if (parentId == null) {
				return;
			}
			long haveSyncDataCount = remoteFileManager.getHaveSyncDataCount(parentId);
			// This is the page to resume from. Example: with 79 synced items, 79/40+1 = 2.
			// With 0 synced items it starts at page 1.
			pageNum = (int)haveSyncDataCount / 40 + 1;

			// Because each page goes through getPhotoBackDiskfileList, it also replaces the handle
			// that close cancels.
			getPhotoBackDiskfileList(context, parentId, pageNum, 40, new IGetPhotoBackDiskFileListListener() {
				
				@Override
				public void onSuccessCallback(List<PhotoItemInfo> items) {
					if (items!=null && items.size()>0) {
						// 缓存本页，已同步数量随之增加
						for (PhotoItemInfo item : items) {
							// Each item is stored as a user-disk remote file with normal status
							// and a remoteFile source. The create date is written into two date
							// slots, two other slots get null and one gets 0.
							RemoteFileUtil.insertRemoteFileInfo(item.getCreatedByUsn(), item.getCreatedByName(), DateUtil.getDateString(new Date(item.getCreateDate())),
									DiskType.userDisk.getValue(), item.getFileCount(), item.getAppFileId(), item.getFileLevel(), item.getFileSize(), item.getFileSort(),
									item.getFileType(), item.getFileVersion(), null, 0, DateUtil.getDateString(new Date(item.getModifyDate())), item.getParentId(), null,
									FileStatus.normal.getValue(), item.getUploadSize(), DateUtil.getDateString(new Date(item.getCreateDate())), item.getFilePath(),
									item.getFileName(), CacheDataFrom.remoteFile.getValue());
						}
						
						// 满页时继续拉取下一页
						if (items.size() == 40) {
							// Recursion through send, not a loop. The next page is recomputed from
							// the synced count, which now includes this page; 40 synced items give
							// 40/40+1 = 2.
							send();
						}else {
							if (listener!=null) {
								listener.onSuccess(null);
							}
						}
						
					} else if (pageNum == 1) {
						if (listener != null) {
							listener.onFailed(ThinkDriveExceptionCode.noResponseData.getErrorCode(), "没有数据!");
						}
					} else if (listener != null) {
						// An empty later page follows an exactly full one and ends the sync as
						// success; 80 items give two full pages, then an empty page 3.
						listener.onSuccess(null);
					}
					
				}
				
				@Override
				public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var var) {
					
				}
				
				@Override
				public void onFailCallback(int errorCode, String errMsg) {
					// Failures on any page are passed on to the listener.
					if (listener != null) {
						listener.onFailed(errorCode, errMsg);
					}
				}
			});
		}
	}
}
