/*
 * Plain holder for one system notice: ID, title, text and publish time, each stored and returned
 * as given.
 */
package httpnode;

import java.io.Serializable;

/**
 * One system notice. Strings are null until set.
 */
public class NoticeNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int noticeID;// 通知ID
	private String title;// 通知标题
	private String content;// 通知内容
	private long pubTime;// 发布时间，秒
	
	
	
	public void setNoticeID(int noticeID) {
		this.noticeID = noticeID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getPubTime() {
		return pubTime;
	}
	/**
	 * Any long is accepted. A caller that shows it as a date must scale the seconds to
	 * milliseconds first.
	 */
	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}

}
