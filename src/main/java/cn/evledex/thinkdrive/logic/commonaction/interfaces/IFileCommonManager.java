package cn.evledex.thinkdrive.logic.commonaction.interfaces;

/**
 * 文件通用操作
 */
public interface IFileCommonManager {

	/**
	 * 文件是否已收藏(按本地记录)
	 */
	boolean isFileFav(String id);
}
