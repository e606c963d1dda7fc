/*
 * Groups a date range, cardio and strength counts as strings, and a calorie total, optionally with
 * the full cardio summary. The first constructor derives the calorie total from that summary. The
 * second takes the total directly and leaves the summary null.
 */
package com.brinenia.api.resultObject;

public class HistoryProfileResult
{
	private String startDate;
	private String endDate;
	private String cardioCount;
	private String strengthCount;
	private CardioHistoryProfileSumResult cardioProfileSumData;
	private double caloriesSum;
	
	public HistoryProfileResult(String startDate, String endDate, String cardioCount, String strengthCount, CardioHistoryProfileSumResult cardioProfileSumData)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.cardioCount = cardioCount;
		this.strengthCount = strengthCount;
		this.cardioProfileSumData = cardioProfileSumData;
		// Copied once at construction; the stored sum does not follow the summary object
		// afterwards, and a null summary throws here.
		this.caloriesSum = cardioProfileSumData.getCalories();
	}
	
	public HistoryProfileResult(String startDate, String endDate, String cardioCount, String strengthCount, double caloriesSum)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.cardioCount = cardioCount;
		this.strengthCount = strengthCount;
		this.cardioProfileSumData = null;
		this.caloriesSum = caloriesSum;
	}
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public String getCardioCount()
	{
		return cardioCount;
	}
	
	public String getStrengthCount()
	{
		return strengthCount;
	}
	
	/**
	 * Returns null for objects built with the calorie-total constructor.
	 */
	public CardioHistoryProfileSumResult getCardioSumData() {
		return cardioProfileSumData;
	}
	
	public double getCaloriesSum()
	{
		return caloriesSum;
	}
}
