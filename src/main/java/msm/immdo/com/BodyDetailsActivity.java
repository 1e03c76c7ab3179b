package msm.immdo.com;

/**
 * 身体数据详情页面
 *
 */
public class BodyDetailsActivity extends BaseActivity{
	
}
