/*
 * Settings screen that shows the signed-in user's nickname, avatar and city, holds a daily calorie
 * reminder switch and time, and routes taps to account, help, feedback and outside links. onCreate
 * wires the views, loads the reminder flag and time from default shared preferences into bRemind
 * and calTimenode, then paints the switch. User info is painted on every resume and again a second
 * after creation. Toggling the switch and picking a time only change fields and labels. Nothing is
 * saved until back, by button or key, runs saveRegistAlarmAndExit, which writes the preferences
 * and sets or cancels the alarm before finishing. Account actions need a uid above zero and
 * otherwise open the login screen.
 */
package msm.immdo.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import common.ThirdStatLib;

import httpnode.UserInfoNode;

import java.util.Calendar;

import node.TimeNode;

import receiver.MsmCalorieDailyReceiver;
import receiver.MsmRegistNotify;

import social.BindAvatarActivity;
import social.BindEmailPhoneActivity;
import social.LoginActivity;
import social.PasswdChangeActivity;
import social.UserCityActivity;

import util.ApkUtil;
import util.AppUtil;
import util.CalendarUtil;
import util.IntentUtil;
import util.SPUtil;
import util.SystemUtil;
import util.ToastUtil;

public class SettingActivity extends BaseActivity  implements View.OnClickListener{
	private TextView txtNickname;
	private TextView txtCalorieSwitch;
	private TextView txtCalorieTime;
	private ImageView imgAvatar;

	private TextView txtCityName;
	private TextView txtVersion;
	/**
	 * Reminder on/off state as edited on this screen; it is written to "cal_bool" only when the
	 * screen is left.
	 */
	private boolean bRemind;
	/**
	 * Reminder hour and minute; kept while the reminder is off so the same time comes back when it
	 * is switched on.
	 */
	private TimeNode calTimenode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.cnt_assit_settings);		
		
		initSettingViews();
		initSettingParms();
		showCalorieAlarmSwitch();
		
		// A second paint of the user views one second after creation, on top of the one onResume
		// does straight away.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				displayUserInfoViews();
			}
		}, 1000);
	}
	private void initSettingViews()
	{
		findViewById(R.id.setting_btn_back).setOnClickListener(this);
		
		txtNickname=(TextView)findViewById(R.id.settings_nickname_txt);
		
		txtCalorieSwitch=(TextView)findViewById(R.id.setting_cal_txt_switch);	
		txtCalorieSwitch.setOnClickListener(this);	
		txtCalorieTime=(TextView)findViewById(R.id.setting_cal_txt_time);	
		findViewById(R.id.settings_calorie_lay_time).setOnClickListener(this);
		
		findViewById(R.id.settings_lay_bind_email).setOnClickListener(this);
		findViewById(R.id.settings_lay_avatar).setOnClickListener(this);
		imgAvatar=(ImageView)findViewById(R.id.settings_avatar_img);
		
		findViewById(R.id.settings_lay_pwd_change).setOnClickListener(this);
		findViewById(R.id.settings_lay_logoff).setOnClickListener(this);
		findViewById(R.id.setting_cal_txt_feedback).setOnClickListener(this);
		findViewById(R.id.settings_lay_website).setOnClickListener(this);
		findViewById(R.id.settings_lay_email).setOnClickListener(this);
		findViewById(R.id.settings_lay_sina).setOnClickListener(this);
		findViewById(R.id.settings_lay_weixin).setOnClickListener(this);
		
		txtVersion=(TextView)findViewById(R.id.setting_cal_txt_vercur);	
		findViewById(R.id.setting_txt_noresponse).setOnClickListener(this);	
		txtVersion.setText(ApkUtil.GetVersionName(this));
		
		
		findViewById(R.id.settings_lay_city_change).setOnClickListener(this);
		txtCityName=(TextView)findViewById(R.id.setting_txt_cityname);
		
	}
	 
	/**
	 * A uid above zero counts as signed in. Then the nickname follows the settings label, and the
	 * avatar is loaded from the local cached file if it exists, else from the remote URL built for
	 * that uid. Signed out shows the bare label and the default avatar. The city name is set in
	 * both cases.
	 */
	private void displayUserInfoViews()
	{
		UserInfoNode mNode= MsmApplication.getInstance().getUserInfo();
		if(mNode.getUid()>0)
		{
			txtNickname.setText(getString(R.string.sns_opts_settings)+": "+mNode.getNickname());
			String locFile=SystemUtil.getLocalAvatarPath(mNode.getUid(), false);
			if(SystemUtil.isExisted(locFile))
			{
				locFile="file://"+locFile;
				imageLoader.displayImage(locFile, imgAvatar);				
			}
			else
			{
				locFile=AppUtil.getUserAvatarUrl(mNode.getUid());
				imageLoader.displayImage(locFile, imgAvatar);
			}	
			
		}
		else
		{
			txtNickname.setText(getString(R.string.sns_opts_settings));
			imgAvatar.setImageBitmap(null);
			imgAvatar.setImageResource(R.drawable.sns_icn_avatar_female);
		};
		
		txtCityName.setText(mNode.getCityName());
	
	}
	/**
	 * Reads the reminder flag, which defaults to true, and the saved hour and minute into
	 * calTimenode, then shows the time label.
	 */
	private void initSettingParms()
	{
		bRemind=SPUtil.getBoolean(SPUtil.getDefaultSP(this),"cal_bool", true);
		calTimenode=new TimeNode();
		calTimenode.setNow(10);
		if (bRemind)
		{ 
			int mHour=SPUtil.getInt(SPUtil.getDefaultSP(this),"cal_hour");
			// A stored hour of 0 is replaced by 19, so hour 0 with minute 30 shows as 19:30 while
			// the reminder is on.
			mHour=(mHour==0)? 19:mHour;			
			calTimenode.setHour(mHour);
			int mMinute=SPUtil.getInt(SPUtil.getDefaultSP(this), "cal_minute");
			calTimenode.setMinute(mMinute);
			String mTime=CalendarUtil.getCombineTime(calTimenode.getHour(),calTimenode.getMinute(),0);
			  // Only the first five characters of the combined hour, minute and second string are
			  // shown, so the label carries hour and minute without seconds.
			  txtCalorieTime.setText(mTime.substring(0, 5));
		}	
		else
		{
			// The saved time is kept for when the reminder is switched on again.
			calTimenode.setHour(SPUtil.getInt(SPUtil.getDefaultSP(this),"cal_hour"));
			calTimenode.setMinute(SPUtil.getInt(SPUtil.getDefaultSP(this), "cal_minute"));
			String mTime=CalendarUtil.getCombineTime(calTimenode.getHour(),calTimenode.getMinute(),0);
			txtCalorieTime.setText(mTime.substring(0, 5));	
		}
		
	}
	private void openSetCityScreen()
	{
		if(isLoggedin())
			startActivity(new Intent(SettingActivity.this,UserCityActivity.class));
		else
		{			
			openLoginScreen();
		}
	}
	/**
	 * Dispatches on view id, and each case hands off to one helper. The weixin row only records a
	 * stat event and opens nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.setting_btn_back:
		{
			saveRegistAlarmAndExit();
		}
		break;
		case R.id.setting_cal_txt_switch:
		{
			// Only the in-memory flag and the label change here; the alarm itself is set or
			// cancelled when the screen is left.
			bRemind=!bRemind;
			showCalorieAlarmSwitch();
		}
		break;
		case R.id.settings_calorie_lay_time:
		{				
			selectCalorieTimeDialog();
		}
		break;
		case R.id.settings_lay_bind_email:
		{
			openBindEmailScreen();
		}
		break;
		case R.id.settings_lay_avatar:
		{
			openAvatarScreen();
		}
		break;
		case R.id.settings_lay_pwd_change:
		{
			openChangePasswdScreen();
		}
		break;	
		case R.id.settings_lay_city_change:
		{
			openSetCityScreen();
		}
		break;
		case R.id.settings_lay_logoff:
		{
			logOffForum();
		}
		break;
		case R.id.setting_cal_txt_feedback:
		{
			ThirdStatLib.openFeedbackScreen(this, null);
			  
		}
		break;		

		case R.id.settings_lay_website:
		{
			// Each outside link records an "ass_action" stat with its own code: 1 for the site, 2
			// for weibo, 3 for weixin.
			ThirdStatLib.statKeyValue(this, "ass_action", "1");
			IntentUtil.OpenWebpage(this,getString(R.string.ui_opt_site_url));
		}
		break;
		case R.id.settings_lay_email:
		{
			sendEmailToDev();
		}
		break;	
		case R.id.settings_lay_sina:
		{
			ThirdStatLib.statKeyValue(this, "ass_action", "2");
			IntentUtil.OpenWebpage(this,getString(R.string.ui_opt_sina_url));
		}
		break;
		case R.id.settings_lay_weixin:
		{		
			ThirdStatLib.statKeyValue(this, "ass_action", "3");
		}
		break;	
		case R.id.setting_txt_noresponse:
		{		
			openResponseScreen();
		}
		break;				
		default:break;
		}
	}
	
	/**
	 * Signed in, it opens the bind screen with false under "msm_action" and the current email
	 * under "msm_parm"; signed out, it goes to login.
	 */
	private void openBindEmailScreen()
	{
		UserInfoNode mNode= MsmApplication.getInstance().getUserInfo();
		if(mNode.getUid()>0)
		{
			Intent intent=new Intent(this,BindEmailPhoneActivity.class);
			intent.putExtra("msm_action", false);
			intent.putExtra("msm_parm", mNode.getEmail());
			startActivity(intent);
		
		}else			
			openLoginScreen();
	}
	private boolean isLoggedin()
	{
		UserInfoNode mNode= MsmApplication.getInstance().getUserInfo();
		return mNode.getUid()>0;
	}
	/**
	 * Shows the login hint and opens login on top of this screen, so returning here runs onResume
	 * and repaints the signed-in state.
	 */
	private void openLoginScreen()
	{
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login);
		Intent intent=new Intent(this,LoginActivity.class);		
		startActivity(intent);		
	}
	private void openAvatarScreen()
	{

		if(isLoggedin())
		{
			Intent intent=new Intent(this,BindAvatarActivity.class);		
			startActivity(intent);
		}		
		else		
			openLoginScreen();			
	}
	private void openChangePasswdScreen()
	{

		if(isLoggedin())
		{
			Intent intent=new Intent(this,PasswdChangeActivity.class);		
			startActivity(intent);
		}		
		else		
			openLoginScreen();			
	}
	
	

	/**
	 * Only the OK button signs out. It clears the in-memory user, repaints the now signed-out
	 * views, then broadcasts the change. Cancel just closes the dialog.
	 */
	private void logOffForum() {
		new AlertDialog.Builder(this)					
				.setMessage(getString(R.string.ui_hint_signoff))
				.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {			
						dialog.dismiss();
						wipeLocalVaiable();
						displayUserInfoViews();
						addOffUpdateNotification();
					}
				})
				.setNegativeButton(getString(R.string.ui_cancel),null)
				.show();
	}
	/**
	 * Resets the shared user object to uid 0, with empty nickname, token and email and gender 0.
	 * Uid 0 is what every login check here reads as signed out. The city name is not touched.
	 */
	private void wipeLocalVaiable()
	{

		UserInfoNode myInfo = MsmApplication.getInstance().getUserInfo();
		myInfo.setUid(0);
		myInfo.setNickname("");
		myInfo.setToken("");
		myInfo.setGender(0);
		myInfo.setEmail("");
		MsmApplication.getInstance().setUserInfo(myInfo);		
		
	}
	
	/**
	 * Sends an implicit broadcast with action "online" and this class name under "msm_parm";
	 * receivers registered for that action get it.
	 */
	private void addOffUpdateNotification() {				
		Intent intent = new Intent();
		intent.putExtra("msm_parm", getComponentName().getClassName());
		intent.setAction("online");		
		sendBroadcast(intent);
	}
	
	/**
	 * Opens the text browser with the no-response option title under "msm_action" and a help text
	 * string under "msm_parm".
	 */
	private void openResponseScreen()
	{
		Intent intent = new Intent();
		intent.putExtra("msm_action",getString(R.string.ui_opt_no_resp));
		intent.putExtra("msm_parm",getString(R.string.ui_help_no_duty));
		intent.setClass(this, AssitTextBrowserActivity.class);
		startActivity(intent);
	}
	/**
	 * When on, the right-hand drawable shows the focus state and the label shows calTimenode as
	 * hour and minute. When off, it shows the normal drawable and the first five characters of the
	 * time_demo string, so the real time is hidden but kept.
	 */
	private void showCalorieAlarmSwitch()
	{
		if(bRemind)
		{ txtCalorieSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.step_progress_focus, 0);
			String mTime=CalendarUtil.getCombineTime(calTimenode.getHour(),calTimenode.getMinute(),0);
			txtCalorieTime.setText(mTime.substring(0, 5));	   
		}
		else
		{
			txtCalorieSwitch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.step_progress_norm, 0);
			txtCalorieTime.setText(getString(R.string.time_demo).substring(0, 5));	   
		}	
	}	
	/**
	 * A time can be picked only while the reminder is on; otherwise a hint toast appears. The
	 * picker shows 12-hour display, but getCurrentHour still returns 0 to 23, which is what gets
	 * stored.
	 */
	private void selectCalorieTimeDialog() {
		if(!bRemind)
		{
			ToastUtil.ShowToast(this, R.string.ui_opt_cal_time_hint);
		}
		else
		{
	     final TimePicker timePicker=new TimePicker(this);	    
	     timePicker.setIs24HourView(false);
	     timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){			
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					
				}		
			});	
		 new AlertDialog.Builder(this)
	        .setTitle(R.string.ui_plan_hint_time)
	        .setView(timePicker)
	        .setPositiveButton(R.string.ui_ok,  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int whichButton)
				{					
					// Clearing focus commits any value typed into the picker's fields before the
					// hour and minute are read.
					timePicker.clearFocus();		
					calTimenode.setHour(timePicker.getCurrentHour());
					calTimenode.setMinute(timePicker.getCurrentMinute());	
					 String mFinalTime =CalendarUtil.getCombineTime(calTimenode.getHour(), calTimenode.getMinute(), 0);
				    txtCalorieTime.setText(mFinalTime.substring(0, 5));	
				    // The chosen time string is also recorded as an "alarm_cal" stat.
				    ThirdStatLib.statKeyValue(SettingActivity.this, "alarm_cal", mFinalTime);
				 
				}
			})
	        .setNegativeButton(R.string.ui_cancel, null)
	        .create().show();	
		}
	}
	/**
	 * Shared by the back button and the back key, so both ways out save and register the alarm
	 * before finishing.
	 */
	private void saveRegistAlarmAndExit()
	{	 
		registCalorieAlarm();		
		finish();	
	}
	@Override
	public void onResume(){
		super.onResume();
		displayUserInfoViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here: it saves and finishes. Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
			saveRegistAlarmAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Writes the flag, hour and minute under the same keys initSettingParms reads, then sets or
	 * cancels the daily alarm.
	 */
	private void registCalorieAlarm(){		
		SPUtil.saveBoolean(SPUtil.getDefaultSP(this),"cal_bool",bRemind);
		SPUtil.saveInt(SPUtil.getDefaultSP(this),"cal_hour",calTimenode.getHour());	
		SPUtil.saveInt(SPUtil.getDefaultSP(this),"cal_minute",calTimenode.getMinute());
		MsmRegistNotify registNotify =new MsmRegistNotify();
		if(bRemind)
		{
			// The trigger is today's date at the chosen hour and minute, with seconds and
			// milliseconds zeroed. Choosing 07:15 at 20:00 gives a time earlier today, because the
			// Calendar is not moved to the next day here.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());						
			cal.set(Calendar.SECOND,0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.HOUR_OF_DAY, calTimenode.getHour());
			cal.set(Calendar.MINUTE, calTimenode.getMinute());
			registNotify.registCalorieDaily(cal, this,MsmCalorieDailyReceiver.MSM_RECEIVER_CALORIE_DAILY, 1);
		}
		else
		{
			registNotify.cancelCalorieDaily(this);
		}
	}
	private void sendEmailToDev()
	{
		  String[] recv = new String[] {getString(R.string.ui_opt_email_url)};
		  // The subject template is filled with the version code, and the body is the device info
		  // string.
		  String sSubject=getString(R.string.ui_opt_email_tit,ApkUtil.GetVersionCode(this));		  
		  String sText=SystemUtil.GetDeviceInfo();
		  IntentUtil.SendEmail(this, recv, "", sSubject, sText);
	}
	
}
