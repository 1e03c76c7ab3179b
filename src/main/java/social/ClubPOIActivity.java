package social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import util.SPUtil;
import util.StringUtil;

/**
 * Venues near the user: one row per venue keyword of R.array.poi_key_word. A tap opens a web
 * search for the saved city name followed by the keyword.
 */
public class ClubPOIActivity extends BaseActivity implements View.OnClickListener {

	private static final String SEARCH_URL = "https://www.baidu.com/s?wd=";

	/** City name saved by UserCityActivity; empty when the city was never located. */
	private String mCityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_club_poi);

		mCityName = SPUtil.getString(SPUtil.getDefaultSP(this), SPUtil.TAG_CITY_NAME);
		if (StringUtil.isNullOrEmpty(mCityName)) {
			mCityName = "";
		}
		initClubPoiViews();
	}

	private void initClubPoiViews() {
		findViewById(R.id.sns_poi_club_back_btn).setOnClickListener(this);

		// For example "Hangzhou" plus the venues title, or the title alone when no city is saved.
		TextView txtTitle = (TextView) findViewById(R.id.sns_poi_club_title);
		txtTitle.setText((mCityName + " " + getString(R.string.ui_my_place)).trim());

		LinearLayout keyLayout = (LinearLayout) findViewById(R.id.sns_poi_club_pop_menu_lay);
		keyLayout.removeAllViews();
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		String[] keyWords = getResources().getStringArray(R.array.poi_key_word);
		for (String keyWord : keyWords) {
			TextView txtKey = new TextView(this);
			txtKey.setText(keyWord);
			txtKey.setPadding(padding, padding, padding, padding);
			// The keyword travels in the tag so one listener serves every row.
			txtKey.setTag(keyWord);
			txtKey.setOnClickListener(this);
			keyLayout.addView(txtKey);
		}
	}

	/**
	 * For example city "Hangzhou" and keyword "yoga" search for "Hangzhou yoga".
	 */
	private void openPoiSearch(String keyWord) {
		String query = (mCityName + " " + keyWord).trim();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(SEARCH_URL + URLEncoder.encode(query, "UTF-8")));
			startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sns_poi_club_back_btn) {
			finish();
		} else if (v.getTag() instanceof String) {
			openPoiSearch((String) v.getTag());
		}
	}
}
