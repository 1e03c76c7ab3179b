/*
 * Serializable record of one plan: owner and server ids, save time, start and end dates, type and
 * status, reminder settings, start and end weights and photos, a diary description, duration, and
 * three analysis fields for weight-record days, calories and report text. Every other member is a
 * bare getter or setter with no validation or cross-field checks, and toString prints every
 * instance field in declaration order for logging.
 */
package node;

import java.io.Serializable;

public class PlanNode implements Serializable{

	/**
	 * Keeping serialVersionUID at 1L across field changes lets Java serialization still read older
	 * streams; fields missing from such a stream come back with Java defaults (null for Strings, 0
	 * for numbers), not the initializers below.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Intended values for remindSwitch; setRemindSwitch accepts any int, so callers must pass one
	 * of these two constants themselves.
	 */
	public static final int PLAN_REMIND_SWITCH_OFF = 0;
	public static final int PLAN_REMIND_SWITCH_ON = 1;
	
	private int id = 0;// 自增id
	private String uid = "";// 用户id
	private String serverId = "";
	
	private long saveTime = 0;//毫秒，保存时间
	/**
	 * syncNum and type have no initializer but still start at 0, the Java default for int fields.
	 */
	private int syncNum;// 云同步次数
	private int startDate = 0;// 开始时间
	private int endDate = 0;// 结束时间
	private int type;// 计划类型
	private int status = 0;//计划状态
	private int remindSwitch = 0;// 计划提醒开关 0-关闭；1-打开
	private int remindType = 0;// 计划提醒提示类型
	/**
	 * The reminder time is kept as free text; no format is parsed or enforced in this class.
	 */
	private String remindTime = "";// 计划提醒时间
	/**
	 * Weights are kept as strings, so any numeric parsing or comparison happens in the caller.
	 */
	private String startWeight = "";// 开始体重
	private String endWeight = "";// 结束体重
	private int marker = 0;// marker标记
	/**
	 * hasOpened is an int used as a flag, defaulting to 0; nothing here restricts it to 0 or 1.
	 */
	private int hasOpened = 0;//计划是否被打开过
	private String description = "";// 追踪日记描述
	private String startPhoto = "";//计划开始照片
	private String endPhoto = "";//计划结束照片
	/**
	 * lastingDays is stored on its own and is not derived from startDate and endDate here.
	 */
	private int lastingDays = 0;//计划的持续天数
	private int weightNum = 0;//分析用：计划中有体重记录的天数
	private int calorieNum = 0;//分析用：计划中消耗的热量
	/**
	 * Accessor names do not always match fields: getSavetime/setSavetime for saveTime, getServerID
	 * for serverId, getWeightNumber for weightNum, getCalorieNumber for calorieNum and getReport
	 * for msmReport.
	 */
	private String msmReport = "";//分析用：计划分析报告

	// 获得计划id
	public int getID() {
		return this.id;
	}

	// 设置计划id
	public void setID(int parm) {
		this.id = parm;
	}
	
	// 获取计划UID
	public String getUID() {
		return this.uid;
	}

	// 设置计划UID
	public void setUID(String parm) {
		this.uid = parm;
	}

	// 获取计划的服务器id
	public String getServerID() {
		return this.serverId;
	}

	// 设置计划服务器id
	public void setServerID(String parm) {
		this.serverId = parm;
	}
	
	// 获取保存时间(毫秒数)
	public long getSavetime() {
		return this.saveTime;
	}
	// 设置保存时间
	public void setSavetime(long parm) {
		this.saveTime = parm;
	}

	// 获取计划开始日期
	public int getStartDate() {
		return this.startDate;
	}
	//设置计划开始日期
	public void setStartDate(int parm) {
		this.startDate = parm;
	}
	
	// 获取计划结束日期
	public int getEndDate() {
		return this.endDate;
	}
	//设置计划结束日期
	public void setEndDate(int parm) {
		this.endDate = parm;
	}
	
	// 获取计划类型
	public int getType() {
		return this.type;
	}
	// 设置计划类型
	public void setType(int parm) {
		this.type = parm;
	}

	// 获取计划状态
	public int getStatus() {
		return this.status;
	}
	// 设置计划状态
	public void setStatus(int parm) {
		this.status = parm;
	}
	
	// 获取计划提醒开关
	public int getRemindSwitch() {
		return this.remindSwitch;
	}
	// 设置计划提醒开关
	public void setRemindSwitch(int parm) {
		this.remindSwitch = parm;
	}
	// 获取计划提醒提示类型
	public int getRemindType() {
		return this.remindType;
	}
	// 设置计划提醒提示类型
	public void setRemindType(int parm) {
		this.remindType = parm;
	}
	// 获取计划提醒时间
	public String getRemindTime() {
		return this.remindTime;
	}
	// 设置计划提醒时间
	public void setRemindTime(String parm) {
		this.remindTime = parm;
	}
	
	// 获取计划开始时体重
	public String getStartWeight() {
		return this.startWeight;
	}
	// 设置计划开始时体重
	public void setStartWeight(String parm) {
		this.startWeight = parm;
	}
	
	// 获取计划结束时体重
	public String getEndWeight() {
		return this.endWeight;
	}
	//设置计划结束时体重
	public void setEndWeight(String parm) {
		this.endWeight = parm;
	}

	// 获得和设置marker
	public int getMarker() {
		return this.marker;
	}
	public void setMarker(int parm) {
		this.marker = parm;
	}
	
	// 获得追踪日记描述
	public String getDescription() {
		return this.description;
	}
	// 设置追踪日记描述
	public void setDescription(String parm) {
		this.description = parm;
	}

	//获取计划开始照片
	public String getStartPhoto(){
		return this.startPhoto;
	}
	//设置计划开始照片
	public void setStartPhoto(String parm){
		this.startPhoto = parm;
	}
	
	//获取计划结束照片
	public String getEndPhoto(){
		return this.endPhoto;
	}
	//设置计划结束照片
	public void setEndPhoto(String parm){
		this.endPhoto = parm;
	}
	
	// 获得计划的持续天数
	public int getLastingDays() {
		return this.lastingDays;
	}
	// 设置计划的持续天数
	public void setLastingDays(int parm) {
		this.lastingDays = parm;
	}
	
	// 获得计划是否被打开了
	public int getHasOpened() {
		return this.hasOpened;
	}
	// 设置计划被打开了
	public void setHasOpened(int parm) {
		this.hasOpened = parm;
	}
	
	// 获得一段时间内体重记录的天数
	public int getWeightNumber() {
		return this.weightNum;
	}
	// 设置一段时间内体重记录的天数
	public void setWeightNumber(int num) {
		this.weightNum = num;
	}
	
	// 获得一段时间内消耗的热量
	public int getCalorieNumber() {
		return this.calorieNum;
	}
	// 设置一段时间内消耗的热量
	public void setCalorieNumber(int num) {
		this.calorieNum = num;
	}

	// 获得计划分析报告
	public String getReport() {
		return this.msmReport;
	}
	// 设置计划分析报告
	public void setReport(String parm) {
		this.msmReport = parm;
	}
	
	//获取计划进行云端同步次数
	public int getSyncNum(){
		return this.syncNum;
	}
	
	//设置计划进行云端同步次数
	public void setSyncNum(int syncNum){
		this.syncNum = syncNum;
	}

	@Override
	public String toString() {
		// Adding a field means extending this string by hand; Strings print as they are, so an
		// empty remindTime appears as "remindTime=,".
		return "PlanNode [id=" + id + ", uid=" + uid + ", serverId="	+ serverId + ", saveTime=" + saveTime 
				+ ", syncNum=" + syncNum + ", startDate=" + startDate+ ", endDate=" + endDate + ", type=" + type
				+ ", status=" + status + ", remindSwitch=" + remindSwitch+ ", remindType=" + remindType+ ", remindTime=" + remindTime 
				+ ", startWeight=" + startWeight + ", endWeight=" + endWeight + ", marker=" + marker
				+ ", hasOpened=" + hasOpened
				+ ", description=" + description
				+ ", startPhoto=" + startPhoto+ ", endPhoto=" + endPhoto+", lastingDays="+lastingDays+", weightNum=" + weightNum
				+ ", calorieNum=" + calorieNum + ", msmReport=" + msmReport+ "]";
	}
	

}
