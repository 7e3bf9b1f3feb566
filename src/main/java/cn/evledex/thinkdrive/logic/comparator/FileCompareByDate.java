/*
 * Orders file-list entries so null entries go to the end, folders come before files, and within
 * the same kind newer creation times come first; equal type and time compare as 0.
 */
package cn.evledex.thinkdrive.logic.comparator;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

import java.util.Comparator;

/**
 * 文件夹 > 文件
 * 按照时间降序排列
 * 
 */
public class FileCompareByDate implements Comparator<BaseFile> {

	public int compare(BaseFile item1, BaseFile item2) {
		
		// A null second item puts the first ahead; this check runs first, so two nulls yield -1.
		if(item2 == null){
			return -1;
		}
		if(item1 == null){
			return 1;
		}

		//文件夹优先
		if(item2.getFileType() == FileType.folder.getValue() && item1.getFileType() == FileType.file.getValue()){
			return 1;
		}
		if(item2.getFileType() == FileType.file.getValue() && item1.getFileType() == FileType.folder.getValue()){
			return -1;
		}
		if (DateUtil.getDefaultDateByParse(item2.getCreateTime()).after(DateUtil.getDefaultDateByParse(item1.getCreateTime()))) {
			return 1;
		}
		if(DateUtil.getDefaultDateByParse(item2.getCreateTime()).before(DateUtil.getDefaultDateByParse(item1.getCreateTime()))){
			return -1;
		}
		
		return 0;
	}
}
