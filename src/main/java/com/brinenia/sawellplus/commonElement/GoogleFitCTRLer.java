/*
 * Pushes manually recorded cardio and strength workouts to the Google Fit sessions API, one
 * session per workout. insertManualWorkoutToGoogleFit walks both lists on a background thread and
 * calls the per-type insert method for each entry. That method copies its arguments into the
 * singleton's temp fields, enforces a one-minute minimum span, and then either asks the user for
 * Fit permissions or calls the matching doInsert method. The doInsert methods read only those temp
 * fields to build data sets and a session request, so each must run right after its insert method
 * has filled them. Upload results arrive asynchronously and are only logged.
 */
package com.brinenia.sawellplus.commonElement;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.sawellplus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton obtained through getInstance. Every insert call overwrites the temp
 * fields, so the values a doInsert method reads are those of the most recent insert call on this
 * instance.
 */
public class GoogleFitCTRLer {
    private GoogleApiClient mClient = null;
    private static GoogleFitCTRLer instance = null;

    private GoogleApiClient tempGoogleApiClient;
    /**
     * Permission set checked before each upload. When GoogleSignIn.hasPermissions reports that the
     * last signed-in account lacks it, the three write scopes below are requested instead of
     * uploading.
     */
    private FitnessOptions fitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_LOCATION_SAMPLE, 1)
            .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, 1)
            .build();
    private Scope scopeLocation = new Scope("https://www.googleapis.com/auth/fitness.location.write");
    private Scope scopesActivity = new Scope("https://www.googleapis.com/auth/fitness.activity.write");
    private Scope scopeBody = new Scope("https://www.googleapis.com/auth/fitness.body.write");

    /**
     * Per-workout values written by the insert methods and read by the doInsert methods; start and
     * end times are epoch milliseconds.
     */
    private Activity tempActivity;
    private Long tempStartTime;
    private Long tempEndTime;
    private Float tempDistance;
    private Float tempHeartRate;
    private Float tempCalories;
    private String tempWorkoutID;

    /**
     * Strength-only values; tempDuration and tempReps are unboxed into int fields of the exercise
     * point.
     */
    private Integer tempDuration;
    private Integer tempReps;
    private Float tempWeight;


    /**
     * Lazily creates the single instance; synchronized so that two threads calling at once cannot
     * each create one.
     */
    public static synchronized GoogleFitCTRLer getInstance() {
        if (instance == null) {
            instance = new GoogleFitCTRLer();
        }

        return instance;
    }


    private GoogleFitCTRLer() {

    }

    /**
     * Runs the whole batch off the calling thread and returns as soon as the thread starts. Cardio
     * entries go first, then strength entries. A failure inside one entry's insert call is caught
     * for that entry and the loop continues, but anything thrown outside those inner try blocks (a
     * null list, or a malformed duration string) ends the rest of the batch.
     * SAWellManager.updateSyncStatus runs once in the finally block in every case.
     */
    public void insertManualWorkoutToGoogleFit(GoogleApiClient mClient, Activity theActivity, ArrayList<CardioData> cardioDataArrayList, ArrayList<StrengthData> strengthDataArrayList) {

        Thread checkSyncThread = new Thread() {
            public void run() {

                try {
                    for (CardioData cardioData : cardioDataArrayList) {

                        long epoch = cardioData.getTimestamp();
                        // Splitting happens outside the inner try. A duration without a colon
                        // makes duration[1] throw, which reaches the outer catch and skips every
                        // remaining cardio and strength entry.
                        String duration[] = cardioData.getDuration().split(":");

                        // duration is "hours:minutes"
                        long milis = (long) (Double.valueOf(duration[0]) * 60 * 60 * 1000
                                + Double.valueOf(duration[1]) * 60 * 1000);

                        // Example: a timestamp of 1,000,000 with duration "01:30" gives
                        // 1×3,600,000 + 30×60,000 = 5,400,000 ms, so endTime is 6,400,000. A
                        // "00:00" duration makes endTime equal startTime, which the cardio insert
                        // method then widens to one minute.
                        long startTime = epoch;
                        long endTime = startTime + (milis);

                        Log.i("id",cardioData.getID());
                        Log.i("cardioData.getDate()",cardioData.getDate());
                        Log.i("getTimestamp()",String.valueOf(cardioData.getTimestamp()));
                        Log.i("endTime()",String.valueOf(endTime));
                        try {
                            Log.i("googleApiClient()",String.valueOf(mClient));
                            Log.i("activity()",String.valueOf(theActivity));

                            // Distance, calories and heart rate are cast to float and boxed, so
                            // heartrate is never null on this path and the heart-rate data set is
                            // always included.
                            insertManualCardioWorkoutToGoogleFit(mClient, theActivity, cardioData.getWorkout(), startTime, endTime, (float) cardioData.getDistance(), (float) cardioData.getCalories(), (float) cardioData.getHeartbeat());
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    for (StrengthData strengthData : strengthDataArrayList)
                    {
                        // No duration is read from the strength entry. Each one gets a ten-minute
                        // span from its timestamp, and 600,000 ms is passed both as the end offset
                        // and as the duration stored in the exercise point.
                        long startTime = strengthData.getTimestamp();

                        // fixed ten-minute duration
                        long endTime = startTime + (10 * 60 * 1000);

                        try {
                            // The value from getSet() is what ends up as the repetition count of
                            // the exercise point.
                            insertManualStrengthWorkoutToGoogleFit(mClient, theActivity, strengthData.getWorkout(), startTime, endTime, 10*60*1000, (float) strengthData.getTotalWeight(),strengthData.getSet());
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }finally {
                    // Runs even after an exception, so sync status is updated whether or not every
                    // entry was sent. Because the inserts finish asynchronously, it may run before
                    // Google Fit has answered them.
                    SAWellManager.getInstance().updateSyncStatus();

                }

            }
        };
        checkSyncThread.start();


    }


    /**
     * Stores the cardio values in the shared temp fields, then either requests Fit permissions or
     * uploads immediately. When permissions are missing, nothing is uploaded on this call: the
     * user is prompted, and the result is delivered to the activity with request code 347.
     * Exceptions from doInsertCardioWorkoutToGoogleFit are caught here and shown as a short toast.
     */
    public void insertManualCardioWorkoutToGoogleFit(GoogleApiClient googleApiClient, final Activity activity, String workoutID, Long startTime, Long endTime, Float distance, Float calories, Float heartrate) {

        tempGoogleApiClient = googleApiClient;
        tempActivity = activity;
        tempStartTime = startTime;
        tempEndTime = endTime;
        tempDistance = distance;
        tempCalories = calories;
        tempHeartRate = heartrate;
        tempWorkoutID = workoutID;


        Log.i("tempStartTime",String.valueOf(tempStartTime));
        Log.i("tempEndTime()",String.valueOf(tempEndTime));
        //check duration is less than 1 minute
        if ((tempEndTime - tempStartTime) < (1 * 60 * 1000)) {
            // Sessions shorter than a minute are stretched to exactly one, so start 0 and end
            // 30,000 becomes end 60,000. Only the end time moves.
            tempEndTime = tempStartTime + (1 * 60 * 1000);
        }

        Log.i("tempStartTime  2",String.valueOf(tempStartTime));
        Log.i("tempEndTime()  2",String.valueOf(tempEndTime));

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions)) {
            Log.i("GoogleSignIn", "hasPermissions no!!!!!!!!!!!!");

            activity.getString(R.string.server_client_id);

            GoogleSignIn.requestPermissions(
                    activity,
                    347,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    scopesActivity, scopeLocation, scopeBody);

        } else {
            Log.i("GoogleFitCTRLer", "doInsertCardioWorkoutToGoogleFit");
            try{
                doInsertCardioWorkoutToGoogleFit();
            }catch (Exception e)
            {
                e.printStackTrace();
                String showString ="Fail to sync abnormal workout data to google fit.";
                Toast.makeText(activity,showString,Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Builds up to four data sets over the same start–end interval (distance, calories, activity
     * summary, and heart rate when present), wraps them in one session, and submits it through the
     * Sessions client of the last signed-in account. Returning true only means the request was
     * submitted; the insert's success or failure reaches the listeners later, and they only log
     * it. IllegalArgumentException from the builders is rethrown as a plain Exception, so the
     * caller's toast path handles it.
     */
    public boolean doInsertCardioWorkoutToGoogleFit() throws Exception{

        try {


            Log.i("tempStartTime", new Date(tempStartTime).toString());
            Log.i("tempEndTime", new Date(tempEndTime).toString());

            // Create a data source
            DataSource distanceDataSource = new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.TYPE_DISTANCE_DELTA)
                    .setType(DataSource.TYPE_RAW)
                    .build();

            DataSet distanceDataSet = DataSet.create(distanceDataSource);
            // The whole distance is recorded as one delta spanning the session interval rather
            // than as separate samples.
            DataPoint distanceDataPoint = distanceDataSet.createDataPoint()
                    .setTimeInterval(tempStartTime, tempEndTime, TimeUnit.MILLISECONDS)
                    .setFloatValues(tempDistance);

            Log.i("distanceDataSet",distanceDataSet.toString());
            Log.i("distanceDataPoint",distanceDataPoint.toString());
            Log.i("distance", String.valueOf(tempDistance));
            Log.i("getStartTime", String.valueOf(distanceDataPoint.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("getEndTime", String.valueOf(distanceDataPoint.getEndTime(TimeUnit.MILLISECONDS)));

            distanceDataSet.add(distanceDataPoint);

            Log.i("distanceDataSet",distanceDataSet.toString());


            DataSource calDataSource = new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setType(DataSource.TYPE_DERIVED)
                    .build();

            DataSet calDataSet = DataSet.create(calDataSource);
            // A point created from the same source as calDataSet that holds the full calorie total
            // for the interval. It only joins the set at the add call below.
            DataPoint calDataPoint = DataPoint.create(calDataSource)
                    .setTimeInterval(tempStartTime, tempEndTime, TimeUnit.MILLISECONDS)
                    .setFloatValues(tempCalories);


            Log.i("calDataSet",calDataSet.toString());
            Log.i("calDataPoint",calDataPoint.toString());
            Log.i("cal", String.valueOf(tempCalories));
            Log.i("getStartTime", String.valueOf(calDataPoint.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i("getEndTime", String.valueOf(calDataPoint.getEndTime(TimeUnit.MILLISECONDS)));

            calDataSet.add(calDataPoint);
            Log.i("calDataSet",calDataSet.toString());


            // Create a data source
            DataSource activitySummaryDataSource = new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .setType(DataSource.TYPE_DERIVED)
                    .build();

            DataSet activitySummaryDataSet = DataSet.create(activitySummaryDataSource);
            DataPoint activitySummaryDataPoint = DataPoint.create(activitySummaryDataSource)
                    .setTimeInterval(tempStartTime, tempEndTime, TimeUnit.MILLISECONDS);

            // The workout code is translated to a Fit activity name; codes not in the mapping
            // become "other".
            activitySummaryDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(getMappedCardioWorkoutID(tempWorkoutID));
            // The span in milliseconds is narrowed to int, so a 90-minute session stores
            // 5,400,000. It reflects the one-minute minimum if that was applied.
            activitySummaryDataPoint.getValue(Field.FIELD_DURATION).setInt((int) (tempEndTime - tempStartTime));
            activitySummaryDataPoint.getValue(Field.FIELD_NUM_SEGMENTS).setInt(1);
            activitySummaryDataSet.add(activitySummaryDataPoint);

            // Create a data source
            DataSource heartRateDataSource = null;
            DataSet heartRateDataSet = null;

            // Heart rate is optional. When it is null, no heart-rate set is built and the request
            // below omits it, which is why that request has two builder branches.
            if (tempHeartRate != null) {

                Log.i("this.tempHeartRate",String.valueOf(tempHeartRate));
                heartRateDataSource = new DataSource.Builder()
                        .setAppPackageName("com.brinenia.sawellplus")
                        .setDataType(DataType.TYPE_HEART_RATE_BPM)
                        .setType(DataSource.TYPE_DERIVED)
                        .build();

                heartRateDataSet = DataSet.create(heartRateDataSource);
                DataPoint heartRateDataPoint = DataPoint.create(heartRateDataSource)
                        .setTimeInterval(tempStartTime, tempEndTime, TimeUnit.MILLISECONDS);
                // The BPM value is truncated to a whole number before being stored as a float, so
                // 72.9 is written as 72.0.
                heartRateDataPoint.getValue(Field.FIELD_BPM).setFloat(tempHeartRate.intValue());

                heartRateDataSet.add(heartRateDataPoint);
            }


            // The identifier joins the package name and the current time in milliseconds, so calls
            // made in different milliseconds get different identifiers. The session activity uses
            // the same mapped name as the activity summary.
            Session session = new Session.Builder()
                    .setName("SAWellPlus")
                    .setDescription("Running Session Details")
                    .setIdentifier("com.brinenia.sawellplus" + " " + System.currentTimeMillis())
                    .setActivity(getMappedCardioWorkoutID(tempWorkoutID))
                    .setStartTime(tempStartTime, TimeUnit.MILLISECONDS)
                    .setEndTime(tempEndTime, TimeUnit.MILLISECONDS)
                    .build();


            new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setName("SAWellPlus-" + "activity segments")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            SessionInsertRequest insertRequest;

            if (tempHeartRate != null) {
                insertRequest = new SessionInsertRequest.Builder()
                        .setSession(session)
                        .addDataSet(activitySummaryDataSet)
                        .addDataSet(calDataSet)
                        .addDataSet(heartRateDataSet)
                        .addDataSet(distanceDataSet)
                        .build();
            } else {
                insertRequest = new SessionInsertRequest.Builder()
                        .setSession(session)
                        .addDataSet(activitySummaryDataSet)
                        .addDataSet(calDataSet)
                        .addDataSet(distanceDataSet)
                        .build();
            }

            Log.i("GoogleFitCTRLer", "insertSession");
            Log.i("insertRequest", insertRequest.toString());

            // The Sessions client is bound to the activity stored by the insert method and to the
            // last signed-in account, which is the account whose permissions were checked before
            // this call.
            Fitness.getSessionsClient(tempActivity, GoogleSignIn.getLastSignedInAccount(tempActivity))
                    .insertSession(insertRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i("insertStatus", "isSuccess");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i("insertStatus", "There was a problem inserting the session: " + e.getLocalizedMessage());
                        }
                    });
        }catch (IllegalArgumentException e)
        {
            // Only IllegalArgumentException is converted. Other exceptions pass through unchanged
            // and are also caught by the calling insert method.
            e.printStackTrace();
            throw new Exception();
        }

        return true;

    }

    /**
     * Same flow as the cardio insert, for one strength entry. Values go into the temp fields, the
     * span is widened to at least one minute, and then either permissions are requested with
     * request code 347 or doInsertStrengthWorkoutToGoogleFit runs. Failures show the
     * sync_googlefit_fail string as a toast. The duration argument is stored as given and is not
     * adjusted by the one-minute rule.
     */
    public void insertManualStrengthWorkoutToGoogleFit(GoogleApiClient mClient, Activity activity, String workoutID, Long startTime, Long endTime, Integer duration, Float weight, int reps) {


        tempGoogleApiClient = mClient;
        tempActivity = activity;
        tempStartTime = startTime;
        tempEndTime = endTime;
        tempDuration = duration;
        tempWeight = weight;
        tempReps = reps;
        tempWorkoutID = workoutID;

        //check duration is less than 1 minute
        if ((tempEndTime - tempStartTime) < (1 * 60 * 1000)) {
            // Same one-minute minimum as the cardio path; with the ten-minute span passed by the
            // batch method, it never applies there.
            tempEndTime = tempStartTime + (1 * 60 * 1000);
        }

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions)) {
            Log.i("GoogleSignIn", "hasPermissions no!!!!!!!!!!!!");

            activity.getString(R.string.server_client_id);

            GoogleSignIn.requestPermissions(
                    activity,
                    347,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    scopesActivity, scopeLocation, scopeBody);

        } else {
            Log.i("GoogleFitCTRLer", "doInsertCardioWorkoutToGoogleFit");
            try {
                doInsertStrengthWorkoutToGoogleFit();
            }catch (Exception e)
            {
                e.printStackTrace();
                CharSequence showString =activity.getResources().getText(R.string.sync_googlefit_fail);
                Toast.makeText(activity,showString,Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Builds an exercise data set and an activity summary over the stored interval and submits
     * them as one session with activity strength_training. As in the cardio version, returning
     * true only confirms submission, and IllegalArgumentException becomes a plain Exception.
     */
    public boolean doInsertStrengthWorkoutToGoogleFit() throws Exception{
        try {
            // Create a data source
            DataSource exerciseDataSource = new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.TYPE_WORKOUT_EXERCISE)
                    .setType(DataSource.TYPE_DERIVED)
                    .build();

            DataSet exerciseDataSet = DataSet.create(exerciseDataSource);
            DataPoint exerciseDataPoint = exerciseDataSet.createDataPoint()
                    .setTimeInterval(tempStartTime, tempEndTime, TimeUnit.MILLISECONDS);

            // The exercise name is a fixed string, so every strength entry is recorded under the
            // same exercise; only reps, resistance and duration vary per entry.
            exerciseDataPoint.getValue(Field.FIELD_EXERCISE).setString("press.shoulder.arnold");
            exerciseDataPoint.getValue(Field.FIELD_REPETITIONS).setInt(tempReps);
            exerciseDataPoint.getValue(Field.FIELD_RESISTANCE).setFloat(tempWeight);
            // This is the caller's duration (600,000 ms from the batch method), not the possibly
            // widened start–end span.
            exerciseDataPoint.getValue(Field.FIELD_DURATION).setInt(tempDuration);
            exerciseDataPoint.getValue(Field.FIELD_RESISTANCE_TYPE).setInt(5);

            exerciseDataSet.add(exerciseDataPoint);

            // Create a data source
            DataSource activitySummaryDataSource = new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY)
                    .setType(DataSource.TYPE_DERIVED)
                    .build();

            DataSet activitySummaryDataSet = DataSet.create(activitySummaryDataSource);
            DataPoint activitySummaryDataPoint = DataPoint.create(activitySummaryDataSource)
                    .setTimeInterval(tempStartTime,tempEndTime,TimeUnit.MILLISECONDS);

            // The summary activity comes from mapping tempWorkoutID through the same code table as
            // the cardio path, whereas the session below is given strength_training directly.
            activitySummaryDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(getMappedCardioWorkoutID(tempWorkoutID));
            activitySummaryDataPoint.getValue(Field.FIELD_DURATION).setInt((int)(tempEndTime- tempStartTime));
            activitySummaryDataPoint.getValue(Field.FIELD_NUM_SEGMENTS).setInt(1);
            activitySummaryDataSet.add(activitySummaryDataPoint);

            Session session = new Session.Builder()
                    .setName("SAWellPlus")
                    .setDescription("Running Session Details")
                    .setIdentifier("com.brinenia.sawellplus"+" "+System.currentTimeMillis())
                    .setActivity("strength_training")
                    .setStartTime(tempStartTime, TimeUnit.MILLISECONDS)
                    .setEndTime(tempEndTime, TimeUnit.MILLISECONDS)
                    .build();


            new DataSource.Builder()
                    .setAppPackageName("com.brinenia.sawellplus")
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setName("SAWellPlus-" + "activity segments")
                    .setType(DataSource.TYPE_RAW)
                    .build();


            SessionInsertRequest insertRequest;


            // Strength sessions carry no distance, calorie or heart-rate data; only these two sets
            // are sent.
            insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(activitySummaryDataSet)
                    .addDataSet(exerciseDataSet)
                    .build();


            Log.i("GoogleFitCTRLer", "insert Strength Session");
            Log.i("insertRequest", insertRequest.toString());

            Fitness.getSessionsClient(tempActivity, GoogleSignIn.getLastSignedInAccount(tempActivity))
                    .insertSession(insertRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i("insertStatus", "isSuccess");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.i("insertStatus", "There was a problem inserting the session: " + e.getLocalizedMessage());
                        }
                    });
        }catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            throw new Exception();
        }
        return true;

    }


    /**
     * Maps a workout code string to a Google Fit activity name. Several codes share one activity:
     * for example, "02", "0B", "0C" and "13" all give "biking". Any code not listed returns
     * "other". A null code makes the string switch throw NullPointerException.
     */
    private String getMappedCardioWorkoutID(String beforeMapping) {
        String mappedWorkoutID = "other";


        switch (beforeMapping) {
            case "04":
                mappedWorkoutID = "stair_climbing.machine";
                break;

            case "11":
                mappedWorkoutID = "stair_climbing.machine";
                break;

            case "10":
                mappedWorkoutID = "biking.stationary";
                break;

            case "02":
                mappedWorkoutID = "biking";
                break;

            case "0B":
                mappedWorkoutID = "biking";
                break;

            case "0C":
                mappedWorkoutID = "biking";
                break;

            case "13":
                mappedWorkoutID = "biking";
                break;

            case "0E":
                mappedWorkoutID = "biking.spinning";
                break;

            case "0F":
                mappedWorkoutID = "running.treadmill";
                break;

            case "06":
                mappedWorkoutID = "running.treadmill";
                break;

            case "01":
                mappedWorkoutID = "running.treadmill";
                break;

            case "D1":
                mappedWorkoutID = "running";
                break;
            case "07":
                mappedWorkoutID = "elliptical";
                break;
            case "03":
                mappedWorkoutID = "elliptical";
                break;
            case "14":
                mappedWorkoutID = "elliptical";
                break;
            case "12":
                mappedWorkoutID = "elliptical";
                break;
            case "0D":
                mappedWorkoutID = "elliptical";
                break;
            case "05":
                mappedWorkoutID = "rowing.machine";
                break;
            case "D5":
                mappedWorkoutID = "skating";
                break;
            case "D6":
                mappedWorkoutID = "wheelchair";
                break;
            case "D7":
                mappedWorkoutID = "snowboarding";
                break;
            case "D4":
                mappedWorkoutID = "swimming";
                break;
            case "D3":
                mappedWorkoutID = "hiking";
                break;
            case "D2":
                mappedWorkoutID = "golf";
                break;
            case "D0":
                mappedWorkoutID = "running.jogging";
                break;

            default:
                mappedWorkoutID = "other";
                break;
        }
        return mappedWorkoutID;
    }

}
