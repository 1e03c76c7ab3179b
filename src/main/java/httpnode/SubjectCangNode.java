/*
 * Plain holder for one item under a subject source, filled field by field through setters with no
 * validation. Unit and data are kept as text, so a reader that needs a number must parse data
 * itself.
 */
package httpnode;

import java.io.Serializable;

/**
 * One item attached to a subject source. Type 21 is a plain entry and type 22 a product that can
 * be bought; other types carry only the type. Strings are null until set.
 */
public class SubjectCangNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cangType;// 类型 21条目 22商品
	private int cangID;// 条目或商品ID
	private String content;// 标题或商品名称
	private String unit;// 单位
	private String data;// 数值或价格
	private String cangImgUrl;// 商品图片路径，只有22有
	private String buyUrl;// 购买链接，只有22有
	
	
	
	public int getCangType() {
		return cangType;
	}
	public void setCangType(int cangType) {
		this.cangType = cangType;
	}
	public void setCangID(int cangID) {
		this.cangID = cangID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * Stays null for types other than 22 unless a setter gave it a value. Callers should check the
	 * type, or check for null, before loading it.
	 */
	public String getCangImgUrl() {
		return cangImgUrl;
	}
	public void setCangImgUrl(String cangImgUrl) {
		this.cangImgUrl = cangImgUrl;
	}
	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

}
