/*
 * Registers a new account. A worker thread posts the account, password, names, birthday, gender,
 * unit, height, weight and the device's time-zone hour as UTF-8 JSON, with no session cookie.
 * perform blocks until the worker ends. From the reply, the worker saves the first Set-Cookie
 * value as the new session ID in the login handler, and stores the JSON body in dataCTRLer under a
 * per-call random key. perform maps the stored status to 1 or 2, falling back to 0, and then
 * deletes the entry.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends SAWellAPIHandler {

    public int perform(final String account, final String password, final String firstname, final String lastname, final String birthday, final int gender, final int unit, final float height, final float weight) {

        final String queryKey = Utils.generateRandomString();

        // A separate thread keeps network I/O off the calling thread, as Android requires, while
        // the join below keeps the call synchronous for the caller.
        Thread asyncThread = new Thread() {

            JSONObject returnResult;

            public void run() {

                try {


                    HttpPost httppost = new HttpPost("https://fitness.example/api/singup.php");

                    Log.i("Query Servlet", "https://fitness.example/api/singup.php");

                    // add json to entity
                    JSONObject json = new JSONObject();
                    json.put("account", account);
                    json.put("pw", password);
                    json.put("firstname", firstname);
                    json.put("lastname", lastname);
                    json.put("birthday", birthday);
                    json.put("gender", gender);
                    json.put("units", unit);
                    json.put("height", height);
                    json.put("weight", weight);
                    // The time-zone hour is computed when the request is built, not passed in by
                    // the caller.
                    json.put("timezone", SAWellUtils.timeZoneHour());


                    // UTF-8 is passed explicitly, so non-ASCII names and passwords are encoded the
                    // same way on every device.
                    StringEntity se = new StringEntity(json.toString(), "UTF-8");
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    httppost.setEntity(se);

                    // send post connection
                    HttpResponse response = getNewHttpClient().execute(httppost);

                    if (response != null) {

                        Header[] headers = response.getHeaders("Set-Cookie");

                        // Only the first Set-Cookie header is used, and only if one exists.
                        // Otherwise the login handler keeps its old session ID.
                        if (headers != null && headers.length > 0) {

                            String values = headers[0].getValue();

                            // Takes the text before the first semicolon, then splits it on the
                            // equals sign. For PHPSESSID=abc; path=/ this gives [PHPSESSID, abc].
                            // A value with no equals sign makes index 1 throw; the catch then ends
                            // the worker before the body is read, so perform returns 0.
                            String[] sessionID = values.split(";")[0].split("=");

                            // This is stored before the body is parsed, so the new session ID is
                            // kept even if parsing the body later fails.
                            SAWellLoginHandler.getInstance().updateSessionID(sessionID[1]);

                        }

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
                        // Trims the reply to its outermost braces. Text before the first { or
                        // after the last } is dropped. A reply with no braces throws here and
                        // leaves nothing stored.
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
            asyncThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        JSONObject jsonResult = dataCTRLer.getQueryResult(queryKey);

        // Stays 0 when no reply was stored or when the status is neither 1 nor 2.
        int returnStatus = 0;


        if (jsonResult != null) {
            try {

                // getString accepts the status as either a JSON number or a string, and
                // Integer.valueOf parses it; a status of "2" falls through to return 2. A status
                // that is not numeric throws NumberFormatException, which this handler does not
                // catch.
                if (Integer.valueOf(jsonResult.getString("status")) == 1) {
                    returnStatus = 1;
                } else if (Integer.valueOf(jsonResult.getString("status")) == 2) {
                    returnStatus = 2;
                } else {
                    Integer.valueOf(jsonResult.getString("status"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The entry is removed only after the status has been read, which keeps the per-call key
        // from piling up in the shared store.
        dataCTRLer.removeQueryResult(queryKey);

        return returnStatus;
    }
}
