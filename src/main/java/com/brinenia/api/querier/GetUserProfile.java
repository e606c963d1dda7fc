/*
 * Fetches the logged-in user's profile and returns it as a UserProfileResult. When the query
 * reports success, it also copies the profile into SAWellLoginHandler. A worker thread posts an
 * empty JSON body with the session cookie, trims and parses the reply, and stores it in dataCTRLer
 * under a random query key. perform waits through joinWorker, then reads, wraps and removes that
 * entry, and returns the no-argument result when none was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.element.UserData;
import com.brinenia.api.resultObject.UserProfileResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetUserProfile extends SAWellAPIHandler {
	public UserProfileResult perform() {
		String targetURLGetUserProfileShow = "https://fitness-api.example/SAWELLPlus/Get_userprofile.php";
		
		String queryID = Utils.generateRandomString();
		// The session id is the only per-user value this request sends, since the body is left
		// empty.
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(targetURLGetUserProfileShow);
					httpPost.setHeader("Cookie" , "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",targetURLGetUserProfileShow);
					JSONObject JSONInputForUserGetUserProfileShow = new JSONObject();
					// With no fields added, the body is the empty object {}.
					Log.i("json",JSONInputForUserGetUserProfileShow.toString());
					StringEntity stringEntity = new StringEntity(JSONInputForUserGetUserProfileShow.toString());
		            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
		            httpPost.setEntity(stringEntity);
		            
		            HttpResponse response = getNewHttpClient() .execute(httpPost);
		            
		            if (response != null) {
		                String jsonResult = "";
		                InputStream inputStream = response.getEntity().getContent();
		                BufferedReader bufferedReader = new BufferedReader (new InputStreamReader(inputStream));
		                String line = "";
		                while((line = bufferedReader.readLine()) != null) {
		                    jsonResult += line;
		                }
		                // The reader is closed only after the loop ends normally; if readLine
		                // throws, the catch is reached without this close.
		                bufferedReader.close();
		                // keep only the outermost JSON object of the response
		                jsonResult = jsonResult.substring(jsonResult.indexOf("{"), jsonResult.lastIndexOf("}")+1);
		                // Example: a reply of {"user":{"id":1}} with trailing text keeps
		                // everything from the first '{' to the last '}', so the nested object
		                // stays intact.
		                returnResult = new JSONObject(jsonResult);
		    			dataCTRLer.addQueryResult(queryID, returnResult);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}       

			
		};
		
		queryThread.start();
        // The lookup below relies on the worker having stored its reply by the time joinWorker
        // returns.
        joinWorker(queryThread);
        
        
        JSONObject resultObject = dataCTRLer.getQueryResult(queryID);
        UserProfileResult result;
        if (resultObject == null) {
        	result = new UserProfileResult();
		} else {
			result = new UserProfileResult(resultObject);
	        // SAWellLoginHandler is updated only when the result reports success, so a failed
	        // query leaves it untouched.
	        if (result.getQueryStatus()) {
			    UserData newUserData = result.getUserData();
			    
			    // Passes nine values in this order: account, password, first name, last name,
			    // birthday, gender, unit, height, weight; the order must match updateLoginInfo's
			    // parameters.
			    SAWellLoginHandler.getInstance().updateLoginInfo(
			    		newUserData.getAccount(), newUserData.getPassword(), 
			    		newUserData.getFirstName(), newUserData.getLastName(), newUserData.getBirthday(), 
			    		newUserData.getGender(), newUserData.getUnit(), newUserData.getHeight(), newUserData.getWeight());
			}
		}
        
        // Drops the entry after use so the store keeps nothing for finished calls.
        dataCTRLer.removeQueryResult(queryID);
        
        return result;
	}
}
