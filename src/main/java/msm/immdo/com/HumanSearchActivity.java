/*
 * Searches by typed or spoken text and returns the picked entry's name and calorie value to the
 * caller. The msm_opt extra picks food or fitness mode; in food mode startManualSearch merges
 * matches from the food database, the custom-data store and the menu database into one list, and
 * in fitness mode from the fitness database and custom entries. showSearchedDataListView then
 * binds that list and getSelectedItem indexes the same list, so all three rely on the same mode
 * and order. Voice input feeds recognized text into the box and reruns search and display for each
 * partial result.
 */
package msm.immdo.com;

import adapter.FitnessNameAdapter;
import adapter.FoodNameAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import common.ViewBuilder;

import httpnode.FoodNode;

import java.util.ArrayList;
import java.util.List;

import node.CustDataNode;
import node.FitnessNode;

import sqlite.CustDataController;

import sqlitefile.FileDBController;

import util.IMEUtil;
import util.JsonParser;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class HumanSearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText edtCont;
	private ListView mListView;
	private TextView txtNoResult;
	private Button btnClear, btnSearch;

	private List<FoodNode> foodNameList;
	private List<FitnessNode> fitNameList;

	private String strAction, strDefaultValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cnt_act_human_search);

		initSearchParams();
		// Views come before the speech setup, since mInitListener shows or hides btnSearch when
		// initialisation completes.
		initSearchViews();
		initVoiceSDK();

		displayViewStatus(btnClear, false);
		displayViewStatus(txtNoResult, false);
		// A non-empty msm_parm runs a search straight away; otherwise the soft keyboard opens for
		// typing.
		searchDefaultValue();
	}

	private void initSearchParams() {
		strAction = "food"; // 默认值
		Intent intent = getIntent();
		if (intent != null) {
			// Mode and preset search text come from the extras that HumanFoodListActivity fills
			// with "food" and an empty string.
			strAction = intent.getStringExtra("msm_opt");
			strDefaultValue = intent.getStringExtra("msm_parm");
		}

		foodNameList = new ArrayList<FoodNode>();
		fitNameList = new ArrayList<FitnessNode>();
	}

	private void initSearchViews() {
		findViewById(R.id.humansearch_btn_back).setOnClickListener(this);
		findViewById(R.id.humansearch_search_btn).setOnClickListener(this);
		btnSearch = (Button) findViewById(R.id.humansearch_voice_btn);
		btnSearch.setOnClickListener(this);
		
		txtNoResult = (TextView) findViewById(R.id.humansearch_no_data);
		btnClear = (Button) findViewById(R.id.humansearch_clear_input);
		btnClear.setOnClickListener(this);
		edtCont = (EditText) findViewById(R.id.humansearch_input_edt);
		edtCont.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.humansearch_result_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getSelectedItem(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.humansearch_btn_back:
			exitHumanSearchScreen();
			break;
		case R.id.humansearch_voice_btn:
			startVoiceSearch();
			break;
		case R.id.humansearch_search_btn:
			startManualSearch();
			// An empty query only shows a toast and changes no list, so this display step then
			// shows the previous results again.
			showSearchedDataListView();
			break;
		case R.id.humansearch_input_edt:
			edtCont.requestFocus();
			break;
		case R.id.humansearch_clear_input:
			edtCont.setText("");
			displayViewStatus(txtNoResult, false);
			IMEUtil.ShowIMEPanel(this, edtCont, true);
			break;
		default:
			break;
		}
	}
	
	private void exitHumanSearchScreen() {
		fitNameList = null;
		foodNameList = null;
		finish();
	}

	private void searchDefaultValue() {
		if (strDefaultValue != null && strDefaultValue.length() > 0) {
			edtCont.setText(strDefaultValue);
			startManualSearch();
			showSearchedDataListView();
		} else {
			IMEUtil.ShowIMEPanel(this, edtCont, true);
		}
	}

	private void startManualSearch() {
		String strCont = edtCont.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(strCont)) {
			ToastUtil.ShowToast(this, R.string.ui_hint_empty_search);
		} else {
			displayViewStatus(btnClear, true);
			if (strAction.equals("food")) {
				// 食品
				FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_FOOD);
				// The merged list holds up to 500 food rows, then up to 300 custom rows of type 0
				// converted to FoodNode, then up to 500 menu rows, at most 1300 items.
				foodNameList = dbCtrl.getFoodByNameLike(strCont, 500);
				dbCtrl.closeDb();
				
				// A null database result becomes an empty list so the custom and menu rows can
				// still be appended.
				if (foodNameList == null) {
					foodNameList = new ArrayList<FoodNode>();
				}

				CustDataController cust = new CustDataController(this);
				List<CustDataNode> custNodes = cust.getCustByNameLike(strCont, 300, 0);
				cust.close();
				if (custNodes != null && custNodes.size() > 0) {
					int cSize = custNodes.size();
					for (int i=0; i<cSize; i++) {
						foodNameList.add(ViewBuilder.custNodeToFoodNode(custNodes.get(i)));
					}
				}

				dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_MENU);
				List<FoodNode> menuList = dbCtrl.getMenuByNameLike(strCont, 500);
				if (menuList != null && menuList.size() > 0) {
					foodNameList.addAll(menuList);
				}
				dbCtrl.closeDb();
			} else if (strAction.equals("fitness")) {
				// Fitness merges database matches (up to 500) with custom entries of type 2 (up to
				// 300).
				FileDBController dbCtrl = new FileDBController(this, FileDBController.DB_FLAG_FITNESS);
				fitNameList = dbCtrl.getFitnessByNameLike(strCont, 500);
				dbCtrl.closeDb();
				if (fitNameList == null) {
					fitNameList = new ArrayList<FitnessNode>();
				}
				
				CustDataController cust = new CustDataController(this);
				List<CustDataNode> fNodes = cust.getCustByNameLike(strCont, 300, 2);
				cust.close();
				if (fNodes != null && fNodes.size() > 0) {
					int fNum = fNodes.size();
					for (int i=0; i<fNum; i++) {
						fitNameList.add(ViewBuilder.custNodeToFitnessNode(fNodes.get(i)));
					}
				}
			}
		}
	}

	private void showSearchedDataListView() {
		boolean hasFound = false;
		mListView.setAdapter(null);
		if (strAction.equals("food")) {
			// When results are found the keyboard is hidden so the list is visible; when none are,
			// the no-result text is shown.
			if (foodNameList !=null && foodNameList.size() > 0) {
				hasFound = true;
				FoodNameAdapter foodNameAdapter = new FoodNameAdapter(this, foodNameList);
				mListView.setAdapter(foodNameAdapter);
			}
		} else if (strAction.equals("fitness")) {
			if (fitNameList != null && fitNameList.size() > 0) {
				hasFound = true;
				FitnessNameAdapter fitAdapter = new FitnessNameAdapter(this, fitNameList);
				mListView.setAdapter(fitAdapter);
			}
		}
		
		if (hasFound) {
			displayViewStatus(txtNoResult, false);
			IMEUtil.ShowIMEPanel(this, edtCont, false);
		} else {
			displayViewStatus(txtNoResult, true);
		}
	}

	private void getSelectedItem(int pos) {
		Intent intent = new Intent();
		
		String mName = "";
		String mNumber = "";
		if (strAction.equals("food")) {
			// pos indexes the merged list built in startManualSearch, so a custom or menu row
			// returns its own name and calorie.
			FoodNode theFood = foodNameList.get(pos);
			mName = theFood.getName();
			mNumber = theFood.getCalorie();
		} else if (strAction.equals("fitness")) {
			FitnessNode theFitness = fitNameList.get(pos);
			mName = theFitness.getName();
			mNumber = theFitness.getCalorie();
		}
		intent.putExtra("msm_parm", mNumber); // 摄入热量，或者，运动消耗热量
		intent.putExtra("msm_opt", mName); // 食品或者运动名字
		setResult(RESULT_OK, intent);
		finish();
	}

	// 以下部分是讯飞语音 SDK 的使用
	/**
	 * 以下为语音输入
	 */
	private RecognizerDialog iatDialog;
	// 不显示听写对话框
	private SpeechRecognizer mIat;


	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Status 0 means the recognizer initialised and the voice button shows; any other code
			// hides it.
			if (code == 0) {
				displayViewStatus(btnSearch, true);
			} else {
				displayViewStatus(btnSearch, false);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	@Override
	protected void onResume() {
		// Asks the speech utility to check for its service each time the screen resumes, before
		// the base class resumes.
		SpeechUtility.getUtility().checkServiceInstalled();
		super.onResume();
	}

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult recognizerResult, boolean isLast) {
			String text = JsonParser.parseIatResult(recognizerResult.getResultString());
			LogUtil.ShowLog("recognizerDialogListener=" + text);

			int len = text.length();
			if (len > 0) {
				// Removes every full-width full stop from the recognized text.
				text = text.replace("。", "");
			}
			
			// The recognizer hands a phrase over in parts, so each part is added to the text.
			edtCont.append(text.trim());
			// Every partial result reruns the search with all the text gathered so far.
			startManualSearch();
			showSearchedDataListView();
		}

		@Override
		public void onError(SpeechError arg0) {
			;
		}
	};

	private void initVoiceSDK() {
		// The utility is created before the recognizer and the dialog, which both report to
		// mInitListener.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");

		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

		iatDialog = new RecognizerDialog(this, mInitListener);

		mIat.setParameter("language", "zh_cn");
	}

	private void startVoiceSearch() {
		// Clears the box so the appended recognition parts start from empty.
		edtCont.setText("");
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
	}
}
