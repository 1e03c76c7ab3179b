/*
 * Lets the user enter a body weight on an on-screen number pad for a chosen day and save it. When
 * started with a BodyNode in msm_parm, the screen edits that record's weight and date; otherwise
 * it starts from today and the latest saved weight. Saving writes the weight to the body table,
 * updating the entry for that date or inserting a new one, and mirrors it into the key-value store
 * under weight. It then sets the shared GlobalData flag that makes the timeline reload and closes
 * the screen.
 */
package msm.immdo.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import common.ThirdStatLib;

import java.util.List;

import node.BasicUserNode;
import node.BodyNode;
import node.KVNode;

import sqlite.BodyController;
import sqlite.KVController;

import util.CalendarUtil;
import util.LogUtil;
import util.ToastUtil;

public class WeightAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The selected date, with the month counted from 1, as showCombinedDate prints it and
     * selectDateDialog subtracts 1 for the picker.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private TextView txtDate;
    private TextView txtWeight;
    /**
     * The typed weight as text; every key press edits it and copies it to txtWeight, and this
     * value is what gets saved.
     */
    private String mCurrentValue;

    private BodyNode weightNode;

    /**
     * True when an existing BodyNode came in the intent; only in that case is the latest stored
     * weight not looked up.
     */
    private boolean isEditMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnt_weight_add);
        initWeightParms();
        initWeightViews();
        showCombinedDate();
    }

    private void initWeightParms() {
        weightNode = new BodyNode();
        mCurrentValue = "";
        mYear = CalendarUtil.getYear();
        mMonth = CalendarUtil.getFixMonth();
        mDay = CalendarUtil.getDay();
        isEditMode = false;
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves weightNode null, and the defaults set above stay in effect.
            weightNode = (BodyNode) intent.getSerializableExtra("msm_parm");
            if (weightNode != null) {
                mCurrentValue = weightNode.getWeight();
                final int mDate = weightNode.getSaveDate();
                mYear = CalendarUtil.getYear(mDate);
                mMonth = CalendarUtil.getMonth(mDate);
                mDay = CalendarUtil.getDay(mDate);
                isEditMode = true;
            }
        }
        if (!isEditMode) {
            // A new entry is prefilled with the most recent stored weight, if there is one; with
            // no records the value stays empty.
            checkLatestWeight();
        }
    }

    private void initWeightViews() {
        txtDate = (TextView) findViewById(R.id.weight_daily_date_txt);
        findViewById(R.id.weight_daily_date_lay).setOnClickListener(this);
        findViewById(R.id.weight_daily_btn_back).setOnClickListener(this);
        findViewById(R.id.weight_daily_add_btn).setOnClickListener(this);

        txtWeight = (TextView) findViewById(R.id.weight_daily_edittext_txt);
        txtWeight.setText(mCurrentValue);

        findViewById(R.id.pop_numpad_key1).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key2).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key3).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key4).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key5).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key6).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key7).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key8).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key9).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key0).setOnClickListener(this);
        findViewById(R.id.pop_numpad_key_dot).setOnClickListener(this);
        findViewById(R.id.pop_numpad_lay_delete).setOnClickListener(this);

    }

    private void checkLatestWeight() {
        final BodyController bctl = new BodyController(this);
        // Asks for one record, and the first item is taken as the latest weight.
        List<BodyNode> nodes = bctl.getWeightDataList(1);
        bctl.close();
        if (nodes != null && nodes.size() > 0) {
            mCurrentValue = nodes.get(0).getWeight();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weight_daily_btn_back:
                exitAddWeightScreen();
                break;
            case R.id.weight_daily_add_btn:
                saveThisWeight();
                break;
            case R.id.weight_daily_date_lay:
                selectDateDialog();
                break;
            case R.id.pop_numpad_key1:
                appendCharacterNumber("1");
                break;
            case R.id.pop_numpad_key2:
                appendCharacterNumber("2");
                break;
            case R.id.pop_numpad_key3:
                appendCharacterNumber("3");
                break;
            case R.id.pop_numpad_key4:
                appendCharacterNumber("4");
                break;
            case R.id.pop_numpad_key5:
                appendCharacterNumber("5");
                break;
            case R.id.pop_numpad_key6:
                appendCharacterNumber("6");
                break;
            case R.id.pop_numpad_key7:
                appendCharacterNumber("7");
                break;
            case R.id.pop_numpad_key8:
                appendCharacterNumber("8");
                break;
            case R.id.pop_numpad_key9:
                appendCharacterNumber("9");
                break;
            case R.id.pop_numpad_key0:
                appendZeroNumber("0");
                break;
            case R.id.pop_numpad_key_dot:
                // A value takes one dot at most.
                if (!mCurrentValue.contains("."))
                    appendZeroNumber(".");
                break;
            case R.id.pop_numpad_lay_delete:
                deleteNumberCharacter();
                break;
        }

    }

    private boolean isExceedLength() {
        // Blocks input once the text is longer than 5 characters, so 6 is the most it can hold:
        // with 72.555 typed, the next digit only shows the limit toast.
        return mCurrentValue.length() > 5;
    }

    private void appendCharacterNumber(String mNumber) {
        if (isExceedLength()) {
            ToastUtil.ShowToast(getApplicationContext(), R.string.ui_weight_limit);
        } else {
            mCurrentValue = mCurrentValue + mNumber;
            txtWeight.setText(mCurrentValue);
        }
    }

    private void appendZeroNumber(String mZeroOrDot) {
        // Zero and the dot are ignored on an empty value, so a typed value never starts with
        // either of them; after that they go through the same length limit as other digits.
        if (mCurrentValue.length() > 0) {
            appendCharacterNumber(mZeroOrDot);
        }
    }

    private void deleteNumberCharacter() {
        if (mCurrentValue.length() > 0) {
            // Drops the last character; on an empty value nothing happens.
            mCurrentValue = mCurrentValue.substring(0, mCurrentValue.length() - 1);
            txtWeight.setText(mCurrentValue);
        }
    }

    private void exitAddWeightScreen() {
        finish();
    }

    private void selectDateDialog() {
        final DatePicker date = new DatePicker(this);
        // The picker takes a 0-based month, hence mMonth - 1; the change listener does nothing, so
        // the fields change only when OK is pressed.
        date.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
        new AlertDialog.Builder(this).setTitle(R.string.ui_plan_date_now).setView(date)
                .setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        date.clearFocus();
                        mYear = date.getYear();
                        mMonth = date.getMonth() + 1;
                        mDay = date.getDayOfMonth();
                        showCombinedDate();
                    }
                }).setNegativeButton(R.string.ui_cancel, null).create().show();
    }

    private void showCombinedDate() {
        // Formats year, month and day through the ui_unit_ymd string and puts the ui_plan_date_now
        // label in front.
        final String nDate = getString(R.string.ui_unit_ymd, mYear, mMonth, mDay);
        final String mString = getString(R.string.ui_plan_date_now);
        txtDate.setText(mString + nDate);
    }

    private void saveThisWeight() {
        // Values shorter than 2 characters are refused with the same limit toast, so 7 is rejected
        // and 72 accepted.
        if (mCurrentValue.length() < 2) { // At least two characters
            ToastUtil.ShowToast(getApplicationContext(), R.string.ui_weight_limit);
        } else {
            // These forms hold no nonzero digit, so they are stored as plain 0.
            if (mCurrentValue.equals(".") || mCurrentValue.equals("0.") || mCurrentValue.equals("0.0")
                    || mCurrentValue.equals("0.00") || mCurrentValue.equals("0.000") || mCurrentValue.equals("0.0000")) {
                mCurrentValue = "0";
            }
            final int newDate = CalendarUtil.getDateNumber(mYear, mMonth, mDay);
            final BodyController controller = new BodyController(this);
            // One record per date is kept this way: a record already on that date has only its
            // weight overwritten, otherwise a new one is inserted with the user id, the date and
            // the current timestamp.
            List<BodyNode> temp = controller.getWeightByDate(newDate, 1);
            if (temp != null && temp.size() > 0) {
                BodyNode theExisted = temp.get(0);
                theExisted.setWeight(mCurrentValue);
                controller.update(theExisted);
            } else {
                weightNode = new BodyNode();
                weightNode.setUID(GlobalData.getGlobalData().getUID());
                weightNode.setSaveDate(newDate);
                weightNode.setSaveTime(CalendarUtil.getTimestamp());
                weightNode.setWeight(mCurrentValue);
                controller.insert(weightNode);
                // The stat event is sent only for new records, not for updates.
                ThirdStatLib.statEventSimple(this, "weight_add");
            }
            controller.close();

            final KVController kvController = new KVController(this);
            // The weight entry in the key-value store takes the latest saved value and date, or is
            // created with type 1 when none exists yet.
            KVNode kvNode = kvController.getNodeByKey("weight", 1);
            if (kvNode != null) {
                kvNode.setValue(mCurrentValue);
                kvNode.setDate(newDate);
                kvController.update(kvNode);
            } else {
                KVNode newKvNode = new KVNode();
                newKvNode.setDate(newDate);
                newKvNode.setKey("weight");
                newKvNode.setValue(mCurrentValue);
                newKvNode.setType(1);
                newKvNode.setUID(GlobalData.getGlobalData().getUID());
                kvController.insert(newKvNode);
            }
            kvController.close();
            // TimelineActivity.onResume checks this flag and reloads its lists when it is set.
            GlobalData.getGlobalData().setUpdateCalorie(true);
            BasicUserNode userNode = GlobalData.getGlobalData().getUserNode();
            if (userNode == null) {
                userNode = new BasicUserNode();
            }
            // The cached user node takes the new weight only when its own date is today; a fresh
            // node made for a null cache is stored only if it passes the same check.
            if (userNode.getDate() == CalendarUtil.getNowDateInt()) {
                userNode.setWeight(mCurrentValue);
                GlobalData.getGlobalData().setUserNode(userNode);
            }
            LogUtil.ShowLog("Saved date=" + newDate);
            exitAddWeightScreen();
        }

    }

}
