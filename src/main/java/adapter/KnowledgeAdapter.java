/*
 * Feeds a ListView with question titles. getView reuses a recycled row when one is passed, and
 * sets that row's single TextView to the string at the same position of the shared list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import msm.immdo.com.R;

/**
 * One question title per row. The list is kept by reference and shown in its own order, so a row
 * position is also the index of the question.
 */
public class KnowledgeAdapter extends BaseAdapter {

	/**
	 * This is the caller's list itself. Changes to it show after notifyDataSetChanged, and
	 * getCount always follows its current size.
	 */
	private List<String> data;
	private LayoutInflater mInflater;

	public KnowledgeAdapter(Context context, List<String> questions) {
		this.data = questions;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeViewHolder holder;
		// A new row is inflated only when no recycled one is given. Its holder is stored as the
		// tag, so later calls skip findViewById.
		if (convertView == null) {
			holder = new KnowledgeViewHolder();
			convertView = mInflater.inflate(R.layout.item_knowledge_ask, null);
			holder.txtQuestion = (TextView) convertView
					.findViewById(R.id.item_know_question);
			convertView.setTag(holder);
		} else {
			holder = (KnowledgeViewHolder) convertView.getTag();
		}
		holder.txtQuestion.setText(data.get(position));
		return convertView;
	}

	public class KnowledgeViewHolder {
		public TextView txtQuestion;
	}
}
