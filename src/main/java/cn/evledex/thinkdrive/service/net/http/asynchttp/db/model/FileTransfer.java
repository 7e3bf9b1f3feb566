/*
 * Holds one transfer task as a row of the table FileTransferDao manages; each annotated field
 * names the column it maps to. The defaults describe a new task: a download in ready status,
 * normal file type, disk source, zero sizes, and hidden. The getters and setters only copy values
 * and neither check nor derive anything.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;

public class FileTransfer extends BaseEntity<FileTransfer> {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until the row is stored, when the table assigns the id through autoincrement.
	 * FileTransferDao looks rows up, updates them and deletes them by this id.
	 */
	@DbFields(autoIncrement="true")
	private int id = 0;
	
	@DbFields(columnName="file_id")
	private String fileId = null;
	
	@DbFields(columnName="transfer_file_type")
	private int transferFileType = TransferFileType.normal.getValue();
	
	/**
	 * url and version carry no column annotation; the table has columns with these same names.
	 */
	private String url = null;
	@DbFields(columnName="local_file_dir")
	private String localFileDir = null;
	@DbFields(columnName="file_name")
	private String fileName = null;
	@DbFields(columnName="file_display_name")
	private String displayName = null;
	
	/**
	 * Fields that come from TransferType, TransferStatus, TransferFileType and DownSource hold the
	 * int from getValue, because the matching columns are integers.
	 */
	@DbFields(columnName="transfer_type")
	private int transferType = TransferType.download.getValue();
	/**
	 * Starts at ready, the only status cancelWaitingTransfer turns into cancel. success is what
	 * separates findFinishTransfer from findUnFinishTransfer.
	 */
	@DbFields(columnName="transfer_status")
	private int transferStatus = TransferStatus.ready.getValue();
	
	@DbFields(columnName="file_size")
	private long fileSize = 0;
	/**
	 * updateTransferedFileSize writes this column alone in the row, so an object read earlier
	 * keeps its old value until it is queried again.
	 */
	@DbFields(columnName="transfered_size")
	private long transferedSize = 0;
	/**
	 * create_time orders the lists from findUnFinishTransfer, findFinishTransfer and
	 * findAllTransfer, oldest first.
	 */
	@DbFields(columnName="create_time")
	private long createTime = 0;
	
	@DbFields(columnName="parent_id")
	private String parentId = null;
	@DbFields(columnName="group_id")
	private String groupId = null;
	/**
	 * Together with fileName this forms the table's unique key. A null value is matched with "is
	 * null" in findUploadInfo.
	 */
	@DbFields(columnName="remote_path")
	private String remotePath = null;
	@DbFields(columnName="disk_type")
	private int diskType = 0;
	@DbFields(columnName="download_source")
	private int downloadSource = DownSource.disk.getValue();
	
	@DbFields(columnName="creator_usn")
	private String creatorUsn = null;
	/**
	 * findLastestTransferInfoByFileId returns the row with the highest version among those sharing
	 * a file id.
	 */
	private int version = 0;
	@DbFields(columnName="modify_time")
	private long modifyTime = 0;
	@DbFields(columnName = "is_hidden")
	private int isHidden = 1;//0显示、1不显示
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public int getTransferFileType() {
		return transferFileType;
	}
	public void setTransferFileType(int transferFileType) {
		this.transferFileType = transferFileType;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLocalFileDir() {
		return localFileDir;
	}
	public void setLocalFileDir(String localFileDir) {
		this.localFileDir = localFileDir;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public int getTransferType() {
		return transferType;
	}
	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
	public int getTransferStatus() {
		return transferStatus;
	}
	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public long getTransferedSize() {
		return transferedSize;
	}
	public void setTransferedSize(long transferedSize) {
		this.transferedSize = transferedSize;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getRemotePath() {
		return remotePath;
	}
	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
	}
	public int getDiskType() {
		return diskType;
	}
	public void setDiskType(int diskType) {
		this.diskType = diskType;
	}
	public int getDownloadSource() {
		return downloadSource;
	}
	public void setDownloadSource(int downloadSource) {
		this.downloadSource = downloadSource;
	}

	public String getCreatorUsn() {
		return creatorUsn;
	}
	public void setCreatorUsn(String creatorUsn) {
		this.creatorUsn = creatorUsn;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public int getIsHidden() {
		return isHidden;
	}
	/**
	 * Any int is accepted, but only 0 passes the is_hidden=0 filter in findUnFinishTransfer.
	 */
	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}
	
	
}
