/*
 * Checks getParameter on a bare query and on a full URL: literal plus and trailing equals signs
 * are kept, percent escapes are decoded, and a missing name gives null.
 */
package cn.evledex.thinkdrive.service.net.http.httpclient.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** 重置密码凭证为Base64，取参数时+号不能变成空格 */
public class URLEncodedUtilsTest {

	@Test
	public void getParameterKeepsPlusAndPadding() {
		assertEquals("dD0x+cGQ/Xz0=", URLEncodedUtils.getParameter("param=dD0x+cGQ/Xz0=", "param"));
		assertEquals("a+b=", URLEncodedUtils.getParameter("http://h/x?y=1&param=a%2Bb%3D", "param"));
		assertNull(URLEncodedUtils.getParameter("y=1", "param"));
	}
}
