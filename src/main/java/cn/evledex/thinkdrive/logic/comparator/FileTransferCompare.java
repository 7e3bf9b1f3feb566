/*
 * Orders transfer records by status: working first, then ready, pause, cancel and fail, with other
 * statuses after those. Records that share a status are ordered by ascending creation time, and
 * null records go last.
 */
package cn.evledex.thinkdrive.logic.comparator;

import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;

import java.util.Comparator;

/**
 * 按传输状态排列
 *
 */
public class FileTransferCompare implements Comparator<FileTransfer> {
	
	public int compare(FileTransfer item1, FileTransfer item2) {
		
		// item1 is checked for null first, so two nulls return 1.
		if(item1 == null){
			return 1;
		}
		if(item2 == null){
			return -1;
		}

		//传输状态排序
		if(item1.getTransferStatus() == TransferStatus.working.getValue() && item2.getTransferStatus() != TransferStatus.working.getValue()){
			return -1;
		}
		if(item1.getTransferStatus() != TransferStatus.working.getValue() && item2.getTransferStatus() == TransferStatus.working.getValue()){
			return 1;
		}
		if(item1.getTransferStatus() == TransferStatus.ready.getValue() && item2.getTransferStatus() != TransferStatus.ready.getValue()){
			return -1;
		}
		if(item1.getTransferStatus() != TransferStatus.ready.getValue() && item2.getTransferStatus() == TransferStatus.ready.getValue()){
			return 1;
		}
		if(item1.getTransferStatus() == TransferStatus.pause.getValue() && item2.getTransferStatus() != TransferStatus.pause.getValue()){
			return -1;
		}
		if(item1.getTransferStatus() != TransferStatus.pause.getValue() && item2.getTransferStatus() == TransferStatus.pause.getValue()){
			return 1;
		}
		if(item1.getTransferStatus() == TransferStatus.cancel.getValue() && item2.getTransferStatus() != TransferStatus.cancel.getValue()){
			return -1;
		}
		if(item1.getTransferStatus() != TransferStatus.cancel.getValue() && item2.getTransferStatus() == TransferStatus.cancel.getValue()){
			return 1;
		}
		if(item1.getTransferStatus() == TransferStatus.fail.getValue() && item2.getTransferStatus() != TransferStatus.fail.getValue()){
			return -1;
		}
		if(item1.getTransferStatus() != TransferStatus.fail.getValue() && item2.getTransferStatus() == TransferStatus.fail.getValue()){
			return 1;
		}

		//时间排序
		if(item1.getTransferStatus() == item2.getTransferStatus()){
			// The smaller createTime comes first; e.g. 100 vs 200 returns -1, so the older record
			// sorts ahead.
			if(item1.getCreateTime() > item2.getCreateTime()){
				return 1;
			}
			if(item1.getCreateTime() < item2.getCreateTime()){
				return -1;
			}
		}
		
		return 0;
	}
}
