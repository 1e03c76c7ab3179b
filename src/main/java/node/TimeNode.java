/*
 * Holds a date and time split into year, month, day, hour, minute and second, plus a timestamp in
 * seconds. setNow fills them all from the clock shifted by some minutes, while the setters change
 * single fields without keeping the others in step.
 */
package node;

import java.util.Calendar;

public class TimeNode {
	
	// 存储年
	private int year;
	// 存储月
	private int month;
	// 存储日
	private int day;
	// 存储时
	private int hour;
	// 存储分
	private int minute;
	// 存储秒
	private int second;
	// 存储时间戳
	private long timestamp;
	
	// 获取传入分钟数后现在的时间
	public void setNow(int delay) {
		long tempTime = System.currentTimeMillis();
		// delay is in minutes; for example, delay 30 adds 30*60*1000 = 1,800,000 ms, and a
		// negative delay gives a past time.
		tempTime = tempTime + delay * 60 * 1000L;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(tempTime);
		this.year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
		this.month = calendar.get(Calendar.MONTH) + 1;
		this.day = calendar.get(Calendar.DATE);
		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
		this.second = calendar.get(Calendar.SECOND);
		// Stored in whole seconds with the milliseconds truncated, unlike the millisecond
		// timestamps in KVNode.
		this.timestamp = tempTime / 1000;
	}
	
	// 获取年
	public int getYear() {
		return this.year;
	}
	// 设置年
	public void setYear(int parm) {
		this.year = parm;
	}
	// 获取月
	public int getMonth() {
		return this.month;
	}
	// 设置月
	public void setMonth(int parm) {
		this.month = parm;
	}
	// 获取日
	public int getDay() {
		return this.day;
	}
	// 设置天
	public void setDay(int parm) {
		this.day = parm;
	}
	// 获取时间戳
	public long getTimestamp() {
		return this.timestamp;
	}
	// 设置时间戳
	public void setTimestamp(long parm) {
		this.timestamp = parm;
	}
	// 获取小时
	public int getHour() {
		return this.hour;
	}
	// 设置小时
	public void setHour(int parm) {
		this.hour = parm;
	}
	// 获取分钟
	public int getMinute() {
		return this.minute;
	}
	// 设置分钟
	public void setMinute(int parm) {
		this.minute = parm;
	}
	// 获取秒
	public int getSecond() {
		return this.second;
	}
	// 设置秒
	public void setSecond(int parm) {
		this.second = parm;
	}
}
