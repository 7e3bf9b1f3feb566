/*
 * Holds one user's profile, storage figures, service links and upload limits as a plain bean: each
 * field is read and written only through its own getter and setter, with no checks, copies or
 * derived values. Most fields carry a DbFields annotation naming a database column, while id is
 * flagged autoIncrement instead. Four fields are flagged ignore and two have no annotation at all.
 * The no-argument constructor leaves the declared defaults in place, and toString prints nearly
 * every field on one line.
 */
package cn.evledex.thinkdrive.logic.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 功能:用户信息Model
 */
public class UserInfo extends BaseEntity<UserInfo> { 
	private final static String TAG = "UserInfo";

	private static final long serialVersionUID = 1L;
	
	/**
	 * id is the only field flagged autoIncrement and, among the annotated fields not flagged
	 * ignore, the only one with no columnName; it stays 0 until setId is called.
	 */
	@DbFields(autoIncrement="true")
	private int id = 0;				//自动生成ID
	@DbFields(columnName="user_id")
	private String userId = null;
	@DbFields(columnName="true_name")
	private String trueName = null;
	@DbFields(columnName="admin_type")
	private int adminType = 0;	//ADINTYPE
	@DbFields(columnName="email_domain")
	private String emailDomain  = null;
	@DbFields(columnName="login_account")
	private String loginAccount = null;
	/**
	 * userType starts at 1, while every other int field except maxFolderLevel starts at 0, so a
	 * fresh object already reports a non-zero user type.
	 */
	@DbFields(columnName="user_type")
	private int userType = 1;
	/**
	 * permission and the usn field below carry no DbFields annotation, unlike their neighbours, so
	 * no column name is given for them here.
	 */
	private String permission = null;
	private String usn = null;
	@DbFields(columnName="head_pic_url")
	private String headPicUrl =null;
	@DbFields(columnName="corp_id")
	private String corpId = null;
	@DbFields(columnName="cos_id")
	private String cosId = null;	//集团公司ID
	/**
	 * Storage is kept as two used/quota pairs, private and group, all longs starting at 0; nothing
	 * here ties used to quota, so used 600 with quota 500 is stored as given, and this class
	 * computes no remaining space from them.
	 */
	@DbFields(columnName="used_private_storage")
	private long usedPrivateStorage = 0;//私人空间已用大小
	@DbFields(columnName="private_storage")
	private long privateStorageQuota = 0;//私人空间配额大小
	@DbFields(columnName="used_group_storage")
	private long usedGroupStorage = 0;//公司空间已用大小
	@DbFields(columnName="group_storage")
	private long groupStorageQuota = 0;//公司空间配额大小
	@DbFields(columnName="drive_domain")
	private String driveDomain = null; //域名
	@DbFields(columnName="addr_api_url")
	private String addrApiUrl = null;						//地址书APIURL
	@DbFields(columnName="addr_url")
	private String addrUrl = null;//地址书Url
	@DbFields(columnName="mail_url")
	private String mailUrl = null;//邮件Url
	@DbFields(columnName="max_base_file_size")
	private long maxBaseFileSize = 0;	//BASEFILESIZE
	@DbFields(columnName="max_fast_file_size")
	private long maxFastFileSize = 0;//可上传文件最大值
	@DbFields(columnName="max_filename_len")
	private int maxFileNameLen = 0;		//MAXFILENAMELEN
	/**
	 * maxFolderLevel defaults to 5, the only limit field here that does not start at 0.
	 */
	@DbFields(columnName="max_folder_level")
	private int maxFolderLevel = 5;
	@DbFields(columnName="reg_filename")
	private String regFileName = null;										//REGFILENAM
	@DbFields(columnName="preview_url")
	private String previewUrl = null;//预览Url
	/**
	 * sid and the three fields after it are flagged ignore="true", setting them apart from the
	 * column-mapped fields; they still get the same plain getters and setters as the rest.
	 */
	@DbFields(ignore="true")
	private String sid = null;
	@DbFields(ignore="true")
	private String rmKey = null;//RMTOKEN
	@DbFields(ignore="true")
	private String androidUrl = null; // Android下载路径
	@DbFields(ignore="true")
	private String androidVersion = null; // 最新的版本号
	
	/**
	 * Creates an object holding only the declared defaults: nulls, zeros, userType 1 and
	 * maxFolderLevel 5.
	 */
	public UserInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getAdminType() {
		return adminType;
	}

	public void setAdminType(int adminType) {
		this.adminType = adminType;
	}

	public String getEmailDomain() {
		return emailDomain;
	}

	public void setEmailDomain(String emailDomain) {
		this.emailDomain = emailDomain;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getCosId() {
		return cosId;
	}

	public void setCosId(String cosId) {
		this.cosId = cosId;
	}

	public long getUsedPrivateStorage() {
		return usedPrivateStorage;
	}

	/**
	 * Stores the value as given; negative numbers or values above the private quota are not
	 * rejected.
	 */
	public void setUsedPrivateStorage(long usedPrivateStorage) {
		this.usedPrivateStorage = usedPrivateStorage;
	}

	public long getPrivateStorageQuota() {
		return privateStorageQuota;
	}

	public void setPrivateStorageQuota(long privateStorageQuota) {
		this.privateStorageQuota = privateStorageQuota;
	}

	public long getUsedGroupStorage() {
		return usedGroupStorage;
	}

	public void setUsedGroupStorage(long usedGroupStorage) {
		this.usedGroupStorage = usedGroupStorage;
	}

	public long getGroupStorageQuota() {
		return groupStorageQuota;
	}

	public void setGroupStorageQuota(long groupStorageQuota) {
		this.groupStorageQuota = groupStorageQuota;
	}

	public String getDriveDomain() {
		return driveDomain;
	}

	public void setDriveDomain(String driveDomain) {
		this.driveDomain = driveDomain;
	}

	public String getAddrApiUrl() {
		return addrApiUrl;
	}

	public void setAddrApiUrl(String addrApiUrl) {
		this.addrApiUrl = addrApiUrl;
	}

	public String getAddrUrl() {
		return addrUrl;
	}

	public void setAddrUrl(String addrUrl) {
		this.addrUrl = addrUrl;
	}

	public String getMailUrl() {
		return mailUrl;
	}

	public void setMailUrl(String mailUrl) {
		this.mailUrl = mailUrl;
	}

	public long getMaxBaseFileSize() {
		return maxBaseFileSize;
	}

	public void setMaxBaseFileSize(long maxBaseFileSize) {
		this.maxBaseFileSize = maxBaseFileSize;
	}

	public long getMaxFastFileSize() {
		return maxFastFileSize;
	}

	public void setMaxFastFileSize(long maxFastFileSize) {
		this.maxFastFileSize = maxFastFileSize;
	}

	public int getMaxFileNameLen() {
		return maxFileNameLen;
	}

	public void setMaxFileNameLen(int maxFileNameLen) {
		this.maxFileNameLen = maxFileNameLen;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public int getMaxFolderLevel() {
		return maxFolderLevel;
	}

	public void setMaxFolderLevel(int maxFolderLevel) {
		this.maxFolderLevel = maxFolderLevel;
	}

	public String getRegFileName() {
		return regFileName;
	}

	public void setRegFileName(String regFileName) {
		this.regFileName = regFileName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getRmKey() {
		return rmKey;
	}

	public void setRmKey(String rmKey) {
		this.rmKey = rmKey;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	/**
	 * Concatenates the fields in declaration order from id to rmKey, skipping androidUrl and
	 * androidVersion, so those two never appear in this text; null fields print as the word null.
	 * A fresh object, for example, yields text starting UserInfo [id=0, userId=null,
	 * trueName=null, adminType=0 and later shows userType=1 and maxFolderLevel=5.
	 */
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", userId=" + userId + ", trueName="
				+ trueName + ", adminType=" + adminType + ", emailDomain="
				+ emailDomain + ", loginAccount=" + loginAccount
				+ ", userType=" + userType + ", permission=" + permission
				+ ", usn=" + usn + ", headPicUrl=" + headPicUrl + ", corpId="
				+ corpId + ", cosId=" + cosId + ", usedPrivateStorage="
				+ usedPrivateStorage + ", privateStorageQuota="
				+ privateStorageQuota + ", usedGroupStorage="
				+ usedGroupStorage + ", groupStorageQuota=" + groupStorageQuota
				+ ", driveDomain=" + driveDomain + ", addrApiUrl=" + addrApiUrl
				+ ", addrUrl=" + addrUrl + ", mailUrl=" + mailUrl
				+ ", maxBaseFileSize=" + maxBaseFileSize + ", maxFastFileSize="
				+ maxFastFileSize + ", maxFileNameLen=" + maxFileNameLen
				+ ", maxFolderLevel=" + maxFolderLevel + ", regFileName="
				+ regFileName + ", previewUrl=" + previewUrl + ", sid=" + sid
				+ ", rmKey=" + rmKey + "]";
	}
	

}
