/*
 * Thumbnail lookup response whose var object holds one field, the thumbnail download address as a
 * string, read through getVar().getDownloadUrl().
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * 缩略图地址返回
 */
public class GetPicThumbnailRsp extends BaseResponse {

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

		/** 缩略图地址 */
		private String downloadUrl;

		public String getDownloadUrl() {
			return downloadUrl;
		}
	}
}
