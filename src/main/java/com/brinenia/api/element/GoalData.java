package com.brinenia.api.element;

/**
 * 目標設定的資料
 *
 */
public class GoalData 
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------

    /** 品項: Cardio(0), Strength(1) */
    private int goalSpecies;
    /** 目標種類: Calories(0), Time(1), Distance(2) */
    private int goalType;
    /** 力量類型, 重量為3 */
    private int strengthType;
    
    /** cardio goal, calories */
    private float caloriesGoal;
    /** cardio goal, duration */
    private String durationGoal;
    /** cardio goal, distance */
    private float distanceGoal;
    
    /**
     * Weight target for strength goals, read when isHeftGoal is true.
     */
    private double heftGoal;
    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    /**
     * 預設的建構子, 目標預設為Cardio Calories 0
     */
    public GoalData()
    {
        // Species 0 with type 0 makes a cardio calories goal. Because strengthType also starts at
        // 3, isHeftGoal is true by default as well.
        goalSpecies = 0;
        goalType = 0;
        
        // 初始化為重量
        strengthType = 3;

        caloriesGoal = 0.0f;
        // Kept as text and never parsed in this class.
        durationGoal = "0:0";
        distanceGoal = 0.0f;
        
        heftGoal = 0.0;
    }
    
    /**
     * 建構子
     * 
     * @param goalSpecies  int
     * @param goalType  int
     * @param strengthType  int
     * @param caloriesGoal  float
     * @param durationGoal  String
     * @param distanceGoal  float
     * @param heftGoal  double
     */
    public GoalData( int goalSpecies, int goalType, int strengthType, float caloriesGoal
            , String durationGoal, float distanceGoal, double heftGoal)
    {
        // Codes are stored without range checks. A species other than 0 or 1 makes both species
        // tests false. The type tests and isHeftGoal ignore the species, so check the species
        // first.
        this.goalSpecies = goalSpecies;
        this.goalType = goalType;
        this.strengthType = strengthType;

        this.caloriesGoal = caloriesGoal;
        this.durationGoal = durationGoal;
        this.distanceGoal = distanceGoal;
        
        this.heftGoal = heftGoal;
    }
    
    // --------------------------------------------------
    // 取得
    // --------------------------------------------------

    /**
     * 是否為力量訓練的目標
     *
     * @return  boolean
     */    
    public boolean isStrengthGoalSpecies()      { return (goalSpecies == 1) ? true : false; }
    /**
     * 是否為心血管訓練的目標
     *
     * @return  boolean
     */
    public boolean isCardioGoalSpecies()        { return (goalSpecies == 0) ? true : false; }
    
    /**
     * 判斷是否為心血管訓練的熱量目標
     * 
     * @return boolean
     */
    public boolean isCaloriesGoal()             { return (goalType == 0) ? true : false; }
    /**
     * 判斷是否為心血管訓練的時間目標
     * 
     * @return boolean
     */
    public boolean isDurationGoal()             { return (goalType == 1) ? true : false; }
    /**
     * 判斷是否為心血管訓練的距離目標
     * 
     * @return boolean
     */
    public boolean isDistanceGoal()             { return (goalType == 2) ? true : false; }
    /**
     * 判斷是否為力量訓練的重量目標
     * 
     * @return boolean
     */
    public boolean isHeftGoal()                 { return (strengthType == 3) ? true : false; }

    /**
     * 取得熱量的目標值(cardio)
     * 
     * @return float
     */
    public float getCaloriesGoal()              { return caloriesGoal; }
    /**
     * 取得時間的目標值(cardio)
     * 
     * @return String
     */
    public String getDurationGoal()            { return durationGoal; }
    /**
     * 取得距離的目標值(cardio)
     * 
     * @return float
     */
    public float getDistanceGoal()              { return distanceGoal; }
    
    /**
     * 取得重量的目標值(strength)
     * 
     * @return double
     */
    public double getHeftGoal()                 { return heftGoal; }
}
