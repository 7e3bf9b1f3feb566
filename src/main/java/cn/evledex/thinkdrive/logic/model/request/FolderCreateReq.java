/*
 * Request to create a folder named fileName under parentId within groupId. creatorUsn is a long,
 * unlike the String usn fields elsewhere. parentId and fileName can be read back, but groupId and
 * creatorUsn are set-only.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 新建文件夹请求
 */
public class FolderCreateReq extends BaseRequest<FolderCreateReq> {

	private static final long serialVersionUID = 1L;

	/** 父目录id */
	private String parentId;
	/** 文件夹名称 */
	private String fileName;
	/** 群组id */
	private String groupId;
	/** 创建者usn */
	private long creatorUsn;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setCreatorUsn(long creatorUsn) {
		this.creatorUsn = creatorUsn;
	}
}
