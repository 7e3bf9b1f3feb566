/*
 * Share link response: var wraps a resultList of MainChain entries, each giving a file name, a
 * link address, an expiry time and an extraction code, all as strings.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 分享链接返回
 */
public class ShareLinkRsp extends BaseResponse {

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
		private List<MainChain> resultList;

		public List<MainChain> getResultList() {
			return resultList;
		}
	}

	/**
	 * 分享链接
	 */
	public static class MainChain implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 文件名 */
		private String fileName;
		/** 链接地址 */
		private String chainUrl;
		/** 过期时间 */
		private String expiredDate;
		/** 提取码 */
		private String extractionCode;

		public String getFileName() {
			return fileName;
		}

		public String getChainUrl() {
			return chainUrl;
		}

		public String getExpiredDate() {
			return expiredDate;
		}

		public String getExtractionCode() {
			return extractionCode;
		}
	}
}
