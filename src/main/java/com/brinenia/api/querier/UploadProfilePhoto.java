/*
 * Uploads a profile photo for the logged-in session and reports whether the server accepted it.
 * The bitmap is scaled to 240 pixels wide, JPEG-compressed at quality 80 and Base64-encoded into a
 * JSON body. It is sent as a POST that carries the session ID as a PHPSESSID cookie. The network
 * work runs on a worker thread, which stores the parsed reply in the handler's dataCTRLer under a
 * one-off key. The calling thread waits for that thread, reads the stored reply by the same key,
 * then removes it.
 */
package com.brinenia.api.querier;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfilePhoto extends SAWellAPIHandler
{
	
	/**
	 * Blocks until the upload thread ends and returns true only when the stored reply has status
	 * 1. A reply that is missing, unparseable or carries another status gives false.
	 */
	public boolean perform(String photoURL, Bitmap photo)
	{
		// Key that links the worker's stored result to the lookup after join, so concurrent calls
		// on the shared dataCTRLer do not read each other's replies.
		final String queryKey = Utils.generateRandomString();
		final Bitmap profilePhotoBitmap = photo;
		final String profilePhotoFileName = photoURL;
		
		// Read on the calling thread before the worker starts, so the request uses the session
		// current at call time.
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread()
		{
			// Holds the reply only inside the worker; the caller sees it solely through
			// dataCTRLer.
			JSONObject returnResult;
			
			@Override
			public void run() 
			{
				HttpClient httpClient = null;
				BufferedReader bufferedStrChunk = null;
				try
				{
					// 編碼成 Base64 文字
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Height keeps the source aspect ratio at a fixed width of 240; for example,
					// 1200x900 gives ratio 1.333 and height 180, and 900x1200 gives ratio 0.75 and
					// height 320.
					float aspectRatio = (float) profilePhotoBitmap.getWidth() / (float) profilePhotoBitmap.getHeight();
					int newWidth = 240;
					int newHeight = (int) (newWidth / aspectRatio);
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(profilePhotoBitmap, newWidth, newHeight, false);
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					byte[] imageBytes = baos.toByteArray();
					String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
					
					final String WEBURL = "https://api.fitness-portal.example/plus/Update_userimg.php";
					HttpPost httpPost = new HttpPost(WEBURL);
					httpPost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					
					Log.i("Query Servlet", WEBURL);
					
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", profilePhotoFileName);
					jsonObject.put("type", "image/jpeg");
					jsonObject.put("image", encodedImage);
					
					Log.i("json", jsonObject.toString());
					
					StringEntity se = new StringEntity(jsonObject.toString());
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					httpPost.setEntity(se);
					
					httpClient = getNewHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);
					
					if(httpResponse != null)
					{
						String queryResult = "";
						String jsonResult = "";

						InputStream inputStream = httpResponse.getEntity().getContent();
						// Lines are concatenated without separators, so the whole reply becomes a
						// single string before the JSON is cut out of it.
						bufferedStrChunk = new BufferedReader(new InputStreamReader(inputStream));
						
						String lineStr;
						while((lineStr = bufferedStrChunk.readLine()) != null)
						{
							queryResult += lineStr;
						}
						
						Log.i("Query result", queryResult);
						// Keeps only the text from the first "{" to the last "}" so any text
						// around the JSON is dropped; with no "{" the substring throws, the catch
						// below handles it and nothing is stored.
						jsonResult = queryResult.substring(queryResult.indexOf("{"), queryResult.lastIndexOf("}")+1);
						Log.i("Query result2", jsonResult);
						returnResult = new JSONObject(jsonResult);
						// Only reached when the JSON parsed, so a failed request leaves the key
						// unset and perform returns false.
						dataCTRLer.addQueryResult(queryKey, returnResult);
					}
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs on success and on failure so the reader and the client's connections
					// are released either way.
					try
					{
						if(bufferedStrChunk != null)
							bufferedStrChunk.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					if(httpClient != null)
						httpClient.getConnectionManager().shutdown();
				}
			}
		};
		
		queryThread.start();
		
		try
		{
			// Makes perform synchronous: the result is read only after the worker has stored it or
			// failed.
			queryThread.join();
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		boolean result = false;
		
		JSONObject jsonResult = dataCTRLer.getQueryResult(queryKey);
		
		if(jsonResult != null)
		{
			try
			{
				int status = jsonResult.getInt("status");
				
				if(status == 1)
					result = true;
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		
		// Drops the entry so results do not accumulate in dataCTRLer across calls.
		dataCTRLer.removeQueryResult(queryKey);
		
		return result;
	}

}
