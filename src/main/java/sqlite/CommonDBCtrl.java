/*
 * Combines the plan, custom-data and file database controllers into higher-level calculations. It
 * works out the daily calorie figure of a plan found by status and the days left in a plan, and it
 * keeps count of how often an entered food or fitness name is used. Each method opens the
 * controllers it needs and closes them before it returns, so the only state kept between calls is
 * the stored Context.
 */
package sqlite;

import android.content.Context;

import common.MathCalorie;

import httpnode.FoodNode;

import java.util.List;

import node.CalorieNode;
import node.CustDataNode;
import node.FitnessNode;
import node.PlanNode;

import sqlitefile.FileDBController;

import util.CalendarUtil;

public class CommonDBCtrl {
	
	private Context context = null;
	
	public CommonDBCtrl(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Only the first plan returned for status 1 is used; if none is found the result stays 0.
	 */
	public int getDailyPlanCalorie(int currentDate) {
		int calorie = 0;
		PlanController pc = new PlanController(context);
		List<PlanNode> planList = pc.getPlanFromStatus(currentDate, 1);
		if (planList != null && planList.size() > 0) {
			PlanNode pn = planList.get(0);
			calorie = getPlanAverageCalorie(pn);
		}
		pc.close();
		return calorie;
	}
	
	/**
	 * Start and end weights are truncated to whole numbers, so 70.9 counts as 70, and if either is
	 * then 0 or less the result is 0. Otherwise the calorie value for the absolute weight
	 * difference is spread over the plan's days with integer division; for example, 35000 over 50
	 * days gives 700.
	 */
	public int getPlanAverageCalorie(PlanNode pn) {
		int result = 0;
		int startDate = pn.getStartDate();
		int endDate = pn.getEndDate();
		int startMainWeight = Float.valueOf(pn.getStartWeight()).intValue();
		int endMainWeight = Float.valueOf(pn.getEndWeight()).intValue();
		if (startMainWeight > 0 && endMainWeight > 0) {
			int days = CalendarUtil.getDateDistance(startDate, endDate);
			int calorie = MathCalorie.getCalorieFromWeight(Math.abs(startMainWeight - endMainWeight));
			result = calorie / days;
		}
		return result;
	}
	
	/**
	 * Looks up plans with status 2 for today, then adds one to the date distance between the first
	 * plan's end date and today.
	 */
	public int getCurrentPlanRestDays() {
		int result = 0;
		int nowDate = CalendarUtil.getNowDateInt();
		PlanController pc = new PlanController(context);
		List<PlanNode> planList = pc.getPlanByStatus(nowDate, 2);
		if (planList != null && planList.size() > 0) {
			PlanNode pn = planList.get(0);
			int endDate = pn.getEndDate();
			result = CalendarUtil.getDateDistance(endDate, nowDate) + 1;
		}
		pc.close();
		return result;
	}
	
	/**
	 * A name already in the food database opened through FileDBController only has its frequency
	 * raised. Otherwise the custom table is checked and raised the same way, and a name found in
	 * neither place is stored as a new custom entry of type 0 with the current timestamp. An empty
	 * name or calorie, or a count of zero or less, returns without touching any database.
	 */
	public static void checkAndInsertUserFood(Context context, CalorieNode cn) {
		if (cn == null || cn.getName().length() == 0 || cn.getCalorie().length() == 0 || 
				cn.getNumber() <= 0) {
			return;
		}
		FileDBController fdc = new FileDBController(context, FileDBController.DB_FLAG_FOOD);
		FoodNode food = fdc.getFoodByExactName(cn.getName());
		if (food != null) {
			food.setFrequence(food.getFrequence()+1);
			fdc.updateFood(food);
		} else {
			CustDataController cdc = new CustDataController(context);
			CustDataNode cdn = cdc.getExactDataNode(cn.getName());
			if (cdn != null) {
				cdn.setFrequence(cdn.getFrequence()+1);
				cdc.update(cdn);
			} else {	//insert
				CustDataNode newNode = new CustDataNode();
				newNode.setTime(CalendarUtil.getTimestamp());
				newNode.setName(cn.getName());
				newNode.setNumber(String.valueOf(cn.getNumber()));
				newNode.setCalorie(cn.getCalorie());
				newNode.setType(0);
				cdc.insert(newNode);
			}
			cdc.close();
		}
		fdc.closeDb();
	}
	
	/**
	 * Follows the same flow as checkAndInsertUserFood but against the fitness database, storing
	 * new custom entries with type 2; the count is not checked here.
	 */
	public static void checkAndInsertFitness(Context context, CalorieNode cn) {
		if (cn == null || cn.getName().length() == 0 || cn.getCalorie().length() == 0) {
			return;
		}
		FileDBController fdc = new FileDBController(context, FileDBController.DB_FLAG_FITNESS);
		FitnessNode food = fdc.getFitnessByExactName(cn.getName());
		if (food != null) {
			food.setFrequence(food.getFrequence()+1);
			fdc.updateFitness(food);
		} else {
			CustDataController cdc = new CustDataController(context);
			CustDataNode cdn = cdc.getExactDataNode(cn.getName());
			if (cdn != null) {
				cdn.setFrequence(cdn.getFrequence()+1);
				cdc.update(cdn);
			} else {	//insert
				CustDataNode newNode = new CustDataNode();
				newNode.setTime(CalendarUtil.getTimestamp());
				newNode.setName(cn.getName());
				newNode.setNumber(String.valueOf(cn.getNumber()));
				newNode.setCalorie(cn.getCalorie());
				newNode.setType(2);
				cdc.insert(newNode);
			}
			cdc.close();
		}
		fdc.closeDb();
	}
}
