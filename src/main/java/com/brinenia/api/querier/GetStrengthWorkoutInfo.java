/*
 * Requests the strength workout list in the device's language and returns it as a
 * WorkoutListResult. A worker thread posts a JSON body with a "lang" tag and the session id as a
 * PHPSESSID cookie. It then trims and parses the reply and stores it in dataCTRLer under a random
 * query key. perform joins the worker, then reads, wraps and removes that entry; when nothing was
 * stored it returns the no-argument result.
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

public class GetStrengthWorkoutInfo extends SAWellAPIHandler{
	public WorkoutListResult perform() {
		String targetURLStrengthWorkoutInfo = "https://fitness-api.example/SAWELLPlus/Get_Strength_workout.php";

		
		String queryID = Utils.generateRandomString();
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(targetURLStrengthWorkoutInfo);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",targetURLStrengthWorkoutInfo);
					JSONObject JSONInputForStrengthWorkoutInfo = new JSONObject();
					Locale locale = Locale.getDefault();
					// Locale.toString joins language and country with '_', so en_US is sent as
					// "en-US"; a locale with only a language, such as "en", is sent unchanged.
					JSONInputForStrengthWorkoutInfo.put("lang", Locale.getDefault().toString().replace("_", "-"));
					Log.i("json",JSONInputForStrengthWorkoutInfo.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForStrengthWorkoutInfo.toString());
					stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
					httpPost.setEntity(stringEntity);
					HttpResponse response = getNewHttpClient() .execute(httpPost);
					if (response != null) { 
			        	String jsonResult = "";
			            InputStream inputStream = response.getEntity().getContent();
			            BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
			            String line = "";
			            while((line = bufferedReader.readLine()) != null) {
			                // Lines are joined without separators, so line breaks in the reply
			                // disappear.
			                jsonResult += line;
			            }
			            Log.i("Query result",jsonResult);
			            // keep only the outermost JSON object of the response
			            jsonResult = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}")+1);
			            Log.i("Query result2",jsonResult);
			            // Example: for x{"k":[1]}y, indexOf gives 1 and lastIndexOf gives 9, so
			            // substring(1, 10) is {"k":[1]}; a reply without '{' makes substring throw
			            // and nothing is stored.
			            returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
		    			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}       
		};
		
		queryThread.start();
		try {
			// If the join is interrupted, the trace is printed and the lookup still runs, possibly
			// before the worker has stored anything, which yields the empty result.
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        WorkoutListResult result;
        if (resultObject == null) {
        	result = new WorkoutListResult();
		} else {
			// The result is built from the JSON together with the string
			// SAWellData.getWorkoutTypeAllString returns.
			String workoutType = SAWellData.getWorkoutTypeAllString();
			result = new WorkoutListResult(workoutType, resultObject);
		}
        
        // Removes the per-call entry after it has been read.
        dataCTRLer.removeQueryResult(queryID);
		
		return result;
	}
}
