/*
 * Serializable summary of one forum question: the asker, question text and times; view, reply,
 * follow-up and concern counts; status flags; board and menu placement; and one reply's author id,
 * nickname, text and time. Two lists are attached: connList of SimpleCalorieNode entries and
 * attachList of AttachmentNode entries. Both stay null until their setters run, and the getters
 * return the stored list itself, so a change made through either side is seen by both. Every field
 * is written only through setters, with no checks and no derived values.
 */
package httpnode;

import java.io.Serializable;
import java.util.ArrayList;

import node.SimpleCalorieNode;

public class ForumTopicNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String askerNick;// 提问者的昵称
	private String question;// 问题主题
	private long askTime;// 提问时间
	/**
	 * Stays 0, the default, until a follow-up time is set.
	 */
	private long alsoAskTime;// 追问时间
	private int viewNumber;// 查看数量
	/**
	 * These codes differ from the type codes in AttachmentNode, where 2 is image and 3 is audio.
	 * Here 3 means image and voice together.
	 */
	private int hasAttach;// 是否带有附件 0否 1图片 2语音 3图片 +语音
	private int replyUID;// 回复者ID
	private int replyNumber;// 回复数量
	private String replyCont;// 回复内容
	private String replyNick;// 回复人昵称
	private long replyTime;// 回复时间
	private int qaID;
	private int boardID;// 板块编号
	/**
	 * The listed codes run from 0 to 4, but the setter accepts any int, so callers must keep the
	 * value in that range.
	 */
	private int deleteStatus;// 是否被删除,0未被删除 1 屏蔽  2被删除 3被删除屏蔽 4被删除屏
	private int alsoNumber;// 追问数量
	private int concernNumber;
	private int honourStatus;// 是否采纳标志位，0没有采纳，1己经采纳
	/**
	 * status and honourStatus are separate ints, and setting one never changes the other.
	 */
	private int status;//状态0:未回答，1被单独回答，2部分回答，3全部回答
	private int menuID;// 二级菜单，
	private int adID;
	private int functionID;// 功能菜单分类ID ,0没有，1吐槽，2打卡
	
	
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getAskerNick() {
		return askerNick;
	}
	public void setAskerNick(String askerNick) {
		this.askerNick = askerNick;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public long getAskTime() {
		return askTime;
	}
	public void setAskTime(long askTime) {
		this.askTime = askTime;
	}
	public int getViewNumber() {
		return viewNumber;
	}
	public void setViewNumber(int viewNumber) {
		this.viewNumber = viewNumber;
	}
	public int getReplyUID() {
		return replyUID;
	}
	public void setReplyUID(int replyUID) {
		this.replyUID = replyUID;
	}
	public int getReplyNumber() {
		return replyNumber;
	}
	public void setReplyNumber(int replyNumber) {
		this.replyNumber = replyNumber;
	}
	public String getReplyCont() {
		return replyCont;
	}
	public void setReplyCont(String replyCont) {
		this.replyCont = replyCont;
	}
	public String getReplyNick() {
		return replyNick;
	}
	public void setReplyNick(String replyNick) {
		this.replyNick = replyNick;
	}
	public long getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}
	public int getQaID() {
		return qaID;
	}
	public void setQaID(int qaID) {
		this.qaID = qaID;
	}
	public int getBoardID() {
		return boardID;
	}
	public void setBoardID(int boardID) {
		this.boardID = boardID;
	}
	public int getDeleteStatus() {
		return deleteStatus;
	}
	public void setDeleteStatus(int deleteStatus) {
		this.deleteStatus = deleteStatus;
	}
	public int getAlsoNumber() {
		return alsoNumber;
	}
	public void setAlsoNumber(int alsoNumber) {
		this.alsoNumber = alsoNumber;
	}
	public int getConcernNumber() {
		return concernNumber;
	}
	public void setConcernNumber(int concernNumber) {
		this.concernNumber = concernNumber;
	}
	public int getHonourStatus() {
		return honourStatus;
	}
	public void setHonourStatus(int honourStatus) {
		this.honourStatus = honourStatus;
	}
	public int getFunctionID() {
		return functionID;
	}
	public void setFunctionID(int functionID) {
		this.functionID = functionID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getHasAttach() {
		return hasAttach;
	}
	public void setHasAttach(int hasAttach) {
		this.hasAttach = hasAttach;
	}
	public int getMenuID() {
		return menuID;
	}
	public void setMenuID(int menuID) {
		this.menuID = menuID;
	}
	public int getAdID() {
		return adID;
	}
	public void setAdID(int adID) {
		this.adID = adID;
	}
	
	public long getAlsoAskTime() {
		return alsoAskTime;
	}
	public void setAlsoAskTime(long alsoAskTime) {
		this.alsoAskTime = alsoAskTime;
	}
	
	
	
	
	
	/**
	 * Java allows this field to be declared after other members. It has no initializer, so it
	 * starts null and must be checked before iterating.
	 */
	private ArrayList<SimpleCalorieNode> connList;
	
	  public ArrayList<SimpleCalorieNode> getConnList() {
		return connList;
	}
	public void setConnList(ArrayList<SimpleCalorieNode> connList) {
		this.connList = connList;
	}
	/**
	 * Also null by default; the getter returns the same list object that the setter received.
	 */
	private ArrayList<AttachmentNode> attachList;
	
	
	public ArrayList<AttachmentNode> getAttachList() {
		return attachList;
	}
	public void setAttachList(ArrayList<AttachmentNode> attachList) {
		this.attachList = attachList;
	}
	/**
	 * Prints connList, which shows each element through its own toString, but leaves attachList
	 * out of the text.
	 */
	@Override
	public String toString() {
		return "ForumTopicNode [uid=" + uid + ", askerNick=" + askerNick
				+ ", question=" + question + ", askTime=" + askTime
				+ ", alsoAskTime=" + alsoAskTime + ", viewNumber="
				+ viewNumber + ", hasAttach=" + hasAttach + ", replyUID="
				+ replyUID + ", replyNumber=" + replyNumber + ", replyCont="
				+ replyCont + ", replyNick=" + replyNick + ", replyTime="
				+ replyTime + ", qaID=" + qaID + ", boardID=" + boardID
				+ ", deleteStatus=" + deleteStatus + ", alsoNumber="
				+ alsoNumber + ", concernNumber=" + concernNumber
				+ ", honourStatus=" + honourStatus + ", menuID=" + menuID
				+ ", adID=" + adID + ", functionID=" + functionID + ", status="
				+ status + ", connList=" + connList 
				+ "]";
	}

}
