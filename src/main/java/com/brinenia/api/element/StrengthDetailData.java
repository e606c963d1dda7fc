/*
 * Holds a single set's weight, repetitions and duration text, fixed once the object is built.
 */
package com.brinenia.api.element;

/**
 * 力量訓練中的重量及次數
 *
 */
public class StrengthDetailData
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------

    /** 單次訓練重量 */
    private double weight;
    /** 單次訓練次數 */
    private int    reps;
    /** 單次訓練時間 */
    private String duration;


    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    /**
     * 建構子
     */    
    public StrengthDetailData(double weight, int reps, String duration)
    {
        // Stored without validation, so zero or negative weights pass through unchanged.
        this.weight = weight;
        this.reps = reps;
        // Kept as raw text; nothing in this class parses or checks its format.
        this.duration = duration;
    }

    // --------------------------------------------------
    // 取得
    // --------------------------------------------------
    
    /**
     * 取得單次訓練重量數值
     *
     * @return  double
     */
    public double getWeight() { return weight; }
    
    /**
     * 取得次數
     * 
     * @return int
     */
    public int getReps() { return reps; }
    
    /**
     * 取得單次訓練時間
     * 
     * @return String
     */
    public String getDuration() { return duration; }

}
