/*
 * Shows a screen for adding, viewing, editing or deleting one food or fitness calorie record, held
 * in the shared `node` field. `onCreate` reads the launch intent, fills `node` with defaults or
 * the passed record, then sets up the views for add or view mode. Picker screens are started for a
 * result, and `onActivityResult` copies their answers into both `node` and the matching text
 * views. Saving validates the fields, then inserts or updates through `controller` and leaves the
 * screen. Deleting asks for confirmation first; both saving and deleting set the global
 * calorie-update flag before finishing.
 */
package msm.immdo.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.MathCalorie;
import common.ThirdStatLib;

import node.CalorieNode;

import sqlite.CalorieController;
import sqlite.CommonDBCtrl;

import util.CalendarUtil;
import util.ToastUtil;

public class CalorieAddActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request codes passed to `startActivityForResult`, so `onActivityResult` can tell which
	 * picker answered; each value must stay distinct.
	 */
	private final static int INTENT_RESULT_SEARCH_FOOD_FITNESS = 20130501;
	private final static int INTENT_RESULT_SELECT_FOOD = 20130502;
	private final static int INTENT_RESULT_SELECT_FITNESS = 20130503;
	private final static int INTENT_RESULT_GET_NUMBER = 20130504;
	private final static int INTENT_RESULT_GET_CALORIE = 20130505;
	
	/**
	 * "add" or "view", taken from the launch intent; it decides whether saving inserts or updates.
	 */
	private String strAction;
	/**
	 * "food" or "fitness"; it chooses labels, default amounts, picker screens and the record type
	 * range.
	 */
	private String strObject;
	private LinearLayout classLayout;
	private TextView txtTitle;
	private TextView txtTypeName;
	private TextView txtUnitResult;
	private TextView txtCalorieResult;
	private EditText edtName;
	private TextView txtDate;
	private Button btnSave;
	private LinearLayout editLayout;
	private Button btnSearch;
	/**
	 * The record being shown or built; every picker result and the save step write into it.
	 */
	private CalorieNode node;
	private CalorieController controller;
	private RelativeLayout layUnit,layCalorieResult;
	private TextView classTextViews[];
	/**
	 * Set only by `enterEditMode`; in view mode, saving updates the database only when this is
	 * true.
	 */
	private boolean isEditMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_calorie_add_steps);
		// Tabs must exist before `initCalorieParms`, which may highlight one in view mode; the
		// default views come last because they read `strAction`, `strObject` and `node`.
		initTabTextViews();
		initCalorieParms();
		initCalorieDefaultViews();
	}
	
	/**
	 * Resolves the mode and object, and builds or unpacks `node`.
	 */
	private void initCalorieParms(){
		this.strAction = "add";
		this.strObject = "food";
		isEditMode = false;
		
		Intent ii = getIntent();
		if(ii!=null){
			this.strAction = ii.getStringExtra("msm_action");
		}else{
			ToastUtil.ShowToast(this, R.string.run_err_parm);
		}
		
		//对于添加，提供默认信息。否则，提供传入的修改信息。
		if(this.strAction.equals("add")){
			// A new record starts with amount 0, so the first amount change in `onActivityResult`
			// scales the calorie by a ratio of one.
			node = new CalorieNode();
			
			node.setNumber(0);
			node.setSaveDate(CalendarUtil.getNowDateInt());
			node.setSaveTime(CalendarUtil.getNowFormatDate("HH:mm:ss"));
			node.setTimestamp(CalendarUtil.getTimestamp());
			
			strObject = ii.getStringExtra("msm_parm");
			// Food defaults to type 1, the first tab; anything else defaults to fitness type 101.
			if(strObject.equals("food")){
				node.setType(1);
			}else{
				node.setType(101);
			}
		}else if(this.strAction.equals("view")){
			node = (CalorieNode) ii.getSerializableExtra("msm_opt");
			
			//能够区分出具体从属于哪一类
			//如果是food,则在1-99，如果是fitness，则从100往上
			if(node.getType()<100){
				strObject = "food";
				int mID = node.getType();
				if(mID==1){
					switchCategoryTabbar(0);
				}else if(mID==2){
					switchCategoryTabbar(1);
				}else if(mID==3){
					switchCategoryTabbar(2);
				}else if(mID==7){
					//零食，7
					switchCategoryTabbar(3);
				}else{
					switchCategoryTabbar(99);
				}
			}else{
				strObject = "fitness";
			}
		}
		
		// Created here but opened only in `saveAndExit`.
		controller = new CalorieController(this);
	}
	
	private void initTabTextViews(){
		TextView txtZao = (TextView) findViewById(R.id.calorie_food_txt1);
		TextView txtWu = (TextView) findViewById(R.id.calorie_food_txt2);
		TextView txtWan = (TextView) findViewById(R.id.calorie_food_txt3);
		TextView txtLin = (TextView) findViewById(R.id.calorie_food_txt4);
		
		// Array order must match the tab positions used by `switchCategoryTabbar` and `onClick`.
		this.classTextViews = new TextView[]{txtZao,txtWu,txtWan,txtLin};
		txtZao.setOnClickListener(this);
		txtWu.setOnClickListener(this);
		txtWan.setOnClickListener(this);
		txtLin.setOnClickListener(this);
	}
	
	private void initCalorieDefaultViews(){
		this.findViewById(R.id.calorie_edit_btn_back).setOnClickListener(this);
		classLayout = (LinearLayout) findViewById(R.id.calorie_add_class_lay);
		txtTitle = (TextView) findViewById(R.id.calroie_title_top);
		txtTypeName = (TextView) findViewById(R.id.calorie_type_name_txt);
		edtName = (EditText) findViewById(R.id.add_cal_name_edittext);
		
		btnSave = (Button) findViewById(R.id.add_cal_btn_save);
		btnSave.setOnClickListener(this);
		btnSearch = (Button) findViewById(R.id.calorie_add_btn_search);
		btnSearch.setOnClickListener(this);
		
		layUnit = (RelativeLayout) findViewById(R.id.calorie_add_step3_lay);
		layUnit.setOnClickListener(this);
		txtUnitResult = (TextView) findViewById(R.id.add_cal_unit_display_txt);
		TextView txtUnitTitle = (TextView) findViewById(R.id.add_cal_unit_title_txt);
		TextView txtUnitUnit = (TextView) findViewById(R.id.add_cal_unit_txt);
		
		layCalorieResult = (RelativeLayout) findViewById(R.id.calorie_add_step4_lay);
		layCalorieResult.setOnClickListener(this);
		txtCalorieResult = (TextView) findViewById(R.id.add_cal_enginee_number_txt);
		
		this.findViewById(R.id.calorie_add_step5_lay).setOnClickListener(this);
		txtDate = (TextView) findViewById(R.id.add_cal_date_value_txt);
		// Shows today by default; view mode overwrites it below with the stored date.
		txtDate.setText(CalendarUtil.getNowFormatDate("yyyy-MM-dd"));
		
		//view模式显示的几个按钮--修改/删除
		editLayout = (LinearLayout) this.findViewById(R.id.add_cal_edit_action_lay);
		this.findViewById(R.id.add_cal_btn_edit).setOnClickListener(this);
		this.findViewById(R.id.add_cal_btn_delete).setOnClickListener(this);
		
		// Fitness records hide the food-category tabs and use duration labels instead of weight
		// labels.
		if(this.strObject.equals("food")){
			this.txtTypeName.setText(this.getString(R.string.ui_foodname));
			txtUnitTitle.setText(R.string.ui_weight);
			txtUnitUnit.setText(R.string.ui_weight_kesu);
		}else{
			//运动选择隐藏分类
			displayViewStatus(classLayout, false);
			this.txtTypeName.setText(this.getString(R.string.ui_fitname));
			txtUnitTitle.setText(R.string.ui_during);
			txtUnitUnit.setText(R.string.ui_minute);
		}
		
		// Add mode shows save and search and enables input; view mode shows the edit/delete bar
		// and locks the fields until `enterEditMode`.
		if(this.strAction.equals("add")){
			if(this.strObject.equals("food")){
				this.txtTitle.setText(this.getString(R.string.ui_cal_add_cal));
			}else{
				this.txtTitle.setText(this.getString(R.string.ui_cal_add_fit));
			}
			displayViewStatus(btnSave, true);
			displayViewStatus(btnSearch, true);
			
			displayViewStatus(editLayout, false);
			
			setEditTextEnable(true);
		}else if(this.strAction.equals("view")){
			if(this.strObject.equals("food")){
				this.txtTitle.setText(this.getString(R.string.ui_food));
			}else{
				this.txtTitle.setText(this.getString(R.string.ui_exact));
			}
			displayViewStatus(btnSave, false);
			displayViewStatus(editLayout, true);
			displayViewStatus(btnSearch, false);
			
			setEditTextEnable(false);
			edtName.setText(node.getName());
			
			txtUnitResult.setText(String.valueOf(node.getNumber()));
			
			txtCalorieResult.setText(node.getCalorie());
			txtDate.setText(CalendarUtil.padDashDate(String.valueOf(node.getSaveDate())));
		}
	}
	
	/**
	 * Resets all four tabs to plain black, then highlights only `pos` when it is 0 to 3.
	 */
	private void switchCategoryTabbar(int pos){
		for(int i=0;i<4;i++){
			classTextViews[i].setTextColor(this.getResources().getColor(R.color.black));
			classTextViews[i].setBackgroundResource(0);
		}
		if(pos<=3){
			classTextViews[pos].setTextColor(this.getResources().getColor(R.color.white));
			classTextViews[pos].setBackgroundResource(R.drawable.tab_top_hilite_thin);
		}
	}
	
	/**
	 * Called after a name is picked from a list; it resets the amount to 100 for food or 60 for
	 * fitness, replacing any earlier amount.
	 */
	private void displayDefaultValue(){
		if(strObject.equals("food")){
			this.node.setNumber(100);
			txtUnitResult.setText(String.valueOf(100));
		}else if(strObject.equals("fitness")){
			this.node.setNumber(60);
			txtUnitResult.setText(String.valueOf(60));
		}
	}
	
	private void saveAndExit(){
		
		// Reads the name and calorie from the views, but the amount from `node`, which only
		// pickers update.
		String name = edtName.getText().toString().trim();
		String calorieResult = txtCalorieResult.getText().toString().trim();
		
		// Rejects an empty name, an amount below 1 or an empty calorie, and leaves the screen
		// open.
		if(name.length()<1 || node.getNumber()<1 || calorieResult.length()<1){
			ToastUtil.ShowToast(this, R.string.ui_hint_empty);
			return;
		}
		
		node.setName(name);
		node.setCalorie(calorieResult);
		
		controller.open();
		if(this.strAction.equals("add")){
			// New rows get an empty server ID, the current user ID and no attachment.
			node.setServerID("");
			node.setUID(GlobalData.getGlobalData().getUID());
			node.setHasAttachment(0);
			
			controller.insert(node);
			
			ThirdStatLib.statKeyValue(this, "cal_add", String.valueOf(node.getType()));
			
		}else if(this.strAction.equals("view")){
			// In view mode without edit mode nothing is written, but the screen still runs the
			// exit steps below.
			if(isEditMode){
				controller.update(node);
				
				ThirdStatLib.statKeyValue(this, "cal_edit", String.valueOf(node.getType()));
			}
		}
		//顺便加一个记录，如果已经添加过数据，则不记录
		exitAndGuessCalorieScreen();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.calorie_edit_btn_back:
			exitDirectly();
			break;
		case R.id.calorie_add_btn_search:
			guessNameAndCalorie();
			break;
			
		case R.id.calorie_food_txt1:
			switchCategoryTabbar(0);
			// Tab positions map to stored types 0→1, 1→2, 2→3 and 3→7, the same mapping
			// `initCalorieParms` reverses.
			updateNewCategory(1);
			break;
		case R.id.calorie_food_txt2:
			switchCategoryTabbar(1);
			updateNewCategory(2);
			break;
		case R.id.calorie_food_txt3:
			switchCategoryTabbar(2);
			updateNewCategory(3);
			break;
			
		case R.id.calorie_food_txt4:
			switchCategoryTabbar(3);
			updateNewCategory(7);
			break;
		case R.id.calorie_add_step3_lay:
			toInputUnitNumber();
			break;
		case R.id.calorie_add_step4_lay:
			toInputUserCalorie();
			break;
		case R.id.calorie_add_step5_lay:
			changeDateDialog();
			break;
		case R.id.add_cal_btn_save:
			saveAndExit();
			break;
			
		case R.id.add_cal_btn_edit:
			enterEditMode();
			break;
		case R.id.add_cal_btn_delete:
			deleteThisRecord();
			break;
		}
	}
	
	private void updateNewCategory(int mClassID){
		node.setType(mClassID);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored, so `node` stays unchanged.
        if(resultCode == RESULT_OK && data!=null){
	    	
	    	//重量
	    	if(requestCode == INTENT_RESULT_GET_NUMBER){
	    		int newNumber = data.getIntExtra("msm_parm",0);
	    		// A zero amount falls back to the default of 100 for food or 60 for fitness, and a
	    		// toast reports it.
	    		if(newNumber==0){
	    			if(this.strObject.equals("food")){
	    				newNumber = 100;
	    			}else if(this.strObject.equals("fitness")){
	    				newNumber = 60;
	    			}
	    			ToastUtil.ShowToast(this, R.string.ui_hint_zero);
	    		}
	    		int oldNum = node.getNumber();
	    		// With no earlier amount, old and new are equal, so the calorie keeps its value
	    		// instead of dividing by zero; for example, new 150 with old 0 passes 150 and 150.
	    		if(oldNum==0){
	    			oldNum = newNumber;
	    		}
	    		
	    		//如有初始值，按照该值的倍数进行相关计算
	    	    int counted = MathCalorie.getCountCalorie(newNumber,oldNum , node.getCalorie());
	    		txtCalorieResult.setText(String.valueOf(counted));
	    		node.setCalorie(String.valueOf(counted));
	    		
	    		// The amount is stored only after the calorie is scaled, because the scaling needs
	    		// the previous amount from `node`.
	    		node.setNumber( newNumber );
	    		txtUnitResult.setText(String.valueOf(newNumber));
	    		
	    	//用户自定义卡路里
	    	}else if(requestCode==INTENT_RESULT_GET_CALORIE){
	    		String calString = data.getStringExtra("msm_parm");
	    		node.setCalorie(calString);
	    		txtCalorieResult.setText(calString);
	    		
	    	//搜索
	    	}else if(requestCode==INTENT_RESULT_SEARCH_FOOD_FITNESS){
	    		
	    		String gotCalorie = data.getStringExtra("msm_parm");
	    		// An empty calorie from the list is stored in `node` as "0", but the text view
	    		// shows the raw extra.
	    		if(gotCalorie.equals("")){
	    			gotCalorie = "0";
	    		}
	    		node.setName(data.getStringExtra("msm_opt"));
	    		node.setCalorie(gotCalorie); //卡路里
	    		edtName.setText(data.getStringExtra("msm_opt"));
	    		txtCalorieResult.setText(data.getStringExtra("msm_parm"));
	    		
	    		displayDefaultValue();
	    		
	    	//选择食物
    		}else if(requestCode==INTENT_RESULT_SELECT_FOOD){
    			node.setName(data.getStringExtra("msm_opt"));
    			String gotCalorie = data.getStringExtra("msm_parm");
    			if(gotCalorie.equals("")){
	    			gotCalorie = "0";
	    		}
    			node.setCalorie(gotCalorie);
    			edtName.setText(node.getName());
    			txtCalorieResult.setText(node.getCalorie());
    			
    			displayDefaultValue();
    			
    		//选择运动/健身
    		}else if(requestCode==INTENT_RESULT_SELECT_FITNESS){
    			
    			
    			node.setName(data.getStringExtra("msm_opt"));
    			
    			String gotCalorie = data.getStringExtra("msm_parm");
    			if(gotCalorie.equals("")){
	    			gotCalorie = "0";
	    		}
    			node.setCalorie(gotCalorie);
    			
    			edtName.setText(node.getName());
    			txtCalorieResult.setText(node.getCalorie());
    			
    			//强制修改数据库类别，但如果是非法类型的，可能会导致后续操作出现问题
    			int categoryIndex = 100;
    			int outterValue = data.getIntExtra("msm_action", 0);
    			categoryIndex += outterValue+1;
    			node.setType(categoryIndex);
    			
    			displayDefaultValue();
    			
    		}
		
    	}

	}
	//打开一个界面去猜
	private void guessNameAndCalorie(){
		// Food and fitness use separate request codes, so `onActivityResult` knows whether to
		// rewrite the record type.
		if(this.strObject.equals("food")){
			showHumanCategoryScreen(INTENT_RESULT_SELECT_FOOD);
		}else if(this.strObject.equals("fitness")){
			showHumanCategoryScreen(INTENT_RESULT_SELECT_FITNESS);
		}
    }
	
	private void showHumanCategoryScreen(int intentCode){
		Intent intent = new Intent();
		if(strObject.equals("food")){
			intent.setClass(this, HumanFoodListActivity.class);
		}else{
			intent.setClass(this, HumanFitnessListActivity.class);
		}
		intent.putExtra("msm_opt",strObject);//将类别传过去
		this.startActivityForResult(intent, intentCode);
	}
	
	//直接退出
	private void exitDirectly(){
		// Every way out of the screen closes the controller before finishing.
		controller.close();
		finish();
	}
	
	//退出界面
	private void exitAndGuessCalorieScreen(){
		if(strObject.equals("food")){
			//检查是否已经添加过食物的数据
			CommonDBCtrl.checkAndInsertUserFood(this, node);
		}else if(strObject.equals("fitness")){
			CommonDBCtrl.checkAndInsertFitness(this, node);
		}
		GlobalData.getGlobalData().setUpdateCalorie(true);
		exitDirectly();
	}
	
	private void toInputUnitNumber(){
		final Intent it = new Intent();
		it.setClass(this, SelectNumberActivity.class);
		it.putExtra("msm_action", this.strObject);
		// Passes the current amount as an int; for a new record this is 0.
		it.putExtra("msm_parm", Float.valueOf(node.getNumber()).intValue());
		startActivityForResult(it, INTENT_RESULT_GET_NUMBER);
	}
	
	private void toInputUserCalorie(){
		String defaultCalorie = node.getCalorie();
		// A calorie of "0" is sent as null instead of as a prefilled value.
		if("0".equals(defaultCalorie)){
			defaultCalorie = null;
		}
		final Intent it = new Intent();
		it.setClass(this, InputNumberActivity.class);
		it.putExtra("msm_action", this.getString(R.string.ui_car_rec));
		it.putExtra("msm_parm", defaultCalorie);
		it.putExtra("msm_opt", 5);
		startActivityForResult(it, INTENT_RESULT_GET_CALORIE);
	}
	
	/**
	 * Turns view mode into an editable form and sets `isEditMode`, so the next save updates the
	 * existing row.
	 */
	private void enterEditMode(){
		displayViewStatus(editLayout, false);
		displayViewStatus(btnSearch, true);
		displayViewStatus(btnSave, true);
		setEditTextEnable(true);
		isEditMode = true;
	}
	
	/**
	 * Leaves the date row out, so it stays tappable in view mode; a date changed there is stored
	 * only if the record is later saved in edit mode.
	 */
	private void setEditTextEnable(boolean parm){
		
		edtName.setEnabled(parm);
		btnSearch.setEnabled(parm);
		
		layCalorieResult.setEnabled(parm);
		layUnit.setEnabled(parm);
	}
	
	//删除当前记录
	private void deleteThisRecord(){
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.run_del_ask))
		.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				controller.deleteRecord(node.getID());
				dialog.dismiss();
				
				GlobalData.getGlobalData().setUpdateCalorie(true);
				ThirdStatLib.statEventSimple(CalorieAddActivity.this, "cal_delete");
				exitDirectly();
			}})
		.setNegativeButton(getString(R.string.ui_cancel), null)
		.show();
	}
	
	//修改记录日期
	private void changeDateDialog(){
		// Splits the stored date number into year, month and day to preset the picker.
		int year = CalendarUtil.getYear(node.getSaveDate());
		int month = CalendarUtil.getMonth(node.getSaveDate());
		int day = CalendarUtil.getDay(node.getSaveDate());
		
		final DatePicker date = new DatePicker(this);
		// `DatePicker` months count from 0, hence the -1 here and the +1 when reading it back;
		// March is stored as 3 and shown to the picker as 2.
		date.init(year, month -1, day, new DatePicker.OnDateChangedListener(){
			@Override
			public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {}});
		new AlertDialog.Builder(this).setTitle( R.string.ui_plan_date_now)  
		.setView(date)  
		.setPositiveButton( R.string.ui_ok, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog,int whichButton){  
				int mYear = date.getYear();  
				int mMonth = date.getMonth() + 1;  
				int mDay = date.getDayOfMonth();  
				
				// Only `node` and the label change here; nothing is written until save.
				node.setSaveDate(CalendarUtil.getDateNumber(mYear, mMonth, mDay));
				// This label format differs from the dashed format set at start-up.
				txtDate.setText(mYear + "\u5e74" + mMonth + "\u6708" + mDay + "\u65e5");  
			}})  
			
			.setNegativeButton( R.string.ui_cancel,null).create().show();
	}
	
	@Override
	public boolean onKeyDown(int key,KeyEvent event){
		// Back leaves without saving. Other keys keep their default handling.
		if(key==KeyEvent.KEYCODE_BACK){
			exitDirectly();
			return true;
		}return super.onKeyDown(key, event);
	}

}
