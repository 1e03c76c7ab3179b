/*
 * Shows a digit keypad popup that edits a whole number as a string and returns it under msm_parm.
 * The caller passes a title in msm_action, a starting value in msm_parm and a maximum digit count
 * in msm_opt, 5 when absent; appendNumber and deleteNumber change strNumber, and showNumber echoes
 * each change.
 */
package msm.immdo.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import util.ToastUtil;

public class InputNumberActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtTitle;
	private TextView txtNumber;
	
	private String strNumber, strTitle;
	private int sizeLimited;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_keyboard);
		
		initKeyboardViews();
		initKeyboardParms();
	}

	private void initKeyboardViews() {
		findViewById(R.id.pop_keyboard_key1).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key2).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key3).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key4).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key5).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key6).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key7).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key8).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key9).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key0).setOnClickListener(this);
		
		findViewById(R.id.pop_keyboard_key_lay_ok).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key_lay_delete).setOnClickListener(this);
		findViewById(R.id.pop_keyboard_key_lay_close).setOnClickListener(this);
		
		txtTitle = (TextView) findViewById(R.id.pop_keyboard_title);
		txtNumber = (TextView) findViewById(R.id.pop_keyboard_number);
	}

	private void initKeyboardParms() {
		Intent intent = getIntent();
		if (intent != null) {
			strTitle = intent.getStringExtra("msm_action");
			strNumber = intent.getStringExtra("msm_parm");
			sizeLimited = intent.getIntExtra("msm_opt", 5);
		} 
		
		// A missing or empty start value is shown as "0".
		if (strNumber == null || strNumber.length() < 1) {
			strNumber = "0";
		}
		strTitle = (strTitle == null ? "" : strTitle);
		txtTitle.setText(strTitle);
		
		showNumber();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_keyboard_key1:
			appendNumber(1);
			break;
		case R.id.pop_keyboard_key2:
			appendNumber(2);
			break;
		case R.id.pop_keyboard_key3:
			appendNumber(3);
			break;
		case R.id.pop_keyboard_key4:
			appendNumber(4);
			break;
		case R.id.pop_keyboard_key5:
			appendNumber(5);
			break;
		case R.id.pop_keyboard_key6:
			appendNumber(6);
			break;
		case R.id.pop_keyboard_key7:
			appendNumber(7);
			break;
		case R.id.pop_keyboard_key8:
			appendNumber(8);
			break;
		case R.id.pop_keyboard_key9:
			appendNumber(9);
			break;
		case R.id.pop_keyboard_key0:
			appendNumber(0);
			break;
		case R.id.pop_keyboard_key_lay_delete:
			deleteNumber();
			break;
		case R.id.pop_keyboard_key_lay_ok:
			saveNumber();
			break;
		case R.id.pop_keyboard_key_lay_close:
			cancelAndExit();
			break;
		default:
			break;
		}
	}
	
	private void cancelAndExit() {
		finish();
	}
	
	private void appendNumber(int parm) {
		// A zero key is ignored while the value is empty or starts with 0, so no leading zeros
		// build up; any other digit passes this test.
		if (parm != 0 || !(strNumber.startsWith("0") || strNumber.equals(""))) {
			// At the limit the digit is dropped with a toast: with limit 5, "12345" plus 6 stays
			// "12345".
			if (strNumber.length() < sizeLimited) {
				strNumber = strNumber + String.valueOf(parm);
			} else {
				ToastUtil.ShowToast(this, R.string.ui_hint_len_limted);
			}
		
			// Replaces the lone starting zero: "0" plus 7 gives "07", trimmed to "7".
			if (strNumber.startsWith("0") && strNumber.length() > 1) {
				// 0开头的两位或者三位数整数，去掉前缀0
				strNumber = strNumber.substring(1);
			}
			
			showNumber();
		}
	}
	
	private void deleteNumber() {
		// Deleting can leave the value empty; saveNumber handles that case.
		if (strNumber.length() > 0) {
			strNumber = strNumber.substring(0, strNumber.length() - 1);
		}
		showNumber();
	}
	
	private void showNumber() {
		txtNumber.setText(strNumber);
	}
	
	private void saveNumber() {
		// An empty value is returned as "0" after a toast instead of blocking the save.
		if (strNumber.length() < 1) {
			ToastUtil.ShowToast(this, R.string.ui_num_w_other_input);
			strNumber = "0";
			showNumber();
		}
		
		Intent intent = new Intent();
		intent.putExtra("msm_parm", strNumber);
		setResult(RESULT_OK, intent);
		finish();
	}
}
