/*
 * Reads a cardio summary reply into one SumOfCardioData holding calories, distance, speed, two
 * energy values, average heart rate and duration. Parsing runs in the JSON constructor. When
 * status is not 1, an empty SumOfCardioData is stored, the same as with the no-argument
 * constructor.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.SumOfCardioData;

import org.json.JSONException;
import org.json.JSONObject;

public class SumOfCardioResult {
	private SumOfCardioData myData;
	private boolean resultStatus;
	private JSONObject resultJSONData;
	
	public SumOfCardioResult()
	{
		resultStatus=false;
		myData = new SumOfCardioData();
	}
	
	public SumOfCardioResult(JSONObject result)
	{
		resultJSONData = result;
		organizeResult();
	}
	
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus==1)
			{
				resultStatus=true;
				
				
				float calories = Float.valueOf(resultJSONData.getString("calories"));
				float distance = Float.valueOf(resultJSONData.getString("distance"));
				float speed = Float.valueOf(resultJSONData.getString("speed"));
				float gEnergy = Float.valueOf(resultJSONData.getString("g_energy"));
				float mEnergy = Float.valueOf(resultJSONData.getString("m_energy"));
				float avgHr = Float.valueOf(resultJSONData.getString("avg_hr"));
				String duration = resultJSONData.getString("duration");
				
				
				//時間
				int minute = 0;
				int second = 0;
				
				//先判斷要不要做拆字串的動作
				if(!duration.matches(""))
				{
					String[] timeValues = duration.split(":");
					minute = Integer.valueOf(timeValues[0]);
					second = Integer.valueOf(timeValues[1]);
				}
								
				myData = new SumOfCardioData(calories, distance, speed, gEnergy, mEnergy, avgHr, 
							duration, minute, second);
				
			}
			else
			{
				resultStatus=false;
				myData = new SumOfCardioData();
			}
		
		} catch (JSONException e) {
			// myData is only assigned on the paths above, so if a field throws before that,
			// getSumData returns null for this result.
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
	
	public SumOfCardioData getSumData()
	{
		return myData;
	}
     
 
}
