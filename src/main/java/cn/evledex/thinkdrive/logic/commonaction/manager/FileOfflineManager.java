/*
 * Keeps the local records of offline-downloaded files and converts between remote, shared and
 * on-disk listing models. Every method that touches the database first calls checkFileOfflineDao,
 * so one DAO is created on first use and reused afterwards, and then delegates to it. Two
 * converters build unsaved FileOffline objects from a RemoteFile or a FileShare, which callers can
 * then store through insertFileOfflines or updateFileOfflineInfo. getDiskFiles turns stored
 * records into DiskFile rows for display, filtering them by disk type, status and the logged-in
 * user's usn held in GlobleInfo.
 */
package cn.evledex.thinkdrive.logic.commonaction.manager;

import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileOfflineManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.FileOfflineDao;
import cn.evledex.thinkdrive.logic.model.FileOffline;
import cn.evledex.thinkdrive.logic.model.FileShare;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: FileOfflineManager
 * @Description: 文件离线下载管理器的接口实现
 */
public class FileOfflineManager implements IFileOfflineManager {

	/**
	 * Stays null until the first method that needs the database runs checkFileOfflineDao.
	 */
	private FileOfflineDao fileOfflineDao = null;

	/**
	 * @Title: checkFileOfflineDao
	 * @Description: 推断fileOfflineDao是否为空。
	 */
	private void checkFileOfflineDao() {
		if (fileOfflineDao == null) {
			// The DAO comes from the database manager for BaseConfig.DATABASE_PATH and is cached
			// in the field, so later calls skip this lookup.
			fileOfflineDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
					FileOfflineDao.class, FileOffline.class);
		}
	}

	@Override
	public void insertFileOfflines(List<FileOffline> fileOfflines) {
		checkFileOfflineDao();
		// A failed batch insert is only printed and swallowed, so the caller gets no signal that
		// the rows were not written.
		try {
			fileOfflineDao.batchInsert(fileOfflines);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateFileOfflineInfo(FileOffline fileOffline) {
		checkFileOfflineDao();
		String fileId = fileOffline.getFileId();
		// A null or empty file id makes the call do nothing.
		if (!TextUtils.isEmpty(fileId)) {

			FileOffline r = fileOfflineDao.findLocalFileByFileId(fileId);
			// The record is inserted only when none with this file id exists; an existing record
			// is left unchanged and the passed object's fields are not written over it.
			if (r == null) {
				try {
					fileOfflineDao.insert(fileOffline);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public FileOffline getFileOfflineByRemoteFile(RemoteFile remoteFile) {
		if (remoteFile == null) {
			return null;
		}

		FileOffline fileoff = new FileOffline();
		fileoff.setUploadTime(remoteFile.getUploadTime());
		fileoff.setDiskType(remoteFile.getDiskType());
		fileoff.setFileId(remoteFile.getFileId());
		fileoff.setFileName(remoteFile.getFileName());
		fileoff.setFilePath(remoteFile.getFilePath());
		// The local directory is plain string concatenation of the download root and the remote
		// path, with no separator added, e.g. "/dl" and "/docs" give "/dl/docs".
		fileoff.setLocalFileDir(BaseConfig.DOWNLOAD_DIR + remoteFile.getFilePath());
		fileoff.setFileSize(remoteFile.getFileSize());
		fileoff.setFileType(remoteFile.getFileType());
		// New offline records always start at file version 0.
		fileoff.setFileVersion(0);
		fileoff.setCreateDate(remoteFile.getCreateDate());
		fileoff.setModifyTime(remoteFile.getModifyTime());
		fileoff.setParentId(remoteFile.getParentId());
		fileoff.setCreateByUsn(remoteFile.getCreateByUsn());
		// usn is taken from the root usn string and left unset when that is null; Integer.parseInt
		// throws NumberFormatException if the string is not a decimal integer.
		if (remoteFile.getRootUsn() != null)
			fileoff.setUsn(Integer.parseInt(remoteFile.getRootUsn()));
		fileoff.setStatus(remoteFile.getStatus());
		fileoff.setPicDownloadUrl(remoteFile.getPicDownloadUrl());
		return fileoff;
	}

	@Override
	public FileOffline getFileOfflineByShareFile(FileShare remoteFile) {
		if (remoteFile == null) {
			return null;
		}

		FileOffline fileoff = new FileOffline();
		fileoff.setUploadTime(remoteFile.getUploadTime());
		fileoff.setDiskType(remoteFile.getDiskType());
		fileoff.setFileId(remoteFile.getFileId());
		fileoff.setFileName(remoteFile.getFileName());
		fileoff.setFilePath(remoteFile.getFilePath());
		fileoff.setLocalFileDir(BaseConfig.DOWNLOAD_DIR + remoteFile.getFilePath());
		fileoff.setFileSize(remoteFile.getFileSize());
		fileoff.setFileType(remoteFile.getFileType());
		fileoff.setFileVersion(0);
		// Unlike the RemoteFile converter, the create date here is the share's upload time, usn is
		// copied directly, and no picture download URL is set.
		fileoff.setCreateDate(remoteFile.getUploadTime());
		fileoff.setModifyTime(remoteFile.getModifyTime());
		fileoff.setParentId(remoteFile.getParentId());
		fileoff.setCreateByUsn(remoteFile.getCreateByUsn());
		fileoff.setUsn(remoteFile.getUsn());
		fileoff.setStatus(remoteFile.getStatus());
		return fileoff;
	}

	@Override
	public FileOffline findLocalFileByFileId(String fileId) {
		checkFileOfflineDao();
		return fileOfflineDao.findLocalFileByFileId(fileId);
	}

	@Override
	public List<FileOffline> getAllOfflineFileInfo() {
		checkFileOfflineDao();
		return fileOfflineDao.getAllOfflineFileInfo();
	}

	@Override
	public List<DiskFile> getDiskFiles(List<FileOffline> localFiles) {
		// Null or empty input yields null rather than an empty list, so callers must check for
		// null.
		List<DiskFile> filesInfo = null;
		if (localFiles != null && localFiles.size() > 0) {
			filesInfo = new ArrayList<DiskFile>();
			for (FileOffline fileInfo : localFiles) {
				DiskFile dt = new DiskFile();
				dt.setFileId(fileInfo.getFileId());
				// The display path is built from the record's path and name by CommonUtil's
				// cache-path helper.
				dt.setFilePath(CommonUtil.getCacheAbsolutePath(fileInfo.getFilePath(), fileInfo.getFileName()));
				dt.setFileSize(fileInfo.getFileSize());
				dt.setFileType(fileInfo.getFileType());
				// The stored create date is wrapped in a Date and formatted to text by DateUtil.
				dt.setCreateTime(DateUtil.getDateString(new Date(fileInfo.getCreateDate())));
				dt.setFileVersion(fileInfo.getFileVersion());
				dt.setDiskType(fileInfo.getDiskType());
				dt.setPermission(fileInfo.getPermission());
				dt.setThumbUrl(fileInfo.getPicDownloadUrl());
				dt.setStatus(fileInfo.getStatus());
				dt.setFileSuffix(fileInfo.getFileSuffix());

				// User-disk records are always kept; for other disk types, records whose status is
				// not FileStatus.sex are kept, and those with that status are kept only for their
				// owner.
				if(DiskType.userDisk.getValue()==fileInfo.getDiskType()){
					filesInfo.add(dt);
				}else{
					// 安全文件只提取个人信息安全空间的文件
					if(fileInfo.getStatus() != FileStatus.sex.getValue()){
						filesInfo.add(dt);
					}else if(fileInfo.getStatus() == FileStatus.sex.getValue()){
						// Ownership compares the current user's usn string with createByUsn, or
						// with the numeric usn turned into text (usn 42 becomes "42"); when the
						// user's usn is null the record is dropped.
						if(GlobleInfo.userInfo.getUsn() != null && ( GlobleInfo.userInfo.getUsn().equals(fileInfo.getCreateByUsn()) || GlobleInfo.userInfo.getUsn().equals(fileInfo.getUsn() + ""))){
							filesInfo.add(dt);
						}
					}
				}
			}
		}
		return filesInfo;
	}

    @Override
    public int updateOfflineStatus(String fileId, int status) {
        // The int results of this method and the two remove methods are passed through from the
        // DAO unchanged.
        checkFileOfflineDao();
        return fileOfflineDao.updateOfflineStatus(fileId, status);
    }

    @Override
	public int removeLocalFileByFileId(String fileId) {
		checkFileOfflineDao();
		return fileOfflineDao.removeLocalFileByFileId(fileId);
	}

	@Override
	public int removeAllLocalFile() {
		checkFileOfflineDao();
		return fileOfflineDao.removeAllLocalFile();
	}
}
