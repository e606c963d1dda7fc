package com.brinenia.api.element;

/**
 * One body weight entry of the weight chart.
 */
public class WeightData
{
    private String date;
    private float weight;

    public WeightData(String date, float weight)
    {
        this.date = date;
        this.weight = weight;
    }

    public String getDate()     { return date; }

    public float getWeight()    { return weight; }
}
