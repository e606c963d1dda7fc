/*
 * Fetches the list of cardio workouts in the device's language and returns it as a
 * WorkoutListResult. perform runs the POST on a worker thread with the session cookie and joins
 * it. It then takes the parsed JSON from dataCTRLer under a random key and removes the entry. When
 * JSON is present, the result is built together with SAWellData.getWorkoutTypeAllString().
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.data.SAWellData;
import com.brinenia.api.resultObject.WorkoutListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetCardioWorkoutInfo extends SAWellAPIHandler {
	
	public WorkoutListResult perform() {
		final String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		Thread thread = new Thread() {
			public JSONObject returnResult;
			
			public void run() {
				
				HttpPost  httppost;
				try {
					httppost = new HttpPost("https://fitness.example/service/Get_Cardio_workout.php");
					httppost.setHeader("Cookie","PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Get_Cardio_workout.php");
					//Set input param to JSON object
		        	JSONObject sendInfo = new JSONObject();    	
					// Locale.toString uses underscores, so they become dashes and only the first
					// two parts are kept: "en_US_POSIX" gives "en-US", while a bare "fr" has one
					// part and is sent unchanged.
					String language = Locale.getDefault().toString().replace("_", "-");
					String[] splitString = language.split("-");  		
					if(splitString.length >= 2) {
						language = splitString[0] + "-" + splitString[1];
					}
		        	sendInfo.put("lang", language);
		        	Log.i("json", sendInfo.toString());
		        	
		        	
		        	StringEntity se = new StringEntity(sendInfo.toString());  
		        	se.setContentType(new BasicHeader("Content-Type", "application/json"));
		        	
		        	httppost.setEntity(se);    	

					HttpResponse response = getNewHttpClient().execute(httppost);
					if(response != null)
					{
						String result = "";
						InputStream in = response.getEntity().getContent();
						BufferedReader buffreader = new BufferedReader(new InputStreamReader(in));
						String tempLine;
						while((tempLine = buffreader.readLine()) != null)
						{
							result += tempLine;
						}
						// The body is then trimmed to the outermost braces before parsing; without
						// a "{" substring throws, the catch logs it, and no JSON is stored.
						Log.i("Query result", result);
						//Remove useless message in the original result, which may make it impossible for json parse. 
						result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
						Log.i("Query result2", result);
						this.returnResult = new JSONObject(result);
						dataCTRLer.addQueryResult(queryKey, this.returnResult);
					}
				} 
				catch(Exception e) 
				{
					e.printStackTrace();
				} 	
			}	
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		JSONObject queryResult = null;
		queryResult = dataCTRLer.getQueryResult(queryKey);
		WorkoutListResult workoutListResult = null;
		// A null lookup gives the no-argument WorkoutListResult, so perform never returns null.
		if (queryResult == null) {
			workoutListResult = new WorkoutListResult();
		} else {
			// The workout type string is fetched only when there is JSON to combine it with.
			String cardioTypeString = SAWellData.getWorkoutTypeAllString();
			workoutListResult = new WorkoutListResult(cardioTypeString, queryResult);
		}
		dataCTRLer.removeQueryResult(queryKey);
		return workoutListResult;
	}

}
