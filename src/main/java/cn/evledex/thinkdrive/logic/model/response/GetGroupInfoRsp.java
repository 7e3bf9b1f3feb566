/*
 * Response serving both group lists and group file lists: var wraps a resultList of
 * GroupDiskFileInfo, which extends SearchFile with group-level fields such as name, description,
 * type, member count and discussion count. Because one type serves both lists, a caller reads the
 * group fields or the inherited file fields as fits the request it made.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 群组列表或群组文件列表返回
 */
public class GetGroupInfoRsp extends BaseResponse {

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
		private List<GroupDiskFileInfo> resultList;

		public List<GroupDiskFileInfo> getResultList() {
			return resultList;
		}
	}

	/**
	 * 群组或群组文件信息
	 */
	public static class GroupDiskFileInfo extends SearchRsp.SearchFile {

		private static final long serialVersionUID = 1L;

		/** 企业id */
		private String corpId;
		/** 群组名称 */
		private String groupName;
		/** 群组描述 */
		private String groupDesc;
		/** 群组类型 */
		private int groupType;
		/** 成员数 */
		private int memberCount;
		/** 讨论数 */
		private int discussCount;
		/** 是否文件夹群组 */
		private int isFolderAsGroup;

		public String getCorpId() {
			return corpId;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getGroupDesc() {
			return groupDesc;
		}

		public int getGroupType() {
			return groupType;
		}

		public int getMemberCount() {
			return memberCount;
		}

		public int getDiscussCount() {
			return discussCount;
		}

		public int getIsFolderAsGroup() {
			return isFolderAsGroup;
		}
	}
}
