/*
 * Formats a past timestamp relative to a given now. The same day as now gives a now, minutes-ago
 * or hours-ago text. The previous calendar day gives yesterday plus HH:mm, and any other day gives
 * MM-dd.
 */
package com.renmevio.haidai.data;

import android.content.Context;

import com.renmevio.haidai.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class TimeFormatUtils {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM-dd", Locale.getDefault());

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"HH:mm", Locale.getDefault());

	public static String formatRelativeTime(Context ctx, long thenTime,
			long nowTime) {
		String result = "";

		// 获取当前日期
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(nowTime);

		// 获取时间日期
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(thenTime);

		if (isSameDay(then, now)) { // 同一天
			long offset = nowTime - thenTime;
			// Up to and including 10 minutes reads as now, as does a later time on the same day,
			// because its offset is negative.
			if (offset <= 10 * 60 * 1000) { // 小于10分钟
				result = ctx.getString(R.string.now);
			} else if (offset < 60 * 60 * 1000) { // 小于一小时
				// Integer division truncates: 59 min 59 s gives 59 minutes, and 1 h 59 min in the
				// next branch gives 1 hour.
				result = offset / (60 * 1000) + ctx.getString(R.string.minute_ago);
			} else { // 一小时以上
				result = offset / (60 * 60 * 1000) + ctx.getString(R.string.hour_ago);
			}
		} else {
			// Moves now back one calendar day, which Calendar carries across month and year ends;
			// now is changed in place, so this must follow the same-day check.
			now.add(Calendar.DAY_OF_MONTH, -1);
			if (isSameDay(then, now)) { // 昨天
				result = ctx.getString(R.string.yesterday) + " "
						+ timeFormat.format(new Date(thenTime));
			} else { // 其他时间
				// The year is not shown, so a date from another year has the same form.
				result = dateFormat.format(new Date(thenTime));
			}
		}

		return result;
	}

	// 判断两个时间是否在同一天
	private static boolean isSameDay(Calendar first, Calendar second) {
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}
}
