/*
 * Signs a user in to the cloud service, records the session ID the server returns and passes the
 * profile fields to the login handler. perform posts the account, the password and
 * SAWellUtils.timeZoneHour() as UTF-8 JSON on a worker thread. The worker takes the session ID
 * from the first Set-Cookie header, then parses the body into dataCTRLer under a random key. After
 * join, a status of 1 with every profile field present and parsable calls handleLogin and returns
 * true; any other outcome returns false.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.tools.SAWellUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends SAWellAPIHandler{
	
	public Login() {
	}
	
	public boolean perform(final String account, final String password)
	{
		// No session cookie is sent, because this call is the one that obtains it.
		String queryKey = Utils.generateRandomString();
		
		Thread queryThread = new Thread()
		{
			JSONObject returnResult;

			@Override
			public void run()
			{
				try
				{					
					HttpPost httpPost = new HttpPost ("https://cloud.example/SAWELLPlus/Login.php");
					Log.i( "Query Servlet" , "https://cloud.example/SAWELLPlus/Login.php" );
					HttpResponse response = null;
					
					JSONObject json = new JSONObject();
					json.put("account", account);
					json.put("pw", password);
					json.put("timezone", SAWellUtils.timeZoneHour());
					
					// The charset is given as UTF-8 so non-ASCII characters in the account or
					// password are encoded as UTF-8, not in the entity's default charset.
					StringEntity se = new StringEntity(json.toString(), "UTF-8");
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					httpPost.setEntity(se);
					
					HttpClient httpClient=getNewHttpClient();
					response = httpClient.execute(httpPost);
					
					if (response != null) {
						
						// The session ID is updated before the body is checked, so it changes even
						// when the login status turns out not to be 1.
						Header[] cookieHeaderArray = response.getHeaders("Set-Cookie");
						if( cookieHeaderArray != null &&  cookieHeaderArray.length > 0 )
						{
							// Only the first Set-Cookie header is used. For example,
							// "PHPSESSID=abc; path=/" splits on ';' to "PHPSESSID=abc" and then on
							// '=' to "abc", which goes to updateSessionID. A cookie without '='
							// makes temp2[1] throw; the catch then skips storing the body, and the
							// login returns false.
							String sessionID = cookieHeaderArray[0].getValue();
							String[] temp = sessionID.split(";");
							sessionID = temp[0];
							
							String[] temp2 = sessionID.split("="); 
							SAWellLoginHandler.getInstance().updateSessionID( temp2[1] );
						}
						
						
						InputStream in = response.getEntity().getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						String line = null;
						String results="";
						while ((line = reader.readLine()) != null) {
							results = results+line;
					    }
						int jsonStartIndex = results.indexOf("{");
						int jsonEndIndex = results.lastIndexOf("}")+1;
						String resultJSON = results.substring(jsonStartIndex, jsonEndIndex);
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
				// Unlike the other queries, status is read with getInt, which accepts both the
				// number 1 and the string "1".
				int resultStatus = ( queryResult.getInt("status") );
				if(resultStatus == 1)
				{
					result = true;
					// Every field is read before handleLogin runs. A missing key (JSONException)
					// or a non-numeric value (NumberFormatException) therefore returns false
					// without calling it.
					String accountString = queryResult.getString("account");
					String pwString = queryResult.getString("password");
				    
				    String firstName = queryResult.getString("firstname");
				    String lastName = queryResult.getString("lastname");
				    String birthday = queryResult.getString("birthday");
				    int gender = Integer.valueOf(queryResult.getString("gender"));
				    int units = Integer.valueOf(queryResult.getString("units"));
				    float height = Float.valueOf(queryResult.getString("height"));
				    float weight = Float.valueOf(queryResult.getString("weight"));
				    int goalType = Integer.valueOf(queryResult.getString("goal_type"));
					
					SAWellLoginHandler.getInstance().handleLogin(accountString, pwString, firstName, lastName, birthday, gender, units, height, weight, goalType) ;
					result = true;
					
				}
				else
					result = false;
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = false;
			}
		}
		
		// Removes this call's entry from the shared store before returning, whatever the result.
		dataCTRLer.removeQueryResult(queryKey);
		return result;
	}
}
