/*
 * Converts between millisecond timestamps and text. It parses English GMT-style date strings and
 * formats or parses dates with given patterns. It also renders a time either relative to today's
 * midnight (today, yesterday, the day before) or relative to now (seconds, minutes, hours or days
 * ago). Each call builds its own SimpleDateFormat.
 */
package com.welravio.app.digitalcity.common;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	public static long getLongByGMT(String timeStr) throws ParseException {
		// English locale, so day and month names must be in English whatever the device language;
		// text that does not match throws ParseException.
		SimpleDateFormat Gmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z",  Locale.ENGLISH);
		return Gmt.parse(timeStr).getTime();
	}
	
	public static String displayTime(long time) {
		SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm:ss",  Locale.CHINESE);
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss",  Locale.CHINESE);
		// Today's date read back as a time, so "today" starts at midnight in the default time zone,
		// the zone format() uses.
		long todayStart = strToDate(getNormalTime(System.currentTimeMillis()), "yyyy-MM-dd").getTime();
		// Seconds from the time to today's midnight. Example: 23:00 yesterday gives 3600, which
		// falls in the "昨天" branch; any time from midnight on, future times included, gives 0 or
		// less and prints only HH:mm:ss.
		long longGap = (todayStart-time)/1000;
		String date = "";
		if (longGap <= 0) {
			date =  hm.format(time);
		}else if (longGap > 0 && longGap <= 86400) {
			date =  "昨天"+hm.format(time);
		}else if (longGap > 86400 && longGap <= 172800) {
			date =  "前天"+hm.format(time);
		}else {
			date =  mh.format(time);
		}
		
		return date;
	}
	
	public static String getNormalTime(long time) {
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		return ymd.format(new Date(time));
	}
	
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
		ParsePosition pos = new ParsePosition(0);
		// Parsing with a ParsePosition returns null on a mismatch rather than throwing, so callers
		// must handle null.
		return formatter.parse(strDate, pos);
	}

	public static Date strToDate(String strDate, String type) {
		SimpleDateFormat formatter = new SimpleDateFormat(type,Locale.CHINESE);
		ParsePosition pos = new ParsePosition(0);
		return formatter.parse(strDate, pos);
	}
	
	public static String getStandardDate(long timeLong) {
		StringBuffer sb = new StringBuffer();
		
		// Elapsed milliseconds; each "x - 1 > 0" test means a unit is used only from 2 up.
		// Example: 90 s gives minute 1, which fails, so the seconds branch prints "1分钟前". 29 h
		// gives day 1 and hour 29, so "1天前". More than 31 days prints the plain date, and under 2
		// s, or a future time, prints "刚刚".
		long time = System.currentTimeMillis()-timeLong;
		
		long second = (long) Math.floor(time/1000L);
		long minute = (long) Math.floor(time/60L/1000F);
		long hour = (long) Math.floor(time/60L/60L/1000F);
		long day = (long) Math.floor(time/24L/60L/60L/1000F);
		
		if (day > 31) {
			sb.append(getNormalTime(timeLong));
		}else if (day - 1 > 0) {
			sb.append(day + "天");
			sb.append("前");
		}else if (hour - 1 > 0) {
			if(hour >= 24) {
				sb.append("1天");
				sb.append("前");
			}else {
				sb.append(hour + "小时");
				sb.append("前");
			}
		}else if (minute - 1 > 0) {
			if(minute >= 60) {
				sb.append("1小时");
				sb.append("前");
			}else {
				sb.append(minute + "分钟");
				sb.append("前");
			}
		}else if (second - 1 > 0) {
			if(second >= 60) {
				sb.append("1分钟");
				sb.append("前");
			}else {
				sb.append(second + "秒");
				sb.append("前");
			}
		}else {
			sb.append("刚刚");
		}
		
		
		return sb.toString();
	}
	
}
