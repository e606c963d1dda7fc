/*
 * Saves the user's goal settings. A worker thread posts seven goal values as one flat JSON object
 * with the current session cookie. perform waits for the worker, then reads the parsed reply that
 * the worker placed in dataCTRLer under a random per-call key. It removes that entry and returns
 * true only when the reply's status is 1. A failed request, an unparsable reply or a missing
 * status all produce false.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGoal extends SAWellAPIHandler {

    public boolean perform(final int goal_species, final int goal_type, final int goal_type_s, final int goal_calories, final String goal_duration, final int goal_distance, final double goal_heft) {

        final String queryKey = Utils.generateRandomString();
        // Read before the worker starts; the anonymous thread needs a final local to capture it.
        final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

        // Network I/O is moved off the calling thread, as Android requires, but the join below
        // still makes perform synchronous.
        Thread asyncThread = new Thread() {

            JSONObject returnResult;

            public void run() {

                try {

                    HttpPost httppost = new HttpPost("https://fitness.example/api/Set_Goal.php");

                    httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);

                    Log.i("Query Servlet", "https://fitness.example/api/Set_Goal.php");

                    // add json to entity
                    JSONObject json = new JSONObject();
                    json.put("goal_species", goal_species);
                    json.put("goal_type", goal_type);
                    json.put("goal_type_s", goal_type_s);
                    json.put("goal_calories", goal_calories);
                    // goal_duration is a string passed through as given, while calories and
                    // distance are ints and heft is a double.
                    json.put("goal_duration", goal_duration);
                    json.put("goal_distance", goal_distance);
                    // goal_heft is sent under the key heft, while the other six values keep their
                    // parameter names as keys.
                    json.put("heft", goal_heft);

                    Log.i("json", json.toString());

                    // Unlike SignUp and UpdateProfile, no charset is passed, so the entity's
                    // default charset decides how any non-ASCII text in goal_duration is encoded.
                    StringEntity se = new StringEntity(json.toString());
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    httppost.setEntity(se);

                    // send post connection
                    HttpResponse response = getNewHttpClient().execute(httppost);

                    if (response != null) {

                        String result = "";

                        // get result
                        InputStream inputStream = response.getEntity().getContent();
                        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
                        String line = "";

                        while ((line = bufferReader.readLine()) != null) {
                            result += line;
                        }

                        //get one and only json
                        Log.i("Query result", result);
                        // Cuts the reply down to the first { through the last }. Without a {,
                        // indexOf is -1 and substring throws; the catch absorbs it, so nothing is
                        // stored and perform returns false.
                        result = result.substring(result.indexOf("{"), result.lastIndexOf("}") + 1);
                        Log.i("Query result2", result);

                        // make result object
                        returnResult = new JSONObject(result);

                        // return it
                        dataCTRLer.addQueryResult(queryKey, returnResult);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        asyncThread.start();

        // blocking until async thread is finished
        try {
            // If this wait is interrupted, perform continues at once and may read the store before
            // the worker has written to it.
            asyncThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        JSONObject jsonResult = dataCTRLer.getQueryResult(queryKey);
        boolean returnStatus = false;
        if (jsonResult != null) {
            try {
                // Any status other than 1, such as 0 or 2, leaves the result false.
                int status = jsonResult.getInt("status");
                if (status == 1) {
                    returnStatus = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removing the entry after reading prevents results from accumulating in the shared
        // dataCTRLer store.
        dataCTRLer.removeQueryResult(queryKey);

        return returnStatus;
    }
}
