/*
 * Maps KVNode objects to rows of tab_kvfield, where each row is a key–value pair tagged with uid,
 * type, date, timestamp, server id and marker. Writes go through DBManager's locked, transactional
 * insert and update. Reads all go through getListByWhere, which turns each cursor row into a new
 * KVNode. addRecord decides between insert and update by looking at the node's ID. The KV_TAG
 * constants hold key strings.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import node.KVNode;

public class KVController extends DBManager {
	/**
	 * Set once in the constructor from DBManager.getKvTablename and used for every query and write
	 * here.
	 */
	private String kvTablename = null;
	public static final String KV_TAG_SEX = "gender";
	public static final String KV_TAG_AGE = "age";
	public static final String KV_TAG_HEIGHT = "height";
	public static final String KV_TAG_WEIGHT = "weight";
	public static final String KV_TAG_EXERCISE = "exercise";
	public static final String KV_TAG_TOLERANCE = "tolerance";
	
	public KVController(Context context) {
		super(context);
		kvTablename = this.getKvTablename();
	}
	
	/**
	 * Narrows the long row ID to int; it is -1 when the insert fails. The ID is returned, not
	 * stored back into the node.
	 */
	public int insert(KVNode node)
	{
		ContentValues values = new ContentValues();
		values.put("uid", node.getUID());
		values.put("key", node.getKey());
		values.put("value", node.getValue());
		values.put("kvdate", node.getDate());
		values.put("ktimestamp", node.getTimestamp());
		values.put("serverid", node.getServerId());
		values.put("marker", node.getMarker());
		values.put("type", node.getType());
		return (int)this.insert(values, this.kvTablename);
	}
	
	/**
	 * Writes every column, including _id set to its current value; the row is matched by
	 * node.getID(), so an ID with no matching row changes nothing.
	 */
	public void update(KVNode node) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("_id", node.getID());
		contentValues.put("uid", node.getUID());
		contentValues.put("key", node.getKey());
		contentValues.put("value", node.getValue());
		contentValues.put("type", node.getType());
		contentValues.put("kvdate", node.getDate());
		contentValues.put("ktimestamp", node.getTimestamp());
		contentValues.put("serverid", node.getServerId());
		contentValues.put("marker", node.getMarker());
		super.update(contentValues, node.getID(), this.kvTablename);
	}
	
	/**
	 * Returns an empty list, never null, when no row has this type.
	 */
	public List<KVNode> getListByType(int type) {
		String where = "type=?";
		String[] whereValues = { String.valueOf(type)};
		return getListByWhere(null, where, whereValues, null);
	}
	
	/**
	 * IDs of 1 or more are treated as existing rows, since AUTOINCREMENT starts at 1. A node with
	 * ID 0 is inserted, but its ID stays 0, so calling addRecord again with the same node inserts
	 * a second row.
	 */
	public void addRecord(KVNode node) {
		if(node.getID() > 0)
			update(node);
		else {
			insert(node);
		}
	}
	
	/**
	 * With no ORDER BY, if several rows share this key and type, the one returned is simply the
	 * first the query yields. Returns null when none match.
	 */
	public KVNode getNodeByKey(String key, int type) {
		KVNode node = null;
		List<KVNode> exList = new ArrayList<KVNode>();
		String where = "key=? AND type=?";
		String[] whereValues = { key, String.valueOf(type)};
		exList = getListByWhere(null, where, whereValues, null);
		if(exList != null && exList.size() > 0)
			node = exList.get(0);
		return node;
	}
	
	// Returns a list of KVNode objects that satisfy the where clause
	private List<KVNode> getListByWhere(String limit, String where,
			String[] whereValues, String orderby) {
		List<KVNode> records = new ArrayList<KVNode>();
		KVNode record = null;
		Cursor cursor = query(this.kvTablename, null, where, whereValues, null,
				null, orderby, limit);
		while (cursor != null && cursor.moveToNext()) {
			record = new KVNode();
			record.setID(cursor.getInt(cursor
					.getColumnIndexOrThrow("_id")));	
			record.setUID(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
			record.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
			record.setValue(cursor.getString(cursor
					.getColumnIndexOrThrow("value")));
			record.setType(cursor.getInt(cursor
					.getColumnIndexOrThrow("type")));
			// kvdate is read as an int, while ktimestamp below is read as a long.
			record.setDate(cursor.getInt(cursor
					.getColumnIndexOrThrow("kvdate")));
			record.setTimestamp(cursor.getLong(cursor
					.getColumnIndexOrThrow("ktimestamp")));
			record.setServerId(cursor.getString(cursor
					.getColumnIndexOrThrow("serverid")));
			record.setMarker(cursor.getInt(cursor
					.getColumnIndexOrThrow("marker")));
			records.add(record);
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return records;
	}
}
