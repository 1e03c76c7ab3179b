/*
 * Finds the user's city through AMap location updates and lets the user save a city code to the
 * server. onCreate fills the edit box with the stored area code, starts location updates and
 * schedules this activity's run() 12 seconds later as a timeout. A location fix or the timeout
 * clears isFetching, which doUpdateCityCode checks before saving. A fix also writes the code and
 * city to the screen, shared preferences and global user info. The server's reply comes back
 * through handler into handleMessage, and a positive id closes the screen.
 */
package social;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import httpcontrol.ErrorMsg;
import httpcontrol.MsgCode;
import httpcontrol.UserControl;

import httpnode.UserInfoNode;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.MsmApplication;
import msm.immdo.com.R;

import util.LogUtil;
import util.SPUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 更新用户城市码，城市使用
 * 
 */
public class UserCityActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, Runnable, Handler.Callback {
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;
	/**
	 * Created when the field is initialised, with this activity as its callback; it both delivers
	 * UserControl replies to handleMessage and runs the timeout Runnable.
	 */
	private Handler handler = new Handler(this);

	private UserControl mControl;

	private Button btnFetch;
	private EditText edtNumber;
	private TextView txtInfo;

	private String mCityCode;
	private boolean isFetching;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_city);

		initCityViews();
		initLocationParam();
	}

	private void initCityViews() {
		findViewById(R.id.sns_city_btn_back).setOnClickListener(this);

		btnFetch = (Button) findViewById(R.id.sns_city_fetch_btn);
		btnFetch.setOnClickListener(this);
		edtNumber = (EditText) findViewById(R.id.sns_city_edt);
		txtInfo = (TextView) findViewById(R.id.sns_city_info);

		// UserControl is given the application context rather than the activity.
		mControl = new UserControl(getApplicationContext(), handler);

		UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
		mCityCode = myNode.getAreaCode();
		edtNumber.setText(mCityCode);

		// isFetching starts true, so saving is blocked until a fix arrives or the timeout fires.
		isFetching = true;
		txtInfo.setText("");
	}

	private void exitCityScreen() {
		stopLocation();
		finish();
	}

	// 保存城市编码到服务器上
	private void doUpdateCityCode() {
		// While a location is still being sought, pressing save only shows a hint.
		if (isFetching) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_check);
		}
		else {
			String mCode = edtNumber.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(mCode)) {
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_needed);
			}
			else {
				// The code is written to the global user info, and the success toast shown, before
				// the server call is made; a later server failure leaves the local value changed.
				UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
				myNode.setAreaCode(mCode);
				MsmApplication.getInstance().setUserInfo(myNode);
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_save_sd_ok);
				mControl.updateUserCityCode(myNode.getUid(), mCode, myNode.getDevice(), myNode.getToken());
			}
		}
	}

	private void initLocationParam() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates at least 2000 ms and 10 metres apart, with this
		// activity as the listener.
		aMapLocManager.requestLocationUpdates("lbs", 2000L, 10.0F, this);
		handler.postDelayed(this, 12000L); // 12秒后没有数据返回，就释放
	}

	@Override
	protected void onPause() {
		// Updates stop whenever the screen leaves the foreground. They are not restarted on
		// resume, because initLocationParam runs only from onCreate.
		super.onPause();
		stopLocation();
	}

	private void stopLocation() {
		// Setting the field to null turns later calls into no-ops; onPause, exitCityScreen and the
		// timeout can each reach here.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sns_city_btn_back:
				exitCityScreen();
				break;
			case R.id.sns_city_fetch_btn:
				doUpdateCityCode();
				break;
			default:
				break;
		}
	}


	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null) {
			aMapLocation = aLocation;
			// cityCode stays empty when the fix carries no extras bundle.
			String cityCode = "";
			Bundle locBundle = aLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
			}
			saveMyCity(aLocation.getCity());
			txtInfo.setText(aLocation.getCity() + " " + aLocation.getDistrict());
			// Each fix overwrites whatever the user typed with the located code, and keeps doing
			// so while updates run.
			edtNumber.setText(cityCode);
			btnFetch.setText(getString(R.string.sns_lbs_save_code));
			mCityCode = cityCode;
			isFetching = false;
			
			//全局变量保存城市信息
			UserInfoNode myNode = MsmApplication.getInstance().getUserInfo();
			myNode.setAreaCode(cityCode);
			myNode.setCityName(aLocation.getCity());
			MsmApplication.getInstance().setUserInfo(myNode);
		}
	}

	// 保存城市名称
	private void saveMyCity(String mName) {
		LogUtil.ShowLog("saveMyCity=" + mName);
		SPUtil.saveString(SPUtil.getDefaultSP(this), "city_name", mName);
	}

	// 12秒后一直未返回数据，停止定位
	@Override
	public void run() {
		// Once a fix has set aMapLocation this does nothing. Otherwise it shows the timeout text,
		// stops location and unblocks saving with whatever code the box holds.
		if (aMapLocation == null) {
			txtInfo.setText(getString(R.string.sns_lbs_timeout));
			btnFetch.setText(getString(R.string.sns_lbs_save_code));
			stopLocation();
			isFetching = false;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MsgCode.SYSTEM_MAINTAINING:
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.BIND_CITY_CODE_OK:
				// BIND_CITY_CODE_OK carries an Integer; only a value above 0 counts as saved, and
				// that closes the screen, stopping location on the way out.
				int mID = (Integer) msg.obj;
				if (mID > 0) {
					ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_save_ok);
					exitCityScreen();
				}
				break;
			case MsgCode.BIND_CITY_CODE_ERR:
				// ERR carries a code string that ErrorMsg turns into a message, while FAIL carries
				// text that is shown as it is.
				ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String) msg.obj));
				break;
			case MsgCode.BIND_CITY_CODE_FAIL:
				ToastUtil.ShowToast(getApplicationContext(), (String) msg.obj);
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * The plain Location callback is left empty; fixes are handled by the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
