/*
 * Lists forum questions linked to a user, one ForumTopicNode per row, with the question text, a
 * humanised time and the reply and view counts. When a node's status is non-zero, an extra author
 * block shows the original asker's avatar, nickname and ask time; a status of zero hides it. The
 * stored context formats dates and string resources, and views are cached in a UserQuestionHolder
 * kept as the row tag.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.ForumTopicNode;

import java.util.List;

import msm.immdo.com.R;

import util.AppUtil;
import util.CalendarUtil;

public class SnsUserQuestionAdapter extends BaseAdapter {
	private List<ForumTopicNode> data;

	private LayoutInflater mInflater;
	/**
	 * Used by getHumanDate and to format the sns_also_tip resource.
	 */
	private Context context;
	private ImageLoader imgLoader;

	public SnsUserQuestionAdapter(Context context, List<ForumTopicNode> mData) {
		this.data = mData;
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


	public class UserQuestionHolder {
		public TextView txtQuestion;
		public TextView txtAlsoTime;
		public TextView txtReplyNum;
		public TextView txtViewNum;
		
		public RelativeLayout authorLayout;
		public ImageView imgAvatar;
		public TextView txtAuthor;
		public TextView txtAuthorTime;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		UserQuestionHolder holder;

		// Only new rows are inflated and searched; reused rows take their holder from the tag.
		if (convertView == null) {
			holder = new UserQuestionHolder();
			convertView = mInflater.inflate(
					R.layout.sns_item_usr_question, null);
			holder.txtQuestion = (TextView) convertView
					.findViewById(R.id.sns_item_usr_question_txt);
			holder.txtAlsoTime = (TextView) convertView
					.findViewById(R.id.sns_item_usr_qa_time);
			
			holder.txtReplyNum = (TextView) convertView
					.findViewById(R.id.sns_item_usr_qa_replynum);
			holder.txtViewNum = (TextView) convertView
					.findViewById(R.id.sns_item_usr_qa_viewnum);
			
			holder.authorLayout = (RelativeLayout) convertView
					.findViewById(R.id.sns_item_usr_authqa_lay);
			holder.txtAuthor = (TextView) convertView
					.findViewById(R.id.sns_item_usr_qa_also);
			holder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.sns_item_usr_qa_org);
			holder.txtAuthorTime = (TextView) convertView
					.findViewById(R.id.sns_item_usr_qa_author_time);
			
			convertView.setTag(holder);
		} else {
			holder = (UserQuestionHolder) convertView.getTag();
		}

		ForumTopicNode mNode = data.get(position);

		holder.txtQuestion.setText(mNode.getQuestion());
		// This time comes from getAlsoAskTime, while the author block below uses getAskTime.
		holder.txtAlsoTime.setText(CalendarUtil.getHumanDate(mNode.getAlsoAskTime(), context) );
		
		// Adding "" turns the counts into text, so setText does not treat the int as a resource
		// id.
		holder.txtReplyNum.setText(""+mNode.getReplyNumber());
		holder.txtViewNum.setText(""+mNode.getViewNumber());

		// Only a status of exactly 0 hides the author block; any other value, negatives included,
		// shows it. Both branches set visibility, so a recycled row is always reset.
		int alsoFlag = mNode.getStatus();
		if( alsoFlag == 0  ){
			holder.authorLayout.setVisibility(View.GONE);
		}else{
			holder.authorLayout.setVisibility(View.VISIBLE);
			
			String iconPath = AppUtil.getUserAvatarUrl(mNode.getUid());
			imgLoader.displayImage(iconPath, holder.imgAvatar );
			
			// The asker's nickname is the single argument formatted into sns_also_tip.
			holder.txtAuthor.setText(context.getResources().getString(R.string.sns_also_tip, mNode.getAskerNick()));
			holder.txtAuthorTime.setText(CalendarUtil.getHumanDate(mNode.getAskTime(), context));
		}

		return convertView;
	}

}
