/*
 * Request with three int parameters, deptId, depth and dataType, each starting at 0 and exposed
 * through plain accessors.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class AddressBookReq extends BaseRequest<AddressBookReq>{
	private static final long serialVersionUID = 1L;
	/**
	 * These fields have package access, so other classes in this package can read and write them
	 * without the accessors.
	 */
	int deptId = 0;
	int depth = 0;
	int dataType = 0;
	
	public int getDeptId() {
		return deptId;
	}
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
