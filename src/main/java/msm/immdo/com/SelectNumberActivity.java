/*
 * Lets the user pick a number from seven presets or type one, then returns it to the caller as the
 * int extra "msm_parm" with RESULT_OK. The "msm_action" extra picks the mode: "food" (also the
 * default) uses gram presets and the weight title, and "fitness" uses minute presets and the time
 * title. selectedPosition ties the UI together: 0 to 6 points into dataList and radios, and
 * INVALID_INDEX means the typed text is used. An incoming "msm_parm" value preselects its matching
 * preset, or else opens the editor filled with that value.
 */
package msm.immdo.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import util.IMEUtil;
import util.ToastUtil;

// 选择热量，体重，锻炼时间的界面
public class SelectNumberActivity extends BaseActivity implements View.OnClickListener 
{
	// 录入长度达到此值时提示
	private static final int NUMBER_STRING_LENGTH = 5; 
	
	// 选择无效时
	private static final int INVALID_INDEX = 7;  

	// 从 Intent 获得的参数
	private String strType;     //  类型，必须指定 food or fitness: 体重 or 锻炼
	
	/**
	 * Holds the value passed in by the caller at start-up and, after a successful save, the value
	 * sent back.
	 */
	private int inputedNumber;  // 录入或选择的数字
	
	// UI控件
	private RadioGroup  radioGroup; 
	/**
	 * Holds the seven preset buttons, whose indexes run parallel to dataList.
	 */
	private RadioButton[] radios; 
	private Button btnShowEdit;  // 显示输入控件
	private EditText edtInput;  // 输入的控件
	
	// 选择或者填写的值
	private int selectedPosition; 
	
	// 待选择的数字列表
	private String[] dataList;
	 
	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);
		setContentView(R.layout.cnt_select_number_input); 
		
		initParsedParms();
	}
	
	
	/** 
	 * 初始化选择界面的控件
	 * 需要判断当前的类型 食物 or 锻炼
	 */
	private void initParsedParms()
	{
		TextView txtTitle = (TextView)findViewById(R.id.number_sel_title);
		
		// 默认初始化
		inputedNumber = 0;
		// INVALID_INDEX (7) is one past the last index of the seven presets, so it can never
		// select a real preset and means that typed input is used.
		selectedPosition = INVALID_INDEX; 
		dataList = new String[]{"20", "30", "50", "100", "150", "200", "500"};
		
		Intent it = getIntent();
		if(null != it)
		{
			strType = it.getStringExtra("msm_action");   // 非常重要，类型
			inputedNumber = it.getIntExtra("msm_parm", 0);  // 录入的值，有可能为0, 则不显示
			
			// If the type is missing, a toast is shown and "food" is used. Any other unknown type
			// keeps the default title and the food presets.
			if(null == strType)
			{
				// 必须给定当前的类型，否则提示参数错误
				ToastUtil.ShowToast(this, R.string.run_err_parm);
				strType = "food";    // 默认显示 体重
			}
	
			// 根据类型显示不同的 title
			if(strType.equals("food")) // 体重
			{
				txtTitle.setText(this.getString(R.string.ui_num_title_weight)); 
			}
			else if(strType.equals("fitness"))
			{
				txtTitle.setText(this.getString(R.string.ui_num_title_time));

				// 设置 另外的时间，锻炼时间的数字，不同
				dataList = new String[]{"5", "10", "15", "30", "45", "60", "90"};
			}
		}
				
		findViewById(R.id.number_sel_btn_back).setOnClickListener(this);  // 返回按钮 
		findViewById(R.id.number_sel_save).setOnClickListener(this);	// 保存按钮
		
		// 录入控件
		edtInput = (EditText)findViewById(R.id.num_sel_edt_input); 
		
		// 点击了输入控件，立即清除所有单选
		edtInput.setOnTouchListener(new View.OnTouchListener(){
			// Returning false lets the touch still reach the EditText, so it gets focus and the
			// cursor as usual.
			@Override
			public boolean onTouch(View v, MotionEvent ev) 
			{
				clearRadioValues(); 
				return false;
			}}); 
		
		edtInput.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent arg2) 
			{
				// Pressing Enter saves. Returning false passes the key on to the default handling.
				if(keyCode == KeyEvent.KEYCODE_ENTER)
				{
					saveAndCloseInputScreen(); 
				}
				return false;
			}});
		
		edtInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) 
			{
				// 提示用户：录入长度已达上限
				if(edtInput.getText().toString().trim().length() >= NUMBER_STRING_LENGTH)
				{
					ToastUtil.ShowToast(SelectNumberActivity.this, R.string.ui_hint_len_limted); 
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}});
		
		
		// 选择控件
		radioGroup = (RadioGroup)findViewById(R.id.num_sel_radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// Clearing the group reports an id that matches no case, which leaves
				// selectedPosition unchanged but still empties the text box.
				switch(checkedId)
				{
					case R.id.num_radio_n1: selectedPosition = 0; break; 
					
					case R.id.num_radio_n2: selectedPosition = 1; break; 
					
					case R.id.num_radio_n3: selectedPosition = 2; break; 
					
					case R.id.num_radio_n4: selectedPosition = 3; break; 
					
					case R.id.num_radio_n5: selectedPosition = 4; break;
					
					case R.id.num_radio_n6: selectedPosition = 5; break;
					
					case R.id.num_radio_n7: selectedPosition = 6; break;
					
					// This choice is read as typed input on save.
					case R.id.num_radio_n8: selectedPosition = INVALID_INDEX; break;   // 手工录入
				}
				// Choosing a preset wipes any typed text, so the edit box does not keep a value
				// that no longer applies.
				edtInput.setText(""); 
			} 
			
		});  
		
		RadioButton radio1 = (RadioButton)findViewById(R.id.num_radio_n1);
		RadioButton radio2 = (RadioButton)findViewById(R.id.num_radio_n2);
		RadioButton radio3 = (RadioButton)findViewById(R.id.num_radio_n3);
		RadioButton radio4 = (RadioButton)findViewById(R.id.num_radio_n4);
		RadioButton radio5 = (RadioButton)findViewById(R.id.num_radio_n5);
		RadioButton radio6 = (RadioButton)findViewById(R.id.num_radio_n6);
		RadioButton radio7 = (RadioButton)findViewById(R.id.num_radio_n7);
		// The order must match dataList, because both arrays are indexed by selectedPosition.
		radios = new RadioButton[]{radio1, radio2, radio3, radio4, radio5, radio6, radio7};
		
		btnShowEdit = (Button)findViewById(R.id.num_sel_input_btn);
		btnShowEdit.setOnClickListener(this);
		
		// This runs before the click listeners are attached in initRadioButtonsLabel, so
		// preselecting a button does not save and close the screen.
		checkSelectedAndInputed(); 
		
		initRadioButtonsLabel(); 
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.number_sel_btn_back: // 关闭当前页面
				this.finish(); 
				break; 
		
			case R.id.number_sel_save: // 退出当前页面，并保存当前的内容
				saveAndCloseInputScreen(); 
				break; 
				
			case R.id.num_sel_edt_input:  // 输入状态，清空所有单选
				clearRadioValues(); 
				break; 
				
			case R.id.num_sel_input_btn: // 显示输入控件
				showInputEditText(); 
				break; 
		}
		
	}

	
	/*
	 * 显示输入控件
	 * 默认使用输入状态
	 */
	private void showInputEditText()
	{
		selectedPosition = INVALID_INDEX; 
		displayViewStatus(btnShowEdit, false); 
		displayViewStatus(edtInput, true); 
		edtInput.requestFocus();
		
		// 显示键盘
		IMEUtil.ShowIMEPanel(this, edtInput, true);
	}
	
	
	// 清除所有的单选点
	private void clearRadioValues()
	{
		selectedPosition = INVALID_INDEX;  
		radioGroup.clearCheck(); 
	}
	
	
	// 检查选择的值，以及检查是否有录入
	private void checkSelectedAndInputed()
	{
		// 检查上次选择的值
		int j = dataList.length;
		for(int i = 0; i < j; i++)
		{
			// The match is made on the string form. For example, food with 150 matches "150" at
			// index 4, which checks the fifth button.
			if(String.valueOf(inputedNumber).equals(dataList[i]))
			{
				selectedPosition = i;  // 记录当前选择的值
				break; 
			}
		}
		
		if(selectedPosition == INVALID_INDEX)  // 没有默认被选择
		{
			if(inputedNumber == 0)
			{
				// 没有提供参数，默认选择索引为3的项
				edtInput.setText(""); 
				// Checking radios[3] fires the group listener, which sets selectedPosition to 3:
				// 100 g for food, 30 minutes for fitness.
				radios[3].setChecked(true);
				displayViewStatus(btnShowEdit, true); 
				displayViewStatus(edtInput, false); 
			}
			else
			{
				// 提供了非0 的参数，展现输入控件，并自动填写数字
				radioGroup.clearCheck(); // 先清除所有的单选
				showInputEditText(); 
				edtInput.setText(String.valueOf(inputedNumber));
			}
		}
		else
		{
			// 程序传递的参数，设置某个选择按钮
			edtInput.setText(""); 
			radios[selectedPosition].setChecked(true); 
		}
	}
	
	
	// 根据不同的类型，显示不同的 label
	private void initRadioButtonsLabel()
	{
		// Each button's label is its preset followed by this unit, for example "100" with the gram
		// unit, or "30" with minutes for fitness.
		String labelTxt = this.getString(R.string.ui_weight_ke); 
		
		if(strType.equals("fitness"))
		{
			// 如果是体育锻炼时间
			labelTxt = this.getString(R.string.ui_minute);
		}
		
		
		// 根据数据设置按钮的 label 和点击事件
		int j = dataList.length; 
		for(int i = 0; i < j; i++)
		{
			radios[i].setText(dataList[i] + labelTxt); 
			
			final int pos = i;
			// Tapping a preset saves and closes at once. pos is a per-button copy of i, so each
			// listener keeps its own index.
			radios[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					// 点击直接返回
					selectedPosition = pos; 
					saveAndCloseInputScreen(); 
				}});
		}
	}

	
	/*
	 * 点击了保存，退出选择页面，执行体重，或者食物的修改
	 */
	private void saveAndCloseInputScreen()
	{
		// 首先获得选择的字符串数据
		String sValue = ""; 
		// With no preset chosen, the trimmed text from the edit box is used.
		if(selectedPosition == INVALID_INDEX)
		{
			sValue = edtInput.getText().toString().trim(); 

		}
		else
		{
			sValue = dataList[selectedPosition]; 
		}
		
		// 检查数据合法性
		if(sValue.length() < 1)
		{
			// Empty input shows a toast and keeps the screen open without setting any result.
			ToastUtil.ShowToast(this, R.string.ui_hint_nodata);
			return; 
		}

		// For example, a typed "75" becomes 75. A preset is always one of the numeric strings in
		// dataList.
		inputedNumber = Integer.valueOf(sValue); 
		
		// 关闭当前页面，返回 Intent 的值
		Intent it = new Intent(); 
		it.putExtra("msm_parm", inputedNumber);
		// The back button finishes without calling setResult, so in that case the caller gets
		// RESULT_CANCELED and no value.
		this.setResult(Activity.RESULT_OK, it);   // 返回成功
		this.finish();
	}

}
