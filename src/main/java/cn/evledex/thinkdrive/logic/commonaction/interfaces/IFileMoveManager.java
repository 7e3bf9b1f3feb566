package cn.evledex.thinkdrive.logic.commonaction.interfaces;

import android.content.Context;
import android.os.Handler;

import cn.evledex.thinkdrive.logic.model.request.FolderMoveOrCopyReq;

/**
 * 移动文件或目录
 *
 */
public interface IFileMoveManager {

	/**
	 * 移动文件
	 */
	void moveFile(Context context, FolderMoveOrCopyReq request, Handler handler);

}
