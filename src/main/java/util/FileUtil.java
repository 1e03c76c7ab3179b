/*
 * Reports whether a file of the given name exists in the app's database directory.
 */
package util;

import android.content.Context;

public class FileUtil {
	
	/**
	 * 应用数据库目录下是否存在该数据库文件
	 * @param context
	 * @param name 数据库文件名
	 * @return boolean
	 */
	public static boolean dbFileExist(Context context, String name){
		return context.getDatabasePath(name).exists();
	}
}
