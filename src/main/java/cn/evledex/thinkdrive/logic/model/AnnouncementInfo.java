/*
 * Request parameters for one page of announcements. It has setters only: reqPage and pageSize pick
 * the page, and type is chosen by the caller.
 */
package cn.evledex.thinkdrive.logic.model;

import java.io.Serializable;

/**
 * 公告列表请求
 */
public class AnnouncementInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appFileId = null;
	private String usn = null;
	/** 消息类型，公告为10 */
	private int type = 0;
	/**
	 * Both start at 0, and no bounds are applied here.
	 */
	private int pageSize = 0;
	private int reqPage = 0;

	public void setAppFileId(String appFileId) {
		this.appFileId = appFileId;
	}
	public void setUsn(String usn) {
		this.usn = usn;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setReqPage(int reqPage) {
		this.reqPage = reqPage;
	}
}
