/*
 * Shows the brief text of a subject and a list of source views, both read from CacheData, and
 * opens the rank or daily check-in screen with the current subject ID. On creation it loads the
 * cached data, binds the views, fills the list and then registers a receiver. That receiver
 * reloads the cache and rebuilds the brief and the list in place. The receiver is unregistered in
 * onDestroy, and the subject ID is 0 whenever no subject is cached.
 */
package social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.SubjectViewBuilder;

import httpnode.SubjectHugeNode;
import httpnode.SubjectNode;
import httpnode.SubjectSourceNode;

import java.util.ArrayList;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

import util.CacheData;
import util.LogUtil;

/**
 * Shows the cached subject's brief and its source list, and rebuilds both whenever a
 * "newceotask" broadcast arrives while the screen exists.
 */
public class CEOHomeActivity extends BaseActivity implements
		View.OnClickListener {

	
	private int subjectID;
	private SubjectNode parentSubject;
	private SubjectHugeNode detailNode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_ceo_home);
		
		// Order matters: initCeoHomeViews reads parentSubject loaded here, and buildHugeViews
		// needs contLayout and txtHint, which initCeoHomeViews sets.
		getCeoHomeData();
		initCeoHomeViews();
		buildHugeViews();
		watchStatusNotification();
	} 
	
	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// field is nulled once it is released.
		if(ceoBroadCast != null)
		{
			unregisterReceiver(ceoBroadCast);
			ceoBroadCast = null;
		}
		super.onDestroy();
	}
	
	private void getCeoHomeData()
	{
		parentSubject = CacheData.getSerializedSubject();
		detailNode = CacheData.getSerializedSourceList();
		
		// A missing cached subject leaves the ID at 0, and both buttons then send 0 as msm_parm.
		if(parentSubject != null)
		{
			subjectID = parentSubject.getSubID();
		}else{
			subjectID = 0;
		}
	}
	
	private TextView txtHint;
	
	private void initCeoHomeViews()
	{
		findViewById(R.id.ceohome_checkin_btn).setOnClickListener(this);
		findViewById(R.id.ceohome_rank_btn).setOnClickListener(this);
		
		contLayout = (LinearLayout)findViewById(R.id.ceohome_detail_container);
		
		if(parentSubject != null)
		{
			TextView txtBrief = (TextView)findViewById(R.id.ceohome_subdetail_brief); 
			txtBrief.setText(parentSubject.getContent());
			subjectID = parentSubject.getSubID();
			// Cleared after its content is shown; the receiver calls getCeoHomeData again before
			// it reads the field.
			parentSubject = null;
		}
		
		txtHint = (TextView)findViewById(R.id.ceohome_empty_hint);
	}
	
	private LinearLayout contLayout;
	
	private void buildHugeViews()
	{
		// The empty hint is shown by default and hidden only when the source list has entries.
		// Removing the old views keeps a rebuild after a broadcast from stacking duplicates.
		displayViewStatus(txtHint, true);
		contLayout.removeAllViews();
		
		if(detailNode != null)
		{
			ArrayList<SubjectSourceNode> sourceList = detailNode.getSourceList();
			if(sourceList != null  && sourceList.size() > 0)
			{
				displayViewStatus(txtHint, false);
				SubjectViewBuilder viewBuilder = new SubjectViewBuilder(this);
				View sourceItem;
				int num = sourceList.size();
				for(int i=0;i<num;i++)
				{
					sourceItem = viewBuilder.buildSourceView(sourceList.get(i));
					// A source the builder cannot render is skipped. The hint stays hidden even if
					// every item is skipped, because the check uses the list size.
					if(sourceItem != null)
					{
						contLayout.addView(sourceItem);
					}
				}
			}
		}
	}
	
	private ReceiveCEOBroadCast ceoBroadCast;
	
	private void watchStatusNotification()
	{
		ceoBroadCast = new ReceiveCEOBroadCast();
		IntentFilter filter = new IntentFilter();
		// Only broadcasts with this exact action string reach the receiver.
		filter.addAction("newceotask");
		registerReceiver(ceoBroadCast, filter);
	}
	
	private class ReceiveCEOBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("msm_parm");
			LogUtil.ShowLog("ReceiveCEOBroadCast from=" + from);
			
			getCeoHomeData();
			((TextView)findViewById(R.id.ceohome_subdetail_brief)).setText(parentSubject != null ? parentSubject.getContent() : "");
			buildHugeViews();
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.ceohome_rank_btn:
				Intent rankIntent = new Intent();
				// Both targets receive subjectID as an int extra under the same msm_parm key.
				rankIntent.putExtra("msm_parm", subjectID);
				rankIntent.setClass(this, CEOCheckRankActivity.class);
				startActivity(rankIntent);
				break;
			case R.id.ceohome_checkin_btn:
				Intent intent = new Intent();
				intent.setClass(this, CEOCheckDailyActivity.class);
				intent.putExtra("msm_parm", subjectID);
				startActivity(intent);
				break;
		}
	}

	
}
