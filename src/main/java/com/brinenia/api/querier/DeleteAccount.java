/*
 * Asks the server to delete the account tied to the current session. A worker thread posts an
 * empty UTF-8 JSON body with the session ID in the PHPSESSID cookie. It cuts the reply down to the
 * text between its first "{" and last "}", parses it and stores it in the shared result store
 * under a random key. The caller waits via joinWorker, reads and removes that entry, and returns
 * true only when its status is 1.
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

public class DeleteAccount extends SAWellAPIHandler {

	/**
	* Delete user account in the sawellplus+ server.
	* 	example:
	* 		DeleteAccount myDA = new DeleteAccount();
	* 		boolean result = myDA.perform();
	* 		if(result){
	* 			// response with success.
	* 		}
	*  
	* @return Returns {@code boolean} variable for result of whether the account is success full delete.
	*/
	public boolean perform() {
			
		// The worker stores the reply under this key, and the caller later fetches and removes it
		// with the same key.
		String key = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread thread=new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try{
					HttpPost httppost = new HttpPost("https://fitness.example/service/Delete_User.php");	
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Delete_User.php");
					
					JSONObject buildJSON = new JSONObject();
					
					Log.i("json", buildJSON.toString());
					// The two-argument constructor sets the body's character set to UTF-8.
					StringEntity se = new StringEntity(buildJSON.toString(), "UTF-8");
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
						// Keeps only the outer JSON object of a wrapped reply. A reply with no
						// braces makes both indexes -1, so substring throws, the catch prints it,
						// and no entry is stored for the key.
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
		
		joinWorker(thread);
		
		
		JSONObject query_result = dataCTRLer.getQueryResult(key);
		
		boolean returnbool = false;
		if(query_result != null) {
			
			try {
				// A status other than 1 leaves the result false. A missing status also leaves it
				// false; its exception is only printed.
				if(query_result.getInt("status") == 1){
					returnbool = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		dataCTRLer.removeQueryResult(key);
		
		return returnbool;
	}

}
