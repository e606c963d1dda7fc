/*
 * Builds the workout choice list from a reply, keeping the workouts in order in a list and by id
 * in a map. On success, a synthetic entry with id "0", the caller-supplied label and format 0 is
 * placed first, so server workouts start at index 1. Parsing runs in the two-argument constructor,
 * and the no-argument one leaves both collections empty.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.WorkoutData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutListResult {
	private ArrayList<WorkoutData> workoutDataList = new ArrayList<WorkoutData>();
	private HashMap<String, WorkoutData> workoutDataMap = new HashMap<String, WorkoutData>();
	private JSONObject resultJSONData;
	private boolean resultStatus;
	private String workoutTypeAllText;
	
	public WorkoutListResult()
	{
		resultStatus=false;
	}
	
	public WorkoutListResult(String allText,JSONObject result)
	{
		resultJSONData = result;
		workoutTypeAllText = allText;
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
	
	public ArrayList<WorkoutData> getWorkoutDataList()
	{
		return workoutDataList;
	}
	
	public HashMap<String, WorkoutData> getWorkoutDataMap()
	{
		return workoutDataMap;
	}
	
	public WorkoutData getWorkoutByID(String id)
	{
		return workoutDataMap.get(id);
	}
	
	/**
	 * Returns null instead of throwing for any index outside the range 0 to size minus 1.
	 */
	public WorkoutData getWorkoutByIndex(int index)
	{
		if(index>=0 && index<workoutDataList.size())
			return workoutDataList.get(index);
		else
			return null;
	}
	
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus==1)
			{
				resultStatus=true;
				JSONArray pJSONArray = resultJSONData.getJSONArray("workout_info");
				//先增加全部運動的選項
				WorkoutData data = new WorkoutData("0",workoutTypeAllText,0);
				
				workoutDataList.add(data);
				workoutDataMap.put("0", data);
				
				for(int i=0; i<pJSONArray.length();i++)
				{
					JSONObject jObject = pJSONArray.getJSONObject(i);
					
					// A server id that repeats, including "0", replaces the earlier map entry
					// while the list keeps both, so the list and map sizes can differ.
					String id = jObject.getString("id");
					String name = jObject.getString("name");
					int format = jObject.getInt("format");
					
					WorkoutData workoutData = new WorkoutData(id, name, format);
					
					workoutDataList.add(workoutData);
					workoutDataMap.put(workoutData.getID(), workoutData);
				}
			}
			else
			{
				resultStatus=false;
			}
		} catch (JSONException e) {
			// The list and map keep the synthetic entry and any workouts added before the failure.
			resultStatus=false;
			e.printStackTrace();
		}
		
	}
   
}
