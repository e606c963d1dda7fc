/*
 * Fetches the current user's body weight chart data for a period and date range and returns it as
 * a BodyWeightChartDataListResult. perform copies its arguments into finals captured by an
 * anonymous thread. That thread posts them as JSON with the session cookie, trims the response to
 * its outer braces, parses it and stores it in dataCTRLer under a random key. perform waits with
 * join, reads and removes that entry, and builds the result from it.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.BodyWeightChartDataListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * <p>GetBodyWeightChartData the method to get body weight history chart data.
 * 
 
 */
public class GetBodyWeightChartData extends SAWellAPIHandler {


    /**
     * <p>
     * Get current user's bodyweight chart details param: during_type (int),
     * start_date, stop_date.
     * </p>
     */
	public BodyWeightChartDataListResult perform(int during_type, String start_date, String stop_date) {
		final String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		// These final copies are what the anonymous thread class captures.
		final int timetype = during_type;
		final String startdate = start_date;
		final String stopdate = stop_date;
		Thread thread = new Thread() {
			public JSONObject returnResult;
			
			public void run() {
				
				HttpPost  httppost;
				try {
					httppost = new HttpPost("https://fitness.example/service/Get_bodyweight_data.php");
					httppost.setHeader("Cookie","PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Get_bodyweight_data.php");
					//Set input param to JSON object
		        	JSONObject sendInfo = new JSONObject();    	
		    		// during_type is sent as an int, and the same value is handed to the result
		    		// object in both branches below.
		    		sendInfo.put("during_type",timetype);
		    		sendInfo.put("start_date", startdate);
		    		sendInfo.put("stop_date", stopdate);
		        	Log.i("Input JSON", sendInfo.toString());
		        	
		        	
		        	StringEntity se = new StringEntity(sendInfo.toString());  
		        	se.setContentType(new BasicHeader("Content-Type", "application/json"));
		        	
		        	httppost.setEntity(se);    	

					HttpResponse response = getNewHttpClient().execute(httppost);
					if(response != null)
					{
						String result = "";
						InputStream in = response.getEntity().getContent();
						BufferedReader buffreader = new BufferedReader(new InputStreamReader(in));
						try {
							String tempLine;
							while((tempLine = buffreader.readLine()) != null)
							{
								result += tempLine;
							}
						} finally {
							// Closing in finally releases the reader even when readLine throws.
							buffreader.close();
						}
						// Then the body is cut from the first "{" to the last "}"; with no "{" the
						// substring call throws, so nothing is stored.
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
		BodyWeightChartDataListResult chartDataResult = null;
		if (queryResult == null) {
			// A null lookup still yields a result that carries during_type, just with no parsed
			// JSON.
			chartDataResult = new BodyWeightChartDataListResult(during_type);
		} else {
			chartDataResult = new BodyWeightChartDataListResult(during_type, queryResult);
		}
		dataCTRLer.removeQueryResult(queryKey);
		return chartDataResult;
	}
}
