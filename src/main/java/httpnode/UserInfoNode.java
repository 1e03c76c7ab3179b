/*
 * Plain holder for one user's identity and profile: UID and token, nickname, gender, area code and
 * city name, contact fields, device, and the activity counts. Fields are stored and returned as
 * given. The ding, cai, follow and fans counts have setters only. Being Serializable, the whole
 * profile can go through Java object serialization.
 */
package httpnode;

import java.io.Serializable;

/**
 * The signed-in user, or another user's profile. Strings are null until set. The count fields are
 * kept as text, as the server sends them.
 */
public class UserInfoNode implements Serializable {
	/**
	 * Kept at 1 so saved or passed instances stay readable while the fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until set. The check-in screen treats a UID at or below 0 as not signed in.
	 */
	private int uid;// 用户ID
	/**
	 * Sent along with the UID on requests that need a signed-in user, as the check-in screen does.
	 */
	private String token;// 用户令牌
	private String nickname;// 昵称
	private int gender;// 性别 0男 1女
	private String areaCode;// 城市编码
	/**
	 * Loaded from the "city_name" preference that UserCityActivity saves.
	 */
	private String cityName;// 城市名称
	private String email;// 邮箱
	private String phone;// 手机号码
	private String device;// 客户端编号
	private String questionNumber;// 提问数量
	private String answerNumber;// 回答数量
	private String dingNumber;// 被赞数量
	private String caiNumber;// 被踩数量
	private String followNumber;// 关注数量
	private String fansNumber;// 粉丝数量
	
	
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	/**
	 * Returns the server's text, possibly null, so a caller must parse it before doing arithmetic.
	 */
	public String getQuestionNumber() {
		return questionNumber;
	}
	public void setQuestionNumber(String questionNumber) {
		this.questionNumber = questionNumber;
	}
	public String getAnswerNumber() {
		return answerNumber;
	}
	public void setAnswerNumber(String answerNumber) {
		this.answerNumber = answerNumber;
	}
	public void setDingNumber(String dingNumber) {
		this.dingNumber = dingNumber;
	}
	public void setCaiNumber(String caiNumber) {
		this.caiNumber = caiNumber;
	}
	public void setFollowNumber(String followNumber) {
		this.followNumber = followNumber;
	}
	public void setFansNumber(String fansNumber) {
		this.fansNumber = fansNumber;
	}

}
