/*
 * Renders chat messages, each row holding two layouts from one inflated view: one for messages
 * whose uid equals the current user's id and one for all other senders, with exactly one made
 * visible per row. Avatars load asynchronously from a URL built from the sender's uid, using
 * rounded display options. A timestamp line appears on either side only while isShowingTime is
 * true. The message list is held by reference, and rows are recycled through a holder in the view
 * tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.ChatNode;

import java.util.List;

import msm.immdo.com.R;

import util.AppUtil;
import util.CalendarUtil;

public class ChatAdapter extends BaseAdapter {
	private List<ChatNode> data;
	private Context context;
	/**
	 * Decides whether rows show the save time; it is read on every bind.
	 */
	private boolean isShowingTime;
	/**
	 * User id compared with each message's uid to pick which layout a row uses.
	 */
	private int myUID;
	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	/**
	 * Rounded-image options built once in the constructor and reused for every avatar load.
	 */
	private DisplayImageOptions opts;

	public ChatAdapter(Context ctx, List<ChatNode> items,
			boolean showDateTime, int uid) {
		data = items;
		context = ctx;
		mInflater = LayoutInflater.from(ctx);
		imgLoader = ImageLoader.getInstance();
		isShowingTime = showDateTime;
		myUID = uid;
		opts = AppUtil.getRoundImageOptions(10);
	}

	public boolean isShowingTime() {
		return isShowingTime;
	}

	/**
	 * This only stores the flag: rows already on screen keep their old time visibility until they
	 * are bound again, for example after notifyDataSetChanged.
	 */
	public void setShowingTime(boolean isShowingTime) {
		this.isShowingTime = isShowingTime;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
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
		ChatViewHolder holder = null;
		if (convertView == null) {
			holder = new ChatViewHolder();
			// Both the mine and their layouts sit in the same inflated row, so all ten child views
			// are cached together in the holder.
			convertView = mInflater.inflate(R.layout.sns_item_chating, null);

			holder.theirLayout = (RelativeLayout) convertView
					.findViewById(R.id.sns_itemchat_their_lay);
			holder.imgTheirAvatar = (ImageView) convertView
					.findViewById(R.id.sns_item_chat_their_avatar);
			holder.txtTheirNickname = (TextView) convertView
					.findViewById(R.id.sns_itemchat_nickname);
			holder.txtTheirMessage = (TextView) convertView
					.findViewById(R.id.sns_itemchat_message);
			holder.txtTheirTime = (TextView) convertView
					.findViewById(R.id.sns_itemchat_time);

			holder.mineLayout = (RelativeLayout) convertView
					.findViewById(R.id.sns_itemchat_mine_lay);
			holder.imgMineAvatar = (ImageView) convertView
					.findViewById(R.id.sns_item_chat_mine_avatar);
			holder.txtMineNickname = (TextView) convertView
					.findViewById(R.id.sns_itemchat_my_nickname);
			holder.txtMineMessage = (TextView) convertView
					.findViewById(R.id.sns_itemchat_my_message);
			holder.txtMineTime = (TextView) convertView
					.findViewById(R.id.sns_itemchat_my_time);

			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		ChatNode mNode = data.get(position);
		// The avatar URL depends only on the sender uid, so it is computed once before a side is
		// chosen.
		String avatarUrl = AppUtil.getUserAvatarUrl(mNode.getUid());
		// Messages carrying the uid passed to the constructor use the mine layout; every other uid
		// goes to the their layout.
		if (mNode.getUid() == myUID) {
			holder.mineLayout.setVisibility(View.VISIBLE);
			holder.theirLayout.setVisibility(View.GONE);

			holder.txtMineNickname.setText(mNode.getNickname());
			holder.txtMineMessage.setText(mNode.getMessage());
			// The default avatar is set before the asynchronous load, so a recycled row does not
			// show the previous sender's picture while the new one downloads.
			holder.imgMineAvatar.setImageResource(R.drawable.sns_icn_avatar_female);
			imgLoader.displayImage(avatarUrl, holder.imgMineAvatar, opts);

			// Time visibility is set in both branches because a recycled row may last have been
			// bound under the other flag value.
			if (isShowingTime) {
				holder.txtMineTime.setVisibility(View.VISIBLE);
				holder.txtMineTime.setText(CalendarUtil.getHumanDate(
						mNode.getSavetime(), context));
			} else
				holder.txtMineTime.setVisibility(View.GONE);
		} else {
			holder.mineLayout.setVisibility(View.GONE);
			holder.theirLayout.setVisibility(View.VISIBLE);

			holder.txtTheirNickname.setText(mNode.getNickname());
			holder.txtTheirMessage.setText(mNode.getMessage());
			holder.imgTheirAvatar
					.setImageResource(R.drawable.sns_icn_avatar_female);
			imgLoader.displayImage(avatarUrl, holder.imgTheirAvatar, opts);

			// Mirrors the mine branch. The views of the hidden mine layout are left untouched
			// because that layout is GONE.
			if (isShowingTime) {
				holder.txtTheirTime.setText(CalendarUtil.getHumanDate(
						mNode.getSavetime(), context));
				holder.txtTheirTime.setVisibility(View.VISIBLE);
			} else {
				holder.txtTheirTime.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Holds both message sides of a row; the hidden side's fields may keep values from an earlier
	 * bind, and these are overwritten the next time that side is shown.
	 */
	public class ChatViewHolder {
		public RelativeLayout theirLayout;
		public ImageView imgTheirAvatar;
		public TextView txtTheirNickname;
		public TextView txtTheirMessage;
		public TextView txtTheirTime;

		public RelativeLayout mineLayout;
		public ImageView imgMineAvatar;
		public TextView txtMineNickname;
		public TextView txtMineMessage;
		public TextView txtMineTime;

	}
}
