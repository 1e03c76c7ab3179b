/*
 * Feeds a list view with inbox notice rows, one per InboxNode in the list given to the
 * constructor. getView inflates the row layout only when no recycled view is offered, caches the
 * row's child views in a UserNoticeViewHolder kept as the view's tag, then fills the avatar,
 * message and send time from the node at that position. The adapter holds the caller's list
 * reference, so changes to that list appear after the owner calls notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.InboxNode;

import java.util.List;

import msm.immdo.com.R;

import util.AppUtil;
import util.CalendarUtil;

public class NoticeUserAdapter extends BaseAdapter {
	private List<InboxNode> data;

	private LayoutInflater mInflater;
	private ImageLoader imgLoader;

	public NoticeUserAdapter(Context context, List<InboxNode> items) {
		this.data = items;
		this.mInflater = LayoutInflater.from(context);
		this.imgLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// On an empty list this returns null instead of calling get; on a non-empty list the
		// position goes straight to List.get.
		return data.size() > 0 ? data.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's child views so a recycled row skips the findViewById lookups; one instance
	 * is stored as each row's tag.
	 */
	public class UserNoticeViewHolder {
		public ImageView imgAvatar;
		public TextView txtNickname;
		public TextView txtMessage;
		public TextView txtDate;
		public Button btnAction;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserNoticeViewHolder holder;

		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views looked up once; otherwise the holder is read back from the tag set below.
		if (convertView == null) {
			holder = new UserNoticeViewHolder();
			convertView = mInflater
					.inflate(R.layout.sns_item_notice_user, null);

			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.sns_item_noticeuser_icn);
			holder.txtNickname = (TextView) convertView
					.findViewById(R.id.sns_item_noticeuser_nickname);
			holder.txtMessage = (TextView) convertView
					.findViewById(R.id.sns_item_noticeuser_cont);
			holder.txtDate = (TextView) convertView
					.findViewById(R.id.sns_item_noticeuser_time);
			holder.btnAction = (Button) convertView
					.findViewById(R.id.sns_item_noticeuser_response);
			convertView.setTag(holder);
		} else {
			holder = (UserNoticeViewHolder) convertView.getTag();
		}

		InboxNode mNode = data.get(position);

		String avatarUrl = AppUtil.getUserAvatarUrl(mNode.getSendUID());
		// The default avatar is set before the load starts, so a recycled row does not show the
		// previous row's picture while the new image is fetched.
		holder.imgAvatar
				.setImageResource(R.drawable.sns_icn_avatar_female);
		imgLoader.displayImage(avatarUrl, holder.imgAvatar);

		holder.txtMessage.setText(mNode.getMessage());

		// The pattern string has month, day, hour and minute fields but no year.
		holder.txtDate.setText(CalendarUtil.getFormatedTime(
				mNode.getSendTime(), "MM-dd HH:mm"));

		// The action button is hidden on every row, because no path in getView makes it visible.
		holder.btnAction.setVisibility(View.GONE);
		return convertView;
	}

}
