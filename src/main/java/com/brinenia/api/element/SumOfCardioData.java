package com.brinenia.api.element;

/**
 * 將該期間心血管各項數值做累加
 *
 */
public class SumOfCardioData
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------
    
    /** 消耗熱量 */
    private float calories;
    /** 覆蓋距離 */
    private float distance;
    /** 平均速度 */
    private float speed;
    /** 累積環保能量 */
    private float greenEnergy;
    /** 累積機構能量 */
    private float mechanicEnergy;
    /** 平均心跳 */
    private float heartbeat;
    /** 累積訓練時間的字串 */
    private String duration;
    /** 累積訓練時間的小時 */
    private int durationHour;
    /** 累積訓練時間的分鐘 */
    private int durationMinute;
    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    /**
     * 預設建構子
     */    
    public SumOfCardioData()
    {
        // The defaults describe an empty period: every figure is zero and the duration text is
        // "0:0".
        calories = 0.0f;
        distance = 0.0f;
        speed    = 0.0f;
        
        greenEnergy     = 0.0f;
        mechanicEnergy  = 0.0f;
        heartbeat       = 0.0f;
        
        // The text form and the hour and minute pair are held separately; nothing here derives one
        // from the other.
        duration    = "0:0";
        durationHour = 0;
        durationMinute = 0;
    }

    /**
     * 建構子
     * 
     * @param calories  float, 消耗熱量
     * @param distance  float, 距離
     * @param speed  float, 速度
     * @param greenEnergy  float, 環保能量
     * @param mechanicEnergy  float, 機構能量
     * @param heartbeat  float, 心跳
     * @param duration  String, 訓練時間的字串格式
     * @param durationHour  int, 訓練時間(小時)
     * @param durationMinute  int, 訓練時間(分鐘)
     */
    public SumOfCardioData(float calories, float distance, float speed
                , float greenEnergy, float mechanicEnergy, float heartbeat, String duration, int durationHour, int durationMinute)
    {
        // Nothing checks that duration agrees with durationHour and durationMinute, or that
        // minutes stay under 60, so "1:30" with 2 and 0 returns each value unchanged. float keeps
        // about seven significant digits: a sum of 16777217 is stored as 16777216.
        this.calories = calories;
        this.distance = distance;
        this.speed    = speed;
        
        this.greenEnergy        = greenEnergy;
        this.mechanicEnergy     = mechanicEnergy;
        this.heartbeat          = heartbeat;
        this.duration           = duration;
        
        this.durationHour = durationHour;
        this.durationMinute = durationMinute;
    }

    
    // --------------------------------------------------
    // 取得
    // --------------------------------------------------

    /**
     * 取得總消耗熱量
     *
     * @return  float
     */
    public float getCalories()      { return calories; }
    /**
     * 取得總距離
     *
     * @return  float
     */
    public float getDistance()      { return distance; }
    /**
     * 取得速度
     *
     * @return  float
     */
    public float getSpeed()         { return speed; }
    /**
     * 取得環保能量
     *
     * @return  float
     */
    public float getGreenEnergy()   { return greenEnergy; }
    /**
     * 取得機構能量
     *
     * @return  float
     */
    public float getMechanicEnergy(){ return mechanicEnergy; }
    /**
     * 取得平均心跳
     *
     * @return  float
     */
    public float getHeartbeat()     { return heartbeat; }
    /**
     * 取得總時間字串
     *
     * @return  String
     */
    public String getDuration()     { return duration; }
    /**
     * 取得總小時
     *
     * @return  int
     */
    public int getDurationHour()    { return durationHour; }
    /**
     * 取得總分鐘
     *
     * @return  int
     */
    public int getDurationMinute()  { return durationMinute; }
}
