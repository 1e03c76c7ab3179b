/*
 * Stores body measurement records in the table named by DBManager's getBodyTablename, copying each
 * BodyNode getter into a column. insert and update build the same ContentValues set, with update
 * also carrying _id. Every read method only assembles a where clause, an ordering and an optional
 * limit for getListByWhere, which turns each cursor row back into a BodyNode. Numeric inputs such
 * as savedate and mspec are bound as string arguments to the ? placeholders.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import node.BodyNode;

/**
 * 人体数值表
 */
public class BodyController extends DBManager {
	/**
	 * Resolved once in the constructor; every insert, update, delete, exist check and query in
	 * this class targets it.
	 */
	private String weightTableName = "";
	
	public BodyController(Context context) {
		super(context);
		weightTableName = getBodyTablename();
	}
	
	//增加数据
	public int insert(BodyNode node) {
		ContentValues cValue = new ContentValues();
		cValue.put("uid", node.getUID());
		cValue.put("serverid", node.getServerId());
		cValue.put("savedate", node.getSaveDate());
		cValue.put("btimestamp", node.getSaveTime());
		cValue.put("marker", node.getMarker());
		cValue.put("bsyncnum", node.getSyncnum());
		
		cValue.put("weight", node.getWeight());
		cValue.put("height", node.getHeight());
		cValue.put("neck", node.getNeck());
		cValue.put("cheek", node.getCheek());
		cValue.put("shoulder", node.getShoulder());
		
		cValue.put("upperarm", node.getUpperArm());
		cValue.put("elbow", node.getElbow());
		cValue.put("artifice", node.getArtifice());
		cValue.put("breast", node.getBreast());
		cValue.put("waist", node.getWaist());
		
		cValue.put("perimeter", node.getPerimeter());
		cValue.put("hip", node.getHip());
		cValue.put("thighs", node.getThighs());
		cValue.put("knee", node.getKnee());
		cValue.put("shank", node.getShank());
		cValue.put("ankle", node.getAnkle());
		
		cValue.put("sidelength", node.getSideLength());
		cValue.put("temperature", node.getTemperature());
		cValue.put("bloodpre", node.getBloodPressure());
		cValue.put("bloodprelow", node.getBloodPressureLow());
		cValue.put("bloodfat", node.getBloodFat());
		cValue.put("heartbeat", node.getHeartBeat());
		cValue.put("photo", node.getPhoto());
		
		cValue.put("mage", node.getAge());
		cValue.put("msex", node.getGender());
		cValue.put("mlabour", node.getLabour());
		cValue.put("mspec", node.getSpec());
		return (int)insert(cValue, weightTableName);
	}
	
	public void deleteRecord(int recordID) {
		delete(recordID, weightTableName);
	}

	//修改数据
	public void update(BodyNode node) {
		ContentValues cValue = new ContentValues();
		cValue.put("_id", node.getID());
		cValue.put("uid", node.getUID());
		cValue.put("serverid", node.getServerId());
		cValue.put("savedate", node.getSaveDate());
		cValue.put("btimestamp", node.getSaveTime());
		cValue.put("marker", node.getMarker());
		cValue.put("bsyncnum", node.getSyncnum());
		
		cValue.put("weight", node.getWeight());
		cValue.put("height", node.getHeight());
		cValue.put("neck", node.getNeck());
		cValue.put("cheek", node.getCheek());
		cValue.put("shoulder", node.getShoulder());
		
		cValue.put("upperarm", node.getUpperArm());
		cValue.put("elbow", node.getElbow());
		cValue.put("artifice", node.getArtifice());
		cValue.put("breast", node.getBreast());
		cValue.put("waist", node.getWaist());
		
		cValue.put("perimeter", node.getPerimeter());
		cValue.put("hip", node.getHip());
		cValue.put("thighs", node.getThighs());
		cValue.put("knee", node.getKnee());
		cValue.put("shank", node.getShank());
		cValue.put("ankle", node.getAnkle());
		
		cValue.put("sidelength", node.getSideLength());
		cValue.put("temperature", node.getTemperature());
		cValue.put("bloodpre", node.getBloodPressure());
		cValue.put("bloodprelow", node.getBloodPressureLow());
		cValue.put("bloodfat", node.getBloodFat());
		cValue.put("heartbeat", node.getHeartBeat());
		cValue.put("photo", node.getPhoto());
		
		cValue.put("mage", node.getAge());
		cValue.put("msex", node.getGender());
		cValue.put("mlabour", node.getLabour());
		cValue.put("mspec", node.getSpec());
		update(cValue, node.getID(), weightTableName);
	}
	
	
	public boolean exist(int recordId) {
		return exist(recordId, weightTableName);
	}

	//通过日期查询数据
	public List<BodyNode> getWeightByDate(int saveDate, int maxlength) {
		String whereClause 	= "savedate=?";
		String[] whereArgs 	= new String[]{String.valueOf(saveDate)};
		String orderBy 		= "savedate DESC";
		String limit 		= String.valueOf(maxlength);
		return getListByWhere(whereClause, whereArgs, orderBy, limit);
	}
	
	//查询连续体重数据
	public List<BodyNode> getWeightByDuration(int durstart, int durend){
		String whereClause 	= "savedate>=? and savedate<=? and weight is not null ";
		String[] whereArgs 	= new String[]{String.valueOf(durstart), String.valueOf(durend)};
		String orderBy 		= "savedate ASC";
		return getListByWhere(whereClause, whereArgs, orderBy, null);
	}
	
	//通过maxlength查询数据
	public List<BodyNode> getWeightDataList(int maxlength) {
		String whereClause 	= " weight is not null ";
		String[] whereArgs 	= null;
		String orderBy 		= "savedate DESC";
		String limit 		= null;
		if(maxlength != 0) {
			limit 			= String.valueOf(maxlength);	
		}
		return getListByWhere(whereClause, whereArgs, orderBy, limit);
	}
	
	//查询某个时间段的人体数据中某一条,bDesc : true 降序,false 升序
	public BodyNode getBasicBodyData(int markTime,int mspectype, boolean bDesc) {
		BodyNode node = null;
		String whereClause 	= "savedate>=? AND mspec=?";
		String[] whereArgs 	= new String[]{String.valueOf(markTime), String.valueOf(mspectype)};
		String orderBy 		= "savedate ASC";
		if(bDesc) {
			orderBy 		= "savedate DESC";
		}
		List<BodyNode> nodeList = getListByWhere(whereClause, whereArgs, orderBy, null);
		if(nodeList != null && nodeList.size() > 0) {
			node 			= nodeList.get(0);
		}
		return node;
	}
	
	//查询最第一个人体数据
	public BodyNode getBasicBodyFirstData(int markTime,int mspectype) {
		String whereClause 	= "savedate<=? AND mspec=?";
		String[] whereArgs 	= new String[]{String.valueOf(markTime),String.valueOf(mspectype)};
		String orderBy 		= "savedate DESC";
		List<BodyNode> nodeList = getListByWhere(whereClause, whereArgs, orderBy, null);
		BodyNode node = null;
		if(nodeList != null && nodeList.size() > 0) {
			node 			= nodeList.get(0);
		}
		return node;
	}
	
	//查询某个时间段的人体数据
	public List<BodyNode> getBodyDataDuring(int markTime,int mspectype) {
		String whereClause 	= "savedate<=? AND mspec=?";
		String orderBy 		= "savedate ASC";
		String[] whereArgs 	= new String[]{String.valueOf(markTime),String.valueOf(mspectype)};
		return getListByWhere(whereClause, whereArgs, orderBy, null);
	}
	
	//查询自定义列表
	public List<BodyNode> getListbyPage(int pageNo, int pageSize) {
		String limit 		= (pageNo - 1) * pageSize + ", " + String.valueOf(pageSize);
		String orderBy 		= "_id DESC";
		String whereClause	= null;
		String[] whereArgs  = null;
		return getListByWhere(whereClause, whereArgs, orderBy, limit);
	}
	
	//通过条件查询数据
	public List<BodyNode> getListByWhere(String whereClause, String[] whereArgs, 
			String orderBy, String limit) {
		Cursor cur 				= null;
		BodyNode node 			= null;
	    List<BodyNode> list		= new ArrayList<BodyNode>();
	    cur                     = query(weightTableName, null, whereClause, whereArgs, null, null, orderBy, limit);
	    while (cur != null && cur.moveToNext()) {
	    	node 				= new BodyNode();
	    	// The identity and sync columns, and the profile columns read last, use
	    	// getColumnIndexOrThrow, so a missing column throws IllegalArgumentException. The
	    	// measurement columns use getColumnIndex instead.
	    	node.setID(cur.getInt(cur.getColumnIndexOrThrow("_id")));
	    	node.setUID(cur.getString(cur.getColumnIndexOrThrow("uid")));
	    	node.setServerId(cur.getString(cur.getColumnIndexOrThrow("serverid")));
	    	node.setSaveDate(cur.getInt(cur.getColumnIndexOrThrow("savedate")));
	    	node.setSaveTime(cur.getLong(cur.getColumnIndexOrThrow("btimestamp")));
	    	node.setMarker(cur.getInt(cur.getColumnIndexOrThrow("marker")));
	    	node.setSyncnum(cur.getInt(cur.getColumnIndexOrThrow("bsyncnum")));
	    			
	    	// weight and most measurements are read back as strings, height as an int, matching
	    	// the types BodyNode's setters take.
	    	node.setWeight(cur.getString(cur.getColumnIndex("weight")));
	    	node.setHeight(cur.getInt(cur.getColumnIndex("height")));
	    	node.setPhoto(cur.getString(cur.getColumnIndex("photo")));
	    	
	    	node.setNeck(cur.getString(cur.getColumnIndex("neck")));
	    	node.setCheek(cur.getString(cur.getColumnIndex("cheek")));
	    	node.setShoulder(cur.getString(cur.getColumnIndex("shoulder")));
	    	node.setUpperArm(cur.getString(cur.getColumnIndex("upperarm")));
	    	node.setElbow(cur.getString(cur.getColumnIndex("elbow")));
	    	
	    	node.setArtifice(cur.getString(cur.getColumnIndex("artifice")));
	    	node.setBreast(cur.getString(cur.getColumnIndex("breast")));
	    	node.setWaist(cur.getString(cur.getColumnIndex("waist")));
	    	node.setPerimeter(cur.getString(cur.getColumnIndex("perimeter")));
	    	node.setHip(cur.getString(cur.getColumnIndex("hip")));
	    	
	    	node.setThighs(cur.getString(cur.getColumnIndex("thighs")));
	    	node.setKnee(cur.getString(cur.getColumnIndex("knee")));
	    	node.setShank(cur.getString(cur.getColumnIndex("shank")));
	    	node.setAnkle(cur.getString(cur.getColumnIndex("ankle")));
	    	node.setSideLength(cur.getString(cur.getColumnIndex("sidelength")));
	    	
	    	node.setTemperature(cur.getString(cur.getColumnIndex("temperature")));
	    	node.setBloodPressure(cur.getString(cur.getColumnIndex("bloodpre")));
	    	node.setBloodPressureLow(cur.getString(cur.getColumnIndex("bloodprelow")));
	    	node.setBloodFat(cur.getString(cur.getColumnIndex("bloodfat")));
	    	node.setHeartBeat(cur.getString(cur.getColumnIndex("heartbeat")));
	    	
	    	node.setAge(cur.getInt(cur.getColumnIndexOrThrow("mage")));
	    	node.setGender(cur.getInt(cur.getColumnIndexOrThrow("msex")));
	    	node.setLabour(cur.getString(cur.getColumnIndexOrThrow("mlabour")));
	    	node.setSpec(cur.getInt(cur.getColumnIndexOrThrow("mspec")));
	    	list.add(node);
	    }
	    if (cur != null && !cur.isClosed()) {
	    	cur.close();
	    }
		return list;
	}
}
