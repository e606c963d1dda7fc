/*
 * Runs a workout tracker on a watch: one activity builds a scrolling list of metric rows and
 * Start, Pause, Resume and Stop buttons, and shows or hides them to match the workout state. Start
 * resets the result fields, binds and starts the sensor service, schedules and starts the location
 * job, and begins a once-per-second Handler loop. That loop reads distance and speed from
 * whichever location singleton fusedLocationMode selected in onCreate, accumulates calories and
 * time, and polls heart rate from the bound service. Pause and Resume gate the loop through
 * isPausingFlag and forward to the same singleton. Stop tears everything down and hands the
 * results to a background thread that logs in, stores the workout and shows a dialog on the UI
 * thread. Account details arrive from the phone as data-layer items, are written to
 * SharedPreferences and mirrored into myUserData, which loadAccountInfo must fill before drawView
 * and the upload methods read it.
 */
package com.brinenia.sawellpluswear;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.LocationData;
import com.brinenia.sawellpluswear.dataCTRLer.OfflineWorkoutCTRLer;
import com.brinenia.sawellpluswear.dataCTRLer.UserData;
import com.brinenia.sawellpluswear.locationCTRLer.FusedRuntimeLocationData;
import com.brinenia.sawellpluswear.locationCTRLer.LocationTracer2;
import com.brinenia.sawellpluswear.locationCTRLer.RuntimeLocationData;
import com.brinenia.sawellpluswear.sensorCTRLer.SensorCollector;
import com.brinenia.sawellpluswear.uiElement.ButtonItem;
import com.brinenia.sawellpluswear.uiElement.MonitorItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainPage extends WearableActivity implements DataClient.OnDataChangedListener {
    //region Constant
    public static final String UPLOAD_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern for the date half of an upload timestamp; uploadWorkoutResult gets the same text by
     * splitting a UPLOAD_DATE_TIME_FORMAT string at its space.
     */
    public static final String UPLOAD_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Cap on stored offline workouts, checked only when the login before saving fails; a
     * successful login saves without checking it.
     */
    public static final int MAX_OFFLINE_WORKOUT_COUNT = 10;

    /**
     * Request code passed with the runtime permission request in onCreate.
     */
    private static final int TAG_CODE_PERMISSION_LOCATION = 102;
    //endregion

    //region Variable
    private Activity activity;
    private LinearLayout scrollListView;
    private BoxInsetLayout mContainerView;
    private GlobalVariable globalVariable;

    private MonitorItem userItem;
    private ButtonItem startButtonItem;
    private MonitorItem durationItem;
    private MonitorItem caloriesItem;
    private MonitorItem distanceItem;
    private MonitorItem speedItem;
    private MonitorItem heartRateItem;
    private ButtonItem pauseButtonItem;
    private ButtonItem resumeButtonItem;
    private ButtonItem stopButtonItem;

    /**
     * Filled by loadAccountInfo in onCreate and updated field by field by saveAccountInfo;
     * drawView, updateStatus and both upload methods read it, so it must be non-null before any of
     * them run.
     */
    private UserData myUserData;
    /**
     * Set by connection once the bound sensor service connects and cleared on disconnect; it stays
     * null for the first ticks after Start, which updateStatus checks for.
     */
    public SensorCollector myService;
    private OfflineWorkoutCTRLer offlineWorkoutCTRLer;

    /**
     * Created anew in startWorkout on the calling thread; until the first Start it is null, which
     * the removeCallbacks try in stopWorkout absorbs.
     */
    private Handler mHandler;
    /**
     * Tick period in milliseconds for mStatusChecker, and also the fixed amount added to
     * resultWorkoutTime on each unpaused tick.
     */
    private int mInterval = 1000;
    private Intent locationTracerIntent2;
    private LocationManager locationManager;
    /**
     * The same id schedules the location job in startWorkout and cancels it in stopWorkout.
     */
    private int jobID = 1001;
    /**
     * Chosen once in onCreate; selects which location singleton pause, resume, stop, status reads
     * and the final location list use, and is passed to the job as an extra.
     */
    private boolean fusedLocationMode = false;

    //workout result
    private long resultWorkoutDateTime = 0;
    /**
     * Elapsed workout milliseconds built from tick counts rather than wall-clock time, so paused
     * ticks add nothing and a late Handler run still adds only mInterval.
     */
    private long resultWorkoutTime = 0;
    /**
     * Kilometres, as last read by updateStatus.
     */
    private float resultDistance = 0.0f;
    private float resultTotalCalories = 0.0f;
    /**
     * Set on Stop from the active location singleton and handed to the upload thread.
     */
    private ArrayList<LocationData> resultLocationDataList;

    /**
     * Wall-clock start of the current calorie period; updateStatus uses the gap since this value
     * to size each calorie increment.
     */
    private long lastWorkoutCheckTime = 0;

    /**
     * True between Pause and Resume; updateStatus returns at once while it is set, freezing time,
     * distance, speed and calories on screen.
     */
    private boolean isPausingFlag = false;
    //endregion

    //region static util
    private static final SimpleDateFormat AMBIENT_DATE_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);

    public static float convertDpToPixel(float dp, Context context){
        // Example: 18 dp on a screen with density 1.5 gives 27 px.
        return dp * getDensity(context);
    }

    public static float convertPixelToDp(float px, Context context){
        return px / getDensity(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
    //endregion

    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            // Rescheduling sits in finally so the loop keeps ticking even if updateStatus throws;
            // stopWorkout breaks the chain by removing the pending post from mHandler.
            try {
                Log.i("Start Threading", "Starting");
                updateStatus();
            } finally {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    private void updateStatus() {
        if (isPausingFlag) return;

        // The value shown is the time before this tick is added, so the first tick displays
        // 00:00:00.
        durationItem.setValue(getTimeInString(resultWorkoutTime));
        resultWorkoutTime += mInterval;

        float currentSpeed = 0.0f;
        float currentDistance = 0.0f;
        Log.i("here", String.valueOf(fusedLocationMode));
        // Reads only the singleton chosen in onCreate; while that singleton reports pausing,
        // distance and speed stay 0 for this tick.
        if (!fusedLocationMode) {
            if (!RuntimeLocationData.getInstance().isPausing()) {
                RuntimeLocationData.getInstance().getWorkoutDuration();
                currentDistance = RuntimeLocationData.getInstance().getDistance();
                currentSpeed = RuntimeLocationData.getInstance().getSpeed();
            }
        } else {
            if (!FusedRuntimeLocationData.getInstance().isPausing()) {
                FusedRuntimeLocationData.getInstance().getWorkoutDuration();
                currentDistance = FusedRuntimeLocationData.getInstance().getDistance();
                currentSpeed = FusedRuntimeLocationData.getInstance().getSpeed();
            }
        }

        //update distance
        currentDistance = currentDistance/1000.0f;
        // The raw value was divided by 1000 above before storing, so resultDistance is what
        // uploadWorkoutResult treats as kilometres; with English units only the display is
        // converted to miles.
        resultDistance = currentDistance;
        distanceItem.setValue(String.format("%.2f", myUserData.isEnglishUnit() ? kmToMile(currentDistance) : currentDistance));

        //speed
        currentSpeed = currentSpeed/1000.0f;
        // Example: a raw speed of 5000 becomes 5.00, or 3.11 after kmToMile.
        speedItem.setValue(String.format("%.2f", myUserData.isEnglishUnit() ? kmToMile(currentSpeed) : currentSpeed));

        //calories
        float calories = calculateCalories(currentSpeed, System.currentTimeMillis() - lastWorkoutCheckTime);
        // The increment uses the wall-clock gap since lastWorkoutCheckTime, not mInterval, so a
        // late tick still charges its full elapsed time; on the first tick after Start the gap is
        // the time since the button press.
        resultTotalCalories += calories;
        caloriesItem.setValue(String.format("%.2f", resultTotalCalories));
        // Taken after the increment so the next tick's gap starts here.
        lastWorkoutCheckTime = System.currentTimeMillis();

        //check heart rate
        if (myService != null) {
            // Heart rate is polled from the bound service each tick; before binding completes the
            // row keeps its previous value.
            heartRateItem.setValue(String.valueOf(myService.getHeartRate()));
        }
    }

    /**
     * Maps the speed to a MET band and returns duration in minutes × 3.5 × MET × w × 0.005, with
     * the weight term w fixed at 60. Example: kph 4.5 picks MET 3.5; for a 1000 ms tick that is
     * 1/60 × 3.5 × 3.5 × 60 × 0.005 ≈ 0.061. A speed of exactly 0 yields 0; any other value at or
     * below 4 picks 2.5.
     */
    private float calculateCalories(float kph, long duration) {
        float result = 0;
        float durationdouble = (float)duration / (float)(60 * 1000);
        float metValue = 0;
        double w = 60;


        if (kph == 0) {
            metValue = 0;
        } else if (kph <= 4) {
            metValue = 2.5f;
        } else if (kph > 4 && kph <= 5) {
            metValue = 3.5f;
        } else if (kph > 5) {
            metValue = 5.5f;
        }

        result = (float)(durationdouble * 3.5 * metValue * w * 0.005);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before the layout is set and ahead of the shape listener registered below,
        // which pads the container once the screen shape is known.
        ShapeWear.initShapeWear(this);

        // The application object is cast to GlobalVariable, so the application class declared for
        // the app must be that type or this cast fails.
        this.globalVariable = (GlobalVariable)this.getApplicationContext();
        setContentView(R.layout.activity_main_page);
        setAmbientEnabled();

        offlineWorkoutCTRLer = new OfflineWorkoutCTRLer(this);
        activity = this;

        isPausingFlag = false;

        // The request is asynchronous; onCreate carries on, and the location setup below runs
        // before the user has answered.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BODY_SENSORS},
                TAG_CODE_PERMISSION_LOCATION);

        // Both singletons get the Application so either can serve the mode chosen below; Start
        // resets both.
        RuntimeLocationData.getInstance().setApplication(getApplication());
        FusedRuntimeLocationData.getInstance().setApplication(getApplication());

        // Use GPS-only tracking when GPS is the sole provider, fused location otherwise
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        List<String> providerList =locationManager.getAllProviders();
        for(String lpro: providerList){
            Log.i("provider", lpro);
        }
        // Passive is dropped before counting because it only relays fixes obtained by other
        // providers. Example: gps and passive leaves only gps, so GPS-only mode; gps, network and
        // passive leaves two, so fused mode.
        List<String> providers = new ArrayList<>(locationManager.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.contains(LocationManager.GPS_PROVIDER) && providers.size() == 1) {
            Log.i("GPS_PROVIDER", "Yes and only");
            fusedLocationMode = false;
        } else {
            Log.i("GPS_PROVIDER", "No");
            fusedLocationMode = true;
        }

        mContainerView = (BoxInsetLayout)findViewById(R.id.container);
        ShapeWear.setOnShapeChangeListener(new ShapeWear.OnShapeChangeListener() {
            @Override
            public void shapeDetected(boolean isRound) {
                try {
                    if(isRound){
                        Log.i("isRound?", "isRound~");
                        // Example: at density 2, 18 dp is 36 px of padding on every side.
                        int rho = (int)convertDpToPixel(18, activity);
                        mContainerView.setPadding(rho, rho, rho, rho);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        scrollListView = (LinearLayout)findViewById(R.id.scroll_list_view);

        // Order matters: drawView reads myUserData for the name and unit labels, the setup methods
        // attach listeners to views drawView creates, and uploadOfflistWorkout reads the account.
        loadAccountInfo();
        drawView();
        setupStartButtonClick();
        setupPauseButtonClick();
        setupResumeButtonClickEvent();
        setupStopButtonClick();

        //reset runtime value
        resultWorkoutDateTime = new Date().getTime();
        // These resets match what the Start button does, so values read before the first Start
        // begin from zero.
        resultWorkoutTime = 0;
        resultDistance = 0.0f;
        resultTotalCalories = 0.0f;
        lastWorkoutCheckTime = System.currentTimeMillis();

        // Sends any stored offline workouts in the background on every creation of the activity,
        // if an account is saved.
        uploadOfflistWorkout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so account updates from the phone reach
        // onDataChanged only while the activity is in the foreground.
        Wearable.getDataClient(this).addListener(this);
    }

    @Override
    protected void onPause() {
        Wearable.getDataClient(this).removeListener(this);
        super.onPause();
    }

    private void drawView(){
        // Rows are added in display order: user, Start, the five metrics, Pause, Resume, Stop;
        // everything after Start begins hidden until a workout starts.
        userItem = new MonitorItem(this, globalVariable, R.drawable.user, (String)activity.getResources().getText(R.string.user_title), myUserData.getFirstName() + " ", "");
        scrollListView.addView(userItem.getView());

        startButtonItem = new ButtonItem(this, globalVariable, R.drawable.normal_button00, R.drawable.start, (String)activity.getResources().getText(R.string.start_button));
        scrollListView.addView(startButtonItem.getView());

        durationItem = new MonitorItem(this, globalVariable, R.drawable.home_time, (String)activity.getResources().getText(R.string.duration_title), "--", "");
        scrollListView.addView(durationItem.getView());
        durationItem.getView().setVisibility(View.GONE);

        caloriesItem = new MonitorItem(this, globalVariable, R.drawable.home_cal, (String)activity.getResources().getText(R.string.calories_title), "--", (String)activity.getResources().getText(R.string.calories_unit));
        scrollListView.addView(caloriesItem.getView());
        caloriesItem.getView().setVisibility(View.GONE);

        // Unit labels are fixed here from the unit loaded at creation; a later unit change from
        // the phone doesn't relabel these rows.
        String distanceUnit = (String)activity.getResources().getText(R.string.distance_unit_metric);
        if (myUserData.isEnglishUnit())
            distanceUnit = (String)activity.getResources().getText(R.string.distance_unit_english);
        distanceItem = new MonitorItem(this, globalVariable, R.drawable.home_km, (String)activity.getResources().getText(R.string.distance_title), "--", distanceUnit);
        scrollListView.addView(distanceItem.getView());
        distanceItem.getView().setVisibility(View.GONE);

        String speedUnit = (String)activity.getResources().getText(R.string.speed_unit_metric);
        if (myUserData.isEnglishUnit())
            speedUnit = (String)activity.getResources().getText(R.string.speed_unit_english);
        speedItem = new MonitorItem(this, globalVariable, R.drawable.home_foot, (String)activity.getResources().getText(R.string.speed_title), "--", speedUnit);
        scrollListView.addView(speedItem.getView());
        speedItem.getView().setVisibility(View.GONE);

        heartRateItem = new MonitorItem(this, globalVariable, R.drawable.home_heart, (String)activity.getResources().getText(R.string.heartrate_title), "--", (String)activity.getResources().getText(R.string.heartrate_unit));
        scrollListView.addView(heartRateItem.getView());
        heartRateItem.getView().setVisibility(View.GONE);

        pauseButtonItem = new ButtonItem(this, globalVariable, R.drawable.normal_button00, R.drawable.pause_icon, (String)activity.getResources().getText(R.string.pause_button));
        scrollListView.addView(pauseButtonItem.getView());
        pauseButtonItem.getView().setVisibility(View.GONE);

        resumeButtonItem = new ButtonItem(this, globalVariable, R.drawable.normal_button00, R.drawable.start, (String)activity.getResources().getText(R.string.resume_button));
        scrollListView.addView(resumeButtonItem.getView());
        resumeButtonItem.getView().setVisibility(View.GONE);

        stopButtonItem = new ButtonItem(this, globalVariable, R.drawable.normal_button_red00, R.drawable.stop, (String)activity.getResources().getText(R.string.stop_button));
        scrollListView.addView(stopButtonItem.getView());
        stopButtonItem.getView().setVisibility(View.GONE);
    }

    private void setupStartButtonClick(){
        startButtonItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears a pause left by a previous session before the loop starts.
                isPausingFlag = false;

                //reset runtime value
                resultWorkoutDateTime = new Date().getTime();
                resultWorkoutTime = 0;
                resultDistance = 0.0f;
                resultTotalCalories = 0.0f;
                lastWorkoutCheckTime = System.currentTimeMillis();

                // Both singletons are reset whatever the mode, so neither carries distance or
                // points from an earlier workout.
                RuntimeLocationData.getInstance().reset();
                FusedRuntimeLocationData.getInstance().reset();

                startButtonItem.getView().setVisibility(View.GONE);
                resumeButtonItem.getView().setVisibility(View.GONE);
                durationItem.getView().setVisibility(View.VISIBLE);
                caloriesItem.getView().setVisibility(View.VISIBLE);
                distanceItem.getView().setVisibility(View.VISIBLE);
                speedItem.getView().setVisibility(View.VISIBLE);
                heartRateItem.getView().setVisibility(View.VISIBLE);
                pauseButtonItem.getView().setVisibility(View.VISIBLE);
                stopButtonItem.getView().setVisibility(View.VISIBLE);

                // Called after the view changes; startWorkout runs the first tick immediately, so
                // the metric rows show values right away.
                startWorkout();
            }
        });
    }

    private void setupPauseButtonClick(){
        pauseButtonItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the location pause so the next tick returns early rather than reading
                // a pausing singleton.
                isPausingFlag = true;
                pauseButtonItem.getView().setVisibility(View.GONE);
                resumeButtonItem.getView().setVisibility(View.VISIBLE);

                if (!fusedLocationMode) {
                    RuntimeLocationData.getInstance().pauseListenLocation();
                } else {
                    FusedRuntimeLocationData.getInstance().pauseListenLocation();
                }
            }
        });
    }

    private void setupResumeButtonClickEvent(){
        resumeButtonItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPausingFlag = false;
                // the calorie period starts again here, so the paused time burns nothing
                lastWorkoutCheckTime = System.currentTimeMillis();
                pauseButtonItem.getView().setVisibility(View.VISIBLE);
                resumeButtonItem.getView().setVisibility(View.GONE);

                if (!fusedLocationMode) {
                    RuntimeLocationData.getInstance().resumeListenLocation();
                } else {
                    FusedRuntimeLocationData.getInstance().resumeListenLocation();
                }
            }
        });
    }

    private void setupStopButtonClick(){
        stopButtonItem.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so a workout stopped while paused doesn't leave the flag set; Start
                // clears it again as well.
                isPausingFlag = false;

                // Tracking and the tick loop stop before the location list is read, so the list
                // reflects a finished workout and no later tick overwrites the rows reset below.
                stopWorkout();
                if (!fusedLocationMode) {
                    resultLocationDataList = RuntimeLocationData.getInstance().getClonedLocationList();
                } else {
                    resultLocationDataList = FusedRuntimeLocationData.getInstance().getClonedLocationList();
                }

                durationItem.setValue("--");
                caloriesItem.setValue("--");
                distanceItem.setValue("--");
                speedItem.setValue("--");
                heartRateItem.setValue("--");

                startButtonItem.getView().setVisibility(View.VISIBLE);
                durationItem.getView().setVisibility(View.GONE);
                caloriesItem.getView().setVisibility(View.GONE);
                distanceItem.getView().setVisibility(View.GONE);
                speedItem.getView().setVisibility(View.GONE);
                heartRateItem.getView().setVisibility(View.GONE);
                pauseButtonItem.getView().setVisibility(View.GONE);
                stopButtonItem.getView().setVisibility(View.GONE);
                resumeButtonItem.getView().setVisibility(View.GONE);

                //save the result and show finish dialog
                uploadWorkoutResult();
            }
        });
    }

    /**
     * Binds to the sensor service for heart-rate reads and also starts it, so the service keeps
     * running apart from the binding until stopWorkout calls stopService. The location job and
     * tracer service are launched only on API 22 and up; below that, only the sensor service and
     * the tick loop start.
     */
    private void startWorkout(){
        Intent sensorIntent = new Intent(MainPage.this, SensorCollector.class);
        bindService(sensorIntent, connection, Context.BIND_AUTO_CREATE);
        startService(sensorIntent);

        //start updating workout data
        mHandler = new Handler();
        Log.i("Start Thread", "Start");
        Log.i("hasGps: ", String.valueOf(hasGps()));

        // The job receives fusedLocationMode in its extras. On API 24 and up it is a one-shot job
        // with a 5 s minimum delay and a 60 s deadline; on 22 and 23 it is periodic every 5 s.
        // Either way, LocationTracer2 is also started directly as a service just after.
        if (Build.VERSION.SDK_INT >= 22) {
            Log.i("Start Thread", "Start    1");
            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName mServiceComponent = new ComponentName(this, LocationTracer2.class);
            PersistableBundle pData = new PersistableBundle();
            pData.putBoolean("fusedLocationMode", fusedLocationMode);
            JobInfo mJobInfo;
            if (Build.VERSION.SDK_INT >= 24) {
                Log.i("Start Thread", "Start   2");
                mJobInfo = new JobInfo.Builder(jobID, mServiceComponent)
                        .setMinimumLatency(5 * 1000) // Wait at least 5s before starting...
                        .setOverrideDeadline(60 * 1000) // But start anyway after 60s
                        .setExtras(pData)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
            } else {
                Log.i("Start Thread", "Start    3");
                mJobInfo = new JobInfo.Builder(jobID, mServiceComponent).setExtras(pData).setPeriodic(5 * 1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
            }
            mJobScheduler.schedule(mJobInfo);

            locationTracerIntent2 = new Intent(this, LocationTracer2.class);
            startService(locationTracerIntent2);
        }

        // Runs the first tick synchronously; its finally block then posts each later tick every
        // mInterval ms on the new Handler.
        mStatusChecker.run();
    }

    /**
     * Each teardown step sits in its own try, so one failure doesn't skip the rest: unbinding when
     * never bound, or a null mHandler or tracer intent when no workout ran. onDestroy calls this
     * unconditionally and depends on that.
     */
    private void stopWorkout(){
        if (!fusedLocationMode) {
            try {
                RuntimeLocationData.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                FusedRuntimeLocationData.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent sensorIntent = new Intent(MainPage.this, SensorCollector.class);
        try {
            unbindService(connection);
        } catch (Exception e) {
        }
        stopService(sensorIntent);

        try {
            mHandler.removeCallbacks(mStatusChecker);
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                stopService(locationTracerIntent2);
            } catch (Exception e) {
            }

            JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            try {
                mJobScheduler.cancel(jobID);
            } catch (Exception e) {
            }
        }
    }

    private boolean hasGps() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    private boolean hasHeartRateSensor(){
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopWorkout();
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3,725,000 ms is
     * 3725 s, giving hour 1, remainder 125, minute 2 and second 5, so 01:02:05; hours above 99
     * simply print more digits.
     */
    private String getTimeInString(long time){
        int temp = (int)(time/1000);
        int hour;
        int minute;
        int second;

        hour = temp / 3600;
        temp = temp - (hour * 3600);

        minute = temp / 60;
        temp = temp - (minute * 60);
        second = temp;

        String result = hour > 9 ? String.valueOf(hour): "0" + String.valueOf(hour);
        result = result + ":" + (minute > 9 ? String.valueOf(minute): "0" + String.valueOf(minute));
        result = result + ":" + (second > 9 ? String.valueOf(second): "0" + String.valueOf(second));
        return result;
    }

    /**
     * Takes seconds, not milliseconds, and pads only minutes and seconds. Example: 3725 gives
     * 1:02:05; -65 gives -0:01:05, since the sign is stripped, the magnitude formatted and the
     * sign put back.
     */
    private String formatDuration(long duration){
        long seconds = Math.abs(duration);
        String positive = String.format("%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60,
                (seconds % 60));
        return duration < 0 ? "-" + positive : positive;
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        updateDisplay();
        super.onExitAmbient();
    }

    /**
     * Acts only in the non-ambient case, clearing the container background; entering ambient
     * leaves the current background in place.
     */
    private void updateDisplay() {
        if (!isAmbient()) {
            mContainerView.setBackground(null);
        }
    }

    /**
     * Binding completes asynchronously after bindService in startWorkout, so myService is null for
     * the first ticks; onServiceDisconnected runs on an unexpected loss of the service, not on
     * unbindService.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName serviceName, IBinder service) {
            myService = ((SensorCollector.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName serviceName) {
            myService = null;
        }
    };

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        Log.i("onDataChanged", "onDataChanged(): " + dataEventBuffer);
        // Events are frozen into copies so they stay usable while iterating; only items at the
        // /SAWLLPLUS path are read, and all others are skipped.
        for (DataEvent event : FreezableUtils.freezeIterable(dataEventBuffer)){
            Uri uri = event.getDataItem().getUri();
            String path = uri != null ? uri.getPath() : null;

            if ("/SAWLLPLUS".equals(path)) {
                // The keys read here must match those the phone side puts in the DataMap; a
                // missing int or float key yields 0.
                DataMap dm = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                String m_account = dm.getString("account");
                String m_password = dm.getString("password");
                String m_firstName = dm.getString("firstName");
                String m_lastName = dm.getString("lastName");
                String m_birthday = dm.getString("birthday");
                int m_gender = dm.getInt("gender");
                int m_age = dm.getInt("age");
                float m_height = dm.getFloat("height");
                float m_weight = dm.getFloat("weight");
                int m_unit = dm.getInt("unit");

                Log.i("account:", m_account);
                Log.i("firstName:", m_firstName);
                Log.i("lastName:", m_lastName);
                Log.i("birthday:", m_birthday);
                // Every matching event overwrites the stored account, so with several in one
                // buffer the last one wins.
                saveAccountInfo(m_account, m_password, m_firstName, m_lastName, m_birthday, m_gender, m_age, m_height, m_weight, m_unit);
            }
        }
    }

    /**
     * Persists the phone's account data under the same keys loadAccountInfo reads, then mirrors it
     * into myUserData and the name row so the running activity sees it without a restart.
     */
    private void saveAccountInfo(String account, String password, String firstName, String lastName, String birthday, int gender, int age, float height, float weight, int unit){
        SharedPreferences settings = getSharedPreferences("WatchAccountInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("account", account);
        editor.putString("password", password);
        editor.putString("firstName", firstName);
        editor.putString("lastName", lastName);
        editor.putString("birthday", birthday);
        editor.putInt("gender", gender);
        editor.putFloat("height", height);
        editor.putFloat("weight", weight);
        editor.putInt("unit", unit);

        // commit writes synchronously, so the values are on disk before myUserData changes.
        editor.commit();

        if(myUserData == null){
            myUserData = new UserData(account, password, firstName, lastName, height, weight, birthday, gender, unit);
        }else{
            myUserData.setAccount(account);
            myUserData.setPassword(password);
            myUserData.setBirthday(birthday);
            myUserData.setFirstName(firstName);
            myUserData.setLastName(lastName);
            myUserData.setGender(gender);
            myUserData.setHeight(height);
            myUserData.setWeight(weight);
            myUserData.setUnit(unit);
        }

        // Guards a call made before drawView has created the row.
        if(userItem != null){
            userItem.setValue(firstName);
        }
    }

    /**
     * The defaults describe a guest: empty account, name Guest, height 170, weight 60 and unit 0.
     * An empty account is what both upload methods treat as not logged in.
     */
    private void loadAccountInfo(){
        SharedPreferences settings = getSharedPreferences("WatchAccountInfo", Context.MODE_PRIVATE);
        String account = settings.getString("account", "");
        String password = settings.getString("password", "");
        String firstName = settings.getString("firstName", "Guest");
        String lastName = settings.getString("lastName", "");
        String birthday = settings.getString("birthday", "1990-01-01");
        int gender = settings.getInt("gender", 0);
        float height = settings.getFloat("height", 170.0f);
        float weight = settings.getFloat("weight", 60.0f);
        int unit = settings.getInt("unit", 0);

        if(myUserData == null){
            myUserData = new UserData(account, password, firstName, lastName, height, weight, birthday, gender, unit);
        }else{
            myUserData.setAccount(account);
            myUserData.setPassword(password);
            myUserData.setBirthday(birthday);
            myUserData.setFirstName(firstName);
            myUserData.setLastName(lastName);
            myUserData.setGender(gender);
            myUserData.setHeight(height);
            myUserData.setWeight(weight);
            myUserData.setUnit(unit);
        }
    }

    /**
     * With no account, it only shows the not-logged-in dialog and saves nothing. Otherwise it
     * copies the results into finals on the UI thread, then logs in on a worker thread. On success
     * the workout is stored and the finish dialog shown; on failure it is stored only while fewer
     * than MAX_OFFLINE_WORKOUT_COUNT are held, otherwise the limit dialog appears and the workout
     * is not saved.
     */
    private void uploadWorkoutResult(){
        if (myUserData.getAccount().matches("")) {
            showNotLoginFinishDialog();
            return;
        }

        // resultWorkoutTime is in ms and formatDuration expects seconds, so 90,000 ms becomes
        // 0:01:30.
        final String finalDuration = formatDuration(resultWorkoutTime/1000);

        float distance = resultDistance;
        // Distance is converted first so the speed below comes out in the same unit per hour.
        if (myUserData.isEnglishUnit()) {
            distance = kmToMile(distance);
        }
        final float finalDistance = distance;

        float speed = 0;
        if (resultWorkoutTime <= 0) {
            speed = 0.0f;
        } else {
            // Distance per ms times 3,600,000 gives distance per hour. Example: 2 km over
            // 1,800,000 ms gives 4.0; zero time is caught above to avoid dividing by zero.
            speed = (finalDistance / (float)resultWorkoutTime) * 3600 * 1000;
        }
        final float finalSpeed = speed;
        final float finalCalories = resultTotalCalories;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(resultWorkoutDateTime);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(UPLOAD_DATE_TIME_FORMAT);
        String stringOfDateTime = sdf.format(date);
        // The pattern has exactly one space, so the split gives the date part in
        // UPLOAD_DATE_FORMAT and the HH:mm:ss time part.
        final String [] stringArray = stringOfDateTime.split(" ");
        final String finalDate = stringArray[0];
        final String finalTime = stringArray[1];
        // Captured before the thread starts, so a later Stop that reassigns the field doesn't
        // change what this thread saves.
        final ArrayList finalLocationList = resultLocationDataList;

        Thread loadingThread = new Thread() {
            public void run() {
                boolean isLogin = false;
                // A login exception leaves isLogin false, which sends the workout down the
                // offline-limit branch.
                try{
                    isLogin = SAWellManager.getInstance().loginWithoutGettingProfile(
                            myUserData.getAccount(),
                            myUserData.getPassword());
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    if(isLogin) {
                        String stravaToken = "d1";
                        offlineWorkoutCTRLer.saveOfflineWorkout(finalDate, finalTime, stravaToken, SAWellManager.getInstance().getUnit(), finalDuration, finalDistance, finalCalories, finalSpeed, finalLocationList);
                        showFinishDialog();
                    }else{
                        if(offlineWorkoutCTRLer.getOfflineWorkoutCount() >= MAX_OFFLINE_WORKOUT_COUNT){
                            showMaxWorkoutCountDialog();
                        }else {
                            String stravaToken = "d1";
                            offlineWorkoutCTRLer.saveOfflineWorkout(finalDate, finalTime, stravaToken, SAWellManager.getInstance().getUnit(), finalDuration, finalDistance, finalCalories, finalSpeed, finalLocationList);
                            showFinishDialog();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        loadingThread.start();
    }

    private void showFinishDialog(){
        Log.i("showFinishDialog", "showFinishDialog");
        // Dialogs must be built on the UI thread, and this method is called from the upload worker
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle((String)activity.getResources().getText(R.string.done_workout_title))
                        .setMessage((String)activity.getResources().getText(R.string.done_workout_content))
                        .setPositiveButton((String)activity.getResources().getText(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

    }

    private void showNotLoginFinishDialog(){
        // Called from the UI thread in uploadWorkoutResult, but posting through runOnUiThread
        // keeps it usable from any thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle((String)activity.getResources().getText(R.string.done_workout_title))
                        .setMessage((String)activity.getResources().getText(R.string.done_workout_notlogin_content))
                        .setPositiveButton((String)activity.getResources().getText(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Shown when a failed login meets a full offline store; the workout just finished is not
     * saved.
     */
    private void showMaxWorkoutCountDialog(){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle((String)activity.getResources().getText(R.string.exceed_max_offline_workout_count_title))
                        .setMessage((String)activity.getResources().getText(R.string.exceed_max_offline_workout_count))
                        .setPositiveButton((String)activity.getResources().getText(R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Runs once per onCreate: with a saved account, it logs in on a worker thread and, only on
     * success, asks the offline store to upload what it holds; any exception is logged, and
     * nothing is retried here.
     */
    private void uploadOfflistWorkout(){
        Log.i("offlineData", String.valueOf(offlineWorkoutCTRLer.getOfflineWorkoutCount()));
        if (myUserData.getAccount().matches("")) return;

        Thread loadingThread = new Thread() {
            public void run() {
                boolean isLogin = false;
                try{
                    isLogin = SAWellManager.getInstance().loginWithoutGettingProfile(
                            myUserData.getAccount(),
                            myUserData.getPassword());

                    if(isLogin) {
                        Log.i("uploadWorkouts", "start uploadWorkouts");
                        offlineWorkoutCTRLer.uploadWorkouts();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        loadingThread.start();
    }

    private float kmToMile(float value) {
        // 1 km = 0.62137 miles
        float result = (float)(value * 0.62137);
        // Example: 5 km gives about 3.107 miles; the same factor serves both distances and speeds,
        // since it applies per hour alike.
        return result;
    }

    private void saveOfflineWorkoutResult() {
        SharedPreferences settings = getSharedPreferences("OfflineWorkoutIndex", Context.MODE_PRIVATE);
        settings.getInt("offlineWorkoutCount", 0);
    }
}
