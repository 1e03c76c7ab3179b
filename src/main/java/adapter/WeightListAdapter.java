/*
 * Supplies a list view with one row per BodyNode weight record and alternates the row's look by
 * position. The adapter holds the list it was given, and forceRefresh replaces that list wholesale
 * and notifies the view. getView reuses recycled rows through a view holder stored as the row's
 * tag. Each row layout carries two sets of date, weight and line widgets; even positions fill the
 * first set and odd positions the second, so consecutive entries alternate between the two.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import msm.immdo.com.R;

import node.BodyNode;

import util.CalendarUtil;

public class WeightListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Held by reference as passed in; forceRefresh swaps it for another list.
	 */
	private List<BodyNode> data ;

	public WeightListAdapter(Context context, List<BodyNode> items){
		data  = items;
		mInflater = LayoutInflater.from(context);
		
	}
	

	/**
	 * Caches the six child views of one inflated row so findViewById runs only when a row is first
	 * inflated.
	 */
	public  class WeightListViewHolder{
		
		public TextView txtOddDate ;
		public TextView txtOddNumber ;
		public ImageView imgOddLine ;
		
		public TextView txtEvenDate ;
		public TextView txtEvenNumber ;
		public ImageView imgEvenLine ;
		
	}

	@Override
	public int getCount() {
		return data.size(); 
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty; otherwise a position outside the list throws from
		// List.get.
		return (data.size() > 0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Replaces the backing list and makes the attached view re-query getCount and getView.
	 */
	public void forceRefresh(List<BodyNode> items){
		data = items ;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeightListViewHolder holder ;
		// A recycled row already carries its holder as tag, so only fresh rows inflate the layout
		// and look up children.
		if (convertView == null){
			holder = new WeightListViewHolder();
			convertView = mInflater.inflate(R.layout.item_weight_list_double, null);
			holder.txtOddDate = (TextView) convertView.findViewById(R.id.weight_item_odd_date);
			holder.txtOddNumber = (TextView) convertView.findViewById(R.id.weight_item_odd_number);
			
			holder.txtEvenDate = (TextView) convertView.findViewById(R.id.weight_item_even_date);
			holder.txtEvenNumber = (TextView) convertView.findViewById(R.id.weight_item_even_number);
			
			
			
			holder.imgOddLine = (ImageView) convertView.findViewById(R.id.weight_item_odd_line);
			holder.imgEvenLine = (ImageView) convertView.findViewById(R.id.weight_item_even_line);
			
			
			
			convertView.setTag(holder);
		}else{
			holder = (WeightListViewHolder)convertView.getTag();
		}
		
		BodyNode mNode = data.get(position);
		String mDate = CalendarUtil.getYmdLinesString(mNode.getSaveDate());
		// Both branches set visibility on all six widgets because a recycled row may have shown
		// the other set last. Example: position 4 fills the odd-named set and hides the even-named
		// one, and position 5 does the reverse.
		if (position%2 == 0 ){
			holder.txtOddDate.setVisibility(View.VISIBLE);
			holder.txtOddNumber.setVisibility(View.VISIBLE);
			holder.imgOddLine.setVisibility(View.VISIBLE);
			holder.txtOddDate.setText(mDate);
			holder.txtOddNumber.setText(mNode.getWeight());
			
			holder.txtEvenDate.setVisibility(View.GONE);
			holder.txtEvenNumber.setVisibility(View.GONE);
			holder.imgEvenLine.setVisibility(View.GONE);
			
		}else{
			holder.txtEvenDate.setVisibility(View.VISIBLE);
			holder.txtEvenNumber.setVisibility(View.VISIBLE);
			holder.imgEvenLine.setVisibility(View.VISIBLE);
			holder.txtEvenDate.setText(mDate);
			holder.txtEvenNumber.setText(mNode.getWeight());
			
			holder.txtOddDate.setVisibility(View.GONE);
			holder.txtOddNumber.setVisibility(View.GONE);
			holder.imgOddLine.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}
	

}
