/*
 * Shows calorie entries in a two-level expandable list. Each group row shows a date and a total
 * read from a map, and each child row shows one CalorieNode. The groups and children lists are
 * parallel, so children.get(i) must hold the entries listed under groups.get(i), and every lookup
 * relies on that pairing. Both lists are held by reference, so the caller changes them and then
 * refreshes the list view. Each row keeps its views in a holder stored as the view tag, and
 * getGroupView and getChildView reuse it when the list recycles a row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import msm.immdo.com.R;

import node.CalorieNode;

public class ConnectCalorieAdapter extends BaseExpandableListAdapter {
	/**
	 * Each group map is read for its "date_ymd" and "number" keys when its row is drawn.
	 */
	private List<Map<String, String>> groups;
	private List<List<CalorieNode>> children;
	private Context context;
	private LayoutInflater mInflater;

	public ConnectCalorieAdapter(Context ctx,
			List<Map<String, String>> groupParm,
			List<List<CalorieNode>> childParm) {
		this.context = ctx;
		this.groups = groupParm;
		this.children = childParm;
		this.mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null instead of throwing when either list is missing or either index falls
		// outside its list, for example child 3 of a group with 3 entries.
		Object child = null;
		if (groups == null || children == null)
			return null;

		if (groupPosition < 0 || groupPosition >= groups.size())
			return null;

		int num = children.get(groupPosition).size();
		if (childPosition < 0 || childPosition >= num)
			return null;

		child = children.get(groupPosition).get(childPosition);

		return child;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object group = null;
		if (groupPosition < groups.size())
			group = groups.get(groupPosition);
		return group;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ConnectGroupHolder holder;
		if (convertView == null) {
			holder = new ConnectGroupHolder();
			convertView = mInflater.inflate(R.layout.sns_item_conn_cal_parent,
					null);

			holder.txtDate = (TextView) convertView
					.findViewById(R.id.sns_itemconn_date);
			holder.txtTotal = (TextView) convertView
					.findViewById(R.id.sns_itemconn_total);

			convertView.setTag(holder);
		} else {
			holder = (ConnectGroupHolder) convertView.getTag();
		}

		holder.txtDate.setText(groups.get(groupPosition).get("date_ymd"));
		holder.txtTotal.setText(groups.get(groupPosition).get("number") + "");

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ConnectChildrenHolder holder;
		if (convertView == null) {
			holder = new ConnectChildrenHolder();
			convertView = mInflater.inflate(R.layout.sns_item_conn_cal_child,
					null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.sns_itemconn_child_row_name);
			holder.txtUnit = (TextView) convertView
					.findViewById(R.id.sns_itemconn_child_row_unit);
			holder.txtCalorie = (TextView) convertView
					.findViewById(R.id.sns_itemconn_child_row_number);
			holder.imgDashline = (ImageView) convertView
					.findViewById(R.id.sns_itemconn_child_row_btm_dash);
			holder.imgBtm = (ImageView) convertView
					.findViewById(R.id.sns_itemconn_child_row_btm_padding);
			convertView.setTag(holder);
		} else {
			holder = (ConnectChildrenHolder) convertView.getTag();
		}

		CalorieNode mNode = children.get(groupPosition).get(childPosition);
		holder.txtName.setText(mNode.getName());
		holder.txtCalorie.setText(mNode.getCalorie());
		// Types below 100 show the node's number followed by the ui_weight_ke string, and types of
		// 100 and above show it followed by the ui_minute string. For example, type 5 with number
		// 200 shows "200" and then the weight text.
		if (mNode.getType() < 100) {
			holder.txtUnit.setText(mNode.getNumber() + context.getString(R.string.ui_weight_ke));
		} else {
			holder.txtUnit.setText(mNode.getNumber() + context.getString(R.string.ui_minute));
		}
		// The dash line separates a child from the one above it, so the first child hides it.
		// Every branch sets visibility because a recycled row keeps whatever its last binding
		// left.
		if (childPosition == 0) {
			holder.imgDashline.setVisibility(View.GONE);
		} else {
			holder.imgDashline.setVisibility(View.VISIBLE);
		}
		// num is the index of the last child. With 3 children it is 2, so only child 2 shows the
		// bottom padding. In a group with one child, child 0 both hides the dash and shows the
		// padding.
		int num = children.get(groupPosition).size() - 1;
		if (num == childPosition) {
			holder.imgBtm.setVisibility(View.VISIBLE);
		} else {
			holder.imgBtm.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the group row's date and total views so a recycled row skips findViewById.
	 */
	public class ConnectGroupHolder {
		public TextView txtDate;
		public TextView txtTotal;
	}

	/**
	 * Caches the child row's views, including the two images whose visibility depends on the
	 * child's place in its group.
	 */
	public class ConnectChildrenHolder {
		public TextView txtName;
		public TextView txtUnit;
		public TextView txtCalorie;

		public ImageView imgDashline;
		public ImageView imgBtm;
	}
}
