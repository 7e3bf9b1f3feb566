package cn.evledex.thinkdrive.logic.fileopen.interfaces;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Entry points for opening files. The remote overloads take file ids, and the local overload takes
 * a directory and a file name. The list variants take ids plus the index of the item to show
 * first.
 */
public interface IFileOpenManager {
	/**
	 * 打开网盘文件
	 * @param context
	 * @param fileId
	 */
	public void open(Context context, String fileId);
	
	/**
	 * 打开本地文件
	 * @param context
	 * @param dirPath
	 * @param fileName
	 */
	public void open(Context context, String dirPath, String fileName);
	
	/**
	 *打开网盘文件列表
	 * @param context
	 * @param fragment
	 * @param remoteFileList
	 * @param position
	 */
	public void open(Context context, Fragment fragment, ArrayList<String> remoteFileList, int position);
	
	/**
	 * 打开已收藏文件列表
	 * @param context
	 * @param fragment
	 * @param remoteFileList
	 * @param position
	 */
	public void openForFavImage(Context context, Fragment fragment, ArrayList<String> remoteFileList, int position);
	
	/**
	 * 打开他人文件列表
	 * @param context
	 * @param fragment
	 * @param remoteFileList
	 * @param position
	 */
	public void openForShareImage(Context context, Fragment fragment, ArrayList<String> remoteFileList, int position);
	
	/**
	 * 打开他人文件列表
	 * @param context
	 * @param remoteFileList
	 * @param position
	 */
	public void openForShareImage(Context context, ArrayList<String> remoteFileList, int position);
	
	/**
	 * 打开离线文件列表
	 * @param context
	 * @param remoteFileList
	 * @param position
	 */
	public void openForOfflineImage(Context context, ArrayList<String> remoteFileList, int position);
}
