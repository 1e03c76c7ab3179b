/*
 * Backs a flat list of CategoryNode entries, showing each name with an arrow image that appears
 * only on selected categories. The list is held by reference, so the caller sets the selection
 * flags and refreshes the list to move the arrow. Each row keeps its views in a holder set as the
 * view tag.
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

public class FoodCategoryAdapter extends BaseAdapter {

	private List<CategoryNode> data;
	private LayoutInflater mInflater;

	public FoodCategoryAdapter(Context ctx, List<CategoryNode> parm) {
		this.data = parm;
		this.mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null; any other position is read straight from the list.
		Object item = null;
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
		CategoryViewHolder holder;
		if (convertView == null) {
			holder = new CategoryViewHolder();
			convertView = mInflater.inflate(R.layout.item_food_category, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.itemfood_category);
			holder.imgArrow = (ImageView) convertView
					.findViewById(R.id.itemfood_arrow);

			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		CategoryNode node1 = data.get(position);

		holder.txtName.setText(node1.getName());

		// Both branches set a background, so a recycled row never keeps the arrow from a category
		// that was selected earlier.
		if (node1.getSelected()) {
			holder.imgArrow.setBackgroundResource(R.drawable.icn_right_arrow);
		} else {
			holder.imgArrow.setBackgroundResource(R.drawable.color_empty);
		}

		return convertView;
	}

	public class CategoryViewHolder {
		public TextView txtName;
		public ImageView imgArrow;
	}
}
