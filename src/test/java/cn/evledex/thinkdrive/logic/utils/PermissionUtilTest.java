/*
 * Checks how PermissionUtil turns a decimal power string, or a PermissionMap parsed by Gson, into
 * a long bit mask that havePermission tests bit by bit.
 */
package cn.evledex.thinkdrive.logic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.evledex.thinkdrive.logic.model.response.PermissionMap;

import com.google.gson.Gson;

/**
 * 登录权限位与企业空间权限表的计算
 */
public class PermissionUtilTest {

	@Test
	public void powerStringIsADecimalBitMask() {
		long power = PermissionUtil.getPermissions("262143");
		assertTrue(PermissionUtil.havePermission(power, 1L));
		assertTrue(PermissionUtil.havePermission(power, 65536L));
		// A mask of 65536 alone lacks bit 1, so havePermission tests the exact bit, not whether
		// the mask is non-zero.
		assertFalse(PermissionUtil.havePermission(PermissionUtil.getPermissions("65536"), 1L));
		// A null power string gives 0, meaning no permissions.
		assertEquals(0, PermissionUtil.getPermissions((String) null));
	}

	@Test
	public void permissionMapFlagsBecomeEnterpriseBits() {
		PermissionMap map = new Gson().fromJson("{\"addDocument\":1,\"browse\":1,\"delete\":0}", PermissionMap.class);
		// Only flags set to 1 add their bits, so delete: 0 contributes nothing.
		assertEquals(EnterDiskPermissionUtil.PERMISSION_ADD_DOCUMENT | EnterDiskPermissionUtil.PERMISSION_BROWSE,
				PermissionUtil.getPermissions(map));
		// A null map also gives 0.
		assertEquals(0, PermissionUtil.getPermissions((PermissionMap) null));
	}
}
