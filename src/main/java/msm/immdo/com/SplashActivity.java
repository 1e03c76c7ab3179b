/*
 * Launch screen that shows the version name, then after 800 ms opens the main screen and closes
 * itself. On the first start of a newer version code it stores that code under "first_start". If
 * no basic body data is stored, it also opens the body entry screen on top of the main screen. The
 * update agent's check setting is turned off during creation.
 */
package msm.immdo.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;

import node.BodyNode;

import sqlite.BodyController;

import util.ApkUtil;
import util.SPUtil;

public class SplashActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_splash);		
		//设置版本号
		TextView txtVersion=(TextView)findViewById(R.id.splash_version_txt);
		txtVersion.setText(getString(R.string.app_version,ApkUtil.GetVersionName(this)));
		
		new Handler().postDelayed( new Runnable(){
			public void run() {
				startMainActivity();
			}
		},800);		

		UmengUpdateAgent.setUpdateCheckConfig(false);
		
		
	}

	private void startMainActivity(){
		startActivity(new Intent(SplashActivity.this,MainActivity.class));
		int verNow = ApkUtil.GetVersionCode(this);
		int verSaved = SPUtil.getInt(SPUtil.getDefaultSP(this),"first_start");
		// A saved code of 12 with a current code of 13 runs this block once; later starts read 13
		// and skip it.
		if(verNow>verSaved){
			SPUtil.saveInt(SPUtil.getDefaultSP(this),"first_start",verNow);
			//新版本首次启动时，若无基本身体数据则打开录入界面
			BodyController bctl = new BodyController(this);
			BodyNode bodyNode = bctl.getBasicBodyData(0, 1, false);
			if(bodyNode==null||!bodyNode.hasData())
			{
			 // Started after the main screen, so it sits on top and the user lands on main once
			 // entry is done.
			 startActivity(new Intent(SplashActivity.this,BodyBasicActivity.class));
			}
			bctl.close();
		}
		// Finishing keeps the splash off the back stack, so back from the main screen does not
		// return here.
		finish();
	}
}
