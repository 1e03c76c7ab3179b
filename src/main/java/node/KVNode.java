/*
 * Serializable value holder for one key-value record: an id, a UID, the key and value strings, an
 * int type, an int date, a server id, a marker and a millisecond timestamp, each reached only
 * through a plain getter and setter pair with no checks.
 */
package node;

import java.io.Serializable;

public class KVNode implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int id;// 自增id
	
	/**
	 * String fields start as empty strings, so their getters return "" rather than null unless a
	 * setter is given null.
	 */
	private String uid = "";// key-value数据的UID
	
	private String key = "";
	private String value = "";
	
	private int type = 0; 
	/**
	 * 数据类型
	 * */
	
	private int kvdate = 0;
	private String serverId = "";
	
	private int marker = 0;
	/**
	 * marker标记
	 */
	
	private long kTimestamp = 0;
	 /**
	  * 数据保存的毫秒数
	  */

	
	// 获得id
	public int getID() {
		return this.id;
	}
	// 设置id
	public void setID(int parm) {
		this.id = parm;
	}
	
	// 获取UID
	public String getUID() {
		return this.uid;
	}
	// 设置UID
	public void setUID(String parm) {
		this.uid = parm;
	}
	
	// 获取key
	public String getKey() {
		return this.key;
	}
	// 设置key
	public void setKey(String parm) {
		this.key = parm;
	}
	
	// 获取value
	public String getValue() {
		return this.value;
	}
	// 设置value
	public void setValue(String parm) {
		this.value = parm;
	}
	
	// 获取type
	public int getType() {
		return this.type;
	}
	// 设置type
	public void setType(int parm) {
		this.type = parm;
	}
	
	// 获取date
	public int getDate() {
		return this.kvdate;
	}
	// 设置date
	public void setDate(int parm) {
		// Stored in the field kvdate; the int date is neither checked nor converted here.
		this.kvdate = parm;
	}

	public String getServerId() {
		return this.serverId;
	}
	public void setServerId(String parm) {
		this.serverId = parm;
	}
	
	// 获得和设置marker
	public int getMarker() {
		return this.marker;
	}
	public void setMarker(int parm) {
		this.marker = parm;
	}
	
	// 设置毫秒数
	public void setTimestamp(long parm) {
		this.kTimestamp = parm;
	}
	// 获得毫秒数
	public long getTimestamp() {
		return this.kTimestamp;
	}
}
