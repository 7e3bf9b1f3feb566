/*
 * Stores local records of offline-managed files and folders in t_file_offline, keyed by file_id.
 * Lookups and the offline-list query go through BaseDao's query. The delete methods write to the
 * shared database inside a syncObj lock, while updateOfflineStatus writes without that lock.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.model.FileOffline;

import java.util.List;

/**
 * 离线管理
 * 
 * 
 */
public class FileOfflineDao extends BaseDao<FileOffline, Long> {

	private static final String TABLE_NAME = "t_file_offline";

	private static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ "("
			+ "file_id text primary key,parent_id text,file_path text,local_file_dir text,file_name text not null,"
			+ "file_size integer not null,file_type integer not null,upload_time integer," + "usn integer,"
			+ "createdByName text," + "created_by_usn text,"
			+ "group_id text,file_sort integer,file_version integer," + "file_level integer,file_count integer,"
			+ "file_suffix text," + "have_sub integer,disk_type integer," + "status integer,permission text,"
			+ "create_date long,is_root integer,is_offline integer,"
			+ "modify_time long" + ")";

	public FileOfflineDao() {
		super();
	}

	/**
	 * 根据文件id查找
	 * 
	 * @param id
	 * @return
	 */
	public FileOffline findLocalFileByFileId(String id) {
		// A null id becomes "", so the lookup matches only rows whose file_id is the empty string.
		if(id == null){
			id="";
		}
		String selection = "select * from " + getTableName() + " where file_id=?";
		String[] selectionArgs = new String[]{id};
		List<FileOffline> list = query(selection, selectionArgs, FileOffline.class);
		// file_id is the primary key, so a non-null id finds at most one row; no match yields
		// null.
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	/**
	 * 删除全部离线文件
	 * 
	 */
	public int removeAllLocalFile() {
		synchronized (syncObj) {
			// Only rows of the file type are removed; folder rows stay.
			String whereClause = " file_type=? ";
			String[] whereArgs = new String[]{String.valueOf(FileType.file.getValue())};
			return database.delete(getTableName(), whereClause, whereArgs);
		}
	}

	/**
	 * 获取所有离线文件信息
	 * 
	 */
	public List<FileOffline> getAllOfflineFileInfo() {
		// Limited to file rows flagged is_offline=1.
		String selection = "select * from " + getTableName() + " where file_type=? and is_offline=1";
		String[] selectionArgs = new String[]{String.valueOf(FileType.file.getValue())};

		return query(selection, selectionArgs, FileOffline.class);
	}
	/**
	 * 更改离线文件离线状态
	 *
	 */
	public int updateOfflineStatus( String fileId,int is_offline) {
		ContentValues    cv=new ContentValues();
		cv.put("is_offline", is_offline);

		// A null id returns -1 before touching the database; otherwise the result is the number of
		// rows updated, which is 0 for an unknown id.
		if(fileId==null){
			return -1;
		}

		int result=database.update(getTableName(),cv," file_id=? ", new String[] { fileId });
		return result;
	}

	/**
	 * 删除特定文件
	 * 
	 */
	public int removeLocalFileByFileId(String fileId) {
		synchronized (syncObj) {
			String whereClause = "";
			String[] whereArgs = null;
			// SQL "= ?" never matches NULL, so a null id uses "is null" with no arguments.
			if (fileId != null) {
				whereClause = " file_id=? ";
				whereArgs = new String[]{fileId};
			} else {
				whereClause = " file_id is null ";
			}
			return database.delete(getTableName(), whereClause, whereArgs);
		}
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
