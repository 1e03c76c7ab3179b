/*
 * Plain holder for one group member's record: IDs, nickname, join and check-in times, status and
 * role. Each field is set and read through its own accessor, with no checks or other logic. Being
 * Serializable, a whole instance can go through Java object serialization.
 */
package httpnode;

import java.io.Serializable;

/**
 * One member of a group. Strings are null until set.
 */
public class GroupMemberNode implements Serializable {
	/**
	 * Kept at 1 so serialized instances stay readable for as long as the fields change only in
	 * compatible ways.
	 */
	private static final long serialVersionUID = 1L;
	private int memberID;// 成员记录ID
	private int groupID;// 小组ID
	private int uid;// 成员ID
	private String nickname;// 成员昵称
	private long joinTime;// 加入时间，秒
	private long checkTime;// 最近签到时间，秒
	private int status;// 状态 0正常 2禁言 3屏蔽
	private int master;// 3 创建者
	
	
	
	public int getMemberID() {
		return memberID;
	}
	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public long getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}
	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getMaster() {
		return master;
	}
	public void setMaster(int master) {
		this.master = master;
	}

}
