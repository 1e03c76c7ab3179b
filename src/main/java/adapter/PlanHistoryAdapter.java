/*
 * Binds one plan history row per PlanNode: the end date and end weight, the description as title,
 * and a line that joins the start date with the start weight. Rows are recycled through a
 * PlanHistoryViewHolder kept as each view's tag, and the stored context resolves the formatted
 * string resource for the start line.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import msm.immdo.com.R;

import node.PlanNode;

import util.CalendarUtil;
import util.LogUtil;

public class PlanHistoryAdapter extends BaseAdapter {
	private List<PlanNode> data;

	private LayoutInflater mInflater;
	/**
	 * Kept so getView can fill the formatted start-date string resource.
	 */
	private Context context;

	public PlanHistoryAdapter(Context context, List<PlanNode> items) {
		this.data = items;
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.size() > 0 ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public class PlanHistoryViewHolder {
		public TextView txtEndWeight;
		public TextView txtEndDate;

		public TextView txtTitle;
		public TextView txtInfo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PlanHistoryViewHolder holder;

		// Inflation and view lookup happen only for new rows; reused rows take their cached views
		// from the tag.
		if (convertView == null) {
			holder = new PlanHistoryViewHolder();
			convertView = mInflater.inflate(R.layout.item_plan_history_ball,
					null);
			holder.txtEndWeight = (TextView) convertView
					.findViewById(R.id.plan_hist_item_number);
			holder.txtEndDate = (TextView) convertView
					.findViewById(R.id.plan_hist_item_date);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.plan_hist_item_title);
			holder.txtInfo = (TextView) convertView
					.findViewById(R.id.plan_hist_item_start_date);
			convertView.setTag(holder);
		} else {
			holder = (PlanHistoryViewHolder) convertView.getTag();
		}

		PlanNode node = data.get(position);

		// This runs on every bind, so each row that scrolls into view writes one log line.
		LogUtil.ShowLog("Node=" + node.toString());
		String mEndDate = CalendarUtil.getYmdLinesString(node.getEndDate());
		holder.txtEndDate.setText(mEndDate);

		holder.txtEndWeight.setText(node.getEndWeight());
		holder.txtTitle.setText(node.getDescription());

		// The start date and start weight fill the ui_plan_hist_during resource in that order, so
		// its format arguments must expect the date text first and the weight second.
		String mStartDate = CalendarUtil.getYmdLongString(node.getStartDate());
		holder.txtInfo.setText(context.getString(
				R.string.ui_plan_hist_during, mStartDate,
				node.getStartWeight()));

		return convertView;
	}

}
