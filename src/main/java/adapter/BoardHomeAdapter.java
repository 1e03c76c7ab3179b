/*
 * Binds ViewNode items to the board home grid: each cell gets the node's icon as its background
 * and the node's name as text. The adapter keeps a reference to the caller's list, and getView
 * reuses cells through a holder stored in each view's tag.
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

public class BoardHomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ViewNode> data;

	public BoardHomeAdapter(Context ctx, List<ViewNode> items) {
		data = items;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// The null result applies only to an empty list; any other out-of-range position throws
		// from List.get.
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
		SnsBoardGridViewHolder holder = null;
		// The first use of a cell inflates the layout and caches both child views in a holder;
		// reused cells take the holder from the tag, and both branches then rebind every field
		// below.
		if (convertView == null) {
			holder = new SnsBoardGridViewHolder();
			convertView = mInflater
					.inflate(R.layout.sns_item_board_home, null);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.item_board_icon_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.item_board_name_txt);
			convertView.setTag(holder);
		} else {
			holder = (SnsBoardGridViewHolder) convertView.getTag();
		}
		ViewNode node = data.get(position);
		holder.imgIcon.setBackgroundResource(node.getIconResId());
		holder.txtName.setText(node.getName());
		return convertView;
	}

	public class SnsBoardGridViewHolder {
		public ImageView imgIcon;
		public TextView txtName;
	}
}
