/*
 * Copies a file or a raw resource to disk through one shared copier. copyStream makes missing
 * parent directories, replaces the target's content and closes both streams. copyFile refuses a
 * source that is not a file, and an existing target unless overwrite is set. copyDbFromRaw deletes
 * a partly written target after a failure, and both return false instead of throwing.
 */
package util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
	
	/**
	 * 复制文件
	 * @param sourceFile 源文件
	 * @param targetFile 目标文件
	 * @param overwrite 目标已存在时是否覆盖
	 * @return boolean 是否复制成功；目标已存在且不覆盖时为false
	 */
	public static boolean copyFile(File sourceFile, File targetFile, boolean overwrite){
		// A directory or a missing path is not a file, so nothing is opened.
		if (!sourceFile.isFile()) {
			return false;
		}
		if (targetFile.exists() && !overwrite) {
			return false;
		}
		boolean flag = false;
		try {
			// The FileInputStream is handed to copyStream, which closes it.
			flag = copyStream(new FileInputStream(sourceFile), targetFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 复制raw中的数据库文件到指定路径
	 * @param context
	 * @param rawResID raw资源ID
	 * @param path 目标文件的完整路径，上级目录不存在时创建
	 * @return boolean 是否复制成功
	 */
	public static boolean copyDbFromRaw(Context context, int rawResID, String path){
		File dbFile = new File(path);
		boolean flag = false;
		try {
			flag = copyStream(context.getResources().openRawResource(rawResID), dbFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A half-written file would later pass the existence check, so it is removed.
		if (!flag && dbFile.exists()) {
			dbFile.delete();
		}
		return flag;
	}
	
	/**
	 * Writes the stream to the file, replacing its content, and closes the stream.
	 */
	private static boolean copyStream(InputStream input, File targetFile) throws IOException {
		try {
			File parent = targetFile.getParentFile();
			if (parent != null && !parent.exists()) {
				// If the directory cannot be made, the FileOutputStream below throws.
				parent.mkdirs();
			}
			OutputStream output = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at the end of the stream; with a 4096-byte buffer, a 10000-byte
				// source takes writes of 4096, 4096 and 1808 bytes.
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
		// Reaching this line means every write and close succeeded, because any failure has
		// already thrown.
		return true;
	}
}
