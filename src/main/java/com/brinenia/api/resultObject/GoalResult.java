/*
 * Parses a goal reply into one GoalData, or an empty GoalData when the status is not 1 or parsing
 * fails. The getter therefore never returns null after either constructor.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.GoalData;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalResult {
	
	private boolean resultStatus;
	private JSONObject resultJSONData;
	private GoalData myGoalData;
	
	public GoalResult()
	{
		resultStatus = false;
		myGoalData = new GoalData();
	}
	
	public GoalResult(JSONObject resultJSONData)
	{
		this.resultJSONData = resultJSONData;
		organizeResult();
	}
	
	/**
	 * Each goal field arrives as a string and is converted; NumberFormatException is caught with
	 * JSONException, so a non-numeric value also yields the empty GoalData and status false.
	 */
	private void organizeResult()
	{
		try 
		{
			if(resultJSONData.getInt("status") == 1)
			{
				resultStatus = true;
				
				int goalSpecies = Integer.valueOf(resultJSONData.getString("goal_species"));
				int goalType = Integer.valueOf(resultJSONData.getString("goal_type"));
				int goalTypeS = Integer.valueOf(resultJSONData.getString("goal_type_s"));
				float goalCalories = Float.valueOf(resultJSONData.getString("goal_calories"));
				String goalDuration = resultJSONData.getString("goal_duration");
				float goalDistance = Float.valueOf(resultJSONData.getString("goal_distance"));
				double goalHeft = Double.valueOf(resultJSONData.getString("goal_heft"));
				
				myGoalData = new GoalData(goalSpecies, goalType, goalTypeS, goalCalories, goalDuration, goalDistance, goalHeft);
			}
			else
			{
				resultStatus = false;
				myGoalData = new GoalData();
			}
		} 
		catch (JSONException | NumberFormatException e) 
		{
			e.printStackTrace();
			resultStatus = false;
			myGoalData = new GoalData();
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
	
	public GoalData getGoalData()
	{
		return myGoalData;
	}
	
}
