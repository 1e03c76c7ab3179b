/*
 * Plain holder for one group: name, brief, cover image path, creator, creation time, member count,
 * type, status and role. Accessors store and return values exactly as given, with no range check.
 * A status outside the labelled values therefore passes through unchanged to whatever reads it.
 */
package httpnode;

import java.io.Serializable;

/**
 * One group, or the caller's membership in it when it comes from the authority check. It is
 * Serializable so it can travel as the "msm_parm" Intent extra. Strings are null until set.
 */
public class GroupNode implements Serializable {
	/**
	 * Fixed, so an instance serialized into an Intent extra can be read back by the receiving
	 * screen of the same build.
	 */
	private static final long serialVersionUID = 1L;
	private int groupID;// 小组ID
	private String name;// 小组名称
	private String brief;// 小组简介
	private String coverUrl;// 封面路径
	private int createUID;// 创建者ID
	private String createNickname;// 创建者昵称
	private long createTime;// 创建时间，秒
	private int memberCount;// 成员数量
	private int type;// 小组类型
	/**
	 * In lists this is the group's status (0, 2, 4, 5, 20 have labels). From the authority check it
	 * is the caller's member status: 0 joined, 4 left, 5 not a member, 6 not yet known.
	 */
	private int status;// 状态
	private int master;// 3 创建者
	
	
	
	public int getGroupID() {
		return groupID;
	}
	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public int getCreateUID() {
		return createUID;
	}
	public void setCreateUID(int createUID) {
		this.createUID = createUID;
	}
	public void setCreateNickname(String createNickname) {
		this.createNickname = createNickname;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Takes any int. Which of the two meanings in the field comment applies depends on which
	 * response filled this node, so a caller must know where the node came from.
	 */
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
