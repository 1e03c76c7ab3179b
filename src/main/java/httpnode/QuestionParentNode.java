/*
 * Serializable bundle of one ForumTopicNode with its ReplyNode list and AttachmentNode list, each
 * null until set. The getters return the stored objects themselves, so an edit made through a
 * getter changes this bundle.
 */
package httpnode;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionParentNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private ForumTopicNode questionParent;
	private ArrayList<ReplyNode> replyList;
	private ArrayList<AttachmentNode> attachList;
	public ForumTopicNode getQuestionParent() {
		return questionParent;
	}
	public void setQuestionParent(ForumTopicNode questionParent) {
		this.questionParent = questionParent;
	}
	public ArrayList<ReplyNode> getReplyList() {
		return replyList;
	}
	public void setReplyList(ArrayList<ReplyNode> replyList) {
		this.replyList = replyList;
	}
	public ArrayList<AttachmentNode> getAttachList() {
		return attachList;
	}
	public void setAttachList(ArrayList<AttachmentNode> attachList) {
		this.attachList = attachList;
	}
	
	

}
