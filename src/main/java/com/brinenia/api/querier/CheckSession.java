/*
 * Asks the server whether the current login session is still alive. A worker thread posts an empty
 * JSON object with the stored session ID as the PHPSESSID cookie. It trims the reply to its
 * outermost braces, parses it and files it in the shared result store under a random key. The
 * calling thread blocks until the worker ends, reads that entry, turns a status of 1 into true,
 * and removes the entry.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckSession extends SAWellAPIHandler {
	
	/**
	* check session of user is alive.
	* 	example:
	*	 	CheckSession myCheckSession = new CheckSession();
	* 		boolean result = myCheckSession.perform();
	* 		if(result){
	* 			// response with session is alive when logged in.
	* 		}
	*  
	* @return Returns {@code boolean} variable to tell whether session is still alive.
	*/
	public boolean perform() {
		
		// The worker uses the same key to store the reply, and the caller uses it to fetch and
		// remove that reply, so both must see this one value.
		String key = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread thread=new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try{
					HttpPost httppost = new HttpPost("https://fitness.example/service/check_session.php");	
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/check_session.php");
					
					JSONObject buildJSON = new JSONObject();
					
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

						while ((line = bufferReader.readLine()) != null)
							result += line;
						
						Log.i("Query result", result);
						// Cuts away text around the JSON, e.g. abc{"status":1}xyz becomes
						// {"status":1}. With no braces both indexes are -1, so substring throws,
						// the catch below prints it, and nothing is stored for the key.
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
		
		try {
			// If the join is interrupted, the lookup below may run before the worker has stored
			// anything.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		JSONObject query_result = dataCTRLer.getQueryResult(key);
		
		boolean returnbool = false;
		if(query_result != null) {
			try {
				// Only status 1 counts as alive. Any other value leaves false, and so does a
				// missing status, whose JSONException is silently ignored here.
				if(query_result.getInt("status") == 1){
					returnbool = true;
				}
			} catch (JSONException e) {
			}
		}
		
		// Removed after reading, so this call's entry does not stay in the shared store.
		dataCTRLer.removeQueryResult(key);
		
		return returnbool;
	}

}
