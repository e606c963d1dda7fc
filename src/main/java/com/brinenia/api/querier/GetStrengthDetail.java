/*
 * Fetches strength detail for one id from the remote service and returns it as a
 * StrengthDetailListResult. perform builds a JSON body holding the id and sends it on a worker
 * thread with the current session cookie. The worker parses the reply and parks it in dataCTRLer
 * under a random query key. The calling thread then reads that entry, wraps it and removes it, and
 * falls back to the no-argument result when nothing was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.StrengthDetailListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetStrengthDetail extends SAWellAPIHandler {
	public StrengthDetailListResult perform(String id) {
		String targetURLPatientStrengthDetail = "https://fitness-api.example/SAWELLPlus/Get_Strength_data.php";

		
		// Key that ties the worker's stored reply to the lookup and removal done after the wait
		// below.
		String queryID = Utils.generateRandomString();
		// Read on the calling thread before the worker starts; the worker sends this value as the
		// PHPSESSID cookie.
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(targetURLPatientStrengthDetail);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",targetURLPatientStrengthDetail);
					JSONObject JSONInputForPatientStrengthDetail = new JSONObject();
					JSONInputForPatientStrengthDetail.put("id",id);
					Log.i("json",JSONInputForPatientStrengthDetail.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForPatientStrengthDetail.toString());
		            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		            httpPost.setEntity(stringEntity);
		            
		            HttpResponse response = getNewHttpClient() .execute(httpPost);
		            
		            if (response != null) {
		                String jsonResult = "";
		                InputStream inputStream = response.getEntity().getContent();
		                BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
		                String line = "";
		                // Lines are appended with no separator, so line breaks in the reply are
		                // dropped before the trim.
		                while((line = bufferedReader.readLine()) != null) {
		                    jsonResult += line;
		                }
		                Log.i("Query result",jsonResult);
		                // keep only the outermost JSON object of the response
		                jsonResult = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}")+1);
		                Log.i("Query result2",jsonResult);
		                // Example: a reply of ok{"a":1} gives indexOf 2 and lastIndexOf 8, so
		                // substring(2, 9) is {"a":1}; a reply with no '{' makes substring throw,
		                // the catch prints it, and nothing is stored.
		                returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
				} catch (Exception e) {
					// Any network, trim or parse failure only prints the trace, so no entry exists
					// under queryID and the caller returns the empty result.
					e.printStackTrace();
				}
			}       

			
		};
		
		queryThread.start();
        // The lookup below relies on the worker having stored its reply by the time joinWorker
        // returns.
        joinWorker(queryThread);
        
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        StrengthDetailListResult result;
        if (resultObject == null) {
        	result = new StrengthDetailListResult();
		} else {
			result = new StrengthDetailListResult(resultObject);
		}
        
        // Drops the entry once read so the shared store does not keep one per call.
        dataCTRLer.removeQueryResult(queryID);
        
        return result;
	}
}
