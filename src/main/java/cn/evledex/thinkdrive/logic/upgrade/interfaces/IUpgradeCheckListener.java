package cn.evledex.thinkdrive.logic.upgrade.interfaces;

/**
 * 升级检测回调
 */
public interface IUpgradeCheckListener {

	/**
	 * 发现新版本
	 *
	 * @param newVersion 新版本名
	 * @param url 下载地址
	 * @param describe 版本描述
	 * @param upgradeLevel 升级级别
	 */
	void onFindNewVersion(String newVersion, String url, String describe, int upgradeLevel);

	/** 没有新版本 */
	void onUnFindNewVersion();

	/** 检测失败 */
	void onCheckFail(String errMsg);
}
