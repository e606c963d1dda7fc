/*
 * Parses a chart reply into per-period indoor and outdoor values plus a total string. queryType,
 * supplied by the caller, selects how the values are read: non-zero reads them as plain numbers,
 * and 0 reads them as colon-separated times converted to one number.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.CardioChartData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardioChartDataListResult
{
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private ArrayList<CardioChartData> cardioChartDataList = new ArrayList<CardioChartData>();
	private String total = "";
	/**
	 * Set by the caller but replaced in organizeResult when the reply contains "during_type".
	 */
	private int duringType;
	private int queryType;
	
	public CardioChartDataListResult(int queryType, int duringType)
	{
		resultStatus = false;
		this.queryType = queryType;
		this.duringType = duringType;
	}
	
	public CardioChartDataListResult(int queryType, int duringType, JSONObject resultJSONData)
	{
		this.queryType = queryType;
		this.duringType = duringType;
		this.resultJSONData = resultJSONData;
		organizeResult();
	}

	public boolean getQueryStatus()
	{
		return resultStatus;
	}
	
	public JSONObject getResultJSONData()
	{
		return resultJSONData;
	}
	
	public ArrayList<CardioChartData> getCardioChartDataList()
	{
		return cardioChartDataList;
	}
	
	public int getDuringType()
	{
		return duringType;
	}
	
	public int getQueryType()
	{
		return queryType;
	}
	
	public String getTotal()
	{
		return total;
	}
	
	private void organizeResult()
	{
		try 
		{
			if(resultJSONData.getInt("status") == 1)
			{
				resultStatus = true;
				
				// "during_type" arrives as a string; Integer.valueOf throws NumberFormatException,
				// which this catch does not handle, if it is not an integer.
				if(resultJSONData.has("during_type"))
					duringType = Integer.valueOf(resultJSONData.getString("during_type"));
				
				// Required once status is 1; a missing "total" ends parsing here through the
				// JSONException catch with an empty list.
				total = resultJSONData.getString("total");
				
				JSONArray jsonArray = resultJSONData.getJSONArray("Cardioinfo");
				String during;
				double indoor, outdoor;
				
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					during = jsonObj.getString("during");
					
					if(queryType != 0)
					{
						indoor = Double.valueOf(jsonObj.getString("indoor"));
						outdoor = Double.valueOf(jsonObj.getString("outdoor"));
					}
					else
					{
						String indoorTimeArray = jsonObj.getString("indoor");
						String outdoorTimeArray = jsonObj.getString("outdoor");
						
						// A value without ":" counts as 0 rather than being parsed.
						if(indoorTimeArray.contains(":") == false)
						{
							indoor = 0;
						}
						else
						{
							String[] indoorTimeElements = indoorTimeArray.split(":");
							// First field times 60 plus the second; "12:30" gives 750, and
							// "1:30:00" gives 90 because any third field is ignored.
							indoor = Double.valueOf(indoorTimeElements[0])*60 + Double.valueOf(indoorTimeElements[1]);
						}
						
						if(outdoorTimeArray.contains(":") == false)
						{
							outdoor = 0;
						}
						else
						{
							String[] outdoorTimeElements = outdoorTimeArray.split(":");
							outdoor = Double.valueOf(outdoorTimeElements[0])*60 + Double.valueOf(outdoorTimeElements[1]);
						}
					}
										
					CardioChartData newCardioChartData = new CardioChartData(during, indoor, outdoor);
					cardioChartDataList.add(newCardioChartData);
				}	
			}
			else
			{
				resultStatus = false;
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
