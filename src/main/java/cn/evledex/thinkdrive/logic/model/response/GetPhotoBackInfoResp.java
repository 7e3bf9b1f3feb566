/*
 * Photo-backup file list response: var wraps a resultList of PhotoBackInfo. PhotoBackInfo declares
 * no members of its own, so every field and getter comes from SearchFile.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 相册备份文件列表返回
 */
public class GetPhotoBackInfoResp extends BaseResponse {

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
		private List<PhotoBackInfo> resultList;

		public List<PhotoBackInfo> getResultList() {
			return resultList;
		}
	}

	/**
	 * 相册文件信息
	 */
	public static class PhotoBackInfo extends SearchRsp.SearchFile {

		private static final long serialVersionUID = 1L;
	}
}
