package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCardio extends SAWellAPIHandler{
	
	/**
	* add cardio data to sawellplus+ server
	* 	example:
	* 		AddCardio myAddCardio = new AddCardio();
	* 		boolean result = myAddCardio.perform(0, "2015-12-12", "12:12:12", "{2D354813-1315-47E0-AA7C-054599D4A504}", 1, "00:16:31", 4698.00, 349.00, 156.00, 210.00, 17.00, 165.00, null, 0, 0, 0);
	* 		if(result){
	* 			// response with success.
	* 		}
	*  
	* @param outdoor	the outdoor in times. 1 presents as true. 0 presents as false.
	* @param date		the date information for cardio data.
	* @param time		the start time information in the date for cardio data.
	* @param workoutID	the workout ID for ActLearning workout.
	* @param targetUnit	the unit with metric units. 1 presents as metric units. 2 presents as US system units.
	* @param duration	the duration time for the workout
	* @param distance	the distance that running should be cover.
	* @param calories	the calories will be burned out in that period.
	* @param greenPower	the energy will be generated in that period.
	* @param mechanicPower	the energy supplied to the mechanic arms in that period for calculating.
	* @param speed		the average speed during that period.
	* @param heartbeat	the average heart rate during that period.
	* @param duration_500m	the duration when finish 500m with strokes.
	* @param stroke	the strokes for strengthen.
	* @param spm	the strokes per minute.
	* @param floors	the floors for stairs.
	* @return Returns {@code boolean} variable for result of whether the data successfully save into sawellplus+ server.
	*/
	public boolean perform(int outdoor, String date, String time, String workoutID, int targetUnit, String duration, double distance, double calories, double greenPower, double mechanicPower, double speed, double heartbeat, String duration_500m, double stroke, double spm, double floors){
		// This key is valid only for this call. The worker stores its parsed reply under it, and
		// the entry is removed before returning.
		String key = Utils.generateRandomString();
		// The session is read on the calling thread before the worker starts, and it is sent as
		// the PHPSESSID cookie.
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		// The request runs on its own thread, but join() below blocks until it ends, so perform is
		// still synchronous for the caller.
		Thread thread=new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try{
					HttpPost httppost = new HttpPost("https://fitness.example/service/Add_Cardiodata.php");	
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Add_Cardiodata.php");
					
					JSONObject buildJSON = new JSONObject();
						// Payload shape: {"units":u, "outdoor":o, "Cardioinfo":[{...}]}, with
						// exactly one entry in the array.
						buildJSON.put("units", targetUnit);
						buildJSON.put("outdoor", outdoor);
						JSONArray jArray = new JSONArray();
							JSONObject subJSON = new JSONObject();
								subJSON.put("date", date);
								subJSON.put("time", time);
								subJSON.put("duration", duration);
								subJSON.put("distance", distance);
								subJSON.put("calories", calories);
								subJSON.put("g_energy", greenPower);
								subJSON.put("m_energy", mechanicPower);
								subJSON.put("speed", speed);
								subJSON.put("avg_hr", heartbeat);
								subJSON.put("workout", workoutID);
								// When duration_500m is null, as in the example, org.json drops
								// the "time500m" key instead of sending null.
								subJSON.put("time500m", duration_500m);
								subJSON.put("stroke", stroke);
								subJSON.put("spm", spm);
								subJSON.put("floors", floors);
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

						// readLine strips line breaks, so a multi-line body is joined into one
						// line with no separator.
						while ((line = bufferReader.readLine()) != null)
							result += line;
						
						Log.i("Query result", result);
						// Only the text from the first '{' to the last '}' is kept, so anything
						// before or after the JSON is dropped. If there is no '{', substring
						// throws, nothing is stored, and perform returns false.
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
				// Success requires "status" to be 1 (a number or numeric string). A missing or
				// non-numeric status is treated as failure.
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
