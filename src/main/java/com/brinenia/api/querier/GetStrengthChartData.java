/*
 * Fetches strength-training chart data for one workout over a date range and wraps it in a
 * StrengthChartDataListResult. perform posts the workout, period type and dates with the session
 * cookie from a worker thread, joins it, and reads the parsed reply back from dataCTRLer under a
 * random key. The result is built from duringType whether or not a reply arrived.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.StrengthChartDataListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetStrengthChartData extends SAWellAPIHandler{
	public GetStrengthChartData(){}
	
	/**
	 * Blocks the caller until the request thread finishes; duringType is both sent to the server
	 * and passed to the result.
	 */
	public StrengthChartDataListResult perform(String workout,int duringType, String startDate, String endDate){
		StrengthChartDataListResult outcomeResult = null;
		final String queryKey = Utils.generateRandomString();

		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

		Thread t = new Thread() {
			JSONObject returnResult;

			@Override
			public void run() {
				try {
					HttpPost postRequest = new HttpPost("https://service.example/api/Get_Strength_datedata.php");
					postRequest.setHeader("Cookie", "PHPSESSID=" + targetSessionID);

					Log.i("Query Servlet", "https://service.example/api/Get_Strength_datedata.php");

					JSONObject sendJSONObject = new JSONObject();
					sendJSONObject.put("workout", workout);
					// duringType is sent as a JSON number, while the other fields go as strings.
					sendJSONObject.put("during_type", duringType);
					sendJSONObject.put("start_date", startDate);
					sendJSONObject.put("stop_date", endDate);

					Log.i("Input JSON", sendJSONObject.toString());

					StringEntity submitJSON = new StringEntity(sendJSONObject.toString());
					submitJSON.setContentType(new BasicHeader("Content-Type", "application/json"));
					postRequest.setEntity(submitJSON);

					HttpResponse result = getNewHttpClient().execute(postRequest);
					if (result != null) {
						String roughReturnString = "";

						InputStream inputInputStream = result.getEntity().getContent();
						BufferedReader rd = new BufferedReader(new InputStreamReader(inputInputStream));
						String line = "";
						// The reader is closed in finally, so the response stream is released even
						// when a read fails.
						try {
							while ((line = rd.readLine()) != null) {
								roughReturnString += line;
							}
						} finally {
							rd.close();
						}

						Log.i("Query result", roughReturnString);

						// A body without braces makes substring throw, nothing is stored, and the
						// empty result below is returned.
						roughReturnString = roughReturnString.substring(roughReturnString.indexOf("{"), roughReturnString.lastIndexOf("}")+1);

						Log.i("Query result2", roughReturnString);
						returnResult = new JSONObject(roughReturnString);

						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		t.start();

		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		JSONObject resultObject = dataCTRLer.getQueryResult(queryKey);

		if(resultObject == null)
		{
			// Even the empty result is given duringType, so callers can tell which period type it
			// was meant for.
			outcomeResult = new StrengthChartDataListResult(duringType);
		}
		else
		{
			outcomeResult = new StrengthChartDataListResult(duringType,resultObject);
		}
		
		dataCTRLer.removeQueryResult(queryKey);

		return outcomeResult;
	}

	
}
