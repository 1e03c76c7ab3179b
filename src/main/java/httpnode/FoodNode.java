/*
 * Serializable record of one food item and its nutrient figures, created with a no-argument
 * constructor and then filled in by setters. Nutrient amounts such as calorie, carbo, protein and
 * axunge are held as Strings, so any conversion to numbers is done by the caller. The int fields
 * start at 0.
 */
package httpnode;

import java.io.Serializable;

/**
 * Every String field starts as "" except userNumber, which stays null until set.
 */
public class FoodNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// int 0
	private String name = ""; // String 食物名字
	private String calorie = ""; // String 每单位营养值
	private int category = 0;
	private int frequence = 0;
	private int unit = 0;
	private String unid = "";
	private int version = 0;
	private String description = "";
	private String carbo = "";//碳水化合物
	private String protein = "";//蛋白质
	private String axunge = "";//脂肪
	private String others = "";//膳食纤维,维生素A等
	private String userNumber;
	
	/**
	 * A no-argument constructor is written out so that one is still available if another
	 * constructor is added later.
	 */
	public FoodNode() {

	}

	/**
	 * The accessors are spelled UnId but the field is unid, so the JavaBeans property name seen
	 * through these methods is unId.
	 */
	public void setUnId(String parm) {
		unid = parm;
	}

	public String getUnId() {
		return unid;
	}

	public void setId(int parm) {
		id = parm;
	}

	public int getId() {
		return id;
	}

	public void setName(String parm) {
		name = parm;
	}

	public String getName() {
		return name;
	}

	public void setCalorie(String parm) {
		calorie = parm;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCategory(int parm) {
		category = parm;
	}

	public int getCategory() {
		return category;
	}

	public void setFrequence(int parm) {
		frequence = parm;
	}

	public int getFrequence() {
		return frequence;
	}

	public void setUnit(int parm) {
		unit = parm;
	}

	public int getUnit() {
		return unit;
	}

	public void setVersion(int parm) {
		version = parm;
	}

	public int getVersion() {
		return version;
	}

	public void setDescription(String parm) {
		description = parm;
	}

	public String getDescription() {
		return description;
	}

	public void setCarbo(String parm) {
		carbo = parm;
	}

	public String getCarbo() {
		return carbo;
	}

	public void setProtein(String parm) {
		protein = parm;
	}

	public String getProtein() {
		return protein;
	}

	public void setAxunge(String parm) {
		axunge = parm;
	}

	public String getAxunge() {
		return axunge;
	}

	/**
	 * Through these accessors the property is named other, although the field is others.
	 */
	public void setOther(String parm) {
		others = parm;
	}

	public String getOther() {
		return others;
	}

	/**
	 * Code that concatenates or compares this value must handle null until setUserNumber has been
	 * called.
	 */
	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}
}
