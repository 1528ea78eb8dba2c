/*
 * Converts between epoch-second timestamps and formatted date strings, and formats the current
 * date. Each call creates its own SimpleDateFormat, so no formatter is shared between threads. All
 * formatting and parsing uses the device's default time zone.
 */
package cn.braratec.untils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetTime {
	// 秒级时间戳转日期字符串
	public static String getTime(long time) {
		// Date takes milliseconds, so the seconds are multiplied by 1000; e.g. 86400 becomes
		// 86,400,000 ms, one day after the epoch.
		long s = time * 1000;
		Date date = new Date(s);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	// 秒级时间戳转日期字符串
	public static String getTimeB(long time) {
		long s = time * 1000;
		Date date = new Date(s);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}
	
	public static String getTimeS(long time) {
		// Adds 28,800,000 ms (eight hours) on top of the default-zone conversion; e.g. 0 seconds
		// formats with the time 08:00:00 on a device set to UTC.
		long s = time * 1000+28800000;
		Date date = new Date(s);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	public static String getTimeA(long time) {
		// Applies the same eight-hour shift as getTimeS, then keeps only year and month, so the
		// shift can move an instant near a month boundary into the next month.
		long s = time * 1000+28800000;
		Date date = new Date(s);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(date);
	}

	public static String getSystemTime(Date curDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
		return formatter.format(curDate);
	}

	public static String getYear() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		return formatter.format(curDate);
	}

	public static String getMon() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
		return formatter.format(curDate);
	}

	public static String getDay() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter.format(curDate);
	}

	public static String getWeek(Date curDate) {
		String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index - 1 maps straight into WEEK;
		// e.g. 2 gives "星期一".
		int index = calendar.get(Calendar.DAY_OF_WEEK);
		if (index >= 1 && index <= 7) {
			return WEEK[index - 1];
		} else {
			return null;
		}
	}

	/**
	 * 将字符串转为时间戳
	 * 
	 * @param strDate
	 * @return
	 */
	public static long toMilliseconds(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
		long millionSeconds=0;
		try {
			// Dividing by 1000 returns seconds, not milliseconds. An unparseable string is printed
			// and leaves 0.
			millionSeconds = sdf.parse(strDate).getTime()/1000;// 秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println("----millionSeconds---" + millionSeconds);
		return millionSeconds;
	}
	
	/**
	 * 将字符串转为时间戳
	 * 
	 * @param strDate
	 * @return
	 */
	public static long toMillisecondsDay(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long millionSeconds=0;
		try {
			// Same conversion as toMilliseconds, taken at the start of the given day in the
			// default zone.
			millionSeconds = sdf.parse(strDate).getTime()/1000;// 秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println("----millionSeconds---" + millionSeconds);
		return millionSeconds;
	}
	
	/**
	 * 将字符串转为时间戳
	 * 
	 * @param strDate
	 * @return
	 */
	public static long toMillisecondsMonth(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		long millionSeconds=0;
		try {
			// Gives the seconds at the start of the first day of the given month.
			millionSeconds = sdf.parse(strDate).getTime()/1000;// 秒
		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println("----millionSeconds---" + millionSeconds);
		return millionSeconds;
	}
	
	/*将"HH:mm"格式的时间转为秒数*/
	public static long hourTimeStamp(String date){    
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");    
        Date date1 = null;
		try {
			// The parsed time falls on the epoch day in the default zone, so the result equals
			// seconds past midnight only in UTC, where "01:30" gives 5400. A parse failure gives
			// 0.
			date1 = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}    
        return date1 == null ? 0 : date1.getTime()/1000;    
    }  
	

}
