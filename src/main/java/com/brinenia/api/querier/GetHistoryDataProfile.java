/*
 * Gathers a workout-history summary for a date range by running three server queries in parallel
 * and merging their answers into one HistoryProfileResult. perform starts one thread per query,
 * and each thread calls a private helper that starts and joins its own request thread. That
 * request thread posts the range as JSON with the login session cookie and stores the parsed reply
 * in the inherited dataCTRLer store under a random key. Each helper then reads its entry back,
 * reduces it to a count string or a CardioHistoryProfileSumResult (with a default when nothing
 * usable arrived) and removes the entry. perform collects the three values through a shared
 * Hashtable once all joins return.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.data.SAWellData;
import com.brinenia.api.resultObject.CardioHistoryProfileSumResult;
import com.brinenia.api.resultObject.HistoryProfileResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryDataProfile extends SAWellAPIHandler{
	
	public GetHistoryDataProfile(){
		
	}
	
	/**
	 * Blocks until the three worker threads finish, so callers should not run it on a thread that
	 * must stay responsive; the result carries the original dates next to the cardio count,
	 * strength count and cardio sum.
	 */
	public HistoryProfileResult perform(String startDate,String endDate){
		HistoryProfileResult outcome = null;
		// Three separate random keys let the workers write into one map without overwriting each
		// other's entries.
		final String queryCardioCountKey = Utils.generateRandomString();
		final String queryStrengthCountKey = Utils.generateRandomString();
		final String queryCardioSumKey = Utils.generateRandomString();	
		
		// Hashtable is synchronized, so the three workers can put into it at the same time; it
		// rejects null values, but every helper returns a non-null default, so a put does not fail
		// on that.
		final Hashtable resultMap = new Hashtable();
		
		Thread d1 = new Thread(){
			public void run(){
				String cardioCountResult = getHistoryProfileCardioCount(startDate,endDate);
				resultMap.put(queryCardioCountKey, cardioCountResult);
			}
		};
		d1.start();
		
		Thread d2 = new Thread(){
			public void run(){
				String strengthCountResult = getHistoryProfileStrengthCount(startDate,endDate);
				resultMap.put(queryStrengthCountKey, strengthCountResult);
			}
		};
		d2.start();
		
		Thread d3 = new Thread(){
			public void run(){
				CardioHistoryProfileSumResult cardioSumresult = getHistoryProfileCardioSum(startDate, endDate);
				resultMap.put(queryCardioSumKey, cardioSumresult);
			}
		};
		d3.start();
		
		// If the wait is interrupted, the remaining joins are skipped and any worker that has not
		// stored its value yet reads back as null below.
		try {
			d1.join();
			d2.join();
			d3.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		String cardioCountResult = (String)resultMap.get(queryCardioCountKey);
		String strengthCountResult = (String)resultMap.get(queryStrengthCountKey);
		CardioHistoryProfileSumResult cardioSumresult = (CardioHistoryProfileSumResult)resultMap.get(queryCardioSumKey);
		
		outcome = new HistoryProfileResult(startDate,endDate,cardioCountResult,strengthCountResult,cardioSumresult);
		
		return outcome;
	}

	/**
	 * Returns the cardio count as a string, defaulting to "0"; the calling thread blocks on an
	 * inner request thread and hands results across through dataCTRLer, not through a return
	 * value.
	 */
	private String getHistoryProfileCardioCount(String startDate,String endDate){
		String queryKey = Utils.generateRandomString();
		// The session ID is read once, on the calling thread, and captured by the request thread
		// for its cookie.
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread t=new Thread(){
			JSONObject returnResult;
			@Override
			public void run() {
				try{
					HttpPost postRequest = new HttpPost("https://service.example/api/Get_Cardio_listnum.php");
					postRequest.setHeader("Cookie","PHPSESSID=" + targetSessionID);
					
					Log.i("Query Servlet","https://service.example/api/Get_Cardio_listnum.php");
				
					JSONObject sendJSONObject = new JSONObject();
					// The "workout" field is fixed to "0" in all three queries of this class; only
					// the date range varies.
					sendJSONObject.put("workout", "0");
					sendJSONObject.put("start_date", startDate);
					sendJSONObject.put("stop_date", endDate);
					
					Log.i("json", sendJSONObject.toString());
					
					StringEntity submitJSON=new StringEntity(sendJSONObject.toString());
					submitJSON.setContentType(new BasicHeader("Content-Type", "application/json"));
					postRequest.setEntity(submitJSON);
					
					HttpResponse result=getNewHttpClient().execute(postRequest);
					if(result!=null){
						String roughReturnString="";
						
						InputStream inputInputStream=result.getEntity().getContent();						
						BufferedReader rd = new BufferedReader(new InputStreamReader(inputInputStream));
						String line = "";
						// readLine drops line terminators, so a multi-line body is joined into one
						// string with no separators.
						while ((line = rd.readLine()) != null) {
							roughReturnString += line;
						}
						
						
						Log.i("Query result", roughReturnString);
						
						// Keeps the text from the first '{' through the last '}', e.g.
						// `xx{"status":1}yy` becomes `{"status":1}`; a body without braces makes
						// substring throw, nothing is stored, and the caller falls back to its
						// default.
						roughReturnString = roughReturnString.substring(roughReturnString.indexOf("{"), roughReturnString.lastIndexOf("}")+1);
						
						Log.i("Query result2", roughReturnString);
						returnResult = new JSONObject(roughReturnString);
						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				}
				catch(Exception e){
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
		// "0" is returned unless the reply has status 1 and a "num" field; a missing or
		// non-numeric status throws JSONException and also keeps "0".
		String stringResult = "0";
		
		if(resultObject!=null)
		{
			try {
				int status = resultObject.getInt("status");
				if(status==1)
				{
					if(resultObject.has("num"))
					{
						stringResult = resultObject.getString("num");				
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The entry is removed on every path so the shared store does not keep one stale result
		// per call.
		dataCTRLer.removeQueryResult(queryKey);		
		return stringResult;
		
		
	}
	
/**
 * Works like the cardio count query but against the strength endpoint, with the same "0" default
 * and the same status-1 and "num" rule.
 */
private String getHistoryProfileStrengthCount(String startDate,String endDate){
		
		String queryKey = Utils.generateRandomString();
		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread t=new Thread(){
			JSONObject returnResult;
			
			@Override
			public void run() {
				try{
					HttpPost postRequest = new HttpPost("https://service.example/api/Get_Strength_listnum.php");
					postRequest.setHeader("Cookie","PHPSESSID=" + targetSessionID);
					
					Log.i("Query Servlet","https://service.example/api/Get_Strength_listnum.php");
				
					JSONObject sendJSONObject = new JSONObject();
					sendJSONObject.put("workout", "0");
					sendJSONObject.put("start_date", startDate);
					sendJSONObject.put("stop_date", endDate);
					
					Log.i("json", sendJSONObject.toString());
					
					StringEntity submitJSON=new StringEntity(sendJSONObject.toString());
					submitJSON.setContentType(new BasicHeader("Content-Type", "application/json"));
					postRequest.setEntity(submitJSON);
					
					HttpResponse result=getNewHttpClient().execute(postRequest);
					if(result!=null){
						String roughReturnString="";
						
						InputStream inputInputStream=result.getEntity().getContent();						
						BufferedReader rd = new BufferedReader(new InputStreamReader(inputInputStream));
						String line = "";
						while ((line = rd.readLine()) != null) {
							roughReturnString += line;
						}
								
						Log.i("Query result", roughReturnString);
						
						roughReturnString = roughReturnString.substring(roughReturnString.indexOf("{"), roughReturnString.lastIndexOf("}")+1);
						
						Log.i("Query result2", roughReturnString);
						returnResult = new JSONObject(roughReturnString);
						
						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				}
				catch(Exception e){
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
		String stringResult = "0";
		
		if(resultObject!=null)
		{
			try {
				int status = resultObject.getInt("status");
				if(status==1)
				{
					if(resultObject.has("num"))
					{
						stringResult = resultObject.getString("num");				
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		dataCTRLer.removeQueryResult(queryKey);		
		return stringResult;
		
	}

/**
 * Returns the cardio totals for the range as a CardioHistoryProfileSumResult; unlike the count
 * helpers it does not check "status" itself but hands the whole reply to the result's constructor.
 */
private CardioHistoryProfileSumResult getHistoryProfileCardioSum(String startDate,String endDate){
	
	String queryKey = Utils.generateRandomString();
	String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
	
	Thread t=new Thread(){
		JSONObject returnResult;
		
		@Override
		public void run() {
			try{
				HttpPost postRequest = new HttpPost("https://service.example/api/Get_Cardio_sumdata.php");
				postRequest.setHeader("Cookie","PHPSESSID=" + targetSessionID);
				
				Log.i("Query Servlet","https://service.example/api/Get_Cardio_sumdata.php");
			
				JSONObject sendJSONObject = new JSONObject();
				sendJSONObject.put("workout", "0");
				sendJSONObject.put("start_date", startDate);
				sendJSONObject.put("stop_date", endDate);
				
				Log.i("json", sendJSONObject.toString());
				
				StringEntity submitJSON=new StringEntity(sendJSONObject.toString());
				submitJSON.setContentType(new BasicHeader("Content-Type", "application/json"));
				postRequest.setEntity(submitJSON);
				
				HttpResponse result=getNewHttpClient().execute(postRequest);
				if(result!=null){
					String roughReturnString="";
					
					InputStream inputInputStream=result.getEntity().getContent();						
					BufferedReader rd = new BufferedReader(new InputStreamReader(inputInputStream));
					String line = "";
					while ((line = rd.readLine()) != null) {
						roughReturnString += line;
					}

					Log.i("Query result", roughReturnString);
					
					roughReturnString = roughReturnString.substring(roughReturnString.indexOf("{"), roughReturnString.lastIndexOf("}")+1);
					
					Log.i("Query result2", roughReturnString);
					returnResult = new JSONObject(roughReturnString);
					
					dataCTRLer.addQueryResult(queryKey, returnResult);
				}
			}
			catch(Exception e){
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
	
	CardioHistoryProfileSumResult returnResultObject = null;
	
	// With no stored reply, the no-argument constructor gives an empty result, so perform never
	// receives null from this helper.
	if(resultObject==null)
	{
		returnResultObject = new CardioHistoryProfileSumResult();				
	}else{
		String vf_unit = SAWellData.getWorkoutTypeAllString();
		returnResultObject = new CardioHistoryProfileSumResult(resultObject);
	}
	
	dataCTRLer.removeQueryResult(queryKey);		
	return returnResultObject;
	
}

	
	
}
