/*
 * Downloads the user's profile image and decodes it into a BitmapResult. The worker thread posts
 * an empty JSON body with the session cookie and hands the response stream, not yet read, to
 * dataCTRLer's stream store. The caller decodes and closes that stream on its own thread after the
 * join.
 */
package com.brinenia.api.querier;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.resultObject.BitmapResult;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class GetProfilePhoto extends SAWellAPIHandler{
	public GetProfilePhoto(){
		
	}
	
	public BitmapResult perform(){
		BitmapResult outcome = null;
		final String queryKey = Utils.generateRandomString();

		String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					HttpPost postRequest = new HttpPost("https://service.example/api/Get_userimg.php");
					postRequest.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					
					Log.i("Query Servlet", "https://service.example/api/Get_userimg.php");

					// The endpoint receives an empty object "{}"; the session cookie alone selects
					// the image.
					JSONObject sendJSONObject = new JSONObject();
					
					Log.i("json", sendJSONObject.toString());
					
					StringEntity submitJSON = new StringEntity(sendJSONObject.toString());
					submitJSON.setContentType(new BasicHeader("Content-Type", "application/json"));
					postRequest.setEntity(submitJSON);

					HttpResponse result = getNewHttpClient().execute(postRequest);
					if (result != null) {
						
						InputStream inputInputStream = result.getEntity().getContent();						

						
						// The content stream is stored open; reading happens after the join, on
						// the calling thread.
						dataCTRLer.addQueryStreamResult(queryKey, inputInputStream);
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

		InputStream resultStream = dataCTRLer.getQueryStreamResult(queryKey);
		
		if(resultStream != null)
		{
			// BitmapFactory.decodeStream returns null for data it cannot decode, so a result may
			// wrap a null bitmap even when a stream arrived.
			Bitmap resultBitmap = BitmapFactory.decodeStream(resultStream);
			try {
				resultStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			outcome = new BitmapResult(resultBitmap);
		}
		else
		{
			// No stream means the request failed or returned nothing, and the no-argument
			// BitmapResult stands for that case.
			outcome = new  BitmapResult();
		}
		dataCTRLer.removeQueryResult(queryKey);

		
		return outcome;
	}
	
	
}
