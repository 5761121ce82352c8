package com.velrovel.lib.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers that build a new SimpleDateFormat on every call, so no formatter instance is
 * shared between threads.
 */
@SuppressLint("SimpleDateFormat") public final class DateTimeUtil {

	// 格式：年-月-日 小时：分钟：秒
	public static final String LOG_DATE_TIME_STAMP = "yyyy-MM-dd HH:mm:ss";
	public static final String LOG_DATE_STAMP = "yyyy-MM-dd";
	public static final String LOG_TIME_STAMP = "HH:mm:ss";

	/**
	 * A null date formats the current time instead.
	 */
	public static String formateDateTime(Date date) {

		if (date != null)
			return new SimpleDateFormat(LOG_DATE_TIME_STAMP, Locale.getDefault()).format(date);
		else
			return new SimpleDateFormat(LOG_DATE_TIME_STAMP, Locale.getDefault()).format(new Date());

	}
	
	/**
	 * Splits a millisecond span into {days, hours, minutes, seconds} and drops the leftover
	 * milliseconds. For example, 90061000 gives {1, 1, 1, 1}.
	 */
	public static int[] getTimeInts(long ms) {
		int[] times = new int[4];
        long temp = 1000 * 60 * 60 * 24;
        times[0] = (int) (ms / temp);
        ms = ms % temp;
        temp = 1000 * 60 * 60;
        times[1] = (int) (ms / temp);
        ms = ms % temp;
        temp = 1000 * 60;
        times[2] = (int) (ms / temp);
        ms = ms % temp;
        temp = 1000;
        times[3] = (int) (ms / temp);
        return times;
    }
	
	/**
	 * The divisors are in milliseconds, so 3723000 gives {"01", "02", "03"}. Hours do not wrap at
	 * 24, and a value of 100 or more keeps all its digits.
	 */
	public static String[] getTimeStrings(long ms) {
		int[] times = new int[3];
		String[] timeStrings = new String[3];
        long temp = 1000 * 60 * 60;
        times[0] = (int) (ms / temp);
        ms = ms % temp;
        temp = 1000 * 60;
        times[1] = (int) (ms / temp);
        ms = ms % temp;
        temp = 1000;
        times[2] = (int) (ms / temp);
        for (int i = 0; i < times.length; i++) {
        	timeStrings[i] = zeroize(times[i], 2);
        }
        return timeStrings;
    }

	/**
	 * Left-pads with zeros up to size and returns longer strings unchanged. For example,
	 * zeroize(7, 2) is "07".
	 */
	public static String zeroize(int from, int size) {
		String res = from + "";
		for (int i = size - res.length(); i > 0; i--) {
			res = "0" + res;
		}
		return res;
	}

	/**
	 * Obtain the current system time
	 * @param format  The date format, such as yyyy-MM-dd
	 * @return Format time, as 2012-03-12
	 */
	public static String getTime(String format) {
		// Stays empty when the pattern is rejected, because the exception is swallowed.
		String time = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			time = sdf.format(new Date());
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Formatted date
	 *
	 * @param date  A date in the format yyyy-MM-dd
	 * @return Format time, such as yyyyMMdd
	 */
	public static String getFormatTime(String date) {
		String time = "";
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd",
					Locale.CHINA);
			Date mData = sdf1.parse(date);
			time = sdf2.format(mData);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Formatted date
	 * @param date  A time in seconds since the epoch
	 * @return Format time, such as yyyy-MM-dd, or "0" when date is 0
	 */
	public static String getFormatDate(long date) {
		String time = "";
		// Zero is reported as "0" rather than as the epoch date.
		if (date == 0){
			time = "0";

		}else
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);

			// The input is in seconds, while Date expects milliseconds.
			Date mData = new Date(1000L * date);
			time = sdf1.format(mData);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Formatted date
	 * @param date       A time in milliseconds since the epoch
	 * @param formatter  The date format, such as yyyy-MM-dd
	 * @return Format time
	 */
	public static String getFormatTime(long date, String formatter) {
		String time = "";
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat(formatter,
					Locale.CHINA);
			Date mData = new Date(date);
			time = sdf1.format(mData);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * The current date comparison tool class
	 *
	 * @param date1  A date
	 * @return When the current date is greater than the date1,return 1,<br/>
	 *         When the current date is equal to the date1,return 0,<br/>
	 *         When the current date is less than the date1,return -1;
	 */
	@SuppressLint("SimpleDateFormat")
	public static int compareDate(Date date1) {
		int ret = 0;
		try {
			Date dt1 = date1;
			Date dt2 = new Date();
			// The sign is taken from the present's side, so a date1 in the past yields 1. A null
			// date1 is caught and yields 0.
			if (dt1.getTime() > dt2.getTime()) {
				ret = -1;
			} else if (dt1.getTime() < dt2.getTime()) {
				ret = 1;
			} else {
				ret = 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return ret;
	}

	/**
	 * Compare the two times
	 *
	 * @return The difference date1 - date2 in minutes, or 0 if parsing fails
	 */
	@SuppressLint("SimpleDateFormat")
	public static int differTime(String date1, String date2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		int dayCount = 0;
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			// Truncates toward zero to whole minutes. A parse failure also returns 0, the same as
			// equal times.
			dayCount = (int) ((dt1.getTime() - dt2.getTime()) / (60 * 1000));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return dayCount;
	}
	
	public static long getLongTimeByYearMonthDayHourMinuteSecond(int year,int month,int day,int hour,int minute,int second){
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so month is taken as 1 to 12. The millisecond field is
		// not set and keeps its value from the current time.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}
}
