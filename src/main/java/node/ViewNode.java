/*
 * Holds what one view entry shows and opens: a display name, a data text, an icon resource id, a
 * mark flag and the Activity class to open, all null or 0 until set.
 */
package node;

import android.app.Activity;

public class ViewNode{
	
	
	private String name;
	/**
	 * view的名字
	 */
	
	private String dataNumber;
	/**
	 * view相关数据
	 */
	
	private int iconResId;
	/**
	 * view的图标
	 */
	
	private int markFlag;
	/**
	 * 数据的有无标记
	 */
	
	private Class<? extends Activity> screenClass;
	/**
	 * screen类
	 */
	
	// 设置图标显示名字
	public void setName(String parm) {
		this.name = parm;
	}
	// 获得图标显示名字
	public String getName() {
		return this.name;
	}
	// 设置图标id
	public void setIconResId(int parm) {
		this.iconResId = parm;
	}
	// 获得图标id
	public int getIconResId() {
		return this.iconResId;
	}
	public int getMarkFlag() {
		return markFlag;
	}
	public void setMarkFlag(int markFlag) {
		this.markFlag = markFlag;
	}
	public String getDataNumber() {
		return dataNumber;
	}
	public void setDataNumber(String dataNumber) {
		this.dataNumber = dataNumber;
	}
	// 设置跳转screen类
	public void setActivityClass(Class<? extends Activity> parm) {
		// The generic bound accepts only Activity subclasses; nothing is started here, and the
		// class is only stored.
		this.screenClass = parm;
	}
	// 获得跳转screen类
	public Class<? extends Activity> getActivityClass() {
		return this.screenClass;
	}
}
