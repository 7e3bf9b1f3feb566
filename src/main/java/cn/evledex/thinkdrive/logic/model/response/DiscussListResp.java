/*
 * Response listing discussions or replies: var wraps a resultList of Discuss items. Unlike the
 * other payload types, Discuss here is a non-static inner class, so each instance is tied to an
 * enclosing DiscussListResp, and it has setters for most fields. A local-only flag records whether
 * an item's replies are expanded, and equals pairs a reply with the discussion it belongs to.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 讨论或回复列表返回
 */
public class DiscussListResp extends BaseResponse {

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
	 * 讨论信息
	 */
	public class Discuss implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 讨论id */
		private int discussId;
		/** 所属讨论id */
		private String parentId;
		/** 讨论类型 */
		private int discussType;
		/** 群组id */
		private String groupId;
		/** 文件id */
		private String appFileId;
		/** 内容 */
		private String content;
		/** 创建时间 */
		private String createDate;
		/** 回复数 */
		private int replyCount;
		/** 发表者名称 */
		private String userName;
		/** 发表者usn */
		private String usn;
		/** 回复是否展开，只在本地使用 */
		private transient boolean replyContentShow;

		public int getDiscussId() {
			return discussId;
		}

		public void setDiscussId(int discussId) {
			this.discussId = discussId;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public int getDiscussType() {
			return discussType;
		}

		public void setDiscussType(int discussType) {
			this.discussType = discussType;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getAppFileId() {
			return appFileId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public int getReplyCount() {
			return replyCount;
		}

		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUsn() {
			return usn;
		}

		public boolean isReplyContentShow() {
			return replyContentShow;
		}

		public void setReplyContentShow(boolean replyContentShow) {
			this.replyContentShow = replyContentShow;
		}

		/**
		 * 回复与其所属讨论相等：一方的parentId为另一方的discussId
		 */
		@Override
		public boolean equals(Object o) {
			// Anything that is not a Discuss, null included, fails the instanceof test and is
			// never equal.
			if (!(o instanceof Discuss)) {
				return false;
			}
			Discuss other = (Discuss) o;
			// Example: a discussion with discussId 12 and a reply with parentId "12" are equal in
			// both directions; two replies that both have parentId "12" are not, two items with
			// the same discussId but no parent link are not unless they are the same object, and a
			// null parentId never matches.
			return this == other || String.valueOf(other.discussId).equals(parentId)
					|| String.valueOf(discussId).equals(other.parentId);
		}
	}
}
