package com.brinenia.sawellplus.commonElement;

import android.os.AsyncTask;
import android.util.Log;

import com.brinenia.api.SAWellManager;

import java.io.Closeable;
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
				// Both the connect and read timeouts are set, so a response that stalls after
				// connecting is bounded.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				try {
					Object content = connection.getContent();
					if (content instanceof Closeable) {
						((Closeable) content).close();
					}
				} finally {
					connection.disconnect();
				}
			}
			
			return "true";
			
		}catch(Exception e){
			e.printStackTrace();
			return "false";
		}
		
	}

}
