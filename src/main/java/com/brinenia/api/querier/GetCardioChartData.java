/*
 * Fetches cardio chart data for one workout, query type, period and date range, returned as a
 * CardioChartDataListResult. The five arguments are copied into finals and sent as a JSON POST
 * with the session cookie from a worker thread. The trimmed, parsed response is stored in
 * dataCTRLer under a random key. perform joins the thread, then reads and removes that entry;
 * query_type and during_type go to the result whether or not a response was stored.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.CardioChartDataListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * <p>GetCardioChartData the method to get cardio history chart data.
 
 
 */
public class GetCardioChartData extends SAWellAPIHandler {


    /**
     * <p>
     * Get current user's cardio chart data param: workout, query_type and
     * during_type (int), start_date, stop_date.
     * </p>
     */
	public CardioChartDataListResult perform(String work_out, int query_type, int during_type, String start_date, String stop_date) {
		final String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		// Final copies let the anonymous thread class capture the arguments; the original
		// parameters are still used after join.
		final String workout = work_out;
		final int queryType = query_type;
		final int timetype = during_type;
		final String startdate = start_date;
		final String stopdate = stop_date;
		Thread thread = new Thread() {
			public JSONObject returnResult;
			
			public void run() {
				
				HttpPost  httppost;
				try {
					httppost = new HttpPost("https://fitness.example/service/Get_Cardio_datedata.php");
					httppost.setHeader("Cookie","PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/Get_Cardio_datedata.php");
					//Set input param to JSON object
		        	JSONObject sendInfo = new JSONObject();    	
		    		sendInfo.put("workout", workout);
		    		// query_type and during_type travel as JSON numbers, workout and the dates as
		    		// strings.
		    		sendInfo.put("query_type", queryType);
		    		sendInfo.put("during_type", timetype);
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
						String tempLine;
						try {
							while((tempLine = buffreader.readLine()) != null)
							{
								result += tempLine;
							}
						} finally {
							// The reader is closed in finally, so it is released even if reading
							// stops with an exception.
							buffreader.close();
						}
						// Next the body is trimmed to its outermost braces, e.g. "Notice
						// {\"d\":[]}" becomes "{\"d\":[]}"; a body with no "{" throws and is
						// caught below, leaving no stored result.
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
			// Waiting here makes perform block; an interrupt ends the wait early, and the lookup
			// may then find nothing.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		JSONObject queryResult = null;
		queryResult = dataCTRLer.getQueryResult(queryKey);
		CardioChartDataListResult chartDataListResult = null;
		if (queryResult == null) {
			chartDataListResult = new CardioChartDataListResult(query_type, during_type);
		} else {
			chartDataListResult = new CardioChartDataListResult(query_type, during_type, queryResult);
		}
		dataCTRLer.removeQueryResult(queryKey);
		return chartDataListResult;
	}
}
