/*
 * Lets the user view and edit basic body data and shows the resulting basal calorie figure. On
 * start it loads the latest saved record through BodyController, or builds a default one, and
 * copies it into the m fields that drive the display. Gender and labour buttons change the fields
 * and the node directly; height, weight and age are edited in InputNumberActivity and come back
 * through onActivityResult. OK saves the node as a new row or over today's row, then updates the
 * global user node and raises the calorie-refresh flag; cancel just closes.
 */
package msm.immdo.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.MathCalorie;
import common.ThirdStatLib;

import node.BasicUserNode;
import node.BodyNode;

import sqlite.BodyController;

import util.CalendarUtil;

/**
 * 基础身体数据录入和修改
 *
 */
public class BodyBasicActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request codes for the three number inputs; onActivityResult uses them to pick which field
	 * the returned value goes to.
	 */
	private static final int REQUEST_HEIGHT = 91;
	private static final int REQUEST_WEIGHT = 92;
	private static final int REQUEST_AGE = 93;
	/**
	 * Labour factors are kept as strings, stored in the node as they are, and parsed with
	 * Float.valueOf for the calorie formula. setLabourView matches them with equals, so a loaded
	 * value other than these three leaves no option highlighted.
	 */
	private static final String LABOUR_LOW = "1.15";
	private static final String LABOUR_MID = "1.2";
	private static final String LABOUR_HARD = "1.25";
	/**
	 * oldDate is the save date of the loaded record, or 0 for defaults; saveBasicBodyData compares
	 * it with today to choose insert or update.
	 */
	private int oldDate,mHeight, mWeight, mAge, mGender;
	private String mExercise;
	private TextView txtBasicNumber;
	private TextView txtHeight, txtWeight, txtAge;
	private TextView txtWorkLight, txtWorkNorm, txtWorkHard;
	//用户身体数据
	private BodyNode node;

	private TextView txtBoy, txtGirl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_body_basic_info);
		initBasicParms();
		initBasicViews();
		//设置身高和体重的显示内容
		setHeightTextNumber();
		setWeightTextNumber();
		setAgeTextNumber();
		setLabourView();		
		setGenderButtonStatus();
		calculateBasicNumber();
		
	}
	
	/**
	 * 初始化，基础的数据参数
	 */
	private void initBasicParms(){
		//从数据库载入最新的基础身体数据，没有数据时使用默认数据
		GlobalData.getGlobalData().setUpdateCalorie(false);
		BodyController bctl = new BodyController(this);
		// A null result or a node without data both fall back to the defaults below.
		node = bctl.getBasicBodyData(0, 1, true);//载入基础身体数据
		bctl.close();
        if(node != null && node.hasData()){
        	mHeight = node.getHeight();
    		// Weight is stored as a string and truncated here for display and editing, so "49.8"
    		// gives 49.
    		mWeight = Float.valueOf(node.getWeight()).intValue();
    		mAge = node.getAge();
    		mGender = node.getGender();
    		mExercise = node.getLabour();
    		oldDate = node.getSaveDate();
        } else {
        	buildDefaultNode();
        }
	}
	
	/**
	 * 如果用户数据为空的情况下，需要初始化数据
	 * 默认数据-身高：165cm;体重:49kg;年龄:18岁;性别为0时是女生，不为0时就是男生
	 */
	private void buildDefaultNode(){
		// A fresh node with oldDate 0, so the first save of default data always inserts.
		node = new BodyNode();
		//人体的初始化数据
		mHeight = 165;
		mWeight = 49;
		mAge = 18;
		mGender = 0;//默认女生
		mExercise = LABOUR_LOW;
		oldDate = 0;
		node.setHeight(mHeight);
		node.setWeight(String.valueOf(mWeight));
		node.setAge(mAge);
		node.setGender(mGender);
		node.setLabour(mExercise);
		node.setSpec(1);//默认是1
	}
	
	
	/**
	 * 初始化绑定的页面
	 */
	private void initBasicViews(){
		//确定和取消按钮
		findViewById(R.id.bodybasic_btn_ok).setOnClickListener(this);
		findViewById(R.id.bodybasic_btn_cancel).setOnClickListener(this);
		//身高，体重，年龄三个的数值显示
		findViewById(R.id.bodybasic_height_lay).setOnClickListener(this);
		findViewById(R.id.bodybasic_weight_lay).setOnClickListener(this);
		findViewById(R.id.bodybasic_age_lay).setOnClickListener(this);
		
		txtBasicNumber = (TextView) findViewById(R.id.bodybasic_txt_result);
		txtHeight = (TextView) findViewById(R.id.bodybasic_height_txt);
		txtWeight = (TextView) findViewById(R.id.bodybasic_weight_txt);
		txtAge = (TextView) findViewById(R.id.bodybasic_age_txt);	
		
		
		txtWorkLight = (TextView) findViewById(R.id.bodybasic_txt_light);
		txtWorkNorm = (TextView) findViewById(R.id.bodybasic_txt_norm);
		txtWorkHard = (TextView) findViewById(R.id.bodybasic_txt_hard);
		txtWorkLight.setOnClickListener(this);
		txtWorkNorm.setOnClickListener(this);
		txtWorkHard.setOnClickListener(this);
		
		txtBoy = (TextView) findViewById(R.id.bodybasic_txt_man);
		txtGirl = (TextView) findViewById(R.id.bodybasic_txt_woman);
		txtBoy.setOnClickListener(this);
		txtGirl.setOnClickListener(this);
	}
	
	/**
	 * 计算基础数据，结果显示这里进行
	 */
	private void calculateBasicNumber(){
		// Reads the node, not the m fields, so every handler copies its change into the node
		// before calling this. The fat rate is passed as 0.
		int basicData = MathCalorie.getBasicCalorie(node.getGender(), node.getHeight(), Float.valueOf(node.getWeight()), 
				node.getAge(), Float.valueOf(node.getLabour()), 0);//体脂率传0
		txtBasicNumber.setText(""+basicData);
	}
	
	
	/**
	 * 设置身高信息
	 */
	private void setHeightTextNumber(){
		txtHeight.setText(mHeight + getString(R.string.ui_art_cm));
	}
	
	/**
	 * 设置体重信息
	 */
	private void setWeightTextNumber(){
		txtWeight.setText(mWeight + getString(R.string.ui_art_kg));
	}
	
	/**
	 * 设置年龄信息
	 */
	private void setAgeTextNumber(){
		txtAge.setText(mAge + getString(R.string.ui_art_age));
	}
	
	/**
	 * 劳动强度显示控制
	 */
	private void setLabourView(){
		txtWorkLight.setBackgroundResource(0);
		txtWorkNorm.setBackgroundResource(0);
		txtWorkHard.setBackgroundResource(0);
		txtWorkLight.setTextColor(Color.BLACK);
		txtWorkNorm.setTextColor(Color.BLACK);
		txtWorkHard.setTextColor(Color.BLACK);
		if(mExercise.equals(LABOUR_LOW)){
			txtWorkLight.setBackgroundResource(R.drawable.tab_top_hilite_thin);
			txtWorkLight.setTextColor(Color.WHITE);
		} else if(mExercise.equals(LABOUR_MID)){
			txtWorkNorm.setBackgroundResource(R.drawable.tab_top_hilite_thin);
			txtWorkNorm.setTextColor(Color.WHITE);
		} else if(mExercise.equals(LABOUR_HARD)){
			txtWorkHard.setBackgroundResource(R.drawable.tab_top_hilite_thin);
			txtWorkHard.setTextColor(Color.WHITE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bodybasic_btn_ok:
			saveBasicBodyData();
			enterNextScreen();
			break;
		case R.id.bodybasic_btn_cancel:
			enterNextScreen();
			break;
		//性别 0表示女性，1表示男性
		case R.id.bodybasic_txt_man:
			mGender = 1;
			node.setGender(mGender);
			setGenderButtonStatus();
			calculateBasicNumber();
			break;
		case R.id.bodybasic_txt_woman:
			mGender = 0;
			node.setGender(mGender);
			setGenderButtonStatus();
			calculateBasicNumber();
			break;
		case R.id.bodybasic_height_lay:
			// The last argument is the digit limit, passed as INTENT_OPTIONS: 3 for height and
			// weight, 2 for age.
			openDigitalKeyboardActivity(getString(R.string.ui_height_ut), String.valueOf(mHeight), REQUEST_HEIGHT, 3);
			break;
		case R.id.bodybasic_weight_lay:
			openDigitalKeyboardActivity(getString(R.string.ui_tizhong_ut), String.valueOf(mWeight), REQUEST_WEIGHT, 3);
			break;
		case R.id.bodybasic_age_lay:
			openDigitalKeyboardActivity(getString(R.string.ui_age), String.valueOf(mAge), REQUEST_AGE, 2);
			break;
		case R.id.bodybasic_txt_light:
			mExercise = LABOUR_LOW;
			setLabourView();
			node.setLabour(mExercise);
			calculateBasicNumber();
			break;
		case R.id.bodybasic_txt_norm:
			mExercise = LABOUR_MID;
			setLabourView();
			node.setLabour(mExercise);
			calculateBasicNumber();
			break;
		case R.id.bodybasic_txt_hard:
			mExercise = LABOUR_HARD;
			setLabourView();
			node.setLabour(mExercise);
			calculateBasicNumber();
			break;
		}
	}
	
	/**
	 * 识别身高，体重，年龄的参数传递
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled input or missing data leaves every value as it was.
		if(resultCode == RESULT_OK && data != null){
			if(requestCode == REQUEST_HEIGHT){
				mHeight = Integer.valueOf(data.getStringExtra(BaseActivity.INTENT_PARAM));
				setHeightTextNumber();
				node.setHeight(mHeight);
				calculateBasicNumber();
			} else if(requestCode == REQUEST_WEIGHT){
				mWeight = Integer.valueOf(data.getStringExtra(BaseActivity.INTENT_PARAM));
				setWeightTextNumber();
				node.setWeight(String.valueOf(mWeight));
				calculateBasicNumber();
			} else if(requestCode == REQUEST_AGE){
				mAge = Integer.valueOf(data.getStringExtra(BaseActivity.INTENT_PARAM));
				setAgeTextNumber();
				node.setAge(mAge);
				calculateBasicNumber();
			}
		}
	}
	
	/**
	 * 打开输入标准模式
	 * @param title
	 * @param defaultValue
	 * @param reqCode
	 * @param lengthLimit
	 */
	private void openDigitalKeyboardActivity(String title, String defaultValue, int reqCode, int lengthLimit){
		Intent intent = new Intent();
		intent.setClass(BodyBasicActivity.this, InputNumberActivity.class);
		intent.putExtra(BaseActivity.INTENT_ACTION, title);
		intent.putExtra(BaseActivity.INTENT_PARAM, defaultValue);
		intent.putExtra(BaseActivity.INTENT_OPTIONS, lengthLimit);
		startActivityForResult(intent, reqCode);
	}
	
	/**
	 * 保存基础BMI身体数据
	 */
	private void saveBasicBodyData(){
		// Today's date decides below whether this save creates a new record.
		int dateNow = CalendarUtil.getNowDateInt();
		node.setSpec(1);//默认驻账号
		node.setSaveTime(CalendarUtil.getTimestamp());
		// The whole number shown stands for the stored weight until another is entered, so a
		// loaded "49.8" is kept as it is.
		if(mWeight != Float.valueOf(node.getWeight()).intValue())
			node.setWeight(String.valueOf(mWeight));
		node.setHeight(mHeight);
		node.setAge(mAge);
		node.setGender(mGender);
		node.setLabour(mExercise);
		
		BodyController bCtrl = new BodyController(this);
        // A record loaded from an earlier day is given today's date and inserted as a new row. A
        // record already saved today is updated in place.
        if(oldDate != dateNow){
        	node.setSaveDate(dateNow);
        	bCtrl.insert(node);
        } else {
        	bCtrl.update(node);
        }
        
    	bCtrl.close();
        //同时更新全局用户数据
    	BasicUserNode userNode = GlobalData.getGlobalData().getUserNode();
    	// The global user node is created if absent. It takes the weight string from the node, so
    	// a kept decimal carries over.
    	if(userNode == null){
    		userNode = new BasicUserNode();
    	}
    	userNode.setDate(dateNow);
    	userNode.setHeight(mHeight);
    	userNode.setWeight(node.getWeight());
    	userNode.setAge(mAge);
    	userNode.setGender(mGender);
    	userNode.setExercise(mExercise);
    	
    	GlobalData.getGlobalData().setUserNode(userNode);
    	//通知前台进行用户卡路里的刷新操作
    	GlobalData.getGlobalData().setUpdateCalorie(true);
		ThirdStatLib.statEventSimple(this, "basic_set");
	}
	
	
	/**
	 * 进入下一个屏幕
	 */
	private void enterNextScreen(){
		// Both OK and cancel end here. Closing the screen is all that happens; the saved data has
		// already reached the database and GlobalData.
		finish();
	}
	
	private void setGenderButtonStatus(){
		// Gender 0 highlights the female option; any other value highlights the male one.
		if(mGender == 0){
			txtGirl.setBackgroundResource(R.drawable.tab_top_hilite_thin);
			txtGirl.setTextColor(Color.WHITE);
			
			txtBoy.setBackgroundResource(0);
			txtBoy.setTextColor(Color.BLACK);
		} else {
			txtGirl.setBackgroundResource(0);
			txtGirl.setTextColor(Color.BLACK);
			txtBoy.setBackgroundResource(R.drawable.tab_top_hilite_thin);
			txtBoy.setTextColor(Color.WHITE);
		}
	}
	
	
}
