/*
 * Contract for fetching the remote files of one disk type, filtered by a file category.
 */
package cn.evledex.thinkdrive.logic.fileclass.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.RemoteFile;

import java.util.List;

public interface IFileClassManager {
	public List<RemoteFile> searchFiles(Context context,int diskType, int fileSort);
}
