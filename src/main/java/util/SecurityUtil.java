/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits, or an empty string
 * if the MD5 algorithm is not available.
 */
package util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {
	
	/**
	 * 取字符串的MD5
	 * @param text 原文，按UTF-8取字节
	 * @return 32位小写十六进制串，如"abc"得到"900150983cd24fb0d6963f7d28e17f72"
	 */
	public static String EncryptToMD5(String text){
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
			for (byte b : digest) {
				// Two digits per byte, so leading zeros are kept.
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
