/*
 * Opens a document named in the filePath extra when it receives the "cn.evledex.thinkdoc.open"
 * action. Word files (doc, docx) and Excel files (xls, xlsx) are chosen by suffix. If starting the
 * specific intent throws, the default intent from FileOpenUtil is used. Files with other suffixes
 * are ignored.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;

/**
 * 收到Action可直接打开指定的文档
 *
 */
public class ThinkDocBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("cn.evledex.thinkdoc.open")){
			FileOpenUtil fileOpenUtil = new FileOpenUtil();
			String filePath = intent.getStringExtra("filePath");
			// A path such as "report.docx" ends with "docx", so it takes this branch.
			if(filePath.endsWith("doc") || filePath.endsWith("docx")){
				try {
					context.startActivity(FileOpenUtil.getWordFileIntent(filePath));
				} catch (Exception e) {
					context.startActivity(fileOpenUtil.getDefaultIntent(filePath));
				}
			}else if(filePath.endsWith("xls") || filePath.endsWith("xlsx")){
				try {
					context.startActivity(FileOpenUtil.getExcelFileIntent(filePath));
				} catch (Exception e) {
					context.startActivity(fileOpenUtil.getDefaultIntent(filePath));
				}
			}
			
		}
	}

}
