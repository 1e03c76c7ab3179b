/*
 * Serializable entry for one fitness item. It holds ids, a name, a calorie value as a string, a
 * category, a frequency, a unit, a version, a description, an extra text field and two further
 * strings. Only getters and setters act on it, and no field is derived from another.
 */
package node;

import java.io.Serializable;

public class FitnessNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int id;
	private String unid;
	private String name;
	private String calorie;
	private int category;
	private int frequence;
	private int unit;
	private String description;
	private String others;
	private int version;
	private String pying;
	private String number;

	/**
	 * Sets most strings to "". pying and number are not set here and stay null, and id starts at
	 * 0.
	 */
	public FitnessNode(){
		this.unid = "";
		this.name = "";
		this.calorie = "";
		this.category = 0;
		this.frequence = 0;
		this.unit = 0;
		this.version = 0;
		this.description = "";
		this.others = "";
	}
	
	
	/**
	 * unid is a string kept apart from the int id; each has its own setter.
	 */
	public void setUnId(String parm){
		this.unid = parm;
	}
	
	public String getUnId(){
		return this.unid;
	}
	
	public void setId(int parm){
		this.id = parm;
	}
	
	public int getId(){
		return this.id;
	}
	
	
	public void setName(String parm){
		this.name = parm;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setCalorie(String num){
		this.calorie = num;
	}
	
	public String getCalorie(){
		return this.calorie;
	}
	
	
	public void setCategory(int parm){
		this.category = parm;
	}
	
	public int getCategory(){
		return this.category;
	}
	
	public void setFrequence(int parm){
		this.frequence = parm;
	}
	
	public int getFrequence(){
		return this.frequence;
	}
	
	public void setUnit(int parm){
		this.unit = parm;
	}
	
	public int getUnit(){
		return this.unit;
	}
	
	public void setVersion(int parm){
		this.version = parm;
	}
	
	public int getVersion(){
		return this.version;
	}
	

	public void setDescription(String parm){
		this.description = parm;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	/**
	 * Reads and writes the others field under a singular name.
	 */
	public void setOther(String parm){
		this.others = parm;
	}
	
	public String getOther(){
		return this.others;
	}


	public String getPying() {
		return pying;
	}


	public void setPying(String pying) {
		this.pying = pying;
	}


	public String getNumber() {
		return number;
	}


	public void setNumber(String number) {
		this.number = number;
	}
	
}
