/*
 * Binds simple name and value rows, one per ViewNode, for a user home list. Each node's icon
 * resource is drawn beside its name, and the value goes into a second text view. Views are cached
 * in a UserHomeViewHolder kept as the row tag so recycled rows skip the lookups.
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

public class UserHomeAdapter extends BaseAdapter {
	private List<ViewNode> data;

	private LayoutInflater mInflater;

	public UserHomeAdapter(Context context, List<ViewNode> items) {
		this.data = items;
		this.mInflater = LayoutInflater.from(context);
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

	public class UserHomeViewHolder {
		public TextView txtName;
		public TextView txtValue;
		public ImageView imgIcon;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		UserHomeViewHolder holder;

		// Only new rows are inflated and searched for views; reused rows read the holder from the
		// tag.
		if (convertView == null) {
			holder = new UserHomeViewHolder();
			convertView = mInflater.inflate(R.layout.sns_item_user_home, null);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.sns_uc_homeitem_txt);
			holder.txtValue = (TextView) convertView
					.findViewById(R.id.sns_user_home_item_num);
			convertView.setTag(holder);
		} else {
			holder = (UserHomeViewHolder) convertView.getTag();
		}

		ViewNode mNode = data.get(position);

		holder.txtName.setText(mNode.getName());
		// The icon goes into the name text as its left compound drawable; the three 0 arguments
		// leave the top, right and bottom sides without a drawable.
		holder.txtName.setCompoundDrawablesWithIntrinsicBounds( mNode.getIconResId(), 0, 0, 0);
		
		holder.txtValue.setText( mNode.getDataNumber());
		

		return convertView;
	}

}
