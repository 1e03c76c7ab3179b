/*
 * Holds one chat message as plain fields with getters and setters. Numbers default to 0, and it is
 * Serializable so records can be written with Java serialization.
 */
package httpnode;

import java.io.Serializable;

/**
 * One message of a group chat. Strings are null until set.
 */
public class ChatNode implements Serializable {
	/**
	 * Fixed so the serialized form does not depend on an id computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private int chatID;// 对话ID
	private int uid;// 发言者ID
	private String nickname;// 发言者昵称
	private String message;// 对话内容
	/**
	 * Stored in seconds, not milliseconds; multiply by 1000 before building a Date.
	 */
	private long savetime;// 发言时间，秒
	
	
	
	public int getChatID() {
		return chatID;
	}
	public void setChatID(int chatID) {
		this.chatID = chatID;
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
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}

}
