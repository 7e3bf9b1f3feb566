/*
 * Checks conversion between server time strings in yyyy-MM-dd HH:mm:ss form and Date. A leap-day
 * value survives string to Date and back, a slash-separated string parses to null, and isSameDate
 * compares calendar days rather than elapsed time.
 */
package cn.evledex.thinkdrive.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 服务端时间字符串与本地时间的互转
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	@Test
	public void serverDateStringRoundTrips() {
		String s = "2024-02-29 23:59:58";
		Date date = DateUtil.getDateTimeFromString(s, "yyyy-MM-dd HH:mm:ss");
		assertEquals(s, DateUtil.getDateString(date));
		// Parsing the formatted string again must give an equal Date, so no seconds are lost in
		// either direction.
		assertEquals(date, DateUtil.getDefaultDateByParse(DateUtil.getDateString(date)));
		assertNull(DateUtil.getDefaultDateByParse("2024/02/29"));
	}

	@Test
	public void sameDateTellsDaysApart() {
		Date morning = DateUtil.getDefaultDateByParse("2024-03-01 00:00:01");
		assertTrue(DateUtil.isSameDate(morning, DateUtil.getDefaultDateByParse("2024-03-01 23:59:59")));
		// These two times are only two seconds apart, but they fall on either side of midnight and
		// so count as different dates.
		assertFalse(DateUtil.isSameDate(morning, DateUtil.getDefaultDateByParse("2024-02-29 23:59:59")));
	}
}
