/*
 * Backs a flat list of system notices. Each row shows a title, the content text and the publish
 * date. The list is held by reference. Each row's three text views are cached in a holder kept as
 * the view tag, so a recycled row is rebound without new lookups.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import httpnode.NoticeNode;

import java.util.List;

import msm.immdo.com.R;

import util.CalendarUtil;

public class NoticeSysAdapter extends BaseAdapter {

	private List<NoticeNode> data;
	private LayoutInflater mInflater;

	public NoticeSysAdapter(Context ctx, List<NoticeNode> parm) {
		this.data = parm;
		this.mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		// An empty list gives null; any other position is read straight from the list.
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
		SysNoticeViewHolder holder;
		if (convertView == null) {
			holder = new SysNoticeViewHolder();
			convertView = mInflater.inflate(R.layout.sns_item_notice_sys, null);

			holder.txtTitle = (TextView) convertView.findViewById(R.id.sns_item_notice_title);
			holder.txtMessage = (TextView) convertView.findViewById(R.id.sns_item_notice_cont);
			holder.txtDate = (TextView) convertView.findViewById(R.id.sns_item_notice_time);

			convertView.setTag(holder);
		} else {
			holder = (SysNoticeViewHolder) convertView.getTag();
		}

		NoticeNode mNode = data.get(position);

		holder.txtTitle.setText(mNode.getTitle());
		holder.txtMessage.setText(mNode.getContent());
		// CalendarUtil formats the publish time with the MM-dd pattern, which leaves out the year
		// and the clock time.
		holder.txtDate.setText(CalendarUtil.getFormatedTime(mNode.getPubTime(), "MM-dd"));

		return convertView;
	}

	public class SysNoticeViewHolder {
		public TextView txtTitle;
		public TextView txtMessage;
		public TextView txtDate;
	}
}
