package com.brinenia.sawellplus.commonElement;

import android.os.AsyncTask;
import android.util.Log;

import com.brinenia.api.SAWellManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Returns the string "true" or "false" rather than a Boolean.
 */
public class NetTask extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... urlPara) {
		try{
			// Matches "https:" anywhere in the string. Such URLs are never opened here.
			if(urlPara[0].indexOf("https:")>=0){
				// it's a https url
				SAWellManager.getInstance().login("account", "password");
				
			}else{
				//not a https
				URL url = new URL(urlPara[0]);
				Log.i("URL", url.toURI().toString());
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is set, so a response that stalls after connecting is
				// not bounded.
				connection.setConnectTimeout(5000);
				connection.getContent();				
			}
			
			return "true";
			
		}catch(Exception e){
			e.printStackTrace();
			return "false";
		}
		
	}

}
