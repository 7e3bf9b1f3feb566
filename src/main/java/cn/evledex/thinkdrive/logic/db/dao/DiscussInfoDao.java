/*
 * Handles group discussion rows in t_discuss_info through BaseDao's query helper. Top-level
 * discussions are selected with discuss_type 1 and replies with discuss_type 2, each scoped by
 * group_id. Every list or single lookup returns null, not an empty result, when nothing matches.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.DiscussInfo;

import java.util.List;

/**
 * 群组中讨论列表
 * 
 * 
 */
public class DiscussInfoDao extends BaseDao<DiscussInfo, Long> {

	private static final String TABLE_NAME = "t_discuss_info";

	/**
	 * "if not exists" means the table is created only when absent, so an existing table keeps its
	 * current columns.
	 */
	private static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ "(id integer primary key autoincrement,app_file_id text,content text,create_date text,discuss_id integer,discuss_type integer,disk_type integer,group_id text,parent_id text,reply_count integer,user_name text,usn integer,member_count text)";

	public DiscussInfoDao() {
		super();
	}

	/**
	 * 根据群组ID获取讨论列表
	 * 
	 * @param groupId
	 *            群组ID
	 * @return
	 */
	public List<DiscussInfo> getDiscussListByGroupId(String groupId) {
		String selection = "select * from " + getTableName() + " where group_id=? and discuss_type=?";
		String[] selectionArgs = new String[]{groupId, "1"};
		List<DiscussInfo> resultList = query(selection, selectionArgs, DiscussInfo.class);
		if (resultList != null && resultList.size() > 0) {
			return resultList;
		}
		return null;
	}

	public DiscussInfo getDiscussInfoByGroupIdAndDiscussId(String groupId,
			int discussId, int discussType) {
		String selection = "select * from " + getTableName() + " where group_id=? and discuss_id=? and discuss_type=?";
		// Integer ids are bound as strings; SQLite's column affinity converts them when comparing
		// with the integer columns.
		String[] selectionArgs = new String[]{groupId, String.valueOf(discussId), String.valueOf(discussType)};
		List<DiscussInfo> resultList = query(selection, selectionArgs, DiscussInfo.class);
		if (resultList != null && resultList.size() > 0) {
			// Only the first match is returned if several rows share the three keys.
			return resultList.get(0);
		}
		return null;
	}

	public List<DiscussInfo> getReplyListByGroupId(String groupId, int discussId) {
		// Replies are matched by parent_id, which is a text column, so the parent discussion's id
		// is passed as its decimal string; e.g. 42 becomes "42".
		String selection = "select * from " + getTableName() + " where group_id=? and parent_id=? and discuss_type=?";
		String[] selectionArgs = new String[]{groupId, String.valueOf(discussId), "2"};
		List<DiscussInfo> resultList = query(selection, selectionArgs, DiscussInfo.class);
		if (resultList != null && resultList.size() > 0) {
			return resultList;
		}
		return null;
	}

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

}
