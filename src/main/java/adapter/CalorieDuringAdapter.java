/*
 * Drives an expandable list in which each group is a string map headed by its date, and each child
 * is a CalorieNode shown with its name, amount and calories. Groups and children are parallel
 * lists: children.get(i) must hold the entries for groups.get(i), because child counts and lookups
 * index children by group position. Group rows display only the date_ymd entry and log the income,
 * outcome and number entries. Child rows choose a weight or minute unit from the node type and
 * hide the divider under the last child of each group.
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

import util.LogUtil;

public class CalorieDuringAdapter extends BaseExpandableListAdapter {
	/**
	 * Kept so the unit strings can be read when child rows are bound.
	 */
	private Context context;
	private List<Map<String, String>> groups;
	private List<List<CalorieNode>> children;
	private LayoutInflater mInflater;

	public CalorieDuringAdapter(Context ctx,
			List<Map<String, String>> groupParm,
			List<List<CalorieNode>> childParm) {
		context = ctx;
		groups = groupParm;
		children = childParm;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This lookup tolerates bad input: null lists, a group outside groups, or a child outside
		// that group's list all return null instead of throwing, unlike getChildrenCount and
		// getChildView.
		if (groups == null || children == null)
			return null;
		if (groupPosition < 0 || groupPosition >= groups.size())
			return null;

		int size = (children.get(groupPosition)).size();
		if (childPosition < 0 || childPosition >= size)
			return null;

		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is no bounds check here, so the group position must be valid for children, and a
		// null outer or inner list throws.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Positions at or past the end give null; negative positions still reach List.get and
		// throw.
		return (groupPosition < groups.size()) ? groups.get(groupPosition)
				: null;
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
		// The reported ids are plain positions from getGroupId and getChildId, so they stay tied
		// to an item only while the lists keep their order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// New group rows inflate the layout and cache the date view in a holder set as the tag;
		// recycled rows read the holder back from the tag.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(R.layout.item_history_parent, null);
			holder.txtDate = (TextView) convertView
					.findViewById(R.id.item_history_date);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		Map<String, String> group = groups.get(groupPosition);
		// Only the date_ymd entry is shown. A missing key yields null from the map, which TextView
		// displays as empty text.
		holder.txtDate.setText(groups.get(groupPosition).get("date_ymd"));

		// Logs the income, outcome and number entries every time a group row is bound; none of
		// these values are displayed.
		LogUtil.ShowLog("Income=" + group.get("income") + ", outcome="
				+ group.get("outcome") + ", sum=" + group.get("number"));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildrenHolder holder = null;
		if (convertView == null) {
			holder = new ChildrenHolder();
			convertView = mInflater.inflate(R.layout.item_main_child, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.main_item_child_typename_txt);
			holder.txtNumber = (TextView) convertView
					.findViewById(R.id.main_item_child_txt_unit);
			holder.txtCalorie = (TextView) convertView
					.findViewById(R.id.main_item_child_txt_calnumber);
			holder.laySplit = (ImageView) convertView
					.findViewById(R.id.main_item_child_split_line);
			convertView.setTag(holder);
		} else {
			holder = (ChildrenHolder) convertView.getTag();
		}

		// Unlike getChild, this indexes both lists directly, so the positions must come from the
		// list view's own valid range.
		CalorieNode node = children.get(groupPosition).get(childPosition);
		holder.txtName.setText(node.getName());
		// Types below 100 are measured in weight, the rest in minutes
		if (node.getType() < 100) {
			// The amount and the unit string are joined with nothing between them; a number of 30
			// with the minute string gives 30 followed directly by that string.
			holder.txtNumber.setText(new StringBuilder(node.getNumber() + "")
					.append(context.getString(R.string.ui_weight_ke)).toString());
		} else {
			holder.txtNumber.setText(new StringBuilder(node.getNumber() + "")
					.append(context.getString(R.string.ui_minute)).toString());
		}
		holder.txtCalorie.setText(node.getCalorie());

		// The divider is hidden only under the group's final child: with 3 children, position 2
		// gets GONE. Both branches set visibility because rows are recycled across positions.
		int lastIndex = children.get(groupPosition).size() - 1;
		if (lastIndex == childPosition)
			holder.laySplit.setVisibility(View.GONE);
		else
			holder.laySplit.setVisibility(View.VISIBLE);
		return convertView;
	}

	public class GroupHolder {
		public TextView txtDate;
	}

	public class ChildrenHolder {
		public TextView txtName;
		public TextView txtNumber;
		public TextView txtCalorie;
		public ImageView laySplit;
	}
}
