/*
 * Writes a Bitmap to a file path and reports whether compression succeeded. The format is PNG or
 * JPEG, chosen by the path's extension, and the stream is closed on every path.
 */
package util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class BmpUtil {
	
	/**
	 * 保存图片到文件
	 * @param filePath 文件完整路径，以.png结尾时存为PNG，否则存为JPEG
	 * @param bitmap
	 * @return boolean 是否保存成功
	 */
	public static boolean saveBitmapToFile(String filePath, Bitmap bitmap){
		// Locale.US keeps the lower-casing independent of the device language, so "A.PNG" still
		// matches.
		Bitmap.CompressFormat format = filePath.toLowerCase(Locale.US).endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		boolean flag = false;
		FileOutputStream output = null;
		try {
			// An existing file is overwritten.
			output = new FileOutputStream(filePath);
			// Quality 100 is the highest JPEG quality, and PNG ignores it; compress can return
			// false without throwing, and that false is returned.
			flag = bitmap.compress(format, 100, output);
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
}
