/*
 * Request body that names the announcements to delete by int id, together with the user's usn.
 * Both start null.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 删除公告请求
 */
public class AnnouncementsReq extends BaseRequest<AnnouncementsReq> {

	private static final long serialVersionUID = 1L;

	/** 公告id列表 */
	private int[] ids;
	/** 用户usn */
	private String usn;

	/**
	 * Keeps the caller's array reference, not a copy, so later changes to that array show up here.
	 */
	public void setIds(int[] ids) {
		this.ids = ids;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}
}
