/*
 * Collects one day's summary: a time-of-day phase, whether food and exercise data exist, the
 * weight text and four calorie figures. initPhaseNow sets the phase from the clock, getIfDrawChart
 * uses the figures to decide whether a chart has anything to show, and getSum combines them into
 * the remaining calories, logging the inputs through LogUtil on each call.
 */
package node;

import java.util.Calendar;

import util.LogUtil;

public class TodayNode {
	
	public static final int PHASE_EVENING = 0;
	public static final int PHASE_MORNING = 1;
	public static final int PHASE_AM = 2;
	public static final int PHASE_NOON = 3;
	public static final int PHASE_NIGHT = 4;

	// 当前时间段
	private int phase = PHASE_NIGHT;
	// 是否有饮食数据
	private boolean hasFood;
	// 是否有运动数据
	private boolean hasFitness;
	// 体重数据
	private String todayWeight = "";
	// 基础热量
	private int basicData = 0;
	// 饮食热量
	private int foodData = 0;
	// 运动热量
	private int fitnessData = 0;
	// 计划热量
	private int planData = 0;
	
	public int getPhase() {
		// Until initPhaseNow or setPhase is called, the phase stays PHASE_NIGHT.
		return this.phase;
	}
	public void setPhase(int pParm) {
		this.phase = pParm;
	}
	
	/**
	 * Mapping by hour: 0–5 EVENING, 6–10 MORNING, 11–14 AM, 15–17 NOON, 18–23 NIGHT. Every
	 * HOUR_OF_DAY value from 0 to 23 hits one branch. The hour is read in the default time
	 * zone.
	 */
	public void initPhaseNow() {
		// The clock is read afresh on each call; for example, 14:59 gives hour 14 and PHASE_AM,
		// while 15:00 gives PHASE_NOON.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if(hour >= 0 && hour < 6) {
			this.phase = PHASE_EVENING;
		} else if(hour >= 6 && hour < 11) {
			this.phase = PHASE_MORNING;
		} else if(hour >= 11 && hour < 15) {
			this.phase = PHASE_AM;
		} else if(hour >= 15 && hour < 18) {
			this.phase = PHASE_NOON;
		} else if(hour >= 18 && hour < 24) {
			this.phase = PHASE_NIGHT; 
		}
		this.setPhase(phase);
	}
	
	// 获取和设置是否有饮食数据
	public boolean getHasFood() {
		return this.hasFood;
	}
	public void setHasFood(boolean bParm) {
		this.hasFood = bParm;
	}
	// 获取和设置是否有运动数据
	public boolean getHasFitness() {
		return this.hasFitness;
	}
	public void setHasFitness(boolean bParm) {
		this.hasFitness = bParm;
	}
	// 获取和设置体重数据
	public String getWeight() {
		return this.todayWeight;
	}
	public void setWeight(String strParm) {
		this.todayWeight = strParm;
	}
	// 获取和设置饮食热量值
	public int getFoodData() {
		return this.foodData;
	}
	public void setFoodData(int parm) {
		this.foodData = parm;
	}
	// 获取和设置基础热量值
	public int getBasicData() {
		return this.basicData;
	}
	public void setBasicData(int parm) {
		this.basicData = parm;
	}
	// 获取和设置计划热量值
	public int getPlanData() {
		return this.planData;
	}
	public void setPlanData(int parm) {
		this.planData = parm;
	}
	// 获取和设置运动热量值
	public int getFitnessData() {
		return this.fitnessData;
	}
	public void setFitnessData(int parm) {
		this.fitnessData = parm;
	}
	
	// 获取是否绘图标志
	public boolean getIfDrawChart() {
		// True if any one of the four figures is positive; all zeros, or only zero and negative
		// values, give false, so a fresh node with every figure at 0 draws no chart.
		if(this.basicData > 0 
		|| this.foodData > 0 
		|| this.fitnessData > 0
		|| this.planData > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	// 获取剩余热量：基础+运动-饮食-计划
	public float getSum() {
		LogUtil.ShowLog("basicData=" + basicData + ", fitnessData=" + fitnessData + ", foodData=" + foodData + ", planData=" + planData);
		// Computed in int and then widened to float, so the result never has a fraction; for
		// example, basic 1800 + fitness 300 - food 1500 - plan 200 gives 400.0, and the result can
		// be negative.
		return (this.basicData + this.fitnessData - this.foodData - this.planData);
	}

	// 打印各热量值
	public void toDataString() {
		// It only logs; despite its name, it returns nothing.
		LogUtil.ShowLog("In TodayNode: foodData=" + this.foodData + ", basicData=" + this.basicData+ ", fitnessData=" + this.fitnessData + ", planData=" + this.planData);		
	}
	
	@Override
	public String toString() {
		return "TodayNode [phase=" + phase + ", hasFood=" + hasFood
				+ ", hasFitness=" + hasFitness + ", todayWeight="
				+ todayWeight + ", basicData=" + basicData + ", foodData="
				+ foodData + ", fitnessData=" + fitnessData + ", planData="
				+ planData + "]";
	}
	
	
}
