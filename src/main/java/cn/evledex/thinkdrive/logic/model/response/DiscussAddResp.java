/*
 * Response to posting a discussion: var wraps a resultList of Discuss entries for what was posted.
 * Each entry is read-only through getters and carries fewer fields than DiscussListResp.Discuss,
 * with no group, file, usn or local display flag.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 发表讨论返回
 */
public class DiscussAddResp extends BaseResponse {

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
		private List<Discuss> resultList;

		public List<Discuss> getResultList() {
			return resultList;
		}
	}

	/**
	 * 新发表的讨论
	 */
	public static class Discuss implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 讨论id */
		private int discussId;
		/** 所属讨论id */
		private String parentId;
		/** 讨论类型 */
		private int discussType;
		/** 内容 */
		private String content;
		/** 创建时间 */
		private String createDate;
		/** 回复数 */
		private int replyCount;
		/** 发表者名称 */
		private String userName;

		public int getDiscussId() {
			return discussId;
		}

		public String getParentId() {
			return parentId;
		}

		public int getDiscussType() {
			return discussType;
		}

		public String getContent() {
			return content;
		}

		public String getCreateDate() {
			return createDate;
		}

		public int getReplyCount() {
			return replyCount;
		}

		public String getUserName() {
			return userName;
		}
	}
}
