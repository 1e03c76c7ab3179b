/*
 * Runs a three-lap stopwatch. While the shared StopWatchNode is in its running status, a
 * background thread posts a message every 100 ms, and the main-thread handler advances the hour,
 * minute, second and tenth counters and redraws them. The start button moves the node from stopped
 * to running. Each press of the stop button records the current time into the next empty lap slot,
 * and filling the third slot stops the watch. Reset works only while stopped and rebuilds the node
 * and counters; the thread loops until bAuto is cleared on exit or destroy.
 */
package msm.immdo.com;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import common.ThirdStatLib;

import node.StopWatchNode;

import util.CalendarUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 秒表功能
 *
 */
@SuppressLint({"Wakelock","HandlerLeak"})
public class AssitStopWatchActivity extends BaseActivity implements View.OnClickListener {

	// Number of lap slots. It sizes the node's time list and bounds every loop over timeViews and
	// stepViews, which hold three views each.
	private static final int DEFAULT_STOPWATCH_NUMBERS = 3;
	private TextView txtHour;
	//秒表，分钟：秒
	private TextView txtSeconds;
	// Shared between the main thread and MillsecondsThread, which reads its status on every pass;
	// restartStopWatchStatus replaces it with a new instance.
	private StopWatchNode node;
	private TextView[] timeViews = null;
	//步骤的显示View
	private Button[] stepViews = null;
	//亮屏按钮
	private Button btnLight;
	
	private Handler mHandler;
	private MillsecondsThread mThread;
	// Loop flag for MillsecondsThread. It is volatile so the thread sees the write made on exit or
	// in onDestroy and leaves its loop.
	private volatile boolean bAuto;
	private Vibrator mVibrator = null;
	
	// Display counters; mMills counts tenths of a second (0 to 9), not milliseconds. Only
	// updateTimeNumbers changes them during a run, and it runs on the main thread.
	private int mHour,  mMinute, mSecond, mMills;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_assit_stopwatch);
		initStopWatchParm();
		initStopWatchUI();
		
	}
	
	/**
	 * 初始化秒表的UI数据
	 */
	private void initStopWatchUI(){
		findViewById(R.id.tools_sw_back_btn).setOnClickListener(this);
		txtHour = (TextView) findViewById(R.id.tool_sw_txt_time_hour);
		txtSeconds = (TextView) findViewById(R.id.tool_sw_txt_time_minute_seconds);
		findViewById(R.id.tool_sw_btn_start).setOnClickListener(this);
		findViewById(R.id.tool_sw_btn_stop).setOnClickListener(this);
		findViewById(R.id.tool_sw_btn_restart).setOnClickListener(this);
		TextView btnTime1 = (TextView) findViewById(R.id.tool_sw_btn_node1_info);
		TextView btnTime2 = (TextView) findViewById(R.id.tool_sw_btn_node2_info);
		TextView btnTime3 = (TextView) findViewById(R.id.tool_sw_btn_node3_info);
		Button btnStep1 = (Button) findViewById(R.id.tool_sw_btn_node1);
		Button btnStep2 = (Button) findViewById(R.id.tool_sw_btn_node2);
		Button btnStep3 = (Button) findViewById(R.id.tool_sw_btn_node3);
		timeViews = new TextView[]{btnTime1, btnTime2, btnTime3};
		stepViews = new Button[]{btnStep1, btnStep2, btnStep3};
		btnLight = (Button) findViewById(R.id.tools_stw_btn_light);
		btnLight.setOnClickListener(this);
		
		// The views must be found before this call, since it writes into timeViews and stepViews.
		resetAllViewStatus();
		
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSM_STATUS_OK:
					// A tick that arrives after the watch stopped or was reset is dropped.
					if(node.getStatus() != StopWatchNode.STATUS_STOP_WATCH_DOING)
						break;
					updateTimeNumbers();
					displayTimeText();
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		
		// Set before start() so the thread's loop condition holds on its first check.
		bAuto = true;
		mThread = new MillsecondsThread();
		mThread.start();
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		switchScreenStatus(true);//默认建议界面常亮状态
		// Brings the node's light flag in line with the window flag just set, so the first press
		// of the light button turns the screen-on mode off.
		node.setLight(true);
	}
	
	/**
	 * 切换手机屏幕的唤醒状态
	 * @param bLight
	 */
	private void switchScreenStatus(Boolean bLight){
		if(bLight){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	
	/**
	 * 初始化秒表的参数数据
	 */
	private void initStopWatchParm(){
		node = new StopWatchNode();
		node.setCountNumber(DEFAULT_STOPWATCH_NUMBERS);//步骤计数
		node.initTimeListSize();//当前记录的时间
		node.setCurrentMillSeconds(0);//当前秒表的已逝去的时间
		node.setStatus(StopWatchNode.STATUS_STOP_WATCH_STOP);//停止状态
		mHour = 0;
		mMinute = 0;
		mSecond = 0;
		mMills = 0;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tools_sw_back_btn:
			exitStopwatchScreen();
			break;
		case R.id.tool_sw_btn_start:
			startStopWatchWorking();
			break;
		case R.id.tool_sw_btn_stop:
			stopStopWatchWorking();
			break;
		case R.id.tool_sw_btn_restart:
			restartStopWatchStatus();
			break;
		case R.id.tools_stw_btn_light:
			switchLightEvent();
			break;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		bAuto = false;
	}
	
	/**
	 * 重置所有的View显示状态
	 */
	private void resetAllViewStatus(){
		txtHour.setText("00");
		txtSeconds.setText("00:00:0");
		for(int i=0;i<DEFAULT_STOPWATCH_NUMBERS;i++){
			timeViews[i].setVisibility(View.INVISIBLE);
			stepViews[i].setBackgroundResource(R.drawable.step_progress_norm);
		}
	}
	
	/**
	 * 退出秒表界面的处理
	 */
	private void exitStopwatchScreen(){
		// Leaving is refused while running. The stopped status covers both a fresh watch and one
		// that has filled all three laps.
		if(node.getStatus() == StopWatchNode.STATUS_STOP_WATCH_DOING){
			ToastUtil.ShowToast(this, R.string.ui_tools_sw_stop_first);
		} else {
			mVibrator = null;
			switchScreenStatus(false);
			bAuto = false;
			finish();
		}
	}
	
	/**
	 * 开始秒表工作
	 */
	private void startStopWatchWorking(){
		// A press while already running only shows a toast; the stat event is sent either way.
		if(node.getStatus() == StopWatchNode.STATUS_STOP_WATCH_STOP){
			node.setStatus(StopWatchNode.STATUS_STOP_WATCH_DOING);//运行状态
		} else {
			ToastUtil.ShowToast(this, R.string.ui_tools_sw_working);
		}
		ThirdStatLib.statEventSimple(this, "ass_stowch");
	}
	
	/**
	 * 停止秒表工作,这里使用按钮的方式完成时间的计数
	 */
	private void stopStopWatchWorking(){
		if(node.getStatus() == StopWatchNode.STATUS_STOP_WATCH_DOING){
			long[] timeList = node.getTimeList();
			// Fills the first slot still at 0, so laps go into slots 0, 1 and 2 in order.
			for(int i=0;i<DEFAULT_STOPWATCH_NUMBERS;i++){
				if(timeList[i] == 0){
					timeList[i] = node.getCurrentMillSeconds();
					break;
				}
			}
			node.setTimeList(timeList);
			// After the third press slot 2 is nonzero, so the status becomes stopped, the thread
			// stops counting ticks, and only reset clears the laps.
			if(timeList[DEFAULT_STOPWATCH_NUMBERS-1] > 0){
				node.setStatus(StopWatchNode.STATUS_STOP_WATCH_STOP);//完成所有记录
			}
			mVibrator.vibrate(100);
			displayStopwatchSteps();
		}
	}
	
	/**
	 * 重置秒表的执行状态
	 */
	private void restartStopWatchStatus(){
		// Reset while running is refused, so a running count is never cleared under the thread.
		if(node.getStatus() == StopWatchNode.STATUS_STOP_WATCH_STOP){
			//完全重置所有的状态
			initStopWatchParm();
			// The counters are zero here, so this shows 00 and 00:00:0 before the lap views are
			// hidden.
			displayTimeText();
			resetAllViewStatus();
		} else {
			ToastUtil.ShowToast(this, R.string.ui_tools_sw_cannot_reset);
		}
	}
	
	
	/**
	 * 计时工作任务,运行状态下每100ms通知一次界面更新
	 */
	private class MillsecondsThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				long begun = 0, ticks = 0;
				while(bAuto){
					if(node.getStatus() == StopWatchNode.STATUS_STOP_WATCH_DOING){
						// One tick every 100 ms, so ten ticks make one second on the display.
						// Each tick is due at its place counted from the start, so late wake-ups
						// don't add up.
						if(ticks == 0)
							begun = System.nanoTime() / 1000000;
						ticks++;
						// Sleeps until begun + ticks*100 ms. For example, with begun 5000, tick 3
						// is due at 5300; if the thread wakes at 5310, the next sleep targets 5400
						// and lasts about 90 ms. When the thread is already late, max(0, ...)
						// sends at once, so missed ticks are caught up.
						Thread.sleep(Math.max(0, begun + ticks * 100 - System.nanoTime() / 1000000));
						mHandler.sendEmptyMessage(MSM_STATUS_OK);
					} else {
						// Leaving the running status resets ticks, so the next start takes a fresh
						// begun time instead of sending a burst for the time spent stopped.
						ticks = 0;
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新时间的数字
	 */
	private void updateTimeNumbers(){
		mMills++;
		// Carries cascade: 10 tenths make a second, 60 seconds a minute and 60 minutes an hour.
		if(mMills >= 10){
			mMills = 0;
			mSecond++;
		}
		if(mSecond >= 60){
			mSecond = 0;
			mMinute++;
		}
		if(mMinute >= 60){
			mMinute = 0;
			mHour++;
		}
		// At 24 hours the hour wraps to 0 and the watch is put into its stopped status.
		if(mHour >= 24){
			mHour = 0;
			node.setStatus(StopWatchNode.STATUS_STOP_WATCH_STOP);//超过一天时间，时间停滞并设置未启动状态
		}
		//全部毫秒计数
		long time = mHour * 60 * 60 * 1000 + mMinute * 60 * 1000 + mSecond * 1000 + mMills * 10;
		node.setCurrentMillSeconds(time);//设置全部的时间计数
	}
	
	/**
	 * 显示时间和内容
	 */
	private void displayTimeText(){
		//显示小时信息
		txtHour.setText(StringUtil.PadZero(mHour));
		//显示其他时间信息
		String time = StringUtil.PadZero(mMinute) + ":" + StringUtil.PadZero(mSecond) + ":" + mMills;
		txtSeconds.setText(time);
	}
	
	/**
	 * 显示用户按下的秒表的节点内容
	 */
	private void displayStopwatchSteps(){
		//秒表的具体时间
		long[] timeList = node.getTimeList();
		//秒表的单元
		int ss = 1000;//秒
		int mi = ss * 60;//分
		int hh = mi * 60;//小时
		for(int i=0;i<DEFAULT_STOPWATCH_NUMBERS;i++){
			if(timeList[i] > 0){
				timeViews[i].setVisibility(View.VISIBLE);
				long time = timeList[i];
				//拆分时间
				int hour = (int) time / (hh);
				int minute = (int) (time - hour * (hh)) / mi;
				int second = (int) (time - hour * (hh) - minute * mi) / ss;
				int milliSecond = (int) (time - hour * (hh) - minute * mi - second * ss);
				String strTime = CalendarUtil.getCombineTime(hour, minute, second) + ":" + (milliSecond/10);
				timeViews[i].setText(strTime);
				stepViews[i].setBackgroundResource(R.drawable.step_progress_focus);
			}
		}
	}
	
	/**
	 * 切换亮屏按钮事件
	 */
	private void switchLightEvent(){
		// Flips the node flag, then sets both the button's right-hand drawable and the window's
		// keep-screen-on flag from the new value.
		node.setLight(!node.getLight());
		if (node.getLight()){
			btnLight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.step_progress_focus, 0);
		} else {
			btnLight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.step_progress_norm, 0);
		}
		if(node.getLight()){
			switchScreenStatus(true);//常亮模式
        } else {
        	switchScreenStatus(false);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitStopwatchScreen();
			return true;
		}
		// Back is consumed and goes through the same stop-first check as the back button; other
		// keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
