/*
 * Builds server paths and full URLs for user avatars, group covers and attachments. All three
 * share one two-level directory derived from the MD5 string of a user id. It also builds Universal
 * Image Loader options for rounded images.
 */
package util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

public class AppUtil {

	
	/** 服务器头像图片URL */
	public static final String AVATAR_WEB_PATH = "http://icons.example";
	
	/** 服务器视频附件URL */
	public static final String ATTACHMENT_WEB_PATH = "http://media.example";
			
	/**
	 * 取用户头像路径节点
	 * @param uid 用户UID
	 * @return
	 */
	public static String getUIDPathNode(int uid) {
		// The uid is hashed as its decimal string, so 42 is hashed as "42".
		String mdString = SecurityUtil.EncryptToMD5(uid + "");
		int len = mdString.length();
		StringBuilder sbBuilder = new StringBuilder();
		// The digest must have at least 4 characters. Its last two characters form the first level
		// and the two before them the second; a digest ending in "ab12cd" gives "/cd/12/".
		sbBuilder.append("/").append(mdString.substring(len - 2, len)).append("/").append(mdString.substring(len - 4, len - 2)).append("/");
		// Locale.US keeps lower-casing independent of the device language.
		return sbBuilder.toString().toLowerCase(Locale.US);
	}
	
	/**
	 * 取用户头像相对路径
	 * @param uid
	 * @return
	 */
	public static String getAvatarWebPath(int uid) {
		// Relative path only, for example "/avatar/cd/12/42.png"; getUserAvatarUrl prefixes the
		// host.
		return "/avatar" + getUIDPathNode(uid) + uid + ".png";
	}
	
	/**
	 * 取用户头像完整URL
	 * @param uid
	 * @return
	 */
	public static String getUserAvatarUrl(int uid) {
		return AVATAR_WEB_PATH + getAvatarWebPath(uid);
	}
		
	/**
	 * 取群封面服务器URL
	 * @param createrUID
	 * @param savetime
	 * @return /group/59/95/2435009589044.png
	 */
	public static String getGroupServerCoverUrl(int createrUID,long savetime)
	{
		// The directory comes from the creator's uid and the file name from savetime, so the same
		// creator and time always map to the same path.
		return "/group" + getUIDPathNode(createrUID) + savetime + ".png"; 
	}
	
	public static String getGroupFullCoverUrl(String serverUrl) {
		// Expects the relative path from getGroupServerCoverUrl, which already starts with "/".
		return AVATAR_WEB_PATH + serverUrl;
	}
	
	/**
	 * 取附件服务器URL
	 * @param mUID 附件发布者UID
	 * @param savetime 保存时间戳
	 * @return /att/59/95/18819217_2435093681016.jpg
	 */
	public static String getAttachServerUrl(int mUID,long savetime)
	{
		// Unlike the group cover, the file name repeats the uid before the timestamp, joined by
		// "_".
		return "/att" + getUIDPathNode(mUID) + mUID + "_" + savetime + ".jpg";
	}
	
    public static DisplayImageOptions getRoundImageOptions(int defaultImageSize) {
        // EXACTLY scales to the target view size, and the RoundedBitmapDisplayer rounds corners by
        // defaultImageSize. RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(defaultImageSize))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;		
    }	
}
