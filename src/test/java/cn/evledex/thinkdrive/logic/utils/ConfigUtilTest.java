/*
 * Saves the account, the MD5 password and the login time, drops the cached config and reads it
 * back to show the values persist, then checks that clearLogininfo empties the account and the
 * password.
 */
package cn.evledex.thinkdrive.logic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

/**
 * 登录成功后保存的帐号、密码（MD5）和登录时间，重新读取配置后仍在；退出登录时清除
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

	@Test
	public void loginInfoSurvivesReloadAndIsClearedOnLogout() {
		// Starts from an empty cache so values from earlier tests cannot be read back.
		ConfigUtil.getInstance().clearUserConfigInfo();
		// replaceBlank removes the spaces first, and the hash must match the fixed hex value.
		String md5 = StringUtil.getMd5Hash(StringUtil.replaceBlank(" 123 456 "));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", md5);

		ConfigUtil config = ConfigUtil.getInstance();
		config.setUserName("alice@example.com");
		config.setPassword(md5);
		String lastLogin = config.getLastLoginTime();
		// After the setters run, the stored login time must parse to today's date.
		assertTrue(DateUtil.isSameDate(DateUtil.getDate(), DateUtil.getDefaultDateByParse(lastLogin)));

		config.clearUserConfigInfo();
		// clearUserConfigInfo only drops the cached instance, so getInstance rereads the saved
		// values.
		ConfigUtil reloaded = ConfigUtil.getInstance();
		assertEquals("alice@example.com", reloaded.getUserName());
		assertEquals(md5, reloaded.getPassword());
		assertEquals(lastLogin, reloaded.getLastLoginTime());

		reloaded.clearLogininfo();
		// After logout the account and the password read back as empty strings, not null.
		assertEquals("", reloaded.getUserName());
		assertEquals("", reloaded.getPassword());
	}
}
