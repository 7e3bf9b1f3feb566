/*
 * Robolectric test of the gesture password store. It writes a byte hash, reads it back through a
 * new CacheHelper.get, overwrites it with an empty string, writes it again and clears the store.
 */
package gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 手势密码的保存：字节与字符串共用一个key，“是否已设置”按字符串判断
 */
@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

	@Test
	public void binaryPutIsSeenAsStringAndCanBeResetAndCleared() {
		Context context = RuntimeEnvironment.getApplication();
		byte[] hash = new byte[] {0, 7, -3, 42};
		CacheHelper.get(context).put(GestureConstant.GESTURE_PASSWORD, hash);

		CacheHelper again = CacheHelper.get(context);
		assertArrayEquals(hash, again.getAsBinary(GestureConstant.GESTURE_PASSWORD));
		assertFalse(TextUtils.isEmpty(again.getAsString(GestureConstant.GESTURE_PASSWORD)));

		// An empty string written under the same key replaces the bytes, so the string read must
		// then be empty.
		again.put(GestureConstant.GESTURE_PASSWORD, "");
		assertTrue(TextUtils.isEmpty(CacheHelper.get(context).getAsString(GestureConstant.GESTURE_PASSWORD)));

		again.put(GestureConstant.GESTURE_PASSWORD, hash);
		CacheHelper.get(context).clear();
		// After clear, a binary read gives null rather than the old bytes.
		assertNull(CacheHelper.get(context).getAsBinary(GestureConstant.GESTURE_PASSWORD));
	}
}
