/*
 * Supplies attachment thumbnails to a grid, one ImageView per AttachmentNode. Each image is loaded
 * over the network through the shared Universal Image Loader instance. Cells are inflated once and
 * reused through a holder kept in the view tag, and each bind resets the image before starting its
 * load.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import httpnode.AttachmentNode;

import java.util.List;

import msm.immdo.com.R;

public class AttachmentGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AttachmentNode> data;
	private ImageLoader imgLoader;

	public AttachmentGridAdapter(Context ctx, List<AttachmentNode> items) {
		data = items;
		mInflater = LayoutInflater.from(ctx);
		imgLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned only when the list is empty; a bad position on a non-empty list is
		// passed to List.get and throws.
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
		AttachViewHolder holder = null;
		if (convertView == null) {
			holder = new AttachViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_sns_attach_grid_item, null);
			holder.attachImage = (ImageView) convertView
					.findViewById(R.id.attach_grid_img);
			convertView.setTag(holder);
		} else {
			holder = (AttachViewHolder) convertView.getTag();
		}
		AttachmentNode mNode = data.get(position);
		// Setting the add-attachment drawable first replaces whatever a recycled cell showed for
		// an earlier row, so this placeholder stays in view until the download completes.
		holder.attachImage.setImageResource(R.drawable.icn_attach_add);
		// The request URL joins a fixed host prefix, the node's web path and the !icons suffix; a
		// path of /a/b.jpg gives the prefix followed by /a/b.jpg!icons. displayImage works
		// asynchronously, so getView returns before the bitmap arrives.
		imgLoader.displayImage("http://pictures.example" + mNode.getWebUrl() + "!icons", holder.attachImage);

		return convertView;
	}

	public class AttachViewHolder {
		public ImageView attachImage;
	}
}
