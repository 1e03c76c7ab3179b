/*
 * Common base for the app's screens. It holds shared message codes, intent extra keys and mode
 * constants. In onCreate it turns off the image loader's logs and starts TCAgent with
 * uncaught-exception reporting. It forwards onResume and onPause to TCAgent and MobclickAgent, so
 * each subclass that calls super gets page tracking. It also provides a show/hide helper and a
 * method that sets up online config, feedback sync and update checks.
 */
package msm.immdo.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 基础添加功能，获取全局配置参数以及公共类的方法，公共编码
 *
 */
public class BaseActivity extends Activity{

	/**
	 * 对话框显示时的标识
	 */
	public static final int MSM_DIALOG_SHOWING = 7;
	/**
	 * 预定义的ok状态
	 */
	public static final int MSM_STATUS_OK = 20120908;
	
	/**
	 * Extra key that the screens shown here use to pass a title string, read back with
	 * getStringExtra.
	 */
	public static final String INTENT_ACTION = "msm_action";
	/**
	 * 意图参数，方便页面参数传递
	 */
	public static final String INTENT_PARAM = "msm_parm";
	
	/**
	 * 意图二级传递参数，在上一个参数的基础上继续传递
	 */
	public static final String INTENT_OPTIONS = "msm_opt";
	
	/**
	 * 直接传递数据参数
	 */
	public static final String INTENT_VALUE = "msm_value";
	
	/**
	 * 食物添加类别
	 */
    public static final int MSM_TYPE_FOOD = 0;
    /**
     * 运动添加类别
     */
    public static final int MSM_TYPE_FITNESS = 1;
    
    /**
     * 食物对象字符串
     */
    public static final String MSM_OBJ_FOOD = "food";
    
    /**
     * 运动对象字符串
     */
    public static final String MSM_OBJ_FITNESS = "fitness";
	
	public static final String MSM_MODE_ADD = "add";
	
	public static final String MSM_MODE_EDIT = "edit";
	
	public static final String MSM_MODE_VIEW = "view";
	
	/**
	 * 图片的缓存库类
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedinstanceState) {
		super.onCreate(savedinstanceState);
		// The image loader's log flags are cleared on every screen creation, before TCAgent is
		// started.
		L.writeDebugLogs(false);
		L.writeLogs(false);
		TCAgent.LOG_ON = true;
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		TCAgent.onResume(this);
		//友盟的页面分析
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		TCAgent.onPause(this);
		//友盟的页面分析
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 设置View 对象的显示状态，功能涵盖，显示和隐藏
	 * @param mView
	 * @param bShowing
	 */
	protected void displayViewStatus(View mView, boolean bShowing){
		// Hiding uses GONE, so the view also gives up its layout space, unlike INVISIBLE.
		if(bShowing){
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 完整功能的服务配置
	 */
	protected void addUmengFullServices(Context context){
		
		//添加在线配置信息
		MobclickAgent.updateOnlineConfig(context);
		
		//启用反馈服务
		FeedbackAgent agent = new FeedbackAgent(context);
		agent.sync();
		
		
		//app 的升级方式,非强制升级模式
		UmengUpdateAgent.update(context);
		
		//app在启动时，是否要检测更新对话框
		UmengUpdateAgent.setUpdateCheckConfig(false);
		
	}
	
}
