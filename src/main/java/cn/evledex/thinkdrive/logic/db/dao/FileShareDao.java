/*
 * Caches shared-file listings in t_file_share, where share_flag splits the rows into separate
 * listings and parent_id and is_root place each row in a folder tree. Every method filters by
 * shareFlag. A null parent or file id matches rows whose column is NULL or empty, since SQL
 * equality never matches NULL. Deletes go straight to the database and return the deleted row
 * count, and queries go through BaseDao's query.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.FileShare;

import java.util.List;

/**
 * 共享文件信息
 * 
 * 
 */
public class FileShareDao extends BaseDao<FileShare, Long> {

	private static final String TABLE_NAME = "t_file_share";

	/**
	 * Rows get an autoincrement id and file_id is not unique, so one file_id can appear in several
	 * rows, e.g. under different share_flag values.
	 */
	private static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ "(id integer primary key autoincrement,"
			+ "parent_id text,file_id text not null,file_path text,file_name text not null,"
			+ "file_size integer not null,file_type integer not null,share_flag integer not null,user_name text,"
			+ "user_name_list text," + "upload_time integer,share_type integer,share_status integer,usn_sender integer,"
			+ "usn integer," + "createdByName text," + "created_by_usn text,"
			+ "group_id text,file_sort integer,file_version integer," + "file_level integer,uploaded_file_size long,file_count integer,"
			+ "file_suffix text," + "have_sub integer,disk_type integer," + "status integer,permission text,"
			+ "create_date long,is_root long," + "modify_time long" + ")";

	public FileShareDao() {
		super();
	}

	/**
	 * 删除
	 * 
	 */
	public int deleteFileShareInfos(String parentId, int shareFlag) {
		String whereClause = "";
		String[] whereArgs = null;

		if (parentId == null) {
			// A null parentId selects the root level, whether the parent is stored as NULL or as
			// an empty string.
			whereClause = " (parent_id is null or parent_id='') and share_flag=?";
			whereArgs = new String[]{String.valueOf(shareFlag)};
		} else {
			whereClause = " parent_id=? and share_flag=?";
			whereArgs = new String[]{parentId, String.valueOf(shareFlag)};
		}
		return database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * 删除全部根目录下的文件信息
	 * 
	 */
	public int deleteRootFileShareInfos(int shareFlag) {
		// Removes only rows flagged is_root=1 for this flag; rows without that flag are kept.
		String  whereClause = " share_flag=? and is_root=1";
		String[] whereArgs = new String[]{String.valueOf(shareFlag)};
		return database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * 删除全部文件信息
	 * 
	 */
	public int deleteAllFileShareInfos(int shareFlag) {
		String whereClause = " share_flag=?";
		String[] whereArgs = new String[]{String.valueOf(shareFlag)};
		return database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * 查询
	 * 
	 */
	public List<FileShare> findFileShareInfo(String parentId, int shareFlag) {
		String selection = "";
		String[] selectionArgs = null;
		if (parentId == null) {
			// The root-level listing sorts create_date ascending, while the child listing below
			// sorts it descending; both sort by file_type first.
			selection = "select * from " + getTableName() + " where (parent_id is null or parent_id='') and share_flag=? order by file_type, create_date";
			selectionArgs = new String[]{String.valueOf(shareFlag)};
		} else {
			selection = "select * from " + getTableName() + " where parent_id=? and share_flag=? order by file_type, create_date desc";
			selectionArgs = new String[]{parentId, String.valueOf(shareFlag)};
		}
		return query(selection, selectionArgs, FileShare.class);
	}

	/**
	 * 查询
	 * 
	 */
	public FileShare findFileShareInfoByFileId(String id, int shareFlag) {
		String selection = "";
		String[] selectionArgs = null;
		if (id == null) {
			selection = "select * from " + getTableName() + " where share_flag=? and (file_id is null or file_id='')";
			selectionArgs = new String[]{String.valueOf(shareFlag)};
		} else {
			selection = "select * from " + getTableName() + " where share_flag=? and file_id=?";
			selectionArgs = new String[]{String.valueOf(shareFlag), id};
		}
		List<FileShare> list = query(selection, selectionArgs, FileShare.class);
		// Returns the first row when several share the id and flag, and null when none match.
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	/**
	 * 根父目录获取
	 * 
	 */
	public List<FileShare> getRootParents(int shareFlag) {
		// Finds the top level by the is_root flag rather than by an empty parent_id, and sorts
		// create_date descending.
		String selection = "select * from " + getTableName() + " where share_flag=? and is_root=1 order by file_type, create_date desc";
		String[] selectionArgs = new String[]{String.valueOf(shareFlag)};

		return query(selection, selectionArgs, FileShare.class);
	}
	/**
	 * 根据fileId 获取特定的文件信息
	 * 
	 */
	public FileShare getFileShareInfoByFileId(String fileId, int shareFlag) {
		String selection = "";
		String[] selectionArgs = null;
		if (fileId == null) {
			// Selects the same rows as findFileShareInfoByFileId; only the order of the bound
			// arguments differs.
			selection = "select * from " + getTableName() + " where (file_id is null or file_id='') and share_flag=?";
			selectionArgs = new String[]{String.valueOf(shareFlag)};
		} else {
			selection = "select * from " + getTableName() + " where file_id=? and share_flag=?";
			selectionArgs = new String[]{fileId, String.valueOf(shareFlag)};
		}
		List<FileShare> list = query(selection,  selectionArgs, FileShare.class);
		return (list == null || list.size() == 0) ? null : list.get(0);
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
