/*
 * Request carrying one device's identity along with state and result strings, all String and all
 * set one by one. No field combination is enforced.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 设备管理请求（注册、注销、擦除检查、确认）
 */
public class DeviceStatusReq extends BaseRequest<DeviceStatusReq> {

	private static final long serialVersionUID = 1L;

	/** 登录帐号 */
	private String userId;
	/** 设备id */
	private String deviceId;
	/** 设备名称 */
	private String deviceName;
	/** 设备系统 */
	private String deviceSystem;
	/** 设备类型 */
	private String deviceType;
	/** 登录类型 */
	private String loginType;
	/** 设备状态 */
	private String state;
	/** 处理结果 */
	private String result;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceSystem(String deviceSystem) {
		this.deviceSystem = deviceSystem;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
