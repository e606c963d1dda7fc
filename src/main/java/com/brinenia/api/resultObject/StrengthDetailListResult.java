/*
 * Parses a reply with per-set strength detail into StrengthDetailData items, each built from a
 * set's weight, repetitions and duration. Parsing runs once in the JSON constructor. Afterwards
 * callers may empty and refill the same list through cleanDetailDataList and
 * addDataToDetailDataList, and getDetailDataList hands out that very list, so those edits are
 * visible to anyone holding it.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.StrengthDetailData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrengthDetailListResult {
	private ArrayList<StrengthDetailData> detailList = new ArrayList<StrengthDetailData>();
	
	private boolean resultStatus;
	private JSONObject resultJSONData;
	
	public StrengthDetailListResult()
	{
		resultStatus=false;
	}
	
	public StrengthDetailListResult(JSONObject result)
	{
		resultJSONData = result;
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
	
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus == 1)
			{
				resultStatus=true;
				
				// Unlike the chart and history replies, Strengthinfo here is an object, and its
				// setinfo array holds the sets.
				JSONObject detailJObject = resultJSONData.getJSONObject("Strengthinfo");
				JSONArray pJSONArray = detailJObject.getJSONArray("setinfo");
				for(int i=0; i<pJSONArray.length();i++)
				{
					JSONObject jObject = pJSONArray.getJSONObject(i);
					
					String durationtText = jObject.getString("duration");
					double weight = Double.valueOf(jObject.getString("weight"));
					int reps = Integer.valueOf(jObject.getString("reps"));
					
					// The constructor takes weight, reps and then duration, which is not the order
					// the keys are read.
					StrengthDetailData detailData = new StrengthDetailData(weight, reps, durationtText);
					
					detailList.add(detailData);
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
	
	public ArrayList<StrengthDetailData> getDetailDataList()
	{
		return detailList;
	}
	
	public void cleanDetailDataList()
	{
		detailList.clear();
	}
	
	public void addDataToDetailDataList(StrengthDetailData data)
	{
		detailList.add(data);
	}
       
}
