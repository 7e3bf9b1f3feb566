/*
 * Searches the remote files of one disk type and file category through the HTTP search API and
 * returns them as RemoteFile models. searchFiles checks the network, searchFromService builds the
 * request, and RequestSearchFile sends it asynchronously. The caller's thread then blocks, polling
 * a shared flag until the success or failure callback sets it. The success callback converts each
 * result, trims folder paths, and drops incomplete uploads and enterprise files the user cannot
 * see.
 */
package cn.evledex.thinkdrive.logic.fileclass.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.SortType;
import cn.evledex.thinkdrive.logic.fileclass.interfaces.IFileClassManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FileClassReq;
import cn.evledex.thinkdrive.logic.model.response.SearchRsp;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FileClassManager implements IFileClassManager {
	private final static String TAG = "FileClassManager";

	@Override
	public List<RemoteFile> searchFiles(Context context,int diskType, int fileSort) {
		// Without a network this returns null. Callers also get null when the request fails or the
		// server returns no results.
		if (NetworkCheckUtil.isNetworkAvailable(context)) {
			return searchFromService(diskType,fileSort);
		}
		return null;
	}

	private List<RemoteFile> searchFromService(int diskType, int fileSort) {
		FileClassReq req = new FileClassReq();
		// Results come newest first by create_date.
		req.setIsNotCheckSub(1);
		req.setDiskType(String.valueOf(diskType));
		req.setOrderField("create_date");
		req.setOrderBy(SortType.desc.getValue());
		// A fileSort of 0 sends parent id -2 and no category filter. Any other value restricts the
		// search to plain files of that category.
		if (fileSort == 0) {
			req.setParentId(-2);
		} else {
			req.setFileSort(fileSort);
			req.setFileType(FileType.file.getValue());
		}
		req.setComeFrom(String.valueOf(21));
		RequestSearchFile requestSearchFile = new RequestSearchFile(req);
		return requestSearchFile.send();
	}

	class RequestSearchFile {
		private FileClassReq req = null;
		/**
		 * This is volatile because the HTTP callback thread writes it while the calling thread
		 * polls it.
		 */
		private volatile boolean isRequestFinish = false;
		/**
		 * Stays null on failure or an empty response. After a successful response it holds the
		 * filtered list, which may be empty.
		 */
		private List<RemoteFile> remoteFiles = null;

		public RequestSearchFile(FileClassReq req) {
			this.req = req;
		}

		public List<RemoteFile> send() {
			String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/service/disk/search.do?func=disk:search");
			AsyncHttpUtil.simpleJsonRequest(url, req, SearchRsp.class, new ISimpleJsonRequestListener<SearchRsp>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onFailed(int statusCode, String message) {
					isRequestFinish = true;
					EvtLog.e(TAG, message);
				}

				@Override
				public void onSuccess(SearchRsp searchRsp) {
					List<SearchRsp.SearchFile> list = searchRsp.getVar().getResultList();
					if (list != null && list.size() > 0) {
						remoteFiles = new ArrayList<RemoteFile>();
						for (SearchRsp.SearchFile f : list) {
							RemoteFile remoteFile = new RemoteFile();
							remoteFile.setCreatedByName(f.getCreatedByName());
							remoteFile.setCreateByUsn(String.valueOf(f.getUsn()));
							remoteFile.setCreateDate(DateUtil.getDateTimeFromString(
									CommonUtil.convertHtmlChar(f.getCreateDate()), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setDiskType(f.getDiskType());
							remoteFile.setFileCount(f.getFileCount());
							remoteFile.setFileId(f.getAppFileId());
							remoteFile.setFileLevel(f.getFileLevel());
							remoteFile.setFileSize(f.getFileSize());
							remoteFile.setFileSort(f.getFileSort());
							remoteFile.setFileType(f.getFileType());
							remoteFile.setFileVersion(f.getVersion());
							remoteFile.setGroupId(f.getGroupId());
							// The empty-string test runs first, so a null never reaches parseInt.
							// Any other non-numeric text throws NumberFormatException.
							remoteFile.setHaveSub("".equals(f.getHaveSub()) || f.getHaveSub() == null ? 0 : Integer.parseInt(f.getHaveSub()));							
							remoteFile.setModifyTime(DateUtil.getDateTimeFromString(
									CommonUtil.convertHtmlChar(f.getModifyDate()), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setParentId(f.getParentId());
							// An enterprise permission is computed from the permission map and
							// stored as a decimal string, so the visibility check below can use
							// Long.parseLong on it.
							if (f.getDiskType() == DiskType.enterpriseDisk.getValue()) {
								remoteFile.setPermission(String.valueOf(PermissionUtil.getPermissions(f
										.getPermissionMap())));
							} else {
								remoteFile.setPermission(f.getPermission());
							}
							remoteFile.setStatus(f.getStatus());
							remoteFile.setUploadedFileSize(f.getUploadSize());
							remoteFile.setUploadTime(DateUtil.getDateTimeFromString(
									CommonUtil.convertHtmlChar(f.getUploadTime()), "yyyy-MM-dd HH:mm:ss").getTime());
							remoteFile.setLocalUpdateTime(DateUtil.getDate().getTime());
							// The last sync date is seeded with the creation time.
							remoteFile.setLastSyncDate(remoteFile.getCreateDate());
							String path = CommonUtil.AlterPath(f.getFilePath());
							String fileName = CommonUtil.convertHtmlChar(f.getFileName());
							remoteFile.setFilePath(path);
							remoteFile.setFileName(fileName);
							if (f.getFileType() == FileType.file.getValue()) {
								remoteFile.setFileSuffix(FileUtil.getFileSuffix(fileName));
							} else {
								// A folder's path ends with its own name, which is removed here.
								// For example, "/a/b/docs" with name "docs" gives index 4, and
								// 4+4+1 equals the length 9, so the path becomes "/a/b".
								if (!StringUtil.isNullOrEmpty(path)) {
									int index = path.lastIndexOf("/" + fileName);
									if (index >= 0 && (index + fileName.length() + 1) == path.length()) {
										remoteFile.setFilePath(path.substring(0, index));
									}
								}
							}
							// 过滤未上传完成或无可见权限的文件
							if ((remoteFile.getFileType() == FileType.file.getValue() && remoteFile.getFileSize() != remoteFile
									.getUploadedFileSize())
									|| (remoteFile.getDiskType() == DiskType.enterpriseDisk.getValue() && !EnterDiskPermissionUtil.isVisible(Long.parseLong(remoteFile.getPermission())))) {
								// Skipped entries still count as success, so a response where
								// every file is filtered returns an empty list.
								continue;
							}

							remoteFiles.add(remoteFile);
						}
					}
					// The flag is set only after the list is fully built, so the poller never
					// returns a partly filled list.
					isRequestFinish = true;
				}
			});

			// The loop checks every 500 ms. Besides the finish flag, it exits only when the global
			// cache is closed, and it then returns whatever remoteFiles holds. Interrupts are
			// swallowed and polling continues.
			while (!(isRequestFinish || GlobleInfo.isClosedGlobleCache)) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			return remoteFiles;
		}
	}

}
