/*
 * Serializable record of one body measurement entry. It holds ids and sync fields, the save date
 * and time, weight and height, many body measurements kept as strings, health readings, profile
 * values and an optional attachment list. Being Serializable lets WeightListActivity pass a whole
 * node to WeightAddActivity as an intent extra. The constructor sets every string field it touches
 * to "" and fills in profile defaults, and hasData checks whether the fields needed for a usable
 * entry are set.
 */
package node;

import java.io.Serializable;
import java.util.List;

public class BodyNode implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Left at 0 by the constructor. WeightListActivity passes it to BodyController.deleteRecord to
	 * remove the row.
	 */
	private int id;
	private String uid;
	/**
	 * The constructor does not set it, so it stays null until setServerId is called, while uid
	 * starts as "".
	 */
	private String serverId;
	/**
	 * An int date that CalendarUtil.getYear, getMonth and getDay read when a record is copied;
	 * save_time is a separate long.
	 */
	private int save_date;
	private long save_time;
	private int marker;
	private int syncnum;
	/**
	 * Kept as a string. WeightListActivity treats an empty value as a row that cannot be edited or
	 * copied.
	 */
	private String weight;
	private int height;
	/**
	 * The measurements are strings that default to "", so an unset measurement is an empty string,
	 * not zero.
	 */
	private String neck;
	private String cheek;
	private String shoulder;
	private String upperArm;
	private String elbow;
	private String artifice;
	private String breast;
	private String waist;
	private String perimeter;
	private String hip;
	private String thighs;
	private String knee;
	private String shank;
	private String ankle;
	private String sidelength;
	private String temperature;
	private String bloodpre;
	private String bloodprelow;
	private String bloodfat;
	private String heartbeat;
	private String photo;	
	private int age;
	private int gender;
	private String labour;
	private int spec;
	/**
	 * The constructor does not set it, so it is null until setAttachment is called. Serializing a
	 * node with a list set needs the list and its elements to be serializable as well.
	 */
	private List<ResourceNode> attachment;
	
	public BodyNode(){
		this.uid = "";
		this.save_date = 0;
		this.save_time = 0L;
		this.marker = 0;
		this.weight = ""; 
		this.height = 0; 
		this.photo = "";
		this.neck = ""; 
		this.cheek = ""; 
		this.shoulder = ""; 
		this.upperArm = ""; 
		this.elbow = ""; 
		this.artifice = ""; 
		this.breast = ""; 
		this.waist = ""; 
		this.perimeter = ""; 
		this.hip = ""; 
		this.thighs = ""; 
		this.knee = ""; 
		this.shank = ""; 
		this.ankle = ""; 
		this.sidelength = ""; 
		this.temperature = ""; 
		this.bloodpre = ""; 
		this.bloodprelow = ""; 
		this.bloodfat = ""; 
		this.heartbeat = "";
		// Profile defaults are age 18, gender 0, labour "1.15" and spec 0. With them, age and
		// labour already pass hasData's checks on a new node.
		this.age = 18;
		this.gender = 0;
		this.labour = "1.15";
		this.spec = 0;
	}
	
	
	public int getSpec() {
		return spec;
	}


	public void setSpec(int spec) {
		this.spec = spec;
	}


	public int getAge() {
		return age;
	}


	public void setAge(int age) {
		this.age = age;
	}


	public int getGender() {
		return gender;
	}


	public void setGender(int gender) {
		this.gender = gender;
	}


	public String getLabour() {
		return labour;
	}


	public void setLabour(String labour) {
		this.labour = labour;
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
	
	public int getSaveDate(){
		return this.save_date;
	}		
	public void setSaveDate(int timeParm){
		this.save_date = timeParm;
	}
	
	public long getSaveTime(){
		return this.save_time;
	}		
	public void setSaveTime(long parm){
		this.save_time = parm;
	}
	
	public int getMarker(){
		return this.marker;
	}
	public void setMarker(int parm){
		this.marker = parm;
	}		
	
	public String getWeight(){
		return this.weight;
	}
	
	public void setWeight(String parm){
		this.weight = parm;
	}

	public int getHeight(){
		return this.height;
	}
	
	public void setHeight(int parm){
		this.height = parm;
	}
	
	public String getPhoto(){
		return this.photo;
	}
	
	public void setPhoto(String parm){
		this.photo = parm;
	}
	
	public String getNeck(){
		return this.neck;
	}
	
	public void setNeck(String parm){
		this.neck = parm;
	}
	
	public String getCheek(){
		return this.cheek;
	}
	
	public void setCheek(String parm){
		this.cheek = parm;
	}
	
	public String getShoulder(){
		return this.shoulder;
	}
	
	public void setShoulder(String parm){
		this.shoulder = parm;
	}
	
	public String getUpperArm(){
		return this.upperArm;
	}
	
	public void setUpperArm(String parm){
		this.upperArm = parm;
	}
	
	public String getElbow(){
		return this.elbow;
	}
	
	public void setElbow(String parm){
		this.elbow = parm;
	}
	
	public String getArtifice(){
		return this.artifice;
	}
	
	public void setArtifice(String parm){
		this.artifice = parm;
	}

	public String getBreast(){
		return this.breast;
	}
	
	public void setBreast(String parm){
		this.breast = parm;
	}
	
	public String getWaist(){
		return this.waist;
	}
	
	public void setWaist(String parm){
		this.waist = parm;
	}
	
	public String getPerimeter(){
		return this.perimeter;
	}
	
	public void setPerimeter(String parm){
		this.perimeter = parm;
	}
	
	public String getHip(){
		return this.hip;
	}
	
	public void setHip(String parm){
		this.hip = parm;
	}
	
	public String getThighs(){
		return this.thighs;
	}
	
	public void setThighs(String parm){
		this.thighs = parm;
	}
	
	public String getKnee(){
		return this.knee;
	}
	
	public void setKnee(String parm){
		this.knee = parm;
	}
	
	public String getShank(){
		return this.shank;
	}
	
	public void setShank(String parm){
		this.shank = parm;
	}
	
	public String getAnkle(){
		return this.ankle;
	}
	
	public void setAnkle(String parm){
		this.ankle = parm;
	}
	
	public String getSideLength(){
		return this.sidelength;
	}
	
	public void setSideLength(String parm){
		this.sidelength = parm;
	}
	
	public String getTemperature(){
		return this.temperature;
	}
	
	public void setTemperature(String parm){
		this.temperature = parm;
	}
	
	public String getBloodPressure(){
		return this.bloodpre;
	}
	
	public void setBloodPressure(String parm){
		this.bloodpre = parm;
	}
	
	public String getBloodPressureLow(){
		return this.bloodprelow;
	}
	
	public void setBloodPressureLow(String parm){
		this.bloodprelow = parm;
	}

	public String getBloodFat(){
		return this.bloodfat;
	}
	
	public void setBloodFat(String parm){
		this.bloodfat = parm;
	}
	
	public String getHeartBeat(){
		return this.heartbeat;
	}
	
	public void setHeartBeat(String parm){
		this.heartbeat = parm;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it affect this node.
	 */
	public List<ResourceNode> getAttachment(){
		return this.attachment;
	}

	public void setAttachment(List<ResourceNode> parm){
		this.attachment = parm;
	}

	public int getSyncnum() {
		return syncnum;
	}


	public void setSyncnum(int syncnum) {
		this.syncnum = syncnum;
	}


	public String getServerId() {
		return serverId;
	}


	public void setServerId(String serverId) {
		this.serverId = serverId;
	}


	/**
	 * True only when age and height are above zero and weight and labour are non-empty. A new node
	 * has age 18 and labour "1.15" but weight "" and height 0, so it returns false. After
	 * setWeight("60") and setHeight(170) it returns true. A null weight or labour makes it throw.
	 */
	public boolean hasData() {
		return age > 0 && weight.length() > 0 && height > 0 && labour.length() > 0;
	}


	@Override
	public String toString() {
		return "BodyNode [id=" + id + ", uid=" + uid + ", serverId="
				+ serverId + ", save_date=" + save_date + ", save_time="
				+ save_time + ", marker=" + marker + ", syncnum=" + syncnum
				+ ", weight=" + weight + ", height=" + height + ", neck="
				+ neck + ", cheek=" + cheek + ", shoulder=" + shoulder
				+ ", upperArm=" + upperArm + ", elbow=" + elbow + ", artifice="
				+ artifice + ", breast=" + breast + ", waist=" + waist
				+ ", perimeter=" + perimeter + ", hip=" + hip + ", thighs="
				+ thighs + ", knee=" + knee + ", shank=" + shank + ", ankle="
				+ ankle + ", sidelength=" + sidelength + ", temperature="
				+ temperature + ", bloodpre=" + bloodpre + ", bloodprelow="
				+ bloodprelow + ", bloodfat=" + bloodfat + ", heartbeat="
				+ heartbeat + ", photo=" + photo + ", age=" + age + ", gender="
				+ gender + ", labour=" + labour + ", spec=" + spec
				+ ", attachment=" + attachment + "]";
	}

	
	
}
