/*
 * Stores file transfer tasks in a single SQLite table and provides the lookups and updates the
 * transfer code needs. Every read goes through the inherited query with positional string
 * arguments and maps the rows to FileTransfer. The single-row finders return the first match, or
 * null when nothing matches. Updates pass either a column-to-string map or a whole FileTransfer to
 * the inherited update, and most of them select the row by id. The base class gets the schema and
 * the table name from getCreateTableSql and getTableName.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传输任务数据库操作类
 * 
 */
public class FileTransferDao extends BaseDao<FileTransfer, Long>{
	
	private static final String TABLE_NAME = "t_file_transfer";
	/**
	 * The unique pair (file_name, remote_path) with ON CONFLICT REPLACE changes what happens when
	 * a row is stored under a file name and remote path that already exist: the old row is removed
	 * and the new one is kept, instead of the insert failing. SQLite treats NULLs as distinct in
	 * unique constraints, so rows whose remote_path is null never collide this way.
	 */
	private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(" +
			  "id integer primary key autoincrement," +
			  "transfer_type integer not null," +
			  "transfer_status integer," +
			  "file_id text," +
			  "parent_id text," +
			  "disk_type integer," +
			  "group_id text," +
			  "local_file_dir text," +
			  "file_name text," +
			  "file_display_name text," +
			  "remote_path text," +
			  "file_size integer," +
			  "transfered_size integer," +
			  "download_source integer," +
			  "creator_usn text," +
			  "url text," +
			  "transfer_file_type integer," +
			  "version integer," +
			  "is_hidden integer," +
			  "modify_time integer," +
			  "create_time integer," +
			  " unique (file_name,remote_path) ON CONFLICT  replace" +
			")";
	
	
	/**
	 * 根据Id查找任务信息
	 * @param id
	 */
	public FileTransfer findTransferInfoById( int id){
		List<FileTransfer> transfers=query("select * from " + getTableName() + " where id=?" ,
				new String[]{String.valueOf(id)}, FileTransfer.class);
		// id is the primary key, so at most one row can match; an empty result gives null.
		if(null!=transfers&&transfers.size()>0){
			return transfers.get(0);
		}
		return null;
	};
	
	/**
	 * 根据文件Id和任务类型查找任务信息
	 * @param fileId
	 * @param type 任务类型
	 */
	public FileTransfer findTrnsferInfoByFileIdAndType(String fileId,int type){
		// If several tasks share the file id and type, the first row returned wins, because the
		// query has no order by.
		List<FileTransfer> transfers=query("select * from " + getTableName() + " where file_id=? and transfer_type=?",
				new String[]{fileId,String.valueOf(type)}, FileTransfer.class);
		if(transfers!=null&&transfers.size()>0){
			return transfers.get(0);
		}
		return null;
	}
	
	/**
	 * 根据fileId获取版本较高的任务 
	 * @param fileId
	 */
	public FileTransfer findLastestTransferInfoByFileId(String fileId){
		List<FileTransfer> transfers=query("select * from " + getTableName() + " where file_id=?", new String[]{fileId}, FileTransfer.class);
		if(transfers!=null&&transfers.size()>0){
			FileTransfer lastestTransfer=null;
			for(FileTransfer fileTransfer : transfers){
				if(lastestTransfer==null){
					lastestTransfer = fileTransfer;
				}else if(lastestTransfer.getVersion()<fileTransfer.getVersion()){
					lastestTransfer = fileTransfer;	
				}
			}
			return lastestTransfer;
		}
		return null;
	}
	
	/**
	 * 获取上传任务信息
	 * @param localDir 上传文件所在本地文件夹的路径
	 * @param remotePath 文件上传到的网盘远程的路径
	 * @param fileName 上传文件的文件名称
	 */
	public FileTransfer findUploadInfo(String localDir ,String remotePath ,String fileName){
		List<FileTransfer> transfers = null;
		// A null remotePath needs its own "is null" query, because "remote_path=?" never matches a
		// NULL column in SQL.
		if(remotePath == null)
		{
			transfers = query(
					"select * from " + getTableName() + " where local_file_dir=? and remote_path is null and file_name=?", 
					new String[]{localDir ,fileName}, 
					FileTransfer.class);
		}else{
			transfers = query(
					"select * from " + getTableName() + " where local_file_dir=? and remote_path=? and file_name=?", 
					new String[]{localDir ,remotePath ,fileName}, 
					FileTransfer.class);
		}
		if(transfers!=null&&transfers.size()>0){
			return transfers.get(0);
		}
		return null;
	}
	
	/**
	 * 更新任务的(传输过的)文件大小
	 * @param id 任务ID
	 * @param transferedFileSize 任务的(传输过的)文件大小
	 */
	public int updateTransferedFileSize(int id,long transferedFileSize){
		Map<String, String> values=new HashMap<String, String>();
		values.put("transfered_size", String.valueOf(transferedFileSize));
		// Only transfered_size is written, and the other columns of the row keep their values.
		return update(values, " id=?", new String[]{String.valueOf(id)});
	}
	
	/**
	 * 更新任务信息
	 * @param transferId 任务ID
	 * @param fileTransfer
	 */
	public int updateTransferInfo(int transferId,FileTransfer fileTransfer){
		// The row is chosen by transferId, not by the id field inside fileTransfer.
		return update(fileTransfer," id=?",new String[]{String.valueOf(transferId)});
	}
	
	/**
	 * 取消所有未上传或未下载的任务
	 */
	public void cancelWaitingTransfer(){
		// 取消等待中的任务
		Map<String, String> values = new HashMap<String, String>();
		values.put("transfer_status", String.valueOf(TransferStatus.cancel.getValue()));
		// Only rows still in ready become cancel, and rows in any other state are left alone. The
		// count returned by update is dropped.
		update(values, " transfer_status=?",new String[]{String.valueOf(TransferStatus.ready.getValue())});
	}

	/**
	 * 更新任务的任务状态
	 * 
	 * @param transferId
	 *            任务ID
	 * @param transferStatus
	 *            任务的任务状态
	 */
	public int updateTransferStatus(int transferId, int transferStatus) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("transfer_status", String.valueOf(transferStatus));
		return update(values, " id=?", new String[] { String.valueOf(transferId) });
	}
	
	/**
	 * 更新任务的显示状态
	 * @param transferId
	 * @param isHidden true 不显示；false显示
	 */
	public int updateShowState(int transferId, boolean isHidden){
		Map<String, String> values = new HashMap<String, String>();
		// Stored as 1 for hidden and 0 for shown, the same values the is_hidden=0 filter in
		// findUnFinishTransfer expects.
		values.put("is_hidden", isHidden ? "1" : "0");
		return update(values, " id=?", new String[] { String.valueOf(transferId) });
	}
	
	/**
	 *  查找未完成的任务
	 * @param transferType
	 */
	public List<FileTransfer> findUnFinishTransfer(int transferType){
		// Unfinished means any status other than success, so ready and cancelled tasks are both
		// returned. Hidden rows are left out, and the oldest create_time comes first.
		String sql = "select * from " + getTableName() + " where transfer_type=? and transfer_status !=? and is_hidden=0 order by create_time";
		String[] args = new String[]{String.valueOf(transferType),String.valueOf(TransferStatus.success.getValue())};
		return query(sql, args, FileTransfer.class);
	}
	
	/**
	 * 查找已经完成的任务
	 * @param transferType
	 */
	public List<FileTransfer> findFinishTransfer(int transferType){
		// Unlike findUnFinishTransfer, this query does not filter on is_hidden, so hidden rows are
		// included.
		String sql = "select * from " + getTableName() + " where transfer_type=? and transfer_status =? order by create_time";
		String[] args = new String[]{String.valueOf(transferType),String.valueOf(TransferStatus.success.getValue())};
		return query(sql, args, FileTransfer.class);
	}
	
	/**
	 * 删除任务
	 * @param id
	 */
	public int deleteFileTransferRecord(int id){
		// Deletes by primary key through the database handle directly, not through a base-class
		// helper.
		return database.delete(getTableName(), " id=?", new String[]{String.valueOf(id)});
	}

	@Override
	protected String getCreateTableSql() {
		// The schema uses "if not exists", so running it again on an existing table leaves the
		// stored rows in place.
		return CREATE_TABLE;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	
	/**
	 * Returns every row, of every status and transfer type and hidden or not, with the oldest
	 * create_time first.
	 */
	public List<FileTransfer> findAllTransfer() {
		String sql = "select * from " + getTableName() + " order by create_time";
		return query(sql, null, FileTransfer.class);
	}

	/**
	 * Removes every row whose id is at least the given value, not just one row. Autoincrement ids
	 * start at 1, so passing 1 removes all rows.
	 */
	public int deleteAllFileTransferRecord(int id) {
		return database.delete(getTableName(), " id>=?", new String[]{String.valueOf(id)});
	}

}
