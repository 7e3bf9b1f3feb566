/*
 * Caches remote file and folder entries, each identified by file_id and linked to its folder by
 * parent_id, and serves folder listings, favorites paging, searches and field updates from that
 * cache. Listing methods funnel into the paged findLocalFilesByParentId, which keeps only
 * remote-sourced rows that are folders or fully uploaded files. Reads use the inherited query and
 * queryCount helpers mapping rows onto RemoteFile, writes call the inherited database handle, and
 * only removal by file id holds syncObj. The user's root parent id is taken first from
 * UserMessageManager and only then from this table.
 */
package cn.evledex.thinkdrive.logic.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.logic.commmon.CacheDataFrom;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.SortType;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.common.DiskType;

import java.util.List;

public class RemoteFileDao extends BaseDao<RemoteFile,Long> {
	
	private static final String TABLE_NAME = "t_remote_file"; 
	/**
	 * The unique file_id with ON CONFLICT REPLACE means writing an entry whose file_id is already
	 * cached deletes the old row and inserts a new one, so the replaced entry also gets a new
	 * autoincrement id.
	 */
	private static final String CREATE_TABLE = "create table if not exists "+TABLE_NAME+"("
			+"id integer primary key autoincrement,"
			+"create_by_name text,"
			+"created_by_usn text not null,"
			+"root_usn text,"
			+"group_id text,"
			+"file_id text not null,"
			+"parent_id text not null,"
			+"file_name text not null,"
			+"file_type integer not null,"
			+"pic_download_url text,"
			+"file_sort integer not null,"
			+"file_version long not null,"
			+"file_path text," +
			"upload_time long not null," +
			"file_level integer," +
			"file_size long not null," +
			"uploaded_file_size long not null," +
			"file_count integer not null," +
			"file_suffix text," +
			"have_sub integer not null," +
			"disk_type integer not null," +
			"status integer not null,"
			+"permission text,"
			+"create_date long,"
			+"modify_time long,"
			+"local_update_time long,"
			+"last_sync_date long,"
			+"last_permission_sync_date long,"
			+"is_favorite integer,"
			+"favorite_date integer,"
			+"favorite_id integer,"
			+"data_from_type integer,"
			+"is_root_file integer,"
			+"last_refresh_time integer," 
			+" unique (file_id) ON CONFLICT  replace"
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
	 * 根据排序字段查询分组下的所有缓存文件
	 *
	 * @param parentId
	 * @param orderColumn 排序字段
	 * @param sortType 排序方式
	 */
	public List<RemoteFile> findAllLocalFiles(String parentId,String orderColumn, String sortType){
		// pageIndex -1 disables the limit clause, so the page size of 0 is never used and the
		// whole folder comes back.
		return findLocalFilesByParentId(parentId,orderColumn, sortType,-1, 0);
	}

	public List<RemoteFile> findAllLocalFilesOrderByDateDesc(String parentId){
		// Loads the whole folder by create_date, newest first.
		return findAllLocalFiles(parentId,"create_date",SortType.desc.getValue());
	}

	public List<RemoteFile> findAllRemoteFilesByParentIdOrderByNameDesc(String parentId){
		// Loads the whole folder by file_name in descending order.
		return findAllLocalFiles(parentId,"file_name",SortType.desc.getValue());

	}
	
	
	/**
	 * 根据排序字段分页查询分组下的所有缓存文件
	 *
	 * @param parentId
	 * @param orderColumn 排序字段
	 * @param sortType 排序方式
	 * @param pageIndex 当前页码，从1开始，为-1时不分页
	 * @param pageSize 每页显示记录数
	 */
	public List<RemoteFile> findLocalFilesByParentId(String parentId,String orderColumn, String sortType,
													 int pageIndex, int pageSize){
		
		String selectionArgs[];
		// A null parent id is bound as the empty string, so it matches entries whose parent_id is
		// "", not NULL ones.
		String parent_id = parentId;
		if(parent_id == null)
			parent_id = "";
		
		// orderColumn and sortType are spliced into the SQL text rather than bound, so they must
		// be a column list and a sort keyword, like the fixed values the callers here pass. The
		// filter keeps folders and files whose uploaded size equals their full size.
		String sql =  "select * from " + TABLE_NAME
				+ " where parent_id=? and data_from_type=? and (file_size=uploaded_file_size or file_type="+FileType.folder.getValue()+")"
				+ " order by " + orderColumn + " "+sortType;

		// Example: pageIndex 2 with pageSize 30 binds offset 30 and limit 30; both must differ
		// from -1 for paging to apply.
		if(pageIndex != -1 && pageSize != -1){
			sql += " limit ?,?";
			selectionArgs = new String[]{parent_id, String.valueOf(CacheDataFrom.remoteFile.getValue()),
					String.valueOf((pageIndex-1)*pageSize), String.valueOf(pageSize)};
		}
		else{
			selectionArgs = new String[]{parent_id, String.valueOf(CacheDataFrom.remoteFile.getValue())};
		}
					
		return query(sql,selectionArgs, RemoteFile.class);
	}

	/**
	 * index is passed on as the 1-based page number and num as the page size.
	 */
	public List<RemoteFile> findLocalFilesOrderByDateDesc(String parentId, int index, int num){
		return findLocalFilesByParentId(parentId,"create_date, file_type",
				SortType.desc.getValue(), index, num);
	}
	
	public List<RemoteFile> findLocalFilesOrderByFileNameDesc(String parentId, int index, int num){
		
		return findLocalFilesByParentId(parentId,"file_name, file_type",
				SortType.desc.getValue(), index, num);
	}

	/**
	 * 获取所有收藏文件列表，按收藏时间倒序
	 * @param parentId 所在目录ID
	 * @param lastOpDate 上一次操作的收藏时间
	 * @param num 查询的记录数
	 * @param order	由于排序在页面查询时取得收藏时间在 lastOpDate前的数据，取得的数据永远是整体排序中最前的数据，所以排序只能根据
	 * 				改变对应的查询以及数据顺序来实现对应效果
	 * 				1. 下拉：查询 favDate < lastOpDate, sort = favDate desc,
	 * 				2. 刷新：查询 favDate > lastOpDate, sort = favDate asc ,但返回结果需要进行再次排序，否则在下次下拉取数据时
	 * 						lastOpDate会是刷新后的结果，导致数据混乱
	 * 				3. 上拉：查询 favDate < lastOpDate, sort = favDate desc
	 */
	public List<RemoteFile> findFavoriteFiles(String parentId, long lastOpDate, final int num, final int order){

		String selectionArgs[];
		List<RemoteFile> flieList;
		String field_select = "select * from " + TABLE_NAME + " where ";
		// With a parent id the search is limited to that folder and the id becomes the first bound
		// argument; without one, favorites in every folder are searched.
		if(null != parentId){
			field_select = field_select + "parent_id=? and ";
		}
		if (order == 0){
			// Refresh takes the num favorites just newer than lastOpDate, oldest first, so that
			// the entries closest to lastOpDate are the ones picked.
			String sql = field_select + "is_favorite!=0 and favorite_date >? order by favorite_date asc limit 0,?";
			selectionArgs = null != parentId
					? new String[]{parentId, String.valueOf(lastOpDate), String.valueOf(num)}
					: new String[]{String.valueOf(lastOpDate), String.valueOf(num)};
			flieList =  query(sql, selectionArgs, RemoteFile.class);
			//只有当查询刷新数据时需要进行再次排序，以符合基本排序
			if (order == 0 && flieList != null){
				int size = flieList.size();
				// Reverses the list in place so it reads newest first like the other branches.
				// With 5 rows, indexes 0 and 4 swap, 1 and 3 swap, and 2 stays.
				for (int i = 0; i < size/2 ; i++)
				{
					RemoteFile groupfile =flieList.get(i);
					flieList.set(i, flieList.get(size -i-1));
					flieList.set(size-1-i, groupfile);
				}

			}
		}else if(order == 1 && lastOpDate > 0){
			// Order 1 with a positive lastOpDate loads the next num favorites older than
			// lastOpDate, newest first.
			String sql = field_select + "is_favorite!=0 and favorite_date <? order by favorite_date desc limit 0,?";
			selectionArgs = null != parentId
					? new String[]{parentId, String.valueOf(lastOpDate), String.valueOf(num)}
					: new String[]{String.valueOf(lastOpDate), String.valueOf(num)};
			flieList =  query(sql, selectionArgs, RemoteFile.class);
		}
		else{
			// Any other order, or order 1 with a lastOpDate of 0 or less, loads the num newest
			// favorites regardless of date; any non-zero is_favorite counts as a favorite in all
			// three branches.
			String sql = field_select + "is_favorite!=0 order by favorite_date desc limit 0,?";
			selectionArgs = null != parentId
					? new String[]{parentId, String.valueOf(num)}
					: new String[]{ String.valueOf(num)};
			flieList =  query(sql, selectionArgs, RemoteFile.class);
		}
		return flieList;
	}

	public RemoteFile findLocalFileByFileId(String fileId){
		String fiId = fileId; 
		// A null id is bound as "", and because file_id is unique at most one row can match.
		if(fileId == null)
			fiId = "";
		List<RemoteFile> fileList = query("select * from "
				+ TABLE_NAME + " where file_id=?",
				new String[]{fiId}, RemoteFile.class);
		if(fileList != null && fileList.size() > 0){
			return fileList.get(0);
		}
		else{
			return null;
		}
	}

	public List<RemoteFile> findLocalFilesByParentId(String parentId){
		String pId = parentId; 
		if(parentId == null)
			pId = "";
		// Unlike the paged overload, this applies no source or upload filter and no ordering.
		return query("select * from "
				+ TABLE_NAME + " where parent_id=?",
				new String[]{pId}, RemoteFile.class);
	}

	public RemoteFile findLocalFileByPathAndName(String file_path, String fileName){

		// Returns the first entry whose path and name both match exactly, or null.
		String SQL = "SELECT * FROM " + TABLE_NAME + " where file_path=? and file_name=?" ;
		List<RemoteFile> files =  query(SQL, new String[]{file_path, fileName}, RemoteFile.class);
		if(files != null && files.size() != 0 && files.get(0) !=null){
			return files.get(0);
		}
		return null;
	}
	
	//查询用户的根目录文件
	public String findUserRootParentFileId() {
		// A non-empty id cached in UserMessageManager is returned without querying the table.
		String rootParentId = UserMessageManager.getInstance().getRootParentId();
		if (!TextUtils.isEmpty(rootParentId)) {
			return rootParentId;
		}
		// Takes the parent id of the first root entry stored for the user disk; null when none is
		// cached.
		List<RemoteFile> files = query("select * from "
				+ TABLE_NAME + " where is_root_file=1 and disk_type=? ", new String[]{String.valueOf(DiskType.userDisk.getValue())}, RemoteFile.class);
		if (files != null && files.size() > 0)
			return files.get(0).getParentId();
		return null;
	}

	public List<RemoteFile> findLocalFilesOrderByNameDesc(String parentId, int index, int num){
		// Pages the folder by file_name in descending order.
		return findLocalFilesByParentId(parentId,"file_name",
				SortType.desc.getValue(), index, num);
	}
	
	public long getHaveSyncDataCount(String parentId) {
		
		String pId = parentId;
		if(parentId == null)
			pId = "";
		
		// Counts remote-sourced children without the upload-complete filter that the listings
		// apply, so partly uploaded files are counted too.
		return queryCount("select count(id) from " + TABLE_NAME 
				+ " where parent_id=? and data_from_type=? ",
				new String[]{pId, String.valueOf(CacheDataFrom.remoteFile.getValue())});
	}
	
	public long getLocalSubFileNum(String parentId) {
		
		String pId = parentId;
		if(parentId == null)
			pId = "";
		
		// Runs exactly the same count as getHaveSyncDataCount.
		return queryCount("select count(id) from " + TABLE_NAME 
				+ " where parent_id=? and data_from_type=? ",
				new String[]{pId, String.valueOf(CacheDataFrom.remoteFile.getValue())});
	}

	/**
	 * 根据文件id删除指定文件
	 *
	 * @param fileId 文件id
	 */
	public int removeLocalFileByFileId(String fileId){

		synchronized (syncObj) {
			// A null id matches rows whose file_id is NULL; returns the number of rows deleted.
			if(fileId != null){
				return database.delete(TABLE_NAME, " file_id=? ", new String[]{fileId});
			}
			else{
				return database.delete(TABLE_NAME, " file_id is null ", null);
			}
		}
	}
	
	public int removeLocalFileByParentId(String parentId){
		
		// Unlike the reads, a null parent id here matches NULL rather than the empty string, and
		// no syncObj lock is taken.
		if(parentId == null){
			return database.delete(TABLE_NAME, " parent_id is null ", null);
		}
		else{
			return database.delete(TABLE_NAME, " parent_id=? ", new String[]{parentId});
		}
	}
	
	public int updateSyncTime(String fileId, long syncTime){
		ContentValues cv = new ContentValues();
		cv.put("last_sync_date", syncTime);
		// A null id updates rows whose file_id is NULL.
		if(fileId == null){
			return database.update(TABLE_NAME, cv, " file_id is null ", null);
		}
		else{
			return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{fileId});
		}
	}
	public int updatePermissionSyncTime(String fileId, long syncTime){
		ContentValues cv = new ContentValues();
		cv.put("last_permission_sync_date", syncTime);
		// A null id writes nothing and returns 0.
		if(fileId == null)
			return 0;
		else
			return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{fileId});
	}
	
	/**
	 * The name argument is matched against file_id.
	 */
	public int updateLastRefreshTime(String name, long lastRefreshTime){
		ContentValues cv = new ContentValues();
		cv.put("last_refresh_time", lastRefreshTime);
		if(name == null){
			return database.update(TABLE_NAME, cv, " file_id is null ", null);
		}
		else{
			return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{name});
		}
	}
	
	public int updatePemission(String file_id, String localPermission){

		ContentValues cv = new ContentValues();
		cv.put("permission", localPermission);
		// Returning -1 for a null id lets callers tell a skipped update from one that matched 0
		// rows.
		if(null != file_id){
			return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{file_id});
		}else{
			return -1;
		}
	}
	
	public int updateChildFilePemission(String parent_id, String localPermission){

		ContentValues cv = new ContentValues();
		cv.put("permission", localPermission);
		if(null != parent_id){
			// Sets the same permission on every direct child of the folder; deeper descendants are
			// not touched.
			return database.update(TABLE_NAME, cv, " parent_id=? ", new String[]{parent_id});
		}else{
			return -1;
		}
	}

	public int updateFavStatus(String file_id, int fav_status ,Long favoriteDate){

		ContentValues cv = new ContentValues();
		cv.put("is_favorite", fav_status);
		// A null favoriteDate leaves the stored favorite_date as it was, and only the favorite
		// status changes.
		if(favoriteDate != null)
			cv.put("favorite_date",favoriteDate);
		return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{file_id});
	}

	public int updateFavoriteId(String file_id, int fav_id){
		ContentValues cv = new ContentValues();
		cv.put("favorite_id", fav_id);
		if(null != file_id){
			return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{file_id});
		}else{
			return -1;
		}
	}

	public int updateFileStatus(String file_id, int status){
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		if(null != file_id){
			return database.update(TABLE_NAME, cv, " file_id=? ", new String[]{file_id});
		}else{
			return -1;
		}
	}
	
	public boolean updatePicThumbnail(String fileId, String picThumbUrl){
		ContentValues cv = new ContentValues();
		cv.put("pic_download_url", picThumbUrl);
		
		// Reports true when at least one row was updated.
		int result = database.update(TABLE_NAME, cv, " file_id=? ", new String[]{fileId});
		
		if(result > 0){
			return true;
		}
		else{
			return false;
		}
	}

	public List<RemoteFile> getAllCacheFileInfo() {
		// Selects files, not folders, whose is_favorite is 0.
		String sql = "select * from " + TABLE_NAME + " where file_type=? and is_favorite=0";
		return query(sql, new String[] { String.valueOf(FileType.file.getValue())}, RemoteFile.class);
	}

	public List<RemoteFile> getAllFavoriteFileInfo() {
		// Selects files whose is_favorite is exactly 1.
		String sql = "select * from " + TABLE_NAME + " where file_type=? and is_favorite=1";
		return query(sql, new String[] { String.valueOf(FileType.file.getValue())}, RemoteFile.class);
	}

	public List<RemoteFile> getFolderByParentFileId(String parentFileId) {
		String sql = "select * from " + TABLE_NAME + " where file_type=? and parent_id=?";
		// Selects the folders directly under the given parent.
		return query(sql, new String[] { String.valueOf(FileType.folder.getValue()) ,parentFileId}, RemoteFile.class);
	}

	public List<RemoteFile> searchFromLocal(String serviceDomain, String search_key,int diskType, int pageSize, int pageIndex) {
		// Matches file_name by substring within one disk type, oldest create_date first; the like
		// pattern and paging work as in GroupInfoDao.searchFromLocal.
		String sql = "select * from " + TABLE_NAME + " where disk_type=? " + "and file_name like ? order by create_date ";
		String likeArg = "%" + (search_key == null?"":search_key) + "%";

		String[] selectionArgs;
		if(pageIndex != -1 && pageSize != -1){
			sql += " limit ?,?";
			selectionArgs = new String[]{String.valueOf(diskType), likeArg, String.valueOf((pageIndex-1)*pageSize), String.valueOf(pageSize)};
		}
		else{
			selectionArgs = new String[]{String.valueOf(diskType), likeArg};
		}

		return query(sql, selectionArgs, RemoteFile.class);
	}

	public List<RemoteFile> getAllFavoritingFiles(){
		// The working status value is written into the SQL text, while the file type is bound.
		String sql = "select * from " + TABLE_NAME + " where file_type=? and is_favorite="+ FavoriteStatus.working.getValue();
		return query(sql, new String[] { String.valueOf(FileType.file.getValue()) }, RemoteFile.class);
	}
}
