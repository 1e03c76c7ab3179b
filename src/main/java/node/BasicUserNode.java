/*
 * Serializable profile of a user's basic body data; hasData tells whether the required fields are
 * filled in.
 */
package node;

import java.io.Serializable;

public class BasicUserNode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int gender;
	private int age;
	private int height;
	private String weight;
	private String exercise;
	private int date;
	private int tolerance;

	/**
	 * Strings start as "" rather than null so hasData can call length() on a new node.
	 */
	public BasicUserNode() {
		gender = 0;
		age = 0;
		height = 0;
		weight = "";
		exercise = "";
		date = 0;
		tolerance = 0;
	}
	
	/**
	 * True only when age and height are above zero and weight and exercise are non-empty; gender,
	 * date and tolerance are not checked. A new node returns false. A null passed to setWeight or
	 * setExercise makes this call throw.
	 */
	public boolean hasData() {
		return age > 0 && weight.length() > 0 && height > 0 && exercise.length() > 0;
	}
	
	public void setAge(int parm) {
		this.age = parm;
	}
	
	public int getAge() {
		return age;
	}
	
	public void setGender(int parm) {
		this.gender = parm;
	}
	
	public int getGender() {
		return gender;
	}
	
	public void setWeight(String parm) {
		this.weight = parm;
	}
	
	public String getWeight() {
		return weight;
	}
	
	public void setHeight(int parm) {
		this.height = parm;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setExercise(String parm) {
		this.exercise = parm;
	}
	
	public String getExercise() {
		return exercise;
	}
	
	public void setDate(int parm) {
		this.date = parm;
	}
	
	public int getDate() {
		return date;
	}
	
	public void setTolerance(int parm) {
		this.tolerance = parm;
	}
	
	public int getTolerance() {
		return tolerance;
	}
}
