/*
 * Converts a strength history reply into StrengthData records, one per entry of the Strengthinfo
 * array, and keeps the date range the caller asked for alongside them. The range is stored as
 * given and is never read from the reply. Parsing happens inside the three-argument constructor.
 * The no-argument one yields a failed result with no dates, no JSON and an empty list.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.StrengthData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrengthHistoryDataResult {
	private ArrayList<StrengthData> strengthDataList = new ArrayList<StrengthData>();
	private boolean resultStatus;
	private String startDate;
	private String endDate;
	private JSONObject resultJSONData;
	
	public StrengthHistoryDataResult()
	{
		resultStatus=false;
	}
	
	public StrengthHistoryDataResult(String sDate, String eDate, JSONObject result)
	{
		startDate = sDate;
		endDate = eDate;
		resultJSONData = result;
		organizeResult();
	}
	
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus == 1)
			{
				resultStatus=true;
				// Each entry must carry id, workout, date, time, set, weight, outdoor and img. Set
				// and outdoor are parsed from strings as integers and weight as a double.
				JSONArray pJSONArray = resultJSONData.getJSONArray("Strengthinfo");
				for(int i=0; i<pJSONArray.length();i++)
				{
					JSONObject jObject = pJSONArray.getJSONObject(i);
					
					String strDataKey = jObject.getString("id");
					String workout = jObject.getString("workout");
					String sDate = jObject.getString("date");
					String sTime = jObject.getString("time");
					int setNum = Integer.valueOf(jObject.getString("set"));
					double maxWeight = Double.valueOf(jObject.getString("weight"));
					int outdoor = Integer.valueOf(jObject.getString("outdoor"));
					String imageID = jObject.getString("img");
									
					StrengthData strengthData = new StrengthData(strDataKey, 
							workout, sDate, sTime, setNum, maxWeight, outdoor, imageID);
					strengthDataList.add(strengthData);
				}
			}
			else
			{
				resultStatus=false;
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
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
	
	/**
	 * Returns the live list rather than a copy, so changes made by a caller show up in this
	 * result.
	 */
	public ArrayList<StrengthData> getStrengthDataList()
	{
		return strengthDataList;
	}
       
}
