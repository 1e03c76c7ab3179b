/*
 * Application-wide setup and state: onCreate stores the single instance and configures the shared
 * image loader. The loader's downloader sends each image URL through AsyncHttpPost.getRequestUrl
 * before connecting. The instance also holds the current user's info: it is built lazily from
 * shared preferences on first read and written back whenever it is replaced. A boolean update flag
 * is kept only in memory.
 */
package msm.immdo.com;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import httpbase.AsyncHttpPost;
import httpnode.UserInfoNode;

import java.io.IOException;
import java.net.HttpURLConnection;

import util.SPUtil;
import util.StringUtil;
import util.SystemUtil;

public class MsmApplication extends Application {
	/**
	 * Set in onCreate; getUserInfo and saveUserInfoLocal use it as their preferences context, so
	 * they need onCreate to have run.
	 */
	private static MsmApplication instance;

	/**
	 * Null until the first getUserInfo or setUserInfo call; afterwards it is the single cached
	 * copy.
	 */
	private UserInfoNode userInfo=null;
	private boolean shouldUpdate=false;
	
	@Override
	public void onCreate() {
		super.onCreate();
        MsmApplication.instance = this;
        initImageLoader(getApplicationContext());
	}
	
	public static MsmApplication getInstance()
    {
        return instance;
    }
	// impl a loader for handling image data
    private static void initImageLoader(Context context) {
        //default display image 
        DisplayImageOptions opt=new DisplayImageOptions.Builder().displayer(new FadeInBitmapDisplayer(200)).build();
        // Loader threads run at NORM_PRIORITY - 2 (10-point scale, so 3), below normal. The memory
        // cache keeps one size per image, and queued tasks run first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(opt)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                // pictures follow the msm.api setting as the requests do
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        // Every image URL is rewritten by getRequestUrl before the connection
                        // opens, so images resolve the same way as API requests.
                        return super.createConnection(AsyncHttpPost.getRequestUrl(url), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }
    
    /**
	 * get global user info
	 * */
	public UserInfoNode getUserInfo() {
		// Preferences are read only once; later calls return the cached object even if the stored
		// values change.
		if(userInfo==null){
			userInfo=new UserInfoNode();
			SharedPreferences sp=SPUtil.getDefaultSP(instance);
			userInfo.setUid(SPUtil.getInt(sp, "uid"));
			userInfo.setNickname(SPUtil.getString(sp, "nickname"));
			userInfo.setToken(SPUtil.getString(sp, "token"));
			userInfo.setGender(SPUtil.getInt(sp, "gender"));
			userInfo.setAreaCode(SPUtil.getString(sp,"areacode")); 
			userInfo.setCityName(SPUtil.getString(sp, "city_name"));
			userInfo.setEmail(SPUtil.getString(sp, "email"));
			userInfo.setPhone(SPUtil.getString(sp, "phone"));
			userInfo.setQuestionNumber(SPUtil.getString(sp, "asked"));
			userInfo.setAnswerNumber(SPUtil.getString(sp, "reply"));
			// generate and persist a client id if none is stored yet
			String mDevice=SPUtil.getString(sp, "device");
			// When no device id is stored, a new one is generated. It is saved either way, then
			// read back from preferences so the stored and cached values agree.
			if(StringUtil.isNull(mDevice)){
				mDevice=SystemUtil.makeSoleClientID(instance);
			}
			SPUtil.saveString(sp, "device", mDevice);
			userInfo.setDevice(SPUtil.getString(sp, "device"));
		}
		return this.userInfo;
	}
	
	/**
	 * set global user info
	 * */
	public void setUserInfo(UserInfoNode info){
		// info must be non-null, because saveUserInfoLocal reads its fields at once.
		this.userInfo=info;
		saveUserInfoLocal();
	}
	/**
	 * save user to local cache
	 * */
	private void saveUserInfoLocal(){
		SharedPreferences sp=SPUtil.getDefaultSP(instance);
		// Each key written here is one that getUserInfo reads back on the next cold start.
		SPUtil.saveInt(sp, "uid", userInfo.getUid());
		SPUtil.saveString(sp,"nickname",userInfo.getNickname());
		SPUtil.saveString(sp,"token",userInfo.getToken());
		SPUtil.saveInt(sp, "gender", userInfo.getGender());
		SPUtil.saveString(sp,"areacode",userInfo.getAreaCode());
		SPUtil.saveString(sp, "email", userInfo.getEmail());
		SPUtil.saveString(sp, "phone", userInfo.getPhone());
		SPUtil.saveString(sp, "device", userInfo.getDevice());
		SPUtil.saveString(sp, "asked", userInfo.getQuestionNumber());
		SPUtil.saveString(sp, "reply", userInfo.getAnswerNumber());
	}


	/**
	 * Not persisted, so it reads false again in a new process until set.
	 */
	public boolean isShouldUpdate() {
		return shouldUpdate;
	}

	public void setShouldUpdate(boolean shouldUpdate) {
		this.shouldUpdate = shouldUpdate;
	}
}
