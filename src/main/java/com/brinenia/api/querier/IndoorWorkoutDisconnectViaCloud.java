/*
 * Asks the cloud service to unregister a device serial number for the current session and reports
 * success as a boolean. The steps match the register call: a worker thread posts the serial number
 * with the session cookie and parses the reply into dataCTRLer under a random key. The caller
 * joins the worker, treats a status of 1 as success and removes the entry. A missing or unparsable
 * reply gives false.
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

public class IndoorWorkoutDisconnectViaCloud extends SAWellAPIHandler {
	public IndoorWorkoutDisconnectViaCloud() {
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
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus/unregiste_sn.php");
					httpPost.setHeader("Cookie","PHPSESSID="+targetSessionID);
					Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus/unregiste_sn.php" );
					HttpResponse response = null;
					
					JSONObject json = new JSONObject();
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
						// Only a fully parsed reply is stored; a failed request or a body without
						// braces leaves the key empty.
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
			// Interrupting the worker does not wait for it to stop. perform goes straight on to
			// read the store, which may not hold a reply yet; in that case the result is false.
			queryThread.interrupt();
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
				// Only a status that parses to 1 counts as success. "2" returns false, and a reply
				// without "status" throws JSONException, which is caught below as false.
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
		
		// Clears this call's entry from the shared store whatever the outcome was.
		dataCTRLer.removeQueryResult(queryKey);
		return result;
	}
}
