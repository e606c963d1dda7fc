/*
 * Downloads the policy text in the device language as a raw string. perform posts a language tag
 * with the session cookie on a worker thread, joins it, and reads the body back from dataCTRLer's
 * string store under a random key. No default is substituted, so the caller gets whatever that
 * store returns for the key when the request failed.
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

public class GetPolicy extends SAWellAPIHandler{

	public GetPolicy() {
		
	}
	
	/*
	 * Outcome: String
	 */
	public String perform(){
		String outcome = null;
		final String queryKey = Utils.generateRandomString();

		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

		Thread t = new Thread() {
			// Unlike the JSON queriers, the reply is kept as raw text, with no brace trimming or
			// parsing.
			String returnResult = "";

			@Override
			public void run() {
				try {
					HttpPost postRequest = new HttpPost("https://service.example/api/Get_policy.php");
					postRequest.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					
					Log.i("Query Servlet", "https://service.example/api/Get_policy.php");

					JSONObject sendJSONObject = new JSONObject();
					
					// The tag is language and country joined by '-', e.g. "en-US", as in the
					// outdoor workout query.
					sendJSONObject.put("lang", Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry());
					Log.i("json", sendJSONObject.toString());
					
					StringEntity submitJSON = new StringEntity(sendJSONObject.toString());
					submitJSON.setContentType(new BasicHeader("Content-Type", "application/json"));
					postRequest.setEntity(submitJSON);

					HttpResponse result = getNewHttpClient().execute(postRequest);
					if (result != null) {
						String roughReturnString = "";

						InputStream inputInputStream = result.getEntity().getContent();
						BufferedReader rd = new BufferedReader(new InputStreamReader(inputInputStream));
						String line = "";
						while ((line = rd.readLine()) != null) {
							roughReturnString += line;
						}
						

						Log.i("Query result", roughReturnString);

						returnResult = roughReturnString;

						// Stored in the string store, separate from the JSON results the other
						// queriers use.
						dataCTRLer.addQueryStringResult(queryKey, returnResult);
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

		// The entry is read and removed immediately after the join, so each call leaves nothing
		// behind under its key.
		String resultString = dataCTRLer.getQueryStringResult(queryKey);		
		dataCTRLer.removeQueryStringResult(queryKey);
		outcome = resultString;
		
		
		
		return outcome;
	}
}
