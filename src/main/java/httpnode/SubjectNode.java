/*
 * Serializable record of one topic: ids, creation time, view count, style and free-status codes,
 * title, content and a cover image url. The Strings have no initializers and start null, while the
 * ints and the long start at 0. SubjectHugeNode extends this class with a list of sources.
 */
package httpnode;

import java.io.Serializable;

public class SubjectNode implements Serializable {
	/**
	 * SubjectHugeNode declares its own serialVersionUID, so the parent and the subclass each keep
	 * their own version id.
	 */
	private static final long serialVersionUID = 1L;
	private int subID;// int 0 表ID 
	private long savetime;// long 0 创建时间 
	private int viewNum;//int    浏览次数
	private int style;
	private int freeStatus;
	private String title;// String 话题主题
	private String content;// String 补充内容
	private String coverUrl;
	private int qaID;
	
	
	
	public int getSubID() {
		return subID;
	}
	public void setSubID(int subID) {
		this.subID = subID;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}
	public int getViewNum() {
		return viewNum;
	}
	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}
	public int getFreeStatus() {
		return freeStatus;
	}
	public void setFreeStatus(int freeStatus) {
		this.freeStatus = freeStatus;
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
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public int getQaID() {
		return qaID;
	}
	public void setQaID(int qaID) {
		this.qaID = qaID;
	}
	/**
	 * Prints all nine fields. Subclasses such as SubjectHugeNode inherit this method, so their
	 * output still begins with SubjectNode.
	 */
	@Override
	public String toString() {
		return "SubjectNode [subID=" + subID + ", savetime=" + savetime
				+ ", viewNum=" + viewNum + ", style=" + style + ", freeStatus="
				+ freeStatus + ", title=" + title + ", content=" + content
				+ ", coverUrl=" + coverUrl + ", qaID=" + qaID + "]";
	}
	
	

}
