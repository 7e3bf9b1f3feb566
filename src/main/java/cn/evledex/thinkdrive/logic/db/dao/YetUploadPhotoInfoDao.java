/*
 * Keeps photo names with an upload flag in a SQLite table, so callers can list photos not yet
 * uploaded, look up or remove one by name, mark one uploaded, or clear the table. Lookups go
 * through BaseDao's query helper, which maps rows to YetUploadPhotoInfo. Updates and bulk deletes
 * use the inherited database handle directly.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.YetUploadPhotoInfo;

import java.util.List;

public class YetUploadPhotoInfoDao extends BaseDao<YetUploadPhotoInfo, Long> {

	private static final String TABLE_NAME = "t_yet_photo";

	private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + " (id integer primary key autoincrement,"
			+ "photo_name text not null, upload integer)";

	/**
	 * 未备份到云端的照片。
	 * @return 未备份的照片，没有则返回 null
	 */
	public List<YetUploadPhotoInfo> findNoBackupPhotos() {
		// An upload value of 0 marks a pending photo, and updatePhoto sets it to 1. An empty
		// result comes back as null, not as an empty list.
		List<YetUploadPhotoInfo> list = query("select * from " + getTableName() + " where upload=?",
				new String[] { "0" }, YetUploadPhotoInfo.class);
		if (list != null && list.size() > 0) {
			return list;
		} else {
			return null;
		}
	}

	public YetUploadPhotoInfo findInfoByPhotoName(String photoName) {
		List<YetUploadPhotoInfo> list = query("select * from " + getTableName() + " where photo_name=?",
				new String[] { photoName }, YetUploadPhotoInfo.class);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public void deleteData() {
		String sql = "delete from " + getTableName();
		database.execSQL(sql);
	}
	public void deleteIfExist(String photoName) {
		List<YetUploadPhotoInfo> list = query("select * from " + getTableName() + " where photo_name=?",
				new String[] { photoName }, YetUploadPhotoInfo.class);
		if (list != null && list.size() > 0) {
			// photo_name is not unique, so when several rows share a name only the first returned
			// one is removed.
			delete(list.get(0));
		}
	}
	public void updatePhoto(String photo_name) {
		ContentValues values = new ContentValues();
		values.put("upload", 1);
		// This sets the flag on every row with that name. It touches nothing when no row matches.
		database.update(TABLE_NAME, values, " photo_name=? ", new String[]{photo_name});

	}


	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

}
