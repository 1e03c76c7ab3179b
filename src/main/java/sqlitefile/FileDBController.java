/*
 * Reads and writes three SQLite databases shipped as raw resources: food, menu and fitness, one
 * chosen per instance. The constructor picks the resource and file name from a flag and hands them
 * to a FileDBManager, which carries every query, insert and update. Each table follows the same
 * pattern: public finders build a where clause, string arguments, an order and an optional limit,
 * and a private ListByWhere method maps the cursor rows into nodes. Insert and update map node
 * getters to columns. Table names are fixed per method, not by the flag, so callers must use the
 * methods that match the database they opened.
 */
package sqlitefile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import httpnode.FoodNode;

import java.util.ArrayList;
import java.util.List;

import msm.immdo.com.R;

import node.FitnessNode;

/*
数据库来源于文件
 */
public class FileDBController {
	/**
	 * Created in the constructor. Every read and write goes through it, and closeDb closes it.
	 */
	private FileDBManager dbHelper;
	
	/**
	 * Flag values the constructor accepts to choose which database file to open.
	 */
	public static final int DB_FLAG_FOOD = 0;
	public static final int DB_FLAG_MENU = 1;
	public static final int DB_FLAG_FITNESS = 2;

	/**
	 * File names passed to FileDBManager together with the matching raw resource id.
	 */
	private static final String DBFILE_FOOD = "mdbfood";
	private static final String DBFILE_MENU = "mdbmenu";
	public static final String DBFILE_FITNESS = "mdbfitness";
	private int dbFileResID;
	private String mDbFileName;
	
	/**
	 * Each method group uses its own table, whichever file this instance opened.
	 */
	private static final String TABLE_FOOD = "tab_foods";
	private static final String TABLE_MENU = "tab_menu";
	private static final String TABLE_FITNESS = "tab_fitness";

	/**
	 * Any other flag falls through to resource id 0 and an empty name, which are passed to
	 * FileDBManager unchanged.
	 */
	public FileDBController(Context context, int parm) {
		if(parm == DB_FLAG_FOOD){
			dbFileResID = R.raw.mdbfood;
			mDbFileName = DBFILE_FOOD;
		}else if(parm == DB_FLAG_MENU){
			dbFileResID = R.raw.mdbmenu;
			mDbFileName = DBFILE_MENU;
		}else if(parm == DB_FLAG_FITNESS){
			dbFileResID = R.raw.mdbfitness;
			mDbFileName = DBFILE_FITNESS;
		}else{
			dbFileResID = 0;
			mDbFileName = "";
		}
		
		dbHelper = new FileDBManager(context, dbFileResID, mDbFileName);
	}
	
	/**
	 * Closes the one helper shared by all methods of this instance.
	 */
	public void closeDb(){
		dbHelper.close();
	}

	/**
	 * Returns foods of one category in _id order. A limit of 0 means no LIMIT clause, while a
	 * limit of 20 becomes the string "20".
	 */
	public List<FoodNode> getFoodByCategory(int category, int limit) {
		String where = "foo_category=?";
		String[] whereArgs = { String.valueOf(category) };
		String orderBy = "_id ASC";// 默认按_id升序

		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getFoodListByWhere(where, whereArgs, orderBy, limitStr);
	}

	/**
	 * Returns only foods with a frequence above zero, most frequent first. The same limit rule
	 * applies: 0 returns them all.
	 */
	public List<FoodNode> getFoodByFrequency(int limit) {
		String where = "foo_frequence>0";
		String[] whereArgs = null;
		String orderBy = "foo_frequence DESC";

		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getFoodListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * Substring match: the name "rice" becomes "%rice%". A null name is concatenated as the text
	 * "null". _id is the first sort key, so frequence only orders rows that share an _id.
	 */
	public List<FoodNode> getFoodByNameLike(String name, int limit) {
		String where = "foo_name LIKE ?";
		String[] whereArgs = { "%" + name + "%" };
		String orderBy = "_id ASC, foo_frequence DESC";// 默认按_id升序

		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getFoodListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * No order is given, so when several rows share the name, the one returned is whichever the
	 * database yields first. Returns null when nothing matches.
	 */
	public FoodNode getFoodByExactName(String nameSearch){
		String where = "foo_name=?";
		String[] whereArgs = { nameSearch };
		String limit = "1";
		
		List<FoodNode> tempList = getFoodListByWhere(where, whereArgs, null, limit);
		return (tempList != null && tempList.size() > 0) ? tempList.get(0) : null;
	}
	
	/**
	 * Writes every food field except _id. The helper's insert result is cast to int.
	 */
	public int insertFood(FoodNode parm) {
		ContentValues values = new ContentValues();
		values.put("foo_unid", parm.getUnId());
		values.put("foo_name", parm.getName());
		values.put("foo_calorie", parm.getCalorie());
		
		values.put("foo_category", parm.getCategory());
		values.put("foo_frequence", parm.getFrequence());
		values.put("foo_unit", parm.getUnit());		
		values.put("foo_version", parm.getVersion());

		values.put("foo_carbo", parm.getCarbo());
		values.put("foo_protein", parm.getProtein());
		values.put("foo_axunge", parm.getAxunge());
		values.put("foo_other", parm.getOther());
		values.put("foo_desc", parm.getDescription());

		return (int) dbHelper.insert(values, TABLE_FOOD);
	}

	/**
	 * Replaces the columns of the row whose _id equals parm.getId(). _id is also put among the
	 * values.
	 */
	public void updateFood(FoodNode parm) {
		ContentValues values = new ContentValues();
		values.put("_id", parm.getId());
		values.put("foo_unid", parm.getUnId());
		values.put("foo_name", parm.getName());
		values.put("foo_calorie", parm.getCalorie());
		
		values.put("foo_category", parm.getCategory());
		values.put("foo_frequence", parm.getFrequence());
		values.put("foo_unit", parm.getUnit());		
		values.put("foo_version", parm.getVersion());

		values.put("foo_carbo", parm.getCarbo());
		values.put("foo_protein", parm.getProtein());
		values.put("foo_axunge", parm.getAxunge());
		values.put("foo_other", parm.getOther());
		values.put("foo_desc", parm.getDescription());

		dbHelper.update(values,parm.getId(), TABLE_FOOD);
	}

	private List<FoodNode> getFoodListByWhere(String where, String[] whereArgs,
			String orderBy, String limit) {
		List<FoodNode> tempList = new ArrayList<FoodNode>();
		FoodNode foodNode;
		// A null where and null args select every row, and a null limit adds no LIMIT clause.
		Cursor c = dbHelper.query(TABLE_FOOD, null, where, whereArgs, 
				null, null, orderBy, limit);
		while (c != null && c.moveToNext()) {
			foodNode = new FoodNode();

			// getColumnIndexOrThrow throws when a column is absent, so these columns must exist in
			// the table.
			foodNode.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
			foodNode.setUnId(c.getString(c.getColumnIndexOrThrow("foo_unid")));
			foodNode.setName(c.getString(c.getColumnIndexOrThrow("foo_name")));
			foodNode.setCalorie(c.getString(c.getColumnIndexOrThrow("foo_calorie")));
			foodNode.setCategory(c.getInt(c.getColumnIndexOrThrow("foo_category")));
			foodNode.setFrequence(c.getInt(c
					.getColumnIndexOrThrow("foo_frequence")));
			foodNode.setUnit(c.getInt(c.getColumnIndexOrThrow("foo_unit")));
			foodNode.setVersion(c.getInt(c.getColumnIndexOrThrow("foo_version")));
			foodNode.setDescription(c.getString(c.getColumnIndexOrThrow("foo_desc")));
			
			foodNode.setCarbo(c.getString(c.getColumnIndexOrThrow("foo_carbo")));
			// These three use getColumnIndex, which returns -1 for an absent column instead of
			// throwing.
			foodNode.setProtein(c.getString(c.getColumnIndex("foo_protein")));
			foodNode.setAxunge(c.getString(c.getColumnIndex("foo_axunge")));
			foodNode.setOther(c.getString(c.getColumnIndex("foo_other")));
			
			tempList.add(foodNode);
		}
		// Closed after copying, so the returned nodes stand on their own.
		if (c != null && !c.isClosed()) {
			c.close();
		}

		return tempList;
	}
	
	/**
	 * Menu queries mirror the food ones, with cai_ columns and TABLE_MENU. Their frequency column
	 * is spelled cai_frequency.
	 */
	public List<FoodNode> getMenuByCategory(int category, int limit) {
		String where = "cai_category=?";
		String[] whereArgs = { String.valueOf(category) };
		String orderBy = "_id ASC";// 默认按_id升序

		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getMenuListByWhere(where, whereArgs, orderBy, limitStr);
	}

	/**
	 * Returns dishes with cai_frequency above zero, highest first. A limit of 0 returns all of
	 * them.
	 */
	public List<FoodNode> getMenuByFrequency(int limit) {
		String where = "cai_frequency>0";
		String[] whereArgs = null;
		String orderBy = "cai_frequency DESC";
		
		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getMenuListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * Substring search on cai_name: the name "soup" becomes "%soup%". A null name searches for the
	 * text "null".
	 */
	public List<FoodNode> getMenuByNameLike(String name, int limit) {
		String where = "cai_name LIKE ?";
		String[] whereArgs = { "%" + name + "%" };
		String orderBy = "_id ASC, cai_frequency DESC";// 默认按_id升序
		
		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getMenuListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * Returns the first matching row in no set order, or null when none matches.
	 */
	public FoodNode getMenuByExactName(String nameSearch){
		String where = "cai_name=?";
		String[] whereArgs = { nameSearch };
		String limit = "1";
		
		List<FoodNode> tempList = getMenuListByWhere(where, whereArgs, null, limit);
		return (tempList != null && tempList.size() > 0) ? tempList.get(0) : null;
	}

	/**
	 * The version goes into the column cai_vesion, spelled as written here. getMenuListByWhere
	 * reads the same spelling back.
	 */
	public int insertMenu(FoodNode parm) {
		ContentValues values = new ContentValues();
		
		values.put("cai_unid", parm.getUnId());
		values.put("cai_name", parm.getName());
		values.put("cai_calorie", parm.getCalorie());
		
		values.put("cai_category", parm.getCategory());
		values.put("cai_frequency", parm.getFrequence());
		values.put("cai_unit", parm.getUnit());		
		values.put("cai_vesion", parm.getVersion());

		values.put("cai_carbo", parm.getCarbo());
		values.put("cai_protein", parm.getProtein());
		values.put("cai_axunge", parm.getAxunge());
		values.put("cai_other", parm.getOther());
		values.put("cai_desc", parm.getDescription());

		return (int) dbHelper.insert(values, TABLE_MENU);
	}

	/**
	 * Overwrites every listed column of the row whose _id equals parm.getId().
	 */
	public void updateMenu(FoodNode parm) {
		ContentValues values = new ContentValues();
		values.put("_id", parm.getId());
		
		values.put("cai_unid", parm.getUnId());
		values.put("cai_name", parm.getName());
		values.put("cai_calorie", parm.getCalorie());
		
		values.put("cai_category", parm.getCategory());
		values.put("cai_frequency", parm.getFrequence());
		values.put("cai_unit", parm.getUnit());		
		values.put("cai_vesion", parm.getVersion());

		values.put("cai_carbo", parm.getCarbo());
		values.put("cai_protein", parm.getProtein());
		values.put("cai_axunge", parm.getAxunge());
		values.put("cai_other", parm.getOther());
		values.put("cai_desc", parm.getDescription());
		
		dbHelper.update(values,parm.getId(), TABLE_MENU);
	}

	private List<FoodNode> getMenuListByWhere(String where, String[] whereArgs,
			String orderBy, String limit) {
		List<FoodNode> tempList = new ArrayList<FoodNode>();
		FoodNode entity;
		// Menu rows fill FoodNode objects through the same setters used for foods.
		Cursor c = dbHelper.query(TABLE_MENU, null, where, whereArgs, 
				null, null, orderBy, limit);
		while (c != null && c.moveToNext()) {
			entity = new FoodNode();

			entity.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
			entity.setUnId(c.getString(c.getColumnIndexOrThrow("cai_unid")));
			entity.setName(c.getString(c.getColumnIndexOrThrow("cai_name")));
			entity.setCalorie(c.getString(c.getColumnIndexOrThrow("cai_calorie")));
			entity.setCategory(c.getInt(c.getColumnIndexOrThrow("cai_category")));
			entity.setFrequence(c.getInt(c.getColumnIndexOrThrow("cai_frequency")));
			entity.setUnit(c.getInt(c.getColumnIndexOrThrow("cai_unit")));
			entity.setVersion(c.getInt(c.getColumnIndexOrThrow("cai_vesion")));
			entity.setDescription(c.getString(c.getColumnIndexOrThrow("cai_desc")));
			
			entity.setCarbo(c.getString(c.getColumnIndexOrThrow("cai_carbo")));
			// getColumnIndex returns -1 instead of throwing when one of these three columns is
			// absent.
			entity.setProtein(c.getString(c.getColumnIndex("cai_protein")));
			entity.setAxunge(c.getString(c.getColumnIndex("cai_axunge")));
			entity.setOther(c.getString(c.getColumnIndex("cai_other")));
			
			tempList.add(entity);
		}
		if (c != null && !c.isClosed()) {
			c.close();
		}

		return tempList;
	}
	
	/**
	 * Returns fitness entries of one category in _id order. A limit of 0 adds no LIMIT clause.
	 */
	public List<FitnessNode> getFitnessByCategory(int category, int limit) {
		String where = "fit_category=?";
		String[] whereArgs = { String.valueOf(category) };
		String orderBy = "_id ASC";// 默认按_id升序

		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getFitnessListByWhere(where, whereArgs, orderBy, limitStr);
	}

	/**
	 * Returns entries with fit_frequence above zero, highest first. A limit of 0 returns all of
	 * them.
	 */
	public List<FitnessNode> getFitnessByFrequency(int limit) {
		String where = "fit_frequence>0";
		String[] whereArgs = null;
		String orderBy = "fit_frequence DESC";

		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getFitnessListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * Every fitness row in _id order, with no filter and no limit.
	 */
	public List<FitnessNode> getFitnessAll() {
		String where = null;
		String[] whereArgs = null;
		String orderBy = "_id ASC";// 默认按_id升序
		String limitStr = null;

		return getFitnessListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * Also every row with no filter. fit_frequence only breaks ties left after sorting by _id.
	 */
	public List<FitnessNode> getFitnessFavoriteList() {
		String where = null;
		String[] whereArgs = null;
		String orderBy = "_id ASC, fit_frequence DESC";// 默认按_id升序
		String limitStr = null;

		return getFitnessListByWhere(where, whereArgs, orderBy, limitStr);
	}

	
	/**
	 * Substring search on fit_name: "run" becomes "%run%", and a positive limit caps the count.
	 */
	public List<FitnessNode> getFitnessByNameLike(String name, int limit) {
		String where = "fit_name LIKE ?";
		String[] whereArgs = { "%" + name + "%" };
		String orderBy = "_id ASC, fit_frequence DESC";// 默认按_id升序
		
		String limitStr;
		if(limit == 0){
			limitStr = null;
		}else{
			limitStr = String.valueOf(limit);
		}
		return getFitnessListByWhere(where, whereArgs, orderBy, limitStr);
	}
	
	/**
	 * Returns the first row whose fit_name equals the search text exactly, in no set order, or
	 * null when none matches.
	 */
	public FitnessNode getFitnessByExactName(String nameSearch){
		String where = "fit_name=?";
		String[] whereArgs = { nameSearch };
		String limit = "1";
		
		List<FitnessNode> tempList = getFitnessListByWhere(where, whereArgs, null, limit);
		return (tempList != null && tempList.size() > 0) ? tempList.get(0) : null;
	}

	/**
	 * Fitness rows carry fit_others and fit_pyin in place of the carbo, protein and axunge columns
	 * of food. The insert result is cast to int.
	 */
	public int insertFitness(FitnessNode parm) {
		ContentValues values = new ContentValues();
		values.put("fit_unid", parm.getUnId());
		values.put("fit_name", parm.getName());
		values.put("fit_calorie", parm.getCalorie());
		
		values.put("fit_category", parm.getCategory());
		values.put("fit_frequence", parm.getFrequence());
		values.put("fit_unit", parm.getUnit());		
		values.put("fit_version", parm.getVersion());
		values.put("fit_desc", parm.getDescription());
		
		values.put("fit_others", parm.getOther());
		values.put("fit_pyin", parm.getPying());

		return (int) dbHelper.insert(values, TABLE_FITNESS);
	}

	/**
	 * Overwrites the row whose _id equals parm.getId(), putting _id among the values as well.
	 */
	public void updateFitness(FitnessNode parm) {
		ContentValues values = new ContentValues();
		values.put("_id", parm.getId());
		values.put("fit_unid", parm.getUnId());
		values.put("fit_name", parm.getName());
		values.put("fit_calorie", parm.getCalorie());
		
		values.put("fit_category", parm.getCategory());
		values.put("fit_frequence", parm.getFrequence());
		values.put("fit_unit", parm.getUnit());		
		values.put("fit_version", parm.getVersion());
		values.put("fit_desc", parm.getDescription());

		values.put("fit_others", parm.getOther());
		values.put("fit_pyin", parm.getPying());
		
		dbHelper.update(values,parm.getId(), TABLE_FITNESS);
	}

	private List<FitnessNode> getFitnessListByWhere(String where, String[] whereArgs,
			String orderBy, String limit) {
		List<FitnessNode> tempList = new ArrayList<FitnessNode>();
		FitnessNode entity;
		// A null where and null args select all rows, a null limit adds no LIMIT, and a null
		// cursor yields an empty list.
		Cursor c = dbHelper.query(TABLE_FITNESS, null, where, whereArgs, 
				null, null, orderBy, limit);
		while (c != null && c.moveToNext()) {
			entity = new FitnessNode();

			entity.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
			entity.setUnId(c.getString(c.getColumnIndexOrThrow("fit_unid")));
			entity.setName(c.getString(c.getColumnIndexOrThrow("fit_name")));
			entity.setCalorie(c.getString(c.getColumnIndexOrThrow("fit_calorie")));
			entity.setCategory(c.getInt(c.getColumnIndexOrThrow("fit_category")));
			entity.setFrequence(c.getInt(c.getColumnIndexOrThrow("fit_frequence")));
			entity.setUnit(c.getInt(c.getColumnIndexOrThrow("fit_unit")));
			entity.setVersion(c.getInt(c.getColumnIndexOrThrow("fit_version")));
			entity.setDescription(c.getString(c.getColumnIndexOrThrow("fit_desc")));
			
			// getColumnIndex returns -1 rather than throwing when these columns are absent.
			entity.setOther(c.getString(c.getColumnIndex("fit_others")));
			entity.setPying(c.getString(c.getColumnIndex("fit_pyin")));
			
			tempList.add(entity);
		}
		// The cursor is closed after every row is copied into a FitnessNode.
		if (c != null && !c.isClosed()) {
			c.close();
		}

		return tempList;
	}
}
