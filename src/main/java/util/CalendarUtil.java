/*
 * Helpers for the current date and time, and for dates stored as yyyyMMdd integers such as
 * 20130908. Integer dates are either split arithmetically and by substring, or parsed with
 * SimpleDateFormat, shifted with Calendar and formatted again. Timestamps are in seconds, not
 * milliseconds, and are multiplied or divided by 1000 at the boundary. getHumanDate turns a
 * seconds timestamp into a relative phrase using string resources. Most parse failures are printed
 * and turned into a fallback value rather than thrown.
 */
package util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import msm.immdo.com.R;

/**
 * 
 * Description: 日历实用类。
 * 
 */
public class CalendarUtil {
	
	/** 日期格式 yyyy-MM-dd */
	public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    
	/** 日期格式 yyyyMMdd */
    public static final String FORMAT_YYYYMMDD = "yyyyMMdd";
    
    /** 日期格式 MM-dd */
    public static final String FORMAT_MM_DD = "MM-dd";
    
	/** 日期格式 yyyy-MM-dd HH:mm:ss */
	public static final String FORMAT_YMD_HMS_FULL = "yyyy-MM-dd HH:mm:ss";

	/** 日期格式 HH:mm */
	public static final String FORMAT_HH_MM = "HH:mm";

	/** 日期格式 HH:mm:ss */
	public static final String FORMAT_HH_MM_SS = "HH:mm:ss";

	/** 日期格式 MM-dd HH:mm */
	public static final String FORMAT_MM_DD_HH_MM = "MM-dd HH:mm";
    /**
     * 获得系统日历之当前年
     * @return int
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    /**
     * 获取当前月。系统月份从0开始，返回值未加1
     * @return int
     */
    public static int getMonth() {
        // Calendar months run 0 to 11, so September returns 8.
        return Calendar.getInstance().get(Calendar.MONTH);
    }
    
    /**
     * 取修复后的月份。注意，月牌为0~11的。
     * @return
     */
    public static int getFixMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
    
    /**
     * 获取当前日
     * @return
     */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * 取得我自己的时间戳
     * @return
     */
    public static long getTimestamp() {
    	Calendar c = Calendar.getInstance();
    	// Seconds since the epoch; getFormatedTime and getHumanDate expect this unit.
    	return c.getTimeInMillis() / 1000;
    }
    
    /**
     * 取当前日期，格式为yyyyMMdd的整数
     * @return
     */
    public static int getNowDateInt() {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
		String dateStr = format.format(new Date());
		// The yyyyMMdd string always parses, giving for example 20130908.
		return Integer.parseInt(dateStr);
    }
    
    /**
     * 功能描述：根据格式取当前格式化日期字符串
     * @param mFormat
     * @return
     * String
     */
    public static String getNowFormatDate(String mFormat) {
    	SimpleDateFormat format = new SimpleDateFormat(mFormat,Locale.getDefault());
		return format.format(new Date());
    }
    
    /**
     * 修正日期
     * @param currentDate
     * @param nDays
     * @return
     */
    public static int getModifiedDate(int currentDate,int nDays)
    {
    	int result = currentDate;
    	SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
    	Calendar c = Calendar.getInstance();
    	try
    	{
	    	// Round-trips through a Calendar, so month and year boundaries are handled: 20130830
	    	// plus 3 days gives 20130902.
	    	c.setTime(df.parse(String.valueOf(currentDate)));
	    	c.add(Calendar.DATE, nDays);
	    	result = Integer.valueOf(df.format(c.getTime()));
    	} catch (ParseException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * 
     * Description： 根据当前时间，取得之后的时间，例如当前是10:36:21，那么在2分钟后就会变成10:38:21
     * 
     * @param howManyMinutesLater
     * @return 
     * String
     */
    public static String getLaterTime(int howManyMinutesLater) {
    	Date date = new Date();
    	int minute = date.getMinutes();
    	minute += howManyMinutesLater;
    	// Date.setMinutes is lenient, so overflow carries into the hour: 10:58:21 plus 5 minutes
    	// gives 11:03:21.
    	date.setMinutes(minute);
    	
    	SimpleDateFormat format = new SimpleDateFormat(FORMAT_HH_MM_SS,Locale.getDefault());
    	return format.format(date);
    }
    
    /**
	 * 取得要更新的时间
	 * @param timestamp
	 * @param timeFormat
	 * @return
	 */
	public static String getFormatedTime(long timestamp,String timeFormat)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat,Locale.getDefault());
		// timestamp is in seconds, so it is scaled to milliseconds.
		Date date = new Date(1000 * timestamp);
		return sdf.format(date);
	}
	/**
     * 计算Year
     * @param date
     * @return int
     */
    public static int getYear(int date) {
        // Integer division drops month and day: 20130908 / 10000 = 2013.
        return date / 10000;
    }
    /**
     * 根据传入的日期，计算当前月
     * @param date
     * @return int
     */
    public static int getMonth(int date) {
        String dateStr = String.valueOf(date);
        int month = -1;
        try {
            // The characters at index 4 and 5 are the month: "20130908" gives "09", parsed as 9.
            String monthStr = dateStr.substring(4, 6);
            month = Integer.parseInt(monthStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return month;
    }
    /**
     * 根据传入的日期，计算当前日
     * @param date
     * @return int
     */
    public static int getDay(int date) {
        String dateStr = String.valueOf(date);
        int day = -1;
        try {
            // The rest from index 6 is the day: "08" gives 8.
            String dayStr = dateStr.substring(6);
            day = Integer.parseInt(dayStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return day;
    }
	 /**
     * 取星期 ,注意，该数字从1开始，我们常用数字是从0开始的。
     * @param mDate
     * @return
     */
    public static int getWeekNo(int mDate) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.CHINA);
        Calendar c = Calendar.getInstance();
        int dayForWeek = 0;
        try {
            c.setTime(df.parse(new StringBuilder().append(mDate).toString()));
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; 0 is returned only on a parse
            // failure.
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayForWeek ;
    }
    /**
     * 通用处理
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static int getDateNumber(int year, int month, int day) {
        // The inverse of getYear/getMonth/getDay: (2013, 9, 8) gives 20130908.
        return  year * 10000 + month * 100 + day ;
    }
    /**
     * 功能描述：取带横杠的日期
     * @param ymd
     * @return
     * String
     */
    public static String getPadStandDate(int ymd) {
        int mYear = getYear(ymd);
        int mMonth = getMonth(ymd);
        int mDay = getDay(ymd);
        // The parts are not zero-padded: 20130908 gives "2013-9-8", unlike padDashDate.
        return new StringBuilder().append(mYear).append("-").append(mMonth).append("-").append(mDay).toString();
    }
    public static String getCombineDate(int year,int month,int day) {
    	return new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
    }
    /**
     * 功能描述：将时、分、秒组合成补零的HH:mm:ss格式
     * @param hour
     * @param minute
     * @param second
     * @return
     * String
     */
    public static String getCombineTime(int hour, int minute, int second) {
        return new StringBuilder().append( StringUtil.PadZero(hour) ).append(":").append( StringUtil.PadZero(minute) ).append(":").append( StringUtil.PadZero(second) ).toString();
    }

    /**
     * 功能描述：取当前小时数，单位是小时。如果是24小时制，则返回的小时数。如果启用了12小时制，则是由系统返回12小时制。
     * @param bIs24Hours 是否启用24小时计时制。
     * @return
     * int
     */
    public static int getNowHour(boolean bIs24Hours) {
    	Calendar c = Calendar.getInstance();
    	if(bIs24Hours) {
    		return c.get(Calendar.HOUR_OF_DAY);
    	} else {
    		// HOUR is the 12-hour field, from 0 to 11, so noon and midnight both give 0.
    		return c.get(Calendar.HOUR);
    	}
    }
    /**
     * 功能描述：取当前分钟
     * @param delay
     * @return
     * int
     */
    public static int getNowMinute(int delay) {
    	Calendar c = Calendar.getInstance();
    	int minute = c.get(Calendar.MINUTE);
        minute += delay ;
    	// Calendar is lenient by default, so the minute wraps while the hour carries: minute 50
    	// with delay 15 returns 5.
    	c.set(Calendar.MINUTE, minute);
    	return c.get(Calendar.MINUTE);
    }
    /**
     * 功能描述：把HH:mm的字符串格式划分成小时数值
     * @param mTime
     * @return
     * int
     */
    public static int getTheHour(String mTime) {
    	// Expects exactly two leading digits: "08:30" gives 8.
    	return Integer.valueOf( mTime.substring(0, 2) );
    }
    /**
     * 功能描述：把HH:mm的字符串格式划分成分钟数值
     * @param mTime
     * @return
     * int
     */
    public static int getTheMinute(String mTime) {
    	// Characters at index 3 and 4 after the colon: "08:30" gives 30.
    	return Integer.valueOf( mTime.substring(3, 5) );
    }    
    /**
     * 功能描述：将日期转换成有横杠的格式，即yyyy-MM-dd
     * @param date eg.20130908
     * @return
     * String
     */
	public static String padDashDate(String date) {
		// The input needs at least 8 characters: "20130908" gives "2013-09-08".
		return new StringBuilder().append(date.substring(0, 4)).append("-")
				.append(date.substring(4, 6)).append("-")
				.append(date.substring(6, 8)).toString();
	}

	/**
	 * 格式化日期字符串。基于yyyyMMdd格式变为yyyy/MM/dd的格式
	 * 
	 * @param date
	 *            eg.20130908
	 * @return yyyy/MM/dd格式
	 */
	public static String padSlashDate(String date) {
		return new StringBuilder().append(date.substring(0, 4)).append("/")
				.append(date.substring(4, 6)).append("/")
				.append(date.substring(6, 8)).toString();
	}

	/**
	 * 获取N天之后的日期。
	 * 
	 * @param basicDate
	 *            开始日期，整型的年月日yyyyMMdd
	 * @param added
	 *            天数
	 * @return String,eg 20130910。注意，要按照8位的格式才能截取到对应的信息，请翻看getYmdString方法
	 */
	public static String getAddedDate(int basicDate, int added) {
		// The result is 8 digits only for years from 1000 to 9999, which the substring-based
		// helpers need.
		return String.valueOf(getModifiedDate(basicDate, added));
	}
	/**
     * 功能描述：格式化为中文月日
     * @param mDate
     * @return
     * String
     */
    public static String getYmdString(String mDate) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
        Date tmpDate = null;
        try {
            tmpDate = df.parse(mDate);
        } catch (Exception e) {
        }
        // Parsing and reformatting drop leading zeros: "20131109" gives "11月9日".
        return new SimpleDateFormat("M月d日",Locale.getDefault()).format(tmpDate);
    }
    /**
     * 格式化yyyyMMdd为指定的年月和日
     * @param mDate 20131109
     * @return M月d日\ny年
     */
    public static String getYmdLinesString(int mDate) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
        Date tmpDate = null;
        try {
            tmpDate = df.parse( String.valueOf(mDate) );
        } catch (Exception e) {
        }
        // Gives month and day on the first line and the year below: 20131109 gives "11月9日\n2013年".
        return new SimpleDateFormat("M月d日\ny年",Locale.getDefault()).format(tmpDate);
    }
    /**
     * 格式化yyyyMMdd为指定的年月和日
     * @param mDate 20131109
     * @return d日\nM月
     */
    public static String getYmdBreakString(int mDate) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
        Date tmpDate = null;
        try {
            tmpDate = df.parse( String.valueOf(mDate) );
        } catch (Exception e) {
        }
        // Puts the day above the month: 20131109 gives "9日\n11月".
        return new SimpleDateFormat("d日\nM月",Locale.getDefault()).format(tmpDate);
    }
    /**
     * 格式化yyyyMMdd为指定的年月和日
     * @param mDate 20131109
     * @return y年M月d日
     */
    public static String getYmdLongString(int mDate) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
        Date tmpDate = null;
        try {
            tmpDate = df.parse( String.valueOf(mDate) );
        } catch (Exception e) {
        }
        // 20131109 gives "2013年11月9日".
        return new SimpleDateFormat("y年M月d日",Locale.getDefault()).format(tmpDate);
    }
    /**
     * 功能描述：取同一个月内，两个日期的日差
     * @param smallDate
     * @param bigDate
     * @return
     * int
     */
	public static int getDateDistance(int smallDate,int bigDate) {
    	DateFormat format = new SimpleDateFormat(FORMAT_YYYYMMDD,Locale.getDefault());
    	// read in UTC, where every day has 24 hours, so a clock change between the dates loses no day
    	format.setTimeZone(TimeZone.getTimeZone("UTC"));
    	int diff = 0 ;
		try {
			// Whole days between the dates: 20130901 to 20130905 gives 4 days of milliseconds, so
			// diff is 4.
			diff = (int) ( (format.parse( String.valueOf(bigDate) ).getTime() - format.parse( String.valueOf(smallDate) ).getTime() )/ (24 * 60 * 60 * 1000) );
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	// The +1 counts both ends, so the example above returns 5.
    	return Math.abs(diff + 1);
    }
    
	/**
	 * 功能描述：取人性化的时差
	 * @param timestamp
	 * @param context
	 * @return
	 * String 例如:几天前，几个小时前，刚刚
	 */
	public static String getHumanDate(long timestamp, Context context) {
		long currentSeconds = Calendar.getInstance().getTimeInMillis() / 1000;
		// Positive when timestamp is in the past; a future timestamp gives a negative gap and
		// falls through to the "moment" text.
		long timeGap = currentSeconds - timestamp;// 与现在时间相差秒数
		String timeStr = null;
		// More than 259200 seconds shows an absolute MM-dd HH:mm time instead of a relative one.
		if (timeGap > 3 * (24 * 3600)) {// 3天前
			timeStr = CalendarUtil.getFormatedTime(timestamp, FORMAT_MM_DD_HH_MM);
		} else if (timeGap > 24 * 3600) { // big than 1 day
			// Whole days, rounded down: a gap of 90000 seconds gives 1 followed by the days text.
			timeStr = timeGap / (24 * 3600) + context.getResources().getString(R.string.time_days);
		} else if (timeGap > 3600) { // big than 1 hour
			// A gap of 7200 seconds gives 2 followed by the hours text; exactly 3600 falls through
			// to 60 minutes.
			timeStr = timeGap / 3600 + context.getResources().getString(R.string.time_hours);
		} else if (timeGap > 60) { // big than 1 minute
			timeStr = timeGap / 60 + context.getString(R.string.time_minutes);
		} else {
			// A gap of 60 seconds or less, or a negative one, shows the moment text.
			timeStr = context.getResources().getString(R.string.time_moment);
		}
		return timeStr;
	}
}
