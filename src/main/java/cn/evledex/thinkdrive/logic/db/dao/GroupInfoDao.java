/*
 * Stores group records for each disk type in one SQLite table. Groups can be found by group id, by
 * disk type, by a local path whose first two segments name the disk and the group, or by a name
 * search with optional paging. Reads go through the inherited query and queryCount helpers and map
 * rows onto GroupInfo. Deletes and updates call the inherited database handle directly, and only
 * the two removal methods hold the inherited syncObj lock.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.GroupInfo;
import cn.evledex.thinkdrive.service.common.DiskType;

import java.util.List;

public class GroupInfoDao extends BaseDao<GroupInfo,Long> {
	
	private static final String TABLE_NAME = "t_group_info"; 
	/**
	 * The unique constraint on group_id with ON CONFLICT REPLACE means that writing a group whose
	 * id is already stored deletes the old row and inserts the new one. So each group_id appears
	 * at most once, and a lookup by group id yields at most one row.
	 */
	private static final String CREATE_TABLE = "create table if not exists "+TABLE_NAME+"("
			+"id integer primary key autoincrement,"
			+"corpId text,"
			+"create_by_name text,"
			+"create_by_usn text,"
			+"create_time integer,"
			+"last_sync_date long,"
			+"last_permission_sync_date long,"
			+"disk_type integer,"
			+"group_id text not null,"
			+"group_name text not null,"
			+"description text,"
			+"group_type integer,"
			+"is_folder_as_group integer,"
			+"member_count text,"
			+"discuss_count integer,"
			+"permission text,"
			+"status integer," 
			+"last_refresh_time integer," 
			+"unique (group_id) ON CONFLICT  replace"
			+")";
	
	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Returns the single matching row, or null when the query yields a null or empty list.
	 */
	public GroupInfo getGroupInfoByGroupId(String groupId){
		String sql = "select * from "+TABLE_NAME+" where group_id=?";
		List<GroupInfo> groupList = query(sql, new String[]{groupId}, GroupInfo.class);
		if(groupList != null && groupList.size() > 0){
			return groupList.get(0);
		}
		else{
			return null;
		}
	}

	/**
	 * A null groupId becomes an "is null" clause because a bound "=?" cannot match NULL; the
	 * result is the number of rows deleted.
	 */
	public int removeGroupByGroupId(String groupId){
		synchronized (syncObj) {
			if(groupId != null){
				return database.delete(TABLE_NAME, " group_id=? ", new String[]{groupId});
			}
			else{
				return database.delete(TABLE_NAME, " group_id is null ", null);
			}
		}
		
	}
	
	/**
	 * Removes only the groups of the given disk type; groups of other disk types stay in the
	 * table.
	 */
	public int removeAllGroupList(int diskType) {
		synchronized (syncObj) {
			return database.delete(TABLE_NAME, " disk_type=? ", new String[]{String.valueOf(diskType)});
		}
	}

	/**
	 * Lists every group of one disk type, newest create_time first.
	 */
	public List<GroupInfo> findAllRootGroupInfo(int diskType) {
		return query("select * from "
				+ TABLE_NAME + " where disk_type=? order by create_time desc",
				new String[]{String.valueOf(diskType)}, GroupInfo.class);
	}
	
	/**
	 * Runs the same query as getGroupInfoByGroupId and returns the first row, or null when nothing
	 * matches.
	 */
	public GroupInfo findGroupInfo(String groupId) {
		List<GroupInfo> groupList = query("select * from "
				+ TABLE_NAME + " where group_id=?",
				new String[]{groupId}, GroupInfo.class);
		if(groupList != null && groupList.size() > 0){
			return groupList.get(0);
		}
		else{
			return null;
		}
		
	}

	/**
	 * 通过路径查询所属群组，查询结果实际上就只有一条数据
	 * @param localePath
	 * @return GroupInfo
	 */
	public GroupInfo findGroupInfoByLocalePath(String localePath) {

		// diskType stays 0 when the first segment matches neither marker, and the query then finds
		// only rows stored with disk_type 0.
		int diskType = 0; // 初始化0
		// localePath must be non-null and contain a '/'; otherwise indexOf returns -1 and
		// substring(0, -1) throws.
		int perPathIndex = localePath.indexOf("/"); //第一个的"/"位置
		String diskName = localePath.substring(0, perPathIndex); //拿到磁盘名，去比较，通过这个来判断所属哪个磁盘
		// Example: "group/Team A/docs/a.txt" gives diskName "group" and so groupDisk; a segment
		// containing the second escaped marker selects enterpriseDisk instead.
		if (diskName.contains("\u7fa4\u7ec4\u76d8") || diskName.contains("group")) {
			diskType = DiskType.groupDisk.getValue();
		}else if(diskName.contains("\u4f01\u4e1a\u76d8")){
			diskType =  DiskType.enterpriseDisk.getValue();
		}
		String subPath = localePath.substring(perPathIndex + 1);//剩下的根目录的文件夹后的路径
		int secondPerPathIndex = subPath.indexOf("/");
		String groupName = subPath;
		// With no second '/', as in "group/Team A", the whole remainder is taken as the group
		// name.
		if(secondPerPathIndex != -1){
			groupName = subPath.substring(0, secondPerPathIndex);//拿到根目录的群组名
		}

		// group_name is not unique, so when several groups of one disk type share a name, the
		// first row returned wins.
		List<GroupInfo> groupInfoList = query("select * from " + TABLE_NAME +
				" where group_name=?" + " and disk_type=?", new String[]{groupName, String.valueOf(diskType)}, GroupInfo.class);
		if(groupInfoList == null || groupInfoList.size() == 0 || groupInfoList.get(0) == null){
			return null;
		}
		return groupInfoList.get(0);
	}
	
	/**
	 * The long from queryCount is narrowed to int.
	 */
	public int getGroupInfoCount(int diskType){
		return (int) queryCount("select count(id) from " + TABLE_NAME + " where disk_type=?", 
				new String[]{String.valueOf(diskType)});
	}
	
	/**
	 * As in removal, a null id matches rows whose group_id is NULL; returns the number of rows
	 * updated.
	 */
	public int updateSyncTime(String groupId, long syncTime){
		ContentValues cv = new ContentValues();
		cv.put("last_sync_date", syncTime);
		if(groupId == null){
			return database.update(TABLE_NAME, cv, " group_id is null ", null);
		}
		else{
			return database.update(TABLE_NAME, cv, " group_id=? ", new String[]{groupId});
		}
	}
	/**
	 * Unlike updateSyncTime, a null id writes nothing and returns 0.
	 */
	public int updatePermissionSyncTime(String groupId, long syncTime){
		ContentValues cv = new ContentValues();
		cv.put("last_permission_sync_date", syncTime);
		if(groupId == null)
			return 0;
		else
			return database.update(TABLE_NAME, cv, " group_id=? ", new String[]{groupId});
	}
	
	/**
	 * The name argument is matched against group_id, not group_name.
	 */
	public int updateLastRefreshTime(String name, long lastRefreshTime){
		ContentValues cv = new ContentValues();
		cv.put("last_refresh_time", lastRefreshTime);
		if(name == null){
			return database.update(TABLE_NAME, cv, " group_id is null ", null);
		}
		else{
			return database.update(TABLE_NAME, cv, " group_id=? ", new String[]{name});
		}
	}

	public List<GroupInfo> searchFromLocal(String serviceDomain, String search_key,int disk_type, int pageSize, int pageIndex) {
		// Results are ordered by create_time ascending, oldest first.
		String sql = "select * from " + TABLE_NAME + " where disk_type=? " + "and group_name like ? order by create_time ";
		// A search_key of "rep" becomes "%rep%"; a null key becomes "%%", which matches every
		// non-null name; any % or _ in the key acts as a wildcard.
		String likeArg = "%" + (search_key == null?"":search_key) + "%";

		String[] selectionArgs;
		// Paging applies only when neither value is -1. pageIndex starts at 1, so pageIndex 3 with
		// pageSize 20 binds offset 40 and limit 20.
		if(pageIndex != -1 && pageSize != -1){
			sql += " limit ?,?";
			selectionArgs = new String[]{String.valueOf(disk_type), likeArg, String.valueOf((pageIndex-1)*pageSize), String.valueOf(pageSize)};
		}
		else{
			selectionArgs = new String[]{String.valueOf(disk_type), likeArg};
		}
		
		return query(sql, selectionArgs, GroupInfo.class);
    }
}
