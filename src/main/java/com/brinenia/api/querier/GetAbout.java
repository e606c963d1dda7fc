/*
 * Fetches the about text from the server for the device locale and returns the raw response body
 * as a string. perform reads the session ID on the calling thread, runs the HTTP POST on a worker
 * thread and waits for it with join. The worker hands its text back through dataCTRLer under a
 * random queryKey, which perform then reads and removes. Unlike the JSON queriers, this body is
 * neither trimmed nor parsed.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetAbout extends SAWellAPIHandler {
	
	public String perform() {
		final String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		Thread thread = new Thread() {
			public String returnResult = "";
			
			public void run() {
				
				HttpPost  httppost;
				try {
					httppost = new HttpPost("https://fitness.example/service/Get_About.php");
					httppost.setHeader("Cookie","PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Get_About.php");
					//Set input param to JSON object
		        	JSONObject sendInfo = new JSONObject();    	
		    		// Builds the tag from language and country, e.g. en and US give "en-US"; a
		    		// locale with no country gives "en-".
		    		sendInfo.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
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
							// readLine strips line breaks, so a multi-line body comes back joined
							// with no separators.
							result += tempLine;
						}
						Log.i("Query result", result);
						this.returnResult = result;
						dataCTRLer.addQueryStringResult(queryKey, this.returnResult);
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
		String queryResult = "";
		// If the request threw or join was interrupted early, nothing may have been stored under
		// queryKey, and whatever getQueryStringResult gives back is returned.
		queryResult = dataCTRLer.getQueryStringResult(queryKey);
		dataCTRLer.removeQueryStringResult(queryKey);
		return queryResult;
	}
}
