/*
 * Formats and parses dates with the server's default pattern or a given one, and compares two
 * dates by calendar day. The public sdf and sdf9 instances are shared, mutable SimpleDateFormat
 * objects; the methods here never use them and build a fresh formatter on each call instead.
 */
package cn.evledex.thinkdrive.service.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具<br/>
 * 服务端与本地配置的时间统一为“yyyy-MM-dd HH:mm:ss”
 */
public class DateUtil {

	private static final String TAG = "DateUtil";

	/** 默认日期时间格式 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** 日期时间格式：yyyy-MM-dd HH:mm:ss */
	public static final SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_PATTERN);

	/** 短日期时间格式：MM-dd HH:mm */
	public static final SimpleDateFormat sdf9 = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * 当前时间
	 */
	public static Date getDate() {
		return new Date();
	}

	/**
	 * 当前时间字符串（yyyy-MM-dd HH:mm:ss）
	 */
	public static String getSystemDateTimeString() {
		return getDateString(getDate());
	}

	/**
	 * 日期转字符串（yyyy-MM-dd HH:mm:ss）
	 */
	public static String getDateString(Date date) {
		return getDateToString(date, DEFAULT_PATTERN);
	}

	/**
	 * 按指定格式把日期转成字符串
	 */
	public static String getDateToString(Date date, String pattern) {
		// Uses the default locale and time zone; an invalid pattern makes the SimpleDateFormat
		// constructor throw IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按指定格式解析日期字符串
	 *
	 * @return 解析失败返回null
	 */
	public static Date getDateTimeFromString(String dateString, String pattern) {
		try {
			// Parsing is lenient by default, so a month of 13 rolls into the next year, and text
			// left over after a match is ignored. Only ParseException is caught here.
			return new SimpleDateFormat(pattern).parse(dateString);
		} catch (ParseException e) {
			EvtLog.e(TAG, "日期解析失败:" + dateString);
			return null;
		}
	}

	/**
	 * 按默认格式（yyyy-MM-dd HH:mm:ss）解析日期字符串
	 *
	 * @return 解析失败返回null
	 */
	public static Date getDefaultDateByParse(String dateString) {
		return getDateTimeFromString(dateString, DEFAULT_PATTERN);
	}

	/**
	 * 两个时间是否为同一天
	 */
	public static boolean isSameDate(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// Comparing YEAR and DAY_OF_YEAR in the default time zone means two instants one second
		// apart on either side of midnight count as different days.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
