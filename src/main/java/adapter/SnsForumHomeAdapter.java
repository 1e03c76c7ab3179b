/*
 * Binds forum topic rows, one per ForumTopicNode: the asker's avatar and nickname, the question, a
 * humanised ask time, and reply and view counts. Three optional parts show or hide per node: an
 * honour label, a line naming the last replier with the reply time, and a numeric counter. Every
 * optional view has its visibility set in both branches, because recycled rows would otherwise
 * keep the previous row's state. Views are cached in a ForumHomeViewHolder stored as the row tag.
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

import httpnode.ForumTopicNode;

import java.util.List;

import msm.immdo.com.R;

import util.AppUtil;
import util.CalendarUtil;

public class SnsForumHomeAdapter extends BaseAdapter {
	private List<ForumTopicNode> data;

	private LayoutInflater mInflater;
	private ImageLoader imgLoader;
	/**
	 * Used for getHumanDate and for formatting the reply string resource.
	 */
	private Context context;

	public SnsForumHomeAdapter(Context context, List<ForumTopicNode> items) {
		this.data = items;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.imgLoader = ImageLoader.getInstance();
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

	public class ForumHomeViewHolder {
		public ImageView avatarAsker;

		public TextView txtAskerNick;
		public TextView txtQuestion;
		/** 提问中几天时间*/
		public TextView txtAskTime;
		
		public TextView txtReplyNum;
		public TextView txtViewNum;
		
		public TextView txtHonour;
		/** 附件图标*/
		public TextView txtAttachCount;
		/** 回复该问题的用户昵称+几天前回复*/
		public TextView txtReplyInfo;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumHomeViewHolder holder;

		// Only a new row is inflated and searched for views; a reused row gives back its holder
		// from the tag.
		if (convertView == null) {
			holder = new ForumHomeViewHolder();
			convertView = mInflater.inflate(
					R.layout.sns_item_forum_question, null);
			
			// Find UIs
			holder.avatarAsker = (ImageView) convertView
					.findViewById(R.id.sns_home_avatar_asker);
			holder.txtAskerNick = (TextView) convertView
					.findViewById(R.id.sns_home_asker_nick);
			
			holder.txtQuestion = (TextView) convertView
					.findViewById(R.id.sns_home_question_txt);
			holder.txtAskTime = (TextView) convertView
					.findViewById(R.id.sns_home_ask_time);
			
			holder.txtReplyNum = (TextView) convertView
					.findViewById(R.id.sns_home_reply_num);
			holder.txtViewNum = (TextView) convertView
					.findViewById(R.id.sns_home_view_num);
			
			holder.txtHonour = (TextView) convertView
					.findViewById(R.id.sns_home_topic_honour);
			holder.txtAttachCount = (TextView) convertView
					.findViewById(R.id.sns_home_attach_num);
			holder.txtReplyInfo = (TextView) convertView
					.findViewById(R.id.sns_home_reply_user_txt);

			
			convertView.setTag(holder);
		} else {
			holder = (ForumHomeViewHolder) convertView.getTag();
		}

		ForumTopicNode mNode = data.get(position);

		String avatarUrl = AppUtil.getUserAvatarUrl(mNode.getUid());
		// The default avatar is set first, so a reused row does not show the old picture while the
		// new one loads.
		holder.avatarAsker
		.setImageResource(R.drawable.sns_icn_avatar_female);
	imgLoader.displayImage(avatarUrl, holder.avatarAsker);
	
	holder.txtAskerNick.setText(mNode.getAskerNick());
	
	holder.txtQuestion.setText(mNode.getQuestion());
	holder.txtAskTime.setText(CalendarUtil.getHumanDate(mNode.getAskTime(), context) );
	
	// Adding "" turns the int counts into text; an int passed straight to setText would be read as
	// a string resource id.
	holder.txtReplyNum.setText(""+mNode.getReplyNumber());
	holder.txtViewNum.setText(""+mNode.getViewNumber());
	
	// 表示有荣誉
	if( mNode.getHonourStatus() > 0 && mNode.getHonourStatus() < 21){
		// Shown only for honour statuses 1 to 20; 0, negative values and 21 or more hide the
		// label.
		holder.txtHonour.setVisibility(View.VISIBLE);
	}else{
		holder.txtHonour.setVisibility(View.GONE);
	}
	
	
	// 设置U回复用户
	if( mNode.getReplyUID() > 0 ){
		// Reached only when the reply UID is above zero; the reply nickname and the humanised
		// reply time fill sns_reply_full in that order.
		String mTime = CalendarUtil.getHumanDate(mNode.getReplyTime(), context);
		holder.txtReplyInfo.setVisibility(View.VISIBLE);
		
		holder.txtReplyInfo.setText(context.getResources().getString(R.string.sns_reply_full, mNode.getReplyNick(), mTime));
	}else{
		holder.txtReplyInfo.setVisibility(View.GONE);
	}
		

	// 设置U问题附件
	if( mNode.getDeleteStatus() > 0 ){
		// Shown when getDeleteStatus is above zero, and that same value is the number displayed;
		// zero or less hides the view.
		holder.txtAttachCount.setVisibility(View.VISIBLE);
		holder.txtAttachCount.setText(""+mNode.getDeleteStatus());
		
	}else{
		holder.txtAttachCount.setVisibility(View.GONE);
	}

		return convertView;
	}

}
