/*
 * Maps three folder kinds (plain, group and enterprise) to drawable resource IDs. Each kind has
 * one icon for list rows and one for the thumbnail view.
 */
package cn.evledex.thinkdrive.logic.utils;

import com.galdalix.skydrive.R;

/**
 * 文件夹图标资源<br/>
 */
public class ResourceUtil {

	/** 文件夹图标（列表） */
	public static int getFolderRes() {
		return R.drawable.icon_floder;
	}

	/** 文件夹图标（缩略图） */
	public static int getFolderBigRes() {
		return R.drawable.icon_folder_big;
	}

	/** 群组文件夹图标（列表） */
	public static int getGroupFolderRes() {
		return R.drawable.icon_group_folder;
	}

	/** 群组文件夹图标（缩略图） */
	public static int getGroupBigFolderRes() {
		return R.drawable.icon_group_folder_big;
	}

	/** 企业文件夹图标（列表） */
	public static int getEnterpriseFolderRes() {
		return R.drawable.icon_enterprise_folder;
	}

	/** 企业文件夹图标（缩略图） */
	public static int getEnterpriseBigFolderRes() {
		return R.drawable.icon_enterprise_folder_big;
	}
}
