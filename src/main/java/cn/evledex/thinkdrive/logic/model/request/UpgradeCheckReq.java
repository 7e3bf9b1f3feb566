/*
 * Request describing the installed build for an upgrade check. Product id and channel are Strings,
 * while version number and OS type are ints. The capitalized field OSType keeps that spelling in
 * setOSType.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 升级检测请求
 */
public class UpgradeCheckReq extends BaseRequest<UpgradeCheckReq> {

	private static final long serialVersionUID = 1L;

	/** 产品id */
	private String productId;
	/** 版本号 */
	private int versionNo;
	/** 系统类型 */
	private int OSType;
	/** 渠道名 */
	private String channelName;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

	public void setOSType(int OSType) {
		this.OSType = OSType;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
