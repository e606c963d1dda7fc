/*
 * Parses a ranking reply into RankData entries, one per element of the "Cardioinfo" array. Each
 * entry needs id, date, time, game_id, rank, game_name, goal_type, goal_val, club_name and img; a
 * missing key stops the loop through the JSONException catch.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.RankData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListResult
{
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private ArrayList<RankData> rankDataList = new ArrayList<RankData>();
	
	public RankingListResult()
	{
		resultStatus = false;
	}
	
	public RankingListResult(JSONObject resultJSONData)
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
	
	public ArrayList<RankData> getRankDataList() 
	{
		return rankDataList;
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
					int id = jsonObj.getInt("id");
					String date = jsonObj.getString("date");
					String time = jsonObj.getString("time");
					int gameId = jsonObj.getInt("game_id");
					int rank = jsonObj.getInt("rank");
					String gameName = jsonObj.getString("game_name");
					int goalType = jsonObj.getInt("goal_type");
					String goalVal = jsonObj.getString("goal_val");
					String clubName = jsonObj.getString("club_name");
					String img = jsonObj.getString("img");
					
					// The seventh argument is always -1 because the reply supplies no value for
					// it.
					RankData newRankData = new RankData(id, date, time, gameId, rank, gameName, -1, goalType, goalVal, clubName, img);
					rankDataList.add(newRankData);
				}	
			}
			else
			{
				// A status other than 1 leaves the list empty.
				resultStatus = false;
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
}
