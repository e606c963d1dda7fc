/*
 * Fetches summed strength data for one workout over a date range and returns a
 * SumOfStrengthResult. perform posts workout, start_date and stop_date as JSON from a worker
 * thread, sending the session id as a PHPSESSID cookie. The worker cuts the reply down to its
 * outer braces, parses it and stores it in dataCTRLer under a random key. After joining, perform
 * reads that key, wraps the value, removes the entry, and uses the no-argument result when nothing
 * was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.SumOfStrengthResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetSumOfStrength extends SAWellAPIHandler {
	public SumOfStrengthResult perform(String workout, String startDate, String stopDate) {
		String targetURLSumOfStrength = "https://fitness-api.example/SAWELLPlus/Get_Strength_sumdata.php";

		
		String queryID = Utils.generateRandomString();
		// Captured on the calling thread; the worker only reads this value.
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {

					HttpPost httpPost = new HttpPost(targetURLSumOfStrength);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",targetURLSumOfStrength);
					// The body carries the keys workout, start_date and stop_date with the
					// arguments' values; a null argument drops its key because JSONObject.put
					// removes null mappings.
					JSONObject JSONInputForUserLoginLogin = new JSONObject();
					JSONInputForUserLoginLogin.put("workout", workout);
					JSONInputForUserLoginLogin.put("start_date", startDate);
					JSONInputForUserLoginLogin.put("stop_date", stopDate);
					Log.i("Input JSON",JSONInputForUserLoginLogin.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForUserLoginLogin.toString());
					stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
					httpPost.setEntity(stringEntity);
					HttpResponse response = getNewHttpClient() .execute(httpPost);
					if (response != null) { 
			        	String jsonResult = "";
			            InputStream inputStream = response.getEntity().getContent();
			            BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
			            String line = "";
			            while((line = bufferedReader.readLine()) != null) {
			                // Lines are concatenated with no separator, so newlines in the reply
			                // are lost.
			                jsonResult += line;
			            }
			            Log.i("Query result",jsonResult);
			            // keep only the outermost JSON object of the response
			            jsonResult = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}")+1);
			            Log.i("Query result2",jsonResult);
			            // Example: a reply of {"total":12}\n reads as {"total":12}, which the trim
			            // keeps whole; a reply with no '{' makes substring throw before anything
			            // is stored.
			            returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
		    			
				} catch (Exception e) {
					// Failures are only printed, which leaves no entry and leads to the empty
					// result below.
					e.printStackTrace();
				}
			}       
		};
		
		queryThread.start();
		try {
			// If interrupted, the lookup still runs and may find nothing yet, giving the empty
			// result.
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        SumOfStrengthResult result;
        if (resultObject == null) {
        	result = new SumOfStrengthResult();
		} else {
			result = new SumOfStrengthResult(resultObject);
		}
        
        // Removes the key after the read so the shared store holds nothing for finished calls.
        dataCTRLer.removeQueryResult(queryID);
        
        return result;
	}
}
