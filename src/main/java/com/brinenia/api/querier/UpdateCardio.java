/*
 * Sends an edited cardio workout record. perform packs the record ID, date, time, workout, unit
 * and measured figures into one Cardioinfo object. A worker thread posts it as UTF-8 JSON with the
 * current session cookie, and perform waits for that thread. The worker trims the reply to its
 * outer braces, parses it, and gives it to dataCTRLer under a random key made for this call.
 * perform then reads that entry back, removes it, and returns true only for status 1. Any
 * exception in the worker leaves no entry, which reads as false.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCardio extends SAWellAPIHandler {

    // flag is accepted but not sent
    public boolean perform(final String cardioID, final int flag, final String date, final String time, final String workout, final int targetUnit, final String duration, final double distance, final double calories, final double genpower, final double mecapower, final double speed, final double avghr) {

        final String queryKey = Utils.generateRandomString();
        // Captured on the calling thread before the worker starts, so a session change during the
        // request does not affect it.
        final String targetSessionID = SAWellLoginHandler.getInstance().getSessionID();

        // The request runs on its own thread because Android forbids network I/O on the main
        // thread. The join further down makes perform wait for it anyway.
        Thread asyncThread = new Thread() {

            JSONObject returnResult;

            public void run() {

                try {


                    HttpPost httppost = new HttpPost("https://fitness.example/api/Update_Cardiodata.php");

                    httppost.setHeader("Cookie", "PHPSESSID=" + targetSessionID);

                    Log.i("Query Servlet", "https://fitness.example/api/Update_Cardiodata.php");

                    // add json to entity
                    JSONObject json = new JSONObject();
                    JSONArray jsonarray = new JSONArray();
                    // The record goes out as a single nested object, shaped
                    // {"Cardioinfo":{"id":…,"units":…}}. It is not wrapped in an array, unlike the
                    // strength upload.
                    JSONObject Cardioinfo = new JSONObject();
                    Cardioinfo.put("id", cardioID);
                    Cardioinfo.put("date", date);
                    Cardioinfo.put("time", time);
                    // duration is sent as the caller's string, unchanged, while distance,
                    // calories, speed and the two energy values go out as JSON numbers.
                    Cardioinfo.put("duration", duration);
                    Cardioinfo.put("distance", distance);
                    Cardioinfo.put("calories", calories);
                    // Parameter names differ from the keys sent: genpower becomes g_energy,
                    // mecapower becomes m_energy, avghr becomes avg_hr, and targetUnit becomes
                    // units.
                    Cardioinfo.put("g_energy", genpower);
                    Cardioinfo.put("m_energy", mecapower);
                    Cardioinfo.put("speed", speed);
                    Cardioinfo.put("avg_hr", avghr);
                    Cardioinfo.put("workout", workout);
                    Cardioinfo.put("units", targetUnit);

                    json.put("Cardioinfo", Cardioinfo);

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
                        // Drops anything outside the outer braces. For {"status":1}done, indexOf
                        // gives 0 and lastIndexOf gives 11, so substring(0, 12) keeps
                        // {"status":1}.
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
            // Blocks until the worker ends. An interrupt skips the wait, and the lookup below may
            // then find nothing and return false.
            asyncThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        JSONObject jsonResult = dataCTRLer.getQueryResult(queryKey);
        boolean returnStatus = false;
        if (jsonResult != null) {
            try {
                // getInt throws JSONException if status is missing or not numeric. That is caught
                // here, so the method returns false.
                int status = jsonResult.getInt("status");
                if (status == 1) {
                    returnStatus = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored reply is removed once read, so the shared store holds it only for the
        // duration of this call.
        dataCTRLer.removeQueryResult(queryKey);

        return returnStatus;
    }
}
