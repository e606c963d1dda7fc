/*
 * Keeps one shared user profile in memory and stores it, plus the last scanned QR code, workout
 * reminder settings and a share flag, in four separate private SharedPreferences files
 * ("User_Profile", "QR_Code", "workoutNotify", "googleFitShare"). Each save/get pair must use the
 * same file name and keys, since the getters fall back to fixed defaults when a key is absent.
 * loadUserProfileFromDisk fills the held UserData through the protected setters, while
 * saveUserProfileInDisk writes whatever UserData it is given. The static offline-data methods pass
 * their arguments unchanged to offlineDataCTRLer and let its exceptions propagate.
 */
package com.brinenia.api;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.UserData;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.offlineData.offlineDataCTRLer;
import com.brinenia.api.resultObject.AnalyzeScanResult;
import com.brinenia.api.resultObject.HistoryProfileResult;
import com.brinenia.api.resultObject.WorkoutNotifySettingResult;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

public class SAWellOfflineDataHandler {
    //Single ton
    private static SAWellOfflineDataHandler instance = null;
    /**
     * Never reassigned: the setters and loadUserProfileFromDisk change this object in place, so a
     * reference obtained earlier from getLocalUserData sees later loads.
     */
    private UserData localUserData = new UserData();

    /**
     * synchronized so two threads calling this at the same moment cannot each see null and create
     * two handlers with two different profiles.
     */
    public static synchronized SAWellOfflineDataHandler getInstance() {
        if (instance == null) {
            instance = new SAWellOfflineDataHandler();
        }
        return instance;
    }

    /*
    =============================================
    Disk functions
    =============================================
     */

    protected void saveUserProfileInDisk(Application application, UserData localUserData) {
        // The file name and keys here must match those read in loadUserProfileFromDisk, or a saved
        // field silently comes back as its default.
        SharedPreferences myPrefs = application.getSharedPreferences("User_Profile", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // Writes the UserData passed in, not the held localUserData field, so saving the held
        // profile needs getLocalUserData() as the argument.
        prefsEditor.putString("account", localUserData.getAccount());
        prefsEditor.putString("password", localUserData.getPassword());
        prefsEditor.putString("firstname", localUserData.getFirstName());
        prefsEditor.putString("lastname", localUserData.getLastName());
        prefsEditor.putFloat("height", localUserData.getHeight());
        prefsEditor.putInt("height_for_workout", localUserData.getHeightForWorkout());
        prefsEditor.putFloat("weight", localUserData.getWeight());
        prefsEditor.putInt("weight_for_workout", localUserData.getWeightForWorkout());
        prefsEditor.putString("birthday", localUserData.getBirthday());
        prefsEditor.putInt("gender", localUserData.getGender());
        prefsEditor.putInt("unit", localUserData.getUnit());
        // commit writes synchronously before returning, so a load right after this call reads the
        // new values.
        prefsEditor.commit();

        return;
    }

    /**
     * Overwrites every profile field, so on a first run with no file the profile becomes empty
     * strings, zero sizes, gender 1, unit 0 and the default birthday.
     */
    protected void loadUserProfileFromDisk(Application application) {
        //User_Profile為Preferences名稱
        SharedPreferences myPrefs = application.getSharedPreferences("User_Profile", Context.MODE_PRIVATE);

        setAccount(myPrefs.getString("account", ""));
        setPassword(myPrefs.getString("password", ""));
        setFirstName(myPrefs.getString("firstname", ""));
        setLastName(myPrefs.getString("lastname", ""));
        // Height and weight are stored twice, as floats and as separate ints for workouts; the two
        // pairs are read independently and are not derived from each other here.
        setHeight(myPrefs.getFloat("height", 0));
        setWeight(myPrefs.getFloat("weight", 0));
        setHeightForWorkout(myPrefs.getInt("height_for_workout", 0));
        setWeightforWorkout(myPrefs.getInt("weight_for_workout", 0));
        // The default birthday uses the year-month-day form with dashes, which is the form
        // Utils.getDateArrayOfGivenDateString splits on.
        setBirthday(myPrefs.getString("birthday", "1990-01-01"));
        setGender(myPrefs.getInt("gender", 1));
        setUnit(myPrefs.getInt("unit", 0));

        return;
    }

    //********************************************************
    // Setter for private variables
    //********************************************************

    protected void setAccount(String account) {
        localUserData.setAccount(account);
    }

    protected void setPassword(String password) {
        localUserData.setPassword(password);
    }

    protected void setFirstName(String firstName) {
        localUserData.setFirstName(firstName);
    }

    protected void setLastName(String lastName) {
        localUserData.setLastName(lastName);
    }

    protected void setHeight(float height) {
        localUserData.setHeight(height);
    }

    protected void setUnit(int unit) {
        localUserData.setUnit(unit);
    }

    protected void setHeightForWorkout(int height) {
        localUserData.setHeightForWorkout(height);
    }

    protected void setWeight(float weight) {
        localUserData.setWeight(weight);
    }

    protected void setWeightforWorkout(int weight) {
        localUserData.setWeightForWorkout(weight);
    }

    protected void setBirthday(String birthday) {
        localUserData.setBirthday(birthday);
    }

    protected void setGender(int gender) {
        localUserData.setGender(gender);
    }

    /**
     * Returns the live object rather than a copy of it, so changes made by the caller act on the
     * handler's profile directly.
     */
    protected UserData getLocalUserData() {
        return localUserData;
    }

    /*
    =============================================
    OfflineDataHandler
    =============================================
     */

    protected static void addOfflineCardioData(Application application, int machineType, int workoutTime, String eventType,
                                        String userid, String machineID, double duration, double distance, double level,
                                        double speed, double pace, double calories, String workoutDate,
                                        double averageSpeed, double watts, double cadence, String socialType) throws JSONException {
        // Static pass-through; JSONException from the offline store reaches the caller unchanged.
        offlineDataCTRLer.addOfflineCardioData(application, machineType, workoutTime, eventType,
                userid, machineID, duration, distance, level, speed, pace, calories, workoutDate, averageSpeed,
                watts, cadence, socialType);
    }

    protected static void addOfflineStrengthData(Application application, int machineType, int workoutTime, String userid,
                                          String workoutDate, ArrayList<Double> weightList, ArrayList<Integer> repsList,
                                          ArrayList<String> nameList, String socialType) throws JSONException {
        offlineDataCTRLer.addOfflineStrengthData(application, machineType, workoutTime, userid,
                workoutDate, weightList, repsList, nameList, socialType);
    }

    /**
     * Dates are passed on as strings; ParseException from reading them comes from
     * offlineDataCTRLer.
     */
    protected static double getOfflineCardioDataSum(Application application, String startDate, String endDate) throws ParseException, JSONException {
        return offlineDataCTRLer.getOfflineCardioDataSum(application, startDate, endDate);
    }

    protected static ArrayList<HistoricalData> getAllOfflineData(Application application) throws JSONException {
        return offlineDataCTRLer.getAllOfflineData(application);
    }

    protected static ArrayList<HistoricalData> getAllOfflineCardioData(Application application) throws JSONException {
        return offlineDataCTRLer.getAllOfflineCardioData(application);
    }

    protected static ArrayList<HistoricalData> getAllOfflineStrengthData(Application application) throws JSONException {
        return offlineDataCTRLer.getAllOfflineStrengthData(application);
    }

    protected static HistoryProfileResult getOfflineHistoryDataProfile(Application application, String startDate, String endDate) {
        return offlineDataCTRLer.getOfflineHistoryDataProfile(application, startDate, endDate);
    }

    protected static ArrayList<HistoricalData> getOfflineHistoryData(Application application, String startDate, String endDate) {
        return offlineDataCTRLer.getOfflineHistoryData(application, startDate, endDate);
    }

    protected static int getOfflineCardioDataCount(Application application, String startDate, String endDate) throws ParseException, JSONException {
        return offlineDataCTRLer.getOfflineCardioDataCount(application, startDate, endDate);
    }

    protected static int getOfflineStrengthDataCount(Application application, String startDate, String endDate) throws ParseException, JSONException {
        return offlineDataCTRLer.getOfflineStrengthDataCount(application, startDate, endDate);
    }

    protected static int getOfflineCardioHistoryCount(Application application) throws JSONException {
        return offlineDataCTRLer.getOfflineCardioHistoryCount(application);
    }

    protected static int getOfflineStrengthHistoryCount(Application application) throws JSONException {
        return offlineDataCTRLer.getOfflineStrengthHistoryCount(application);
    }

    protected static void cleanOfflineCardioHistoryData(Application application) throws JSONException {
        offlineDataCTRLer.cleanOfflineCardioHistoryData(application);
    }

    protected static void cleanOfflineStrengthHistoryData(Application application) throws JSONException {
        offlineDataCTRLer.cleanOfflineStrengthHistoryData(application);
    }

    /*
    =============================================
    Scan QRCode
    =============================================
     */
    /**
     * This function save all SAWell web address related data to disk
     * @param application application in disk-based process
     * @param validation true: SAWell web address is valid, false: SAWell web address is NOT valid
     * @param machineType is the type of machine connected to SAWell cloud
     * @param scanSAWellWebAddress
     * @param scannedAddressType
     * @param addressString   the data which is already scanned.
     */
    public void saveScannedQRCode(Application application, boolean validation, int machineType,
                                  boolean scanSAWellWebAddress, int scannedAddressType, String addressString) {

        // Overwrites all five keys on each call, so only the most recent scan is kept.
        SharedPreferences myPrefs = application.getSharedPreferences(
                "QR_Code", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean("validation", validation);
        prefsEditor.putInt("machineType", machineType);
        prefsEditor.putBoolean("scanSAWellWebAddress", scanSAWellWebAddress);
        prefsEditor.putInt("scannedAddressType", scannedAddressType);
        prefsEditor.putString("addressString", addressString);
        prefsEditor.commit();
    }

    /**
     * When app is initialized, load all SAWell web address related data
     * @param application application in disk-based process
     * @return  return the AnalyzeScanResult, the object can obtain all saved scanned QR related data
     */
    public AnalyzeScanResult getScannedQRCode(Application application) {

        SharedPreferences myPrefs = application.getSharedPreferences("QR_Code", Context.MODE_PRIVATE);
        AnalyzeScanResult tempResult = new AnalyzeScanResult();

        // With nothing saved yet this reports an invalid, non-web-address scan with type 0 and
        // machine type 0.
        boolean validation = myPrefs.getBoolean("validation", false);

        if (validation) {
            tempResult.setValid();
        } else {
            tempResult.setInvalid();
        }

        boolean scanSAWellWebAddress = myPrefs.getBoolean("scanSAWellWebAddress", false);

        if (scanSAWellWebAddress) {
            tempResult.setSAWellWebAddress();
        } else {
            tempResult.setNotSAWellWebAddress();
        }

        tempResult.setScannedAddressType(myPrefs.getInt("scannedAddressType", 0));

        tempResult.setMachineType(myPrefs.getInt("machineType", 0));

        // The saved address is not put in the result; it is pushed into the SAWellScanManager
        // singleton, so calling this also restores the scanner's input (null if nothing was ever
        // saved).
        SAWellScanManager.getInstance().setInputAddress(myPrefs.getString("addressString", null));

        return tempResult;
    }

    /*
    =============================================
    Workout Notify
    =============================================
     */
    public void saveWorkoutNotifySetting(Application application, boolean doNotify, int periodicDay, int notifyHour, int notifyMinute) {
        //myPrefs 將設定值儲存到 preference 檔案
        SharedPreferences myPrefs = application.getSharedPreferences(
                "workoutNotify", Context.MODE_PRIVATE);
        // Reminder values are stored as given; no range check is made on the day period, hour or
        // minute.
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putBoolean("doWorkoutNotify", doNotify);//putBoolean(key, value)
        prefsEditor.putInt("periodicDay", periodicDay);
        prefsEditor.putInt("notifyHour", notifyHour);
        prefsEditor.putInt("notifyMinute", notifyMinute);

        // Synchronous write, matching the other save methods in this class.
        prefsEditor.commit();
    }

    /**
     * Returns null instead of a result when application is null, so callers must check before
     * using the result.
     */
    public WorkoutNotifySettingResult getWorkoutNotifySetting(Application application) {

        if(application != null) {
            SharedPreferences myPrefs = application.getSharedPreferences(
                    "workoutNotify", Context.MODE_PRIVATE);

            WorkoutNotifySettingResult tempResult = new WorkoutNotifySettingResult();

            boolean doNotify = myPrefs.getBoolean("doWorkoutNotify", false);

            // Defaults when nothing is saved: reminders off, every 7 days, at 9:00 (hour 9, minute
            // 0).
            int periodicDay = myPrefs.getInt("periodicDay", 7);

            int notifyHour = myPrefs.getInt("notifyHour", 9);

            int notifyMinute = myPrefs.getInt("notifyMinute", 0);

            tempResult.setDoNotify(doNotify);
            tempResult.setPeriodicDay(periodicDay);
            tempResult.setNotifyHour(notifyHour);
            tempResult.setNotifyMinute(notifyMinute);

            return tempResult;

        } else {
            return null;
        }
    }

    /*
    =============================================
    Google Fit
    =============================================
     */
    public void saveGoogleFitShareSetting(Application application, boolean doShare) {
        //myPrefs 將設定值儲存到 preference 檔案
        SharedPreferences myPrefs = application.getSharedPreferences(
                "googleFitShare", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        // A single boolean is the only value kept in the "googleFitShare" file.
        prefsEditor.putBoolean("doShare", doShare);

        prefsEditor.commit();
    }

    /**
     * Unlike getWorkoutNotifySetting this has no null check on application.
     */
    public boolean getGoogleFitShareSetting(Application application) {
        SharedPreferences myPrefs = application.getSharedPreferences(
                "googleFitShare", Context.MODE_PRIVATE);

        WorkoutNotifySettingResult tempResult = new WorkoutNotifySettingResult();

        // Sharing defaults to off until saveGoogleFitShareSetting has been called with true.
        boolean doShare = myPrefs.getBoolean("doShare", false);

        return doShare;
    }
}
