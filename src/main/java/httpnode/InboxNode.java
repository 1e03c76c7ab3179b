/*
 * Plain holder for one inbox message: sender, send time, status, text, and the ID and type of the
 * object it links to. Values are stored as given. Only the sender ID, send time and message have
 * getters here.
 */
package httpnode;

import java.io.Serializable;

/**
 * One message in the user's inbox, from the topic or the chat list. Strings are null until set.
 */
public class InboxNode implements Serializable {
	/**
	 * Kept at 1 so serialized messages stay readable while the fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int boxID;// 消息ID
	private int sendUID;// 发送者ID
	private String sendNickname;// 发送者昵称
	private long sendTime;// 发送时间，秒
	private int status;// 状态
	private String message;// 消息内容
	private int linkID;// 关联对象ID
	private int linkType;// 关联对象类型
	
	
	
	public void setBoxID(int boxID) {
		this.boxID = boxID;
	}
	public int getSendUID() {
		return sendUID;
	}
	public void setSendUID(int sendUID) {
		this.sendUID = sendUID;
	}
	public void setSendNickname(String sendNickname) {
		this.sendNickname = sendNickname;
	}
	public long getSendTime() {
		return sendTime;
	}
	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setLinkID(int linkID) {
		this.linkID = linkID;
	}
	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

}
