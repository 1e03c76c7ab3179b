/*
 * Serializable record of one reply to a question-and-answer entry: replier id and nickname, text,
 * time, ding, cai and share counts, an adopted flag, a floor number, an answer id, a single
 * attachment url and a selected flag. It also carries connList and attachList, both null until
 * set, and toString prints every field, including both lists. The selected flag starts false and
 * is read through isSelected, the JavaBeans form for a boolean property.
 */
package httpnode;

import java.io.Serializable;
import java.util.ArrayList;

import node.SimpleCalorieNode;

public class ReplyNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int replyId = 0;//回复id
	private int qaID;// int 0 表ID
	private int replyerUid;// int 0 回复人ID
	private String replyNick;// String 回复人昵称
	private String replyCont;// String 回复内容
	private long replyTime;// long 0 回复时间
	private int dingNumber;// int 点赞数量
	private int caiNumber;// int 踩的数量
	private int shareNumber;// int 分享数量
	private int honourNumber;// int 0 是否采纳 1采纳
	/**
	 * The explicit null is the same as the default, so getConnList can return null. setConnList
	 * stores the caller's list without copying it.
	 */
	private ArrayList<SimpleCalorieNode> connList = null;
	
	  public ArrayList<SimpleCalorieNode> getConnList() {
		return connList;
	}
	public void setConnList(ArrayList<SimpleCalorieNode> connList) {
		this.connList = connList;
	}
	/**
	 * Behaves like connList: null until set, stored and returned by reference.
	 */
	private ArrayList<AttachmentNode> attachList = null;
	
	
	public ArrayList<AttachmentNode> getAttachList() {
		return attachList;
	}
	public void setAttachList(ArrayList<AttachmentNode> attachList) {
		this.attachList = attachList;
	}
	public int getReplyId() {
		return replyId;
	}
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	public int getQaID() {
		return qaID;
	}
	public void setQaID(int qaID) {
		this.qaID = qaID;
	}
	public int getReplyerUid() {
		return replyerUid;
	}
	public void setReplyerUid(int replyerUid) {
		this.replyerUid = replyerUid;
	}
	public String getReplyNick() {
		return replyNick;
	}
	public void setReplyNick(String replyNick) {
		this.replyNick = replyNick;
	}
	public String getReplyCont() {
		return replyCont;
	}
	public void setReplyCont(String replyCont) {
		this.replyCont = replyCont;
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
	public int getHonourNumber() {
		return honourNumber;
	}
	public void setHonourNumber(int honourNumber) {
		this.honourNumber = honourNumber;
	}
	
	public int getHasAttach() {
		return hasAttach;
	}
	public void setHasAttach(int hasAttach) {
		this.hasAttach = hasAttach;
	}
	public String getAttachUrl() {
		return attachUrl;
	}
	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	/**
	 * These fields come after the accessors that use them, which Java allows. hasAttach starts at
	 * 0 and attachUrl at null, and both are separate from the entries in attachList.
	 */
	private int hasAttach = 0;
	private String attachUrl = null;
	private boolean isSelected = false;
	/**
	 * floorNumber and answerID both start at 0 until set; no method here works out a floor from a
	 * position.
	 */
	private int floorNumber = 0;    
	private int answerID;
	public int getFloorNumber() {
		return floorNumber;
	}
	public void setFloorNumber(int floorNumber) {
		this.floorNumber = floorNumber;
	}
	public int getAnswerID() {
		return answerID;
	}
	public void setAnswerID(int answerID) {
		this.answerID = answerID;
	}
	
	/**
	 * The lists print through ArrayList's toString. Each AttachmentNode appears as its class name
	 * and hash code, because AttachmentNode does not override toString.
	 */
	@Override
	public String toString() {
		return "ReplyNode [replyId=" + replyId + ", qaID=" + qaID
				+ ", replyerUid=" + replyerUid + ", replyNick=" + replyNick
				+ ", replyCont=" + replyCont + ", replyTime=" + replyTime
				+ ", dingNumber=" + dingNumber + ", caiNumber=" + caiNumber
				+ ", shareNumber=" + shareNumber + ", honourNumber="
				+ honourNumber + ", hasAttach=" + hasAttach + ", attachUrl="
				+ attachUrl + ", isSelected=" + isSelected + ", floorNumber="
				+ floorNumber + ", answerID=" + answerID + ", connList="
				+ connList + ", attachList=" + attachList + "]";
	}
	
	
}
