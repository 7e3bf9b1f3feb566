/*
 * Tests whether a slash-separated path points directly at one group under the group disk or the
 * enterprise disk. This means exactly two segments, with the disk name first and a non-empty group
 * name second.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.commmon.DiskName;

/**
 * 本地路径判断<br/>
 * 本地路径形如“群组盘/组名/子目录”，第一段为网盘名称
 */
public class LocalePathUtil {

	/**
	 * 是否为群组盘下的某个群组（“群组盘/组名”）
	 */
	public static boolean isNowGroup(String localePath) {
		return isGroupRoot(localePath, DiskName.groupDisk.getValue());
	}

	/**
	 * 是否为企业盘下的某个群组（“企业盘/组名”）
	 */
	public static boolean isNowEnterPriseGroup(String localePath) {
		return isGroupRoot(localePath, DiskName.enterpriseDisk.getValue());
	}

	private static boolean isGroupRoot(String localePath, String diskName) {
		if (localePath == null) {
			return false;
		}
		// split drops trailing empty segments, so "<disk>/A/" still has two segments while
		// "<disk>/A/b" has three and fails. A leading slash adds an empty first segment, which
		// then fails the name comparison.
		String[] names = localePath.split("/");
		return names.length == 2 && diskName.equals(names[0]) && names[1].length() > 0;
	}
}
