/*
 * Turns loose file fields from another source into a RemoteFile and hands it to the
 * RemoteFileManager for storage. The date strings are parsed into millisecond timestamps, the
 * suffix is derived from the file name, and the local update time is stamped with the current time
 * before the single write.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;

/**
 * 网盘文件本地信息工具
 */
public class RemoteFileUtil {

	/**
	 * 把其他来源（如分享）的文件信息保存为本地文件信息，已存在时按RemoteFileManager.updateRemoteFile的规则更新
	 *
	 * @param createDate 创建时间（yyyy-MM-dd HH:mm:ss），修改时间、上传时间同
	 * @param parentId   父目录ID
	 * @param filePath   本地路径
	 * @param dataFrom   数据来源，CacheDataFrom的值
	 */
	public static void insertRemoteFileInfo(String createByUsn, String createdByName, String createDate,
			int diskType, int fileCount, String fileId, int fileLevel, long fileSize, int fileSort, int fileType,
			long fileVersion, String groupId, int haveSub, String modifyTime, String parentId, String permission,
			int status, long uploadedFileSize, String uploadTime, String filePath, String fileName, int dataFrom) {
		RemoteFile file = new RemoteFile();
		file.setCreateByUsn(createByUsn);
		file.setCreatedByName(createdByName);
		// Dates are stored as milliseconds. Each of the three date strings is parsed with the same
		// DateUtil method.
		file.setCreateDate(DateUtil.getDefaultDateByParse(createDate).getTime());
		file.setDiskType(diskType);
		file.setFileCount(fileCount);
		file.setFileId(fileId);
		file.setFileLevel(fileLevel);
		file.setFileSize(fileSize);
		file.setFileSort(fileSort);
		file.setFileType(fileType);
		file.setFileVersion(fileVersion);
		file.setGroupId(groupId);
		file.setHaveSub(haveSub);
		file.setModifyTime(DateUtil.getDefaultDateByParse(modifyTime).getTime());
		file.setParentId(parentId);
		file.setPermission(permission);
		file.setStatus(status);
		file.setUploadedFileSize(uploadedFileSize);
		file.setUploadTime(DateUtil.getDefaultDateByParse(uploadTime).getTime());
		file.setFilePath(filePath);
		file.setFileName(fileName);
		// The suffix is computed from the name rather than passed in, so it always matches
		// fileName.
		file.setFileSuffix(FileUtil.getFileSuffix(fileName));
		// Records which source the information came from, using the caller's CacheDataFrom value
		// unchanged.
		file.setDataFromType(dataFrom);
		// Marks when this record was written locally, which is separate from the remote modify and
		// upload times.
		file.setLocalUpdateTime(DateUtil.getDate().getTime());
		RemoteFileFactory.getRemoteFileManager().updateRemoteFile(file);
	}
}
