/*
 * Shows the profile layout and has no logic of its own.
 */
package social;

import android.os.Bundle;

import msm.immdo.com.BaseActivity;
import msm.immdo.com.R;

public class UserMsgChatActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sns_cnt_profile);
	}
}
