/*
 * Backs a flat list of groups. Each row shows a cover image, name, brief, member count and a
 * status label chosen from the group's status code. Covers load through the shared ImageLoader
 * singleton taken in the constructor, and row views are cached in a holder set as the view tag.
 * The list is held by reference, so the caller updates it and then refreshes the list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.GroupNode;

import java.util.List;

import msm.immdo.com.R;

import util.AppUtil;

public class GroupListAdapter extends BaseAdapter {

	private List<GroupNode> data;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;

	public GroupListAdapter(Context ctx, List<GroupNode> parm) {
		this.data = parm;
		this.context = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.imgLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is empty; otherwise the position goes straight to the
		// list.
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
		GroupListViewHolder holder;
		if (convertView == null) {
			holder = new GroupListViewHolder();
			convertView = mInflater.inflate(R.layout.sns_item_group_list, null);

			holder.imgCover = (ImageView) convertView
					.findViewById(R.id.grouplist_item_icon);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.grouplist_item_name);
			holder.txtBrief = (TextView) convertView
					.findViewById(R.id.grouplist_item_brief);
			holder.txtMembers = (TextView) convertView
					.findViewById(R.id.grouplist_item_count);
			holder.txtStatus = (TextView) convertView
					.findViewById(R.id.grouplist_item_status);

			convertView.setTag(holder);
		} else {
			holder = (GroupListViewHolder) convertView.getTag();
		}

		GroupNode mNode = data.get(position);
		// AppUtil turns the node's cover value into a full URL. The default group icon is set
		// first, so a recycled row shows it instead of the previous group's cover while this one
		// loads.
		String mIconUrl = AppUtil.getGroupFullCoverUrl(mNode.getCoverUrl());
		holder.imgCover.setImageResource(R.drawable.icn_default_group);
		imgLoader.displayImage(mIconUrl, holder.imgCover);
		holder.txtName.setText(mNode.getName());
		holder.txtBrief.setText(mNode.getBrief());
		// The member count fills the placeholder in the sns_grp_mem format string.
		holder.txtMembers.setText(context.getResources().getString(R.string.sns_grp_mem,
				mNode.getMemberCount()));

		// 2, 4, 5 and 20 each map to their own string; status 0 and any other value clear the
		// label, so a recycled row does not keep the previous group's status.
		if (mNode.getStatus() == 0) {
			holder.txtStatus.setText("");
		} else if (mNode.getStatus() == 2) {
			holder.txtStatus.setText(context.getResources().getString(
					R.string.sns_grp_status2));
		} else if (mNode.getStatus() == 4) {
			holder.txtStatus.setText(context.getResources().getString(
					R.string.sns_grp_status4));
		} else if (mNode.getStatus() == 5) {
			holder.txtStatus.setText(context.getResources().getString(
					R.string.sns_grp_status5));
		} else if (mNode.getStatus() == 20) {
			holder.txtStatus.setText(context.getResources().getString(
					R.string.sns_grp_status20));
		} else {
			holder.txtStatus.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the views for one group row, looked up once when the row is inflated.
	 */
	public class GroupListViewHolder {
		public ImageView imgCover;
		public TextView txtName;
		public TextView txtBrief;
		public TextView txtMembers;
		public TextView txtStatus;
	}
}
