/*
 * Login response: var bundles the newest Android package address and version, a Config of server
 * addresses and limits, and the logged-in User with ids, session values and storage figures. Every
 * nested value is read-only through getters, and nearly all are strings, sizes, lengths, levels
 * and quotas included, so callers parse them before doing arithmetic. config and user have no
 * default object, so getConfig and getUser return null unless they were set.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * 登录返回
 */
public class UserLoginRsp extends BaseResponse {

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

		/** 安装包地址 */
		private String androidUrl;
		/** 最新版本 */
		private String androidVersion;
		/** 配置信息 */
		private Config config;
		/** 用户信息 */
		private User user;

		public String getAndroidUrl() {
			return androidUrl;
		}

		/**
		 * A version string; nothing here parses it into a number.
		 */
		public String getAndroidVersion() {
			return androidVersion;
		}

		public Config getConfig() {
			return config;
		}

		public User getUser() {
			return user;
		}
	}

	/**
	 * 配置信息
	 */
	public static class Config implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 通讯录接口地址 */
		private String addrApiUrl;
		/** 通讯录地址 */
		private String addrUrl;
		/** 邮箱地址 */
		private String mailUrl;
		/** 网盘域名 */
		private String driveDomain;
		/** 注册文件名 */
		private String regFileName;
		/** 预览地址 */
		private String previewUrl;
		/** 普通上传最大文件 */
		private String maxBaseFileSize;
		/** 快速上传最大文件 */
		private String maxFastFileSize;
		/** 文件名最大长度 */
		private String maxFileNameLength;
		/** 目录最大层级 */
		private String maxFolderLevel;

		public String getAddrApiUrl() {
			return addrApiUrl;
		}

		public String getAddrUrl() {
			return addrUrl;
		}

		public String getMailUrl() {
			return mailUrl;
		}

		public String getDriveDomain() {
			return driveDomain;
		}

		public String getRegFileName() {
			return regFileName;
		}

		public String getPreviewUrl() {
			return previewUrl;
		}

		/**
		 * A string, so the numeric limit must be parsed, e.g. with Long.parseLong, which throws
		 * NumberFormatException on non-numeric text.
		 */
		public String getMaxBaseFileSize() {
			return maxBaseFileSize;
		}

		public String getMaxFastFileSize() {
			return maxFastFileSize;
		}

		public String getMaxFileNameLength() {
			return maxFileNameLength;
		}

		/**
		 * Also text; Integer.parseInt turns it into the level limit as an int.
		 */
		public String getMaxFolderLevel() {
			return maxFolderLevel;
		}
	}

	/**
	 * 用户信息
	 */
	public static class User implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 用户id */
		private String userId;
		/** 用户usn */
		private String usn;
		/** 真实姓名 */
		private String trueName;
		/** 邮箱域名 */
		private String emailDomain;
		/** 企业id */
		private String corpId;
		/** 服务id */
		private String cosId;
		/** 用户类型 */
		private String userType;
		/** 管理员类型 */
		private String adminType;
		/** 会话id */
		private String sid;
		/** 会话key */
		private String rmKey;
		/** 用户权限 */
		private String power;
		/** 个人盘容量 */
		private String privateStorageQuota;
		/** 个人盘已用 */
		private String usedPrivateStorage;
		/** 群组盘容量 */
		private String groupStorageQuota;
		/** 群组盘已用 */
		private String usedGroupStorage;

		public String getUserId() {
			return userId;
		}

		public String getUsn() {
			return usn;
		}

		public String getTrueName() {
			return trueName;
		}

		public String getEmailDomain() {
			return emailDomain;
		}

		public String getCorpId() {
			return corpId;
		}

		public String getCosId() {
			return cosId;
		}

		public String getUserType() {
			return userType;
		}

		public String getAdminType() {
			return adminType;
		}

		/**
		 * sid and rmKey are session values returned as strings; this class keeps no other session
		 * state.
		 */
		public String getSid() {
			return sid;
		}

		public String getRmKey() {
			return rmKey;
		}

		public String getPower() {
			return power;
		}

		/**
		 * Quota and used amounts are both strings, so free space means parsing both, e.g. quota
		 * "1000" minus used "250" gives 750 in the same unit.
		 */
		public String getPrivateStorageQuota() {
			return privateStorageQuota;
		}

		public String getUsedPrivateStorage() {
			return usedPrivateStorage;
		}

		public String getGroupStorageQuota() {
			return groupStorageQuota;
		}

		public String getUsedGroupStorage() {
			return usedGroupStorage;
		}
	}
}
