/*
 * Static helpers for device details, client identifiers, storage paths, the clipboard and copying
 * bundled assets. GetDeviceSDCardRoot yields the external root with a trailing slash, or null, and
 * getAppPath puts a "msm" folder under it or under the app's files folder. getPhotoPath and
 * getLocalAvatarPath extend that path, with getAppPath and getPhotoPath creating missing folders.
 * Both ID methods join the Android ID, phone number and device ID and pass them to
 * SecurityUtil.EncryptToMD5.
 */
package util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import msm.immdo.com.MsmApplication;

public class SystemUtil {
	
	/**
	 * 获取设备详细参数，备用
	 * @return String
	 */
	public static String GetDeviceInfo(){
		// Builds a plain-text block led by three blank lines and a dashed rule, with one line per
		// Build field and a closing marker line.
		StringBuffer info = new StringBuffer();
		info.append("\n\n\n");
		info.append("-----------------------------------------\n");
		info.append("Model: "+Build.MODEL+"\n");
		info.append("Device: "+Build.DEVICE+"\n");
		info.append("Brand: "+Build.BRAND+"\n");
		info.append("Display: "+Build.DISPLAY+"\n");
		info.append("Board: "+Build.BOARD+"\n");
		info.append("Build.ID: "+Build.ID+"\n");
		info.append("SDK: "+Build.VERSION.SDK_INT+"\n");
		info.append("Release: "+Build.VERSION.RELEASE+"\n");
		info.append("--- PRIVATED NOT PUBLIC ---\n");
		return info.toString();
	}
	
	
	/**
	 * 获取唯一客户端编号
	 * 
	 * @description
	 * 客户端编号由：系统ID、手机号与设备ID构成，
	 * 取其MD5并转为大写。
	 */
	public static String GetSoleClientID(Context context){
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = tm.getLine1Number();
		tmSerial = tm.getDeviceId();
		androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		StringBuilder sb = new StringBuilder();
		// StringBuilder appends a null part as the text "null", so a missing phone number or
		// device ID still yields a string to hash.
		sb.append(androidId).append(tmDevice).append(tmSerial);
		String soleID = SecurityUtil.EncryptToMD5(sb.toString());
		// makeSoleClientID does not upper-case its result.
		soleID = soleID.toUpperCase();
		
		return soleID;
	}
	
	/**
	 * 判断SD卡是否可读写
	 * @return boolean
	 */
	@SuppressWarnings("deprecation")
	public static boolean isSDCanWrite(){
		boolean bFlag = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdFile = Environment.getExternalStorageDirectory();
			// True only when storage is mounted and its root exists, is readable and is writable;
			// any other state leaves false.
			if (sdFile.exists() && sdFile.canRead() && sdFile.canWrite())
				bFlag = true;
		}
		return bFlag;
	}
	
	/**
	 * 获取SD卡根目录路径
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String GetDeviceSDCardRoot(){
		String state = Environment.getExternalStorageState();
		// Returns the root plus "/" when mounted and writable, and null in any other state, which
		// getAppPath uses to choose its fallback.
		return Environment.MEDIA_MOUNTED.equals(state) ? Environment.getExternalStorageDirectory().canWrite() ? 
				Environment.getExternalStorageDirectory().getPath()+"/" : null :null ;
	}
	
	/**
	 * 获取应用存储路径
	 * @return String
	 */
	public static String getAppPath(){
		// Relies on the trailing slash from GetDeviceSDCardRoot; the folder is created on first
		// use. Without writable storage it lies in the app's own files folder.
		String root = GetDeviceSDCardRoot();
		if (root == null) {
			root = MsmApplication.getInstance().getFilesDir().getPath() + "/";
		}
		String path = root + "msm" + "/";
		File mFile = new File(path);
		if(  !mFile.exists() ){
			mFile.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取照片存储路径
	 * @return String
	 */
	public static String getPhotoPath(){
		String photoPath = getAppPath() + "photo/";
		File mFile = new File(photoPath);
		if(  !mFile.exists() ){
			mFile.mkdirs();
		}
		return photoPath;
		
	}
	
	/**
	 * 产生唯一客户端编号
	 * 
	 * @description
	 * 客户端编号由：系统ID、手机号与设备ID构成。如果结果无效，
	 * 则通过随机函数生成一个UUID串；最后取其MD5。
	 */
	public static String makeSoleClientID(Context context){
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		tmDevice = tm.getLine1Number();
		tmSerial = tm.getDeviceId();

		androidId = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		StringBuilder sb = new StringBuilder();
		sb.append(androidId).append(tmDevice).append(tmSerial);

		String soleID = sb.toString();
		// sb.toString() is never null, so the fallback is taken only when the joined text is
		// exactly one of these two strings, and then each call yields a new random ID.
		if (soleID == null || soleID.equals("000000000000000")|| soleID.equals("0")) {
			soleID = UUID.randomUUID().toString();
		}

		soleID = SecurityUtil.EncryptToMD5(soleID);
		return soleID;
	}
	
	/**
	 * 获取用户头像在本地的存储路径
	 * @param uid
	 * @param isTmp
	 * @return String
	 */
	public static String getLocalAvatarPath(int uid ,boolean isTmp) {  
       String tmp = isTmp ? "_temp" : ""; 
       // For example, uid 42 with isTmp true gives getAppPath() + "a_42_temp.png"; only the path
       // is built, not the file.
       return  getAppPath()+"a_"+uid+tmp+ ".png";
   }
	
	/**
	 * 是否存在路径下的文件
	 * @param mFile
	 * @return boolean
	 */
   public static boolean isExisted( String mFile){
	   File  file= new File(mFile);
	   return file.exists();
	   
   }
   
   /**
    * 复制文本到剪切板
    * @return 0:success 1:old version 2:fail
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public static int copyMessageClipboard(Context context ,String message) {
		// Stays -1 only if reading the SDK level throws; 1 marks releases before Honeycomb, which
		// lack this clipboard API.
		int mResult = -1;
		int intVersion = 0;
		try {
			intVersion = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			return mResult;
		}
		if (intVersion >= Build.VERSION_CODES.HONEYCOMB) {
			// Preset to the failure code, so an exception from the service lookup or
			// setPrimaryClip returns 2; only a completed copy reaches 0.
			mResult = 2;
			try {
				ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cbm.setPrimaryClip(ClipData.newPlainText(null, message));
				mResult = 0;
			} catch (Exception e) {
			}

		} else {
			mResult = 1;
		}

		return mResult;
	}

   /**
    * 复制Assets中的文件到应用存储目录
    * @param context
    * @param mFileName
    * @return boolean
    */
	public static boolean copyAssetsFileToSD(Context context,String mFileName) {
		boolean flag = false;
		// mFileName is both the asset name and the output name relative to the app folder, so a
		// name with subfolders needs those folders to exist there already.
		String outFileName = getAppPath() + mFileName;

		// The output is opened before the asset, so it is created or emptied even when the
		// asset is missing; an existing file is overwritten. Both are closed on any error.
		try (OutputStream myOutput = new FileOutputStream(outFileName);
				InputStream myInput = context.getAssets().open(mFileName)) {

			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
			// Set only after the whole asset is written; a missing asset or a write error returns
			// false and can leave an empty or partial output file.
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
   
}
