package common;

public class MathCalorie {
	
	
	/**
	 * 
	 * @param gender 性别
	 * @param height 身高
	 * @param weight 体重
	 * @param age	年龄
	 * @param exercise 生活指数
	 * @param tolerance 休养生息
	 */
	public static int getBasicCalorie(int gender ,int height ,float weight ,int age ,float exercise , int tolerance){
		// Gender 1 takes the first formula and every other value takes the second. The product is
		// truncated toward zero before tolerance is added. Example: gender 1, weight 70, height
		// 170, age 30, exercise 1.2, tolerance 0 gives 1671 * 1.2 = 2005.2, so 2005.
		int mResult = 0 ;
		if (gender == 1 ){
			mResult = (int) ((66 + 13.7*weight +5*height - 6.8 * age)*exercise) + tolerance ;
			
			
		}else{
			mResult = (int) ((655 + 9.6* weight+1.9* height - 4.7*age )*exercise) +tolerance ;
			
			
		}
		return mResult;
	}
	
	
	/**
	 * 计算1Kg脂肪热量
	 * @param weight
	 * @return
	 */
	public static int getCalorieFromWeight(int weight){
		// Example: weight 2 gives 15400. int overflow limits weight.
		return 7700*weight ;
	}
	
	
	public static int getCountCalorie(int newNumber , int oldNumber , String unitCalorie){
		// An empty string counts as 0 calories. A non-numeric string throws NumberFormatException.
		if (unitCalorie.equals("")){
			unitCalorie = "0";
		}
		// Fractions are dropped before scaling, and oldNumber must not be zero. Example: "250.7",
		// 150, 100 gives 250 * 150 / 100 = 375.
		int cal = Float.valueOf(unitCalorie).intValue() ;
		return cal * newNumber / oldNumber;
	}
	

}
