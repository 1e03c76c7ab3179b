/*
 * Feeds a grid with one cell per ViewNode, showing the node's icon as the cell background and its
 * name as text. The adapter stores the caller's list itself rather than a copy. getView inflates a
 * cell once and then reuses it through a holder kept in the view's tag.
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

import node.ViewNode;

public class AssitGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ViewNode> data;

	public AssitGridViewAdapter(Context ctx, List<ViewNode> items) {
		data = items;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Null comes back only for an empty list; when items exist, an out-of-range position still
		// reaches List.get and throws.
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
		ToolAssitGridViewHolder holder = null;
		// A null convertView means there is no recycled cell, so the layout is inflated and its
		// two child views are looked up once and cached in a holder set as the tag; recycled cells
		// skip those lookups by reading the tag back.
		if (convertView == null) {
			holder = new ToolAssitGridViewHolder();
			convertView = mInflater.inflate(R.layout.item_assit_gridview, null);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.itemassit_icon_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.itemassit_name_txt);
			convertView.setTag(holder);
		} else {
			holder = (ToolAssitGridViewHolder) convertView.getTag();
		}
		ViewNode node = data.get(position);
		holder.imgIcon.setBackgroundResource(node.getIconResId());
		holder.txtName.setText(node.getName());
		return convertView;
	}

	public class ToolAssitGridViewHolder {
		public ImageView imgIcon;
		public TextView txtName;
	}
}
