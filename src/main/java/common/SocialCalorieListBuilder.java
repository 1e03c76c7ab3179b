/*
 * Appends a summary header and one row per calorie record to a given layout. The header shows the
 * net total, where records with category above 100 subtract and all others add. Each row shows
 * name, unit and calorie, with its separator and bottom padding set by the row's place in the
 * list.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import msm.immdo.com.R;

import node.SimpleCalorieNode;

public class SocialCalorieListBuilder {
	
	private Context context ;
	private LayoutInflater mInflater ;
	
	
	public SocialCalorieListBuilder(Context context){
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	
	public void buildCalorieListView(LinearLayout parentLayout , ArrayList<SimpleCalorieNode> mData){
		
		float sum = 0 ;
		for (SimpleCalorieNode mNode : mData){
			// getCalorie must parse as a float or valueOf throws. Example: food 300 and exercise
			// 120 give a header total of 180.0.
			float calorieNum = Float.valueOf(mNode.getCalorie());
			// Category exactly 100 falls into the adding branch.
			if (mNode.getCategory() > 100){
				sum = sum - calorieNum ;//运动
			}else{
				sum = sum + calorieNum ;//饮食
			}
		}
		
		View headView = mInflater.inflate(R.layout.sns_item_conn_cal_parent, null);
		TextView txtDate = (TextView) headView.findViewById(R.id.sns_itemconn_date);
		TextView txtTotal = (TextView) headView.findViewById(R.id.sns_itemconn_total);
		
		txtDate.setText(context.getResources().getString( R.string.sns_qa_sum));
		txtTotal.setText(sum+"");
		parentLayout.addView(headView);
		
		int mSize = mData.size() ;
		for (int i = 0 ; i<mSize ; i ++){
			View	subView = mInflater.inflate(R.layout.sns_item_conn_cal_child, null);
			TextView txtName = (TextView) subView.findViewById(R.id.sns_itemconn_child_row_name);
			TextView txtUnit = (TextView) subView.findViewById(R.id.sns_itemconn_child_row_unit);
			TextView txtCalorie = (TextView) subView.findViewById(R.id.sns_itemconn_child_row_number);
			
			ImageView imgDashline = (ImageView) subView.findViewById(R.id.sns_itemconn_child_row_btm_dash);
			ImageView imgBtm = (ImageView) subView.findViewById(R.id.sns_itemconn_child_row_btm_padding);
			
			SimpleCalorieNode temp = mData.get(i);
			int mType = temp.getCategory();
			String typeName = "";
			// Food categories index food_parent_cat from one, so category 1 takes the first entry;
			// categories of 100 and above get no prefix.
			if (mType < 100 ){
				typeName = context.getResources().getStringArray(R.array.food_parent_cat)[mType-1]+"-";
			}
			txtName.setText(typeName + temp.getName());
			
			txtCalorie.setText( temp.getCalorie());
			
			txtUnit.setText(""+temp.getUnit());
			
			// The dashed line separates rows, so the first row hides it, and only the last row
			// shows the bottom padding; a single record shows padding and no dash.
			if (i == 0){
				imgDashline.setVisibility(View.GONE);
			}else{
				imgDashline.setVisibility(View.VISIBLE);
			}
			
			if (i == mSize-1){
				imgBtm.setVisibility(View.VISIBLE);
			}else{
				imgBtm.setVisibility(View.GONE);
			}
			
			parentLayout.addView(subView);
		}
		
	}
	

}
