/*
 * Backs a flat list of FoodNode entries and binds each one's name and calorie text into the
 * item_food_foods row layout, which FitnessNameAdapter also uses. The list is held by reference,
 * and each row's views are cached in a holder set as the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import httpnode.FoodNode;

import java.util.List;

import msm.immdo.com.R;

public class FoodNameAdapter extends BaseAdapter {

	private List<FoodNode> data;
	private LayoutInflater mInflater;

	public FoodNameAdapter(Context context, List<FoodNode> parm) {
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
		// An empty list gives null; for any other position the list's own get decides the result.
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
		FoodNameViewHolder holder;
		if (convertView == null) {
			holder = new FoodNameViewHolder();

			convertView = mInflater.inflate(R.layout.item_food_foods, null);

			holder.txtName = (TextView) convertView
					.findViewById(R.id.itemfood_foo_name);
			holder.txtCalorie = (TextView) convertView
					.findViewById(R.id.itemfood_foo_calorie);
			convertView.setTag(holder);
		} else {
			holder = (FoodNameViewHolder) convertView.getTag();
		}
		FoodNode node1 = data.get(position);
		holder.txtName.setText(node1.getName());
		holder.txtCalorie.setText(node1.getCalorie());
		return convertView;
	}

	/**
	 * Holds the views for one row, found once when the row is first inflated.
	 */
	public class FoodNameViewHolder {
		public TextView txtName;
		public TextView txtCalorie;
	}
}
