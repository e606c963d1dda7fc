/*
 * Sends command bytes to the cloud service and looks up the connection mode recorded for this
 * device's MAC address. perform base64-encodes the bytes into a JSON body and posts it with the
 * session cookie on a worker thread. The worker stores the parsed reply in dataCTRLer under a
 * random key, and perform returns true only for status 1. checkstartcmdtype posts the login
 * handler's MAC to a different endpoint and writes the reply's "type" into the static modeltype,
 * which it returns. Both methods block their caller on join until the worker ends.
 */
package com.brinenia.api.querier;

import android.util.Base64;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorWorkoutSendCMDViaCloud extends SAWellAPIHandler {
	/**
	 * Static, so it is shared by every instance and every thread that calls checkstartcmdtype. It
	 * holds the last mode read, or 0 after a query that failed.
	 */
	public static int modeltype;
	public IndoorWorkoutSendCMDViaCloud() {
	}
	
	public boolean perform(final byte[] targetData)
	{
		String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread()
		{
			JSONObject returnResult;

			@Override
			public void run()
			{
				try
				{					
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus/SendcmdtoSG.php");
					httpPost.setHeader("Cookie","PHPSESSID="+targetSessionID);
					Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus/SendcmdtoSG.php" );
					HttpResponse response = null;
					
					JSONObject json = new JSONObject();
					Log.i("Data:  ", GattUtils.byteArrayToHexString(targetData));
					// Flag 0 is Base64.DEFAULT, which adds line breaks to the encoded text; JSON
					// escaping carries them inside the string value.
					String targetBase64Data = Base64.encodeToString(targetData, 0);
					json.put("data", targetBase64Data);
					json.put("flag", 0);
					Log.i("json",json.toString());
					
					String ss = "";
					// Builds a hex dump for the console. Masking with 0xff gives the unsigned
					// value, so the byte -1 becomes 255 and prints as " 0xff".
					for (byte data : targetData) {
						ss += " 0x" + (String.format("%02x", data &0xff));
					}
					System.out.println(" ************** SAWellURL.URL_SEND_CMD_TO_SG = "+ss);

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
						int jsonStartIndex = results.indexOf("{");
						int jsonEndIndex = results.lastIndexOf("}")+1;
						String resultJSON = results.substring(jsonStartIndex, jsonEndIndex);
						Log.i("Query result2",resultJSON);
						returnResult = new JSONObject( resultJSON );
						// Stored only when the body parsed as JSON, so a failed request leaves the
						// key absent and perform returns false.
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
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		JSONObject queryResult = dataCTRLer.getQueryResult(queryKey);
		boolean result;
		if(queryResult == null)
		{
			result = false;
		}
		else
		{
			try {
				int resultStatus = Integer.valueOf( queryResult.getString("status") );
				// Only status 1 is success; a missing reply or a missing status field gives false.
				if(resultStatus == 1)
					result = true;
				else
					result = false;
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				result = false;
			}
		}
		
		dataCTRLer.removeQueryResult(queryKey);
		return result;
	}

	/**
	 * Returns the connection mode the server reports for the MAC held by the login handler. It
	 * reads the mode from the shared static modeltype after the worker ends, and 0 means the mode
	 * was not updated.
	 */
	public int checkstartcmdtype(final byte[] targetData)
	{
		String queryKey = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		
		Thread queryThread = new Thread()
		{
			JSONObject returnResult;

			@Override
			public void run()
			{
				try
				{
					// Reset first, so a failed request returns 0 instead of the mode from an
					// earlier call.
					modeltype = 0;
					Log.i("Query Servlet", "https://cloud.example/SAWELLPlus/get_mac_connect_mode.php");
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus/get_mac_connect_mode.php");
					httpPost.setHeader("Cookie","PHPSESSID="+targetSessionID);
					Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus/get_mac_connect_mode.php" );
					HttpResponse response = null;
					
					JSONObject json = new JSONObject();
					// A null MAC would throw on replaceAll, and the catch then leaves modeltype at
					// 0.
					String mac = SAWellLoginHandler.getInstance().getMac();
					//去掉分割的:成為 上傳服務器的 12數據
					mac = mac.replaceAll(":", "") ;
					Log.i("Data:  ", mac);
					Base64.encodeToString(targetData, 0);
					json.put("mac", mac);
					
					Log.i("json",json.toString());
					System.out.println(" ##########https://cloud.example/SAWELLPlus/get_mac_connect_mode.php json = "+json.toString());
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
						int jsonStartIndex = results.indexOf("{");
						int jsonEndIndex = results.lastIndexOf("}")+1;
						String resultJSON = results.substring(jsonStartIndex, jsonEndIndex);
						Log.i("Query result2",resultJSON);
						returnResult = new JSONObject( resultJSON );
						// The mode is taken directly from the reply. A missing or non-numeric
						// "type" throws JSONException, which leaves the 0 set above.
						modeltype = returnResult.getInt("type");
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
			queryThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		JSONObject queryResult = dataCTRLer.getQueryResult(queryKey);
		
		if(queryResult!=null)
		{
			try {
				Integer.valueOf( queryResult.getString("status") );
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		dataCTRLer.removeQueryResult(queryKey);
		// Read after join, and the worker's termination happens-before join returns, so its write
		// to modeltype is visible here.
		return modeltype;
	}
}
