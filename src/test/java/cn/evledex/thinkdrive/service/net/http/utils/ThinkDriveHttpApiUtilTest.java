/*
 * Checks how full request URLs are built from the service root. setUp installs application
 * metadata naming a release server and blanks the configured address, so that metadata server is
 * used. A configured address takes precedence, and root and path are joined with exactly one slash
 * whether the root ends with one, the path starts with one, or neither.
 */
package cn.evledex.thinkdrive.service.net.http.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;

/**
 * 服务根地址的选择（登录界面设置的地址优先）和地址拼接
 */
@RunWith(RobolectricTestRunner.class)
public class ThinkDriveHttpApiUtilTest {

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putBoolean("isRelease", true);
		metaData.putBoolean("haveServiceConfig", true);
		metaData.putString("releaseServer", "http://127.0.0.1:8686");
		// Replaces the metadata in the shadowed package info, so lookups of the application's
		// metadata see these three entries.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		ConfigUtil.getInstance().clearUserConfigInfo();
		ConfigUtil.getInstance().setServiceAddr("");
	}

	@Test
	public void metaDataServerIsUsedWithoutAConfiguredAddress() {
		assertEquals("http://127.0.0.1:8686/drive/userlogin.do", ThinkDriveHttpApiUtil.getFullUrl(ThinkDriveHttpApiUtil.URL_USERLOGIN));
	}

	@Test
	public void configuredAddressWinsAndSlashesAreJoinedOnce() {
		ConfigUtil.getInstance().setServiceAddr("http://10.0.0.2:9000/");
		assertEquals("http://10.0.0.2:9000/drive/a.do", ThinkDriveHttpApiUtil.getFullUrl("/drive/a.do"));
		assertEquals("http://10.0.0.2:9000/", ThinkDriveHttpApiUtil.getFullUrl("/"));
		ConfigUtil.getInstance().setServiceAddr("http://10.0.0.2:9000");
		assertEquals("http://10.0.0.2:9000/drive/a.do", ThinkDriveHttpApiUtil.getFullUrl("drive/a.do"));
	}
}
