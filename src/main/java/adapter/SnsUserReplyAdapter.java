/*
 * Binds a user's reply rows, one per ReplyNode, showing the reply text and its humanised reply
 * time inside a string resource. Views are cached in a UserReplyViewHolder stored as the row tag,
 * and the stored context is used for both the date helper and the resource formatting.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import httpnode.ReplyNode;

import java.util.List;

import msm.immdo.com.R;

import util.CalendarUtil;

public class SnsUserReplyAdapter extends BaseAdapter {
	private List<ReplyNode> data;

	private LayoutInflater mInflater;
	private Context context;

	public SnsUserReplyAdapter(Context context, List<ReplyNode> items) {
		this.data = items;
		this.context = context;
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

	public class UserReplyViewHolder {
		public TextView txtQuestion;
		public TextView txtTime;
		
		public TextView txtDingNum;
		public TextView txtCaiNum;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		UserReplyViewHolder holder;

		// A new row is inflated and looked up once; a reused row returns its holder from the tag.
		if (convertView == null) {
			holder = new UserReplyViewHolder();
			convertView = mInflater.inflate(
					R.layout.sns_item_usr_reply, null);
			holder.txtQuestion = (TextView) convertView
					.findViewById(R.id.sns_item_usr_reply_txt);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.sns_item_usr_reply_time);
			
			convertView.setTag(holder);
		} else {
			holder = (UserReplyViewHolder) convertView.getTag();
		}

		ReplyNode mNode = data.get(position);

		holder.txtQuestion.setText(mNode.getReplyCont());
		// The humanised reply time is the only argument formatted into sns_usr_reply_pre, so the
		// shown text is that resource wrapped around the time.
		holder.txtTime.setText(context.getString(R.string.sns_usr_reply_pre
				, CalendarUtil.getHumanDate(mNode.getReplyTime(), context)));

		return convertView;
	}

}
