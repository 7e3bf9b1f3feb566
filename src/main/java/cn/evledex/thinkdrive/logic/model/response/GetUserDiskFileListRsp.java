/*
 * Personal-disk file list response: var wraps a resultList of UserDiskFileInfo, which declares no
 * members, so each entry exposes exactly the SearchFile fields and getters.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 个人盘文件列表返回
 */
public class GetUserDiskFileListRsp extends BaseResponse {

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
		private List<UserDiskFileInfo> resultList;

		public List<UserDiskFileInfo> getResultList() {
			return resultList;
		}
	}

	/**
	 * 个人盘文件信息
	 */
	public static class UserDiskFileInfo extends SearchRsp.SearchFile {

		private static final long serialVersionUID = 1L;
	}
}
