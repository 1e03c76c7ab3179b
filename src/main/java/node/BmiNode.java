/*
 * Plain holder for one BMI class row, filled through setters. The display text is kept apart from
 * the float bounds, so changing one does not update the other.
 */
package node;

/**
 * One row of the BMI table: the class name, the range as shown, and the range bounds.
 */
public class BmiNode {
	
	private String className;// 分类名称
	private String strValueShowing;// 显示的范围文字
	private float minData;// 范围下限
	private float maxData;// 范围上限
	
	
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStrValueShowing() {
		return strValueShowing;
	}

	public void setStrValueShowing(String strValueShowing) {
		this.strValueShowing = strValueShowing;
	}

	public void setMinData(float minData) {
		this.minData = minData;
	}

	public void setMaxData(float maxData) {
		this.maxData = maxData;
	}
}
