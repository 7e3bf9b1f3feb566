/*
 * Identifies one group by an int id for a detail query, with a source field that starts at 21
 * rather than 0 unless setComeFrom changes it.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class GetGroupDetailReq extends BaseRequest<GetGroupDetailReq>{

	private static final long serialVersionUID = -7675108724278895609L;

	private int groupId = 0;
	private int comeFrom = 21;
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	
}
