/*
 * Upgrade check response: var carries the newest version as an int number and a display name, a
 * download url, a description and an int upgrade level. Of the two version fields only
 * latestVersionNo is numeric, so it can be compared with <, e.g. 12 > 11.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * 升级检测返回
 */
public class UpgradeCheckRsp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/** 返回数据 */
	private Var var;

	public Var getVar() {
		return var;
	}

	/**
	 * 返回数据
	 */
	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 最新版本号 */
		private int latestVersionNo;
		/** 最新版本名 */
		private String latestVersionName;
		/** 下载地址 */
		private String url;
		/** 升级描述 */
		private String desc;
		/** 升级级别 */
		private int upgradeLevel;

		public int getLatestVersionNo() {
			return latestVersionNo;
		}

		public String getLatestVersionName() {
			return latestVersionName;
		}

		public String getUrl() {
			return url;
		}

		public String getDesc() {
			return desc;
		}

		public int getUpgradeLevel() {
			return upgradeLevel;
		}
	}
}
