/*
 * Plain holder for one short user entry: record ID, user ID, nickname and record time, each stored
 * and returned as given.
 */
package httpnode;

import java.io.Serializable;

/**
 * A user in a short list, such as those who asked the same question. Strings are null until set.
 */
public class UserEasyNode implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The record ID of the list entry (for the same-question list, its "alsoid"). It also serves as
	 * the paging cursor.
	 */
	private int someID;// 记录ID
	private int uid;// 用户ID
	private String nickname;// 用户昵称
	private long saveTime;// 记录时间，秒
	
	
	
	public int getSomeID() {
		return someID;
	}
	/**
	 * Starts at 0 until set, like every int field here, so a cursor of 0 cannot be told apart from
	 * an unset one.
	 */
	public void setSomeID(int someID) {
		this.someID = someID;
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
	public long getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

}
