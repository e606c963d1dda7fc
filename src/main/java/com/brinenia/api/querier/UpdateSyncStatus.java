/*
 * Reports a sync to the server. A worker thread posts an empty JSON object with the current
 * session cookie, and perform waits for it to finish. The worker stores the trimmed, parsed reply
 * in dataCTRLer under a random per-call key. perform then reads and removes that entry and returns
 * true only when status is 1. This worker also closes its reader and shuts down its client's
 * connection manager in a finally block, whether or not the request succeeded.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSyncStatus extends SAWellAPIHandler {

    public boolean perform() {

        final String queryKey = Utils.generateRandomString();
        // Captured on the calling thread before the worker starts; the anonymous thread needs it
        // as a final local.
        final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

        Thread asyncThread = new Thread() {

            JSONObject returnResult;

            public void run() {

                // Declared outside the try so the finally block can release them. They stay null
                // if an exception occurs before assignment, which is why the finally checks for
                // null.
                HttpClient httpClient = null;
                BufferedReader bufferReader = null;
                try {

                    HttpPost httppost = new HttpPost("https://fitness.example/api/Update_Syncdata.php");

                    httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);

                    Log.i("Query Servlet", "https://fitness.example/api/Update_Syncdata.php");

                    // add json to entity
                    JSONObject json = new JSONObject();

                    Log.i("json", json.toString());

                    // The body is {}, so the default charset of this constructor has no effect on
                    // it.
                    StringEntity se = new StringEntity(json.toString());
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    httppost.setEntity(se);

                    // send post connection
                    httpClient = getNewHttpClient();
                    // The client is kept in a variable rather than chained, so the finally block
                    // can shut down exactly the client used here.
                    HttpResponse response = httpClient.execute(httppost);

                    if (response != null) {

                        String result = "";

                        // get result
                        InputStream inputStream = response.getEntity().getContent();
                        bufferReader = new BufferedReader(new InputStreamReader(inputStream));
                        String line = "";

                        while ((line = bufferReader.readLine()) != null) {
                            result += line;
                        }

                        //get one and only json
                        Log.i("Query result", result);
                        // Trims the reply to its outer braces. Without a {, substring throws and
                        // nothing is stored.
                        result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                        Log.i("Query result2", result);

                        // make result object
                        returnResult = new JSONObject(result);

                        // return it
                        dataCTRLer.addQueryResult(queryKey, returnResult);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferReader != null) {
                        try {
                            bufferReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpClient != null) {
                        // Runs after the reply has been fully read and stored, or after a failure,
                        // and releases the connections this client opened.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        };

        asyncThread.start();

        // blocking until async thread is finished
        try {
            asyncThread.join();
        } catch (InterruptedException e) {
            // An interrupt here lets perform read the store before the worker has written to it,
            // which returns false.
            e.printStackTrace();
        }
        JSONObject jsonResult = dataCTRLer.getQueryResult(queryKey);
        boolean returnStatus = false;
        if (jsonResult != null) {
            try {
                // getInt throws JSONException if status is missing. That is caught, and the result
                // stays false.
                int status = jsonResult.getInt("status");
                if (status == 1) {
                    returnStatus = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The entry is removed once read, so repeated sync calls do not leave results behind.
        dataCTRLer.removeQueryResult(queryKey);

        return returnStatus;
    }
}
