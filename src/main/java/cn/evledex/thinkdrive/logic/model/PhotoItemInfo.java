/*
 * Holds one photo file record as plain mutable fields, nineteen of them tagged with @DbFields, so
 * the object can be filled through setters or the full constructor and carried through an Android
 * Parcel. writeToParcel emits those nineteen fields in a fixed order, and CREATOR reads them back
 * in that order straight into the nineteen-argument constructor. equals and hashCode cover the
 * same nineteen fields, so a parcelled copy compares equal to its source. The unannotated mode
 * field sits outside all of these paths.
 */
package cn.evledex.thinkdrive.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

public class PhotoItemInfo extends BaseEntity<PhotoItemInfo> implements Parcelable {
	private static final long serialVersionUID = 1L;
	// 以下字段不要加 @DbFields 注解 不用存在数据库中
	private int mode;
	
	// id 自增
	@DbFields(autoIncrement = "true")
	private int id=0;
	//文件ID
	@DbFields(columnName = "app_file_id")
	private String appFileId = null;
	//创建人名称
	@DbFields(columnName = "created_name")
	private String createdByName = null;
	//创建人USN
	@DbFields(columnName = "created_usn")
	private String createdByUsn = null;
	//创建时间
	@DbFields(columnName = "create_date")
	private long createDate=0;
	//文件等级
	@DbFields(columnName = "file_level")
	private int fileLevel = 0;
	//子文件个数
	@DbFields(columnName = "file_count")
	private int fileCount = 0;
	//文件名
	@DbFields(columnName = "file_name")
	private String fileName = null;
	//文件路径
	@DbFields(columnName = "file_path")
	private String filePath = null;
	//文件类型
	@DbFields(columnName = "file_type")
	private int fileType = 0;
	//文件排序
	@DbFields(columnName = "file_sort")
	private int fileSort = 0;
	//文件大小
	@DbFields(columnName = "file_size")
	private long fileSize = 0;
	//已上传文件大小
	@DbFields(columnName = "upload_size")
	private long uploadSize = 0;
	//修改时间
	@DbFields(columnName = "modify_date")
	private long modifyDate = 0;
	//父ID
	@DbFields(columnName = "parent_id")
	private String parentId = null;
	//用户ID
	@DbFields(columnName = "user_id")
	private String userId = null;
	//文件USN
	@DbFields(columnName = "usn")
	private int usn = 0;
	//缩略图路径
	@DbFields(columnName = "pic_download_url")
	private String picDownloadUrl = null;
	//文件版本
	@DbFields(columnName = "file_version")
	private long fileVersion = 0;

	/**
	 * Leaves every field at its declared default (0 or null) for callers to fill through setters.
	 */
	public PhotoItemInfo() {

	}
	
	/**
	 * Assigns each persisted field from its parameter, and the parameter order is the contract
	 * CREATOR relies on. A new persisted field has to be added here, at the same position in
	 * writeToParcel and createFromParcel, and to equals and hashCode; otherwise parcelled copies
	 * drop it.
	 */
	public PhotoItemInfo(int id, String appFileId, String createdByName,
			String createdByUsn, long createDate, int fileLevel,
			int fileCount, String fileName, String filePath, int fileType,
			int fileSort, long fileSize, long uploadSize, long modifyDate,
			String parentId, String userId, int usn, String picDownloadUrl,
			long fileVersion) {
		super();
		this.id = id;
		this.appFileId = appFileId;
		this.createdByName = createdByName;
		this.createdByUsn = createdByUsn;
		this.createDate = createDate;
		this.fileLevel = fileLevel;
		this.fileCount = fileCount;
		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
		this.fileSort = fileSort;
		this.fileSize = fileSize;
		this.uploadSize = uploadSize;
		this.modifyDate = modifyDate;
		this.parentId = parentId;
		this.userId = userId;
		this.usn = usn;
		this.picDownloadUrl = picDownloadUrl;
		this.fileVersion = fileVersion;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppFileId() {
		return appFileId;
	}

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCreatedByUsn() {
		return createdByUsn;
	}

	public void setCreatedByUsn(String createdByUsn) {
		this.createdByUsn = createdByUsn;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getFileLevel() {
		return fileLevel;
	}

	public void setFileLevel(int fileLevel) {
		this.fileLevel = fileLevel;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getFileSort() {
		return fileSort;
	}

	public void setFileSort(int fileSort) {
		this.fileSort = fileSort;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}

	public long getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(long modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUsn() {
		return usn;
	}

	public void setUsn(int usn) {
		this.usn = usn;
	}

	public String getPicDownloadUrl() {
		return picDownloadUrl;
	}

	public void setPicDownloadUrl(String picDownloadUrl) {
		this.picDownloadUrl = picDownloadUrl;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	/**
	 * Uses the standard 31-multiplier accumulation over the same nineteen fields that equals
	 * compares, with each null string adding 0, so equal items always hash alike. Every field is
	 * mutable, so changing one after the item is used as a HashMap key or HashSet member leaves it
	 * filed under its old hash, and lookups miss it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((appFileId == null) ? 0 : appFileId.hashCode());
		// A long is folded by XORing its high 32 bits into the low 32, as Long.hashCode does. For
		// example, createDate 4294967297 has high word 1 and low word 1, which fold to 0.
		result = prime * result + (int) (createDate ^ (createDate >>> 32));
		result = prime * result
				+ ((createdByName == null) ? 0 : createdByName.hashCode());
		result = prime * result
				+ ((createdByUsn == null) ? 0 : createdByUsn.hashCode());
		result = prime * result + fileCount;
		result = prime * result + fileLevel;
		result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
		result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
		result = prime * result + (int) (fileSize ^ (fileSize >>> 32));
		result = prime * result + fileSort;
		result = prime * result + fileType;
		result = prime * result + (int) (fileVersion ^ (fileVersion >>> 32));
		result = prime * result + id;
		result = prime * result + (int) (modifyDate ^ (modifyDate >>> 32));
		result = prime * result + ((parentId == null) ? 0 : parentId.hashCode());
		result = prime * result + ((picDownloadUrl == null) ? 0 : picDownloadUrl.hashCode());
		result = prime * result + (int) (uploadSize ^ (uploadSize >>> 32));
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + usn;
		return result;
	}

	/**
	 * Requires the exact same runtime class through getClass, so a subclass instance never equals
	 * a plain PhotoItemInfo even with identical fields. Strings are compared null-safely: two
	 * nulls match, a null against a value does not, and only then is String.equals called.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here because the class check above has already matched.
		PhotoItemInfo other = (PhotoItemInfo) obj;
		if (appFileId == null) {
			if (other.appFileId != null)
				return false;
		} else if (!appFileId.equals(other.appFileId))
			return false;
		if (createDate != other.createDate)
			return false;
		if (createdByName == null) {
			if (other.createdByName != null)
				return false;
		} else if (!createdByName.equals(other.createdByName))
			return false;
		if (createdByUsn == null) {
			if (other.createdByUsn != null)
				return false;
		} else if (!createdByUsn.equals(other.createdByUsn))
			return false;
		if (fileCount != other.fileCount)
			return false;
		if (fileLevel != other.fileLevel)
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		if (filePath == null) {
			if (other.filePath != null)
				return false;
		} else if (!filePath.equals(other.filePath))
			return false;
		if (fileSize != other.fileSize)
			return false;
		if (fileSort != other.fileSort)
			return false;
		if (fileType != other.fileType)
			return false;
		if (fileVersion != other.fileVersion)
			return false;
		if (id != other.id)
			return false;
		if (modifyDate != other.modifyDate)
			return false;
		if (parentId == null) {
			if (other.parentId != null)
				return false;
		} else if (!parentId.equals(other.parentId))
			return false;
		if (picDownloadUrl == null) {
			if (other.picDownloadUrl != null)
				return false;
		} else if (!picDownloadUrl.equals(other.picDownloadUrl))
			return false;
		if (uploadSize != other.uploadSize)
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		if (usn != other.usn)
			return false;
		return true;
	}

	/**
	 * Returns 0 because nothing written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A Parcel stores values without names, so each write here pairs with the read at the same
	 * position in createFromParcel and must use the same type. Writing fileSize as an int, or
	 * swapping two strings, would mismatch every value after it. Null strings are allowed, since
	 * writeString records null and readString returns it. The flags argument is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.appFileId);
		dest.writeString(this.createdByName);
		dest.writeString(this.createdByUsn);
		dest.writeLong(this.createDate);
		dest.writeInt(this.fileLevel);
		dest.writeInt(this.fileCount);
		dest.writeString(this.fileName);
		dest.writeString(this.filePath);
		dest.writeInt(this.fileType);
		dest.writeInt(this.fileSort);
		dest.writeLong(this.fileSize);
		dest.writeLong(this.uploadSize);
		dest.writeLong(this.modifyDate);
		dest.writeString(this.parentId);
		dest.writeString(this.userId);
		dest.writeInt(this.usn);
		dest.writeString(this.picDownloadUrl);
		dest.writeLong(this.fileVersion);
	}

	/**
	 * Android looks up this public static CREATOR field by name to rebuild items, and arrays of
	 * them, from a Parcel.
	 */
	public static final Parcelable.Creator<PhotoItemInfo> CREATOR = new Parcelable.Creator<PhotoItemInfo>() {
		@Override
		public PhotoItemInfo createFromParcel(Parcel in) {
			// Values are first read into locals in the exact write order, and the constructor call
			// below then pairs them with fields by position.
			int id = in.readInt();
			String appFileId = in.readString();
			String createdByName = in.readString();
			String createdByUsn = in.readString();
			long createDate = in.readLong();
			int fileLevel = in.readInt();
			int fileCount = in.readInt();
			String fileName = in.readString();
			String filePath = in.readString();
			int fileType = in.readInt();
			int fileSort = in.readInt();
			long fileSize = in.readLong();
			long uploadSize = in.readLong();
			long modifyDate = in.readLong();
			String parentId = in.readString();
			String userId = in.readString();
			int usn = in.readInt();
			String picDownloadUrl = in.readString();
			long fileVersion = in.readLong();
			return new PhotoItemInfo(id, appFileId, createdByName, createdByUsn, createDate, fileLevel, fileCount, fileName, filePath, fileType, fileSort, fileSize, uploadSize, modifyDate, parentId, userId, usn, picDownloadUrl, fileVersion);
		}

		@Override
		public PhotoItemInfo[] newArray(int size) {
			return new PhotoItemInfo[size];
		}
	};

	/**
	 * Prints the nineteen persisted fields in constructor order, leaving out mode.
	 */
	@Override
	public String toString() {
		return "PhotoItemInfo [id=" + id + ", appFileId=" + appFileId
				+ ", createdByName=" + createdByName + ", createdByUsn="
				+ createdByUsn + ", createDate=" + createDate + ", fileLevel="
				+ fileLevel + ", fileCount=" + fileCount + ", fileName="
				+ fileName + ", filePath=" + filePath + ", fileType="
				+ fileType + ", fileSort=" + fileSort + ", fileSize="
				+ fileSize + ", uploadSize=" + uploadSize + ", modifyDate="
				+ modifyDate + ", parentId=" + parentId + ", userId=" + userId
				+ ", usn=" + usn + ", picDownloadUrl=" + picDownloadUrl
				+ ", fileVersion=" + fileVersion + "]";
	}
}
