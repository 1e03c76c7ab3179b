/*
 * Mutable stopwatch state: a slot count, an array of long times, a status from the two constants,
 * a current millisecond value and a light flag.
 */
package node;

public class StopWatchNode {
	
	public static final int STATUS_STOP_WATCH_STOP = 0;
	public static final int STATUS_STOP_WATCH_DOING = 1;
	
	private int countNumber = 0;
	private long[] timeList;
	private int status;
	private long currentTime;
	private boolean doLight;
	
	public int getCountNumber() {
		return this.countNumber;
	}
	public void setCountNumber(int parm) {
		this.countNumber = parm;
	}
	/**
	 * Needs setCountNumber first; it allocates countNumber zeroed slots, or returns early when the
	 * count is 0, leaving timeList as it was (null if never set).
	 */
	public void initTimeListSize() {
		if(this.countNumber == 0) {
			return;
		}
		this.timeList = new long[this.countNumber];
		for(int i = 0; i < this.countNumber; i ++) {
			this.timeList[i] = 0;
		}
	}
	public long[] getTimeList() {
		// Returns the stored array itself, not a copy.
		return this.timeList;
	}
	public void setTimeList(long[] parm) {
		this.timeList = parm;
	}
	
	public int getStatus() {
		return this.status;
	}
	public void setStatus(int parm) {
		this.status = parm;
	}
	public long getCurrentMillSeconds() {
		return this.currentTime;
	}
	public void setCurrentMillSeconds(long parm) {
		this.currentTime = parm;
	}
	
	public boolean getLight() {
		return this.doLight;
	}
	public void setLight(boolean parm) {
		this.doLight = parm;
	}

}
