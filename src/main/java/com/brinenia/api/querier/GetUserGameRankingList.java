/*
 * Fetches the user's game ranking list between two dates and returns it as a RankingListResult.
 * perform sends start_date and stop_date as JSON from a worker thread, with the session id as a
 * PHPSESSID cookie, to an endpoint under the SAWELLPlus_club path. The worker trims and parses the
 * reply and stores it in dataCTRLer under a random query key. After the join, perform reads, wraps
 * and removes that entry, and falls back to the no-argument result if none was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.RankingListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetUserGameRankingList extends SAWellAPIHandler {
	public RankingListResult perform(String startDate, String stopDate) {
		String targetURLGetUserGameRankingList = "https://fitness-api.example/SAWELLPlus_club/php/Get_user_gameranklist.php";

		
		// Random key that pairs the worker's stored reply with the lookup and removal after the
		// join.
		String queryID = Utils.generateRandomString();
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(targetURLGetUserGameRankingList);
					Log.i("Query Servlet",targetURLGetUserGameRankingList);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					JSONObject JSONInputForUserGameRankingList = new JSONObject();
					// The dates are sent as the caller's strings with no parsing; a null date is
					// omitted because JSONObject.put removes null mappings.
					JSONInputForUserGameRankingList.put("start_date",startDate);
					JSONInputForUserGameRankingList.put("stop_date",stopDate);
					Log.i("json",JSONInputForUserGameRankingList.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForUserGameRankingList.toString());
		            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		            httpPost.setEntity(stringEntity);
		            
		            HttpResponse response = getNewHttpClient() .execute(httpPost);
		            
		            if (response != null) {
		                String jsonResult = "";
		                InputStream inputStream = response.getEntity().getContent();
		                BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
		                String line = "";
		                try {
		                    // Lines are joined with no separator; the finally closes the reader
		                    // even when readLine throws.
		                    while((line = bufferedReader.readLine()) != null) {
		                        jsonResult += line;
		                    }
		                } finally {
		                    bufferedReader.close();
		                }
		                Log.i("Query result",jsonResult);
		                // keep only the outermost JSON object of the response
		                jsonResult = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}")+1);
		                Log.i("Query result2",jsonResult);
		                // Example: a reply of \n{"rank":[3]} joins to {"rank":[3]}, which the trim
		                // keeps whole; with no '{' the substring call throws and nothing is
		                // stored.
		                returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
				} catch (Exception e) {
					// Failures stop before addQueryResult, so the caller finds no entry and builds
					// the empty result.
					e.printStackTrace();
				}
			}       

			
		};
		
		queryThread.start();
        try {
			queryThread.join();
		} catch (InterruptedException e) {
			// An interrupted join is only printed; the lookup may then find nothing and return the
			// empty result.
			e.printStackTrace();
		}
        
        
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        RankingListResult result;
        if (resultObject == null) {
        	result = new RankingListResult();
		} else {
			result = new RankingListResult(resultObject);
		}
        
        // Removes the entry once it has been read.
        dataCTRLer.removeQueryResult(queryID);
        
        return result;
	}
}
