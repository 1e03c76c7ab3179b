/*
 * Plain holder for one food or exercise entry as attached to a question or reply, set and read
 * field by field without checks.
 */
package node;

import java.io.Serializable;

/**
 * A calorie record reduced to what a question or reply carries: category, name, amount and
 * calories. It is Serializable so a list of them can travel as an Intent extra.
 */
public class SimpleCalorieNode implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int id;// 本地记录id
	/**
	 * Food categories are below 100 and index food_parent_cat from 1. Categories above 100 are
	 * exercise.
	 */
	private int category;// 类别
	private String name;// 名称
	private int unit;// 数量
	/**
	 * Kept as text, as in CalorieNode. Readers parse it as a float.
	 */
	private String calorie;// 卡路里
	
	
	/**
	 * The local record id has a setter only, so it travels with serialization but is not read back
	 * through this class.
	 */
	public void setId(int parm) {
		this.id = parm;
	}
	
	public int getCategory() {
		return this.category;
	}
	public void setCategory(int parm) {
		this.category = parm;
	}
	
	public String getName() {
		return this.name;
	}
	public void setName(String parm) {
		this.name = parm;
	}
	
	public int getUnit() {
		return this.unit;
	}
	public void setUnit(int parm) {
		this.unit = parm;
	}
	
	public String getCalorie() {
		return this.calorie;
	}
	/**
	 * Stored as given, including null or non-numeric text, so a reader parsing it as a float must
	 * handle both.
	 */
	public void setCalorie(String parm) {
		this.calorie = parm;
	}
}
