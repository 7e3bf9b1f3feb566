/*
 * Records photo folder names together with a check flag. It finds one folder by exact name, lists
 * them all, or wipes the table, mapping rows onto PhotoFolderCheckInfo through the inherited query
 * helper.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.model.PhotoFolderCheckInfo;

import java.util.List;

public class PhotoFolderDao extends BaseDao<PhotoFolderCheckInfo, Long> {
    private static final String TABLE_NAME = "photo_folder";
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("
            + "id integer primary key autoincrement,"
            + "folder_name text not null,"
            + "folder_check integer" + ")";

    @Override
    protected String getCreateTableSql() {
        return CREATE_TABLE;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * folder_name has no unique constraint, so with duplicate names only the first row returned
     * comes back; null when nothing matches.
     */
    public PhotoFolderCheckInfo findPhotoFolderByName(String folderName) {
        String sql = "select * from " + getTableName() + " where folder_name=?";
        List<PhotoFolderCheckInfo> groupList = query(sql, new String[]{folderName}, PhotoFolderCheckInfo.class);
        if (groupList != null && groupList.size() > 0) {
            return groupList.get(0);
        } else {
            return null;
        }
    }

    /**
     * An empty table yields null rather than an empty list, so callers must check for null before
     * iterating.
     */
    public List<PhotoFolderCheckInfo> getPhotoFolders() {
        String sql = "select * from " + getTableName();
        List<PhotoFolderCheckInfo> groupList = query(sql, null, PhotoFolderCheckInfo.class);
        if (groupList != null && groupList.size() > 0) {
            return groupList;
        } else {
            return null;
        }
    }

    public void clearData() {
        // Runs a raw delete with no where clause, removing every row; nothing reports how many
        // rows went.
        String sql = "delete from " + getTableName();
        database.execSQL(sql);
    }
}
