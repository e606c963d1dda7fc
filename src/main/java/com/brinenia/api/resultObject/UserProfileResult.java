/*
 * Parses a user profile reply into a UserData with account, password, names, birthday, gender,
 * unit system, height and weight. Parsing runs in the JSON constructor. A non-1 status and any
 * caught parse failure both end with resultStatus false and an empty UserData, so getUserData does
 * not return null after either constructor completes.
 */
package com.brinenia.api.resultObject;

import com.brinenia.api.element.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileResult {
	
	private UserData myUserData;
	private boolean resultStatus;
	private JSONObject resultJSONData;
	
	public UserProfileResult()
	{
		resultStatus=false;
		myUserData = new UserData();
	}
	public UserProfileResult(JSONObject jsonData)
	{
		resultJSONData = jsonData;
		organizeResult();
	}
	
	/**
	 * All profile fields are required. A missing one stops parsing, sets resultStatus false
	 * and leaves an empty UserData.
	 */
	private void organizeResult()
	{
		try {
			int errorStatus = resultJSONData.getInt("status");
			if(errorStatus==1)
			{
				resultStatus=true;
				

				String account = resultJSONData.getString("account");
				String password = resultJSONData.getString("password");
				String firstName = resultJSONData.getString("firstname");
				String lastName = resultJSONData.getString("lastname");
				String birthday = resultJSONData.getString("birthday");
				// gender and units arrive as strings. A non-numeric value is handled like a
				// missing field.
				int gender = Integer.valueOf(resultJSONData.getString("gender"));
				int unit = Integer.valueOf(resultJSONData.getString("units"));
				// Height and weight also go through Float.valueOf, so a non-numeric value there is
				// caught below as well.
				float height = Float.valueOf(resultJSONData.getString("height"));
				float weight = Float.valueOf(resultJSONData.getString("weight"));
				
				
				// UserData takes height and weight before birthday, gender and unit, which is not
				// the order they are read.
				myUserData = new UserData(account, password, firstName, lastName, height, weight, 
						  birthday, gender, unit);
				
				
			}
			else
			{
				resultStatus=false;
				myUserData = new UserData();
			}
		
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			resultStatus=false;
			myUserData = new UserData();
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
	
	public UserData getUserData()
	{
		return myUserData;
	}
}
