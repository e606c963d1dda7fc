/*
 * Asks the cloud service to register a device serial number for the current session and reports
 * success as a boolean. perform posts the serial number on a worker thread with the session
 * cookie. The worker parses the reply into dataCTRLer under a random key, and the caller waits for
 * it with join. It then reads the reply's "status", and only a value of 1 returns true. Any
 * failure to get or parse a reply leaves no entry and gives false; the entry is removed before
 * returning.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorWorkoutConnectViaCloud extends SAWellAPIHandler{
	public IndoorWorkoutConnectViaCloud() {
	}
	
	public boolean perform(final String targetSN)
	{
		String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread()
		{
			JSONObject returnResult;

			@Override
			public void run()
			{
				try
				{					
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus/registe_sn.php");
					httpPost.setHeader("Cookie","PHPSESSID="+targetSessionID);
					Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus/registe_sn.php" );
					HttpResponse response = null;
					
					JSONObject json = new JSONObject();
					// The serial number is the only field in the request body.
					json.put("sn", targetSN);
					Log.i("json",json.toString());

					StringEntity se = new StringEntity(json.toString());
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					httpPost.setEntity(se);
					
					HttpClient httpClient=getNewHttpClient();
					response = httpClient.execute(httpPost);
					
					if (response != null) {
						InputStream in = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						String line = null;
						String results="";
						while ((line = reader.readLine()) != null) {
							results = results+line;
					    }
						Log.i("Query result",results);
						int jsonStartIndex = results.indexOf("{");
						int jsonEndIndex = results.lastIndexOf("}")+1;
						String resultJSON = results.substring(jsonStartIndex, jsonEndIndex);
						Log.i("Query result2",resultJSON);
						returnResult = new JSONObject( resultJSON );
						// Stored only when a JSON object was parsed; an exception at any earlier
						// step leaves the key absent, which perform reports as false.
						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		queryThread.start();
		
		
		try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that catching InterruptedException clears, so code
			// further up can still see the interrupt.
			Thread.currentThread().interrupt();
		}
		
		
		JSONObject queryResult = dataCTRLer.getQueryResult(queryKey);
		boolean result;
		if(queryResult == null)
		{
			result = false;
		}
		else
		{
			try {
				// status is fetched as a string and then parsed, so a reply status of "1" gives
				// true and "0" gives false.
				int resultStatus = Integer.valueOf( queryResult.getString("status") );
				if(resultStatus == 1)
					result = true;
				else
					result = false;
					
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				result = false;
			}
		}
		
		// Reached on every path out of the checks above, so the shared store does not keep this
		// call's reply.
		dataCTRLer.removeQueryResult(queryKey);
		return result;
	}
}
