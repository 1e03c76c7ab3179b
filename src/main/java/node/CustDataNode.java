/*
 * Mutable record of a custom entry. It holds ids and a sync count, a save time and date, a name,
 * number and calorie kept as strings, a marker, a type and a frequency count. Unlike several nodes
 * here it is not Serializable.
 */
package node;

public class CustDataNode {

	private int id;
	private String uid;
	private String serverId;
	/**
	 * Stored as a long, separate from the int saveDate.
	 */
	private long time;
	private int syncNum;
	private int saveDate;
	private String name;
	private int marker;
	private String number;
	private String calorie;
	private int type;
	/**
	 * Stored as given; nothing in this class increments it.
	 */
	private int frequence;

	/**
	 * Strings start as "". id, syncNum and saveDate are not set here, so they start at 0.
	 */
	public CustDataNode() {
		this.uid = "";
		this.type = 0;
		this.time = 0;
		this.serverId = "";
		this.marker = 0;
		this.name = "";
		this.number = "";
		this.calorie = "";
		this.frequence = 0;
	}

	public String getCalorie() {
		return calorie;
	}

	public int getFrequence() {
		return frequence;
	}

	public int getId() {
		return id;
	}

	public int getMarker() {
		return marker;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public int getSaveDate() {
		return saveDate;
	}

	public String getServerId() {
		return serverId;
	}

	public int getSyncNum() {
		return syncNum;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setSaveDate(int saveDate) {
		this.saveDate = saveDate;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setSyncNum(int syncNum) {
		this.syncNum = syncNum;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
