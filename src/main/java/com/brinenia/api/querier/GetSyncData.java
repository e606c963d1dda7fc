/*
 * Downloads sync data for the logged-in session and returns it as a SyncDataResult. A worker
 * thread posts an empty JSON body with the session id as a PHPSESSID cookie. It reads and trims
 * the reply, parses it and stores it in dataCTRLer under a random query key. perform joins the
 * worker, reads and removes that entry, and returns the no-argument result when none was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.SyncDataResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetSyncData extends SAWellAPIHandler {
	public SyncDataResult perform() {
		String targetURLSyncData = "https://fitness-api.example/SAWELLPlus/Get_Syncdata.php";

		
		String queryID = Utils.generateRandomString();
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(targetURLSyncData);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",targetURLSyncData);
					// No fields are added, so the request body is the empty object {}.
					JSONObject JSONInputForSyncData = new JSONObject();
					Log.i("json",JSONInputForSyncData.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForSyncData.toString());
		            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		            httpPost.setEntity(stringEntity);
		            
		            HttpResponse response = getNewHttpClient() .execute(httpPost);
		            
		            if (response != null) {
		                String jsonResult = "";
		                InputStream inputStream = response.getEntity().getContent();
		                BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
		                String line = "";
		                // The finally closes the reader even if readLine throws; that exception
		                // still reaches the outer catch.
		                try {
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
		                // Example: prefix{"s":[]}suffix has '{' at 6 and last '}' at 13, so
		                // substring(6, 14) is {"s":[]}; a reply without '{' throws here and
		                // nothing is stored.
		                returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
				} catch (Exception e) {
					// Any failure is only printed, so the key stays unset and the caller falls
					// back to the empty result.
					e.printStackTrace();
				}
			}       

			
		};
		
		queryThread.start();
        try {
			// The join keeps the lookup below from running while the worker is still writing its
			// entry.
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        
        
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        SyncDataResult result;
        if (resultObject == null) {
        	result = new SyncDataResult();
		} else {
			result = new SyncDataResult(resultObject);
		}
        
        // Removes the entry once it has been read.
        dataCTRLer.removeQueryResult(queryID);
        
        return result;
	}
}
