/*
 * Parses one summary reply into a single CardioData whose fields the getters pass through. Both
 * constructors leave resultData non-null when they return normally, so the getters can be called
 * without a status check.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.CardioData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getters read resultData. With the JSON constructor, resultData is empty when status is not 1
 * or a required key is missing.
 */
public class CardioHistoryProfileSumResult
{
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private CardioData resultData;
	
	public CardioHistoryProfileSumResult()
	{
		resultStatus = false;
		resultData = new CardioData();
	}
	
	public CardioHistoryProfileSumResult(JSONObject resultJSONData)
	{
		this.resultJSONData = resultJSONData;
		organizeResult();
	}
	
	public double getCalories()
	{
		return this.resultData.getCalories();
	}

	public double getDistance()
	{
		return this.resultData.getDistance();
	}

	public double getSpeed()
	{
		return this.resultData.getSpeed();
	}

	public double getGreenPower()
	{
		return this.resultData.getGreenPower();
	}

	public double getMechanicPower()
	{
		return this.resultData.getMechanicPower();
	}

	public double getHeartbeat()
	{
		return this.resultData.getHeartbeat();
	}
	
	public int getHour()
	{
		return this.resultData.getHour();
	}
	
	public int getMinute()
	{
		return this.resultData.getMinute();
	}
	
	/**
	 * Unlike the list results, a JSONException here also resets the status and data, so a partial
	 * parse is never kept.
	 */
	private void organizeResult()
	{
		try 
		{
			if(resultJSONData.getInt("status") == 1)
			{
				resultStatus = true;
				
				
				double calories = Double.valueOf(resultJSONData.getString("calories"));
				double distance = Double.valueOf(resultJSONData.getString("distance"));
				double speed = Double.valueOf(resultJSONData.getString("speed"));
				double d_energy = Double.valueOf(resultJSONData.getString("g_energy"));
				double m_energy = Double.valueOf(resultJSONData.getString("m_energy"));
				double hr = Double.valueOf(resultJSONData.getString("avg_hr"));
				String duration = resultJSONData.getString("duration");
				
				String time500m = "00:00";
				int stroke = 0;
				double spm = 0;
				double floors = 0;
				
				if(resultJSONData.has("time500m"))
				{
					time500m = resultJSONData.getString("time500m");
				}
				
				if(resultJSONData.has("stroke"))
				{
					stroke = Integer.valueOf(resultJSONData.getString("stroke"));
				}
				
				if(resultJSONData.has("spm"))
				{
					spm = Double.valueOf(resultJSONData.getString("spm"));
				}
				
				if(resultJSONData.has("floors"))
				{
					floors = Double.valueOf(resultJSONData.getString("floors"));
				}
				
				int hour = 0, minute = 0;
				// An empty duration becomes "00:00:00" so the split below always yields hour and
				// minute fields.
				if(duration == null || duration.matches(""))
				{
					duration = "00:00:00";
				}
				// Only hour and minute are kept; "01:25:40" gives hour 1 and minute 25, and the
				// seconds are dropped.
				String[] timeArray = duration.split(":");
				hour = Integer.valueOf(timeArray[0]);
				minute = Integer.valueOf(timeArray[1]);
				
				resultData = new CardioData(calories, distance, speed, d_energy, m_energy, hr, hour, minute, time500m, stroke, spm, floors);
			}
			else
			{
				resultStatus = false;
				resultData = new CardioData();
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			resultStatus = false;
			resultData = new CardioData();
		}
	}
}
