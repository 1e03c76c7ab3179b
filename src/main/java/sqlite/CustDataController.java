/*
 * Maps CustDataNode objects to and from the table named by DBHelper.TABLE_FOOD_CUST, using
 * DBManager's insert, update and query helpers. insert and update write the same ten columns, and
 * update also writes _id. Every read goes through getListByWhere, which rebuilds nodes from cursor
 * rows. The lookups differ only in selection, ordering and limit: an exact name match, a substring
 * match within one type, or every entry of a type. CommonDBCtrl uses getExactDataNode, update and
 * insert to count and record the names a user enters.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import node.CustDataNode;

public class CustDataController extends DBManager {

	private String tableName = DBHelper.TABLE_FOOD_CUST;
	
	public CustDataController(Context context) {
		super(context);
	}
	
	/**
	 * Returns the inherited insert result narrowed to int; the node's id is not written.
	 */
	public int insert(CustDataNode parm) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("uid", parm.getUid());
		initialValues.put("serverid", parm.getServerId());
		initialValues.put("savedate", parm.getSaveDate());
		initialValues.put("csyntime", parm.getTime());
		initialValues.put("marker", parm.getMarker());
		initialValues.put("custname", parm.getName());
		initialValues.put("custnumber", parm.getNumber());
		initialValues.put("custcalorie", parm.getCalorie());
		initialValues.put("custfrequece", parm.getFrequence());
		initialValues.put("custtype", parm.getType());
		
		return (int)insert(initialValues, tableName);
	}

	/**
	 * The row is found by getId, and _id is written back with that same value.
	 */
	public void update(CustDataNode parm) {
		ContentValues args = new ContentValues();
		args.put("_id", parm.getId());
		args.put("uid", parm.getUid());
		args.put("serverid", parm.getServerId());
		args.put("savedate", parm.getSaveDate());
		args.put("csyntime", parm.getTime());
		args.put("marker", parm.getMarker());
		args.put("custname", parm.getName());
		args.put("custnumber", parm.getNumber());
		args.put("custcalorie", parm.getCalorie());
		args.put("custfrequece", parm.getFrequence());
		args.put("custtype", parm.getType());
		update(args, parm.getId(), tableName);
	}
	
	/**
	 * Only the first matching row is read, and an empty result gives null rather than an empty
	 * node.
	 */
	public CustDataNode getExactDataNode(String name) {
		String where = "custname=?";
		String[] selectArgs = { name };
		String limit = "1";
		List<CustDataNode> list = getListByWhere(where, selectArgs, null, limit);
		return list == null || list.size() <= 0 ? null : list.get(0);
	}
	
	/**
	 * The input is wrapped in % on both sides so it matches anywhere in the name; for example,
	 * "egg" becomes "%egg%". A % or _ typed by the user also acts as a LIKE wildcard, and a num of
	 * 0 means no limit.
	 */
	public List<CustDataNode> getCustByNameLike(String nameInputed, int num, int type) {
		String where = "custtype=? and custname LIKE ?";
		String orderBy = "_id ASC, custfrequece DESC";
		String[] selectArgs = new String[]{String.valueOf(type), "%" + nameInputed + "%"};
		String limit = num == 0 ? null : String.valueOf(num);
		return getListByWhere(where, selectArgs, orderBy, limit);
	}
	
	/**
	 * Uses the same ordering and limit rule as getCustByNameLike, with no name filter.
	 */
	public List<CustDataNode> getCustNodeAll(int type, int num) {
		String where = "custtype=?";
		String orderBy = "_id ASC, custfrequece DESC";
		String[] selectArgs = { String.valueOf(type) };
		String limit = num == 0 ? null : String.valueOf(num);
		return getListByWhere(where, selectArgs, orderBy, limit);
	}
	
	/**
	 * A null cursor or a query with no rows yields an empty list, and the cursor is closed once
	 * all rows are read.
	 */
	private List<CustDataNode> getListByWhere(String where, String[] selectArgs, 
			String orderBy, String limit) {
		List<CustDataNode> list = new ArrayList<CustDataNode>();
		Cursor cursor = query(tableName, null, where, selectArgs, null, null, orderBy, limit);
		while(cursor != null && cursor.moveToNext()) {
			CustDataNode dataNode = new CustDataNode();
			dataNode.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			dataNode.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
			dataNode.setServerId(cursor.getString(cursor.getColumnIndexOrThrow("serverid")));
			dataNode.setSaveDate(cursor.getInt(cursor.getColumnIndexOrThrow("savedate")));
			dataNode.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("csyntime")));
			dataNode.setMarker(cursor.getInt(cursor.getColumnIndexOrThrow("marker")));
			dataNode.setName(cursor.getString(cursor.getColumnIndexOrThrow("custname")));
			dataNode.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("custnumber")));
			dataNode.setCalorie(cursor.getString(cursor.getColumnIndexOrThrow("custcalorie")));
			dataNode.setFrequence(cursor.getInt(cursor.getColumnIndexOrThrow("custfrequece")));
			dataNode.setType(cursor.getInt(cursor.getColumnIndexOrThrow("custtype")));
			list.add(dataNode);
		}
		if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
		return list;
	}
}
