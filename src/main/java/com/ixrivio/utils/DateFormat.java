/*
 * Turns a timestamp into a Chinese relative-time label such as seconds, minutes, hours, yesterday,
 * days, months or years ago. DateFormat parses text with a pattern the caller gives, then hands
 * the Date to format. format measures the gap from now and picks the first range whose upper bound
 * the gap is below.
 */
package com.ixrivio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间类
 */
public class DateFormat {

	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";


	public String DateFormat(String dateFormats ,String datatime){
		Date d = null;
		try {
			// A new SimpleDateFormat is built on each call, so the class keeps no shared
			// formatter.
			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormats);
			d = dateFormat.parse(datatime);
		} catch (ParseException e) {
			e.printStackTrace();
			// A text in another pattern is shown as it came.
			return datatime;
		}
		return format(d);
	}

	public static String format(Date date) {
		// For a date in the future delta is negative, so it takes the first branch; for example,
		// -5000 ms gives -5 seconds, which is shown as 1.
		long delta = new Date().getTime() - date.getTime();
		String formatDate = null;
		// 1分钟前
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			// Example: a delta of 30500 ms gives 30 seconds. Under one second the division gives
			// 0, which is raised to 1.
			formatDate = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
		} else if (delta < 45L * ONE_MINUTE) {
			// 45分钟内
			long minutes = toMinutes(delta);
			formatDate = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		} else if (delta < 24L * ONE_HOUR) {
			// 24小时之内
			long hours = toHours(delta);
			formatDate = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		} else if (delta < 48L * ONE_HOUR) {
			// Any gap from 24 to just under 48 hours gets the fixed word for yesterday, whatever
			// the calendar day is.
			formatDate = "昨天";
		} else if (delta < 30L * ONE_DAY) {
			// 一个月
			long days = toDays(delta);
			formatDate =  (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		} else if (delta < 48L * ONE_WEEK) {
			// 48周以内
			long months = toMonths(delta);
			// Months are 30-day blocks, so 100 days gives 3. This range ends at 48 weeks (336
			// days), so at most 11 is shown.
			formatDate = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
		} else {
			long years = toYears(delta);
			// Years are 365-day blocks. A gap of 340 days gives 0, which is raised to 1, and 800
			// days gives 2.
			formatDate = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
		}
		return formatDate;
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * Each unit divides the previous, already truncated unit, so fractions are dropped at every
	 * step.
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}
}
