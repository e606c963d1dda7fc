/*
 * Fetches the server's physical-activity recommendation text for the device locale. A worker
 * thread posts a language tag with the session cookie, reads the whole reply and stores it
 * unparsed in the shared string-result store under a random key. The caller joins the thread,
 * reads the entry, removes it and returns the text. Unlike the JSON queries, it neither trims nor
 * parses the reply.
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

public class GetAHA extends SAWellAPIHandler {

	/**
	* This API will get current physical activity recommendation.
	* 	example:
	* 		GetAHA myGA = new GetAHA();
	* 		String result = myGA.perform();
	* 		if(result != null){
	* 			// response with success.
	* 		}
	*  
	* @return Returns a string variable to indicate American Heart Association guideline.
	*/
	public String perform() {
			
		String key = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread thread=new Thread() {
			String returnResult = "";
			
			@Override
			public void run() {
				try{
					HttpPost httppost = new HttpPost("https://fitness.example/service/Get_AHA.php");	
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Get_AHA.php");
					
					JSONObject buildJSON = new JSONObject();
						// Built from the default locale, e.g. English in the United States gives
						// "en-US". A locale with no country gives a trailing hyphen, as in "en-".
						buildJSON.put("lang", Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
					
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

						// Line breaks are dropped when the lines are joined, so a multi-line reply
						// comes back as one line.
						while ((line = bufferReader.readLine()) != null)
							result += line;
						
						Log.i("Query result", result);
						
						returnResult = result;
						// Stored only when a response object came back. An exception anywhere in
						// run skips this step and leaves the key unset.
						dataCTRLer.addQueryStringResult(key, returnResult);
					}
				}catch(Exception e){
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
		
		// The entry is read before it is removed; swapping the two steps would lose the reply
		// before it could be returned.
		String query_result = dataCTRLer.getQueryStringResult(key);
		dataCTRLer.removeQueryStringResult(key);
		
		return query_result;
	}

}
