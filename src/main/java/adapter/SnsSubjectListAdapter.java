/*
 * Binds subject rows, one per SubjectNode, showing its title and content and a cover image loaded
 * from a URL built from the node's cover path. The style label is always hidden. Views are cached
 * in a SubjectHomeViewHolder stored as the row tag so recycled rows skip the lookups.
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

import httpnode.SubjectNode;

import java.util.List;

import msm.immdo.com.R;

public class SnsSubjectListAdapter extends BaseAdapter {
	private List<SubjectNode> data;

	private LayoutInflater	mInflater;
	private ImageLoader		imgLoader;

	/**
	 * Appended unchanged after the cover path of every cover image URL.
	 */
	private static final String COVER_IMG_FITABBLE = "!banner";

	
	public SnsSubjectListAdapter(Context context, List<SubjectNode> items) {
		this.data = items;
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

	public class SubjectHomeViewHolder {
		public TextView txtTitle;
		public TextView txtContent;
		
		public TextView txtDate;
		public TextView txtStyle;
		
		public ImageView imgCover;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectHomeViewHolder holder;

		// Inflation and view lookup happen only for new rows; reused rows read the holder from the
		// tag.
		if (convertView == null) {
			holder = new SubjectHomeViewHolder();
			convertView = mInflater.inflate(R.layout.sns_item_subject_home, null);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.sub_home_item_title);
			holder.txtContent = (TextView) convertView.findViewById(R.id.sub_home_item_cont);

			holder.txtStyle = (TextView) convertView.findViewById(R.id.sub_home_item_style);
			holder.imgCover = (ImageView) convertView.findViewById(R.id.sub_home_item_cover);
			
			convertView.setTag(holder);
		} else {
			holder = (SubjectHomeViewHolder) convertView.getTag();
		}

		SubjectNode mNode = data.get(position);

		holder.txtTitle.setText(mNode.getTitle());
	
		holder.txtContent.setText(mNode.getContent());
		
		// The cover path goes in as is between the fixed host prefix and the suffix, so it must
		// supply its own leading slash, e.g. "/a.jpg" gives the host, then "/a.jpg", then
		// "!banner".
		String imgUrl = "http://pd.photos.example" + mNode.getCoverUrl() + COVER_IMG_FITABBLE;
		imgLoader.displayImage(imgUrl, holder.imgCover );
		
		// Hidden on every row, because no path in getView makes it visible.
		holder.txtStyle.setVisibility(View.GONE);

		return convertView;
	}

}
