/*
 * Drives the home screen of a ViewPager-based app. It loads the profile, photo, weekly goal and
 * this week's cardio and strength totals on a worker thread, then passes them through a Handler
 * that stores them, computes 0–100 goal percentages and builds or refreshes the views. Init must
 * run first, because it sets globalVariable, which the loader and every view builder use. Each
 * section is built once by a draw method and later refreshed in place by its update method, chosen
 * through the profileDrawn, cardioSpeciesDrawn and strengthSpeciesDrawn flags. Click listeners
 * switch the pager to other pages and give each new page controller this HomePage.
 */
package com.brinenia.sawellplus.homePage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.GoalData;
import com.brinenia.api.element.SumOfCardioData;
import com.brinenia.api.element.SumOfStrengthData;
import com.brinenia.api.element.UserData;
import com.brinenia.api.resultObject.BitmapResult;
import com.brinenia.api.resultObject.GoalResult;
import com.brinenia.api.resultObject.SumOfCardioResult;
import com.brinenia.api.resultObject.SumOfStrengthResult;
import com.brinenia.api.resultObject.SyncDataResult;
import com.brinenia.api.resultObject.UserProfileResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.GoogleFitCTRLer;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.CardioClockUI;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.commonUI.StrengthClockUI;
import com.brinenia.sawellplus.editPage.EditProfileView;
import com.brinenia.sawellplus.homePage.element.HomeQueryCollection;
import com.brinenia.sawellplus.homePage.uiElement.PercentageView;
import com.brinenia.sawellplus.homePage.uiElement.ResultItem;
import com.brinenia.sawellplus.homePage.uiElement.SwitchSpeciesButton;
import com.brinenia.sawellplus.homePage.uiElement.WeightTrendButton;
import com.brinenia.sawellplus.workoutPage.WorkoutLoggingView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//Home Page
public class HomePage {

    /**
     * Application object cast in Init; it stays null until then. Generated view IDs and the shared
     * selected photo both go through it, so Init must come before any drawing or loading.
     */
    public GlobalVariable                       globalVariable;

    //// Variable
    //System
    public ViewPager                            pageCTRLer;
    /**
     * Host activity; it supplies resources, the window width and the application context for every
     * view built here.
     */
    public Activity                             activity;

    /**
     * The page picked by initPageIndex in the constructor; every findViewById for the home layout
     * runs against this view rather than the activity.
     */
    public View							        currentPageView;
    /**
     * All pager pages, indexed by the Pages constants; the click handlers take the target page
     * view from here and hand the whole list to the controller they create.
     */
    public ArrayList<android.view.View>         pageViews;

    // Local Variable
    private int                                 currentDisplaySpecies; //0 - Cardio, 1 - Strength

    /**
     * Results of the last successful load. Only handleMessage writes them, on the UI thread; the
     * percentage, draw and update methods read them. currentUserData also decides metric versus
     * English unit labels and, in doSyncWorkoutData, the distance conversion.
     */
    private UserData							currentUserData;
    private Bitmap                              currentUserPhoto;
    private GoalData                            currentGoalData;
    private SumOfCardioData                     currentCardioResultData;
    private SumOfStrengthData                   currentStrengthResultData;

    /**
     * Whole-number progress that calculatePercentage keeps between 0 and 100; a value of 100 means
     * the goal is met and turns on the trophy.
     */
    private int                                 cardioPercentage;
    private int                                 strengthPercentage;

    // UI Variable
    private LoadingUI                           loadingCTRLer;

    /**
     * Created by drawProfile and reused by updateProfile, which has no views of its own to fall
     * back on.
     */
    private ImageView                           profilePhoto;
    private TextView                            userNameView;
    private ImageView                           trophyImage;

    /**
     * One wheel per species, each in its own frame; the update methods change only the value shown
     * in the wheel built by the draw method.
     */
    private PercentageView                      cardioPercentageView;
    private PercentageView                      strengthPercentageView;

    /**
     * Buttons that flip currentDisplaySpecies; each is rebuilt whenever its frame is redrawn.
     */
    private SwitchSpeciesButton                 cardioSpeciesButton;
    private SwitchSpeciesButton                 strengthSpeciesButton;

    /**
     * Goal clocks created by drawCardioGoal and drawStrengthGoal; the matching update methods
     * change their title, value and unit in place.
     */
    private CardioClockUI                       cardioClockUI;
    private StrengthClockUI                     strengthClockUI;

    /**
     * The first seven are cardio items in the quarter-width scroll row; weight and reps are the
     * strength items in the half-width row. Each is created by a draw method and refreshed by the
     * matching update method.
     */
    private ResultItem                          durationResultItem;
    private ResultItem                          distanceResultItem;
    private ResultItem                          speedResultItem;
    private ResultItem                          caloriesResultItem;
    private ResultItem                          greenPowerResultItem;
    private ResultItem                          mechanicPowerResultItem;
    private ResultItem                          heartbeatResultItem;
    private ResultItem                          weightResultItem;
    private ResultItem                          repsResultItem;

    /**
     * Start false and become true once, after the first draw of each section; from then on only
     * the update path runs for that section.
     */
    private boolean                             profileDrawn;
    private boolean                             cardioSpeciesDrawn;
    private boolean                             strengthSpeciesDrawn;

    /**
     * Stores references only; nothing is loaded or drawn here, and globalVariable stays null until
     * Init. views must hold an entry at initPageIndex, or get throws.
     */
    public HomePage(Activity activity, ViewPager pageCTRLer, ArrayList<View> views, int initPageIndex) {

        // System
        this.pageCTRLer                     = pageCTRLer;
        this.activity                       = activity;
        this.currentPageView                = views.get(initPageIndex);
        pageViews			                = views;

        // Local Data
        cardioPercentage                    = 0;
        strengthPercentage                  = 0;

        // Loading UI
        loadingCTRLer                       = new LoadingUI(this.activity);

        // Draw Control
        profileDrawn                        = false;
        cardioSpeciesDrawn                  = false;
        strengthSpeciesDrawn                = false;
    }

    /**
     * Must be called once after construction: it resolves the application object and then starts
     * the first load.
     */
    public void Init(){

        globalVariable = (GlobalVariable)activity.getApplicationContext();

        // doSync true lets this first load also send pending workout data, subject to the
        // developing-mode check in the handler.
        updateHomePage(true);
    }

    /**
     * Call to Update Home Page.
     *
     */
    public void updateHomePage(boolean doSync){

        // Built without a Looper argument, so it binds to the calling thread's Looper;
        // updateHomePage has to be called on the UI thread so that handleMessage can touch views.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The key must match the one the worker thread uses when it fills the
                // ObjectCollection below.
                HomeQueryCollection queryResult = (HomeQueryCollection)((ObjectCollection)msg.obj).getObject("summaryResult");

                currentGoalData =queryResult.getGoalResult().getGoalData();
                currentUserData =queryResult.getProfileResult().getUserData();
                currentUserPhoto = queryResult.getProfilePhotoResult().getResultBitmap();
                currentCardioResultData =queryResult.getSumOfCardioResult().getSumData();
                currentStrengthResultData =queryResult.getSumOfStrengthResult().getSumData();

                // Percentages are computed before showProfile, because the trophy visibility set
                // there reads them.
                calculatePercentage();

                showProfile();

                // Every load resets the shown species to the goal's species, so a manual switch
                // made with the species button lasts only until the next update.
                if(currentGoalData.isStrengthGoalSpecies()){
                    currentDisplaySpecies = 1;
                }else{
                    currentDisplaySpecies = 0;
                }

                showGoalAndCurrentResult();

                // Sync needs both the caller's flag and developing mode; it starts its own thread
                // and does not hold up the rest of this handler.
                if(doSync && SAWellManager.getInstance().isDeveloping()){
                    doSyncWorkoutData();
                }

                // Dismissal waits for a global layout of the goal menu frame, so the loading
                // dialog stays until the new views have gone through layout. If the frame is
                // missing, the dialog closes at once.
                RelativeLayout weeklyGoalMenuFrame = (RelativeLayout)activity.findViewById(R.id.home_weekly_goal_menu_frame);
                if(weeklyGoalMenuFrame != null) {
                    ViewTreeObserver observer = weeklyGoalMenuFrame.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            loadingCTRLer.dismiss();
                        }
                    });
                }else{
                    loadingCTRLer.dismiss();
                }

            }
        };

        // The dialog opens before the worker starts; it is closed either by the handler after
        // layout or by the catch block on failure.
        loadingCTRLer.showLoading((String)this.activity.getResources().getText(R.string.homepage_dialog_profile_loading_title), (String)this.activity.getResources().getText(R.string.homepage_dialog_profile_loading_content), true);

        // Server queries run off the UI thread; their results come back only through mHandler.
        new Thread() {
            public void run() {

                try {
                    // Blocks this worker while all five queries run one after another.
                    HomeQueryCollection data  =  getProfileAndWeeklyWorkoutSummary();

                    ObjectCollection resultCollection = new ObjectCollection();
                    resultCollection.putObject("summaryResult", data);

                    Bundle bundle = new Bundle();
                    // The Bundle carries nothing; handleMessage reads only msg.obj.
                    Message msg = new Message();
                    msg.obj = resultCollection;
                    msg.setData(bundle);

                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    // On any failure no message is sent, so fields and views keep the previous
                    // load. Only the dialog is closed, through the call meant for use off the UI
                    // thread, since this is the worker.
                    e.printStackTrace();
                    loadingCTRLer.dismissOnUIThread(null);
                }
            }
        }.start();
    }

    /**
     *  Calls APIs in an order.
     *
     */
    private HomeQueryCollection getProfileAndWeeklyWorkoutSummary() {

        // Get profile
        UserProfileResult userProfileResult = SAWellManager.getInstance().getProfile();

        // Get photo
        BitmapResult photoResult = SAWellManager.getInstance().getProfilePhoto();

        //Save profile photo
        globalVariable.setSelectedPhoto(photoResult.getResultBitmap());
        // Runs on the worker thread: the fetched bitmap becomes the shared selected photo, and its
        // name is set to null alongside it.
        globalVariable.setSelectedPhotoName(null);

        // Get goal
        GoalResult goalResult = SAWellManager.getInstance().getGoal();

        //Get this week workout summary
        Calendar currentDate = Calendar.getInstance();
        // Both dates are taken inside the Sunday-to-Saturday week that contains today, whatever
        // the locale's first day of week. Example: a Wednesday gives the Sunday three days back
        // and the Saturday three days ahead.
        currentDate.setTime(new Date());
        currentDate.setFirstDayOfWeek(Calendar.SUNDAY);
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // The same Calendar is moved twice, so the Sunday Date must be captured before the
        // Saturday set overwrites the day.
        Date currentDate_Sunday = currentDate.getTime();
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        Date currentDate_Saturday = currentDate.getTime();

        // The range is sent as yyyy-MM-dd strings, covering both ends; darwGoalTitle computes the
        // same two days but formats them for display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = sdf.format(currentDate_Saturday);
        String startDate = sdf.format(currentDate_Sunday);

        // Both sums use identical arguments, so the cardio and strength totals cover the same
        // week.
        SumOfCardioResult cardioResult = SAWellManager.getInstance().getSumOfCardio("0", startDate, endDate);

        SumOfStrengthResult strengthResult = SAWellManager.getInstance().getSumOfStrength("0", startDate, endDate);

        //return the query collection
        return new HomeQueryCollection(userProfileResult, photoResult, goalResult, cardioResult, strengthResult);
    }

    /**
     * Convert the API raw data to percentage.
     */

    private void calculatePercentage(){

        // Cardio progress follows the goal type: calories first, then duration (both sides
        // converted to minutes), otherwise distance. The same two locals are then reset and reused
        // for strength.
        float totalGoal = 0;
        float workoutResult = 0;

        GoalData goalData = currentGoalData;
        SumOfCardioData cardioData = currentCardioResultData;
        SumOfStrengthData strengthData = currentStrengthResultData;

        if(goalData.isCaloriesGoal()){

            totalGoal = goalData.getCaloriesGoal();
            workoutResult = cardioData.getCalories();

        }else if(goalData.isDurationGoal()){

            //hh:mm
            String[] timeArray = goalData.getDurationGoal().split(":");

            // The duration goal is hh:mm, e.g. "02:30" gives 2*60+30 = 150 minutes. A value
            // without a colon or with non-digits throws, which the handler does not catch.
            int totalTimeByMin = Integer.valueOf(timeArray[0]) * 60 + Integer.valueOf(timeArray[1]);

            totalGoal = totalTimeByMin;

            // Logged time is brought to minutes as well: 1 h 15 min gives 75, so against 150 the
            // result is 50%.
            workoutResult = (cardioData.getDurationHour() * 60) + cardioData.getDurationMinute();

        }else{

            totalGoal = (float)goalData.getDistanceGoal();

            workoutResult = (float)cardioData.getDistance();
        }


        // A zero goal avoids dividing by zero: any positive result counts as 100%, and nothing
        // logged counts as 0%.
        if(totalGoal == 0){

            if( workoutResult > totalGoal) {
                cardioPercentage = 100;
            }else{
                cardioPercentage = 0;
            }
        }else{

            // Capped, then rounded. Goal 500 and result 250 give 50; result 600 gives min(100,
            // 120) = 100; 333 of 1000 gives 33.3, which rounds to 33.
            cardioPercentage = (int) Math.round(Math.min(100, workoutResult / totalGoal * 100));
        }

        //--------------------------------------------------------------
        totalGoal = 0;
        workoutResult = 0;

        // Goal and result both go through Double.intValue, so fractions are cut off before
        // dividing, e.g. 1000.9 becomes 1000 and 250.5 becomes 250, giving 25%.
        if(goalData.isHeftGoal()){

            totalGoal = (float)((Double)Double.valueOf(goalData.getHeftGoal())).intValue();

            workoutResult = (float)((Double)Double.valueOf(strengthData.getHeft())).intValue();

        }else{

            totalGoal = (float)((Double)Double.valueOf(goalData.getHeftGoal())).intValue();

            // In this branch the result is the count from getNumber, compared with the goal parsed
            // the same way as above.
            workoutResult = strengthData.getNumber();
        }

        if(totalGoal == 0){
            if(workoutResult > totalGoal){
                strengthPercentage = 100;
            }else{
                strengthPercentage = 0;
            }
        }else{
            // Same zero-goal rule and 100 cap as cardio; e.g. goal 40 and count 10 give 25.
            strengthPercentage = (int)Math.round(Math.min(100, workoutResult / totalGoal * 100));
        }

    }

    //----------------------------------------------Profile Part----------------------------------------------------

    /**
     * Display whole profile.
     *
     * First draw or update.
     */
    private void showProfile(){

        // The first call builds the whole profile row; later calls refresh only the photo, name
        // and trophy in the views kept from that build.
        if(!profileDrawn){
            drawProfile();

            // Always ends as true here, since this branch runs only when the flag was false.
            profileDrawn = (profileDrawn) ? false : true;
        }else{
            updateProfile();
        }
    }

    /**
     * Draw profile to current page.
     *
     */
    private void drawProfile(){

        // Clearing the frame first keeps a second draw from stacking another copy of the row.
        RelativeLayout profileFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_profile_frame);
        profileFrame.removeAllViews();

        //Draw photo
	   	/* Define Component */
        //Create the main container with ViewId.
        RelativeLayout photoAndMaskContainer = new RelativeLayout(this.activity);
        // Views made in code get generated IDs so that the RIGHT_OF and ALIGN rules below can
        // refer to them.
        photoAndMaskContainer.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams photoAndMaskContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches on a rule that takes no anchor.
        photoAndMaskContainerLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        photoAndMaskContainer.setLayoutParams(photoAndMaskContainerLP);

        // 1. Photo Mask
        final ImageView photoMask = new ImageView(this.activity);
        photoMask.setId(globalVariable.generateViewID());

        // The mask and photo are both centred in the same container with equal 40px left and top
        // margins, so the circle frames the photo. The mask uses home_icon_mask for its size and
        // the photo uses home_icon.
        photoMask.setBackgroundResource(R.drawable.circle);

        RelativeLayout.LayoutParams photoMaskLP = new RelativeLayout.LayoutParams((int)this.activity.getResources().getDimension(R.dimen.home_icon_mask), (int)this.activity.getResources().getDimension(R.dimen.home_icon_mask));
        photoMaskLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        photoMaskLP.setMargins(40, 40, 0, 0);
        photoMask.setScaleType(ImageView.ScaleType.FIT_XY);
        photoMask.setLayoutParams(photoMaskLP);
        photoMask.setAdjustViewBounds(true);
        photoAndMaskContainer.addView(photoMask);

        //2. Photo
        profilePhoto = new ImageView(this.activity);
        profilePhoto.setId(globalVariable.generateViewID());

        // A null photo from the load falls back to the bundled profile drawable.
        if(currentUserPhoto != null){

            profilePhoto.setImageBitmap(currentUserPhoto);

            // Reads back the bitmap just set and passes it to Utilities.getRoundedShape; the
            // rounded copy then replaces it in the view.
            final Bitmap originalPhoto = ((BitmapDrawable)profilePhoto.getDrawable()).getBitmap();

            final Bitmap roundedBitmap = Utilities.getRoundedShape(originalPhoto);
            profilePhoto.setImageBitmap(roundedBitmap);

        }else{
            profilePhoto.setImageResource(R.drawable.profile);
        }


        RelativeLayout.LayoutParams profilePhotoLP = new RelativeLayout.LayoutParams((int)this.activity.getResources().getDimension(R.dimen.home_icon), (int)this.activity.getResources().getDimension(R.dimen.home_icon));
        profilePhotoLP.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        profilePhotoLP.setMargins(40, 40, 0, 0);
        profilePhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        profilePhoto.setLayoutParams(profilePhotoLP);
        profilePhoto.setAdjustViewBounds(true);
        //Add Edit Profile Click Event
        setupEditProfileButtonClickEvent(profilePhoto);

        // The photo is added on top of the mask because it is the container's later child.
        photoAndMaskContainer.addView(profilePhoto);

        //Put to parent.
        profileFrame.addView(photoAndMaskContainer);


        //Draw User Name
        userNameView = new TextView(this.activity);
        userNameView.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams userNameViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The name sits right of the photo container, which is why the container needed an ID
        // before this rule.
        userNameViewLP.addRule(RelativeLayout.RIGHT_OF, photoAndMaskContainer.getId());
        userNameViewLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        userNameView.setLayoutParams(userNameViewLP);

        //Chinese Name: LastName First.
        if(Locale.getDefault().toString().contains("zh")){

            // The test matches any locale string that contains zh, such as zh_TW or zh_CN. The
            // same check is repeated in updateProfile, so the two must change together.
            userNameView.setText(currentUserData.getLastName() + " " + currentUserData.getFirstName());

        }else{

            userNameView.setText(currentUserData.getFirstName() + " " + currentUserData.getLastName());
        }

        userNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_home_name));
        userNameView.setTextColor(this.activity.getResources().getColor(R.drawable.color_home_name));

        //Put to parent.
        profileFrame.addView(userNameView);


        //Draw Trophy
        trophyImage = new ImageView(this.activity);
        trophyImage.setId(globalVariable.generateViewID());

        trophyImage.setImageResource(R.drawable.cup_icon);

        RelativeLayout.LayoutParams trophyImageLP = new RelativeLayout.LayoutParams((int)this.activity.getResources().getDimension(R.dimen.home_cup), (int)this.activity.getResources().getDimension(R.dimen.home_cup));
        trophyImageLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // The trophy is anchored to the name, so it moves with the name's width.
        trophyImageLP.addRule(RelativeLayout.RIGHT_OF, userNameView.getId());
        trophyImage.setLayoutParams(trophyImageLP);
        trophyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        trophyImage.setAdjustViewBounds(true);

        //Put to parent.
        profileFrame.addView(trophyImage);

        //--------------------------------------------------------------------------------------------
        //Set Trophy Draw Status.
        if(currentGoalData.isCardioGoalSpecies()){
            // Only the goal's own species decides the trophy. Because percentages are capped at
            // 100, this means exactly 100. INVISIBLE keeps the trophy's space in the layout.
            if(cardioPercentage >= 100){
                trophyImage.setVisibility(View.VISIBLE);
            }else{
                trophyImage.setVisibility(View.INVISIBLE);
            }
        }else{
            if(strengthPercentage >= 100){
                trophyImage.setVisibility(View.VISIBLE);
            }else{
                trophyImage.setVisibility(View.INVISIBLE);
            }
        }


        //--------------------------------------------------------------------------------------------
        //Draw Workout Logging Icon Title

        //Create the main container with ViewId.
        RelativeLayout workoutLoggingContainer = new RelativeLayout(this.activity);
        workoutLoggingContainer.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams workoutLoggingContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The logging container is anchored to the right edge of the frame, independently of the
        // name and trophy.
        workoutLoggingContainerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        workoutLoggingContainerLP.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        workoutLoggingContainerLP.setMargins(0
                , 0
                , (int)this.activity.getResources().getDimension(R.dimen.margin_home_workout_logging_left)
                , 0);
        workoutLoggingContainer.setLayoutParams(workoutLoggingContainerLP);

        // 1. Workout Logging Icon
        final ImageView workoutLoggingIcon = new ImageView(this.activity);
        workoutLoggingIcon.setId(globalVariable.generateViewID());

        workoutLoggingIcon.setBackgroundResource(R.drawable.home_log_icon);

        RelativeLayout.LayoutParams workoutLoggingIconLP = new RelativeLayout.LayoutParams((int)this.activity.getResources().getDimension(R.dimen.home_workoutlog_icon_width), (int)this.activity.getResources().getDimension(R.dimen.home_workoutlog_icon_width));
        workoutLoggingIconLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        workoutLoggingIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        workoutLoggingIcon.setLayoutParams(workoutLoggingIconLP);
        workoutLoggingIcon.setAdjustViewBounds(true);
        workoutLoggingContainer.addView(workoutLoggingIcon);

        // 2. Title.
        final TextView workoutLoggingTitle = new TextView(this.activity);
        workoutLoggingTitle.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams workoutLoggingTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Binding the title to the icon's top and bottom gives it the icon's height, so
        // CENTER_VERTICAL gravity lines its text up with the icon.
        workoutLoggingTitleLP.addRule(RelativeLayout.ALIGN_TOP, workoutLoggingIcon.getId());
        workoutLoggingTitleLP.addRule(RelativeLayout.ALIGN_BOTTOM, workoutLoggingIcon.getId());
        workoutLoggingTitleLP.addRule(RelativeLayout.RIGHT_OF, workoutLoggingIcon.getId());
        workoutLoggingTitle.setLayoutParams(workoutLoggingTitleLP);

        workoutLoggingTitle.setGravity(Gravity.CENTER_VERTICAL);

        workoutLoggingTitle.setTextColor(this.activity.getResources().getColor(R.drawable.color_home_log_title));

        workoutLoggingContainer.addView(workoutLoggingTitle);

        //Workout Logging Click Event
        setupWorkoutLoggingButtonClickEvent(workoutLoggingContainer);

        //Put to parent.
        profileFrame.addView(workoutLoggingContainer);

    }

    /**
     * Setup click event for edit profile button.
     *
     */
    private void setupEditProfileButtonClickEvent(ImageView profilePhoto){

        // Locals are copied for the anonymous listener; the pager and list are the same objects
        // held in the fields.
        final Activity mainActivity = this.activity;
        final ViewPager pageCTRLer = this.pageCTRLer;
        final ArrayList<View> views = this.pageViews;
        final HomePage homePageCTRLer = this;
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches pages without animation. Every click then builds a fresh
                // EditProfileView for the target page and passes this HomePage to it.
                pageCTRLer.setCurrentItem(Pages.INDEX_EDIT_PROFILE_PAGE, false);

                View targetPageView = views.get(Pages.INDEX_EDIT_PROFILE_PAGE);

                EditProfileView editProfileViewCTRLer = new EditProfileView(mainActivity, globalVariable, pageCTRLer, targetPageView, views, homePageCTRLer);
                editProfileViewCTRLer.Init();
            }
        });

    }

    /**
     * Setup click event for Weight Trend button.
     *
     */
    private void setupWeightTrendButtonClickEvent(RelativeLayout weightTrendButton){

        // Same pattern as the edit profile handler, aimed at the weight trend page.
        final Activity mainActivity = this.activity;
        final ViewPager pageCTRLer = this.pageCTRLer;
        final ArrayList<View> views = this.pageViews;
        final HomePage homePageCTRLer = this;
        weightTrendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new WeightTrendView is created on every click; this listener is set on the
                // weight trend button in both the cardio and strength frames.
                pageCTRLer.setCurrentItem(Pages.INDEX_WEIGHT_TREND_PAGE, false);

                View targetPageView = views.get(Pages.INDEX_WEIGHT_TREND_PAGE);

                WeightTrendView weightTrendViewCTRLer = new WeightTrendView(mainActivity, globalVariable, pageCTRLer, targetPageView, views, homePageCTRLer);
                weightTrendViewCTRLer.Init();
            }
        });

    }

    /**
     * Setup click event for Workout Logging button.
     *
     */
    private void setupWorkoutLoggingButtonClickEvent(RelativeLayout workoutLoggingButton){

        // Set on the whole container, so a tap on either the icon or the title opens workout
        // logging.
        final Activity mainActivity = this.activity;
        final ViewPager pageCTRLer = this.pageCTRLer;
        final ArrayList<View> views = this.pageViews;
        final HomePage homePageCTRLer = this;
        workoutLoggingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pageCTRLer.setCurrentItem(Pages.INDEX_WORKOUT_LOGGING_PAGE, false);

                View targetPageView = views.get(Pages.INDEX_WORKOUT_LOGGING_PAGE);

                // Like the other page controllers, WorkoutLoggingView receives this HomePage.
                WorkoutLoggingView workoutLoggingViewCTRLer = new WorkoutLoggingView(mainActivity, globalVariable, pageCTRLer, targetPageView, views, homePageCTRLer);
                workoutLoggingViewCTRLer.Init();
            }
        });

    }

    /**
     * Update profile components.
     *
     */
    private void updateProfile(){

        // Update Photo
        if(currentUserPhoto != null){

            // Relies on drawProfile having run. profilePhoto, userNameView and trophyImage are the
            // views it created; the photo is rounded the same way as there.
            profilePhoto.setImageBitmap(currentUserPhoto);

            final Bitmap originalPhoto = ((BitmapDrawable)profilePhoto.getDrawable()).getBitmap();

            final Bitmap roundedBitmap = Utilities.getRoundedShape(originalPhoto);
            profilePhoto.setImageBitmap(roundedBitmap);

        }else{
            profilePhoto.setImageResource(R.drawable.profile);
        }

        //Update User Name
        //Chinese Name: LastName First.
        if(Locale.getDefault().toString().contains("zh")){

            userNameView.setText(currentUserData.getLastName() + " " + currentUserData.getFirstName());

        }else{

            userNameView.setText(currentUserData.getFirstName() + " " + currentUserData.getLastName());
        }


        //Set Trophy Draw Status.
        if(currentGoalData.isCardioGoalSpecies()){
            // Same trophy rule as in drawProfile, evaluated again with the freshly computed
            // percentages.
            if(cardioPercentage >= 100){
                trophyImage.setVisibility(View.VISIBLE);
            }else{
                trophyImage.setVisibility(View.INVISIBLE);
            }
        }else{
            if(strengthPercentage >= 100){
                trophyImage.setVisibility(View.VISIBLE);
            }else{
                trophyImage.setVisibility(View.INVISIBLE);
            }
        }

    }


//----------------------------------------------Goal Part----------------------------------------------------

    /**
     * Display species current displayed.
     *
     * First draw or update.
     */
    private void showGoalAndCurrentResult(){

        // The title and week range are rebuilt on every call, whether the species section below is
        // drawn or only updated.
        darwGoalTitle();

        // 0 means cardio and 1 means strength; any other value leaves the goal section as it is.
        if(currentDisplaySpecies == 0){

            if(!cardioSpeciesDrawn){

                // The first cardio display builds the wheel, the goal clock and the result row;
                // the three update methods later need the objects these store in fields.
                drawCardioPercentage();

                drawCardioGoal();
                drawCardioResult();

                // Always sets true, since this branch runs only when the flag was false.
                cardioSpeciesDrawn = (cardioSpeciesDrawn) ? false : true;
            }else{

                updateCardioPercentage();

                updateCardioGoal();
                updateCardioResult();
            }

        }else if(currentDisplaySpecies == 1){

            // Strength has its own flag, so the first switch to strength builds its section even
            // when cardio was already drawn.
            if(!strengthSpeciesDrawn){

                drawStrengthPercentage();
                drawStrengthGoal();
                drawStrengthResult();

                strengthSpeciesDrawn = (strengthSpeciesDrawn) ? false : true;

            }else{
                updateStrengthPercentage();
                updateStrengthGoal();
                updateStrengthResult();
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    //Cardio Data
    //Draw Percentage Wheel
    private void drawCardioPercentage(){

        //Show cardio & weight button.
        RelativeLayout weeklyGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_goal_frame);
        // Cardio and strength wheels live in separate frames. Only visibility decides which one
        // shows, and each keeps its content while hidden.
        weeklyGoalFrame.setVisibility(View.VISIBLE);

        //Hide Strength wheel button.
        RelativeLayout weeklyStrengthGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_strength_goal_frame);
        weeklyStrengthGoalFrame.setVisibility(View.INVISIBLE);

        // Only the cardio frame is cleared; it is then refilled with the wheel, the switch button
        // and the weight trend button.
        weeklyGoalFrame.removeAllViews();

        cardioPercentageView = new PercentageView(this.activity, globalVariable, cardioPercentage);
        cardioSpeciesButton = new SwitchSpeciesButton(this.activity, globalVariable, 0);

        weeklyGoalFrame.addView(cardioPercentageView.getView());
        weeklyGoalFrame.addView(cardioSpeciesButton.getView());

        setupPercentageButtonClickEvent(cardioPercentageView.getPercentageButton());
        // Species 0 makes this button's click show strength; see
        // setupSwitchSpeciesButtonClickEvent.
        setupSwitchSpeciesButtonClickEvent(cardioSpeciesButton.getView(), 0);

        //Add Weight Trend
        WeightTrendButton weightTrendButton = new WeightTrendButton(this.activity, globalVariable);
        // The weight trend button is added to this frame and again to the strength frame, so it
        // can be reached in both modes.
        weeklyGoalFrame.addView(weightTrendButton.getView());

        //Add Weight Trend Button
        setupWeightTrendButtonClickEvent(weightTrendButton.getView());
    }

    //Update Percentage Wheel
    private void updateCardioPercentage(){

        //Show cardio & weight button.
        RelativeLayout weeklyGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_goal_frame);
        weeklyGoalFrame.setVisibility(View.VISIBLE);

        //Hide Strength wheel button.
        RelativeLayout weeklyStrengthGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_strength_goal_frame);
        weeklyStrengthGoalFrame.setVisibility(View.INVISIBLE);

        // Only the wheel value changes; the switch and weight trend buttons from the first draw
        // stay in place.
        cardioPercentageView.updatePercentage(cardioPercentage);
    }

    //--------------------------------------------------------------------------------------------
    //Strength Data
    //Draw Percentage Wheel
    private void drawStrengthPercentage(){

        //Hide cardio & weight button.
        RelativeLayout weeklyGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_goal_frame);
        // Mirror of drawCardioPercentage, with the two frames' visibility swapped and the strength
        // frame rebuilt instead.
        weeklyGoalFrame.setVisibility(View.INVISIBLE);

        //Show Strength wheel button.
        RelativeLayout weeklyStrengthGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_strength_goal_frame);
        weeklyStrengthGoalFrame.setVisibility(View.VISIBLE);

        weeklyStrengthGoalFrame.removeAllViews();

        strengthPercentageView = new PercentageView(this.activity, globalVariable, strengthPercentage);
        strengthSpeciesButton = new SwitchSpeciesButton(this.activity, globalVariable, 1);

        weeklyStrengthGoalFrame.addView(strengthPercentageView.getView());
        weeklyStrengthGoalFrame.addView(strengthSpeciesButton.getView());

        setupPercentageButtonClickEvent(strengthPercentageView.getPercentageButton());
        setupSwitchSpeciesButtonClickEvent(strengthSpeciesButton.getView(), 1);

        //Add Weight Trend
        WeightTrendButton weightTrendButton = new WeightTrendButton(this.activity, globalVariable);
        weeklyStrengthGoalFrame.addView(weightTrendButton.getView());

        //Add Weight Trend Button
        setupWeightTrendButtonClickEvent(weightTrendButton.getView());
    }

    //Update Percentage Wheel
    private void updateStrengthPercentage(){

        //Hide cardio & weight button.
        RelativeLayout weeklyGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_goal_frame);
        weeklyGoalFrame.setVisibility(View.INVISIBLE);

        //Show Strength wheel button.
        RelativeLayout weeklyStrengthGoalFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_strength_goal_frame);
        weeklyStrengthGoalFrame.setVisibility(View.VISIBLE);

        // Refreshes only the strength wheel built by drawStrengthPercentage.
        strengthPercentageView.updatePercentage(strengthPercentage);
    }

    /**
     * Setup click event for Percentage button.
     *
     */
    private void setupPercentageButtonClickEvent(RelativeLayout percentageButton){

        final Activity mainActivity = this.activity;
        final ViewPager pageCTRLer = this.pageCTRLer;
        final ArrayList<View> views = this.pageViews;
        final HomePage homePageCTRLer = this;

        percentageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // currentGoalData is read when the click happens, so SetGoalView gets the goal
                // from the latest load, not the one present when this listener was set.
                View targetPageView = views.get(Pages.INDEX_EDIT_WORKOUT_GOAL_PAGE);

                pageCTRLer.setCurrentItem(Pages.INDEX_EDIT_WORKOUT_GOAL_PAGE, false);

                SetGoalView setGoalViewCTRLer = new SetGoalView(mainActivity, globalVariable, pageCTRLer, targetPageView, views, homePageCTRLer, currentGoalData);
                setGoalViewCTRLer.Init();

            }
        });
    }

    /**
     * Setup click event for switch species button.
     *
     * @param species define which species button should setup for.
     *
     */
    private void setupSwitchSpeciesButtonClickEvent(RelativeLayout speciesButton, int species){

        // species tells which frame the button sits in: 0 switches to strength, and any other
        // value switches to cardio.
        if(species == 0){

            speciesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // No reload is done; the stored data already covers both species, so the
                    // section is only drawn or updated.
                    currentDisplaySpecies = 1;

                    //Already have Data. just need update UI.
                    showGoalAndCurrentResult();
                }
            });
        }else{

            speciesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    currentDisplaySpecies = 0;

                    //Already have Data. just need update UI.
                    showGoalAndCurrentResult();
                }
            });
        }
    }


    //Draw Calories Burn Data
    private void drawCardioGoal(){

        //Show cardio goal, hide strength goal.
        RelativeLayout caloriesBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_calories_burned_frame);
        // Cardio and strength goal clocks sit in separate frames; this one is shown and the other
        // is hidden.
        caloriesBurnFrame.setVisibility(View.VISIBLE);

        RelativeLayout strengthBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_strength_burned_frame);
        strengthBurnFrame.setVisibility(View.INVISIBLE);

        caloriesBurnFrame.removeAllViews();

        // The calories title is only a default; every branch below assigns it again.
        String title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_calories);
        String goalValue;
        String unit;

        // Checks run in the order duration, then distance, then calories as the fallback.
        if(currentGoalData.isDurationGoal()){

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_duration);
            // The duration goal is shown as its raw hh:mm string.
            goalValue = String.valueOf((String)currentGoalData.getDurationGoal());
            unit = (String)this.activity.getResources().getText(R.string.generalusage_duration);

        }else if(currentGoalData.isDistanceGoal()){

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_distance);
            // Distance is cut to a whole number, e.g. 5.8 shows as 5; the unit label follows the
            // user's metric setting.
            goalValue = String.valueOf((int)currentGoalData.getDistanceGoal());
            unit = (currentUserData.isMetricUnit()) ? (String)this.activity.getResources().getText(R.string.generalusage_distance_metric) : (String)this.activity.getResources().getText(R.string.generalusage_distance_english);

        }else{

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_calories);
            goalValue = String.valueOf((int)currentGoalData.getCaloriesGoal());
            unit = (String)this.activity.getResources().getText(R.string.generalusage_calories);
        }

        // A new clock fills the cleared frame; updateCardioGoal later works on this instance.
        cardioClockUI = new CardioClockUI(this.activity, globalVariable, true, title, goalValue, true, unit);

        caloriesBurnFrame.addView(cardioClockUI.getView());
    }

    //Update Calories Burn Data
    private void updateCardioGoal(){

        //Show cardio goal, hide strength goal.
        RelativeLayout caloriesBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_calories_burned_frame);
        caloriesBurnFrame.setVisibility(View.VISIBLE);

        RelativeLayout strengthBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_strength_burned_frame);
        strengthBurnFrame.setVisibility(View.INVISIBLE);

        String title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_calories);
        String goalValue;
        String unit;

        if(currentGoalData.isDurationGoal()){

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_duration);
            goalValue = String.valueOf((String)currentGoalData.getDurationGoal());
            unit = (String)this.activity.getResources().getText(R.string.generalusage_duration);

        }else if(currentGoalData.isDistanceGoal()){

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_distance);
            goalValue = String.valueOf((int)currentGoalData.getDistanceGoal());
            unit = (currentUserData.isMetricUnit()) ? (String)this.activity.getResources().getText(R.string.generalusage_distance_metric) : (String)this.activity.getResources().getText(R.string.generalusage_distance_english);

        }else{

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_calories);
            goalValue = String.valueOf((int)currentGoalData.getCaloriesGoal());
            unit = (String)this.activity.getResources().getText(R.string.generalusage_calories);
        }

        // The clock built earlier is updated in place, so the goal type can change between loads
        // without rebuilding it.
        cardioClockUI.updateTitle(title);
        cardioClockUI.updateClockValue(goalValue);
        cardioClockUI.updateUnit(unit);
    }

    //Draw Strength Data
    //Draw Strength
    private void drawStrengthGoal(){

        //Hide cardio goal, show strength goal.
        RelativeLayout caloriesBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_calories_burned_frame);
        caloriesBurnFrame.setVisibility(View.INVISIBLE);

        RelativeLayout strengthBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_strength_burned_frame);
        strengthBurnFrame.setVisibility(View.VISIBLE);

        strengthBurnFrame.removeAllViews();

        String title = "";
        String goalValue = "";
        String unit = "";

        // A weight goal shows the heft goal with a metric or English weight unit; otherwise the
        // value is labelled as repetitions.
        if(currentGoalData.isHeftGoal()){

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_weight);
            goalValue = String.valueOf(currentGoalData.getHeftGoal());
            unit = (currentUserData.isMetricUnit()) ? (String)this.activity.getResources().getText(R.string.resultpage_unit_weight) : (String)this.activity.getResources().getText(R.string.resultpage_unit_english_weight);

        }else{

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_reps);
            goalValue = String.valueOf(currentGoalData.getHeftGoal());
            unit = (String)this.activity.getResources().getText(R.string.generalusage_repetition);
        }

        // updateStrengthGoal later works on this clock instance.
        strengthClockUI = new StrengthClockUI(this.activity, globalVariable, true, title, goalValue, true, unit);

        strengthBurnFrame.addView(strengthClockUI.getView());

    }

    //Update Strength
    private void updateStrengthGoal(){

        //Hide cardio goal, show strength goal.
        RelativeLayout caloriesBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_calories_burned_frame);
        caloriesBurnFrame.setVisibility(View.INVISIBLE);

        RelativeLayout strengthBurnFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_strength_burned_frame);
        strengthBurnFrame.setVisibility(View.VISIBLE);

        String title = "";
        String goalValue = "";
        String unit = "";

        if(currentGoalData.isHeftGoal()){

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_weight);
            goalValue = String.valueOf(currentGoalData.getHeftGoal());
            unit = (currentUserData.isMetricUnit()) ? (String)this.activity.getResources().getText(R.string.resultpage_unit_weight) : (String)this.activity.getResources().getText(R.string.resultpage_unit_english_weight);

        }else{

            title = (String)this.activity.getResources().getText(R.string.homepage_weekly_goal_reps);
            goalValue = String.valueOf(currentGoalData.getHeftGoal());
            unit = (String)this.activity.getResources().getText(R.string.generalusage_repetition);

        }

        // Changes the clock from drawStrengthGoal; title, value and unit follow the same branches
        // as the draw.
        strengthClockUI.updateTitle(title);
        strengthClockUI.updateClockValue(goalValue);
        strengthClockUI.updateUnit(unit);


    }

    //Draw Cardio Result
    private void drawCardioResult(){

        //Show HorizontalScrollView
        HorizontalScrollView scrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_scroll);
        scrollView.setVisibility(View.VISIBLE);

        //Hide Strength part.
        HorizontalScrollView strengthScrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_strength_scroll);
        strengthScrollView.setVisibility(View.INVISIBLE);

        // Each item is a quarter of the display width, so four of the seven cardio items fit on
        // screen and the rest scroll.
        int itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;

        TextView actualResultTitle = (TextView) currentPageView.findViewById(R.id.home_result_title);
        actualResultTitle.setText((String) this.activity.getResources().getText(R.string.homepage_actual_result_title));
        actualResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.margin_about_content_right));

        //Keep the title above the result list.
        RelativeLayout.LayoutParams titleViewLP = (RelativeLayout.LayoutParams)actualResultTitle.getLayoutParams();
        // addRule replaces any earlier ABOVE anchor, so the shared title is moved above whichever
        // result row was drawn last.
        titleViewLP.addRule(RelativeLayout.ABOVE, scrollView.getId());

        LinearLayout resultFrame = (LinearLayout)currentPageView.findViewById(R.id.home_result_frame);
        // Clearing the row before adding keeps a redraw from duplicating the items.
        resultFrame.removeAllViews();


        String subTitle = (String)this.activity.getResources().getText(R.string.generalusage_duration);
        String hour = "";
        String value = "";
        // Hours and minutes are padded to two digits: 1 h 5 min gives "01:05" and 12 h 30 min
        // gives "12:30"; hours over 99 print all their digits.
        if(currentCardioResultData.getDurationHour() < 10){

            hour = "0" + String.valueOf(currentCardioResultData.getDurationHour()) + ":";

        }else{

            hour = String.valueOf(currentCardioResultData.getDurationHour()) + ":";

        }

        if(currentCardioResultData.getDurationMinute() < 10){

            value = hour + "0" + String.valueOf(currentCardioResultData.getDurationMinute());

        }else{

            value = hour + String.valueOf(currentCardioResultData.getDurationMinute());
        }

        durationResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_time, value, subTitle);

        resultFrame.addView(durationResultItem.getView());


        // One decimal place: 3.46 shows as 3.5 and 0 as 0.0.
        value = new DecimalFormat("0.0").format(currentCardioResultData.getDistance());;

        if(currentUserData.isMetricUnit()){
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_distance_metric);
        }else{
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_distance_english);
        }

        distanceResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_km, value, subTitle);

        resultFrame.addView(distanceResultItem.getView());


        // Speed, calories, both energy values and heartbeat are shown through String.valueOf,
        // without the one-decimal format used for distance.
        value = String.valueOf(currentCardioResultData.getSpeed());

        if(currentUserData.isMetricUnit()){
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_speed_metric);
        }else{
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_speed_english);
        }

        speedResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_foot, value, subTitle);

        resultFrame.addView(speedResultItem.getView());


        value = String.valueOf(currentCardioResultData.getCalories());

        subTitle = (String)this.activity.getResources().getText(R.string.generalusage_calories);

        caloriesResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_cal, value, subTitle);

        resultFrame.addView(caloriesResultItem.getView());


        value = String.valueOf(currentCardioResultData.getGreenEnergy());

        subTitle = (String)this.activity.getResources().getText(R.string.resultpage_cardio_data_unit_3);

        greenPowerResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_greenpower, value, subTitle);

        resultFrame.addView(greenPowerResultItem.getView());


        value = String.valueOf(currentCardioResultData.getMechanicEnergy());

        subTitle = (String)this.activity.getResources().getText(R.string.resultpage_cardio_data_unit_4);

        mechanicPowerResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_mechanic, value, subTitle);

        resultFrame.addView(mechanicPowerResultItem.getView());


        value = String.valueOf(currentCardioResultData.getHeartbeat());

        subTitle = (String)this.activity.getResources().getText(R.string.resultpage_cardio_data_unit_6);

        heartbeatResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.home_heart, value, subTitle);

        resultFrame.addView(heartbeatResultItem.getView());
    }

    //Update Cardio Result
    private void updateCardioResult(){

        //Show HorizontalScrollView
        HorizontalScrollView scrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_scroll);
        scrollView.setVisibility(View.VISIBLE);

        //Hide Strength part.
        HorizontalScrollView strengthScrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_strength_scroll);
        strengthScrollView.setVisibility(View.INVISIBLE);


        // Builds the same strings as drawCardioResult and pushes them into the existing items; the
        // two methods must stay in step, or the labels change after the first update.
        String subTitle = (String)this.activity.getResources().getText(R.string.generalusage_duration);
        String hour = "";
        String value = "";

        if(currentCardioResultData.getDurationHour() < 10){

            hour = "0" + String.valueOf(currentCardioResultData.getDurationHour()) + ":";

        }else{

            hour = String.valueOf(currentCardioResultData.getDurationHour()) + ":";

        }

        if(currentCardioResultData.getDurationMinute() < 10){

            value = hour + "0" + String.valueOf(currentCardioResultData.getDurationMinute());

        }else{

            value = hour + String.valueOf(currentCardioResultData.getDurationMinute());
        }

        durationResultItem.updateValue(value);
        durationResultItem.updateUnit(subTitle);


        // Same one-decimal distance format as the draw.
        value = new DecimalFormat("0.0").format(currentCardioResultData.getDistance());;

        if(currentUserData.isMetricUnit()){
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_distance_metric);
        }else{
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_distance_english);
        }

        distanceResultItem.updateValue(value);
        distanceResultItem.updateUnit(subTitle);


        value = String.valueOf(currentCardioResultData.getSpeed());

        if(currentUserData.isMetricUnit()){
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_speed_metric);
        }else{
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_speed_english);
        }

        speedResultItem.updateValue(value);
        speedResultItem.updateUnit(subTitle);


        value = String.valueOf(currentCardioResultData.getCalories());

        subTitle = (String)this.activity.getResources().getText(R.string.generalusage_calories);

        caloriesResultItem.updateValue(value);
        caloriesResultItem.updateUnit(subTitle);


        value = String.valueOf(currentCardioResultData.getGreenEnergy());

        subTitle = (String)this.activity.getResources().getText(R.string.resultpage_cardio_data_unit_3);

        greenPowerResultItem.updateValue(value);
        greenPowerResultItem.updateUnit(subTitle);


        value = String.valueOf(currentCardioResultData.getMechanicEnergy());

        subTitle = (String)this.activity.getResources().getText(R.string.resultpage_cardio_data_unit_4);

        mechanicPowerResultItem.updateValue(value);


        value = String.valueOf(currentCardioResultData.getHeartbeat());

        subTitle = (String)this.activity.getResources().getText(R.string.resultpage_cardio_data_unit_6);

        heartbeatResultItem.updateValue(value);
        heartbeatResultItem.updateUnit(subTitle);

    }

    //Draw Strength Result
    private void drawStrengthResult(){

        //Hide HorizontalScrollView
        HorizontalScrollView scrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_scroll);
        scrollView.setVisibility(View.INVISIBLE);

        //Show Strength part.
        HorizontalScrollView strengthScrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_strength_scroll);
        strengthScrollView.setVisibility(View.VISIBLE);

        // Each item is half the display width, so weight and reps together span the screen.
        int itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;

        TextView actualResultTitle = (TextView) currentPageView.findViewById(R.id.home_result_title);
        actualResultTitle.setText((String) this.activity.getResources().getText(R.string.homepage_actual_result_title));

        //Keep the title above the result list.
        RelativeLayout.LayoutParams titleViewLP = (RelativeLayout.LayoutParams)actualResultTitle.getLayoutParams();
        // Moves the shared result title above the strength row.
        titleViewLP.addRule(RelativeLayout.ABOVE, strengthScrollView.getId());

        LinearLayout resultFrame = (LinearLayout)currentPageView.findViewById(R.id.home_result_strength_frame);
        resultFrame.removeAllViews();


        String subTitle;
        // Total weight uses one decimal like cardio distance; reps use the plain count.
        String value = new DecimalFormat("0.0").format(currentStrengthResultData.getHeft());;

        if(currentUserData.isMetricUnit()){
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_weight_metric);
        }else{
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_weight_english);
        }

        weightResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.large_weight_icon, value, subTitle);

        resultFrame.addView(weightResultItem.getView());


        subTitle = (String)this.activity.getResources().getText(R.string.generalusage_repetition);
        value = String.valueOf(currentStrengthResultData.getNumber());

        repsResultItem = new ResultItem(this.activity, globalVariable, itemWidth, R.drawable.large_repetitions_icon, value, subTitle);

        resultFrame.addView(repsResultItem.getView());
    }

    //Update Strength Result
    private void updateStrengthResult(){

        //Hide HorizontalScrollView
        HorizontalScrollView scrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_scroll);
        // Keeps the two items from drawStrengthResult and refreshes their values and units.
        scrollView.setVisibility(View.INVISIBLE);

        //Show Strength part.
        HorizontalScrollView strengthScrollView = (HorizontalScrollView)currentPageView.findViewById(R.id.home_result_strength_scroll);
        strengthScrollView.setVisibility(View.VISIBLE);

        String subTitle;
        String value = new DecimalFormat("0.0").format(currentStrengthResultData.getHeft());;

        if(currentUserData.isMetricUnit()){
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_weight_metric);
        }else{
            subTitle = (String)this.activity.getResources().getText(R.string.generalusage_weight_english);
        }

        weightResultItem.updateValue(value);
        weightResultItem.updateUnit(subTitle);


        subTitle = (String)this.activity.getResources().getText(R.string.generalusage_repetition);
        value = String.valueOf(currentStrengthResultData.getNumber());

        repsResultItem.updateValue(value);
        repsResultItem.updateUnit(subTitle);
    }

    //Draw Title
    private RelativeLayout darwGoalTitle(){

        // Called on every showGoalAndCurrentResult: the frame is cleared, then the title and the
        // date range below it are added again.
        RelativeLayout weeklyGoalTitleFrame = (RelativeLayout)currentPageView.findViewById(R.id.home_weekly_goal_title_frame);
        weeklyGoalTitleFrame.removeAllViews();

        // 1. Title
        final TextView weeklyGoalTitle = new TextView(this.activity);
        weeklyGoalTitle.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams weeklyGoalTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        weeklyGoalTitleLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        weeklyGoalTitle.setLayoutParams(weeklyGoalTitleLP);

        weeklyGoalTitle.setText((String)this.activity.getResources().getText(R.string.homepage_weekly_goal_title));

        weeklyGoalTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_home_title));
        weeklyGoalTitle.setTextColor(this.activity.getResources().getColor(R.drawable.color_home_title));

        weeklyGoalTitleFrame.addView(weeklyGoalTitle);

        //2. Weekly Date.
        final TextView weeklyGoalTitleDate = new TextView(this.activity);
        weeklyGoalTitleDate.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams weeklyGoalTitleDateLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        weeklyGoalTitleDateLP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        weeklyGoalTitleDateLP.addRule(RelativeLayout.BELOW, weeklyGoalTitle.getId());
        weeklyGoalTitleDate.setLayoutParams(weeklyGoalTitleDateLP);

        // Same Sunday-to-Saturday week as the query range, formatted MM/dd/yyyy and joined by a
        // hyphen for display.
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        currentDate.setFirstDayOfWeek(Calendar.SUNDAY);
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date currentDate_Sunday = currentDate.getTime();
        currentDate.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        Date currentDate_Saturday = currentDate.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String endDate = sdf.format(currentDate_Saturday);
        String startDate = sdf.format(currentDate_Sunday);

        weeklyGoalTitleDate.setText(startDate + "-" + endDate);

        weeklyGoalTitleDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_home_title_date));
        weeklyGoalTitleDate.setTextColor(this.activity.getResources().getColor(R.drawable.color_home_title_date));


        //Put to parent.
        weeklyGoalTitleFrame.addView(weeklyGoalTitleDate);

        return weeklyGoalTitleFrame;
    }

    //----------------------------------------------Sync Data Method----------------------------------------------------

    private void doSyncWorkoutData(){

        // Runs entirely on its own thread; failures are only printed, and nothing reports back to
        // the UI.
        final Activity parentActivity = this.activity;

        new Thread() {
            public void run() {

                try {

                    SyncDataResult workoutDataResult = SAWellManager.getInstance().getSyncData();

                    // Work goes ahead only if the query succeeded and at least one cardio or
                    // strength record came back.
                    if(workoutDataResult.getQueryStatus() && (workoutDataResult.getCardioDataList().size() > 0 || workoutDataResult.getStrengthDataList().size() > 0)){

                        //Change distance to m
                        for(CardioData record: workoutDataResult.getCardioDataList()){

                            if(currentUserData.isMetricUnit()){
                                // Metric distances are multiplied by 1000 and others by 1609.344,
                                // the metres in a mile: 2.5 gives 2500, and 2 gives 3218.688.
                                record.setDistance(1000.0 * record.getDistance());
                            }else{
                                record.setDistance(1609.344 * record.getDistance());
                            }
                        }

                        // Records go to Google Fit only when the share setting is on; the
                        // converted cardio list is sent together with the strength list.
                        if(SAWellManager.getInstance().getGoogleFitShareSetting()){

                            GoogleFitCTRLer.getInstance().insertManualWorkoutToGoogleFit(globalVariable.getGoogleApiClient(), parentActivity, workoutDataResult.getCardioDataList(), workoutDataResult.getStrengthDataList());
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Closes any open loading dialog. A load that is still running can still deliver its result to
     * the handler afterwards.
     */
    public void pause(){

        loadingCTRLer.dismiss();
    }
}
