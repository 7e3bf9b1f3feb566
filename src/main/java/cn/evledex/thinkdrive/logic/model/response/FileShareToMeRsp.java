/*
 * Response listing files others shared with the current user: var wraps a resultList of entries
 * that reuse every SearchFile field and add the sharer's name, the share type and the sharer's
 * usn.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 分享给我的文件返回
 */
public class FileShareToMeRsp extends BaseResponse {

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

		/** 结果列表 */
		private List<FileShareToMeVarRsp> resultList;

		public List<FileShareToMeVarRsp> getResultList() {
			return resultList;
		}
	}

	/**
	 * 分享给我的文件信息
	 */
	public static class FileShareToMeVarRsp extends SearchRsp.SearchFile {

		private static final long serialVersionUID = 1L;

		/** 分享者名称 */
		private String userName;
		/** 分享类型 */
		private String shareType;
		/** 分享者usn */
		private int usnSender;

		public String getUserName() {
			return userName;
		}

		public String getShareType() {
			return shareType;
		}

		public int getUsnSender() {
			return usnSender;
		}
	}
}
