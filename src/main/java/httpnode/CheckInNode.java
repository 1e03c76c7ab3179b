/*
 * Holds one check-in record as plain fields with getters and setters. It is Serializable so
 * records can be written with Java serialization, and unset numbers read as 0.
 */
package httpnode;

import java.io.Serializable;

/**
 * One check-in: the user's own, a topic sign-in or a group check-in, depending on which list it
 * was parsed from. Strings are null until set.
 */
public class CheckInNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int checkID;// 签到记录ID
	private int yearMonth;// 年月，如201405
	/**
	 * The day is kept apart from yearMonth, so 201405 with day 9 means the 9th of May 2014.
	 */
	private int day;// 日
	private int uid;// 用户ID
	private String nickname;// 用户昵称
	/**
	 * Stored in seconds, as in ChatNode; multiply by 1000 before building a Date.
	 */
	private long savetime;// 签到时间，秒
	/**
	 * Stays null when no message was set, so check before measuring or showing it.
	 */
	private String message;// 签到留言
	
	
	
	public int getCheckID() {
		return checkID;
	}
	public void setCheckID(int checkID) {
		this.checkID = checkID;
	}
	public int getYearMonth() {
		return yearMonth;
	}
	public void setYearMonth(int yearMonth) {
		this.yearMonth = yearMonth;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
