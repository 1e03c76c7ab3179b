/*
 * Shows a venues screen titled with the saved city, with a class button that opens a pop-up menu
 * of venue categories. Tapping a category closes the menu and asks the map app to search for that
 * category's keyword in the city. The city is read once in onCreate and shared by the title and
 * every search, so a city changed while the screen is open counts only when the screen is created
 * again. Category views map to keywords by position, so POI_ITEM_IDS and R.array.poi_key_word must
 * keep the same length and order.
 */
package social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import util.SPUtil;
import util.StringUtil;

/**
 * Venues near the user: the class button shows the venue categories of pop_poi_opts, and a picked
 * category is handed to the phone's map app as a search for its R.array.poi_key_word keyword in
 * the saved city.
 */
public class ClubPOIActivity extends BaseActivity implements View.OnClickListener {

	/** The category items, in the order of R.array.poi_key_word. */
	private static final int[] POI_ITEM_IDS = { R.id.pop_poi_jianfei, R.id.pop_poi_huisuo, R.id.pop_poi_yujia,
			R.id.pop_poi_guan, R.id.pop_poi_sijiao, R.id.pop_poi_meiti, R.id.pop_poi_meirong };

	/** City name saved by UserCityActivity; empty when the city was never located. */
	private String mCityName;
	/**
	 * Pop-up category menu: the class button shows it, and the close button or a category pick
	 * hides it.
	 */
	private View mPopMenuLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_club_poi);

		mCityName = SPUtil.getString(SPUtil.getDefaultSP(this), SPUtil.TAG_CITY_NAME);
		// A null or empty value becomes "", so the concatenations below never print "null", and
		// their trim drops the leading space.
		if (StringUtil.isNullOrEmpty(mCityName)) {
			mCityName = "";
		}
		initClubPoiViews();
	}

	private void initClubPoiViews() {
		findViewById(R.id.sns_poi_club_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_poi_club_class_btn).setOnClickListener(this);
		findViewById(R.id.pop_poi_close).setOnClickListener(this);
		// Every category item shares this listener, and onClick tells them apart by their position
		// in POI_ITEM_IDS.
		for (int id : POI_ITEM_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		mPopMenuLay = findViewById(R.id.sns_poi_club_pop_menu_lay);

		// For example "Hangzhou" plus the venues title, or the title alone when no city is saved.
		TextView txtTitle = (TextView) findViewById(R.id.sns_poi_club_title);
		txtTitle.setText((mCityName + " " + getString(R.string.ui_my_place)).trim());
	}

	/**
	 * For example city "Hangzhou" and keyword "yoga" ask the map app for "Hangzhou yoga".
	 */
	private void openPoiSearch(String keyWord) {
		String query = (mCityName + " " + keyWord).trim();
		// A geo URI at 0,0 with a q parameter asks for a search rather than a fixed point;
		// Uri.encode keeps spaces and non-ASCII city names valid inside the URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sns_poi_club_back_btn) {
			finish();
		} else if (id == R.id.sns_poi_club_class_btn) {
			mPopMenuLay.setVisibility(View.VISIBLE);
		} else if (id == R.id.pop_poi_close) {
			mPopMenuLay.setVisibility(View.GONE);
		} else {
			// The index of the matched ID picks the keyword at the same index, so the third item,
			// pop_poi_yujia, searches for the third keyword.
			for (int i = 0; i < POI_ITEM_IDS.length; i++) {
				if (id == POI_ITEM_IDS[i]) {
					mPopMenuLay.setVisibility(View.GONE);
					openPoiSearch(getResources().getStringArray(R.array.poi_key_word)[i]);
				}
			}
		}
	}
}
