/*
 * Adds favorites on the server and reads back the favorite list, keeping the local remote-file
 * store in step. favFile sends the add request and, on success, marks each id that exists locally
 * as a favorite. It then posts result, back, refresh and list-refresh messages and broadcasts the
 * action intent.favFile. updateFavList downloads the list, converts each entry to a RemoteFile,
 * records its favorite id locally and hands the list to the listener. Both depend on the
 * remote-file manager taken at construction and on the Context passed in.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavListListener;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.model.request.FavoriteAddReq;
import cn.evledex.thinkdrive.logic.model.request.FavortieListReq;
import cn.evledex.thinkdrive.logic.model.response.FavoriteAddRsp;
import cn.evledex.thinkdrive.logic.model.response.FavoriteListRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileFavManager implements IFileFavManager{
	/**
	 * Obtained once when the instance is built and reused by both callbacks.
	 */
	private IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
	private Context mContext;
	/**
	 * Success text, loaded from resources in the constructor and reused for both the result
	 * message and the list-refresh message.
	 */
	private String msg = "";

	public FileFavManager(Context context) {
		mContext = context;
		msg = mContext.getString(R.string.tips_save_suc);
	}

	@Override
	public void favFile(final List<String> fileIdList, FavoriteAddReq request, final Handler handler) {
		// Without network nothing is sent to the server, and only MSG_NO_NETWORK reaches the
		// Handler.
		if (NetworkCheckUtil.isNetworkAvailable(mContext)) {
			// 调用收藏的接口
			AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:addFavorite"), request, FavoriteAddRsp.class, new ISimpleJsonRequestListener<FavoriteAddRsp>() {

				@Override
				public void onFailed(int errCode, String errMsg) {
					// A server message containing a fixed phrase yields a fixed String object. Any
					// other failure sends errCode as an Integer, so receivers must handle both
					// types.
					if (errMsg.contains("\u6743\u9650\u4e0d\u8db3")) {
						handler.obtainMessage(Constant.RESULTCODE_FAV_FAIL, "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u6743\u9650\u4e0d\u8db3\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458").sendToTarget();
					} else {
						handler.obtainMessage(Constant.RESULTCODE_FAV_FAIL, errCode).sendToTarget();
					}
					// 回退
					handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
					// Failure also posts MSG_REFRESH_LIST with the failure text, after CODE_BACK.
					String failMsg = mContext.getString(R.string.tips_save_fail);
					handler.obtainMessage(Constant.MSG_REFRESH_LIST, failMsg).sendToTarget();
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(FavoriteAddRsp rsp) {
					// 更新数据库的收藏状态
					for (String fileId : fileIdList) {
						if (remoteFileManager.findLocalFileByFileId(fileId) != null) {
							remoteFileManager.updateFavStatus(fileId, FavoriteStatus.suc.getValue(), new Date().getTime());
						}
					}
					// 提示收藏成功
					handler.obtainMessage(Constant.RESULTCODE_FAV_SUC, msg).sendToTarget();
					// 回退
					handler.obtainMessage(Constant.CODE_BACK).sendToTarget();
					// 刷新页面
					handler.obtainMessage(Constant.CODE_REFRESH).sendToTarget();
					// MSG_REFRESH_LIST carries the same success text as RESULTCODE_FAV_SUC and is
					// queued last. It is followed by a broadcast with action intent.favFile for
					// receivers outside this Handler.
					handler.obtainMessage(Constant.MSG_REFRESH_LIST, msg).sendToTarget();
					Intent intent = new Intent("intent.favFile");
					mContext.sendBroadcast(intent);
				}

			});
		} else {
			// 无网络
			handler.obtainMessage(BaseActivity.MSG_NO_NETWORK).sendToTarget();
		}
	}

	/**
	 * 更新收藏列表
	 */
	@Override
	public void updateFavList(final IFileFavListListener listener) {
		// A default-constructed request; unlike favFile, this method does not check the network
		// first.
		final FavortieListReq req = new FavortieListReq();

		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/favorite/filefavorite.do?func=favorite:queryFileFavoriteList"), req, FavoriteListRsp.class, new ISimpleJsonRequestListener<FavoriteListRsp>() {

			@Override
			public void onFailed(int errCode, String errMsg) {
				if (listener != null) {
					listener.onFailCallback(errCode, errMsg);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(FavoriteListRsp rsp) {
				List<RemoteFile> lstFiles = new ArrayList<RemoteFile>();
				RemoteFile file;
				FavoriteListRsp.Var var = rsp.getVar();
				// A missing var or result list still reaches the listener, as an empty list.
				if (var != null && var.getResultList() != null) {
					List<FavoriteListRsp.RemoteFavFileInfo> resultList = var.getResultList();
					for (FavoriteListRsp.RemoteFavFileInfo fileInfo : resultList) {
						file = new RemoteFile();
						file.setCreateByUsn(String.valueOf(fileInfo.getCreatUsn()));
						// HTML entities in the creation date string are converted before it is
						// parsed with the pattern yyyy-MM-dd HH:mm:ss, and its millisecond value
						// becomes the favorite date.
						file.setFavoriteDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(fileInfo.getCreateDate()), "yyyy-MM-dd HH:mm:ss").getTime());
						file.setDiskType(fileInfo.getDiskType());
						file.setFileId(fileInfo.getAppFileId());
						file.setFavoriteId(fileInfo.getFavoriteId());
						file.setFileSize(fileInfo.getFileSize());
						file.setFileType(fileInfo.getFileType());
						file.setGroupId(String.valueOf(fileInfo.getGroupId()));
						file.setParentId(fileInfo.getParentId());
						file.setPicDownloadUrl(fileInfo.getPicDownloadUrl());
						// Enterprise-disk entries compute the permission from the entry's
						// permission map; all others copy the permission string as sent.
						if (fileInfo.getDiskType() == DiskType.enterpriseDisk.getValue()) {
							file.setPermission(String.valueOf(PermissionUtil.getPermissions(fileInfo.getPermissionMap())));
						} else {
							file.setPermission(fileInfo.getPermission());
						}
						file.setStatus(fileInfo.getStatus());

						file.setLocalUpdateTime(DateUtil.getDate().getTime());
						file.setLastSyncDate(file.getCreateDate());

						String filePath = CommonUtil.AlterPath(fileInfo.getFilepath());// 文件路径
						String fileName = CommonUtil.convertHtmlChar(fileInfo.getFileName());// 文件名
						file.setFilePath(filePath);// 绝对路径
						file.setFileName(fileName);
						if (fileInfo.getFileType() == FileType.file.getValue()) {
							// 文件后缀名
							file.setFileSuffix(FileUtil.getFileSuffix(fileName));
						} else {
							// For a folder, a path ending in a slash plus its own name is cut back
							// to the parent path. Example: path /a/b/docs with name docs gives
							// index 4, and 4 + 4 + 1 = 9 equals the length, so the path becomes
							// /a/b. Path /docs/x with the same name gives index 0, and 0 + 4 + 1 =
							// 5 is not 7, so it is kept.
							if (!StringUtil.isNullOrEmpty(filePath)) {
								// 路径去除文件名
								int fileNameIntPath = filePath.lastIndexOf("/" + fileName);
								if (fileNameIntPath >= 0 && fileName.length() + fileNameIntPath + 1 == filePath.length()) {
									filePath = filePath.substring(0, fileNameIntPath);
									file.setFilePath(filePath);// 相对路径
								}
							}
						}

						// Entries whose id is null are still added to the list but do not update
						// the local favorite id.
						if (file != null && file.getFileId() != null) {
							remoteFileManager.updateFavoriteId(file.getFileId(), file.getFavoriteId());
						}
						lstFiles.add(file);
					}
				}
				if (listener != null) {
					listener.onSuccessCallback(lstFiles);
				}
			}

		});
	}

	@Override
	public void favFile(String fileId, Handler handler) {
		
	}

}
