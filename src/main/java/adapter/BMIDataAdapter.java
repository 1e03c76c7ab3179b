/*
 * Lists BMI rows, each showing a class name and its formatted value, and marks at most one row
 * with a right-arrow icon. The marked position lives in hiliteIndex, which starts at -1, so no row
 * is marked until updateHiliteMark runs. That method stores the index and triggers a redraw, and
 * getView compares each position against it.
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

import node.BmiNode;

public class BMIDataAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BmiNode> data;
	/**
	 * Position of the row that carries the arrow; -1, or any value that matches no row, means no
	 * row is marked.
	 */
	private int hiliteIndex;

	public BMIDataAdapter(Context ctx, List<BmiNode> items) {
		data = items;
		hiliteIndex = -1;
		mInflater = LayoutInflater.from(ctx);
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

	/**
	 * Positions past the end are clamped to the last row, so with 5 rows a pos of 7 becomes 4. On
	 * an empty list num - 1 is -1, so nothing is marked; negative positions are stored unchanged
	 * and mark nothing.
	 */
	public void updateHiliteMark(int pos) {
		int num = data.size();

		if (pos >= num)
			hiliteIndex = num - 1;
		else
			hiliteIndex = pos;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BMIViewHolder holder = null;
		if (convertView == null) {
			holder = new BMIViewHolder();
			convertView = mInflater.inflate(R.layout.sub_bmi_row_item, null);
			holder.txtClass = (TextView) convertView
					.findViewById(R.id.sub_bmi_class);
			holder.txtData = (TextView) convertView
					.findViewById(R.id.sub_bmi_data);
			convertView.setTag(holder);
		} else {
			holder = (BMIViewHolder) convertView.getTag();
		}
		BmiNode mNode = data.get(position);
		holder.txtClass.setText(mNode.getClassName());
		holder.txtData.setText(mNode.getStrValueShowing());
		// Both branches set the compound drawable, so a recycled row never keeps the arrow from
		// the row it showed before.
		if (position == hiliteIndex) {
			holder.txtClass.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icn_right_arrow, 0, 0, 0);
		} else {
			holder.txtClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return convertView;
	}

	public class BMIViewHolder {
		public TextView txtClass;
		public TextView txtData;
	}
}
