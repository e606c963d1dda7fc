/*
 * Holds one strength chart entry: a label with indoor and outdoor values, read-only after
 * construction. getTotalValue recomputes the sum of the two values on every call.
 */
package com.brinenia.api.element;

/**
 * 力量圓餅圖資料
 *
 */
public class StrengthChartData
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------

    /** 標籤 */
    private String label;
    /** 室內的數值 */
    private double indoorValue;
    /** 戶外的數值 */
    private double outdoorValue;

    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    public StrengthChartData(String label, double indoorValue, double outdoorValue)
    {
        // The label is kept exactly as passed; null is not rejected.
        this.label = label;
        // No range check is applied; for example, indoor 200 and outdoor 0 give a total of 200.
        this.indoorValue = indoorValue;
        this.outdoorValue = outdoorValue;
    }

    
    // --------------------------------------------------
    // 取得
    // --------------------------------------------------

    /**
     * 取得標籤
     *
     * @return  String
     */
    public String getLabel()            { return label; }
    /**
     * 取得室內的數值
     *
     * @return double
     */
    public double getIndoorValue()      { return indoorValue; }
    /**
     * 取得戶外的數值
     *
     * @return double
     */
    public double getOutdoorValue()     { return outdoorValue; }
    /**
     * 取得累積的數值
     *
     * @return double
     */
    public double getTotalValue()       { return indoorValue + outdoorValue; }
}
