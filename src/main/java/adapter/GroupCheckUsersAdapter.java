/*
 * Shows group check-ins in an expandable list. Each group row shows a date and how many check-ins
 * it holds. Each child row shows one CheckInNode with its avatar, nickname, optional message and
 * time of day. The groups and children lists are parallel by index, so children.get(i) holds the
 * check-ins listed under groups.get(i). Avatars load through the shared ImageLoader singleton,
 * which the constructor gets once, and rows cache their views in holders kept as view tags for
 * reuse.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.CheckInNode;

import java.util.List;
import java.util.Map;

import msm.immdo.com.R;

import util.AppUtil;
import util.CalendarUtil;
import util.StringUtil;

public class GroupCheckUsersAdapter extends BaseExpandableListAdapter {

	private List<Map<String, String>> groups;
	private List<List<CheckInNode>> children;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The shared image loader instance, fetched once in the constructor and not on each row bind.
	 */
	private ImageLoader imgLoader;

	public GroupCheckUsersAdapter(Context ctx,
			List<Map<String, String>> groupParm,
			List<List<CheckInNode>> childParm) {
		this.groups = groupParm;
		this.children = childParm;
		this.context = ctx;
		this.mInflater = LayoutInflater.from(ctx);

		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when either list is missing or either index is out of range, for example a
		// negative child position.
		Object child = null;
		if (groups == null || children == null)
			return null;

		if (groupPosition < 0 || groupPosition >= groups.size())
			return null;

		int num = children.get(groupPosition).size();
		if (childPosition < 0 || childPosition >= num)
			return null;

		child = children.get(groupPosition).get(childPosition);

		return child;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object group = null;
		if (groupPosition < groups.size())
			group = groups.get(groupPosition);
		return group;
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
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CheckInParentViewHolder holder;
		if (convertView == null) {
			holder = new CheckInParentViewHolder();

			convertView = mInflater.inflate(R.layout.sns_item_checkin_parent,
					null);
			holder.txtDate = (TextView) convertView
					.findViewById(R.id.item_checkin_parent_date);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.item_checkin_parent_count);

			convertView.setTag(holder);
		} else {
			holder = (CheckInParentViewHolder) convertView.getTag();
		}

		// The date comes from the group map's "date_ymd" key. The count is the size of the
		// matching child list, so it equals the number of rows the group expands to.
		holder.txtDate.setText(groups.get(groupPosition).get("date_ymd"));
		holder.txtCount.setText(context.getString(
				R.string.sns_grp_ck_count,
				children.get(groupPosition).size()));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CheckInChildViewHolder holder;
		if (convertView == null) {
			holder = new CheckInChildViewHolder();

			convertView = mInflater.inflate(R.layout.sns_item_checkin_child,
					null);
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.item_checkin_icon_img);
			holder.txtNickname = (TextView) convertView
					.findViewById(R.id.item_checkin_name_txt);
			holder.txtMessage = (TextView) convertView
					.findViewById(R.id.item_checkin_message);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.item_checkin_time);

			convertView.setTag(holder);
		} else {
			holder = (CheckInChildViewHolder) convertView.getTag();
		}

		CheckInNode mNode = children.get(groupPosition).get(childPosition);
		holder.txtNickname.setText(mNode.getNickname());

		String avatarUrl = AppUtil.getUserAvatarUrl(mNode.getUid());
		// The default avatar is set before the load starts, so a recycled row does not show the
		// previous user's picture while this user's image is fetched.
		holder.imgAvatar.setImageResource(R.drawable.sns_icn_avatar_female);
		imgLoader.displayImage(avatarUrl, holder.imgAvatar);

		// Visibility is set on both branches, so a row reused from a check-in that had a message
		// does not show stale text when this one has none.
		if(StringUtil.isNull(mNode.getMessage())) {
			holder.txtMessage.setVisibility(View.GONE);
		} else {
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(mNode.getMessage());
		}

		// Formats the save time as hours, minutes and seconds only, because the group row already
		// shows the date.
		String mTime = CalendarUtil.getFormatedTime(mNode.getSavetime(), "HH:mm:ss");
		holder.txtTime.setText(mTime);

		return convertView;
	}

	public class CheckInParentViewHolder {
		public TextView txtDate;
		public TextView txtCount;
	}

	public class CheckInChildViewHolder {
		public ImageView imgAvatar;
		public TextView txtNickname;
		public TextView txtMessage;
		public TextView txtTime;
	}
}
