/*
 * Turns timestamp strings counted in seconds into display text or day checks, reading each value
 * in the device's default time zone after multiplying by 1000. The methods share no state; each
 * builds its own SimpleDateFormat or Calendar per call. A non-numeric string makes Long.parseLong
 * throw NumberFormatException, and only getDateStr guards against null or empty input.
 */
package com.renvenix.golo4light.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 日期工具类
 * 
 */
public class DateUtils {

	/**
	 * 拼接时间
	 * 
	 * @param sTime
	 * @param eTime
	 * @return
	 */
	public static String getDateStr(String sTime, String eTime) {
		SimpleDateFormat yMdHm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		SimpleDateFormat mdHm = new SimpleDateFormat("MM-dd HH:mm");
		String timeStr = "";
		// If either string is null or empty, the method returns "" without parsing anything.
		if (sTime != null && !TextUtils.isEmpty(sTime) && eTime != null
				&& !TextUtils.isEmpty(eTime)) {
			// 转成毫秒
			long staTime = Long.parseLong(sTime) * 1000;
			long endTime = Long.parseLong(eTime) * 1000;

			Calendar staTimeC = Calendar.getInstance();
			staTimeC.clear();
			staTimeC.setTimeInMillis(staTime);
			int staTime_year = staTimeC.get(Calendar.YEAR);
			int staTime_month = staTimeC.get(Calendar.MONTH) + 1;
			int staTime_day = staTimeC.get(Calendar.DAY_OF_MONTH);

			Calendar endTimeC = Calendar.getInstance();
			endTimeC.clear();
			endTimeC.setTimeInMillis(endTime);
			int endTime_year = endTimeC.get(Calendar.YEAR);
			int endTime_month = endTimeC.get(Calendar.MONTH) + 1;
			int endTime_day = endTimeC.get(Calendar.DAY_OF_MONTH);

			// Same day here means equal year, month and day of month.
			// A same-day pair renders as "yyyy-MM-dd HH:mm-HH:mm" and any other pair as
			// "yyyy-MM-dd HH:mm至MM-dd HH:mm".
			if (staTime_year == endTime_year && staTime_month == endTime_month && staTime_day == endTime_day) {
				// 同一天的拼接时间
				String staTimeYMDHm = yMdHm.format(new java.util.Date(staTime));
				// Only the end's time of day is kept here, e.g. a start at 09:00 and an end at
				// 10:30 on the same day give the start's full stamp followed by "-10:30".
				String endTimeHm = hm.format(new java.util.Date(endTime));
				timeStr = staTimeYMDHm + "-" + endTimeHm;
			} else {
				String staTimeYMDHm = yMdHm.format(new java.util.Date(staTime));
				// Across days the end shows month and day but no year, so a span crossing a year
				// boundary shows only the start's year.
				String endTimeMDHm = mdHm.format(new java.util.Date(endTime));
				timeStr = staTimeYMDHm + "至" + endTimeMDHm;
			}
		}
		return timeStr;
	}

	public static String getHourName() {
		SimpleDateFormat yMdH = new SimpleDateFormat("yyyy-MM-dd HH");

		// The hour is on a 24-hour clock and minutes are dropped, so all calls within one clock
		// hour return the same string.
		return yMdH.format(new java.util.Date(System.currentTimeMillis()));
	}

	public static boolean isToday(String s) {
		long times = Long.parseLong(s) * 1000;
		// 时间转换器#对象
		Date date = new Date(times);
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date);
		int year1 = c1.get(Calendar.YEAR);
		int month1 = c1.get(Calendar.MONTH) + 1;
		int day1 = c1.get(Calendar.DATE);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(new Date());
		int year2 = c2.get(Calendar.YEAR);
		int month2 = c2.get(Calendar.MONTH) + 1;
		int day2 = c2.get(Calendar.DATE);

		// True only when year, month and day of month all match today's in the default time zone;
		// the same calendar day a year apart returns false.
		if (year1 == year2 && month1 == month2 && day1 == day2) {
			return true;
		} else {
			return false;
		}
	}

	public static String getWeekOfDate(String s) {
		long times = Long.parseLong(s) * 1000;
		// 时间转换器#对象
		Date date = new Date(times);
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// weekDays directly, and Sunday gives 周日.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/*** 获得格式化后时间 */

	public static String getFormatMonth(String s) {
		long times = Long.parseLong(s) * 1000;
		// 时间转换器#对象
		java.text.SimpleDateFormat s2 = new java.text.SimpleDateFormat(
				"MM" + "月" + "dd" + "日");
		// Month and day are zero-padded to two digits, each followed by 月 and 日 respectively.
		return s2.format(new java.util.Date(times));
	}

	/*** 获得格式化后时间 */

	public static String getFormatMinutes(String s) {
		long times = Long.parseLong(s) * 1000;
		java.text.SimpleDateFormat s2 = new java.text.SimpleDateFormat("HH:mm");
		return s2.format(new java.util.Date(times));
	}
}
