/*
 * Serializable record of one user action on a question-and-answer entry or a reply: who acted,
 * which kind of action, and when. It has plain getters and setters only, and nothing checks the
 * flag or the ids, so any int is accepted.
 */
package httpnode;

import java.io.Serializable;

public class ActionNode implements Serializable {
	/**
	 * The version id is set explicitly, so serialized copies keep the id 1 when fields of the
	 * class are edited.
	 */
	private static final long serialVersionUID = 1L;
	private int actionID;         //顶操作的记录号 int
	private int qaID;//  int  0  questionAnswer表中qtype = 2的记录号，当btype=3时，这个是AnsweID
	private int replyID;
	private int uid;//  int  0  操作者ID
	private int actionFlag;//int  0  1顶 2踩 3分享
	private long actionTime;// long       操作时间
	public int getActionID() {
		return actionID;
	}
	public void setActionID(int actionID) {
		this.actionID = actionID;
	}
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
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getActionFlag() {
		return actionFlag;
	}
	public void setActionFlag(int actionFlag) {
		this.actionFlag = actionFlag;
	}
	public long getActionTime() {
		return actionTime;
	}
	public void setActionTime(long actionTime) {
		this.actionTime = actionTime;
	}
	/**
	 * Prints all six fields in the order they are declared.
	 */
	@Override
	public String toString() {
		return "ActionNode [actionID=" + actionID + ", qaID=" + qaID
				+ ", replyID=" + replyID + ", uid=" + uid + ", actionFlag="
				+ actionFlag + ", actionTime=" + actionTime + "]";
	}

	
}
