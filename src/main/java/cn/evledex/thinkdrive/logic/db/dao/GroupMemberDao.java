/*
 * Keeps group members in a table keyed by an integer group_id, reading and deleting all members of
 * one group at a time through the inherited query helper and database handle.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.GroupMember;

import java.util.List;

public class GroupMemberDao extends BaseDao<GroupMember, Long> {

	private static final String TABLE_NAME = "t_group_member";
	
	private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("
		+ "id integer primary key autoincrement," 
		+ "group_id integer not null," 
		+ "created_by_id text," 
		+ "member_name text not null," 
		+ "member_power text,"
		+ "user_id text" + ")";
	
	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Returns every member whose group_id equals the given number, in whatever order SQLite yields
	 * them, with no paging.
	 */
	public List<GroupMember> findGroupMembers(int groupId){
		
		return query("select * from " + TABLE_NAME + " where group_id=?",
				new String[]{String.valueOf(groupId)}, GroupMember.class);
	}
	
	/**
	 * Deletes all members of the group without taking the syncObj lock, and returns how many rows
	 * were removed.
	 */
	public int deleteGroupMemebers(int groupId){
		return database.delete(getTableName(), " group_id=?", new String[]{String.valueOf(groupId)});
	}
}
