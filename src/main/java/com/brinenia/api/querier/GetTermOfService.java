/*
 * Fetches the terms-of-service text for the device's language and returns it as a plain string. A
 * worker thread posts a JSON "lang" tag with the session cookie and reads the whole reply. It
 * stores that reply untouched through dataCTRLer's string-result methods under a random query key.
 * perform joins the worker, then reads and removes that entry.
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

public class GetTermOfService extends SAWellAPIHandler {
	public String perform() {
		String urlStr = "https://fitness-api.example/SAWELLPlus/Get_TermsofService.php";
		
		String queryID = Utils.generateRandomString();
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			// Set only inside the worker; the caller gets the copy stored under queryID, not this
			// field.
			String returnResult = "";
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(urlStr);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",urlStr);
					JSONObject jsonInput = new JSONObject();
					// Builds, for example, "en-US"; when the locale has no country, the dash is
					// still added, giving "en-".
					jsonInput.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
					Log.i("json",jsonInput.toString());
					StringEntity stringEntity = new StringEntity(jsonInput.toString());
		            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		            httpPost.setEntity(stringEntity);
		            
		            HttpResponse response = getNewHttpClient().execute(httpPost);
		            
		            if (response != null) {
		                String jsonResult = "";
		                InputStream inputStream = response.getEntity().getContent();
		                BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
		                String line = "";
		                // Closed in finally so the reader is released even if reading fails
		                // partway.
		                try {
		                    while((line = bufferedReader.readLine()) != null) {
		                        jsonResult += line;
		                    }
		                } finally {
		                    bufferedReader.close();
		                }
		                Log.i("Query result",jsonResult);
		                // The reply is kept whole, with no trimming to braces and no JSON parsing,
		                // unlike the JSON queries.
		                returnResult = jsonResult;
		    			// Stored with the string-result method so it is read back with
		    			// getQueryStringResult rather than getQueryResult.
		    			dataCTRLer.addQueryStringResult(queryID, returnResult);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}       

			
		};
		
		queryThread.start();
        try {
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
        
        // Whatever the string store holds for this key is returned as is; a failed worker stores
        // nothing under it.
        String result = dataCTRLer.getQueryStringResult(queryID);
        
        // Removes the per-call entry after the read.
        dataCTRLer.removeQueryStringResult(queryID);
        
        return result;
	}
}
