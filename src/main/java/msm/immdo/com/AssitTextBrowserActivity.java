/*
 * Shows a title and body text passed in the launching intent under INTENT_ACTION and INTENT_PARAM;
 * the back button closes the screen.
 */
package msm.immdo.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 小猪说明，关于，排版信息页面
 *
 */
public class AssitTextBrowserActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_assit_web_browser);
		TextView txtTitle = (TextView) findViewById(R.id.tools_title_txtview_web);
		TextView txtCont = (TextView) findViewById(R.id.tool_sw_web_cont);
		Intent intent = getIntent();
		
		findViewById(R.id.tools_web_cont_back_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// With no intent the screen closes at once instead of showing empty views.
		if(intent != null){
			String title = intent.getStringExtra(INTENT_ACTION);
			String cont = intent.getStringExtra(INTENT_PARAM);				
			txtTitle.setText(title);
			txtCont.setText(cont);	
		} else {
			finish();
		}
	}
	
}
