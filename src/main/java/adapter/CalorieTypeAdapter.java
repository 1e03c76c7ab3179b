/*
 * Presents calorie categories in a list, one row per CategoryNode with its name and a right arrow
 * on each selected node. The category list is kept by reference, so toggling a node's selected
 * state and refreshing the adapter moves the arrow. Rows are recycled through a holder stored in
 * the view tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import msm.immdo.com.R;

import node.CategoryNode;

public class CalorieTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CategoryNode> data;

	public CalorieTypeAdapter(Context ctx, List<CategoryNode> items) {
		data = items;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only for an empty list; on a non-empty list a bad position throws from
		// List.get.
		if (data.size() > 0)
			return data.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalorieCategoryViewHolder holder = null;
		// The layout is inflated and its views looked up only for a fresh row; reused rows get the
		// cached holder from the tag.
		if (convertView == null) {
			holder = new CalorieCategoryViewHolder();
			convertView = mInflater.inflate(R.layout.item_calorie_category,
					null);
			holder.imgType = (ImageView) convertView
					.findViewById(R.id.item_cal_cat_arrow);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.item_cal_cat_category_name);
			convertView.setTag(holder);
		} else {
			holder = (CalorieCategoryViewHolder) convertView.getTag();
		}
		CategoryNode node = data.get(position);
		holder.txtName.setText(node.getName());
		// Unselected rows get the empty-color drawable rather than keeping their old background,
		// which removes any arrow left on a recycled row.
		if (node.getSelected()) {
			holder.imgType.setBackgroundResource(R.drawable.icn_right_arrow);
		} else {
			holder.imgType.setBackgroundResource(R.drawable.color_empty);
		}

		return convertView;
	}

	public class CalorieCategoryViewHolder {
		public TextView txtName;
		public ImageView imgType;
	}
}
