/*
 * Favorites list response: var wraps a resultList of RemoteFavFileInfo, each a SearchFile plus a
 * favorite id, a creator usn and a path; the inherited createDate holds the time the item was
 * favorited.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表返回
 */
public class FavoriteListRsp extends BaseResponse {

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
		private List<RemoteFavFileInfo> resultList;

		public List<RemoteFavFileInfo> getResultList() {
			return resultList;
		}
	}

	/**
	 * 收藏文件信息，createDate为收藏时间
	 */
	public static class RemoteFavFileInfo extends SearchRsp.SearchFile {

		private static final long serialVersionUID = 1L;

		/** 收藏id */
		private int favoriteId;
		/** 创建者usn */
		private String creatUsn;
		/** 文件路径 */
		private String filepath;

		public int getFavoriteId() {
			return favoriteId;
		}

		public String getCreatUsn() {
			return creatUsn;
		}

		public String getFilepath() {
			return filepath;
		}
	}
}
