/*
 * Serializable record of one source entry under a topic: its id, owner id, save time, like count,
 * a number-format string, content, image url and a cangList of SubjectCangNode entries. The class
 * has accessors only, and nothing is derived or checked.
 */
package httpnode;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectSourceNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int sourceID;
	private int sourceUID;
	/**
	 * Held as an int, so a long value such as SubjectNode's savetime needs an explicit narrowing
	 * cast before it can be stored here.
	 */
	private int sourceSaveTime;
	private int sourceLikeNum;
	private String numberFormat;
	private String sourceContent;
	private String sourceImageUrl;
	/**
	 * Null until setCangList runs; the getter returns the stored list itself.
	 */
	private ArrayList<SubjectCangNode> cangList;

	public int getSourceID() {
		return sourceID;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
	}

	public int getSourceUID() {
		return sourceUID;
	}

	public void setSourceUID(int sourceUID) {
		this.sourceUID = sourceUID;
	}

	public int getSourceSaveTime() {
		return sourceSaveTime;
	}

	public void setSourceSaveTime(int sourceSaveTime) {
		this.sourceSaveTime = sourceSaveTime;
	}

	public int getSourceLikeNum() {
		return sourceLikeNum;
	}

	public void setSourceLikeNum(int sourceLikeNum) {
		this.sourceLikeNum = sourceLikeNum;
	}

	public String getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(String numberFormat) {
		this.numberFormat = numberFormat;
	}

	public String getSourceContent() {
		return sourceContent;
	}

	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}

	public String getSourceImageUrl() {
		return sourceImageUrl;
	}

	public void setSourceImageUrl(String sourceImageUrl) {
		this.sourceImageUrl = sourceImageUrl;
	}

	public ArrayList<SubjectCangNode> getCangList() {
		return cangList;
	}

	public void setCangList(ArrayList<SubjectCangNode> cangList) {
		this.cangList = cangList;
	}

}
