/*
 * Uploads a strength workout. The body holds the record ID, unit and outdoor flag at the top
 * level, plus a Strengthinfo array with one entry. That entry has the date, time, workout and a
 * numbered list of sets built from three parallel lists. A worker thread posts the body with the
 * session cookie while perform waits. The parsed reply passes through dataCTRLer under a per-call
 * random key, and perform returns true only for status 1.
 */
package com.brinenia.api.querier;

import android.util.Log;

import com.brinenia.api.SAWellAPIHandler;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.commonElement.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStrength extends SAWellAPIHandler {

    public boolean perform(final String strengthID, final int outdoor, final String date, final String time, final String workoutID, final int modelType, final ArrayList<Double> Weightset, final ArrayList<Integer> Repsset, final ArrayList<String> Durationset) {

        final String queryKey = Utils.generateRandomString();
        // Read before the worker starts, so the cookie reflects the session at call time.
        final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

        Thread asyncThread = new Thread() {

            JSONObject returnResult;

            public void run() {

                try {

                    HttpPost httppost = new HttpPost("https://fitness.example/api/Add_Strengthdata.php");

                    httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);

                    Log.i("Query Servlet", "https://fitness.example/api/Add_Strengthdata.php");

                    // add json to entity
                    JSONObject json = new JSONObject();
                    json.put("id", strengthID);
                    // modelType is sent under the key units.
                    json.put("units", modelType);
                    json.put("outdoor", outdoor);

                    JSONArray jsonarray = new JSONArray();
                    // The resulting shape is
                    // {"id":…,"units":…,"outdoor":…,"Strengthinfo":[{"date":…,"time":…,"workout":…,"setinfo":[…]}]}.
                    // It holds exactly one record inside the array.
                    JSONObject Strengthinfo = new JSONObject();
                    Strengthinfo.put("date", date);
                    Strengthinfo.put("time", time);
                    Strengthinfo.put("workout", workoutID);

                    JSONArray setinfo = new JSONArray();
                    // The size of Weightset sets the loop count. Repsset and Durationset must hold
                    // at least as many items, or get(i) throws; the catch then ends the worker and
                    // perform returns false. An empty Weightset sends an empty setinfo array.
                    for (int i = 0; i < Weightset.size(); i++) {
                        JSONObject Setinfo = new JSONObject();
                        // Set numbers start at 1. With Weightset [20.0, 25.0], the entries are set
                        // 1 and set 2, each paired with the reps and duration at the same index.
                        Setinfo.put("set", i + 1);
                        Setinfo.put("weight", Weightset.get(i));
                        Setinfo.put("reps", Repsset.get(i));
                        Setinfo.put("duration", Durationset.get(i));
                        setinfo.put(Setinfo);
                    }
                    Strengthinfo.put("setinfo", setinfo);
                    jsonarray.put(Strengthinfo);
                    json.put("Strengthinfo", jsonarray);

                    Log.i("json", json.toString());

                    // The body is encoded as UTF-8, like SignUp and UpdateProfile.
                    StringEntity se = new StringEntity(json.toString(), "UTF-8");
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
                        // Keeps the text from the first { to the last }, so text around the JSON
                        // object is dropped before parsing.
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
            // perform waits here for the worker. If interrupted, it reads the store immediately
            // and may return false.
            asyncThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        JSONObject jsonResult = dataCTRLer.getQueryResult(queryKey);
        boolean returnStatus = false;
        if (jsonResult != null) {
            try {
                // A missing or non-numeric status throws JSONException, which is caught, leaving
                // false.
                int status = jsonResult.getInt("status");
                if (status == 1) {
                    returnStatus = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The entry is removed after reading, so the shared store holds it only while this call
        // runs.
        dataCTRLer.removeQueryResult(queryKey);

        return returnStatus;
    }
}
