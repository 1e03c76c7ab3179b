/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager.
 */
package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMEUtil {

	/**
	 * 功能描述：显示 /隐藏输入法框
	 * @param ctxContext
	 * @param view 一般是某个EditText
	 * @param bShow 是否显示
	 */
	public static void ShowIMEPanel(Context ctxContext, View view, boolean bShow) {
		InputMethodManager imm = (InputMethodManager) ctxContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		try {
			if (bShow) {
				// Flag 0 asks for the keyboard without forcing it.
				imm.showSoftInput(view, 0);
			} else {
				// HIDE_NOT_ALWAYS hides the keyboard unless it was shown explicitly.
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
