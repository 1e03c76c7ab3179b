/*
 * Reads and writes rows of the calorie record table as CalorieNode objects, using the insert,
 * update, delete, existence, count and query helpers inherited from DBManager. insert and update
 * copy the same fifteen node fields into columns, and update also writes _id. Every read goes
 * through getListByWhere, which turns each cursor row back into a CalorieNode, so a column added
 * to the table has to be added in all three places. The public queries differ only in the
 * selection, ordering and row limit they pass, and a limit argument of zero means no limit.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import node.CalorieNode;

public class CalorieController extends DBManager {
	
	/**
	 * Resolved once, when the object is constructed, from the inherited getMainTablename, and then
	 * used by every call in this class.
	 */
	private String mainTableName = getMainTablename();
	
	public CalorieController(Context context) {
		super(context);
	}
	
	public void deleteRecord(int recordID) {
		delete(recordID, mainTableName);
	}
	
	public boolean exist(int recordId) {
		return exist(recordId, mainTableName);
	}
	
	/**
	 * Returns the inherited insert result narrowed to int; the node's own ID is not written.
	 */
	public int insert(CalorieNode parmCalorieNode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uid", parmCalorieNode.getUID());
		initialValues.put("serverid", parmCalorieNode.getServerID());
		initialValues.put("savedate", parmCalorieNode.getSaveDate());
		initialValues.put("savetime", parmCalorieNode.getSaveTime());
		initialValues.put("ctimestamp", parmCalorieNode.getTimestamp());
		initialValues.put("csncnum", parmCalorieNode.getSyncNum());
		initialValues.put("cstype", parmCalorieNode.getType());
		initialValues.put("marker", parmCalorieNode.getMarker());
		initialValues.put("memo", parmCalorieNode.getMemo());
		initialValues.put("weight", parmCalorieNode.getWeight());
		initialValues.put("number", parmCalorieNode.getNumber());
		initialValues.put("calorie", parmCalorieNode.getCalorie());
		initialValues.put("cfname", parmCalorieNode.getName());
		initialValues.put("isopened", parmCalorieNode.getHasOpened());
		initialValues.put("isattach", parmCalorieNode.getHasAttachment());
		return (int)insert(initialValues, mainTableName);
	}
	
	/**
	 * Finds the row by the node's ID and writes that same ID back into _id, so a node read through
	 * getListByWhere can be changed and saved whole.
	 */
	public void update(CalorieNode calorieNode) {
		ContentValues args = new ContentValues();
		args.put("_id", calorieNode.getID());
		args.put("uid", calorieNode.getUID());
		args.put("serverid", calorieNode.getServerID());
		args.put("savedate", calorieNode.getSaveDate());
		args.put("savetime", calorieNode.getSaveTime());
		args.put("ctimestamp", calorieNode.getTimestamp());
		args.put("csncnum", calorieNode.getSyncNum());
		args.put("cstype", calorieNode.getType());
		args.put("marker", calorieNode.getMarker());
		args.put("memo", calorieNode.getMemo());
		args.put("weight", calorieNode.getWeight());
		args.put("number", calorieNode.getNumber());
		args.put("calorie", calorieNode.getCalorie());
		args.put("cfname", calorieNode.getName());
		args.put("isopened", calorieNode.getHasOpened());
		args.put("isattach", calorieNode.getHasAttachment());
		update(args, calorieNode.getID(), mainTableName);
	}

	/**
	 * Returns every row saved on one date, with higher cstype values first and rows of the same
	 * type in _id order.
	 */
	public List<CalorieNode> getCalorieByDate(int date) {
		String where = "savedate=?";
		String[] selectArgs = { String.valueOf(date) };
		String orderBy = "cstype DESC, _id ASC";
		String limit = null;
		return getListByWhere(where, selectArgs, orderBy, limit);
	}
	
	/**
	 * Both bounds are inclusive, and isDateAsc only flips the date order, since types always
	 * ascend within a date. A times of 0 leaves the result unlimited, while for example 7 becomes
	 * the limit string "7".
	 */
	public List<CalorieNode> getCalorieByDuration(int start, int end, int times, boolean isDateAsc) {
		String where = "savedate>=? AND savedate<=?";
		String[] selectArgs = { String.valueOf(start), String.valueOf(end)};
		String orderBy = "savedate ASC, cstype ASC";
		if (!isDateAsc) {
			orderBy = "savedate DESC, cstype ASC";
		}
		String limit = times == 0 ? null : String.valueOf(times);
		return getListByWhere(where, selectArgs, orderBy, limit);
	}
	
	/**
	 * This reads types below 100, and getFitnessNameListAll reads types of 100 or more, so the two
	 * lists never share a row; hintNum works the same way as times above.
	 */
	public List<CalorieNode> getFoodNameListAll(int hintNum) {
		// grouping is appended to the selection to get one row per name
		String condition = "cstype<100 group by cfname";
		String orderBy = "_id DESC";
		String limit = hintNum == 0 ? null : String.valueOf(hintNum);
		return getListByWhere(condition, null, orderBy, limit);
	}
	
	public List<CalorieNode> getFitnessNameListAll(int hintNum) {
		String condition = "cstype>99 group by cfname";
		String orderBy = "_id DESC";
		String limit = hintNum == 0 ? null : String.valueOf(hintNum);
		return getListByWhere(condition, null, orderBy, limit);
	}
	
	/**
	 * A null cursor or a query with no rows gives an empty list rather than null; the cursor is
	 * closed after the loop so each query releases it.
	 */
	private List<CalorieNode> getListByWhere(String where, String[] selectArgs, 
			String orderBy, String limit) {
		List<CalorieNode> list = new ArrayList<CalorieNode>();
		Cursor cursor = query(mainTableName, null, where, selectArgs, null, null, orderBy, limit);
		while(cursor != null && cursor.moveToNext()) {
			CalorieNode calorieNode = new CalorieNode();
			calorieNode.setID(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			calorieNode.setUID(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
			calorieNode.setServerID(cursor.getString(cursor.getColumnIndexOrThrow("serverid")));
			calorieNode.setSaveDate(cursor.getInt(cursor.getColumnIndexOrThrow("savedate")));
			calorieNode.setSaveTime(cursor.getString(cursor.getColumnIndexOrThrow("savetime")));
			calorieNode.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("ctimestamp")));
			calorieNode.setSyncNum(cursor.getInt(cursor.getColumnIndexOrThrow("csncnum")));
			calorieNode.setType(cursor.getInt(cursor.getColumnIndexOrThrow("cstype")));
			calorieNode.setMarker(cursor.getInt(cursor.getColumnIndexOrThrow("marker")));
			calorieNode.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
			calorieNode.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
			calorieNode.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
			calorieNode.setCalorie(cursor.getString(cursor.getColumnIndex("calorie")));
			calorieNode.setName(cursor.getString(cursor.getColumnIndex("cfname")));
			calorieNode.setHasOpened(cursor.getInt(cursor.getColumnIndex("isopened")));
			calorieNode.setHasAttachment(cursor.getInt(cursor.getColumnIndex("isattach")));
			list.add(calorieNode);
		}
		if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
		return list;
	}
	
	public int getCount() {
		return getCounts(mainTableName);
	}
	
}
