/*
 * Builds the food and exercise record views and the summary header for one day.
 * buildNotePadListView walks parallel lists of groups and child records, where the children at
 * index i belong to group i, and appends one inflated row per record to a container, tagging each
 * row with its CalorieNode and the shared click listener. updateCenterBallHeader fills a header
 * view with the day's month and day, the four calorie totals from a TodayNode, the intake and
 * output sums, and a face image and hint chosen by the sign of the balance.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import msm.immdo.com.R;

import node.CalorieNode;
import node.TodayNode;

import util.CalendarUtil;

public class NotePadViewBuilder {
	
	
	/**
	 * Used for the inflater and string lookups in buildNotePadListView; updateCenterBallHeader
	 * uses its own context argument instead.
	 */
	private Context context ;
	
	public NotePadViewBuilder(Context mContext){
		this.context = mContext;
	}
	
	
	public void buildNotePadListView(LinearLayout mContainer , List<Map<String, String>> groups, List<List<CalorieNode>> children ,View.OnClickListener tapEvent ){
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		// groups and children must have matching sizes, since children.get(i) is read for every
		// group index.
		int num = groups.size();
		for (int i =0 ; i<num ;i++){
			Map<String, String> mTempGroup = groups.get(i);
			String mTypeName = "" ;
			// Only categories below 100 get a type prefix, and the category entry must parse as an
			// integer or valueOf throws. When the type holds a semicolon after its first
			// character, only the text before it is kept, wrapped in parentheses: "Fruit;Apple"
			// becomes "(Fruit) ". A type without such a semicolon is used whole, with no
			// parentheses or trailing space.
			if (Integer.valueOf(mTempGroup.get("category")) < 100){
				mTypeName = mTempGroup.get("type");
				int pos = mTypeName.indexOf(";");
				if (pos > 0 ){
					mTypeName = "(" + mTypeName.substring(0, pos) +") ";
				}
			}
			
			int len = children.get(i).size();
			for (int x =0 ; x<len ; x++){
				View mChild = mInflater.inflate(R.layout.item_main_child, null);
				TextView txtName = (TextView) mChild.findViewById(R.id.main_item_child_typename_txt);
				TextView txtNumber = (TextView) mChild.findViewById(R.id.main_item_child_txt_unit);
				TextView txtCalorie = (TextView) mChild.findViewById(R.id.main_item_child_txt_calnumber);
				
				CalorieNode mNode = children.get(i).get(x);
				txtName.setText(mTypeName +  mNode.getName());
				// Record types below 100 are shown with the weight unit string and all others with
				// the minute string.
				if ((mNode.getType()) < 100 ){
					txtNumber.setText(mNode.getNumber()+context.getString(R.string.ui_weight_ke));
				}else{
					txtNumber.setText(mNode.getNumber()+context.getString(R.string.ui_minute));
				}
				txtCalorie.setText(mNode.getCalorie());
				mContainer.addView(mChild);
				mChild.setOnClickListener(tapEvent);
				// The tag lets the shared listener recover which CalorieNode was tapped.
				mChild.setTag(mNode);
			}
			
		}
		
	}
	
	
	
	public void updateCenterBallHeader(Context context,View mTodayHeaderView , TodayNode nodeParam , int dateMonth){
		
		TextView txtMonth = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_this_date);
		TextView txtBasic = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_dt_basic);
		TextView txtFitness = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_dt_fitness);
		TextView txtFood = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_dt_food);
		TextView txtPlan = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_dt_plan);
		
		ImageView imgEmo = (ImageView) mTodayHeaderView.findViewById(R.id.sub_cal_today_emo);
		
		TextView txtResultHint = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_result);
		
		txtMonth.setText( context.getString( R.string.ui_unit_month_day ,CalendarUtil.getMonth(dateMonth) ,CalendarUtil.getDay(dateMonth))
				);
		
		TextView txtIncome = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_all_in);
		TextView txtOutcome = (TextView) mTodayHeaderView.findViewById(R.id.sub_cal_today_all_out);
		
		txtBasic.setText(context.getString(R.string.ui_basic) + "\n" + nodeParam.getBasicData());
		txtFood.setText(context.getString(R.string.ui_food) + "\n" + nodeParam.getFoodData() );
		txtFitness.setText(context.getString(R.string.ui_exact) + "\n" + nodeParam.getFitnessData());
		txtPlan.setText(context.getString(R.string.ui_colum_plan) + "\n" + nodeParam.getPlanData());
		
		txtIncome.setText(context.getString(R.string.ui_all_in) + nodeParam.getFoodData());
		// Output is the sum of basic, fitness and plan.
		txtOutcome.setText(context.getString(R.string.ui_all_out) + (nodeParam.getBasicData() + nodeParam.getFitnessData() + nodeParam.getPlanData()));
		
		
		// Basic and fitness count on one side and food and plan on the other. Example: basic 1500,
		// fitness 300, food 1600, plan 100 gives 1800 - 1700 = 100, so the happy face and thin
		// hint.
		int  diff = (nodeParam.getBasicData() + nodeParam.getFitnessData() )- (nodeParam.getFoodData()+nodeParam.getPlanData());
		
		String mDiff = context.getString(R.string.ui_hint_rested,diff) +"\n";
		
		
		// Positive picks the happy face and thin hint, negative the bad face and fat hint, zero
		// the neutral pair.
		if (diff > 0){
			imgEmo.setBackgroundResource(R.drawable.bq3_happy);
			txtResultHint.setText(mDiff + context.getString(R.string.ui_hint_calorie_main_thin));
			
		}else if (diff < 0){
			imgEmo.setBackgroundResource(R.drawable.bq4_bad);
			txtResultHint.setText(mDiff + context.getString(R.string.ui_hint_calorie_main_fat));
		}else{
			imgEmo.setBackgroundResource(R.drawable.bq2_nothing);
			txtResultHint.setText(mDiff + context.getString(R.string.ui_hint_calorie_main_norm));
		}
		
		
	}
	

}
