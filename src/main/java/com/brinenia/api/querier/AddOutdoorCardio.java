package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.element.LocationData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOutdoorCardio extends SAWellAPIHandler{

	/**
	* This API can upload outdoor cardio data with tracker.
	* 	example:
	* 		AddOutdoorCardio myAddcardio = new AddOutdoorCardio();
	* 		boolean result = myAddcardio.perform("2015-12-12", "12:12:12", "{2D354813-1315-47E0-AA7C-054599D4A504}", 1, "00:16:31", 7078, 349, 5.41, locations);
	* 		if(result){
	* 			// response with success.
	* 		}
	*  
	* @param date		the date information for cardio data.
	* @param time		the start time information in the date for cardio data.
	* @param workoutID	the workout ID for ActLearning workout.
	* @param targetUnit	the unit with metric units. 1 presents as metric units. 2 presents as US system units.
	* @param duration	the duration time for the workout
	* @param distance	the distance that running should be cover.
	* @param calories	the calories will be burned out in that period.
	* @param speed		the average speed during that period.
	* @param locationDataList	The location information when the user running on outdoor.
	* @return Returns {@code boolean} variable for result of whether the data successfully save into sawellplus+ server.
	*/
	public boolean perform(String date, String time, String workoutID, int targetUnit, String duration, double distance, double calories, double speed, ArrayList<LocationData> locationDataList) {		
		String key = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread thread=new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try{
					HttpPost httppost = new HttpPost("https://fitness.example/service/Add_outdoor_Cardiodata.php");	
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Add_outdoor_Cardiodata.php");
					
					JSONObject buildJSON = new JSONObject();
						buildJSON.put("units", targetUnit);
						// Outdoor is always 1 for this request, and there is no parameter for it.
						buildJSON.put("outdoor", 1);
						JSONArray jArray = new JSONArray();
							JSONObject subJSON = new JSONObject();
								subJSON.put("date", date);
								subJSON.put("time", time);
								subJSON.put("duration", duration);
								subJSON.put("distance", distance);
								subJSON.put("calories", calories);
								subJSON.put("speed", speed);
								subJSON.put("workout", workoutID);
									JSONArray location = new JSONArray();
									// The points are sent as a string of comma-joined [longitude,
									// latitude] pairs without outer brackets. Two points give
									// "[121.5,25.0],[121.6,25.1]", and an empty list gives "".
									String trackerData = "";
									// A null list throws here. The exception is caught below, so
									// nothing is stored and perform returns false.
									for (LocationData ld : locationDataList) {
										JSONArray tmp = new JSONArray();
										tmp.put(ld.getLongitude());
										tmp.put(ld.getLatitude());
										location.put(tmp);
										// matches("") is true only while trackerData is still
										// empty, so the first pair gets no leading comma.
										if (trackerData.matches("")) {
											trackerData += tmp.toString();
										}
										else {
											trackerData += "," + tmp.toString();
										}
									}
								subJSON.put("tracker", trackerData);
							jArray.put(subJSON);
						buildJSON.put("Cardioinfo", jArray);
					
					
					Log.i("json", buildJSON.toString());
					StringEntity se = new StringEntity(buildJSON.toString());
					se.setContentType(new BasicHeader("Content-Type",
							"application/json"));
					httppost.setEntity(se);
					HttpResponse response = getNewHttpClient().execute(
							httppost);
					if (response != null) {
						String line="";
						String result = "";
						InputStream inputStream = response.getEntity()
								.getContent();
						BufferedReader bufferReader = new BufferedReader(
								new InputStreamReader(inputStream));

						while ((line = bufferReader.readLine()) != null)
							result += line;
						
						Log.i("Query result", result);
						// Only the text from the first '{' to the last '}' is parsed. A reply
						// without '{' makes substring throw, which yields false.
						int jsonIndexStart = result.indexOf("{");
						int jsonIndexEnd = result.lastIndexOf("}");
						result = result.substring(jsonIndexStart, jsonIndexEnd + 1);
						Log.i("Query result2", result);
						
						returnResult = new JSONObject(result);
						
						dataCTRLer.addQueryResult(key, returnResult);
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
			}
		};
		thread.start();
		
		joinWorker(thread);
		
		
		JSONObject query_result = dataCTRLer.getQueryResult(key);
		
		boolean returnbool = false;
		if(query_result != null) {
			
			try {
				// Only a "status" of 1 counts as a saved upload. Any other value, or a missing
				// key, gives false.
				if(query_result.getInt("status") == 1){
					returnbool = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		dataCTRLer.removeQueryResult(key);
		
		return returnbool;
	}

}
