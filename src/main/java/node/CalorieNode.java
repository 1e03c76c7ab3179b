/*
 * Serializable record of one calorie entry. It holds ids and a sync count, a save date, a time
 * string and a timestamp, a type, a name, amounts kept as strings, and int flags for whether it
 * has been opened or has an attachment. compareTo sorts nodes by type, and the other fields are
 * only carried along.
 */
package node;

import java.io.Serializable;

public class CalorieNode implements Serializable, Comparable<CalorieNode> {
	
	private static final long serialVersionUID = 1L;
	
	private int id;
	private String uid;
	private String serverID;
	/**
	 * saveTime is a string and cTimestamp holds the numeric time. The constructor sets them to ""
	 * and 0 separately, and neither is derived from the other.
	 */
	private String saveTime;
	private long cTimestamp;
	private int saveDate;
	/**
	 * Exposed through getSyncNum and setSyncNum.
	 */
	private int csNum;
	/**
	 * Not set in the constructor, so it starts at 0 and a new node sorts as type 0.
	 */
	private int type;
	private int marker;	
	private int number;
	private String memo;
	private String weight;
	private String calorie;
	private String name;
	/**
	 * Stored as ints, not booleans; the constructor starts both at 0.
	 */
	private int hasOpened;
	private int hasAttachment;
	
	public CalorieNode(){
		this.uid = "";
		this.serverID = "";
		this.csNum = 0;		
		this.saveDate = 0;
		this.saveTime = "";
		this.marker = 0;
		this.memo = "";
		this.weight = "";
		this.number = 0;
		this.calorie = "";
		this.name = "";
		this.hasOpened = 0;
		this.hasAttachment = 0;
		this.cTimestamp = 0L;
	}
	
	
	public int getID(){
		return this.id;
	}
	
	public void setID(int parm){
		this.id = parm;
	}
	
	public String getUID(){
		return this.uid;
	}
		
	public void setUID(String parm){
		this.uid = parm;
	}
	
	public String getServerID(){
		return this.serverID;
	}
		
	public void setServerID(String parm){
		this.serverID = parm;
	}
	
	public int getSyncNum() {
		return this.csNum;
	}
	
	public void setSyncNum(int parm) {
		this.csNum = parm;
	}	
	
	public int getSaveDate(){
		return this.saveDate;
	}
		
	public void setSaveDate(int parm){
		this.saveDate = parm;
	}
	
	public String getSaveTime(){
		return this.saveTime;
	}
		
	public void setSaveTime(String parm){
		this.saveTime = parm;
	}
	
	public int getHasOpened(){
		return this.hasOpened;
	}
		
	public void setHasOpened(int parm){
		this.hasOpened = parm;
	}
	
	
	/**
	 * Returns an Integer by boxing the int, so compareTo can use Integer.compareTo.
	 */
	public Integer getType(){
		return this.type;
	}
	
	public void setType(int parm){
		this.type = parm;
	}
	
	public int getMarker(){
		return this.marker;
	}
	
	public void setMarker(int parm){
		this.marker = parm;
	}
	
	
	public String getMemo(){
		return this.memo;
	}
	
	public void setMemo(String parm){
		this.memo = parm;
	}
	
	public String getWeight(){
		return this.weight;
	}
	
	public void setWeight(String parm){
		this.weight = parm;
	}
	
	public int getNumber(){
		return this.number;
	}
	
	public void setNumber(int parm){
		this.number = parm;
	}
	
	public String getCalorie(){
		return this.calorie;
	}
	
	public void setCalorie(String parm){
		this.calorie = parm;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String parm){
		this.name = parm;
	}
		
	public int getHasAttachment(){
		return this.hasAttachment;
	}
	
	public void setHasAttachment(int parm){
		this.hasAttachment = parm;
	}
	
	
	public void setTimestamp(long parm){
		this.cTimestamp = parm;
	}	
	
	public long getTimestamp(){
		return this.cTimestamp;
	}
	

	@Override
	public String toString() {
		return "CalorieNode [id=" + id + ", uid=" + uid + ", serverID="
				+ serverID + ", saveTime=" + saveTime + ", cTimestamp="
				+ cTimestamp + ", saveDate=" + saveDate + ", csNum=" + csNum
				+ ", type=" + type + ", marker=" + marker + ", number="
				+ number + ", memo=" + memo + ", weight=" + weight
				+ ", calorie=" + calorie + ", name=" + name + ", hasOpened="
				+ hasOpened + ", hasAttachment=" + hasAttachment + "]";
	}

	@Override
	public int compareTo(CalorieNode another) {
		return this.getType().compareTo(another.getType());
	}
}
