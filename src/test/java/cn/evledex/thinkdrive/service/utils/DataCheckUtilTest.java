/*
 * Feeds server result codes to DataCheckUtil.httpResponseDataCheck and compares the result with
 * the error code of the expected ThinkDriveExceptionCode. Null, empty and unlisted codes must all
 * fall to the default code. It also checks that every enum constant has its own error code and
 * that the default is a single digit.
 */
package cn.evledex.thinkdrive.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;

/**
 * 服务端code到异常码的映射
 */
@RunWith(RobolectricTestRunner.class)
public class DataCheckUtilTest {

	private static void assertMaps(ThinkDriveExceptionCode expected, String serverCode) {
		// The server code is used as the assertion message, so a failure names which code mapped
		// wrongly; the summary argument is always the same.
		assertEquals(serverCode, expected.getErrorCode(), DataCheckUtil.httpResponseDataCheck(serverCode, "summary"));
	}

	@Test
	public void serverCodesMapToTheirExceptionCodes() {
		assertMaps(ThinkDriveExceptionCode.success, "S_OK");
		assertMaps(ThinkDriveExceptionCode.fileExisted, "DFS_118");
		assertMaps(ThinkDriveExceptionCode.sessionTimeOut, "SESSION_TIMEOUT");
		assertMaps(ThinkDriveExceptionCode.accOrPassInvalid, "errors.accAndPassIsErrors");
		assertMaps(ThinkDriveExceptionCode.imageVerification, "IMAGE_VERIFICATION");
		assertMaps(ThinkDriveExceptionCode.fileNameIsNull, "errors.addFileNameIsNull");
		assertMaps(ThinkDriveExceptionCode.appealexist, "error.fileStatusOk");
	}

	@Test
	public void unknownOrMissingCodeIsTheDefault() {
		assertMaps(ThinkDriveExceptionCode.defaultExceptionCode, null);
		assertMaps(ThinkDriveExceptionCode.defaultExceptionCode, "");
		assertMaps(ThinkDriveExceptionCode.defaultExceptionCode, "errors.rmCheckFail");
	}

	@Test
	public void codesAreDistinctAndTheDefaultFitsTheLoginMessageCut() {
		Set<Integer> seen = new HashSet<Integer>();
		for (ThinkDriveExceptionCode code : ThinkDriveExceptionCode.values()) {
			// Set.add returns false on a repeated value, so a shared error code fails with the
			// name of the second constant that uses it.
			assertTrue(code.name(), seen.add(code.getErrorCode()));
		}
		// 登录界面按消息末尾3个字符“[n]”截取，默认码须为一位数
		assertTrue(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode() < 10);
	}
}
