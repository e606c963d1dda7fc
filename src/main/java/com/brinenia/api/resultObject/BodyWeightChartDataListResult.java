/*
 * Turns a JSON reply into a list of dated weight points, keeping the caller's period type
 * alongside. Parsing happens once, in the JSON constructor.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.WeightData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BodyWeightChartDataListResult
{
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private ArrayList<WeightData> weightChartDataList = new ArrayList<WeightData>();
	private int duringType;
	
	/**
	 * Failure result: status false and an empty list.
	 */
	public BodyWeightChartDataListResult(int duringType)
	{
		resultStatus = false;
		this.duringType = duringType;
	}
	
	public BodyWeightChartDataListResult(int duringType, JSONObject resultJSONData)
	{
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
	
	public ArrayList<WeightData> getWeightChartDataList()
	{
		return weightChartDataList;
	}
	
	public int getDuringType()
	{
		return duringType;
	}
	
	/**
	 * Status 1 sets the flag and maps each "BodyWeightinfo" entry to a WeightData of date and
	 * weight. The weight is read as a double and narrowed to float. A missing "status" key leaves
	 * the flag false. A JSONException part way through keeps the entries already added and leaves
	 * the flag true.
	 */
	private void organizeResult()
	{
		try 
		{
			if(resultJSONData.getInt("status") == 1)
			{
				resultStatus = true;
				JSONArray jsonArray = resultJSONData.getJSONArray("BodyWeightinfo");
				String date;
				float weight;
				
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					date = jsonObj.getString("date");
					weight = (float) jsonObj.getDouble("weight");
										
					WeightData newWeightChartData = new WeightData(date, weight);
					weightChartDataList.add(newWeightChartData);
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
