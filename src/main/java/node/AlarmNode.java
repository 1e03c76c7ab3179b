/*
 * Plain mutable holder for one alarm's settings and progress: start and end timestamps, three
 * on/off flags, a status and two second counters. Unlike most nodes here it is not Serializable.
 */
package node;

public class AlarmNode {
	
	/**
	 * Values for status. setStatus does not check them, so any int is stored as given.
	 */
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_DOING = 1;
	public static final int STATUS_PAUSED = 2;
	
	private int id;
	private long startTimestamp;
	private long endTimestamp;
	private boolean doAlarm;
	private boolean doShake;
	private boolean doLight;
	private int status;
	/**
	 * Two separate counters. The setters store each one on its own, so nothing here keeps
	 * currentSeconds tied to startSeconds.
	 */
	private int startSeconds;
	private int currentSeconds;
	
	public int getID() {
		return id;
	}
	
	public void setID(int idParm) {
		this.id = idParm;
	}
	
	public long getStartTimestamp() {
		return startTimestamp;
	}
	
	public void setStartTimestamp(long timeParm) {
		this.startTimestamp = timeParm;
	}
	
	public long getEndTimestamp() {
		return endTimestamp;
	}
	
	public void setEndTimestamp(long parm) {
		this.endTimestamp = parm;
	}
	
	public boolean getAlarm() {
		return doAlarm;
	}
	
	public void setAlarm(boolean parm) {
		this.doAlarm = parm;
	}
	
	public boolean getShake() {
		return doShake;
	}
	
	public void setShake(boolean parm) {
		this.doShake = parm;
	}
	
	public boolean getLight() {
		return doLight;
	}
	
	public void setLight(boolean parm) {
		this.doLight = parm;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int parm) {
		this.status = parm;
	}
	
	public int getStartSeconds() {
		return startSeconds;
	}
	
	public void setStartSeconds(int parm) {
		this.startSeconds = parm;
	}
	
	public int getCurrentSeconds() {
		return currentSeconds;
	}
	
	public void setCurrentSeconds(int parm) {
		this.currentSeconds = parm;
	}

}
