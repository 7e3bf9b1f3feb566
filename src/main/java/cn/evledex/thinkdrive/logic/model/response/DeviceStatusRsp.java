/*
 * Device-management response whose payload var is one plain string rather than a nested object.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 设备管理返回
 */
public class DeviceStatusRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private String var;

	public String getVar() {
		return var;
	}
}
