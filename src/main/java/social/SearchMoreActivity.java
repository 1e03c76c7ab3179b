/*
 * Shows a screen with the sns_cnt_post_topic layout and nothing else; it wires no listeners.
 */
package social;

import android.os.Bundle;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

/**
 * 搜索更多
 * 
 */
public class SearchMoreActivity extends BaseActivity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_post_topic);

	}
}
