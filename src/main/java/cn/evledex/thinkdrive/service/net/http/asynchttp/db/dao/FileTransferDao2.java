package cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务数据库操作类
 * 
 */
public class FileTransferDao2 extends BaseDao<FileTransfer, Long>{
	
	/**
	 * FileTransferDao uses the same table name, so both classes share these rows. Whichever class
	 * creates the table first fixes its columns.
	 */
	private static final String TABLE_NAME = "t_file_transfer";
	/**
	 * A matching file_name and remote_path replaces the old row, and the replacement gets a new
	 * id. Null remote_path values never count as a match.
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
		// id is the primary key, so this yields one row at most, or null.
		List<FileTransfer> transfers=query("select * from " + getTableName() + " where id=?" ,
				new String[]{String.valueOf(id)}, FileTransfer.class);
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
		// There is no order by, so when several rows share file_id and type, the database picks
		// which one is first.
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
			// A later row wins only with a strictly higher version, so ties keep the first row
			// seen. Returns null when nothing matches.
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
		// An "=?" comparison against null matches nothing in SQL, so the null case has its own "is
		// null" query.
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
		return update(values, " id=?", new String[]{String.valueOf(id)});
	}
	
	/**
	 * 更新任务信息
	 * @param transferId 任务ID
	 * @param fileTransfer
	 */
	public int updateTransferInfo(int transferId,FileTransfer fileTransfer){
		return update(fileTransfer," id=?",new String[]{String.valueOf(transferId)});
	}
	
	/**
	 * 取消所有未上传或未下载的任务
	 */
	public void cancelWaitingTransfer(){
		// 取消等待中的任务
		Map<String, String> values = new HashMap<String, String>();
		// Only ready rows move to cancel. The count of changed rows is not returned.
		values.put("transfer_status", String.valueOf(TransferStatus.cancel.getValue()));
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
		values.put("is_hidden", isHidden ? "1" : "0");
		return update(values, " id=?", new String[] { String.valueOf(transferId) });
	}
	
	/**
	 *  查找未完成的任务
	 * @param transferType
	 */
	public List<FileTransfer> findUnFinishTransfer(int transferType){
		// Every status except success counts as unfinished. Hidden rows are left out, and the
		// oldest create_time comes first.
		String sql = "select * from " + getTableName() + " where transfer_type=? and transfer_status !=? and is_hidden=0 order by create_time";
		String[] args = new String[]{String.valueOf(transferType),String.valueOf(TransferStatus.success.getValue())};
		return query(sql, args, FileTransfer.class);
	}
	
	/**
	 * 查找已经完成的任务
	 * @param transferType
	 */
	public List<FileTransfer> findFinishTransfer(int transferType){
		// This query does not filter on is_hidden, so hidden rows are returned too.
		String sql = "select * from " + getTableName() + " where transfer_type=? and transfer_status =? order by create_time";
		String[] args = new String[]{String.valueOf(transferType),String.valueOf(TransferStatus.success.getValue())};
		return query(sql, args, FileTransfer.class);
	}
	
	/**
	 * 删除任务
	 * @param id
	 */
	public int deleteFileTransferRecord(int id){
		return database.delete(getTableName(), " id=?", new String[]{String.valueOf(id)});
	}

	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	
	/**
	 * Returns only rows whose status is success, of every transfer type and hidden or not, with
	 * the oldest create_time first.
	 */
	public List<FileTransfer> findAllTransfer() {
		String sql = "select * from " + getTableName() + " where  transfer_status =? order by create_time";
		String[] args = new String[]{String.valueOf(TransferStatus.success.getValue())};
		return query(sql, args, FileTransfer.class);
	}

	/**
	 * Deletes every row whose id is at least the given one. For example, 5 removes ids 5, 6, 7 and
	 * onward, and rows below 5 stay.
	 */
	public int deleteAllFileTransferRecord(int id) {
		return database.delete(getTableName(), " id>=?", new String[]{String.valueOf(id)});
	}

}
