/*
 * Paging request for backed-up photos. String fields carry the folder, page, sort and device, and
 * int fields carry display, thumbnail and type options. Because page values are Strings, page 2 of
 * 50 is setReqPage("2") with setPageSize("50").
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 相册备份文件列表请求
 */
public class GetPhotoBackupDiskFileListReq extends BaseRequest<GetPhotoBackupDiskFileListReq> {

	private static final long serialVersionUID = 1L;

	/** 相册目录id，为空时为全部照片 */
	private String parentId;
	/** 请求页 */
	private String reqPage;
	/** 每页条数 */
	private String pageSize;
	/** 排序方式 */
	private String orderBy;
	/** 排序字段 */
	private String orderField;
	/** 设备id */
	private String deviceId;
	/** 显示方式 */
	private int showType;
	/** 是否生成缩略图 */
	private int isCreatePic;
	/** 文件类型 */
	private int fileType;
	/** 缩略图宽 */
	private int picWidth;
	/** 缩略图高 */
	private int picHeight;
	/** 请求来源 */
	private int comeFrom;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setIsCreatePic(int isCreatePic) {
		this.isCreatePic = isCreatePic;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
}
