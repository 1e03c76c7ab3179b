/*
 * Process-wide holder shared between screens for the last body data as a BasicUserNode, the last
 * day's totals, a user id string and two flags. DayOneActivity writes the user and today nodes and
 * reads the calorie-update flag in onResume. A single instance is created on the first call to
 * getGlobalData and reused after that.
 */
package msm.immdo.com;

import node.BasicUserNode;
import node.BodyNode;
import node.TodayNode;

public class GlobalData 
{
	private BasicUserNode userNode = null;
	private TodayNode todayNode = null;
	private String uid = "";
	/**
	 * Read by DayOneActivity.onResume; while it is true, each resume reloads that day's records.
	 */
	private boolean updateCalorieActivity;
	private boolean updating;
	//
	private static GlobalData mData;
	
	/**
	 * The lock is taken only while no instance exists, and the second null check stops two threads
	 * from each creating one.
	 */
	public static GlobalData getGlobalData()
	{
		if (mData == null)
		{
			synchronized (GlobalData.class)
			{
				if (mData == null)
					mData = new GlobalData();
			}
		}
		return mData;
	}

	public BasicUserNode getUserNode() {
		return userNode;
	}

	public void setUserNode(BasicUserNode nodeParm) {
		this.userNode = nodeParm;
	}
	
	/**
	 * Copies the body fields into a new BasicUserNode, mapping labour to exercise and the save
	 * date to date; a null argument throws before userNode changes.
	 */
	public void setUserNode(BodyNode nodeParm) 
	{
		BasicUserNode basicUser = new BasicUserNode();
		basicUser.setGender(nodeParm.getGender());
		basicUser.setAge(nodeParm.getAge());
		basicUser.setHeight(nodeParm.getHeight());
		basicUser.setWeight(nodeParm.getWeight());
		basicUser.setExercise(nodeParm.getLabour());
		basicUser.setDate(nodeParm.getSaveDate());
		this.userNode = basicUser;
	}

	public TodayNode getTodayNode() {
		return todayNode;
	}

	public void setTodayNode(TodayNode parm) {
		this.todayNode = parm;
	}

	public boolean getUpdateCalorie() {
		return updateCalorieActivity;
	}

	public void setUpdateCalorie(boolean parm) {
		this.updateCalorieActivity = parm;
	}

	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public void setUID(String parm) {
		this.uid = parm;
	}

	public String getUID() {
		return uid;
	}
}
