/*
 * Reads a strength summary reply into a SumOfStrengthData built from the total lifted weight
 * (heft) and the workout count (number). Parsing runs in the JSON constructor. A status other than
 * 1 stores an empty SumOfStrengthData, as the no-argument constructor does.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.SumOfStrengthData;

import org.json.JSONException;
import org.json.JSONObject;

public class SumOfStrengthResult {
	private SumOfStrengthData myData;
	private boolean resultStatus;
	private JSONObject resultJSONData;
	
	public SumOfStrengthResult()
	{
		resultStatus=false;
		myData = new SumOfStrengthData();
	}
	
	public SumOfStrengthResult(JSONObject result)
	{
		resultJSONData = result;
		organizeResult();
	}
	
	private void organizeResult()
	{
		int errorStatus;
		try {
			errorStatus = resultJSONData.getInt("status");
			if(errorStatus == 1)
			{
				resultStatus=true;
				
				
				double liftWeight = Double.valueOf(resultJSONData.getString("heft"));
				int workout = Integer.valueOf(resultJSONData.getString("number"));
				
				myData = new SumOfStrengthData(liftWeight, workout);
			}
			else
			{
				resultStatus=false;
				myData = new SumOfStrengthData();
			}
		} catch (JSONException e) {
			// A missing field leaves myData unassigned, so getSumData returns null.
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
	
	public SumOfStrengthData getSumData()
	{
		return myData;
	}

  
}
