/*
 * Parses a history reply into a list of CardioData, one per workout in "Cardioinfo", and keeps the
 * requested start and end dates. Numeric fields arrive as strings and are converted with valueOf.
 * A non-numeric string throws NumberFormatException out of the constructor, since only
 * JSONException is caught.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.CardioData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardioHistoryDataResult 
{
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private ArrayList<CardioData> cardioDataList = new ArrayList<CardioData>();
	private String startDate;
	private String endDate;
	
	/**
	 * Failure result: status false, empty list, and null dates and JSON.
	 */
	public CardioHistoryDataResult()
	{
		resultStatus = false;
	}
	
	public CardioHistoryDataResult(String startDate, String endDate, JSONObject resultJSONData)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.resultJSONData = resultJSONData;
		organizeResult();
	}
	
	private void organizeResult()
	{
		try 
		{
			if(resultJSONData.getInt("status") == 1)
			{
				resultStatus = true;
				
				JSONArray jsonArray = resultJSONData.getJSONArray("Cardioinfo");
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					String workout = jsonObj.getString("id");
					
					String workOutId = jsonObj.getString("workout");
					String trackDate = jsonObj.getString("date");
					String trackTime = jsonObj.getString("time");
					double calories = Double.valueOf(jsonObj.getString("calories"));
					String duration = jsonObj.getString("duration");
					double distance = Double.valueOf(jsonObj.getString("distance"));
					double speed = Double.valueOf(jsonObj.getString("speed"));
					double d_energy = Double.valueOf(jsonObj.getString("g_energy"));
					double m_energy = Double.valueOf(jsonObj.getString("m_energy"));
					double hr = Double.valueOf(jsonObj.getString("avg_hr"));
					// Defaults used when the optional keys time500m, stroke, spm and floors are
					// absent from an entry.
					String time500m = "00:00";
					int stroke = 0;
					double spm = 0;
					double floors = 0;
					
					if(jsonObj.has("time500m"))
					{
						time500m = jsonObj.getString("time500m");
					}
					
					if(jsonObj.has("stroke"))
					{
						stroke = Integer.valueOf(jsonObj.getString("stroke"));
					}
					
					if(jsonObj.has("spm"))
					{
						spm = Double.valueOf(jsonObj.getString("spm"));
					}
					
					if(jsonObj.has("floors"))
					{
						floors = Double.valueOf(jsonObj.getString("floors"));
					}
					
					// "outdoor" must be an integer string; "img" and "tracker" are required keys.
					int outdoor = Integer.valueOf(jsonObj.getString("outdoor"));
					String image = jsonObj.getString("img");
					String tracker = jsonObj.getString("tracker");
					
					CardioData newCardioData = new CardioData(workout, workOutId, trackDate, trackTime, calories, duration, distance, speed, d_energy, m_energy, hr, outdoor, image, time500m, stroke, spm, floors);
					// The tracker value is attached after construction because the CardioData
					// constructor used here does not take it.
					newCardioData.setTrackerURL(tracker);
					cardioDataList.add(newCardioData);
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
	
	public String getStartDate()
	{
		return startDate;
	}
	
	public String getEndDate()
	{
		return endDate;
	}
	
	public boolean getQueryStatus()
	{
		return resultStatus;
	}
	
	public JSONObject getResultJSONData()
	{
		return resultJSONData;
	}
	
	public ArrayList<CardioData> getCardioDataList()
	{
		return cardioDataList;
	}
	
	
}
