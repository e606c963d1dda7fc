/*
 * Application-wide state holder that keeps the tab selection, the paged screen views and the page
 * controllers built on them, the offline workout catalogues, reminder dates, photo and chart
 * selections, and the screen-stay-on setting. Setup runs in a fixed order: resetPageViews, then
 * insertPageViews once per layout, then setViewPager, then the page setters, which all read
 * viewPager and pageViews. Profile getters and setters keep no copy of their own; each one
 * forwards to the SAWellManager singleton. The offline catalogues are parallel arrays filled from
 * comma-separated strings, and the cardio catalogue is also handed to SAWellManager.
 */
package com.brinenia.sawellplus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brinenia.api.SAWellLoginHandler;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.resultObject.WorkoutListResult;
import com.brinenia.sawellplus.commonElement.CustomViewPager;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonElement.RemainderDate;
import com.brinenia.sawellplus.homePage.HomePage;
import com.brinenia.sawellplus.offlinePage.OfflineHistoryView;
import com.brinenia.sawellplus.resultPage.ResultPage;
import com.brinenia.sawellplus.settingPage.SettingPage;
import com.brinenia.sawellplus.workoutModePage.WorkoutSelectionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalVariable extends Application {

    // constants
    public static final int NUM_OF_TAB_OPTION = 5;
    public static final int NUM_OF_TAB_IN_SCREEN_OPTION = 4;
    public static final int TAB_ID = 60000;
    public static final int INDEX_HOME_OPTION = 0;
    /**
     * The tab indexes run 0 to 4 in a row, one for each of the NUM_OF_TAB_OPTION tabs.
     */
    public static final int INDEX_WORKOUT_OPTION = INDEX_HOME_OPTION + 1;
    public static final int INDEX_RESULT_OPTION = INDEX_HOME_OPTION + 2;
    public static final int INDEX_SETTING_OPTION = INDEX_HOME_OPTION + 3;
    public static final int INDEX_OUTDOOR_OPTION = INDEX_HOME_OPTION + 4;

    // local variable
    private String selectedPhotoName = null;
    private Bitmap selectedPhoto = null;
    private Uri outputFileURI;

    /**
     * The list position of each view must match the Pages index constants, because
     * setOfflineHistoryPage and setWorkoutSelectionPage look views up by those indexes.
     */
    private ArrayList<View> pageViews;
    /**
     * Holds one of the INDEX_*_OPTION values and starts on the home tab; the setTabTo* methods
     * write it and the isSelected* methods compare against it.
     */
    private int tabOption = INDEX_HOME_OPTION;
    private boolean initialHomePage = false;
    private boolean initialResultPage = false;
    private boolean initialSettingPage = false;
    public static final String DEFAULT_FACEBOOK_ICON_URL = "https://app.vendor.example/app/image/facebookShareImage.jpg";
    public static final String DEFAULT_FACEBOOK_URL_BRINENIA = "http://www.vendor.example/tw";
    public static final String DEFAULT_OFFLINE_ICON_URL = "http://app.vendor.example/app/image/market_512_1.jpg";
    public int register_option_width = 180;

    // offline cardio/strength workout mapping
    private String[] offlineCardioWorkoutNameList;
    /**
     * The ID, name and format arrays are parallel, so position i in each one describes the same
     * workout; the by-name and by-ID lookups rely on this alignment.
     */
    private String[] offlineCardioWorkoutIDList;
    private String[] offlineStrengthWorkoutNameList;
    private String[] offlineStrengthWorkoutIDList;

    // offline cardio/strength workout format
    private int[] offlineCardioWorkoutFormatList;
    private int[] offlineStrengthWorkoutFormatList;

    // offline or online mode: true means online
    private boolean onlineMode = false;

    public CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;

    // remainder setting list
    private ArrayList<RemainderDate> remainderSet = new ArrayList<RemainderDate>();

    // pager object
    private CustomViewPager viewPager;

    // page object
    private HomePage homePage;
    private ResultPage resultPage;
    private SettingPage settingPage;
    private OfflineHistoryView offlineHistoryPage;
    private WorkoutSelectionView workoutSelectionView;

    // screen auto ON
    protected PowerManager.WakeLock screenAwakelock;
    /**
     * Tracks whether setScreenKeepsOn is currently in effect; the off and disable paths set it
     * back to false.
     */
    private boolean screenKeepsOnFlag = false;

    private boolean pickDateReady = false;
    private String selectedStartDate;
    private String selectedEndDate;
    private String selectedWeightStartDate;
    private String selectedWeightEndDate;
    private String selectedChartWorkout = "0";

    private int selectedChartQueryType = 1;

    private int selectedChartDuringType = 1;
    private boolean selectedDurationMoreThanWeek = false;

    private int selectedWeightChartDuringType = 2;
    private boolean selectedWeightDurationMoreThanWeek = false;

    private ImageView profileImageView = null;

    // tab selection
    public void setTabToHomePage() {
        tabOption = INDEX_HOME_OPTION;
    }

    public void setTabToWorkoutPage() {
        tabOption = INDEX_WORKOUT_OPTION;
    }

    public void setTabToResultPage() {
        tabOption = INDEX_RESULT_OPTION;
    }

    public void setTabToSettingPage() {
        tabOption = INDEX_SETTING_OPTION;
    }

    public void setTabToOutdoorPage() {
        tabOption = INDEX_OUTDOOR_OPTION;
    }

    public boolean isSelectedHomePage() {
        return (tabOption == INDEX_HOME_OPTION);
    }

    public boolean isSelectedWorkoutPage() {
        return (tabOption == INDEX_WORKOUT_OPTION);
    }

    public boolean isSelectedResultPage() {
        return (tabOption == INDEX_RESULT_OPTION);
    }

    public boolean isSelectedSettingPage() {
        return (tabOption == INDEX_SETTING_OPTION);
    }

    public int getTabOption() {
        return tabOption;
    }

    public boolean isHomePageInited() {
        return initialHomePage;
    }

    public boolean isResultPageInited() {
        return initialResultPage;
    }

    public boolean isSettingPageInited() {
        return initialSettingPage;
    }

    /**
     * Attaches a GuidePageAdapter over the current pageViews list, so the views must already be
     * inserted; a later resetPageViews makes a new list that this adapter never sees.
     */
    public void setViewPager(CustomViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.setPagingEnabled(false);

        GuidePageAdapter adapter = new GuidePageAdapter();
        this.viewPager.setAdapter(adapter);
    }

    public CustomViewPager getViewPager() {
        return this.viewPager;
    }

    public void switchViewPager(int targetID, boolean smoothScroll) {
        this.viewPager.setCurrentItem(targetID, smoothScroll);
    }

    /**
     * Must run before insertPageViews, because pageViews starts out null and insertPageViews would
     * then throw a NullPointerException.
     */
    public void resetPageViews() {
        pageViews = new ArrayList<View>();
    }

    /**
     * The layout is inflated with a null parent, and the resulting view is appended to the end of
     * the list, so views take their indexes in call order.
     */
    public void insertPageViews(Activity activity, int id) {
        LayoutInflater inflater = activity.getLayoutInflater();
        pageViews.add(inflater.inflate(id, null));
    }

    public void setGoogleAPIClient(GoogleApiClient mGoogleApiClient) {
        this.googleApiClient = mGoogleApiClient;
    }

    public GoogleApiClient getGoogleApiClient() {
        return this.googleApiClient;
    }

    /**
     * Depends on setViewPager and the page insertions having run first, because the viewPager and
     * pageViews references are captured when the page is built.
     */
    public void setHomePage(Activity activity) {
        homePage = new HomePage(activity, viewPager, pageViews, Pages.INDEX_HOME_PAGE);
    }

    public HomePage getHomePage() {
        return homePage;
    }

    public void setResultPage(Activity activity) {
        resultPage = new ResultPage(activity, viewPager, pageViews, Pages.INDEX_RESULT_PAGE);
    }

    public ResultPage getResultPage() {
        return resultPage;
    }

    public void setSettingPage(Activity activity) {
        settingPage = new SettingPage(activity, viewPager, pageViews, Pages.INDEX_SETTING_PAGE);
    }

    public SettingPage getSettingPage() {
        return settingPage;
    }

    public String getSessionID() {
        return SAWellLoginHandler.getInstance().getSessionID();
    }

    /**
     * This field is static, so every instance shares it; the instance setter and getter only reach
     * this one reference.
     */
    private static Activity qrcodeMainactivity;

    public void setQRcodeActivity(Activity activity) {
        qrcodeMainactivity = activity;
    }

    public Activity getQRcodeActivity() {
        return qrcodeMainactivity;
    }

    public GuidePageAdapter getNewPageAdapter(ArrayList<View> views) {
        return new GuidePageAdapter(views);
    }

    // guide page adapter
    public class GuidePageAdapter extends PagerAdapter {
        /**
         * Holds the list this adapter shows, either the outer pageViews or a list passed in
         * through getNewPageAdapter.
         */
        ArrayList<View> myPageViews;

        public GuidePageAdapter() {
            myPageViews = pageViews;
        }

        public GuidePageAdapter(ArrayList<View> views) {
            myPageViews = views;
        }

        /**
         * Takes the view back out of the pager when it leaves the page window; the same view
         * object stays in the list so it can be added again later.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(myPageViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return myPageViews.size();
        }

        /**
         * Returns the page view itself as the key, so isViewFromObject can compare the two by
         * identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(myPageViews.get(arg1));
            return myPageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the pager saves no adapter state and restoreState has nothing to
         * restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        /**
         * Keeps PagerAdapter's default of POSITION_UNCHANGED, so notifyDataSetChanged does not
         * rebuild pages that already exist.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    public void setOnlineMode(boolean flag) {
        this.onlineMode = flag;
    }

    /**
     * Mirrors onlineMode, which starts as false, so the app counts as offline until
     * setOnlineMode(true) is called.
     */
    public boolean isOnline() {
        if (onlineMode)
            return true;
        return false;
    }

    public boolean isOffline() {
        return !onlineMode;
    }

    /**
     * Example: id "1,2", name "Run,Bike" and format "3,4" give WorkoutData("1","Run",3) and
     * WorkoutData("2","Bike",4), each added both to the list and to the map keyed by ID.
     */
    public void initOfflineCardioWorkout(String id, String name, String format) {
        // String.split drops trailing empty items, so "1,2," gives two IDs; if the name or format
        // list is shorter than the ID list, the loop below throws an
        // ArrayIndexOutOfBoundsException.
        offlineCardioWorkoutIDList = id.split(",");
        offlineCardioWorkoutNameList = name.split(",");
        // Throws a NumberFormatException for any item that is not a plain integer, including an
        // item with a space such as " 3", or an empty format string.
        offlineCardioWorkoutFormatList = StringtoIntarray(format);
        // the machine services read a workout's data format from the library's catalogue
        WorkoutListResult offlineWorkouts = new WorkoutListResult();
        // The loop runs over the ID count, so any extra names or formats are ignored.
        for (int i = 0; i < offlineCardioWorkoutIDList.length; i++) {
            WorkoutData workout = new WorkoutData(offlineCardioWorkoutIDList[i], offlineCardioWorkoutNameList[i], offlineCardioWorkoutFormatList[i]);
            offlineWorkouts.getWorkoutDataList().add(workout);
            offlineWorkouts.getWorkoutDataMap().put(workout.getID(), workout);
        }
        // Cardio entries are registered with SAWellManager here; initOfflineStrengthWorkout only
        // stores its arrays on this object.
        SAWellManager.getInstance().setOfflineCardioWorkoutInfo(offlineWorkouts);
    }

    public void initOfflineStrengthWorkout(String id, String name, String format) {
        offlineStrengthWorkoutIDList = id.split(",");
        offlineStrengthWorkoutNameList = name.split(",");
        offlineStrengthWorkoutFormatList = StringtoIntarray(format);
    }

    public String getOfflineCardioWorkoutIDByName(String name) {
        // An unknown name gives an index of -1, and the array access then throws an
        // ArrayIndexOutOfBoundsException; calling this before the init method throws a
        // NullPointerException. The same holds for the other three lookups.
        int index = Arrays.asList(offlineCardioWorkoutNameList).indexOf(name);
        return offlineCardioWorkoutIDList[index];
    }

    public String getOfflineStrengthWorkoutIDByName(String name) {
        int index = Arrays.asList(offlineStrengthWorkoutNameList).indexOf(name);
        return offlineStrengthWorkoutIDList[index];
    }

    public String getOfflineCardioWorkoutNameByID(String id) {
        int index = Arrays.asList(offlineCardioWorkoutIDList).indexOf(id);
        return offlineCardioWorkoutNameList[index];
    }

    public String getOfflineStrengthWorkoutNameByID(String id) {
        int index = Arrays.asList(offlineStrengthWorkoutIDList).indexOf(id);
        return offlineStrengthWorkoutNameList[index];
    }

    public String[] getOfflineCardioWorkoutNameList() {
        return offlineCardioWorkoutNameList;
    }

    public String[] getOfflineStrengthWorkoutNameList() {
        return offlineStrengthWorkoutNameList;
    }

    public String[] getOfflineCardioWorkoutIDList() {
        return offlineCardioWorkoutIDList;
    }

    public String[] getOfflineStrengthWorkoutIDList() {
        return offlineStrengthWorkoutIDList;
    }

    /**
     * Reads the view at Pages.INDEX_OFFLINE_HISTORY_PAGE, so pageViews must already hold that many
     * entries.
     */
    public void setOfflineHistoryPage(Activity activity) {
        offlineHistoryPage = new OfflineHistoryView(activity, viewPager, pageViews.get(Pages.INDEX_OFFLINE_HISTORY_PAGE), pageViews);
    }

    public OfflineHistoryView getOfflineHistoryPage() {
        return offlineHistoryPage;
    }

    public void setWorkoutSelectionPage(Activity activity) {
        workoutSelectionView = new WorkoutSelectionView(activity, this, viewPager, pageViews.get(Pages.INDEX_OFFLINE_HISTORY_PAGE));
    }

    public WorkoutSelectionView getWorkoutSelectionPage() {
        return workoutSelectionView;
    }

    public void cleanRemainderSet() {
        remainderSet.clear();
    }

    /**
     * Adds the new reminder to the end of the list and returns it, so the caller can later pass
     * the same object to deleteRemainderSet.
     */
    public RemainderDate addRemainderSet(int year, int month, int date, int hour, int minute) {
        RemainderDate new_remainder = new RemainderDate(year, month, date, hour, minute);
        remainderSet.add(new_remainder);
        return new_remainder;
    }

    /**
     * ArrayList.remove drops only the first element that equals the argument, and does nothing if
     * there is no match.
     */
    public void deleteRemainderSet(RemainderDate remainderDate) {
        remainderSet.remove(remainderDate);
    }

    public int getRemainderCount() {
        return remainderSet.size();
    }

    /**
     * An index at or past the size gives null instead of an exception, but a negative index still
     * throws from ArrayList.get.
     */
    public RemainderDate getRemainderItem(int index) {
        if (remainderSet.size() <= index)
            return null;

        return remainderSet.get(index);
    }

    /**
     * Checks only the upper bound, so a negative index returns true.
     */
    public boolean isRemainderItemExist(int index) {
        if (remainderSet.size() <= index)
            return false;
        return true;
    }

    public void setSelectedPhotoName(String photoName) {
        this.selectedPhotoName = photoName;
    }

    public String getSelectedPhotoName() {
        return selectedPhotoName;
    }

    public void setSelectedPhoto(Bitmap selectedPhoto) {
        this.selectedPhoto = selectedPhoto;
    }

    public Bitmap getSelectedPhoto() {
        return selectedPhoto;
    }

    public void setProfileImageView(ImageView imageView) {
        this.profileImageView = imageView;
    }

    public ImageView getProfileImageView() {
        return profileImageView;
    }

    public void setOutputFileURI(Uri uri) {
        outputFileURI = uri;
    }

    public Uri getOutputFileURI() {
        return outputFileURI;
    }

    /**
     * Account and profile values are stored only in the SAWellManager singleton; the accessors
     * from here down to getGender just pass the calls through.
     */
    public void setAccount(String account) {
        SAWellManager.getInstance().setAccount(account);
    }

    public String getAccount() {
        return SAWellManager.getInstance().getAccount();
    }

    public void setPassword(String password) {
        SAWellManager.getInstance().setPassword(password);
    }

    public String getPassword() {
        return SAWellManager.getInstance().getPassword();
    }

    public void setFirstName(String firstName) {
        SAWellManager.getInstance().setFirstName(firstName);
    }

    public String getFirstName() {
        return SAWellManager.getInstance().getFirstName();
    }

    public void setLastName(String lastName) {
        SAWellManager.getInstance().setLastName(lastName);
    }

    public String getLastName() {
        return SAWellManager.getInstance().getLastName();
    }

    public void setHeight(float height) {
        SAWellManager.getInstance().setHeight(height);
    }

    public float getHeight() {
        return SAWellManager.getInstance().getHeight();
    }

    public void setUnit(int unit) {
        SAWellManager.getInstance().setUnit(unit);
    }

    public int getUnit() {
        return SAWellManager.getInstance().getUnit();
    }

    public boolean isEnglishUnit() {
        return SAWellManager.getInstance().isEnglishUnit();
    }

    public boolean isMetricUnit() {
        return SAWellManager.getInstance().isMetricUnit();
    }

    public boolean isMale() {
        return SAWellManager.getInstance().isMale();
    }

    public boolean isFemale() {
        return SAWellManager.getInstance().isFemale();
    }

    public void setHeightForWorkout(int height) {
        SAWellManager.getInstance().setHeightForWorkout(height);
    }

    public int getHeightForWorkout() {
        return SAWellManager.getInstance().getHeightForWorkout();
    }

    public void setWeight(float weight) {
        SAWellManager.getInstance().setWeight(weight);
    }

    public float getWeight() {
        return SAWellManager.getInstance().getWeight();
    }

    public void setWeightforWorkout(int weight) {
        SAWellManager.getInstance().setWeightforWorkout(weight);
    }

    public int getWeightForWorkout() {
        return SAWellManager.getInstance().getWeightForWorkout();
    }

    public void setBirthday(String birthday) {
        SAWellManager.getInstance().setBirthday(birthday);
    }

    public String getBirthday() {
        return SAWellManager.getInstance().getBirthday();
    }

    public int getAge() {
        return SAWellManager.getInstance().getAge();
    }

    public void setGender(int gender) {
        SAWellManager.getInstance().setGender(gender);
    }

    public int getGender() {
        return SAWellManager.getInstance().getGender();
    }

    public boolean isScreenKeepsOn() {
        return screenKeepsOnFlag;
    }

    /**
     * Reapplies the saved "stayOn" preference, which defaults to false, so a fresh install turns
     * the screen lock off; both branches write the same value back to the preferences.
     */
    public void setScreenAutoOnOff(Activity activity) {
        SharedPreferences prefs = getSharedPreferences("Screen_Status", MODE_PRIVATE);
        boolean screenStatus = prefs.getBoolean("stayOn", false);
        if (screenStatus)
            setScreenKeepsOn(activity);
        else
            setScreenKeepsOff(activity);
    }

    /**
     * Same release and flag clearing as setScreenKeepsOff, but it leaves the saved preference
     * alone, so setScreenAutoOnOff can later bring the screen lock back.
     */
    public void disableScreenAutoOnOff(Activity activity) {
        Context context = activity.getApplicationContext();
        PowerManager pm = (PowerManager) activity.getSystemService(context.POWER_SERVICE);

        if (screenAwakelock != null) {
            screenAwakelock.release();
            screenAwakelock = null;
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenKeepsOnFlag = false;
    }

    /**
     * Keeps the screen on in two ways at once, through the window flag and through a dim wake
     * lock, then saves true under "stayOn".
     */
    public void setScreenKeepsOn(Activity activity) {
        SharedPreferences.Editor editor = getSharedPreferences("Screen_Status", MODE_PRIVATE).edit();
        editor.putBoolean("stayOn", true);

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Context context = activity.getApplicationContext();
        PowerManager pm = (PowerManager) activity.getSystemService(context.POWER_SERVICE);
        // The old lock is released before the field is overwritten; otherwise it would stay held
        // with no reference left to release it.
        if (screenAwakelock != null)
            screenAwakelock.release();
        screenAwakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        screenAwakelock.acquire();

        screenKeepsOnFlag = true;

        // commit writes the preference synchronously, after the window and wake-lock changes are
        // done.
        editor.commit();
    }

    /**
     * Releases the wake lock and nulls the field, so a later call or setScreenKeepsOn does not
     * release the same lock twice.
     */
    public void setScreenKeepsOff(Activity activity) {
        SharedPreferences.Editor editor = getSharedPreferences("Screen_Status", MODE_PRIVATE).edit();
        editor.putBoolean("stayOn", false);
        Context context = activity.getApplicationContext();
        PowerManager pm = (PowerManager) activity.getSystemService(context.POWER_SERVICE);

        if (screenAwakelock != null) {
            screenAwakelock.release();
            screenAwakelock = null;
        }

        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenKeepsOnFlag = false;

        editor.commit();
    }

    public void setSelectedChartWorkout(String workout_id) {
        selectedChartWorkout = workout_id;
    }

    public String getSelectedChartWorkout() {
        return selectedChartWorkout;
    }

    public void setSelectedChartQueryType(int queryType) {
        selectedChartQueryType = queryType;
    }

    public int getSelectedChartQueryType() {
        return selectedChartQueryType;
    }

    public void setSelectedChartDuringType(int duringType) {
        selectedChartDuringType = duringType;
    }

    public int getSelectedChartDuringType() {
        return selectedChartDuringType;
    }

    public void setSelectedDuringMoreThanWeek(boolean moreThanWeek) {
        selectedDurationMoreThanWeek = moreThanWeek;
    }

    public boolean getSelectedDuringMoreThanWeek() {
        return selectedDurationMoreThanWeek;
    }

    public void setSelectedStartDate(String startDate) {
        selectedStartDate = startDate;
    }

    public String getSelectedStartDate() {
        return selectedStartDate;
    }

    public void setSelectedEndDate(String endDate) {
        selectedEndDate = endDate;
    }

    public String getSelectedEndDate() {
        return selectedEndDate;
    }

    public void setSelectedWeightChartDuringType(int duringType) {
        selectedWeightChartDuringType = duringType;
    }

    public int getSelectedWeightChartDuringType() {
        return selectedWeightChartDuringType;
    }

    public void setSelectedWeightDuringMoreThanWeek(boolean moreThanWeek) {
        selectedWeightDurationMoreThanWeek = moreThanWeek;
    }

    public boolean getSelectedWeightDuringMoreThanWeek() {
        return selectedWeightDurationMoreThanWeek;
    }

    public void setSelectedWeightStartDate(String startDate) {
        selectedWeightStartDate = startDate;
    }

    public String getSelectedWeightStartDate() {
        return selectedWeightStartDate;
    }

    public void setSelectedWeightEndDate(String endDate) {
        selectedWeightEndDate = endDate;
    }

    public String getSelectedWeightEndDate() {
        return selectedWeightEndDate;
    }

    public void enablePickDateReady() {
        pickDateReady = true;
    }

    public void disablePickDateReady() {
        pickDateReady = false;
    }

    public boolean isPickDateReady() {
        return pickDateReady;
    }

    /**
     * Builds the names in the same order as SAWellManager's cardio list, so index i here matches
     * entry i there; an empty list gives an empty array.
     */
    public String[] getCardioWorkoutNameInArray() {
        WorkoutListResult workoutListResult = SAWellManager.getInstance().getCardioWorkoutInfo();
        String[] workoutNames = new String[workoutListResult.getWorkoutDataList().size()];
        for (int i = 0; i < workoutListResult.getWorkoutDataList().size(); i++) {
            // The cast is needed because the list's elements come back typed as Object here.
            workoutNames[i] = ((WorkoutData) workoutListResult.getWorkoutDataList().get(i)).getName();
        }
        return workoutNames;
    }

    public String[] getStrengthWorkoutNameInArray() {
        WorkoutListResult workoutListResult = SAWellManager.getInstance().getStrengthWorkoutInfo();
        String[] workoutNames = new String[workoutListResult.getWorkoutDataList().size()];
        for (int i = 0; i < workoutListResult.getWorkoutDataList().size(); i++) {
            workoutNames[i] = ((WorkoutData) workoutListResult.getWorkoutDataList().get(i)).getName();
        }
        return workoutNames;
    }

    // generate view ID for dynamic object
    private static final AtomicInteger sNextGeneratedID = new AtomicInteger(1000);

    /**
     * Generating View ID, wrapping back to 1000 past 0x00FFFFFF
     *
     * @return a generated ID for view object
     */
    public int generateViewID() {
        // The counter is static, so IDs are unique across every caller in the process, not just
        // within one instance.
        int result, newValue;
        do {
            // Takes a snapshot of the counter; if another thread advances it before compareAndSet,
            // the CAS fails and the loop tries again with the new value.
            result = sNextGeneratedID.get();
            newValue = result + 1;
            // Example: when the counter reads 0x00FFFFFF, that value is returned and 1000 is
            // stored as the next one; at 1000, 1000 is returned and 1001 is stored.
            if (newValue > 0x00FFFFFF)
                newValue = 1000;
        }
        while (!sNextGeneratedID.compareAndSet(result, newValue));

        // Returns the value from before the increment, so the first ID handed out is 1000.
        return result;
    }

    /**
     * Splits on commas and parses each item as an int, keeping the input order.
     */
    private int[] StringtoIntarray(String s) {
        String[] items = s.split(",");
        int[] results = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            results[i] = Integer.parseInt(items[i]);
        }
        return results;
    }
}
