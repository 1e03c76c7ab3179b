/*
 * Maps PlanNode objects to rows of the plan table handled by DBManager, and back. Each write
 * builds a ContentValues from the node's getters and passes it to the inherited insert, update or
 * delete, along with the table name fetched once in the constructor. Each read builds a where
 * clause, string arguments and an order, then goes through getListByWhere. That method turns each
 * cursor row into a fresh PlanNode and closes the cursor.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import node.PlanNode;

public class PlanController extends DBManager {

	/**
	 * Set once from getPlanTablename in the constructor; every call below targets this table.
	 */
	private String planTableName;
	public PlanController(Context context) {
		super(context);
		planTableName = getPlanTablename();
	}
	
	/**
	 * Passes the id to the inherited check, scoped to the plan table.
	 */
	public boolean exist(int recordId){
		return super.exist(recordId, planTableName);
	}
	
	/**
	 * Copies every plan field except _id into a new row. The inherited insert's result is cast to
	 * int before it is returned.
	 */
	public int insert(PlanNode parm){
		ContentValues values = new ContentValues();			
        values.put("uid", parm.getUID());
        values.put("serverid", parm.getServerID());
        values.put("savetime", parm.getSavetime());
        values.put("plansync", parm.getSyncNum());
        
        values.put("startdate", parm.getStartDate());
        values.put("enddate", parm.getEndDate());
        values.put("ptype", parm.getType());
        values.put("pstatus", parm.getStatus());
        
        values.put("remswitch", parm.getRemindSwitch());
        values.put("remtype", parm.getRemindType());
        values.put("remtime", parm.getRemindTime());

        values.put("startweight", parm.getStartWeight());
        values.put("endweight", parm.getEndWeight());

        values.put("marker", parm.getMarker());
        values.put("targetdesc", parm.getDescription());
        values.put("startphoto", parm.getStartPhoto());
        values.put("endphoto", parm.getEndPhoto());
        
		return (int)super.insert(values, planTableName);
	}
	
	public void delete(int whereID){
		super.delete(whereID, planTableName);
	}
	
	/**
	 * Overwrites the row whose _id equals parm.getID(). serverid is not among the values put here,
	 * while _id is both put and used as the row selector.
	 */
	public void update(PlanNode parm){
		ContentValues values = new ContentValues();			
		values.put("_id", parm.getID());
        values.put("uid", parm.getUID());
        values.put("savetime", parm.getSavetime());
        values.put("plansync", parm.getSyncNum());
        
        values.put("startdate", parm.getStartDate());
        values.put("enddate", parm.getEndDate());
        values.put("ptype", parm.getType());
        values.put("pstatus", parm.getStatus());
        
        values.put("remswitch", parm.getRemindSwitch());
        values.put("remtype", parm.getRemindType());
        values.put("remtime", parm.getRemindTime());

        values.put("startweight", parm.getStartWeight());
        values.put("endweight", parm.getEndWeight());

        values.put("marker", parm.getMarker());
        values.put("targetdesc", parm.getDescription());
        values.put("startphoto", parm.getStartPhoto());
        values.put("endphoto", parm.getEndPhoto());
        
		super.update(values, parm.getID(), planTableName);
	}
	
	/**
	 * Returns plans whose range covers date, both ends inclusive. With date 25, a plan from 20 to
	 * 25 matches and one from 26 to 40 does not. Earlier starts come first, and no match gives an
	 * empty list, not null.
	 */
	public List<PlanNode> getPlanListByDate(int date){
		String where = "startdate<=? AND enddate>=?";
		String[] whereArgs = {String.valueOf(date), String.valueOf(date)};
		String orderBy = "startdate ASC";
		
		return getListByWhere(where, whereArgs, orderBy, null);
	}
	
	/*
	 * flag方案状态
	 */
	public List<PlanNode> getPlanByStatus(int date, int flag){
		// Uses the same range test as getPlanListByDate plus an exact status match, with the
		// highest _id first.
		String where = "startdate<=? AND enddate>=? AND pstatus=?";
		String[] whereArgs = {String.valueOf(date), String.valueOf(date), String.valueOf(flag)};
		String orderBy = "_id DESC";//默认按_id降序
		
		return getListByWhere(where, whereArgs, orderBy, null);
	}
	
	/*
	 * flag规划状态
	 */
	public List<PlanNode> getPlanFromStatus(int date, int flag){
		// Only the start is bounded, and flag is a lower bound on status. With flag 2, plans
		// already started by date with status 2, 3 or higher are kept, latest start first.
		String where = "startdate<=? AND pstatus>=?";
		String[] whereArgs = {String.valueOf(date), String.valueOf(flag)};
		String orderBy = "startdate DESC";
		
		return getListByWhere(where, whereArgs, orderBy, null);
	}
	
	/*
	 * 所需状态：大于1，开始日期不晚于date
	 * 按_id降序排序
	 * 返回靠前的一个或null
	 */
	public PlanNode getValidAllPlan(int date){
		// Status must exceed 1, so 2 and up. With started rows _id 3 (status 2) and _id 7 (status
		// 3), the descending order puts 7 first and it is returned.
		String where = "startdate<=? AND pstatus>?";
		String[] whereArgs = {String.valueOf(date), String.valueOf(1)};
		String orderBy = "_id DESC";//默认按_id降序
		
		List<PlanNode> tempList = getListByWhere(where, whereArgs, orderBy, null);
		// getListByWhere never returns null, so null here means no row matched.
		return (tempList != null && tempList.size() > 0) ? tempList.get(0) : null;
	}
	
	/**
	 * No filter: every plan, latest end date first.
	 */
	public List<PlanNode> getPlanHistory(){
		String where = null;
		String[] whereArgs = null;
		String orderBy = "enddate DESC";
		
		return getListByWhere(where, whereArgs, orderBy, null);
	}
	
	public int getAllPlanCount(){
		return getCounts(planTableName);
	}
	
	private List<PlanNode> getListByWhere(String where, String[] whereArgs,
			String orderBy, String limit) {
		List<PlanNode> tempList = new ArrayList<PlanNode>();		
		PlanNode entity;
		// A null where and null args select all rows, and a null limit adds no LIMIT. The null
		// check in the loop turns a null cursor into an empty list.
		Cursor c = query(planTableName, null, where, whereArgs, null, null, orderBy, limit);
        while(c != null && c.moveToNext()){
        	entity = new PlanNode();
        	
        	// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
        	// the table must have every column read below.
        	entity.setID(c.getInt(c.getColumnIndexOrThrow("_id")));
        	entity.setUID(c.getString(c.getColumnIndexOrThrow("uid")));
        	entity.setServerID(c.getString(c.getColumnIndexOrThrow("serverid")));
        	entity.setSavetime(c.getLong(c.getColumnIndexOrThrow("savetime")));
        	entity.setSyncNum(c.getInt(c.getColumnIndexOrThrow("plansync")));
        	
        	entity.setStartDate(c.getInt(c.getColumnIndexOrThrow("startdate")));
        	entity.setEndDate(c.getInt(c.getColumnIndexOrThrow("enddate")));
        	entity.setType(c.getInt(c.getColumnIndexOrThrow("ptype")));
        	entity.setStatus(c.getInt(c.getColumnIndexOrThrow("pstatus")));
        	
        	entity.setRemindSwitch(c.getInt(c.getColumnIndexOrThrow("remswitch")));
        	entity.setRemindType(c.getInt(c.getColumnIndexOrThrow("remtype")));
        	entity.setRemindTime(c.getString(c.getColumnIndexOrThrow("remtime")));
        	
        	entity.setStartWeight(c.getString(c.getColumnIndexOrThrow("startweight")));
        	entity.setEndWeight(c.getString(c.getColumnIndexOrThrow("endweight")));
        	
        	entity.setMarker(c.getInt(c.getColumnIndexOrThrow("marker")));
        	entity.setDescription(c.getString(c.getColumnIndexOrThrow("targetdesc")));
        	
        	entity.setStartPhoto(c.getString(c.getColumnIndexOrThrow("startphoto")));
        	entity.setEndPhoto(c.getString(c.getColumnIndexOrThrow("endphoto")));
        	
        	tempList.add(entity);
        }
        
        // The cursor is closed once all rows are copied, so the returned nodes do not depend on
        // it.
        if(c != null && !c.isClosed()){
        	c.close();
		}
		
		return tempList;
	}
}
