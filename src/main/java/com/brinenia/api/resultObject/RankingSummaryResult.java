/*
 * Parses a reply into a map from rank to a RankSummary of rank and times, read from the
 * "ranktotal" array. Lookups by rank return null for ranks the reply did not include.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.RankSummary;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingSummaryResult
{
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private HashMap<Integer, RankSummary> rankSummaryMap = new HashMap<Integer, RankSummary>();
	
	/**
	 * Uses an empty JSONObject rather than null, so getResultJSONData is non-null for failure
	 * results too.
	 */
	public RankingSummaryResult()
	{
		resultStatus = false;
		resultJSONData = new JSONObject();
	}
	
	public RankingSummaryResult(JSONObject resultJSONData)
	{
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
	
	public HashMap<Integer, RankSummary> getRankSummaryMap() 
	{
		return rankSummaryMap;
	}
	
	public RankSummary getRankSummaryByRankIndex(int rankIndex)
	{
		return rankSummaryMap.get(rankIndex);
	}
	
	private void organizeResult()
	{
		try 
		{
			if(resultJSONData.getInt("status") == 1)
			{
				resultStatus = true;
				
				JSONArray jsonArray = resultJSONData.getJSONArray("ranktotal");
				
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					RankSummary newRankSummary = new RankSummary(jsonObj.getInt("rank"), jsonObj.getInt("times"));
					// Keyed by rank, so a repeated rank replaces the earlier entry; for example,
					// two entries with rank 2 leave only the later one's times.
					rankSummaryMap.put(jsonObj.getInt("rank"), newRankSummary);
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
