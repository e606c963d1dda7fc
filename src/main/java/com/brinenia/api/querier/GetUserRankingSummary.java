/*
 * Fetches the signed-in user's ranking totals from the cloud service and wraps them in a
 * RankingSummaryResult. perform starts one worker thread that posts an empty JSON object, with the
 * session ID as its cookie. The worker parses the reply and stores it in the inherited dataCTRLer
 * under a random key. The caller waits on join, then reads that key, builds the result and removes
 * the entry.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.RankingSummaryResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetUserRankingSummary extends SAWellAPIHandler{
	public GetUserRankingSummary() {
	}
	
	public RankingSummaryResult perform()
	{
		// A fresh key for each call keeps this reply apart from other queries' entries in the
		// shared dataCTRLer.
		String queryKey = Utils.generateRandomString();
		// Read on the calling thread before the worker starts; this final copy is what the worker
		// sends as the PHPSESSID cookie.
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread()
		{
			JSONObject returnResult;

			@Override
			public void run()
			{
				try
				{					
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus_club/php/Get_user_ranktotal.php");
					httpPost.setHeader("Cookie","PHPSESSID="+targetSessionID);
					Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus_club/php/Get_user_ranktotal.php" );
					HttpResponse response = null;
					
					JSONObject json = new JSONObject();
					Log.i("Input JSON",json.toString());

					StringEntity se = new StringEntity(json.toString());
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					httpPost.setEntity(se);
					
					HttpClient httpClient=getNewHttpClient();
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
						// Keeps only the span from the first '{' to the last '}', so any text
						// around the object is dropped. With no '{', indexOf gives -1, substring
						// throws, and the catch below leaves nothing stored.
						int jsonStartIndex = results.indexOf("{");
						int jsonEndIndex = results.lastIndexOf("}")+1;
						String resultJSON = results.substring(jsonStartIndex, jsonEndIndex);
						Log.i("Query result2",resultJSON);
						returnResult = new JSONObject( resultJSON );
						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		queryThread.start();
		
		
		try {
			// Blocks until the worker finishes, so the store is read only after any reply has been
			// put in it.
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		JSONObject queryResult = dataCTRLer.getQueryResult(queryKey);
		RankingSummaryResult result; 
		// A missing entry, from a network error or an unparsable body, yields an empty
		// RankingSummaryResult rather than null.
		if(queryResult==null)
			result = new RankingSummaryResult();
		else
			result = new RankingSummaryResult(queryResult);
		
		
		// Removing the entry stops the shared store from keeping one reply per call.
		dataCTRLer.removeQueryResult(queryKey);
		return result;
	}
}
