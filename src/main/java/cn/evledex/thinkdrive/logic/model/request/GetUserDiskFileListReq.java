/*
 * Paging request for the personal disk. All seven fields are Strings, including page, size, status
 * and file type, and only parentId has a getter. parentId also acts as a mode switch through the
 * -1 and -2 values noted on it.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 个人盘文件列表请求
 */
public class GetUserDiskFileListReq extends BaseRequest<GetUserDiskFileListReq> {

	private static final long serialVersionUID = 1L;

	/** 父目录id，-1为根目录，-2为根目录下文件 */
	private String parentId;
	/** 请求页 */
	private String reqPage;
	/** 每页条数 */
	private String pageSize;
	/** 排序方式 */
	private String orderBy;
	/** 排序字段 */
	private String orderField;
	/** 文件状态 */
	private String status;
	/** 文件类型 */
	private String fileType;

	public String getParentId() {
		return parentId;
	}

	/**
	 * Takes the special values as text, for example setParentId("-1"). Nothing checks that the
	 * value is a real folder id or one of those two.
	 */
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
