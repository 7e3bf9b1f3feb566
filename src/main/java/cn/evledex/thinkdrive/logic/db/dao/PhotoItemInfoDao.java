/*
 * Caches photo item metadata in one table that is read back in full or by app_file_id, and is
 * cleared in one call. Reads go through the inherited query helper mapping rows onto
 * PhotoItemInfo, and the clear uses the inherited database handle.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;

import java.util.List;

public class PhotoItemInfoDao extends BaseDao<PhotoItemInfo, Long> {
    private static final String TABLE_NAME = "t_photo_info";
    /**
     * create_date, upload_size and file_version are declared without a type, which SQLite accepts,
     * giving those columns no type affinity so values are stored as given.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("
            + "id integer primary key autoincrement,"
            + "app_file_id text,"
            + "created_name text,"
            + "created_usn text,"
            + "create_date,"
            + "file_level integer,"
            + "file_count integer,"
            + "file_name text,"
            + "file_path text not null,"
            + "file_type integer,"
            + "file_sort integer,"
            + "file_size long,"
            + "upload_size,"
            + "modify_date long,"
            + "parent_id text,"
            + "user_id text,"
            + "usn integer,"
            + "pic_download_url text not null,"
            + "file_version" + ")";

    @Override
    protected String getCreateTableSql() {
        return CREATE_TABLE;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * 获取数据表中的所有信息，没有数据时返回null
     */
    public List<PhotoItemInfo> getAllPhotoItem() {
        // With no where clause every stored photo row is loaded at once.
        String sql = "select * from " + getTableName() + " ";
        List<PhotoItemInfo> photoItems = query(sql, null, PhotoItemInfo.class);
        if (photoItems != null && photoItems.size() > 0)
            return (photoItems);
        else
            return null;
    }

    public PhotoItemInfo findPhotoItemInfoByFileId(String fileId) {
        String sql = "select * from " + getTableName() + " where app_file_id=?";
        // String.valueOf turns a null fileId into the text "null", so a null id searches for that
        // literal string instead of throwing.
        List<PhotoItemInfo> photoItems = query(sql, new String[]{String.valueOf(fileId)}, PhotoItemInfo.class);
        // app_file_id is not unique, so the first matching row is returned, or null when there is
        // none.
        return (photoItems != null && photoItems.size() > 0) ? photoItems.get(0) : null;
    }

    /**
     * 清空本地存储信息
     */
    public void deleteAllPhotoItemInfo() {
        // Passing null as the where clause makes the delete remove every row.
        database.delete(getTableName(), null, null);
    }
}
