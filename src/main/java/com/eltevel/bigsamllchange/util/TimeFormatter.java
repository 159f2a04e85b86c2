/*
 * Formats the current moment in the device's default time zone as year/month/day
 * hour:minute:second, zero-padded, on a 24-hour clock.
 */
package com.eltevel.bigsamllchange.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *	$时间格式化
 */
public final class TimeFormatter {
	/**
	 *	$返回当前时间的格式化
	 */
	public static String formatNow(){
		long nowtime=System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return sdf.format(new Date(nowtime));
	}
}
