/*
 * Static string helpers for zero padding, linear lookup in an array and emptiness checks.
 */
package util;

public class StringUtil {
	public static String PadZero(int num){
		return num < 10 ? "0"+String.valueOf(num) : String.valueOf(num);
	}
	
	public static int getIndexFromStringList(String[] list,String toFind){
		int pos = -1;
		int num = list.length;
		
		for(int i=0;i<num;i++){
			if(list[i].equals(toFind)){
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	public static boolean isNull(String s) {
		// Also treats the literal text "null" as empty, while a string of spaces is not.
		return "".equals(s) || s == null || "null".equals(s) || "" == s;
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	
}
