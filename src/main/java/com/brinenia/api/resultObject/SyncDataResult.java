/*
 * Unpacks a sync reply holding both strength and cardio records into two lists, one of
 * StrengthData and one of CardioData. Parsing runs inside the JSON constructor, and the
 * no-argument constructor gives a failed result with both lists empty. Every record here is built
 * with a null image argument. Several cardio fields are optional with fixed defaults, so cardio
 * entries that carry only the common keys are still accepted.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.StrengthData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataResult {
	private ArrayList<CardioData> cardioDataList = new ArrayList<CardioData>();
	private ArrayList<StrengthData> strengthDataList = new ArrayList<StrengthData>();
	
	private boolean resultStatus;
	private JSONObject resultJSONData;

	
	public SyncDataResult()
	{
		resultStatus=false;
	}
	
	public SyncDataResult(JSONObject result)
	{
		resultJSONData = result;
		organizeResult();
	}
	
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus ==1)
			{
				resultStatus=true;
				
				// Strength is parsed before cardio, and both arrays are required. A JSONException
				// in the cardio loop leaves strength complete and cardio partial, with
				// resultStatus set back to false.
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
					// Here outdoor is required for strength entries and no img key is read, unlike
					// the history reply.
					int outdoor = Integer.valueOf(jObject.getString("outdoor"));
									
					//存到資料結構
					StrengthData strengthData = new StrengthData(strDataKey, 
							workout, sDate, sTime, setNum, maxWeight, outdoor, null);
					strengthDataList.add(strengthData);
				}//end for loop
				
				pJSONArray = resultJSONData.getJSONArray("Cardioinfo");
				for(int i=0; i<pJSONArray.length();i++)
				{
					JSONObject jObject = pJSONArray.getJSONObject(i);
					String dataKey = jObject.getString("id");
					String workout = jObject.getString("workout");
					String sDate = jObject.getString("date");
					String sTime = jObject.getString("time");
					double calories = Double.valueOf(jObject.getString("calories"));
					String duration = jObject.getString("duration");
					
					double distance = Double.valueOf(jObject.getString("distance"));
					double speed = Double.valueOf(jObject.getString("speed"));
					double gEnergy = Double.valueOf(jObject.getString("g_energy"));
					double mEnergy = Double.valueOf(jObject.getString("m_energy"));
					double avgHR = Double.valueOf(jObject.getString("avg_hr"));
					// From here on the keys are optional: time500m defaults to "00:00", and
					// stroke, spm, floors and outdoor default to 0. A numeric key that is present
					// is still parsed from its string.
					String time500m = "00:00";
					if(jObject.has("time500m")){
						time500m = jObject.getString("time500m");
					}
					int stroke = 0;
					double spm = 0;
					if(jObject.has("stroke")){
						stroke = Integer.valueOf(jObject.getString("stroke"));
					}
					if(jObject.has("spm")){
						spm = Double.valueOf(jObject.getString("spm"));
					}
					double floors = 0;//刷卡階數
					if(jObject.has("floors")){
						floors = Double.valueOf(jObject.getString("floors"));
					}
					int outdoor = 0;
					if(jObject.has("outdoor")){
						outdoor = Integer.valueOf(jObject.getString("outdoor"));
					}
									
					//存到資料結構
					CardioData cardioData = new CardioData(dataKey, workout, sDate, sTime, 
							calories, duration, distance, speed, 
							gEnergy, mEnergy, avgHR,
							outdoor, null, time500m, stroke,
							spm, floors);
					cardioDataList.add(cardioData);
				}//end for loop
				
				
			}
			else
			{
				resultStatus=false;
			}
		
		} catch (JSONException e) {
			resultStatus=false;
			e.printStackTrace();
		}
		
	}
	public boolean getQueryStatus()
	{
		return resultStatus;
	}
	
	public JSONObject getResultJSONData()
	{
		return resultJSONData;
	}
	
	public ArrayList<StrengthData> getStrengthDataList()
	{
		return strengthDataList;
	}
	/**
	 * Both getters return the live lists, so callers that modify them change this result's
	 * contents.
	 */
	public ArrayList<CardioData> getCardioDataList()
	{
		return cardioDataList;
	}
  
}
