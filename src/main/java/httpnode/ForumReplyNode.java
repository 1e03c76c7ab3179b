/*
 * Serializable record of one reply on a question-and-answer entry: the replier, the text and time,
 * counters for ding, cai and share, and an adopted flag. It only holds data. Counters are set
 * directly and never incremented here, and no field is checked, so negative counts or unknown
 * status values are stored as given.
 */
package httpnode;

import java.io.Serializable;

public class ForumReplyNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int qaID;// int 0 表ID
	private int replyID;// int 0 回复主键 当历史记住的主键
	private int replyUID;// int 0 回复人ID
	/**
	 * replyNickname and replyContent have no initializer, so both stay null until set, and
	 * toString then prints the word null for them.
	 */
	private String replyNickname;// String 回复人昵称
	private String replyContent;// String 回复内容
	private long replyTime;// long 0 回复时间
	private int dingNumber;// int 点赞数量
	private int caiNumber;// int 踩的数量
	private int shareNumber;// int 分享数量
	/**
	 * Only 1 is defined as adopted; a new object starts at 0.
	 */
	private int honourStatus;//int 0 是否采纳 1采纳

	public int getQaID() {
		return qaID;
	}

	public void setQaID(int qaID) {
		this.qaID = qaID;
	}

	public int getReplyID() {
		return replyID;
	}

	public void setReplyID(int replyID) {
		this.replyID = replyID;
	}

	public int getReplyUID() {
		return replyUID;
	}

	public void setReplyUID(int replyUID) {
		this.replyUID = replyUID;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	

	public int getDingNumber() {
		return dingNumber;
	}

	public void setDingNumber(int dingNumber) {
		this.dingNumber = dingNumber;
	}

	

	public int getCaiNumber() {
		return caiNumber;
	}

	public void setCaiNumber(int caiNumber) {
		this.caiNumber = caiNumber;
	}

	public int getShareNumber() {
		return shareNumber;
	}

	public void setShareNumber(int shareNumber) {
		this.shareNumber = shareNumber;
	}

	public int getHonourStatus() {
		return honourStatus;
	}

	public void setHonourStatus(int honourStatus) {
		this.honourStatus = honourStatus;
	}

	/**
	 * Includes all ten fields in the order they are declared.
	 */
	@Override
	public String toString() {
		return "ForumReplyNode [qaID=" + qaID + ", replyID=" + replyID
				+ ", replyUID=" + replyUID + ", replyNickname=" + replyNickname
				+ ", replyContent=" + replyContent + ", replyTime=" + replyTime
				+ ", dingNumber=" + dingNumber + ", caiNumber=" + caiNumber
				+ ", shareNumber=" + shareNumber + ", honourStatus="
				+ honourStatus + "]";
	}

	

	
}
