/*
 * Builds the view for one subject source entry: an optional order label, its text, an image loaded
 * through the shared ImageLoader, and a nested list of linked entries. The order label comes from
 * a lookup table built once in the constructor, keyed by a number 1 to 16 with suffix d, n or w,
 * or 1 to 7 with suffix s for week days. buildSourceView calls buildCangView for each linked
 * entry, and the buy hint shows when the first linked entry has type 22.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.SubjectCangNode;
import httpnode.SubjectSourceNode;

import java.util.ArrayList;
import java.util.HashMap;

import msm.immdo.com.R;

import util.LogUtil;
import util.StringUtil;

public class SubjectViewBuilder {

	/**
	 * Suffixes appended to image paths when building the source image and linked-entry icon urls.
	 */
	private static final String SOURCE_IMAGE_FIX = "!sourceimg";
	private static final String CANGKU_IMAGE_FIX = "!icons";

	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	/**
	 * Order-label table from getNumberFormatMap; it reads resources through context, so the
	 * constructor sets context before building it.
	 */
	private HashMap<String, String> mHashMap;

	public SubjectViewBuilder(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		imgLoader = ImageLoader.getInstance();
		mHashMap = getNumberFormatMap();
	}

	public View buildSourceView(SubjectSourceNode mParam) {
		View srcView = this.mInflater.inflate(R.layout.sns_item_sub_source,
				null);
		TextView txtNumber = (TextView) srcView
				.findViewById(R.id.sns_subsrc_item_counts);
		TextView txtCont = (TextView) srcView
				.findViewById(R.id.sns_subsrc_item_cont);
		ImageView imgSource = (ImageView) srcView
				.findViewById(R.id.sns_subsrc_item_image);

		TextView txtBuyHint = (TextView) srcView
				.findViewById(R.id.sns_subsrc_item_buyhint);
		LinearLayout cangLayout = (LinearLayout) srcView
				.findViewById(R.id.sns_subsrc_item_cangku_lay);

		// Hides the label when the order string is absent, otherwise shows its mapped text.
		checkNumberView(txtNumber, mParam.getNumberFormat());

		// Hidden before the early return, so only entries whose first linked item is type 22 show
		// it.
		txtBuyHint.setVisibility(View.GONE);

		txtCont.setText(mParam.getSourceContent());

		// The url is a fixed host prefix, then the node's image path, then the source suffix.
		String imgUrl = "http://images.example"
				+ mParam.getSourceImageUrl() + SOURCE_IMAGE_FIX;
		this.imgLoader.displayImage(imgUrl, imgSource);

		// Cleared so the nested layout starts empty before linked entries are added.
		cangLayout.removeAllViews();
		ArrayList<SubjectCangNode> cangList = mParam.getCangList();
		if (cangList == null || cangList.size() <= 0) {
			return srcView;
		}

		// type 22: item that can be bought
		SubjectCangNode ccNode = cangList.get(0);
		if (ccNode.getCangType() == 22) {
			txtBuyHint.setVisibility(View.VISIBLE);
		}

		int num = cangList.size();
		for (int i = 0; i < num; i++) {
			View cangView = this.buildCangView(cangList.get(i));
			if (cangView != null) {
				cangLayout.addView(cangView);
			}
		}

		return srcView;
	}

	private View buildCangView(SubjectCangNode mParam) {
		View cangView = this.mInflater
				.inflate(R.layout.sns_item_sub_cang, null);
		ImageView imgIcon = (ImageView) cangView
				.findViewById(R.id.sns_subcang_item_img);
		TextView txtTitle = (TextView) cangView
				.findViewById(R.id.sns_subcang_item_title);
		TextView txtUnit = (TextView) cangView
				.findViewById(R.id.sns_subcang_item_unit);
		TextView txtData = (TextView) cangView
				.findViewById(R.id.sns_subcang_item_data);

		// Types other than 21 and 22 leave the icon's visibility as the layout defines it.
		int mType = mParam.getCangType();

		// type 21 has no icon, type 22 loads its icon from the server
		if(mType == 21){
			imgIcon.setVisibility(View.GONE);
		}else if(mType == 22){
			String imgUrl = "http://images.example" + mParam.getCangImgUrl()
					+ CANGKU_IMAGE_FIX;
			imgLoader.displayImage(imgUrl, imgIcon);
			imgIcon.setVisibility(View.VISIBLE);
		}

		txtTitle.setText(mParam.getContent());

		txtUnit.setText(mParam.getUnit());

		txtData.setText(mParam.getData());

		return cangView;
	}

	/**
	 * 编号处理
	 * 
	 * @param view
	 * @param order
	 */
	private void checkNumberView(TextView view, String order) {
		// A key missing from the table passes null to setText, which a TextView shows as empty.
		if (StringUtil.isNull(order)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			LogUtil.ShowLog("Order=" + order);
			view.setText(mHashMap.get(order));
		}
	}

	private HashMap<String, String> getNumberFormatMap() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();

		// Example: i = 3 adds keys 3d, 3n and 3w, each formatted with 3 through its own string
		// resource; 48 keys in all.
		for (int i = 1, num = 16; i <= num; i++) {
			String mKey = i + "d";
			String mValue = context.getResources().getString(
					R.string.ui_day_order, i);
			mHashMap.put(mKey, mValue);

			mKey = i + "n";
			mValue = context.getResources()
					.getString(R.string.ui_no_order, i);
			mHashMap.put(mKey, mValue);

			mKey = i + "w";
			mValue = context.getResources()
					.getString(R.string.ui_wek_order, i);
			mHashMap.put(mKey, mValue);
		}

		String[] weekList = context.getResources().getStringArray(
				R.array.subject_week_day);

		// Keys 1s to 7s take the first seven week-day names, so the array needs at least seven
		// entries or this throws.
		for (int i = 1, len = weekList.length; i < 8; i++) {
			String mKey = i + "s";
			String mValue = weekList[i - 1];
			mHashMap.put(mKey, mValue);
		}

		return mHashMap;
	}

}
