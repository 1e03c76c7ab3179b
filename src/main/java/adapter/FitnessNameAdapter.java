/*
 * Backs a flat list of FitnessNode entries and binds each one's name and calorie text into the
 * item_food_foods row layout. The list is held by reference. Each row keeps its two text views in
 * a holder set as the view tag, so recycled rows are rebound without new lookups.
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

import node.FitnessNode;

public class FitnessNameAdapter extends BaseAdapter {

	private List<FitnessNode> data;
	private LayoutInflater mInflater;

	public FitnessNameAdapter(Context context, List<FitnessNode> parm) {
		this.data = parm;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// Returns null only for an empty list; any other position is read straight from the list.
		if (data.size() > 0) {
			item = data.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FitnessNameViewHolder holder;
		if (convertView == null) {
			holder = new FitnessNameViewHolder();

			convertView = mInflater.inflate(R.layout.item_food_foods, null);

			holder.txtName = (TextView) convertView
					.findViewById(R.id.itemfood_foo_name);
			holder.txtCalorie = (TextView) convertView
					.findViewById(R.id.itemfood_foo_calorie);
			convertView.setTag(holder);
		} else {
			holder = (FitnessNameViewHolder) convertView.getTag();
		}
		FitnessNode node1 = data.get(position);
		holder.txtName.setText(node1.getName());
		holder.txtCalorie.setText(node1.getCalorie());
		return convertView;
	}

	/**
	 * Holds the name and calorie views for one row, found once when the row is inflated.
	 */
	public class FitnessNameViewHolder {
		public TextView txtName;
		public TextView txtCalorie;
	}
}
