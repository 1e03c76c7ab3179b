/*
 * Backs a flat list of group members. Each row shows an avatar, nickname, join time and an
 * optional label chosen from the member's status and master values. Avatars load through the
 * shared ImageLoader singleton. Row views are cached in a holder kept as the view tag and reused
 * when the list recycles a row.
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

import httpnode.GroupMemberNode;

import java.util.List;

import msm.immdo.com.R;

import util.AppUtil;
import util.CalendarUtil;

public class GroupMemberAdapter extends BaseAdapter {

	private List<GroupMemberNode> data;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;

	public GroupMemberAdapter(Context ctx, List<GroupMemberNode> parm) {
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
		GroupMemberViewHolder holder = new GroupMemberViewHolder();
		if (convertView == null) {
			holder = new GroupMemberViewHolder();

			convertView = mInflater.inflate(R.layout.sns_item_group_check, null);

			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.sns_groupcheckin_item_avatar);
			holder.txtNickname = (TextView) convertView.findViewById(R.id.sns_groupcheckin_item_nickname);
			holder.txtTime = (TextView) convertView.findViewById(R.id.sns_groupcheckin_item_time);
			holder.txtAuthor = (TextView) convertView.findViewById(R.id.sns_groupcheckin_item_auth);

			convertView.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) convertView.getTag();
		}

		GroupMemberNode memberNode = data.get(position);

		String avatarUrl = AppUtil.getUserAvatarUrl(memberNode.getUid());
		// The default avatar is set before the load, so a reused row does not keep the previous
		// member's picture.
		holder.imgAvatar.setImageResource(R.drawable.sns_icn_avatar_female);
		imgLoader.displayImage(avatarUrl, holder.imgAvatar);
		holder.txtNickname.setText(memberNode.getNickname());
		// The join time is shown as month-day plus hours and minutes.
		holder.txtTime.setText(CalendarUtil.getFormatedTime(memberNode.getJoinTime(), "MM-dd HH:mm"));
		// Hiding the label first stops a recycled row from carrying another member's label when
		// this member matches none of the cases below.
		holder.txtAuthor.setVisibility(View.GONE);

		int mStatus = memberNode.getStatus();

		// Status 2 shows the sns_grp_au_muted string and status 3 shows sns_grp_au_blocked; any
		// other status leaves the label hidden.
		if (mStatus == 2) {
			holder.txtAuthor.setVisibility(View.VISIBLE);
			holder.txtAuthor.setText(context.getString(R.string.sns_grp_au_muted));
		} else if (mStatus == 3) {
			holder.txtAuthor.setVisibility(View.VISIBLE);
			holder.txtAuthor.setText(context.getString(R.string.sns_grp_au_blocked));
		}

		// This check runs after the status check, so a member with master 3 and status 2 shows the
		// sns_grp_au_created text and not the muted one.
		if(memberNode.getMaster() == 3) {
			holder.txtAuthor.setVisibility(View.VISIBLE);
			holder.txtAuthor.setText(context.getString(R.string.sns_grp_au_created));
		}

		return convertView;
	}

	public class GroupMemberViewHolder {
		public ImageView imgAvatar;
		public TextView txtNickname;
		public TextView txtTime;
		public TextView txtAuthor;
	}
}
