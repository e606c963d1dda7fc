/*
 * Polls the cloud service for a pending command and returns its payload as raw bytes, or null when
 * there is none. perform posts an empty JSON object with the session cookie on a worker thread.
 * The worker stores the parsed reply in dataCTRLer under a random key, and the caller waits for it
 * with join. A refused connection sets the inherited isWifiDown flag, which becomes a
 * CloudCannotAccessWifiException on the calling thread. Otherwise the base64 "data" field of a
 * status-1 reply is decoded and returned.
 */
package com.brinenia.api.querier;

import android.util.Base64;
import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.exception.CloudCannotAccessWifiException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorWorkoutReceiveCMDViaCloud extends SAWellAPIHandler {
	public IndoorWorkoutReceiveCMDViaCloud() {
	}
	
	public byte[] perform() throws CloudCannotAccessWifiException
	{
		String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.i("uncaughtException",ex.getMessage());
			}
		};
		
		Thread queryThread = new Thread()
		{
			JSONObject returnResult;

			@Override
			public void run()
			{
				try
				{					
					// Same endpoint the send-command call posts to, but here the request body is
					// an empty object.
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus/SendcmdtoSG.php");
					httpPost.setHeader("Cookie","PHPSESSID="+targetSessionID);
					
					HttpResponse response = null;
					HttpClient httpClient=getNewHttpClient();
					
					JSONObject json = new JSONObject();
					StringEntity se = new StringEntity(json.toString());
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					httpPost.setEntity(se);
					
					response = httpClient.execute(httpPost);
					
					if (response != null) {
						InputStream in = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						String line = null;
						String results="";
						while ((line = reader.readLine()) != null) {
							results = results+line;
					    }
						Log.i("Query result",results);
						int jsonStartIndex = results.indexOf("{");
						int jsonEndIndex = results.lastIndexOf("}")+1;
						String resultJSON = results.substring(jsonStartIndex, jsonEndIndex);
						returnResult = new JSONObject( resultJSON );
						// Only log the exchange in detail when the server returned data
						if(!returnResult.getString("data").matches("")){
							Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus/SendcmdtoSG.php" );
							Log.i("json",json.toString());
							Log.i("Query result2",resultJSON);
						}
						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				}catch(HttpHostConnectException ce){
					// HttpHostConnectException means the host could not be reached. The flag
					// carries that out of the worker, because run cannot throw a checked
					// exception.
					isWifiDown = true;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		queryThread.start();
		
		
		try {
			queryThread.join();
		} catch (InterruptedException ie) {
			queryThread.interrupt();
			// Interrupts the worker and restores this thread's interrupt flag, which catching the
			// exception cleared.
			Thread.currentThread().interrupt();
		}
		// Checked after join so the worker's write to the flag is seen; it takes priority over any
		// stored reply.
		if(isWifiDown){
			throw new CloudCannotAccessWifiException("Wifi down!");
		}
		JSONObject queryResult = dataCTRLer.getQueryResult(queryKey);
		byte[] result = null;
		if(queryResult!=null)
		{
			try {
				int resultStatus = Integer.valueOf( queryResult.getString("status") );
				// Any status other than 1 leaves result null.
				if(resultStatus == 1) 
				{
					// Empty data means no pending command and returns null. For example, data
					// "AQI=" decodes to the two bytes 0x01 0x02.
					boolean resultDataExist = ( queryResult.getString("data").length() > 0 );
					if(resultDataExist)
					{
						String dataString = queryResult.getString("data");
						result = Base64.decode(dataString, Base64.DEFAULT);
							
						// A payload that decodes to zero bytes is also reported as null, so
						// callers get either null or a non-empty array.
						if(result.length<=0)
							result = null;
					}
					else
					{
						result = null;
					}
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				result = null;
			}
		}
		// Removes this call's entry on every path that does not throw.
		dataCTRLer.removeQueryResult(queryKey);
		return result;
	}
}
