/*
 * Shows selectable boards in a list, each row with an icon, a name and a check image that appears
 * when the node's mark flag equals 1. The list passed in is held by reference, so changing a
 * node's mark flag and then refreshing the adapter moves the check. getView reuses rows through a
 * holder held in the view tag.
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

public class BoardSelectAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ViewNode> data;

	public BoardSelectAdapter(Context ctx, List<ViewNode> items) {
		data = items;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Only an empty list yields null here; any other bad position throws from List.get.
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
		SnsBoardSelectHolder holder = null;
		// All three child views are looked up only when a new row is inflated, and the holder is
		// stored as the tag so reused rows skip the lookups.
		if (convertView == null) {
			holder = new SnsBoardSelectHolder();
			convertView = mInflater.inflate(R.layout.sns_item_board_select,
					null);
			holder.imgSelected = (ImageView) convertView
					.findViewById(R.id.item_boardselect_current_img);
			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.item_boardselect_icon_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.item_boardselect_name_txt);
			convertView.setTag(holder);
		} else {
			holder = (SnsBoardSelectHolder) convertView.getTag();
		}
		ViewNode node = data.get(position);
		holder.imgIcon.setBackgroundResource(node.getIconResId());
		holder.txtName.setText(node.getName());
		// Only a flag of exactly 1 shows the check. Any other value clears it with resource 0,
		// which also removes a check left behind on a recycled row.
		if (node.getMarkFlag() == 1) {
			holder.imgSelected
					.setBackgroundResource(R.drawable.icn_save_ok_dw);
		} else {
			holder.imgSelected.setBackgroundResource(0);
		}
		return convertView;
	}

	public class SnsBoardSelectHolder {
		public ImageView imgSelected;
		public ImageView imgIcon;
		public TextView txtName;
	}
}
