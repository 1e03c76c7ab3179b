/*
 * Holds one day's calorie figures, all starting at zero. The add methods build up intake and
 * expenditure, and two helpers derive net figures from them.
 */
package node;

public class CalorieNumberNode {
	
	private int mIncome;
	private int mOutcome;
	private int mDate;
	private int mBasic;
	private int mPlanned;
	private int mTotal;
	
	public CalorieNumberNode(){
		mIncome = 0;
		mOutcome = 0;
		mDate = 0;
		mBasic = 0;
		mPlanned = 0;
		mTotal = 0;
	}

	public int getBasic() {
		return mBasic;
	}

	public void setBasic(int mBasic) {
		this.mBasic = mBasic;
	}

	public int getPlanned() {
		return mPlanned;
	}

	public void setPlanned(int mPlanned) {
		this.mPlanned = mPlanned;
	}

	public void setDate(int parm){
		mDate = parm;
	}
	
	public int getDate(){
		return mDate;
	}
	
	public void setIncome(int parm){
		mIncome = parm;
	}
	
	public int getIncome(){
		return mIncome;
	}
	
	public void setOutcome(int parm){
		mOutcome = parm;
	}
	
	public int getOutcome(){
		return mOutcome;
	}
	
	public void addIncome(int parm){
		mIncome += parm;
	}
	
	public void addOutcome(int parm){
		mOutcome += parm;
	}
	
	/**
	 * Intake minus expenditure: income 1500 and outcome 300 give 1200.
	 */
	public int getTwoNumber(){
		return (mIncome-mOutcome);
	}
	
	/**
	 * Takes no argument. It computes basic + outcome − income − planned, stores the result in
	 * mTotal and returns it: 1800 + 300 − 1500 − 500 = 100.
	 */
	public int setFourNumber(){
		mTotal = mBasic + mOutcome - mIncome - mPlanned;
		return mTotal;
	}
}
