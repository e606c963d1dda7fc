/*
 * Turns a server reply carrying strength chart points into a list of StrengthChartData, each
 * holding a period label and indoor and outdoor values. The JSON constructor parses right away
 * through organizeResult, so every getter reflects the reply once construction returns. The
 * one-argument constructor gives a failed result with an empty list and no JSON. A status of 1
 * marks success, and any other value leaves the list empty.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.StrengthChartData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrengthChartDataListResult {
	private ArrayList<StrengthChartData> strengthChartDataList = new ArrayList<StrengthChartData>();
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private int duringType;
	/**
	 * Stays empty unless a successful reply is parsed, and the reply's total is kept as text.
	 */
	private String total="";
	
	public StrengthChartDataListResult(int type)
	{
		resultStatus=false;
		this.duringType = type;
	}
	
	public StrengthChartDataListResult(int type, JSONObject result)
	{
		this.duringType = type;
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
	
	public ArrayList<StrengthChartData> getStrengthChartDataList()
	{
		return strengthChartDataList;
	}
	
	public int getDuringType()
	{
		return duringType;
	}
	public String getTotal()
	{
		return total;
	}

	
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus == 1)
			{
				resultStatus=true;
				
				if(resultJSONData.has("during_type"))
				{
					// A during_type in the reply overrides the type given to the constructor, so a
					// result built with 2 from a reply holding "3" reports 3.
					duringType = Integer.valueOf(resultJSONData.getString("during_type"));
				}
				total = resultJSONData.getString("total");
				JSONArray pJSONArray = resultJSONData.getJSONArray("Strengthinfo");
				for(int i=0; i<pJSONArray.length();i++)
				{
					JSONObject jObject = pJSONArray.getJSONObject(i);
					String dateText = jObject.getString("during");
					double indoor = Double.valueOf(jObject.getString("indoor"));
					double outdoor = Double.valueOf(jObject.getString("outdoor"));
					
					StrengthChartData strengthData = new StrengthChartData(dateText, 
							indoor, outdoor);
					strengthChartDataList.add(strengthData);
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
}
