/*
 * Combines cardio and strength history for a date range into one list ordered by timestamp.
 * perform calls the two private fetchers in turn. Each fetcher posts a JSON request with the
 * current session cookie on its own thread, waits with join, and takes the parsed response back
 * through dataCTRLer under a random key. Each wraps the response in its result type, or builds an
 * empty one when the lookup is null, so perform always gets an object to read lists from. perform
 * then gathers entries by day of month and sorts the merged list.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.resultObject.CardioHistoryDataResult;
import com.brinenia.api.resultObject.StrengthHistoryDataResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * <p>GetAllHistoryData the   completely get data from Strength and Cardio workouts.
 
 
 */
public class GetAllHistoryData extends SAWellAPIHandler {


     /**
     * <p>
     Get all  history strength and cardio data from Strength and Cardio workouts
     param : start_date, stop_date in YYYY-MM-DD string format.
     </p>
     */
	public ArrayList<HistoricalData> perform(String start_date, String stop_date) {
		// Both calls block until their request ends; the "0" workout argument goes into the
		// request unchanged.
		CardioHistoryDataResult cardioReturnResult = getCardioHistoryData("0", start_date, stop_date);
		StrengthHistoryDataResult strengthReturnResult = getStrengthHistoryData("0", start_date, stop_date);
		ArrayList<HistoricalData> a = new ArrayList<HistoricalData>();
		String tempStrengthDate = "";
		int tempStrengthDay = 0;
		String tempCardioDate = "";
		int tempCardioDay = 0;
		// Entries are taken day by day from 1 to 31, strength before cardio for each day; an entry
		// whose day part falls outside that range is never added.
		for(int i = 1;i<=31;i++){
			for(int j = 0;j < strengthReturnResult.getStrengthDataList().size();j++){
				tempStrengthDate =strengthReturnResult.getStrengthDataList().get(j).getDate();//XXXX-XX-XX
				// Takes the third dash-separated part as the day, so a date ending in "-07" gives
				// 7; a date with fewer than three parts or a non-numeric day throws here, and
				// nothing in perform catches it.
				tempStrengthDay=Integer.valueOf(tempStrengthDate.split("-")[2]);
				if(tempStrengthDay==i){
					a.add(strengthReturnResult.getStrengthDataList().get(j));
				}
			}
			for(int k =0; k < cardioReturnResult.getCardioDataList().size();k++){
				tempCardioDate =cardioReturnResult.getCardioDataList().get(k).getDate();//XXXX-XX-XX
				tempCardioDay=Integer.valueOf(tempCardioDate.split("-")[2]);
				if(tempCardioDay==i){
					a.add(cardioReturnResult.getCardioDataList().get(k));
				}
			}
		}
		
		
        // This sort decides the final order; Collections.sort is stable, so entries with equal
        // timestamps keep the day, then strength, then cardio order built by the loop above.
        Collections.sort(a, new Comparator<HistoricalData>(){
            public int compare(HistoricalData ans1, HistoricalData ans2){
                return ans1.getTimestamp().compareTo(ans2.getTimestamp());
            }
        });
    		
		
		return a;
		
	}

	/**
	 * <p>
	 * to complete strength gets current user's all the strength history data
	 * </p>
	 */
	

	private StrengthHistoryDataResult getStrengthHistoryData(
			final String workout, final String start_date, final String stop_date) {
		// A random key keeps this call's stored result apart from other entries in dataCTRLer.
		final String queryKey = Utils.generateRandomString();
		// The session ID is read here, before the thread starts, and sent as the PHPSESSID cookie.
		final String targetSessionID = SAWellLoginHandler.getInstance()
				.getSessionID();
		Thread thread = new Thread() {
			public JSONObject returnResult;

			public void run() {

				HttpPost httppost;
				try {
					httppost = new HttpPost(
							"https://fitness.example/service/Get_Strength_listdata.php");
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",
							"https://fitness.example/service/Get_Strength_listdata.php");

					// Set input param to JSON object
					JSONObject sendInfo = new JSONObject();
					sendInfo.put("workout", workout);
					// index and range are always sent as 0; only workout and the two dates vary
					// with the arguments.
					sendInfo.put("index", 0);
					sendInfo.put("range", 0);
					sendInfo.put("start_date", start_date);
					sendInfo.put("stop_date", stop_date);
					Log.i("json", sendInfo.toString());

					StringEntity se = new StringEntity(sendInfo.toString());
					se.setContentType(new BasicHeader("Content-Type",
							"application/json"));
					httppost.setEntity(se);

					HttpResponse response = getNewHttpClient()
							.execute(httppost);
					if (response != null) {
						String result = "";
						InputStream in = response.getEntity().getContent();
						BufferedReader buffreader = new BufferedReader(
								new InputStreamReader(in));
						String tempLine;
						while ((tempLine = buffreader.readLine()) != null) {
							result += tempLine;
						}
						// Next the body is cut from the first "{" to the last "}", e.g. "Notice
						// {\"a\":1}" becomes "{\"a\":1}"; a body with no "{" makes substring
						// throw, the catch logs it, and nothing is stored.
						Log.i("Query result", result);
						// Remove useless message in the original result, which
						// may make it impossible for json parse.
						result = result.substring(result.indexOf("{"),
								result.lastIndexOf("}") + 1);
						Log.i("Query result2", result);
						// A parse failure also lands in the catch, so no JSON is stored under
						// queryKey for the lookup after join.
						this.returnResult = new JSONObject(result);
						dataCTRLer.addQueryResult(queryKey, this.returnResult);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		try {
			// join makes the method synchronous; if it is interrupted, the lookup below can run
			// before the worker has stored anything.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		JSONObject queryResult = null;
		queryResult = dataCTRLer.getQueryResult(queryKey);
		StrengthHistoryDataResult historyDataResult = null;
		// A null lookup yields the no-argument StrengthHistoryDataResult, so perform receives an
		// object rather than null.
		if (queryResult == null) {
			historyDataResult = new StrengthHistoryDataResult();
		} else {
			historyDataResult = new StrengthHistoryDataResult(start_date,
					stop_date, queryResult);
		}
		// Removes this call's entry once it has been read.
		dataCTRLer.removeQueryResult(queryKey);
		return historyDataResult;
	}

	/**
	 * <p>
	 * to complete cardio  gets current user's all the cardio history data
	 * </p>
	 */
	private CardioHistoryDataResult getCardioHistoryData(final String workout,
			final String start_date, final String stop_date) {
		// Mirrors the strength fetcher step for step, differing only in the endpoint and in
		// building CardioHistoryDataResult.
		final String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance()
				.getSessionID();
		Thread thread = new Thread() {
			public JSONObject returnResult;

			public void run() {

				HttpPost httppost;
				try {
					httppost = new HttpPost(
							"https://fitness.example/service/Get_Cardio_listdata.php");
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet",
							"https://fitness.example/service/Get_Cardio_listdata.php");

					// Set input param to JSON object
					JSONObject sendInfo = new JSONObject();
					sendInfo.put("workout", workout);
					sendInfo.put("index", 0);
					sendInfo.put("range", 0);
					sendInfo.put("start_date", start_date);
					sendInfo.put("stop_date", stop_date);
					Log.i("json", sendInfo.toString());

					StringEntity se = new StringEntity(sendInfo.toString());
					se.setContentType(new BasicHeader("Content-Type",
							"application/json"));
					httppost.setEntity(se);

					HttpResponse response = getNewHttpClient()
							.execute(httppost);
					if (response != null) {
						String result = "";
						InputStream in = response.getEntity().getContent();
						BufferedReader buffreader = new BufferedReader(
								new InputStreamReader(in));
						String tempLine;
						while ((tempLine = buffreader.readLine()) != null) {
							result += tempLine;
						}
						// Same trim as the strength fetcher follows: text outside the outermost
						// braces is dropped before parsing, and a missing "{" throws into the
						// catch.
						Log.i("Query result", result);
						// Remove useless message in the original result, which
						// may make it impossible for json parse.
						result = result.substring(result.indexOf("{"),
								result.lastIndexOf("}") + 1);
						Log.i("Query result2", result);
						this.returnResult = new JSONObject(result);
						dataCTRLer.addQueryResult(queryKey, this.returnResult);
					}
				} catch (Exception e) {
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
		CardioHistoryDataResult historyDataResult = null;
		// An empty CardioHistoryDataResult covers a null lookup, so perform receives an object
		// rather than null.
		if (queryResult == null) {
			historyDataResult = new CardioHistoryDataResult();
		} else {
			historyDataResult = new CardioHistoryDataResult(start_date,
					stop_date, queryResult);
		}
		dataCTRLer.removeQueryResult(queryKey);
		return historyDataResult;
	}

}
