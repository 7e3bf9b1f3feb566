/*
 * Orders file-list entries by name: null entries or entries with an empty path go last, folders
 * come before files, and the remaining pairs are compared case-insensitively by the name part of
 * their paths, in ascending order.
 */
package cn.evledex.thinkdrive.logic.comparator;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 
 * 文件夹优先，按文件名排序
 *
 */
public class FileCompareByName implements Comparator<BaseFile> {

	public FileCompareByName() {
		Collator.getInstance(Locale.CHINA);
	}
	
	

	public int compare(BaseFile item1, BaseFile item2) {
		if(item2 == null || (item2.getFilePath() == null || item2.getFilePath().length() == 0)){
			return -1;
		}
		if(item1 == null || (item1.getFilePath() == null || item1.getFilePath().length() == 0)){
			return 1;
		}
		
		//文件夹优先
		if(item2.getFileType() == FileType.folder.getValue() && item1.getFileType() == FileType.file.getValue()){
			return 1;
		}
		if(item2.getFileType() == FileType.file.getValue() && item1.getFileType() == FileType.folder.getValue()){
			return -1;
		}

		//首字符均为汉字时按中文排序规则比较
		String s1 = FileUtil.getFileNameByFilePath(item2.getFilePath()).toLowerCase();
		String s2 = FileUtil.getFileNameByFilePath(item1.getFilePath()).toLowerCase();
		Comparator<Object> cmp = Collator.getInstance(java.util.Locale.US);
		String firstChar1 = s1.substring(0, 1);
		String firstChar2 = s2.substring(0, 1);
         
		// The Chinese collator is used only when both first characters fall in the CJK range; a
		// mixed pair stays on the US collator.
		if (firstChar1.matches("[\\u4e00-\\u9fa5]+") && firstChar2.matches("[\\u4e00-\\u9fa5]+")) {
             cmp = Collator.getInstance(java.util.Locale.CHINA);
         }
		// s1 holds item2's name and s2 item1's, so returning 1 when s1 < s2 puts item1 after
		// item2; e.g. item1 "b", item2 "a" gives 1, so "a" sorts first.
		if (cmp.compare(s1, s2) < 0) {
            return 1;
        }
        else if (cmp.compare(s1, s2) > 0) {
            return -1;
        }
		
		return 0;
	}

}
