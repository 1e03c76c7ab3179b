/*
 * Serializable description of one stored resource file: its type code, owning table and linked row
 * ids, user id, save time in milliseconds, content value, size, description and local and web
 * paths, each exposed through an unchecked getter and setter.
 */
package node;

import java.io.Serializable;

public class ResourceNode implements Serializable{
	
	
	/**
	 * Type codes 0 to 9 for the type field; setType stores any int without checking it against
	 * this list.
	 */
	public static final int TYPE_IMAGE = 0x00;
	public static final int TYPE_AUDIO = 0x01;
	public static final int TYPE_VIDEO = 0x02;
	public static final int TYPE_ZIP = 0x03;
	public static final int TYPE_APK = 0x04;
	public static final int TYPE_TXT = 0x05;
	public static final int TYPE_DOC = 0x06;
	public static final int TYPE_EXCEL = 0x07;
	public static final int TYPE_PPT = 0x08;
	public static final int TYPE_PDF = 0x09;
	

	private static final long serialVersionUID = 1L;
	
	/**
	 * resID has no initializer and stays 0 until setResID is called.
	 */
	private int resID;
	
	/**
	 * With no initializer, type starts at 0, which equals TYPE_IMAGE, so an unset resource reads
	 * as an image.
	 */
	private int type;// 资源类型
	private int tableID = 0;// 表ID
	private int linkID = 0;// 连接表id
	private String uid = "";// 用户id

	private long saveTime = 0;// 毫秒数，保存时间
	private String fileValue = "";// 资源内容，比如图片使用的uri,或者是多媒体的本地路径
	/**
	 * File size is kept as text, so its units and format come from whoever sets it.
	 */
	private String fileSize = "";//资源文件大小
	private String description = "";//对资源的描述
	private String localPath = "";// 资源本地路径
	private String webPath = "";// 资源网络路径
	
	//获取资源id
	public int getResID(){
		return this.resID;
	}
	//设置资源id
	public void setResID(int parm){
		this.resID = parm;
	}
	
public int getTableID() {
		
		return this.tableID;
	}
	public void setTableID(int parm) {
		
		this.tableID = parm;
	}
	public int getLinkID() {
		
		return this.linkID;
	}
	public void setLinkID(int parm) {
		
		this.linkID = parm;
	}
	
	// 获取和设置UID
	public String getUID() {
		
		return this.uid;
	}
	public void setUID(String parm) {
		
		this.uid = parm;
	}
	// 获取和设置保存时间
	public long getSaveTime() {
		
		return this.saveTime;
	}
	public void setSaveTime(long parm) {
		
		this.saveTime = parm;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int parm) {
		this.type = parm;
	}
	

	public String getValue() {
		
		// getValue and setValue read and write fileValue; there is no field named value.
		return this.fileValue;
	}
	public void setValue(String parm) {
		
		this.fileValue = parm;
	}
	
	public String getFileSize() {
		
		return this.fileSize;
	}
	
	public void setFileSize(String parm) {
		
		this.fileSize = parm;
	}
	
	// 获取描述
	public String getDescription() {
		
		return this.description;
	}
	// 设置描述
	public void setDescription(String parm){
		
		this.description = parm;
	}
	
	public String getLocalPath() {
		
		return this.localPath;
	}
	public void setLocalPath(String parm) {
		
		this.localPath = parm;
	}
	
	public String getWebPath() {
		
		return this.webPath;
	}
	public void setWebPath(String parm) {
		
		this.webPath = parm;
	}
}
