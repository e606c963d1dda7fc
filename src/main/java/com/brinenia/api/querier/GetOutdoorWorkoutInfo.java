/*
 * Fetches the outdoor workout list for the device language and turns it into a WorkoutListResult.
 * perform posts a language tag with the session cookie on a background thread, waits for it, then
 * reads the parsed reply back from dataCTRLer under a random key. A shared AtomicBoolean
 * coordinates cleanup between the waiting caller and the worker if the wait is interrupted.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.data.SAWellData;
import com.brinenia.api.resultObject.WorkoutListResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetOutdoorWorkoutInfo extends SAWellAPIHandler {

	public GetOutdoorWorkoutInfo() {

	}

	/*
	 * outcome: WorkoutListResult
	 */
	public WorkoutListResult perform() {
		// Blocks until the request thread ends or the caller is interrupted. Always returns a WorkoutListResult, which is empty
		// when nothing was fetched or parsed.
		WorkoutListResult outcome = null;
		final String queryKey = Utils.generateRandomString();
		// Set only when the caller stops waiting, so a worker that finishes later still removes
		// its own entry.
		final AtomicBoolean abandoned = new AtomicBoolean(false);

		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

		Thread t = new Thread() {
			JSONObject returnResult;

			@Override
			public void run() {
				try {
					HttpPost postRequest = new HttpPost("https://service.example/api/Get_outdoorWorkoutList.php");
					postRequest.setHeader("Cookie", "PHPSESSID=" + targetSessionID);

					Log.i("Query Servlet", "https://service.example/api/Get_outdoorWorkoutList.php");

					JSONObject sendJSONObject = new JSONObject();
					Locale current = Locale.getDefault();
					String languageLabel = Locale.getDefault().toString().replace("_", "-");
					// The tag is language and country joined by '-', e.g. en_US becomes "en-US"; a
					// locale with no country yields "en-".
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
						
						// Trims anything outside the outermost braces; a body with no braces
						// throws here, nothing is stored, and an empty result is returned.
						roughReturnString = roughReturnString.substring(roughReturnString.indexOf("{"), roughReturnString.lastIndexOf("}")+1);

						Log.i("Query result2", roughReturnString);
						returnResult = new JSONObject(roughReturnString);

						dataCTRLer.addQueryResult(queryKey, returnResult);
						// Whichever side finishes last does the removal: if the caller has already
						// given up and cleared the key, this check removes the late entry; if the
						// entry lands before the flag is set, the caller's own removal clears it.
						if (abandoned.get()) {
							dataCTRLer.removeQueryResult(queryKey);
						}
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
			// The flag is set before the interrupt status is restored, so callers further up can
			// still see that the thread was interrupted.
			abandoned.set(true);
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}

		JSONObject resultObject = dataCTRLer.getQueryResult(queryKey);
		
	
		if(resultObject == null)
		{
			outcome = new WorkoutListResult();
		}
		else
		{
			// The all-workout-types label is passed to the result together with the reply.
			String vf_unit = SAWellData.getWorkoutTypeAllString();
			
			outcome = new WorkoutListResult(vf_unit, resultObject);
		}
		dataCTRLer.removeQueryResult(queryKey);

		return outcome;
	}

}
