/*
 * Turns permission data into long bit masks and tests them. A PermissionMap's flags are ORed into
 * one mask using the EnterDiskPermissionUtil bit constants, a power string is parsed as a decimal
 * mask, and havePermission checks bits against a mask.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.model.response.PermissionMap;

/**
 * 权限计算工具<br/>
 * 企业空间文件的权限表按EnterDiskPermissionUtil的位合成；用户权限power为十进制位掩码字符串
 */
public class PermissionUtil {

	/**
	 * 由权限表合成权限位，null为0
	 */
	public static long getPermissions(PermissionMap map) {
		long permission = 0;
		if (map == null) {
			return permission;
		}
		// Each flag equal to 1 adds its bit, and any other value adds nothing. For example,
		// browse=1 and download=1 with all other flags 0 give PERMISSION_BROWSE |
		// PERMISSION_DOWNLOAD.
		permission |= bit(map.getAdmin(), EnterDiskPermissionUtil.PERMISSION_ADMIN);
		permission |= bit(map.getInvisible(), EnterDiskPermissionUtil.PERMISSION_INVISIBLE);
		permission |= bit(map.getAddDirectory(), EnterDiskPermissionUtil.PERMISSION_ADD_DIRECTORY);
		permission |= bit(map.getAddDocument(), EnterDiskPermissionUtil.PERMISSION_ADD_DOCUMENT);
		permission |= bit(map.getBrowse(), EnterDiskPermissionUtil.PERMISSION_BROWSE);
		permission |= bit(map.getDelete(), EnterDiskPermissionUtil.PERMISSION_DELETE);
		permission |= bit(map.getDownload(), EnterDiskPermissionUtil.PERMISSION_DOWNLOAD);
		permission |= bit(map.getModify(), EnterDiskPermissionUtil.PERMISSION_MODIFY);
		permission |= bit(map.getPreview(), EnterDiskPermissionUtil.PERMISSION_PREVIEW);
		permission |= bit(map.getPrint(), EnterDiskPermissionUtil.PERMISSION_PRINT);
		permission |= bit(map.getRename(), EnterDiskPermissionUtil.PERMISSION_RENAME);
		permission |= bit(map.getCompleteDelete(), EnterDiskPermissionUtil.PERMISSION_COMPLETE_DELETE);
		permission |= bit(map.getSendEmail(), EnterDiskPermissionUtil.PERMISSION_SEND_EMAIL);
		return permission;
	}

	/**
	 * 解析用户权限power（十进制位掩码），null或空串为0
	 */
	public static long getPermissions(String power) {
		if (power == null || power.length() == 0) {
			return 0;
		}
		// Surrounding whitespace is trimmed, so " 12 " gives 12, which sets bits 4 and 8. A
		// non-numeric or whitespace-only string throws NumberFormatException.
		return Long.parseLong(power.trim());
	}

	/**
	 * 是否具有某一权限位
	 */
	public static boolean havePermission(long permission, long permissionBit) {
		// The result is true when any bit of permissionBit is present, so a multi-bit argument
		// passes if just one of its bits is set. With a mask of 12, 12 & 4 = 4 gives true and 12 &
		// 2 = 0 gives false.
		return (permission & permissionBit) != 0;
	}

	/**
	 * Only a flag of exactly 1 counts as granted.
	 */
	private static long bit(int flag, long permissionBit) {
		return flag == 1 ? permissionBit : 0;
	}
}
