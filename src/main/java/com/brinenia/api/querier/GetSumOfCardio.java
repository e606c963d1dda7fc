/*
 * Fetches summed cardio data for one workout between a start and stop date and returns a
 * SumOfCardioResult. A worker thread posts workout, start_date and stop_date as JSON with the
 * session cookie. It trims the reply to its outer braces, parses it and stores it in dataCTRLer
 * under a random query key. perform waits for the worker, then reads and removes that entry, and
 * falls back to the no-argument result when none was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.SumOfCardioResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetSumOfCardio extends SAWellAPIHandler {
	public SumOfCardioResult perform(String workout, String startDate, String stopDate) {
		String targetURLSumOfCardio = "https://fitness-api.example/SAWELLPlus/Get_Cardio_sumdata.php";
		

		String queryID = Utils.generateRandomString();
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(targetURLSumOfCardio);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",targetURLSumOfCardio);
					JSONObject JSONInputForSumOfCardio = new JSONObject();
					// The three arguments are sent exactly as given, with no format check;
					// JSONObject.put removes a key whose value is null, so a null argument is left
					// out of the body.
					JSONInputForSumOfCardio.put("workout", workout);
					JSONInputForSumOfCardio.put("start_date", startDate);
					JSONInputForSumOfCardio.put("stop_date", stopDate);
					Log.i("Input JSON",JSONInputForSumOfCardio.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForSumOfCardio.toString());
					stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
					httpPost.setEntity(stringEntity);
					HttpResponse response = getNewHttpClient() .execute(httpPost);
					if (response != null) { 
			        	String jsonResult = "";
			            InputStream inputStream = response.getEntity().getContent();
			            // InputStreamReader without a charset decodes the body in the platform
			            // default charset.
			            BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
			            String line = "";
			            while((line = bufferedReader.readLine()) != null) {
			                jsonResult += line;
			            }
			            Log.i("Query result",jsonResult);
			            // keep only the outermost JSON object of the response
			            jsonResult = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}")+1);
			            Log.i("Query result2",jsonResult);
			            // Example: OK {"sum":5} has '{' at 3 and '}' at 11, so substring(3, 12) is
			            // {"sum":5}; text outside the braces never reaches the parser.
			            returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
		    			
				} catch (Exception e) {
					// An exception here stops the worker before addQueryResult, so the key stays
					// absent and the caller returns the empty result.
					e.printStackTrace();
				}
			}       
		};
		
		queryThread.start();
		try {
			// The join must come before the lookup, because the entry is written by the worker
			// thread.
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        SumOfCardioResult result;
        if (resultObject == null) {
        	result = new SumOfCardioResult();
		} else {
			result = new SumOfCardioResult(resultObject);
		}
        
        // Drops the entry so each call cleans up its own key.
        dataCTRLer.removeQueryResult(queryID);
        
        return result;
	}
}
