/*
 * Fetches the current user's goal and returns it as a GoalResult, built from the server's JSON or
 * empty when none was stored. The request is a POST with an empty JSON object and the session
 * cookie, sent from a worker thread that perform waits for with join. The worker trims and parses
 * the response and stores it in dataCTRLer under a random key. perform reads that key and then
 * removes it.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.GoalResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetGoal extends SAWellAPIHandler {
	
	public GoalResult perform() {
		final String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		Thread thread = new Thread() {
			public JSONObject returnResult;
			
			public void run() {
				
				HttpPost  httppost;
				try {
					httppost = new HttpPost("https://fitness.example/service/Get_Goal.php");
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Get_Goal.php");
					//Set input param to JSON object
		        	JSONObject sendInfo = new JSONObject();    	
		        	// No fields are added, so the body sent is "{}".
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
						// The following trim keeps the text from the first "{" to the last "}"; a
						// missing "{" throws into the catch, and nothing is stored.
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
		GoalResult goalResult = null;
		// A null lookup gives an empty GoalResult rather than null.
		if (queryResult == null) {
			goalResult = new GoalResult();
		} else {
			goalResult = new GoalResult(queryResult);
		}
		// Removes the entry once read.
		dataCTRLer.removeQueryResult(queryKey);
		return goalResult;
	}
}
