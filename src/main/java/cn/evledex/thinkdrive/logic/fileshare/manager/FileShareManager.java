/*
 * Fetches shared-by-me and shared-to-me file lists from the drive service and turns each JSON
 * result into FileShare rows. It caches those rows in a local table and passes them to listener
 * callbacks. Each request posts asynchronously; in onSuccess an empty result clears the cached
 * rows, and any other result replaces them through updateFileShareInfo before the listener is
 * told. All cache access goes through one lazily created FileShareDao, so checkFileShareDao runs
 * before any use of it. getShareUserNameList reads only the cache, climbing parent rows to find
 * recipient names.
 */
package cn.evledex.thinkdrive.logic.fileshare.manager;

import android.content.Context;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.FileShareDao;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareFromMeListener;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IShareToUsersListener;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.logic.model.request.FileSareReq;
import cn.evledex.thinkdrive.logic.model.request.FileShareFromMeReq;
import cn.evledex.thinkdrive.logic.model.request.FileShareToMeReq;
import cn.evledex.thinkdrive.logic.model.response.FileShareFromMeRsp;
import cn.evledex.thinkdrive.logic.model.response.FileShareToMeRsp;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FileShareManager implements IFileShareManager {

	/**
	 * Shared by the cache methods and the response handlers; it stays null until checkFileShareDao
	 * first runs.
	 */
	private FileShareDao fileShareDao = null;

	/**
	 * Creates the DAO on first use from the database at BaseConfig.DATABASE_PATH, and later calls
	 * reuse that same instance.
	 */
	public void checkFileShareDao() {
		if (fileShareDao == null) {
			fileShareDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH)
					.getDataHelper(FileShareDao.class, FileShare.class);
		}
	}

	/**
	 * Posts the parent id to the fromMe endpoint; the result or the error reaches the listener
	 * later, from the response handler.
	 */
	@Override
	public void getFileShareFromMeInfoRequest(Context context, final String parentId, final IFileShareFromMeListener listener) {
		final FileShareFromMeReq req = new FileShareFromMeReq();
		String URL = "/drive/service/share/fileshare.do?func=share:fromMe";
		String fullUrl = ThinkDriveHttpApiUtil.getFullUrl(URL);

		req.setParentId(parentId);

		AsyncHttpUtil.simpleJsonRequest(fullUrl, req, FileShareFromMeRsp.class, new ISimpleJsonRequestListener<FileShareFromMeRsp>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(FileShareFromMeRsp rsp) {

				// A null response or body is reported as a failure with the default error code,
				// while an empty result list counts as success.
				if (rsp != null && rsp.getVar() != null) {
					List<FileShare> outputList = new ArrayList<FileShare>();

					List<FileShareFromMeRsp.FileShareFromMeVarRsp> list = rsp.getVar().getResultList();
					// An empty result clears this parent's cached myshare rows (all of them for the
					// root) before reporting an empty list.
					if (list == null || list.size() == 0) {
						checkFileShareDao();
						if (parentId == null || "".equals(parentId)) {
							fileShareDao.deleteAllFileShareInfos(ShareType.myshare.getValue());
						} else {
							fileShareDao.deleteFileShareInfos(parentId, ShareType.myshare.getValue());
						}
						listener.getShareFromMeSuccess(outputList);
						return;
					}

					// Each result becomes one FileShare tagged as myshare, and the whole list then
					// replaces the cached rows for the requested parent.
					for (FileShareFromMeRsp.FileShareFromMeVarRsp rootRsp : list) {
						FileShare item = new FileShare();

						// 拼接被分享用户名称
						List<FileShareFromMeRsp.FileShareFromMeVarRsp.ToShareUserInfo> toShares = rootRsp.getToShares();
						// Joins the non-null recipient names, each prefixed with two spaces and
						// separated by commas: alice and bob give "  alice,  bob". A null entry is
						// skipped and adds no comma.
						StringBuffer sb = new StringBuffer();
						if (toShares != null) {
							boolean f = true;
							for (FileShareFromMeRsp.FileShareFromMeVarRsp.ToShareUserInfo toShare : toShares) {
								if (toShare != null) {
									if (f) {
										f = false;
									} else {
										sb.append(",");
									}
									sb.append("  " + toShare.getUserName());
								}
							}
						}

						String userNameList = sb.toString();
						// When no recipients are listed, the names are taken from the cached
						// myshare row whose file id equals this item's parent id, if such a row
						// exists.
						if (userNameList == null || "".equals(userNameList)) {
							FileShare fileShare = findFileShareInfoByFileId(rootRsp.getParentId(), ShareType.myshare.getValue());
							if (fileShare != null) {
								userNameList = fileShare.getUserNameList();
							}
						}
						String parentId1 = rootRsp.getParentId();
						if (parentId1 == null) {
							parentId1 = "";
						}
						
						item.setCreateByUsn(rootRsp.getCreatedByUsn());
						// Dates arrive as HTML-escaped text in yyyy-MM-dd HH:mm:ss form and are
						// stored as epoch milliseconds.
						item.setCreateDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(rootRsp.getCreateDate()), "yyyy-MM-dd HH:mm:ss").getTime());
						item.setDiskType(rootRsp.getDiskType());
						item.setFileCount(rootRsp.getFileCount());
						item.setFileId(rootRsp.getAppFileId());
						item.setFileLevel(rootRsp.getFileLevel());
						item.setFileName(rootRsp.getFileName());
						item.setFilePath(rootRsp.getFilePath());
						item.setFileSize(rootRsp.getFileSize());
						item.setFileSort(rootRsp.getFileSort());
						item.setFileType(rootRsp.getFileType());
						item.setFileVersion(rootRsp.getVersion());
						item.setGroupId(rootRsp.getGroupId());
						// An absent or empty haveSub becomes 0; any other value is parsed as an
						// integer.
						item.setHaveSub((rootRsp.getHaveSub() == null || "".equals(rootRsp.getHaveSub())) ? 0 : Integer.parseInt(rootRsp.getHaveSub()));
						item.setModifyTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(rootRsp.getModifyDate()), "yyyy-MM-dd HH:mm:ss").getTime());
						item.setParentId(parentId1);
						
						// Enterprise-disk items get their permission from PermissionUtil applied
						// to the permission map, stored as a string. Items on other disks keep the
						// raw permission value.
						if (rootRsp.getDiskType() == DiskType.enterpriseDisk.getValue()) {
							item.setPermission(String.valueOf(PermissionUtil.getPermissions(rootRsp.getPermissionMap())));
						} else {
							item.setPermission(rootRsp.getPermission());
						}

						item.setShareFlag(ShareType.myshare.getValue());
						item.setStatus(rootRsp.getStatus());
						item.setUploadedFileSize(rootRsp.getUploadSize());
						item.setUploadTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(CommonUtil.convertHtmlChar(rootRsp.getUploadTime())), "yyyy-MM-dd HH:mm:ss").getTime());
						item.setUserNameList(userNameList);
						// Items are flagged as root files only when the request had a null or
						// empty parentId; all others keep the FileShare default.
						if (parentId == null || "".equals(parentId)) {
							item.setIsRootFile(1);
						}

						String fileName = item.getFileName();
						String filePath = item.getFilePath();
						// Files get a suffix taken from their name. For a folder, a path ending in
						// "/" plus the folder name is cut back to its parent: path "/docs/report"
						// with name "report" gives index 5, and 6+5+1 = 12 equals the length, so
						// the stored path becomes "/docs".
						if (rootRsp.getFileType() == FileType.file.getValue()) {
							item.setFileSuffix(FileUtil.getFileSuffix(item.getFileName()));
						} else {
							if (!StringUtil.isNullOrEmpty(filePath)) {
								int index = filePath.lastIndexOf("/" + fileName);
								if (index >= 0 && (fileName.length() + index + 1) == filePath.length()) {
									item.setFilePath(filePath.substring(0, index));
								}
							}
						}
						outputList.add(item);
					}

					// The cache is replaced before the listener is called, so a listener that
					// reads the cache sees the new rows.
					updateFileShareInfo(parentId, ShareType.myshare.getValue(), outputList);
					listener.getShareFromMeSuccess(outputList);
				} else {
					listener.getShareFromMeFail(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取信息失败!");
				}
			}

			@Override
			public void onFailed(int errorcode, String errorMsg) {
				listener.getShareFromMeFail(errorcode, errorMsg);
			}
		});
	}

	/**
	 * Sends the same fromMe request for parentId but keeps only results whose app file id equals
	 * fileId, and collects their recipients. fileId must not be null, because equals is called on
	 * it.
	 */
	@Override
	public void getShareToUsers(Context context, final String fileId, String parentId, final IShareToUsersListener listener) {
		final FileShareFromMeReq req = new FileShareFromMeReq();
		String URL = "/drive/service/share/fileshare.do?func=share:fromMe";
		String fullUrl = ThinkDriveHttpApiUtil.getFullUrl(URL);

		req.setParentId(parentId);

		AsyncHttpUtil.simpleJsonRequest(fullUrl, req, FileShareFromMeRsp.class, new ISimpleJsonRequestListener<FileShareFromMeRsp>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(FileShareFromMeRsp rsp) {

				if (rsp != null && rsp.getVar() != null) {
					List<FileSareReq.UserID> outputList = new ArrayList<FileSareReq.UserID>();

					List<FileShareFromMeRsp.FileShareFromMeVarRsp> list = rsp.getVar().getResultList();
					// An empty result clears every cached myshare row, whatever parentId was
					// requested, and reports an empty recipient list.
					if (list == null || list.size() == 0) {
						checkFileShareDao();
						fileShareDao.deleteAllFileShareInfos(ShareType.myshare.getValue());
						listener.getShareToUsersSuccess(outputList);
						return;
					}

					for (FileShareFromMeRsp.FileShareFromMeVarRsp rootRsp : list) {
						// Every matching row contributes its recipients, so repeated rows for the
						// same file add their users again.
						if (rootRsp == null || !fileId.equals(rootRsp.getAppFileId())) {
							continue;
						}
						// 获取被分享的用户
						List<FileShareFromMeRsp.FileShareFromMeVarRsp.ToShareUserInfo> toShares = rootRsp.getToShares();
						if (toShares != null) {
							for (FileShareFromMeRsp.FileShareFromMeVarRsp.ToShareUserInfo toShare : toShares) {
								if (toShare != null) {
									FileSareReq.UserID item = new FileSareReq.UserID();
									item.setMemberUin(toShare.getRmUin());
									item.setUserName(toShare.getUserName());
									// Each recipient gets the fixed permission string "01000"
									// rather than a value from the response.
									item.setPermission("01000");
									item.setRmUserId(toShare.getUserId());
									outputList.add(item);
								}
							}
						}
					}
					// If no row matches fileId, the listener still gets success with an empty
					// list.
					listener.getShareToUsersSuccess(outputList);
				} else {
					listener.getShareToUsersFail(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取信息失败!");
				}
			}

			@Override
			public void onFailed(int errorcode, String errorMsg) {
				listener.getShareToUsersFail(errorcode, errorMsg);
			}
		});
	}

	/**
	 * Asks the toMe endpoint for the items that usnSender shared to the user under parentId; the
	 * request always names the user disk.
	 */
	@Override
	public void getFileShareToMeInfoRequest(Context context, final String parentId, final String usnSender, final IFileShareToMeListener listener) {
		final FileShareToMeReq req = new FileShareToMeReq();
		String URL = "/drive/service/share/fileshare.do?func=share:toMe";
		String fullUrl = ThinkDriveHttpApiUtil.getFullUrl(URL);

		req.setParentId(parentId);
		req.setUsnSender(usnSender);

		req.setDiskType(String.valueOf(DiskType.userDisk.getValue()));

		AsyncHttpUtil.simpleJsonRequest(fullUrl, req, FileShareToMeRsp.class, new ISimpleJsonRequestListener<FileShareToMeRsp>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(FileShareToMeRsp rsp) {

				if (rsp != null && rsp.getVar() != null) {
					List<FileShare> outputList = new ArrayList<FileShare>();
					List<FileShareToMeRsp.FileShareToMeVarRsp> list = rsp.getVar().getResultList();
					if (list == null || list.size() == 0) {
						checkFileShareDao();
						if (parentId == null || "".equals(parentId)) {
							fileShareDao.deleteAllFileShareInfos(ShareType.sharetome.getValue());
						} else {
							fileShareDao.deleteFileShareInfos(parentId, ShareType.sharetome.getValue());
						}
						listener.getShareToMeSuccess(outputList);
						return;
					}

					// This local parentId hides the requested one. From here on, the root-file
					// check and the cache replacement use the first result's parent id, not the
					// requested one.
					String parentId = list.get(0).getParentId();
					for (FileShareToMeRsp.FileShareToMeVarRsp rootRsp : list) {
						FileShare item = new FileShare();
						String userName = rootRsp.getUserName();
						String parentId1 = rootRsp.getParentId();
						if (parentId1 == null) {
							parentId1 = "";
						}
						item.setParentId(parentId1);
						item.setFileId(rootRsp.getAppFileId());
						item.setFilePath(CommonUtil.convertHtmlChar(rootRsp.getFilePath()));
						item.setFileName(CommonUtil.convertHtmlChar(rootRsp.getFileName()));
						item.setFileSize(rootRsp.getFileSize());
						item.setFileType(rootRsp.getFileType());
						item.setFileVersion(rootRsp.getVersion());

						item.setShareFlag(ShareType.sharetome.getValue());

						// A null shareType or usn becomes 0. createByUsn then copies the parsed
						// usn, so usn "42" gives 42 and "42", and a null usn gives "0".
						item.setShareType(rootRsp.getShareType() == null ? 0 : Integer.parseInt(rootRsp.getShareType()));
						item.setUsnSender(rootRsp.getUsnSender());
						item.setUploadTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(CommonUtil.convertHtmlChar(rootRsp.getUploadTime())), "yyyy-MM-dd HH:mm:ss").getTime());

						item.setUserName(userName);
						item.setUsn(rootRsp.getUsn() == null ? 0 : Integer.parseInt(rootRsp.getUsn()));
						item.setCreateByUsn(String.valueOf(item.getUsn()));
						item.setDiskType(DiskType.userDisk.getValue());
						item.setStatus(rootRsp.getStatus());
						// Items count as root only when the first result's parent id is null or
						// empty.
						if (parentId == null || "".equals(parentId)) {
							item.setIsRootFile(1);
						}

						String fileName = item.getFileName();
						String filePath = item.getFilePath();
						if (rootRsp.getFileType() == FileType.file.getValue()) {
							item.setFileSuffix(FileUtil.getFileSuffix(item.getFileName()));
						} else {
							if (!StringUtil.isNullOrEmpty(filePath)) {
								int index = filePath.lastIndexOf("/" + fileName);
								if (index >= 0 && (fileName.length() + index + 1) == filePath.length()) {
									item.setFilePath(filePath.substring(0, index));
								}
							}
						}
						outputList.add(item);
					}

					updateFileShareInfo(parentId, ShareType.sharetome.getValue(), outputList);
					listener.getShareToMeSuccess(outputList);
				} else {
					listener.getShareToMeFail(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取信息失败!");
				}

			}

			@Override
			public void onFailed(int errorcode, String errorMsg) {
				listener.getShareToMeFail(errorcode, errorMsg);
			}
		});
	}

	/**
	 * An empty parentId is turned into null before the DAO lookup, so "" and null query the same
	 * way.
	 */
	@Override
	public List<FileShare> findFileShareInfo(String parentId, int shareFlag) {
		if ("".equals(parentId)) {
			parentId = null;
		}
		checkFileShareDao();
		return fileShareDao.findFileShareInfo(parentId, shareFlag);
	}

	/**
	 * Applies the same empty-to-null conversion to the file id before the lookup.
	 */
	@Override
	public FileShare findFileShareInfoByFileId(String fileId, int shareFlag) {
		if ("".equals(fileId)) {
			fileId = null;
		}
		checkFileShareDao();
		return fileShareDao.findFileShareInfoByFileId(fileId, shareFlag);
	}

	/**
	 * Replaces rather than merges: with a parent id it deletes that parent's rows for the flag,
	 * otherwise it deletes the root rows, and then it inserts the list. An exception from
	 * batchInsert is printed and not rethrown, after the deletion has already run.
	 */
	@Override
	public void updateFileShareInfo(String parentId, int shareFlag, List<FileShare> list) {
		if ("".equals(parentId)) {
			parentId = null;
		}
		checkFileShareDao();
		if (parentId != null && !"".equals(parentId)) {
			fileShareDao.deleteFileShareInfos(parentId, shareFlag);
		} else {
			fileShareDao.deleteRootFileShareInfos(shareFlag);
		}
		try {
			fileShareDao.batchInsert(list);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean removeFileShareInfos(String parentId, int shareFlag) {
		checkFileShareDao();
		int ret = fileShareDao.deleteFileShareInfos(parentId, shareFlag);
		return ret >= 0;
	}

	/**
	 * Looks up the file id as given, with no empty-to-null conversion; getShareUserNameList uses
	 * this for its first lookup.
	 */
	@Override
	public FileShare getFileShareInfoByFileId(String fileId, int shareFlag) {
		checkFileShareDao();
		return fileShareDao.getFileShareInfoByFileId(fileId, shareFlag);
	}

	@Override
	public List<FileShare> getRootParents(int shareFlag) {
		checkFileShareDao();
		List<FileShare> rootParents = fileShareDao.getRootParents(shareFlag);
		return rootParents;
	}

	/**
	 * Starts at the row whose file id is parentId and climbs through parent ids. It stops at the
	 * first non-empty name, at a missing row, or once GlobleInfo.isClosedGlobleCache is set, and
	 * it returns null if no name is found. When shareFlag is 0 it reads userNameList, otherwise
	 * userName.
	 */
	@Override
	public String getShareUserNameList(String parentId, int shareFlag) {
		String userNameList = null;
		FileShare fileInfo = getFileShareInfoByFileId(parentId, shareFlag);
		if (fileInfo != null) {
			checkFileShareDao();
			// 逐级向上查找，直到找到非空的用户名称
			while (fileInfo != null && !GlobleInfo.isClosedGlobleCache) {
				if (shareFlag == 0) {
					userNameList = fileInfo.getUserNameList();
				} else {
					userNameList = fileInfo.getUserName();
				}
				if (userNameList != null && !"".equals(userNameList)) {
					break;
				}
				// Each step looks up the current row's parent id as a file id: for folders a, a/b
				// and a/b/c where only a has names, starting at c reads c, then b, then a.
				fileInfo = fileShareDao.getFileShareInfoByFileId(fileInfo.getParentId(), shareFlag);
			}
		}
		return userNameList;
	}
}
