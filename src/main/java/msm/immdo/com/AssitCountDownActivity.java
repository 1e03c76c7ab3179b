/*
 * Runs a countdown timer whose length is set on two rotary dials, one for hours and one for
 * minutes. handleMessage takes Boolean direction messages under the what values 20130110 and
 * 20130111, which setRotateObject also gives to the hour and minute dials; it turns a 0 to 359
 * step counter into hours or minutes and stores the total seconds in the AlarmNode. Start, Pause
 * and Stop move the node between pending, doing and paused. While the node is doing,
 * CountdownThread posts a tick to mHandler about once a second, and handleMessage counts the node
 * down on the main thread; at zero it resets the node, animates the Stop button, posts a
 * notification and can vibrate.
 */
package msm.immdo.com;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ThirdStatLib;

import controllerrotate.RotatView;

import node.AlarmNode;

import util.CalendarUtil;
import util.MNotifyUtil;
import util.ToastUtil;

/**
 * class name :AssitCountDownActivity
 * description :   倒计时功能类
 */
@SuppressLint("Wakelock")
public class AssitCountDownActivity extends BaseActivity implements Handler.Callback, View.OnClickListener
{

    /**
     * Length of one tick in milliseconds; CountdownThread schedules each tick on a multiple of it.
     */
    private static final int COUNT_DOWN_REFRESH_TIME = 1000;

    private static final String DEFAULT_SECONDS = "00:00:00";

    private RotatView hourRotateView;
    private RotatView minuteRotateView;
    private Handler mHandler;
    private CountdownThread mThread;
    /**
     * Read by CountdownThread on each loop pass and cleared on the main thread; it is volatile so
     * that the thread sees the change.
     */
    private volatile boolean bAuto;
    /**
     * Dial values in hours and minutes. mSecond stays 0 because nothing here changes it, so every
     * length is a whole number of minutes.
     */
    private int mHour;
    private int mMinute;
    private int mSecond;
    /**
     * Dial step counters, each kept in 0 to 359; 15 steps make an hour and 6 steps make a minute.
     */
    private int ctHour;
    private int ctMinute;
    private TextView txtDisplay;
    private Button btnStart;
    private Button btnPause;
    private Button btnStop;
    private Vibrator mVibrator = null;

    private CheckBox btnAlarm;
    private CheckBox btnShake;
    private CheckBox btnLight;

    /**
     * Holds the status, the start and remaining seconds, and the alarm, shake and light flags; the
     * main thread changes it and CountdownThread reads its status.
     */
    private AlarmNode node = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnt_assit_countdown);
        initCountDownParm();
    }

    private void initCountDownParm()
    {
        node = new AlarmNode();
        // Starts pending with a zero length, so Start is refused until a dial is turned; sound and
        // vibration start on and keep-screen-on starts off.
        node.setStatus(AlarmNode.STATUS_PENDING);
        node.setStartSeconds(0);
        node.setAlarm(true);
        node.setShake(true);
        node.setLight(false);
        mHour = 0;
        mMinute = 0;
        mSecond = 0;
        ctHour = 0;
        ctMinute = 0;

        mHandler = new Handler(this);
        findViewById(R.id.assit_countd_btn_back).setOnClickListener(this);

        LinearLayout hourLayout = (LinearLayout) findViewById(R.id.tools_countd_hour_lay);
        hourRotateView = (RotatView) findViewById(R.id.tools_countd_img_slide_hour);
        hourRotateView.setRotatDrawableResource(R.drawable.rotate_small_dot);
        hourRotateView.setHandler(mHandler);
        // This value matches the hour case in handleMessage; the minute dial below uses the value
        // of the minute case.
        hourRotateView.setRotateObject(20130110);
        hourLayout.removeAllViews();
        hourLayout.addView(hourRotateView);

        LinearLayout minuteLayout = (LinearLayout) findViewById(R.id.tools_countd_minutes_lay);
        minuteRotateView = (RotatView) findViewById(R.id.tools_countd_img_slide_minute);
        minuteRotateView.setRotatDrawableResource(R.drawable.rotate_big_dot);
        minuteRotateView.setHandler(mHandler);
        minuteRotateView.setRotateObject(20130111);
        minuteLayout.removeAllViews();
        minuteLayout.addView(minuteRotateView);
        txtDisplay = (TextView) findViewById(R.id.tool_countd_txt_seconds);
        txtDisplay.setText(DEFAULT_SECONDS);

        btnStart = (Button) findViewById(R.id.tools_countd_btn_start);
        btnPause = (Button) findViewById(R.id.tools_countd_btn_pause);
        btnStop = (Button) findViewById(R.id.tools_countd_btn_stop);
        btnStart.setOnClickListener(this);
        btnPause.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        //提醒方式（声音、震动、常亮）
        btnAlarm = (CheckBox) findViewById(R.id.tools_cound_btn_alarm);
        btnShake = (CheckBox) findViewById(R.id.tools_cound_btn_shake);
        btnLight = (CheckBox) findViewById(R.id.tools_cound_btn_light);
        btnAlarm.setOnClickListener(this);
        btnShake.setOnClickListener(this);
        btnLight.setOnClickListener(this);

        // The flag is set before start so that the loop's first check passes; the thread runs from
        // here until bAuto is cleared.
        bAuto = true;
        mThread = new CountdownThread();
        mThread.start();

        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // The screen is kept on here even though the node's light flag is off; the next onPause
        // clears this, and onResume turns it back on only when the flag is set.
        switchScreenStatus(true);
    }

    private void switchScreenStatus(Boolean bLight)
    {
        if (bLight)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void exitCountdownScreen()
    {
        // A running countdown blocks leaving and shows a hint; when paused or pending, the thread
        // loop is stopped and the screen closes.
        if (node.getStatus() == AlarmNode.STATUS_DOING)
        {
            ToastUtil.ShowToast(this, R.string.ui_tools_countdn_restart);
        }
        else
        {
            bAuto = false;
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Ends the thread loop; a thread still sleeping in a tick finishes that sleep and posts
        // once more before it sees the flag.
        bAuto = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (node.getLight())
        {
            switchScreenStatus(true);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        switchScreenStatus(false);
    }

    private void startCountDown()
    {
        // Start works from pending or paused. The length check uses the start seconds, which the
        // dials set only in whole minutes, so any length of at least one minute passes and zero is
        // refused. From paused, the remaining seconds are kept, so the countdown resumes where it
        // stopped.
        if (node.getStatus() == AlarmNode.STATUS_DOING)
        {
            ToastUtil.ShowToast(this, R.string.ui_tools_countdn_processing);
        }
        else
        {
            //设定启动时间
            if (node.getStartSeconds() < 59)
            {
                ToastUtil.ShowToast(this, R.string.ui_tools_countdn_notime);
            }
            else
            {
                setDefaultNormView();
                btnStart.setBackgroundResource(R.drawable.btn_left_focus);
                node.setStatus(AlarmNode.STATUS_DOING);
                if (node.getLight())
                {
                    switchScreenStatus(true);
                }
                else
                {
                    switchScreenStatus(false);
                }
                if (node.getShake())
                {
                    // Stops any vibration still running from the previous finish.
                    mVibrator.cancel();
                }
                ThirdStatLib.statEventSimple(this, "ass_contdn");
            }
        }
    }

    private void pauseCountDown()
    {
        // Only a running countdown can pause; the thread then stops posting and resets its tick
        // schedule.
        if (node.getStatus() == AlarmNode.STATUS_DOING)
        {
            node.setStatus(AlarmNode.STATUS_PAUSED);
            setDefaultNormView();
            btnPause.setBackgroundResource(R.drawable.btn_mid_focus);
        }
        else
        {
            ToastUtil.ShowToast(this, R.string.ui_tools_countdn_howstop);
        }
    }

    private void stopCountDown()
    {
        // Stop resets the remaining time to the full length and redraws it. When the timer is
        // already pending, only the button highlight and the vibration cancel happen, and the
        // highlight also replaces the finish animation on the Stop button.
        if (node.getStatus() != AlarmNode.STATUS_PENDING)
        {
            node.setStatus(AlarmNode.STATUS_PENDING);
            setDefaultNormView();
            node.setCurrentSeconds(node.getStartSeconds());
            showCountDownTime();
        }
        btnStop.setBackgroundResource(R.drawable.btn_right_focus);
        if (node.getShake())
        {
            mVibrator.cancel();
        }
    }

    private void setDefaultNormView()
    {
        btnStart.setBackgroundResource(R.drawable.btn_left_norm);
        btnPause.setBackgroundResource(R.drawable.btn_mid_norm);
        btnStop.setBackgroundResource(R.drawable.btn_right_norm);
    }

    private void btnLightEvent()
    {
        // The new flag is applied to the window at once, not only at the next Start.
        node.setLight(!node.getLight());
        if (node.getLight())
        {
            switchScreenStatus(true);
        }
        else
        {
            switchScreenStatus(false);
        }
    }

    private void showCountDownTime()
    {
        int time = node.getCurrentSeconds();
        // Splits seconds into parts; for example, 9000 gives 2, 30, 0. The dials reach at most 23
        // h 59 min (86340 s), so % 24 never wraps a set length.
        int h = time / 3600 % 24;
        int m = (time / 60) % 60;
        int s = time % 60;
        txtDisplay.setText(CalendarUtil.getCombineTime(h, m, s));
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean isClockWise;
        switch (msg.what)
        {
            case MSM_STATUS_OK:
                // A tick that arrives after Pause or Stop is dropped.
                if (node.getStatus() != AlarmNode.STATUS_DOING)
                {
                    break;
                }
                // Each tick shows the current value and then lowers it. For a one-minute length,
                // 01:00 down to 00:01 are shown over 60 ticks and the 61st tick finishes, leaving
                // 00:00:01 on screen.
                if (node.getCurrentSeconds() > 0)
                {
                    showCountDownTime();
                    node.setCurrentSeconds(node.getCurrentSeconds() - 1);
                }
                else
                {
                    setDefaultNormView();
                    btnStop.setBackgroundResource(R.drawable.btn_stop_ani);
                    // Resetting to pending with the full length lets Start rerun the same time at
                    // once. The background is cast below, so btn_stop_ani must be an animation
                    // drawable.
                    node.setCurrentSeconds(node.getStartSeconds());
                    node.setStatus(AlarmNode.STATUS_PENDING);
                    AnimationDrawable animationDrawable = (AnimationDrawable) btnStop.getBackground();
                    if (animationDrawable != null)
                    {
                        animationDrawable.start();
                    }
                    doShakeEvent(); //发出震动声音
                }
                break;
            case 20130110:
                // Only a pending timer can be changed; turns while the timer is running or paused
                // are ignored.
                if (node.getStatus() == AlarmNode.STATUS_PENDING)
                {
                    isClockWise = (Boolean) msg.obj; // true:顺时针转，false:逆时针转
                    if (isClockWise)
                    {
                        // Clockwise from 359 wraps to 0; for example, 44 steps give 44 / 15 = 2
                        // hours.
                        ctHour = ctHour + 1;
                        ctHour = ctHour >= 360 ? 0 : ctHour;
                        mHour = ctHour / 15;
                        mHour = mHour >= 24 ? 0 : mHour;
                    }
                    else
                    {
                        // Counter-clockwise from 0 wraps to 359, which gives 359 / 15 = 23 hours.
                        ctHour = ctHour - 1;
                        ctHour = ctHour < 0 ? 359 : ctHour;
                        mHour = ctHour / 15;
                        mHour = mHour < 0 ? 23 : mHour;
                    }
                    // Example: 2 hours and 30 minutes give 9000 seconds, which become both the
                    // length and the remaining time.
                    node.setStartSeconds(mHour * 60 * 60 + mMinute * 60 + mSecond);
                    node.setCurrentSeconds(node.getStartSeconds());
                    showCountDownTime();
                }
                break;
            case 20130111:
                if (node.getStatus() == AlarmNode.STATUS_PENDING)
                {
                    isClockWise = (Boolean) msg.obj; // true:顺时针转，false:逆时针转
                    if (isClockWise)
                    {
                        ctMinute = ctMinute + 1;
                        ctMinute = ctMinute >= 360 ? 0 : ctMinute;
                        // At 6 steps per minute, 359 gives 59 minutes, and wrapping at 360 returns
                        // to 0.
                        mMinute = ctMinute / 6;
                        mMinute = mMinute >= 60 ? 0 : mMinute;
                    }
                    else
                    {
                        ctMinute = ctMinute - 1;
                        ctMinute = ctMinute >= 0 ? ctMinute : 359;
                        mMinute = ctMinute / 6;
                        mMinute = mMinute < 0 ? 59 : mMinute;
                    }
                    node.setStartSeconds(mHour * 60 * 60 + mMinute * 60 + mSecond);
                    node.setCurrentSeconds(node.getStartSeconds());
                    showCountDownTime();
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void doShakeEvent()
    {
        //添加通知栏
        addNotification();
        // The notification is posted on every finish; vibration follows only when shake is on.
        if (node.getShake())
        {
            long[] pattern = {100, 100, 100, 3000};   // 停止 开启 停止 开启
            mVibrator.vibrate(pattern, -1);           // -1 表示不重复
        }
    }

    private void addNotification()
    {
        // Reports the full length that just finished, taken from the start seconds.
        int time = node.getStartSeconds();
        int h = time / 3600 % 24;
        int m = (time / 60) % 60;
        int s = time % 60;
        String timeString = CalendarUtil.getCombineTime(h, m, s);
        int iconResID = R.drawable.ic_launcher;
        String tickerText = getString(R.string.ui_tools_countdown_notify) + " " + timeString;
        Intent intent = new Intent(this, AssitCountDownActivity.class); //点击提醒框后，弹出的界面
        String title = getString(R.string.ui_tools_countdown_notify);
        String subContent = getString(R.string.ui_tools_countdown_notify_1) + timeString;
        // The node's alarm flag is passed on together with the texts.
        MNotifyUtil.AddCommonNotify(this, iconResID, tickerText, node.getAlarm(), intent, title, subContent, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.assit_countd_btn_back:
                exitCountdownScreen();
                break;
            case R.id.tools_cound_btn_alarm:
                // Toggling alarm or shake only flips the flag; it is read at the next finish,
                // Start or Stop.
                node.setAlarm(!node.getAlarm());
                break;
            case R.id.tools_cound_btn_light:
                btnLightEvent();
                break;
            case R.id.tools_cound_btn_shake:
                node.setShake(!node.getShake());
                break;
            case R.id.tools_countd_btn_start:
                startCountDown();
                break;
            case R.id.tools_countd_btn_pause:
                pauseCountDown();
                break;
            case R.id.tools_countd_btn_stop:
                stopCountDown();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always goes through exitCountdownScreen, and true is returned for it. The
        // default back handling therefore never runs here; other keys keep theirs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            exitCountdownScreen();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Polls the node status in a loop and, while it is doing, posts one tick per second to
     * mHandler.
     */
    private class CountdownThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            try
            {
                long begun = 0, ticks = 0;
                while (bAuto)
                {
                    // Each tick sleeps one second on this thread and then posts to mHandler. The
                    // node is updated on the main thread in handleMessage.
                    // Each tick is due at its place counted from the start, so late wake-ups
                    // don't add up.
                    if (node.getStatus() == AlarmNode.STATUS_DOING)
                    {
                        // A fresh schedule starts on the first tick after each start or resume,
                        // because ticks is reset whenever the node is not doing.
                        if (ticks == 0)
                            begun = System.nanoTime() / 1000000;
                        ticks++;
                        // Example: begun is 5000 ms, so tick 1 sleeps until 6000; if it wakes at
                        // 6030, tick 2 sleeps only 970 ms and lands at 7000. A wake-up past the
                        // due time sleeps 0.
                        Thread.sleep(Math.max(0, begun + ticks * COUNT_DOWN_REFRESH_TIME - System.nanoTime() / 1000000));
                        mHandler.sendEmptyMessage(MSM_STATUS_OK);
                    }
                    else
                    {
                        ticks = 0;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
