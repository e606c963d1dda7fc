/*
 * Handles a forgotten password in two server calls. First a worker thread posts the address as
 * "account" to an e-mail check service with the session cookie, trims the reply to its outer
 * braces, parses it and stores it in the shared result store under a random key. The caller joins
 * that thread and reads the entry. Only when its status parses to 1 does a second thread call
 * sendPassword, which sends a GET to the reminder service with the address in the query string.
 * The entry is removed afterwards, and the result reflects only the first check.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends SAWellAPIHandler{

	/**
	* Check the user account existed or not in the sawellplus+ server. If existed, system will send password reminder.
	* 	example:
	* 		ForgetPassword myFP = new ForgetPassword();
	* 		boolean result = myFP.perform(accountMail);
	* 		if(result){
	* 			// response with success.
	* 		}
	*  
	* @param targetMail		Account in the sawellplus+ server.
	* @return Returns {@code boolean} variable for result of whether the password success full sent to corresponding mail.
	*/
	public boolean perform(String targetMail) {
		String key = Utils.generateRandomString();
		final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();
		Thread thread=new Thread() {
			JSONObject returnResult;
			
			@Override
			public void run() {
				try{
					HttpPost httppost = new HttpPost("https://fitness.example/service/checkemail.php");	
					httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);
					Log.i("Query Servlet", "https://fitness.example/service/checkemail.php");
					
					JSONObject buildJSON = new JSONObject();
						// The address goes into the JSON body as given; it is URL-encoded only for
						// the later reminder request.
						buildJSON.put("account", targetMail);
					
					Log.i("json", buildJSON.toString());
					StringEntity se = new StringEntity(buildJSON.toString());
					se.setContentType(new BasicHeader("Content-Type",
							"application/json"));
					httppost.setEntity(se);
					HttpResponse response = getNewHttpClient().execute(
							httppost);
					if (response != null) {
						String line="";
						String result = "";
						InputStream inputStream = response.getEntity()
								.getContent();
						BufferedReader bufferReader = new BufferedReader(
								new InputStreamReader(inputStream));

						while ((line = bufferReader.readLine()) != null)
							result += line;
						
						Log.i("Query result", result);
						int jsonIndexStart = result.indexOf("{");
						int jsonIndexEnd = result.lastIndexOf("}");
						// Keeps the text from the first "{" to the last "}". A reply without
						// braces makes substring throw, the catch prints it, and no entry is
						// stored.
						result = result.substring(jsonIndexStart, jsonIndexEnd + 1);
						Log.i("Query result2", result);
						
						returnResult = new JSONObject(result);
						
						dataCTRLer.addQueryResult(key, returnResult);
						
						
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			}
		};
		thread.start();
		
		try {
			// An interruption is only printed and execution goes on, so the lookup below may find
			// nothing yet.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		JSONObject query_result = dataCTRLer.getQueryResult(key);
		
		boolean returnbool = false;
		if(query_result != null) {
			
			try {
				// The status is read as text and then parsed, so a reply such as {"status":"1"}
				// passes this test.
				if(Integer.valueOf(query_result.getString("status")) == 1){
					returnbool = true;
					// This runs on a separate thread after the worker has finished, and its reply
					// is ignored.
					Thread sendThread = new Thread() {
						@Override
						public void run() {
							try {
								sendPassword(targetMail);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// Joining makes perform also wait for the reminder request. The result is
					// already true at this point, so an interruption here does not change it.
					sendThread.start();
					sendThread.join();
					returnbool = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		dataCTRLer.removeQueryResult(key);
		
		return returnbool;

	}
	
	private String sendPassword(String emails) throws IllegalStateException, IOException {
		HttpGet httpget = new HttpGet("https://fitness.example/service/forgetpw.php?email=" + URLEncoder.encode(emails, "UTF-8"));
		HttpResponse response = getNewHttpClient().execute(httpget);
		if (response != null) {
			String line;
			String thisLine = "";
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader bufferReader = new BufferedReader(
					new InputStreamReader(inputStream));
			// Lines are joined with their breaks dropped. Null comes back only when the client
			// returns no response object.
			while ((line = bufferReader.readLine()) != null)
				thisLine += line;
			return thisLine;
		}
		return null;
	}
}
