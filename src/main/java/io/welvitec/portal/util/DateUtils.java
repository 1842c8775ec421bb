package io.welvitec.portal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜 util.
 * Dates are yyyyMMdd or yyyy-MM-dd; add* methods answer in the format they were given.
 * Date-times for addMinute/calDateTimeBetweenAandB are yyyyMMddHHmm.
 */
public class DateUtils {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter DAY_DASH = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter DATE_TIME_MILLI = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

	/** yyyyMMdd */
	public static String getToday() {
		return LocalDate.now().format(DAY);
	}

	/** yyyy-MM-dd */
	public static String getTodayFull() {
		return LocalDate.now().format(DAY_DASH);
	}

	/** yyyy-MM-dd HH:mm:ss (CREATE_DE / UPDATE_DE) */
	public static String getTodateFull() {
		return LocalDateTime.now().format(DATE_TIME);
	}

	public static String addDay(String date, int days) {
		DateTimeFormatter format = formatOf(date);
		return LocalDate.parse(date, format).plusDays(days).format(format);
	}

	/** The day is clipped to the month's end, e.g. 2024-01-31 + 1 month = 2024-02-29. */
	public static String addMonth(String date, int months) {
		DateTimeFormatter format = formatOf(date);
		return LocalDate.parse(date, format).plusMonths(months).format(format);
	}

	public static String addYear(String date, int years) {
		DateTimeFormatter format = formatOf(date);
		return LocalDate.parse(date, format).plusYears(years).format(format);
	}

	/** yyyyMMddHHmm in and out. */
	public static String addMinute(String dateTime, int minutes) {
		return LocalDateTime.parse(dateTime, MINUTE).plusMinutes(minutes).format(MINUTE);
	}

	/** Minutes from a to b (both yyyyMMddHHmm); negative when b is before a. */
	public static long calDateTimeBetweenAandB(String a, String b) {
		return Duration.between(LocalDateTime.parse(a, MINUTE), LocalDateTime.parse(b, MINUTE)).toMinutes();
	}

	/** Epoch milliseconds as yyyy-MM-dd HH:mm:ss.SSS (server time zone). */
	public static String millisecondsToStringDateTime(long milliseconds) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(milliseconds), ZoneId.systemDefault()).format(DATE_TIME_MILLI);
	}

	/**
	 * Formats a date given as yyyyMMdd or yyyy-MM-dd (anything after the date part is ignored)
	 * with the pattern and locale, e.g. "MMM dd, yyyy". null gives ""; an unreadable date is
	 * returned unchanged.
	 */
	public static String getFormatDate(String date, String pattern, Locale locale) {
		if (date == null) {
			return "";
		}
		String digits = date.replace("-", "");
		if (digits.length() < 8) {
			return date;
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
			in.setLenient(false);
			Date parsed = in.parse(digits.substring(0, 8));
			return new SimpleDateFormat(pattern, locale).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	private static DateTimeFormatter formatOf(String date) {
		return date.indexOf('-') >= 0 ? DAY_DASH : DAY;
	}
}
