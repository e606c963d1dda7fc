/*
 * Runs the outdoor workout screen. A two-page pager holds a tracking page, built in code at
 * startup, and a workout list page. Tapping start checks location permission and GPS, starts a
 * location service (plus a scheduled job on API 21 and up) and starts mStatusChecker. That loop
 * ticks once per second, first counting down and then reading distance and speed from the
 * RuntimeLocationData singleton to update time, distance, speed and summed calories. Finish stops
 * tracking, keeps a copy of the location list and shows save buttons; saving sends the result
 * through SAWellManager on a worker thread, and a Handler shows the outcome. runningStatus,
 * countdownTimer and the result fields are the shared state these steps reset and read, and
 * visibility toggles swap the overlapping controls for each phase.
 */
package com.brinenia.sawellplus.outdoorPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.LocationData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.tools.SAWellUtils;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.CustomViewPager;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonElement.Utils;
import com.brinenia.sawellplus.commonUI.DrawTab;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.workoutModePage.WorkoutModeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OutdoorProgressView extends Activity{
    private GlobalVariable globalVariable;
    private Activity activity;
    private ArrayList<View> pageViews;
    /**
     * Page positions in pageViews. They follow the order of the insertPageViews calls in
     * initViewPager, so reordering those calls changes which page each index reaches.
     */
    private static int INDEX_PROGRESS_PAGE = 0;
    private static int INDEX_LIST_PAGE = 1;
    private TypeSelectorUI typeSelector;
    private RelativeLayout workoutTimerView;
    private RelativeLayout workoutFinishView;
    private RelativeLayout runAgainButton;
    private TextView workoutTimerText;
    private TextView countdownTimerView;
    private RelativeLayout finishButton;
    private RelativeLayout pauseButton;
    private RelativeLayout resumeButton;
    private RelativeLayout tabView;
    private RelativeLayout uploadButton;
    private RelativeLayout facebookButton;

    /**
     * True from a successful startWorkout until the run-again handler sets it false; stopWorkout
     * does not clear it, and onDestroy sets it false only when the activity ends. While true, the
     * type selector ignores taps and a tap on the start button means stop.
     */
    private boolean runningStatus = false;
    /**
     * Delay between status ticks in ms, and also the amount added to resultWorkoutTime on each
     * unpaused tick. The shown time therefore counts ticks, not measured clock time.
     */
    private int mInterval = 1000;
    /**
     * Ticks left before tracking output begins. startWorkout sets it back to 4, which gives the
     * labels 3, 2, 1 and then the go text before the first status tick.
     */
    private int countdownTimer = 4;
    /**
     * Wall-clock start of the current calorie period. Each status tick measures the time since
     * this value and then moves it to now.
     */
    private long lastWorkoutCheckTime = 0;

    /**
     * Controller for the list page, created once in setupWorkoutSelectionButtonClickEvent and
     * re-initialised on each selector tap.
     */
    private OutdoorWorkoutListView outdoorWorkoutListCTRLer;

    private SAWellInputView caloriesInputView;
    private SAWellInputView distanceInputView;
    private SAWellInputView speedInputView;
    /**
     * Created in onCreate and used below API 21. locationTracerIntent2 is created only when a
     * workout starts on API 21 or later, so it stays null until then.
     */
    private Intent locationTracerIntent;
    private Intent locationTracerIntent2;

    /**
     * Drives mStatusChecker on the main thread. It is created in onCreate, before any workout can
     * start.
     */
    private Handler mHandler;

    private StartButtonView startButton;
    /**
     * Workout ID that picks the MET table in calculateCalories and is sent with the upload.
     * drawContent sets it to the second entry of the workout list.
     */
    String selectedWorkoutID = "";

    /**
     * Tracking page view. Every findViewById lookup in this class searches this view.
     */
    public View currentPageView;
    private CustomViewPager viewPager;

    /**
     * Request code passed when asking for the two location permissions.
     */
    private static final int TAG_CODE_PERMISSION_LOCATION = 102;
    /**
     * Result fields hold the start time in epoch ms, the elapsed tick time in ms, the distance in
     * km and the summed kcal. startWorkout zeroes them and uploadWorkoutResult reads them.
     */
    private long resultWorkoutDateTime = 0;
    private long resultWorkoutTime = 0;
    private float resultDistance = 0;
    private float resultTotalCalories = 0;
    /**
     * Snapshot of the tracked points, taken by stopWorkout and sent with the upload. It is null
     * until a workout has been stopped.
     */
    private ArrayList<LocationData> resultLocationDataList;

    /**
     * Job ID for the location job. Scheduling again with the same ID replaces the earlier job.
     */
    private int jobID = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = this;
        globalVariable = (GlobalVariable) getApplicationContext();
        globalVariable.setScreenAutoOnOff(activity);

        initViewPager();
        // Gives the shared location store the application before any tracking begins.
        RuntimeLocationData.getInstance().setApplication(getApplication());
        resultWorkoutTime = 0;
        resultDistance = 0;
        resultTotalCalories = 0;
        locationTracerIntent = new Intent(this, LocationTracer.class);
        // Binding through the application context with BIND_AUTO_CREATE creates the service at
        // once without starting tracking. onDestroy must unbind through the same context with the
        // same connection object.
        this.getApplicationContext().bindService(locationTracerIntent, connection, Context.BIND_AUTO_CREATE);
        mHandler = new Handler();
        setupBackButtonClickEvent();
        drawContent();
        setupWorkoutSelectionButtonClickEvent();
        // tabView exists only after setContentView in initViewPager. The run and finish handlers
        // collapse and expand it.
        tabView = (RelativeLayout)this.findViewById(R.id.outdoor_tab);
        Log.i("this.tabView", tabView.toString());
        DrawTab.show_tab(activity, globalVariable, tabView, 4);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        runningStatus = false;
        this.getApplicationContext().unbindService(connection);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // locationTracerIntent2 is null unless a workout was started, so the service stop and
            // job cancel run only then. cancelAll removes every job this app has scheduled, not
            // only jobID.
            if(locationTracerIntent2 != null){
                stopService(locationTracerIntent2);
                ((JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
            }
        }else {
            // Below API 21 this intent always exists from onCreate, so stopService runs even when
            // no workout was started.
            if(locationTracerIntent != null){
                stopService(locationTracerIntent);
            }
        }
        // Every run of mStatusChecker re-posts itself, so without this the handler would keep
        // ticking after the activity is destroyed.
        mHandler.removeCallbacks(mStatusChecker);
    }

    /**
     * Inflates the tracking page at index 0 and the list page at index 1, turns off swiping and
     * shows the tracking page.
     */
    public void initViewPager() {
        setContentView(R.layout.outdoorprogressmainpage);
        pageViews = new ArrayList<View>();
        insertPageViews(R.layout.outdoorpage);
        insertPageViews(R.layout.outdoorworkoutlist);
        viewPager = (CustomViewPager)findViewById(R.id.main_viewpager);
        // With paging disabled, pages change only through setCurrentItem calls in this code.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(globalVariable.getNewPageAdapter(pageViews));
        switchViewPager(INDEX_PROGRESS_PAGE, false);
        // The tracking page is stored here so later lookups do not depend on which page the pager
        // currently shows.
        currentPageView = pageViews.get(INDEX_PROGRESS_PAGE);
    }
    /**
     * Insert Pages into ArrayList pageViews
     */
    private void insertPageViews(int layout){
        // Inflates with no parent, so the XML root's layout params are not kept and the pager
        // adapter places the view.
        LayoutInflater InflaterObject = activity.getLayoutInflater();
        pageViews.add(InflaterObject.inflate(layout, null));
    }

    /**
     * Switch ViewPager
     */
    public void switchViewPager(int index, boolean smoothScroll) {
        // Passing false jumps to the page without the scroll animation.
        this.viewPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Public setter. calculateCalories reads the stored ID on each tick, and uploadWorkoutResult
     * sends it.
     */
    public void setSelectedWorkoutID(String selectedWorkoutID) {
        this.selectedWorkoutID = selectedWorkoutID;
    }

    /**
     * Builds the tracking page in code inside outdoor_detail_main and clears it first. The start
     * button, timer row and countdown all sit below the date in the same slot, and only one of
     * them is visible in each phase. The finish badge sits above the detail panel, and the
     * run-again button goes into the outer frame.
     */
    private void drawContent(){
        // The list must hold at least two entries, because index 1 is read below as the default
        // selection.
        ArrayList<WorkoutData> workoutDataList = SAWellManager.getInstance().getOutdoorWorkoutInfo().getWorkoutDataList();
        RelativeLayout mainRelativeLayout = (RelativeLayout) currentPageView.findViewById(R.id.outdoor_detail_main);
        mainRelativeLayout.removeAllViews();

        /*Draw WorkoutList selection*/
        typeSelector = new TypeSelectorUI(activity, globalVariable, workoutDataList.get(1).getName());
        // The selector label and selectedWorkoutID both come from the same entry, so the label
        // matches the ID used for calories and upload.
        selectedWorkoutID = workoutDataList.get(1).getID();
        mainRelativeLayout.addView(typeSelector.getView());

        /*Draw current date*/
        TextView currentDateText = new TextView(activity);
        // Generated IDs are needed because sibling views are placed by ID in RelativeLayout rules
        // such as BELOW and LEFT_OF.
        currentDateText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.BELOW, typeSelector.getView().getId());
        currentDateText.setLayoutParams(params);
        currentDateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_title_date));
        currentDateText.setTextColor(activity.getResources().getColor(R.drawable.color_home_title_date));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        Date currentTime = cal.getTime();
        // Shows the current date as month/day/four-digit-year. It is set once when the page is
        // built and is not refreshed while the screen stays open.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        currentDateText.setText(format.format(currentTime));
        mainRelativeLayout.addView(currentDateText);

        /*Draw run button*/
        startButton = new StartButtonView(activity, globalVariable);
        // Reuses the layout params that StartButtonView already set and only adds the BELOW rule,
        // so those params must be RelativeLayout params.
        RelativeLayout.LayoutParams startButtonLayout = (RelativeLayout.LayoutParams) startButton.getView().getLayoutParams();
        startButtonLayout.addRule(RelativeLayout.BELOW, currentDateText.getId());
        mainRelativeLayout.addView(startButton.getView());
        setupRunButtonClickEvent();


        workoutTimerView = new RelativeLayout(activity);
        workoutTimerView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams workoutTimerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Shifts the timer row right by half an icon width. The icon hangs left of the centred
        // text, so the icon-and-text pair ends up near the middle.
        workoutTimerViewParams.setMargins((int) activity.getResources().getDimension(R.dimen.workout_logging_icon_width)/2, 0, 0, 0);
        workoutTimerViewParams.addRule(RelativeLayout.BELOW, currentDateText.getId());
        workoutTimerView.setLayoutParams(workoutTimerViewParams);
        // Hidden until the countdown ends. updateWorkoutStatus shows it and updateWorkoutCountdown
        // hides it.
        workoutTimerView.setVisibility(View.INVISIBLE);
        mainRelativeLayout.addView(workoutTimerView);

        workoutTimerText = new TextView(activity);
        workoutTimerText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams workoutTimerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        workoutTimerTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        workoutTimerTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        workoutTimerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_workout_selection_label));
        workoutTimerText.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
        // Starting text before any tick, in the same HH:MM:SS form that getTimeInString produces.
        workoutTimerText.setText("00:00:00");
        workoutTimerText.setLayoutParams(workoutTimerTextParams);
        workoutTimerView.addView(workoutTimerText);

        ImageView workoutTimerIcon = new ImageView(activity);
        workoutTimerIcon.setId(globalVariable.generateViewID());
        workoutTimerIcon.setImageResource(R.drawable.home_time);
        workoutTimerIcon.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams workoutTimerIconParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width), (int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width));
        workoutTimerIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        workoutTimerIconParams.addRule(RelativeLayout.LEFT_OF, workoutTimerText.getId());
        workoutTimerIconParams.setMargins(0, 0, (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left), 0);
        workoutTimerIcon.setLayoutParams(workoutTimerIconParams);
        workoutTimerView.addView(workoutTimerIcon);

        countdownTimerView =  new TextView(activity);
        countdownTimerView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams countdownTimerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        countdownTimerViewParams.addRule(RelativeLayout.BELOW, currentDateText.getId());
        countdownTimerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        countdownTimerView.setLayoutParams(countdownTimerViewParams);
        countdownTimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_workout_selection_label));
        countdownTimerView.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
        countdownTimerView.setText("0");
        // Occupies the same slot as the timer row and is shown only during the countdown ticks.
        countdownTimerView.setVisibility(View.INVISIBLE);
        mainRelativeLayout.addView(countdownTimerView);

        /***************Draw detail Info********************/
        RelativeLayout detailView = new RelativeLayout(activity);
        detailView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams resultLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the start button's view. That view stays in the layout while it is
        // invisible, so the detail panel keeps its position through every phase.
        resultLayoutParams.addRule(RelativeLayout.BELOW, startButton.getView().getId());
        resultLayoutParams.setMargins(0, 10, 0, 0);
        detailView.setLayoutParams(resultLayoutParams);
        mainRelativeLayout.addView(detailView);
        drawDteailView(detailView);

        /********* Finish main display**************/
        workoutFinishView = new RelativeLayout(activity);
        workoutFinishView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams workoutFinishViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        workoutFinishViewParams.setMargins((int) activity.getResources().getDimension(R.dimen.workout_logging_icon_width)/2, 0, 0, 0);
        // Anchored above the detail panel instead of below the date, so it is placed independently
        // of the timer row that stopWorkout also shows.
        workoutFinishViewParams.addRule(RelativeLayout.ABOVE, detailView.getId());
        workoutFinishView.setLayoutParams(workoutFinishViewParams);
        workoutFinishView.setVisibility(View.INVISIBLE);
        mainRelativeLayout.addView(workoutFinishView);

        TextView finishText = new TextView(activity);
        finishText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams finishTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        finishTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        finishTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        finishText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_workout_selection_label));
        finishText.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
        finishText.setText((String)activity.getResources().getText(R.string.finish));
        finishText.setLayoutParams(finishTextParams);
        workoutFinishView.addView(finishText);

        ImageView workoutFinishIcon = new ImageView(activity);
        workoutFinishIcon.setId(globalVariable.generateViewID());
        workoutFinishIcon.setImageResource(R.drawable.cup_icon);
        workoutFinishIcon.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams workoutFinishIconParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width), (int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width));
        workoutFinishIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        workoutFinishIconParams.addRule(RelativeLayout.LEFT_OF, finishText.getId());
        workoutFinishIconParams.setMargins(0, 0, (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left), 0);
        workoutFinishIcon.setLayoutParams(workoutFinishIconParams);
        workoutFinishView.addView(workoutFinishIcon);

        // The run-again button goes into the outer frame at the top right. The removeAllViews call
        // at the top of this method does not clear that frame.
        RelativeLayout contentLayout = (RelativeLayout) currentPageView.findViewById(R.id.outdoor_outter_frame);
        runAgainButton = new RelativeLayout(activity);
        runAgainButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        backButtonParams.setMargins(0, 15, 10, 0);
        runAgainButton.setLayoutParams(backButtonParams);
        // Hidden until stopWorkout shows it, and hidden again by its own click handler.
        runAgainButton.setVisibility(View.INVISIBLE);
        contentLayout.addView(runAgainButton);

        ImageView runAgainButtonBackground = new ImageView(activity);
        runAgainButtonBackground.setId(globalVariable.generateViewID());
        runAgainButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams backButtonBackgroundParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        runAgainButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        runAgainButtonBackground.setLayoutParams(backButtonBackgroundParams);
        runAgainButtonBackground.setAdjustViewBounds(true);
        runAgainButton.addView(runAgainButtonBackground);

        TextView runAgainLabel = new TextView(activity);
        runAgainLabel.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams backButtonNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        runAgainLabel.setGravity(Gravity.CENTER);
        runAgainLabel.setLayoutParams(backButtonNameParams);
        runAgainLabel.setText((String) activity.getResources().getText(R.string.new_term));
        runAgainLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        runAgainLabel.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        runAgainButton.addView(runAgainLabel);

        setupRunAgainButtonClickEvent();


        // Container below the detail panel that drawButtonView fills with the control and save
        // buttons.
        RelativeLayout layoutButtonBlackground = new RelativeLayout(activity);
        layoutButtonBlackground.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams layoutButtonBlackgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutButtonBlackgroundParams.addRule(RelativeLayout.BELOW, detailView.getId());
        layoutButtonBlackground.setLayoutParams(layoutButtonBlackgroundParams);
        mainRelativeLayout.addView(layoutButtonBlackground);
        drawButtonView(layoutButtonBlackground);
    }

    /**
     * Stacks the distance, calories and speed rows inside the detail panel. Each row starts at
     * "--" and updateWorkoutStatus overwrites it. The unit suffixes follow isMetricUnit at build
     * time.
     */
    private void drawDteailView(RelativeLayout layout){
        /********Draw Distance********/
        String mDistanceLabel = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_distance);
        String mDistanceSufix = "";
        if(globalVariable.isMetricUnit()){
            mDistanceSufix = (String) activity.getResources().getText(R.string.generalusage_distance_metric);
        }else {
            mDistanceSufix = (String) activity.getResources().getText(R.string.generalusage_distance_english);
        }
        // One empty filter array is shared by all three input views.
        InputFilter[] inputfilterArray = new InputFilter[0];
        distanceInputView = new SAWellInputView(activity, globalVariable, mDistanceLabel, "--", true, R.drawable.home_km, true, mDistanceSufix, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL, false, false, inputfilterArray);
        RelativeLayout CardioDistanceUI = (RelativeLayout) distanceInputView.getView();
        layout.addView(CardioDistanceUI);

        /********Draw Calories********/
        String mCaloriesLabel = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_calories);
        String mCaloriesSufix = (String)activity.getResources().getText(R.string.generalusage_calories);
        caloriesInputView = new SAWellInputView(activity, globalVariable, mCaloriesLabel, "--", true, R.drawable.home_cal, true, mCaloriesSufix, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL, false, false, inputfilterArray);
        RelativeLayout CardioCalorisUI = (RelativeLayout) caloriesInputView.getView();
        // Rows stack through BELOW rules added to the params each SAWellInputView already holds:
        // calories below distance, then speed below calories.
        RelativeLayout.LayoutParams caloriesLayoutParams = (RelativeLayout.LayoutParams) CardioCalorisUI.getLayoutParams();
        caloriesLayoutParams.addRule(RelativeLayout.BELOW, CardioDistanceUI.getId());
        layout.addView(CardioCalorisUI);

        /********Draw SpeedUI********/
        String mSpeedLabel = (String)activity.getResources().getText(R.string.goaltype_speed);
        String mSpeedSufix = "";
        if(globalVariable.isMetricUnit()){
            mSpeedSufix = (String)activity.getResources().getText(R.string.generalusage_speed_metric);
        }else {
            mSpeedSufix = (String)activity.getResources().getText(R.string.generalusage_speed_english);
        }
        speedInputView = new SAWellInputView(activity, globalVariable, mSpeedLabel, "--", true, R.drawable.home_foot, true, mSpeedSufix, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL, false, false, inputfilterArray);
        RelativeLayout CardioSpeedUI = (RelativeLayout) speedInputView.getView();
        RelativeLayout.LayoutParams speedLayoutParams = (RelativeLayout.LayoutParams) CardioSpeedUI.getLayoutParams();
        speedLayoutParams.addRule(RelativeLayout.BELOW, CardioCalorisUI.getId());
        layout.addView(CardioSpeedUI);
    }

    /**
     * Wires the back arrow to open WorkoutModeView with no transition animation and finish this
     * activity, then hides the arrow. The listener only matters once something makes the arrow
     * visible again.
     */
    private void setupBackButtonClickEvent(){
        ImageView backButton = (ImageView) currentPageView.findViewById(R.id.outdoor_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_outdoor_mode = new Intent();
                intent_outdoor_mode.setClass(activity, WorkoutModeView.class);
                activity.startActivity(intent_outdoor_mode);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
        backButton.setVisibility(View.INVISIBLE);
    }

    private void setupWorkoutSelectionButtonClickEvent(){
        // Built once, with the pager, the list page view, INDEX_PROGRESS_PAGE and the selector.
        // Each tap on the selector calls its Init again.
        outdoorWorkoutListCTRLer = new OutdoorWorkoutListView(this, activity, globalVariable, viewPager, pageViews.get(INDEX_LIST_PAGE), INDEX_PROGRESS_PAGE, typeSelector);
        typeSelector.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The workout type can be changed only while runningStatus is false, which
                // excludes a running workout and a stopped one that has not been reset by
                // run-again.
                if(!runningStatus) {
                    viewPager.setCurrentItem(Pages.INDEX_WORKOUT_LIST_PAGE, false);
                    outdoorWorkoutListCTRLer.Init();
                }
            }
        });
    }

    /**
     * One button toggles. While running, a tap stops tracking and expands the tab; otherwise it
     * tries to start and hides the save buttons.
     */
    private void setupRunButtonClickEvent(){
        startButton.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(runningStatus){
                    stopWorkout();
                    expand(tabView);
                }else {
                    startWorkout();
                    hideSharreButton();
                    // startWorkout can return without starting, when a permission is missing or
                    // GPS is off. The tab therefore collapses only if runningStatus really became
                    // true.
                    if(runningStatus) {
                        collapse(tabView);
                    }
                }
            }
        });
    }

    /**
     * Builds five buttons in the bottom container. Pause and resume share the left slot and finish
     * takes the right slot, while the two save buttons reuse those slots after a workout ends. All
     * start invisible, and the show/hide helpers and click handlers swap them for each phase.
     */
    private void drawButtonView(RelativeLayout layout){
        //PAUSE button
        pauseButton = new RelativeLayout(activity);
        pauseButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams pauseButtonParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        pauseButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        pauseButtonParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left),(int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), 0, 0);
        pauseButton.setLayoutParams(pauseButtonParams);
        pauseButton.setVisibility(View.INVISIBLE);
        layout.addView(pauseButton);

        ImageView pauseButtonBackground = new ImageView(activity);
        pauseButtonBackground.setId(globalVariable.generateViewID());
        pauseButtonBackground.setBackgroundResource(R.drawable.normal_button_red00);
        RelativeLayout.LayoutParams pauseButtonBgParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        pauseButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        pauseButtonBackground.setLayoutParams(pauseButtonBgParams);
        pauseButtonBackground.setAdjustViewBounds(true);
        pauseButton.addView(pauseButtonBackground);

        ImageView pause_icon = new ImageView(activity);
        pause_icon.setId(globalVariable.generateViewID());
        pause_icon.setBackgroundResource(R.drawable.pause_icon);
        RelativeLayout.LayoutParams pauseImageParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_height), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        pauseImageParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        pause_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        pause_icon.setLayoutParams(pauseImageParams);
        pause_icon.setAdjustViewBounds(true);
        pauseButton.addView(pause_icon);

        TextView save_label = new TextView(activity);
        save_label.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams resultButtonNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The negative left margin pulls the label back over the icon's margin, and ALIGN_RIGHT
        // stretches it to the background's right edge, so the centred text fills the space to the
        // right of the icon.
        resultButtonNameParams.setMargins(- (int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        resultButtonNameParams.addRule(RelativeLayout.RIGHT_OF, pause_icon.getId());
        resultButtonNameParams.addRule(RelativeLayout.ALIGN_RIGHT, pauseButtonBackground.getId());
        save_label.setGravity(Gravity.CENTER);
        save_label.setLayoutParams(resultButtonNameParams);
        save_label.setText((String) activity.getResources().getText(R.string.pause));
        save_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        save_label.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        pauseButton.addView(save_label);

        //RESUME button
        resumeButton = new RelativeLayout(activity);
        resumeButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams resumeButtonParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        // Same rule and margins as the pause button, so the two overlap exactly and only one is
        // visible at a time.
        resumeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        resumeButtonParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left),(int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), 0, 0);
        resumeButton.setLayoutParams(resumeButtonParams);
        resumeButton.setVisibility(View.INVISIBLE);
        layout.addView(resumeButton);

        ImageView resumeButtonBackground = new ImageView(activity);
        resumeButtonBackground.setId(globalVariable.generateViewID());
        resumeButtonBackground.setBackgroundResource(R.drawable.normal_button_red00);
        RelativeLayout.LayoutParams resumeButtonBgParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        resumeButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        resumeButtonBackground.setLayoutParams(resumeButtonBgParams);
        resumeButtonBackground.setAdjustViewBounds(true);
        resumeButton.addView(resumeButtonBackground);

        ImageView resume_icon = new ImageView(activity);
        resume_icon.setId(globalVariable.generateViewID());
        resume_icon.setBackgroundResource(R.drawable.resume);
        RelativeLayout.LayoutParams resumeImageParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_height), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        resumeImageParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        resume_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        resume_icon.setLayoutParams(resumeImageParams);
        resume_icon.setAdjustViewBounds(true);
        resumeButton.addView(resume_icon);

        TextView save_label2 = new TextView(activity);
        save_label2.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams resultButtonNameParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        resultButtonNameParams2.setMargins(- (int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        resultButtonNameParams2.addRule(RelativeLayout.RIGHT_OF, resume_icon.getId());
        resultButtonNameParams2.addRule(RelativeLayout.ALIGN_RIGHT, resumeButtonBackground.getId());
        save_label2.setGravity(Gravity.CENTER);
        save_label2.setLayoutParams(resultButtonNameParams2);
        save_label2.setText((String) activity.getResources().getText(R.string.resume));
        save_label2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        save_label2.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        resumeButton.addView(save_label2);

        // FINISH button
        finishButton = new RelativeLayout(activity);
        finishButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams finishButtonLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        // Right slot, mirroring the left slot's top margin on its right side.
        finishButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        finishButtonLayoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), (int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), 0);
        finishButton.setLayoutParams(finishButtonLayoutParams);
        finishButton.setVisibility(View.INVISIBLE);
        layout.addView(finishButton);

        ImageView finishButtonBackground = new ImageView(activity);
        finishButtonBackground.setId(globalVariable.generateViewID());
        finishButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams finishButtonBgParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        finishButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        finishButtonBackground.setLayoutParams(finishButtonBgParams);
        finishButtonBackground.setAdjustViewBounds(true);
        finishButton.addView(finishButtonBackground);

        ImageView finish_icon = new ImageView(activity);
        finish_icon.setId(globalVariable.generateViewID());
        finish_icon.setBackgroundResource(R.drawable.finish_icon);
        RelativeLayout.LayoutParams finishImageParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_height), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        finishImageParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        finish_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        finish_icon.setLayoutParams(finishImageParams);
        finish_icon.setAdjustViewBounds(true);
        finishButton.addView(finish_icon);

        TextView save_label3 = new TextView(activity);
        save_label3.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams resultButtonNameParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        resultButtonNameParams3.setMargins(- (int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        resultButtonNameParams3.addRule(RelativeLayout.RIGHT_OF, finish_icon.getId());
        resultButtonNameParams3.addRule(RelativeLayout.ALIGN_RIGHT, finishButtonBackground.getId());
        save_label3.setGravity(Gravity.CENTER);
        save_label3.setLayoutParams(resultButtonNameParams3);
        save_label3.setText((String) activity.getResources().getText(R.string.finish));
        save_label3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        save_label3.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        finishButton.addView(save_label3);

        //SAVE button
        uploadButton = new RelativeLayout(activity);
        uploadButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams saveButtonLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        // Same slot as pause and resume. It becomes visible only after the finish handler has
        // hidden those two.
        saveButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        saveButtonLayoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left),(int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), 0, 0);
        uploadButton.setLayoutParams(saveButtonLayoutParams);
        uploadButton.setVisibility(View.INVISIBLE);
        layout.addView(uploadButton);

        ImageView saveButtonBackground = new ImageView(activity);
        saveButtonBackground.setId(globalVariable.generateViewID());
        saveButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams saveButtonBgParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        saveButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        saveButtonBackground.setLayoutParams(saveButtonBgParams);
        saveButtonBackground.setAdjustViewBounds(true);
        uploadButton.addView(saveButtonBackground);

        ImageView save_icon = new ImageView(activity);
        save_icon.setId(globalVariable.generateViewID());
        save_icon.setBackgroundResource(R.drawable.save_icon);
        RelativeLayout.LayoutParams saveImageParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_height), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        saveImageParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        save_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        save_icon.setLayoutParams(saveImageParams);
        save_icon.setAdjustViewBounds(true);
        uploadButton.addView(save_icon);

        TextView save_label5 = new TextView(activity);
        save_label5.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams saveButtonNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        saveButtonNameParams.setMargins(- (int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        saveButtonNameParams.addRule(RelativeLayout.RIGHT_OF, save_icon.getId());
        saveButtonNameParams.addRule(RelativeLayout.ALIGN_RIGHT, saveButtonBackground.getId());
        save_label5.setGravity(Gravity.CENTER);
        save_label5.setLayoutParams(saveButtonNameParams);
        save_label5.setText((String) activity.getResources().getText(R.string.workoutloggingpage_save_button));
        save_label5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        save_label5.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        uploadButton.addView(save_label5);

        //facebook save button
        facebookButton = new RelativeLayout(activity);
        facebookButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams facebookButtonLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        // Same slot as the finish button, shown only after finish has been hidden.
        facebookButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        facebookButtonLayoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), (int) activity.getResources().getDimension(R.dimen.margin_workout_logging_save_button_left), 0);
        facebookButton.setLayoutParams(facebookButtonLayoutParams);
        facebookButton.setVisibility(View.INVISIBLE);
        layout.addView(facebookButton);

        ImageView facebookButtonBackground = new ImageView(activity);
        facebookButtonBackground.setId(globalVariable.generateViewID());
        facebookButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams facebookButtonBgParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        facebookButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        facebookButtonBackground.setLayoutParams(facebookButtonBgParams);
        facebookButtonBackground.setAdjustViewBounds(true);
        facebookButton.addView(facebookButtonBackground);

        ImageView facebook_icon = new ImageView(activity);
        facebook_icon.setId(globalVariable.generateViewID());
        facebook_icon.setBackgroundResource(R.drawable.fb_icon);
        RelativeLayout.LayoutParams facebookImageParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_height), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        facebookImageParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        facebook_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        facebook_icon.setLayoutParams(facebookImageParams);
        facebook_icon.setAdjustViewBounds(true);
        facebookButton.addView(facebook_icon);

        TextView save_label6 = new TextView(activity);
        save_label6.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams facebookButtonNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        facebookButtonNameParams.setMargins(- (int) activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        facebookButtonNameParams.addRule(RelativeLayout.RIGHT_OF, facebook_icon.getId());
        facebookButtonNameParams.addRule(RelativeLayout.ALIGN_RIGHT, facebookButtonBackground.getId());
        save_label6.setGravity(Gravity.CENTER);
        save_label6.setLayoutParams(facebookButtonNameParams);
        save_label6.setText((String) activity.getResources().getText(R.string.workoutloggingpage_save_n_share_button));
        save_label6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        save_label6.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        facebookButton.addView(save_label6);

        // Listeners are attached only after all five buttons exist, because some handlers change
        // the visibility of the others.
        setupPauseButtonClickEvent();
        setupResumeButtonClickEvent();
        setupFinishButtonClickEvent();
        setupUploadButtonClickEvent();
        setupUploadAndShareFacebookButtonClickEvent();
    }

    private void setupPauseButtonClickEvent(){
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps pause for resume and pauses the location store. updateWorkoutStatus then
                // returns early on each tick, so time, distance and calories freeze while
                // mStatusChecker keeps running.
                pauseButton.setVisibility(View.INVISIBLE);
                resumeButton.setVisibility(View.VISIBLE);
                RuntimeLocationData.getInstance().pauseListenLocation();
            }
        });
    }

    private void setupResumeButtonClickEvent(){
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the pause button and hides resume, the same state that
                // showControlButton sets when the countdown ends.
                pauseButton.setVisibility(View.VISIBLE);
                resumeButton.setVisibility(View.INVISIBLE);
                // The calorie period starts again here, so the paused time burns nothing.
                lastWorkoutCheckTime = System.currentTimeMillis();
                RuntimeLocationData.getInstance().resumeListenLocation();
            }
        });
    }

    private void setupFinishButtonClickEvent(){
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored unless a workout is running. This is the only handler that reveals the
                // save buttons, after stopWorkout has hidden the control buttons.
                if(runningStatus) {
                    stopWorkout();
                    hideControlButton();
                    showSharreButton();
                    expand(tabView);
                }
            }
        });
    }

    private void setupRunAgainButtonClickEvent(){
        runAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stopWorkout leaves runningStatus true, so the selector stays locked until this
                // handler clears it. It then restores the start layout without touching the result
                // fields, which startWorkout resets on the next start.
                runningStatus = false;
                typeSelector.showArrow();
                runAgainButton.setVisibility(View.INVISIBLE);
                startButton.getView().setVisibility(View.VISIBLE);
                workoutTimerView.setVisibility(View.INVISIBLE);
                workoutFinishView.setVisibility(View.INVISIBLE);
                hideControlButton();
                hideSharreButton();
            }
        });
    }

    /**
     * Takes the cloned point list before telling the store to stop, then halts the tick loop and
     * the tracking service and switches the page to its finished state.
     */
    private void stopWorkout(){
        Log.i("Stop Service","Stop Service");
        // The clone is what the upload sends, so later changes to the store do not alter the saved
        // route.
        resultLocationDataList =  RuntimeLocationData.getInstance().getClonedLocationList();
        for(LocationData locationData : resultLocationDataList){
            Log.i("Latitude", String.valueOf(locationData.getLatitude()));
            Log.i("Longitude", String.valueOf(locationData.getLongitude()));
            Log.i("Speed", String.valueOf(locationData.getSpeed()));
            Log.i("Timestamp", String.valueOf(locationData.getTimestamp()));
        }
        RuntimeLocationData.getInstance().stopListenLocation();
        mHandler.removeCallbacks(mStatusChecker);
        // On API 21 and later this uses locationTracerIntent2, which only a successful
        // startWorkout sets, so this method must follow one.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            stopService(locationTracerIntent2);
            ((JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        }else {
            stopService(locationTracerIntent);
        }
        // Leaves the final time visible next to the finish badge and the run-again button.
        workoutTimerView.setVisibility(View.VISIBLE);
        countdownTimerView.setVisibility(View.INVISIBLE);
        workoutFinishView.setVisibility(View.VISIBLE);
        runAgainButton.setVisibility(View.VISIBLE);
        hideControlButton();
    }

    private void hideControlButton(){
        finishButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        resumeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Start-of-run state, with pause shown and resume hidden. It is called once, when the
     * countdown reaches zero.
     */
    private void showControlButton(){
        finishButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        resumeButton.setVisibility(View.INVISIBLE);
    }

    private void showSharreButton(){
        uploadButton.setVisibility(View.VISIBLE);
        facebookButton.setVisibility(View.VISIBLE);
    }

    private void hideSharreButton(){
        uploadButton.setVisibility(View.INVISIBLE);
        facebookButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Starts a workout only when both location permissions are granted and the GPS provider is
     * enabled. Otherwise it requests the permissions or shows a notice, and returns with
     * runningStatus still false.
     */
    private void startWorkout(){
        /*Start the location tracking service and the status timer*/
        Log.i("Start Service","Start Service");
        if(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The dialog's OK button only closes it. Nothing starts until the user taps start
            // again with GPS on.
            if(!gpsEnabled){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(R.string.gps_is_disabled);
                alertDialogBuilder.setTitle(R.string.home_over_max_title);
                alertDialogBuilder.setPositiveButton(R.string.workout_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
            }else {
                // Set first so the click handler that called this sees the run as started and
                // collapses the tab.
                runningStatus = true;
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Log.i("SDK_INT"," >= LOLLIPOP");
                    JobScheduler jobScheduler = (JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    ComponentName serviceName = new ComponentName(this, LocationTracer2.class);
                    // From API 24, periodic jobs are clamped to at least 15 minutes. On those
                    // versions a single job is scheduled instead, run no sooner than 5000 ms and
                    // no later than 60000 ms; older versions request a 5000 ms period.
                    if(Build.VERSION.SDK_INT >= 24){
                        jobScheduler.schedule(new JobInfo.Builder(jobID, serviceName).setMinimumLatency(5000).setOverrideDeadline(60000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
                    }else {
                        jobScheduler.schedule(new JobInfo.Builder(jobID, serviceName).setPeriodic(5000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
                    }

                    // The service is started directly as well as scheduled. The intent is kept so
                    // stopWorkout and onDestroy can stop the same service.
                    locationTracerIntent2 =  new Intent(this, LocationTracer2.class);
                    startService(locationTracerIntent2);
                }else {
                    Log.i("SDK_INT","< LOLLIPOP");
                    startService(locationTracerIntent);
                }
                startButton.getView().setVisibility(View.INVISIBLE);
                typeSelector.hideArrow();
                // Wall-clock start, later split into the uploaded date and time strings.
                resultWorkoutDateTime = (new Date()).getTime();
                countdownTimer = 4;
                resultWorkoutTime = 0;
                resultDistance = 0;
                resultTotalCalories = 0;
                // Set here, so the first status tick's calorie period also covers the countdown,
                // about 4000 ms.
                lastWorkoutCheckTime = System.currentTimeMillis();
                // The store is reset before the first tick, so distance and speed start from zero
                // for this run.
                RuntimeLocationData.getInstance().reset();
                // Runs the first tick now instead of posting it, and each run re-posts itself
                // every mInterval ms. Trace: at 0 s the label shows 3, at 1 s 2, at 2 s 1, at 3 s
                // the go text and the control buttons, and at 4 s the first status tick adds 1000
                // ms.
                mStatusChecker.run();
            }
        }else {
            // Requests both permissions and returns. runningStatus stays false, so this tap starts
            // no service or tick.
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION }, TAG_CODE_PERMISSION_LOCATION);
        }
    }

    private void setupUploadButtonClickEvent(){
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes false, so the save runs without the share flag.
                uploadWorkoutResult(false);
            }
        });
    }

    private void setupUploadAndShareFacebookButtonClickEvent(){
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true. The flag is only read inside the success dialog's OK handler.
                uploadWorkoutResult(true);
            }
        });
    }

    /**
     * Per-second tick that counts down while countdownTimer is above zero and updates the
     * statistics after that. The finally block re-posts even if an update throws, so the loop ends
     * only through removeCallbacks in stopWorkout or onDestroy.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if(countdownTimer > 0){
                    updateWorkoutCountdown();
                }else {
                    updateWorkoutStatus();
                }
            }
            finally {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    /**
     * Runs on each tick after the countdown. It shows the timer row and, unless the store is
     * paused, adds mInterval to the elapsed time, reads distance and speed, converts them for
     * display, adds this period's calories and writes the three rows.
     */
    private void updateWorkoutStatus(){
        workoutTimerView.setVisibility(View.VISIBLE);
        countdownTimerView.setVisibility(View.INVISIBLE);
        // The rows are made visible before the pause check, so the timer stays on screen while
        // paused but its value and the totals stop changing.
        if(RuntimeLocationData.getInstance() == null || RuntimeLocationData.getInstance().isPausing())
            return;
        /*Get the Workout Info*/
        resultWorkoutTime += mInterval;
        workoutTimerText.setText(getTimeInString(resultWorkoutTime));
        RuntimeLocationData.getInstance().getWorkoutDuration();
        // The km value goes into resultDistance. Only the displayed copy becomes miles below.
        float currentDistance = RuntimeLocationData.getInstance().getDistance()/1000;
        resultDistance = currentDistance;   //always in km
        // speed have not updated in 7 seconds, we reset it to zero
        long lastUpdateTime = RuntimeLocationData.getInstance().getLastUpdateTime();
        float currentSpeed = RuntimeLocationData.getInstance().getSpeed();
        // The reset applies only when lastUpdateTime is zero or more. Example: last fix at t and
        // now t + 8000 ms gives 8000 > 7000, so speed becomes 0, which gives MET 0 in every case
        // of calculateCalories and adds no calories that tick.
        currentSpeed = ((lastUpdateTime >= 0) && (Long.valueOf(System.currentTimeMillis()) - lastUpdateTime > 7000)) ? 0 : currentSpeed;
        // Divided by 1000 before both the display and calculateCalories, whose speed bands compare
        // against this value.
        currentSpeed = currentSpeed/1000;
        float displaySpeed = currentSpeed;
        if(globalVariable.isEnglishUnit()){
            displaySpeed = Utils.kmToMile(currentSpeed);
            currentDistance = Utils.kmToMile(currentDistance);
        }
        float currentCalories = 0;
        // The period is the real time since the last check, not mInterval, so a late tick still
        // counts its full gap.
        currentCalories = calculateCalories(currentSpeed, System.currentTimeMillis() - lastWorkoutCheckTime);
        resultTotalCalories += currentCalories;
        /*Update info to UI*/
        speedInputView.setCurrentValue(String.format("%.2f", displaySpeed));
        distanceInputView.setCurrentValue(String.format("%.2f", currentDistance));
        caloriesInputView.setCurrentValue(String.format("%.2f", resultTotalCalories));
        // Starts the next calorie period. Paused ticks return before reaching this line, so the
        // value stays at its pre-pause time until resume resets it.
        lastWorkoutCheckTime = System.currentTimeMillis();
    }
    /**
     * Calculate calorie in this period
     * @return result in kcal, duration in minutes
     */
    private float calculateCalories(float speedKmPerS, long durationInMs){
        float duration = ((float)durationInMs)/(1000*60);
        float MET = 4;
        // IDs match case-insensitively, and any other ID gets MET 0, so it adds no calories. The
        // starting value 4 is overwritten on every path.
        switch (selectedWorkoutID.toLowerCase()){
            case "d0":
                // Zero speed gives MET 0. The final else runs only when every comparison is false,
                // as with NaN, and also gives 0. The other two cases follow the same pattern.
                if(speedKmPerS == 0)
                    MET = 0;
                else if(speedKmPerS <= 8.5)
                    MET = 7.5f;
                else if (speedKmPerS > 8.5 && speedKmPerS <= 10)
                    MET = 11;
                else if(speedKmPerS > 10)
                    MET = 12.5f;
                else
                    MET = 0;
                break;
            case "d1":
                // Bands for d1: up to 4 gives 2.5, above 4 up to 5 gives 3.5, and above 5 gives
                // 5.5.
                if(speedKmPerS == 0)
                    MET = 0;
                else if(speedKmPerS <= 4)
                    MET = 2.5f;
                else if(speedKmPerS > 4 && speedKmPerS <= 5)
                    MET = 3.5f;
                else if(speedKmPerS > 5)
                    MET = 5.5f;
                else
                    MET = 0;
                break;
            case "d2":
                // Bands for d2: up to 10 gives 4, above 10 up to 20 gives 8.4, and above 20 gives
                // 12.6.
                if(speedKmPerS == 0)
                    MET = 0;
                else if(speedKmPerS <= 10)
                    MET = 4;
                else if (speedKmPerS > 10 && speedKmPerS <= 20)
                    MET = 8.4f;
                else if(speedKmPerS > 20)
                    MET = 12.6f;
                else
                    MET = 0;
                break;
            default:
                MET = 0;
                break;
        }
        // Weight comes from SAWellManager and is converted to metric when that manager reports
        // English units. This check is separate from the globalVariable unit used for display.
        float weight = SAWellManager.getInstance().getWeight();
        weight = SAWellManager.getInstance().isEnglishUnit() ? SAWellUtils.englishWeightToMetricWeight(weight) : weight;
        return (float) (duration * 3.5 * MET * weight * 0.005);
    }

    /**
     * Formats elapsed ms as HH:MM:SS and zero-pads each part below 10. Example: 3,725,000 ms is
     * 3725 s, so h = 1, m = 125 / 60 = 2 and s = 5, giving 01:02:05. Hours of 100 or more print
     * with three digits.
     */
    private String getTimeInString(long totalWorkoutTime){
        int h = (int)(totalWorkoutTime / 1000) / 3600;
        int m = (int)(((totalWorkoutTime / 1000) - h*3600)/60);
        int s = (int)((totalWorkoutTime / 1000) - h*3600 - m*60);
        String strH = h > 9 ? String.valueOf(h) : "0" +String.valueOf(h);
        String strM = m > 9 ? String.valueOf(m) : "0" +String.valueOf(m);
        String strS = s > 9 ? String.valueOf(s) : "0" +String.valueOf(s);
        String timeFormat = strH + ":" + strM + ":" + strS;
        return timeFormat;
    }

    /**
     * Decrements first, so a start value of 4 shows 3, 2, 1 and then the go text. At zero it also
     * shows pause and finish, and on the next tick mStatusChecker switches to updateWorkoutStatus.
     */
    private void updateWorkoutCountdown(){
        countdownTimer--;
        workoutTimerView.setVisibility(View.INVISIBLE);
        countdownTimerView.setVisibility(View.VISIBLE);
        if(countdownTimer > 0)
            countdownTimerView.setText(String.valueOf(countdownTimer));
        else {
            countdownTimerView.setText((String)activity.getResources().getText(R.string.go));
            showControlButton();
        }
    }


    /**
     * Formats whole seconds as H:MM:SS with unpadded hours and a leading minus for negative
     * values. Example: 3725 gives 1:02:05, and -65 gives -0:01:05.
     */
    private String formatDuration(long totalSeconds) {
        long absoluteSeconds = Math.abs(totalSeconds);
        String positive = String.format(
                "%d:%02d:%02d",
                absoluteSeconds / 3600,
                (absoluteSeconds % 3600) / 60,
                absoluteSeconds % 60
        );
        return totalSeconds < 0 ? "-" + positive : positive;
    }

    /**
     * Copies the result fields into final locals, shows a loading dialog and calls
     * addOutdoorCardio on a new thread. When the Handler receives the result, it shows a success
     * or failure dialog.
     */
    private void uploadWorkoutResult(final boolean shareFacebookFlag){
        // resultWorkoutTime holds ms of counted ticks. Integer division drops the leftover ms
        // before formatting.
        final String finalDuration = formatDuration((long)(resultWorkoutTime / 1000));
        float currentDistance = resultDistance;
        Log.i("resultWorkoutTime", String.valueOf(resultWorkoutTime));
        Log.i("finalDuration", String.valueOf(finalDuration));
        Log.i("resultDistance", String.valueOf(resultDistance));
        // Distance becomes miles when the display unit is English, and the speed below is derived
        // from this converted value.
        currentDistance = globalVariable.isEnglishUnit() ? Utils.kmToMile(currentDistance) : currentDistance;
        Log.i("currentDistance 2", String.valueOf(currentDistance));
        final float finalDistance = currentDistance;
        Log.i("finalDistance", String.valueOf(finalDistance));
        // Distance per ms times 3,600,000 gives distance per hour. Example: 5 km over 1,800,000 ms
        // gives 5 / 1,800,000 × 3,600,000 = 10. A zero time gives 0 instead of dividing by zero.
        float currentSpeed = (resultWorkoutTime > 0 ? finalDistance / resultWorkoutTime : 0) * 1000 * 3600;
        Log.i("currentSpeed", String.valueOf(currentSpeed));
        final float finalSpeed = currentSpeed;
        Log.i("finalSpeed", String.valueOf(finalSpeed));
        final float finalCalories = resultTotalCalories;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(resultWorkoutDateTime);
        Date workoutDate = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTimeStr = format.format(workoutDate);
        // The pattern contains a single space, so the split always gives the date at index 0 and
        // the time at index 1.
        String[] dateTime = dateTimeStr.split(" ");
        final String finalDate = dateTime[0];
        final String finalTime = dateTime[1];
        final String finalWorkoutID = selectedWorkoutID;
        // Raw reference to the list from stopWorkout; it is null if no workout was stopped.
        final ArrayList finalLocationList = resultLocationDataList;
        Log.i("finalDuration", finalDuration);
        Log.i("finalSpeed", String.valueOf(finalSpeed));
        Log.i("finalCalories", String.valueOf(finalCalories));
        Log.i("finalDate", finalDate);
        Log.i("finalTime", finalTime);
        Log.i("finalWorkoutID", finalWorkoutID);

        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        // This local Handler shadows the field of the same name. It is created on the calling main
        // thread, so handleMessage runs there and the runOnUiThread calls inside it execute at
        // once.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection obj = (ObjectCollection)msg.obj;
                // Unboxes the stored flag. The worker puts a Boolean under "result" on both the
                // normal and the exception path.
                boolean result = (boolean) obj.getObject("result");
                // The loading dialog closes before either result dialog appears.
                loadingCTRLer.dismiss();
                if(result){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                    .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(shareFacebookFlag){

                                            }

                                        }
                                    }).show();
                        }
                    });
                }
                else
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog saveDialog = new AlertDialog.Builder(activity)
                                    .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                        }
                                    }).show();
                        }
                    });

            }
        };
        // Shown before the worker thread starts, so the dialog is on screen before any result can
        // arrive.
        loadingCTRLer.showLoading((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_tittle), (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_content), true);

        new Thread(){
            public void run() {
                try {
                    // The unit argument comes from SAWellManager, while distance and speed were
                    // converted using globalVariable's unit setting.
                    boolean result = SAWellManager.getInstance().addOutdoorCardio(finalDate, finalTime, finalWorkoutID, SAWellManager.getInstance().getUnit(), finalDuration, finalDistance, finalCalories, finalSpeed, finalLocationList);
                    ObjectCollection obj = new ObjectCollection();
                    obj.putObject("result", result);
                    // The empty Bundle carries nothing; handleMessage reads only msg.obj.
                    Bundle bundle = new Bundle();
                    Message m = new Message();
                    m.obj = obj;
                    m.setData(bundle);
                    // A message is sent when addOutdoorCardio returns. If it throws, the catch
                    // prints the stack trace and sends a failed result.
                    mHandler.sendMessage(m);

                } catch (Exception e) {
                    e.printStackTrace();
                    ObjectCollection failObj = new ObjectCollection();
                    failObj.putObject("result", false);
                    Message failMessage = new Message();
                    failMessage.obj = failObj;
                    mHandler.sendMessage(failMessage);
                }
            }
        }.start();

    }

    /**
     * The callbacks only log and the binder is not stored. With BIND_AUTO_CREATE, the service
     * stays created while this binding lasts.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("onServiceConnected myService:", "myService");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("onServiceDisconnected myService:", "null");
        }
    };

    /**
     * Measures the view, sets its height to 1 px, makes it visible and then animates the height up
     * to the measured value. On the last frame the height becomes WRAP_CONTENT, so later content
     * changes resize it.
     */
    private static void expand(final View v) {
        v.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // Starting at 1 px instead of the full height keeps the first frame from showing the view
        // fully open.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        // With the duration above, a 150 px tab at density 3.0 animates for 50 ms.
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height toward zero on each frame and sets it GONE on
     * the last frame. expand later resets the height to 1 before growing it again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // Example: an initial 120 px at half time gives 120 - 60 = 60 px.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        // At density 2.0, that 120 px height collapses in 60 ms.
        v.startAnimation(a);
    }
}
