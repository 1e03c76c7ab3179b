/*
 * Shows one calorie summary row per map in the groups list, with food intake, exercise output,
 * remaining total, a mood image and the date. Each map is read by the keys "income", "outcome",
 * "number" and "date_ymd". Label prefixes are read from resources once in the constructor and
 * placed in front of each value. forceRefresh swaps in a new list and asks the view to rebind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import msm.immdo.com.R;

/**
 * 饮食/锻炼/总和的Calorie Ball Adapter
 */
public class SimpleSumCalorieAdapter extends BaseAdapter {
	private List<Map<String, String>> groups;
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Label prefixes that each end in a newline, so the label sits on its own line above the
	 * value; filled by getPrefixStringResource.
	 */
	private String mIncome;
	private String mOutcome;
	private String mRest;

	public SimpleSumCalorieAdapter(Context context,
			List<Map<String, String>> mGroups) {
		this.groups = mGroups;
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);

		// Must run in the constructor, before any getView call, or the prefixes would still be
		// null when rows are bound.
		getPrefixStringResource();
	}

	private void getPrefixStringResource() {
		mIncome  = (context.getResources().getString(R.string.ui_tm_in)+"\n");
		mOutcome = context.getResources().getString(R.string.ui_tm_out)+"\n";
		mRest    = context.getResources().getString(R.string.ui_tm_rest)+"\n";
	}

	public int getCount() {
		return groups.size();
	}

	public Object getItem(int position) {
		return groups.size() > 0 ? groups.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public class SimpleCaloreViewHolder {
		public TextView txtTotal;
		public TextView txtDate;
		public TextView txtIncome;
		public TextView txtOutcome;
		public TextView txtEmotion;
	}
	
	/**
	 * Replaces the list reference; notifyDataSetChanged makes the view call getCount and getView
	 * again against the new list.
	 */
	public void forceRefresh(List<Map<String,String>> mGroups) {
		this.groups = mGroups;
		this.notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleCaloreViewHolder holder;

		// New rows are inflated and their views looked up once; recycled rows reuse the holder in
		// their tag.
		if (convertView == null) {
			holder = new SimpleCaloreViewHolder();
			convertView = mInflater.inflate(R.layout.item_calorie_ball, null);
			holder.txtTotal = (TextView) convertView
					.findViewById(R.id.cal_timeline_rest);
			holder.txtDate = (TextView) convertView
					.findViewById(R.id.cal_timeline_date);
			holder.txtIncome = (TextView) convertView
					.findViewById(R.id.cal_timeline_food);
			holder.txtOutcome = (TextView) convertView
					.findViewById(R.id.cal_timeline_fitness);
			holder.txtEmotion = (TextView) convertView
					.findViewById(R.id.cal_timeline_emotion);
			convertView.setTag(holder);
		} else {
			holder = (SimpleCaloreViewHolder) convertView.getTag();
		}

		Map<String, String> group = groups.get(position);

		holder.txtIncome.setText(mIncome +group.get("income"));

		holder.txtOutcome
				.setText(mOutcome + group.get("outcome"));

		// The "number" entry must be present, since indexOf is called on it below.
		String mTotal = group.get("number");

		holder.txtTotal.setText(mRest + mTotal);

		// A minus sign anywhere in the total picks the bad face: "-120" gives bq4_bad, while "350"
		// gives bq3_happy_not.
		if (mTotal.indexOf("-") >= 0) {
			holder.txtEmotion.setBackgroundResource(R.drawable.bq4_bad);
		} else {
			holder.txtEmotion.setBackgroundResource(R.drawable.bq3_happy_not);
		}

		String mDate = group.get("date_ymd");
		holder.txtDate.setText(mDate);

		return convertView;
	}

}
