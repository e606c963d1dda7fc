/*
 * Holds one chart entry: a label and separate indoor and outdoor calorie values, with no setters
 * after construction. getTotalValue adds the two values each time it is called instead of storing
 * a total.
 */
package com.brinenia.api.element;

/**
 * 心血管的圓餅圖資料
 *
 */
public class CardioChartData
{
    // --------------------------------------------------
    // 成員變數
    // --------------------------------------------------    

    /** 標籤 */
    private String label;
    /** 室內的消耗熱量 */
    private double indoorValue;
    /** 戶外的消耗熱量 */
    private double outdoorValue;

    
    // --------------------------------------------------
    // 建構子
    // --------------------------------------------------

    public CardioChartData(String label, double indoorValue, double outdoorValue)
    {
        // Stored as given; a null label is not rejected.
        this.label = label;
        // Neither value is range-checked, so negative values also flow into the total; for
        // example, 120.5 indoor and 30 outdoor give a total of 150.5.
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
     * 取得室內的消耗熱量
     *
     * @return double
     */
    public double getIndoorValue()      { return indoorValue; }
    /**
     * 取得戶外的消耗熱量
     *
     * @return double
     */
    public double getOutdoorValue()     { return outdoorValue; }
    /**
     * 取得累積的消耗熱量
     *
     * @return double
     */
    public double getTotalValue()       { return indoorValue + outdoorValue; }
}
