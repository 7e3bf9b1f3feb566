/*
 * Enterprise-disk permission sync response: var gives the time of this sync and a list of
 * PermissionResult entries, each pairing a file id with its PermissionMap. The list holds changed
 * entries, and lastUpdateDate comes back as a string without being parsed.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 企业盘权限同步返回
 */
public class PermissionSyncRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private PermissionSyncVar var;

	public PermissionSyncVar getVar() {
		return var;
	}

	/**
	 * 返回数据
	 */
	public static class PermissionSyncVar implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 本次同步时间 */
		private String lastUpdateDate;
		/** 权限变化列表 */
		private List<PermissionResult> resultList;

		public String getLastUpdateDate() {
			return lastUpdateDate;
		}

		public List<PermissionResult> getResultList() {
			return resultList;
		}
	}

	/**
	 * 文件权限
	 */
	public static class PermissionResult implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 文件id */
		private String appFileId;
		/** 企业盘权限 */
		private PermissionMap permissionMap;

		public String getAppFileId() {
			return appFileId;
		}

		public PermissionMap getPermissionMap() {
			return permissionMap;
		}
	}
}
