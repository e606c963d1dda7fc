/*
 * Gives an Android app one entry point for account, workout, chart, ranking and settings work, and
 * turns each network call into a new querier object whose perform result is passed straight back.
 * One process-wide instance holds a login handler, an API handler and an offline-data handler,
 * each taken from its own getInstance method, plus its own workout handler that caches the cardio,
 * strength and outdoor catalogues when they are first read. While the login handler reports a
 * login, the profile getters read from it; otherwise they read the locally stored user data. The
 * matching setters write only to the offline store. Call initialize with the Application before
 * any method that passes the application on, because that field stays null until then.
 */
package com.brinenia.api;

import android.app.Application;
import android.graphics.Bitmap;

import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.LocationData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.api.querier.AddCardio;
import com.brinenia.api.querier.AddOutdoorCardio;
import com.brinenia.api.querier.AddStrength;
import com.brinenia.api.querier.CheckSession;
import com.brinenia.api.querier.DeleteAccount;
import com.brinenia.api.querier.ForgetPassword;
import com.brinenia.api.querier.GetAHA;
import com.brinenia.api.querier.GetAbout;
import com.brinenia.api.querier.GetAllHistoryData;
import com.brinenia.api.querier.GetBodyWeightChartData;
import com.brinenia.api.querier.GetCardioChartData;
import com.brinenia.api.querier.GetCardioWorkoutInfo;
import com.brinenia.api.querier.GetGoal;
import com.brinenia.api.querier.GetHistoryDataProfile;
import com.brinenia.api.querier.GetOutdoorWorkoutInfo;
import com.brinenia.api.querier.GetPolicy;
import com.brinenia.api.querier.GetProfilePhoto;
import com.brinenia.api.querier.GetStrengthChartData;
import com.brinenia.api.querier.GetStrengthDetail;
import com.brinenia.api.querier.GetStrengthWorkoutInfo;
import com.brinenia.api.querier.GetSumOfCardio;
import com.brinenia.api.querier.GetSumOfStrength;
import com.brinenia.api.querier.GetSyncData;
import com.brinenia.api.querier.GetTermOfService;
import com.brinenia.api.querier.GetUserGameRankingList;
import com.brinenia.api.querier.GetUserProfile;
import com.brinenia.api.querier.GetUserRankingSummary;
import com.brinenia.api.querier.Login;
import com.brinenia.api.querier.Logout;
import com.brinenia.api.querier.SignUp;
import com.brinenia.api.querier.UpdateCardio;
import com.brinenia.api.querier.UpdateGoal;
import com.brinenia.api.querier.UpdateProfile;
import com.brinenia.api.querier.UpdateStrength;
import com.brinenia.api.querier.UpdateSyncStatus;
import com.brinenia.api.querier.UploadProfilePhoto;
import com.brinenia.api.resultObject.BitmapResult;
import com.brinenia.api.resultObject.BodyWeightChartDataListResult;
import com.brinenia.api.resultObject.CardioChartDataListResult;
import com.brinenia.api.resultObject.GoalResult;
import com.brinenia.api.resultObject.HistoryProfileResult;
import com.brinenia.api.resultObject.RankingListResult;
import com.brinenia.api.resultObject.RankingSummaryResult;
import com.brinenia.api.resultObject.StrengthChartDataListResult;
import com.brinenia.api.resultObject.StrengthDetailListResult;
import com.brinenia.api.resultObject.SumOfCardioResult;
import com.brinenia.api.resultObject.SumOfStrengthResult;
import com.brinenia.api.resultObject.SyncDataResult;
import com.brinenia.api.resultObject.UserProfileResult;
import com.brinenia.api.resultObject.WorkoutListResult;
import com.brinenia.api.resultObject.WorkoutNotifySettingResult;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Each network method builds a fresh querier for every call, so no request state carries over
 * between calls. Each method returns only after perform returns, and it returns that value without
 * checking or changing it.
 */
public class SAWellManager {

   /**
    * Handed to the rest of the app through getLoginHandler. Its isLogin result decides which
    * source every profile getter below reads.
    */
   private SAWellLoginHandler loginHandler;
   /**
    * Fetched in the constructor but not read anywhere else in this class.
    */
   private SAWellAPIHandler apiHandler;
   /**
    * Reads and writes the stored user profile, the notification setting and the Google Fit
    * setting. The offline workout records are reached through the handler's static methods
    * instead, and each of those calls is given the application.
    */
   private SAWellOfflineDataHandler offlineHandler;
   /**
    * Created by this manager rather than fetched as a shared instance. The cached workout
    * catalogues therefore live as long as this manager does, and the private constructor means the
    * only manager is the singleton below.
    */
   private SAWellWorkoutHandler workoutHandler;
   /**
    * Set only by initialize and null until then. Every offline-store call below passes it on.
    */
   private Application application;
   /**
    * Created lazily by whichever of initialize or getInstance runs first. Both methods are
    * synchronized on the class, so two threads cannot create two managers.
    */
   private static SAWellManager instance;

   /**
    * Can run more than once. The existing manager is kept, the application reference is replaced,
    * and the stored profile is reloaded from disk into the offline handler.
    */
   public static synchronized void initialize(Application app) {
      if (instance == null) {
         instance = new SAWellManager();
      }
      instance.application = app;
      instance.offlineHandler.loadUserProfileFromDisk(app);
   }

   /**
    * Does not set the application. A manager obtained here before initialize has a null
    * application, and that null reaches every offline-store and settings call.
    */
   public static synchronized SAWellManager getInstance() {
      if (instance == null) {
         instance = new SAWellManager();
      }

      return instance;
   }

   public Application getApplication() {
      return application;
   }

   /**
    * The three shared handlers come from their own getInstance methods, so any state they hold is
    * shared with other code that calls those methods.
    */
   private SAWellManager() {
      loginHandler = SAWellLoginHandler.getInstance();
      apiHandler = SAWellAPIHandler.getInstance();
      offlineHandler = SAWellOfflineDataHandler.getInstance();
      workoutHandler = new SAWellWorkoutHandler();
   }

   /**
    * Loads all three catalogues in a fixed order (cardio, strength, then outdoor) with three
    * separate requests, even when only one getter missed. Each result is stored as returned,
    * whatever its query status.
    */
   private void initWorkoutInfo() {
      GetCardioWorkoutInfo getCardioWorkoutInfo = new GetCardioWorkoutInfo();
      WorkoutListResult cardioWorkoutInfoResult = getCardioWorkoutInfo.perform();
      this.workoutHandler.setCardioWorkoutInfo(cardioWorkoutInfoResult);
      GetStrengthWorkoutInfo getStrengthWorkoutInfo = new GetStrengthWorkoutInfo();
      WorkoutListResult strengthWorkoutInfoResult = getStrengthWorkoutInfo.perform();
      this.workoutHandler.setStrengthWorkoutInfo(strengthWorkoutInfoResult);
      GetOutdoorWorkoutInfo getOutdoorWorkoutInfo = new GetOutdoorWorkoutInfo();
      WorkoutListResult outdoorWorkoutInfoResult = getOutdoorWorkoutInfo.perform();
      this.workoutHandler.setOutdoorWorkoutInfo(outdoorWorkoutInfoResult);
   }

   public SAWellLoginHandler getLoginHandler() {
      return loginHandler;
   }

   /**
    * If the handler throws because no cardio catalogue is set, the stack trace is printed, all
    * three catalogues are reloaded and the method calls itself. The retry goes through the same
    * try block and returns as soon as the handler answers without throwing. For example, a read
    * just after a successful login finds the cardio slot cleared, starts three requests, and the
    * second pass returns the cardio list that was just stored.
    */
   public WorkoutListResult getCardioWorkoutInfo() {
      try {
         return workoutHandler.getCardioWorkoutInfo();
      } catch (WorkoutNoInitException e) {
         e.printStackTrace();
         initWorkoutInfo();
         return getCardioWorkoutInfo();
      }
   }

   /**
    * The app's own cardio catalogue for work without the cloud. Its query status stays false, so
    * pages that check it name workouts from the app's offline tables.
    */
   public void setOfflineCardioWorkoutInfo(WorkoutListResult result) {
      workoutHandler.setCardioWorkoutInfo(result);
   }

   /**
    * Uses the same load-and-retry path as the cardio getter. A miss here also reloads the cardio
    * and outdoor catalogues, which replaces any offline cardio catalogue set earlier through
    * setOfflineCardioWorkoutInfo.
    */
   public WorkoutListResult getStrengthWorkoutInfo() {
      try {
         return workoutHandler.getStrengthWorkoutInfo();
      } catch (WorkoutNoInitException e) {
         e.printStackTrace();
         initWorkoutInfo();
         return getStrengthWorkoutInfo();
      }
   }

   /**
    * Uses the same load-and-retry path, so a miss on the outdoor catalogue reloads all three
    * catalogues.
    */
   public WorkoutListResult getOutdoorWorkoutInfo() {
      try {
         return workoutHandler.getOutdoorWorkoutInfo();
      } catch (WorkoutNoInitException e) {
         e.printStackTrace();
         initWorkoutInfo();
         return getOutdoorWorkoutInfo();
      }
   }

   /**
    * Passes every argument through unchanged. The querier interprets the interval mode, end date
    * and week start day, not this method.
    */
   public CardioChartDataListResult getCardioChartData(String account, int unit, int chartRequestIntervalMode, String chartRequestEndDate, String weekStartDay) {
      GetCardioChartData apiQuerier = new GetCardioChartData();
      CardioChartDataListResult result =
              apiQuerier.perform(account, unit, chartRequestIntervalMode,chartRequestEndDate, weekStartDay);
      return result;
   }

   /**
    * Passes the sixteen values to the querier in the same order. Both the int workoutDuration and
    * the double duration are sent as separate fields.
    */
   public boolean addCardio(int unit, String account, String password, String workoutId, int workoutDuration, String equipmentId, double distance,
                            double calories, double avgSpeed, double avgHeartRate, double duration, double avgResistanceLevel, String workoutDate,
                            double weight, double height, double age){
      AddCardio apiQuerier = new AddCardio();
      boolean result = apiQuerier.perform(unit, account, password, workoutId, workoutDuration, equipmentId, distance, calories, avgSpeed,
              avgHeartRate, duration, avgResistanceLevel, workoutDate, weight, height, age);
      return result;
   }

   /**
    * Unlike addCardio, this takes no unit, date or body measurements. The workoutType and the list
    * of LocationData points are passed to the querier unchanged.
    */
   public boolean addOutdoorCardio(String account, String password, String workoutId, int workoutType, String equipmentId, double distance,
                                   double calories, double avgHeartRate, ArrayList<LocationData> locationList) {
      AddOutdoorCardio apiQuerier = new AddOutdoorCardio();
      boolean result = apiQuerier.perform(account, password, workoutId, workoutType,equipmentId, distance, calories, avgHeartRate, locationList);
      return result;
   }

   /**
    * Takes three parallel lists of weights, repetitions and notes and passes them unchanged. This
    * layer does not check that the lists have the same length.
    */
   public boolean addStrength(int unit, String account, String password, String workout_id, int workoutDuration, ArrayList<Double> workoutWeightList,
                              ArrayList<Integer> workoutRepetitionList, ArrayList<String> workoutNoteList){
      AddStrength apiQuerier = new AddStrength();
      boolean result = apiQuerier.perform(unit, account, password, workout_id, workoutDuration, workoutWeightList, workoutRepetitionList,
              workoutNoteList);
      return result;
   }

   /**
    * Returns the list the querier builds and does not merge in the locally kept records that
    * getAllOfflineData reads.
    */
   public ArrayList<HistoricalData> getAllHistoryData(String account, String password){
      GetAllHistoryData apiQuerier = new GetAllHistoryData();
      ArrayList<HistoricalData> result = apiQuerier.perform(account, password);
      return result;
   }

   /**
    * Online counterpart of getOfflineHistoryDataProfile; the caller decides which of the two to
    * use.
    */
   public HistoryProfileResult getHistoryDataProfile(String account, String password){
      GetHistoryDataProfile apiQuerier = new GetHistoryDataProfile();
      HistoryProfileResult result = apiQuerier.perform(account, password);
      return result;
   }

   /**
    * Takes no account, unlike uploadProfilePhoto, so which photo comes back depends only on what
    * the querier sends.
    */
   public BitmapResult getProfilePhoto(){
      GetProfilePhoto apiQuerier = new GetProfilePhoto();
      BitmapResult result = apiQuerier.perform();
      return result;
   }

   /**
    * Unlike the cardio chart, this takes a single end date and a workoutId, and no interval mode
    * or week start.
    */
   public StrengthChartDataListResult getStrengthChartData(String account, int unit, String chartRequestEndDate,
                                                           String workoutId) {
      GetStrengthChartData apiQuerier = new GetStrengthChartData();
      StrengthChartDataListResult result =
              apiQuerier.perform(account, unit, chartRequestEndDate, workoutId);
      return result;
   }

   /**
    * The start and end measure times are strings passed unchanged; this method does no date
    * parsing.
    */
   public BodyWeightChartDataListResult getBodyWeightChartData(int unit, String measureTimeStart,
                                                               String  measureTimeEnd){
      GetBodyWeightChartData apiQuerier = new GetBodyWeightChartData();
      BodyWeightChartDataListResult result =
              apiQuerier.perform(unit, measureTimeStart, measureTimeEnd);
      return result;
   }

   /**
    * Looks up one strength record by its workoutKey, the same kind of key updateCardio takes.
    */
   public StrengthDetailListResult getStrengthDetail(String workoutKey){
      GetStrengthDetail apiQuerier = new GetStrengthDetail();
      StrengthDetailListResult result = apiQuerier.perform(workoutKey);
      return result;
   }

   /**
    * The page number and page size are passed as strings, unchanged.
    */
   public RankingListResult getUserGameRankingList(String requestPage, String requestSize){
      GetUserGameRankingList apiQuerier = new GetUserGameRankingList();
      RankingListResult result = apiQuerier.perform(requestPage, requestSize);
      return result;
   }

   public RankingSummaryResult getUserRankingSummary(){
      GetUserRankingSummary apiQuerier = new GetUserRankingSummary();
      RankingSummaryResult result = apiQuerier.perform();
      return result;
   }

   /**
    * The local logout runs after the request whatever the request returned, so the app is logged
    * out locally even when the server call reports false. The return value is only the server
    * result.
    */
   public boolean logout(){
      Logout apiQuerier = new Logout();
      boolean result = apiQuerier.perform();
      loginHandler.handleLogout(true);
      return result;
   }

   /**
    * Takes the same workout fields as addCardio, plus the workoutKey of the record to change, and
    * without the date and body measurements.
    */
   public boolean updateCardio(String workoutKey, int unit, String account, String password, String workoutId,
                               int workoutDuration, String equipmentId, double distance,
                               double calories, double avgSpeed, double avgHeartRate,
                               double duration, double avgResistanceLevel){
      UpdateCardio apiQuerier = new UpdateCardio();
      boolean result = apiQuerier.perform(workoutKey, unit, account, password, workoutId, workoutDuration,
              equipmentId, distance, calories, avgSpeed, avgHeartRate, duration, avgResistanceLevel);
      return result;
   }

   /**
    * On success the profile is fetched again, which also rewrites the disk copy. The refresh's own
    * result is ignored, so the return value reflects only the update request.
    */
   public boolean updateProfile(String account, String password, String firstName, String lastName,
                             int gender, int unit, float height, float weight){
      UpdateProfile apiQuerier = new UpdateProfile();
      boolean result = apiQuerier.perform(account, password, firstName, lastName, gender, unit, height, weight);
      if(result){
         this.getProfile();
      }
      return result;
   }

   /**
    * Passes the record id first, then unit, credentials, equipmentId, duration and the three set
    * lists, in that order.
    */
   public boolean updateStrength(String id, int unit, String account, String password, String equipmentId,
                                 int workoutDuration, ArrayList<Double> workoutWeightList, ArrayList<Integer> workoutRepetitionList,
                                 ArrayList<String> workoutNoteList){
      UpdateStrength apiQuerier = new UpdateStrength();
      boolean result = apiQuerier.perform(id, unit, account, password, equipmentId, workoutDuration, workoutWeightList,
              workoutRepetitionList, workoutNoteList);
      return result;
   }

   /**
    * Sends the bitmap as given. Any resizing or encoding is left to the querier.
    */
   public boolean uploadProfilePhoto(String account, Bitmap photo){
      UploadProfilePhoto apiQuerier = new UploadProfilePhoto();
      boolean result = apiQuerier.perform(account, photo);
      return result;
   }

   /**
    * Returns the querier's int code unchanged. Unlike login, it neither fetches nor stores a
    * profile.
    */
   public int signUp(String account, String password, String firstName, String lastName,
                      String dob, int gender, int unit, float height, float weight){
      SignUp apiQuerier = new SignUp();
      int result = apiQuerier.perform(account, password, firstName, lastName, dob, gender, unit, height, weight);
      return result;
   }

   /**
    * On success the cached cardio catalogue is cleared and the profile is fetched, then saved to
    * disk if that fetch succeeds. The order matters: getProfile writes the new disk copy before
    * the reload below reads it, so the offline data then matches the account that just signed in.
    */
   public boolean login(String account, String password){
      Login apiQuerier = new Login();
      boolean result = apiQuerier.perform(account, password);
      if(result){
         // a catalogue kept for offline work gives way to the cloud's on the next read
         workoutHandler.setCardioWorkoutInfo(null);
         this.getProfile();
      }
      // Runs whatever the login result was. A failed login therefore reloads whatever profile was
      // saved last.
      offlineHandler.loadUserProfileFromDisk(application);
      return result;
   }

   /**
    * For callers that only need a session: no profile fetch, no disk write and no change to the
    * cached cardio catalogue.
    */
   public boolean loginWithoutGettingProfile(String account, String password){
      Login apiQuerier = new Login();
      boolean result = apiQuerier.perform(account, password);
      return result;
   }

   /**
    * Writes the profile to disk only when its query status is true, so a failed fetch leaves the
    * last saved copy in place. The result is returned either way.
    */
   public UserProfileResult getProfile(){
      GetUserProfile apiQuerier = new GetUserProfile();
      UserProfileResult result = apiQuerier.perform();
      if (result.getQueryStatus()){
         offlineHandler.saveUserProfileInDisk(application, result.getUserData());
      }
      return result;
   }

   /**
    * Returns the querier's goal result as is. The inputs that updateGoal sends are not cached
    * here.
    */
   public GoalResult getGoal(){
      GetGoal apiQuerier= new GetGoal();
      GoalResult result = apiQuerier.perform();
      return result;
   }

   /**
    * Account, password and date are passed unchanged. The strength summary below takes the same
    * three inputs.
    */
   public SumOfCardioResult getSumOfCardio(String account, String password, String date) {
      GetSumOfCardio apiQuerier= new GetSumOfCardio();
      SumOfCardioResult result = apiQuerier.perform(account, password, date);
      return result;
   }

   public SumOfStrengthResult getSumOfStrength(String account, String password, String date) {
      GetSumOfStrength apiQuerier= new GetSumOfStrength();
      SumOfStrengthResult result = apiQuerier.perform(account, password, date);
      return result;
   }

   /**
    * Returns the text the querier produces, and this class does not parse it. The terms, policy
    * and about getters below follow the same pattern.
    */
   public String getAHA(){
      GetAHA apiQuerier = new GetAHA();
      String result = apiQuerier.perform();
      return result;
   }

   public String getTermOfService(){
      GetTermOfService apiQuerier = new GetTermOfService();
      String result = apiQuerier.perform();
      return result;
   }

   public String getPolicy(){
      GetPolicy apiQuerier = new GetPolicy();
      String result = apiQuerier.perform();
      return result;
   }

   public String getAbout() {
      GetAbout apiQuerier = new GetAbout();
      String result = apiQuerier.perform();
      return result;
   }

   /**
    * All goal inputs go through unchanged. The age, weight and unit here are separate arguments
    * and are not read from the profile getters.
    */
   public boolean updateGoal(int gender, int age, int weight, int unit, String account,
                             int selectStatus, double goalValue){
      UpdateGoal apiQuerier = new UpdateGoal();
      boolean result = apiQuerier.perform(gender, age, weight, unit, account, selectStatus, goalValue);
      return result;
   }

   /**
    * Passes only the account; no session or profile is touched.
    */
   public boolean forgetPassword(String account){
      ForgetPassword apiQuerier = new ForgetPassword();
      boolean result = apiQuerier.perform(account);
      return result;
   }

   /**
    * Returns the querier's verdict and does not change the login handler's state either way.
    */
   public boolean checkSession(){
      CheckSession apiQuerier = new CheckSession();
      boolean result = apiQuerier.perform();
      return result;
   }

   /**
    * Stores a cardio record locally through the offline handler's static method, using the
    * application from initialize. A JSONException from that store reaches the caller.
    */
   public void addOfflineCardioData(int unit, int workoutDuration, String userId, String equipmentId,
                                    String workoutId, double distance, double calories, double avgSpeed,
                                    double avgHeartRate, double duration, double avgResistanceLevel,
                                    String workoutDate, double weight, double height, double age, String distanceUnit)
           throws JSONException {
      SAWellOfflineDataHandler.addOfflineCardioData(this.application, unit, workoutDuration, userId,
              equipmentId, workoutId, distance, calories, avgSpeed, avgHeartRate, duration,
              avgResistanceLevel, workoutDate, weight, height, age, distanceUnit);
   }

   /**
    * Same local path as the cardio version, for a strength record with its three set lists and
    * date. JSONException again reaches the caller.
    */
   public void addOfflineStrengthData(int unit, int repetition, String userId, String equipmentId,
                                      ArrayList<Double> workoutWeightList,
                                      ArrayList<Integer> workoutRepetitionList,
                                      ArrayList<String> workoutNoteList, String workoutDate)
           throws JSONException {
      SAWellOfflineDataHandler.addOfflineStrengthData(this.application, unit, repetition, userId,
              equipmentId, workoutWeightList, workoutRepetitionList, workoutNoteList, workoutDate);
   }

   /**
    * Reads local records only. The account and password are handed to the offline handler, not
    * sent to the server.
    */
   public HistoryProfileResult getOfflineHistoryDataProfile(String account, String password){
      return SAWellOfflineDataHandler.getOfflineHistoryDataProfile(this.application, account,
              password);
   }

   /**
    * Counts every locally kept cardio record, with no time range, unlike
    * getOfflineCardioDataCount.
    */
   public int getOfflineCardioHistoryCount() throws JSONException {
      return SAWellOfflineDataHandler.getOfflineCardioHistoryCount(this.application);
   }

   public int getOfflineStrengthHistoryCount() throws JSONException {
      return SAWellOfflineDataHandler.getOfflineStrengthHistoryCount(this.application);
   }

   /**
    * The start and end times are strings that the offline handler parses, which is why
    * ParseException can reach the caller.
    */
   public int getOfflineCardioDataCount(String startTime, String endTime) throws ParseException, JSONException {
      return SAWellOfflineDataHandler.getOfflineCardioDataCount(this.application, startTime, endTime);
   }

   public int getOfflineStrengthDataCount(String startTime, String endTime) throws ParseException, JSONException {
      return SAWellOfflineDataHandler.getOfflineStrengthDataCount(this.application, startTime, endTime);
   }

   /**
    * Returns a double total for the given range. Which field is summed is decided by the offline
    * handler.
    */
   public double getOfflineCardioDataSum(String startTime, String endTime)
           throws ParseException, JSONException {
      return SAWellOfflineDataHandler.getOfflineCardioDataSum(this.application, startTime, endTime);
   }

   /**
    * Returns the combined local records. The two methods below return cardio and strength records
    * separately.
    */
   public ArrayList<HistoricalData> getAllOfflineData() throws JSONException {
      return SAWellOfflineDataHandler.getAllOfflineData(this.application);
   }

   public ArrayList<HistoricalData> getAllOfflineCardioData() throws JSONException {
      return SAWellOfflineDataHandler.getAllOfflineCardioData(this.application);
   }

   public ArrayList<HistoricalData> getAllOfflineStrengthData() throws JSONException {
      return SAWellOfflineDataHandler.getAllOfflineStrengthData(this.application);
   }

   /**
    * Unlike the three list methods above, this declares no JSONException and takes the account and
    * password.
    */
   public ArrayList<HistoricalData> getOfflineHistoryData(String account, String password){
      return SAWellOfflineDataHandler.getOfflineHistoryData(this.application, account, password);
   }

   /**
    * Clears the local cardio records only. Strength records are cleared separately below.
    */
   public void cleanOfflineCardioHistoryData() throws JSONException {
      SAWellOfflineDataHandler.cleanOfflineCardioHistoryData(this.application);
   }

   public void cleanOfflineStrengthHistoryData() throws JSONException {
      SAWellOfflineDataHandler.cleanOfflineStrengthHistoryData(this.application);
   }

   /**
    * Each setter writes only to the offline store. While isLogin() is true the matching getter
    * reads the login handler instead, so a value set here does not show until the user is logged
    * out.
    */
   public void setAccount(String account) {
      offlineHandler.setAccount(account);
   }

   /**
    * Each getter in this block picks its source by isLogin(): the login handler when logged in,
    * otherwise the locally stored user data.
    */
   public String getAccount() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getAccount();
      } else {
         return this.offlineHandler.getLocalUserData().getAccount();
      }
   }

   public void setPassword(String password) {
      offlineHandler.setPassword(password);
   }

   public String getPassword() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getPassword();
      } else {
         return this.offlineHandler.getLocalUserData().getPassword();
      }
   }

   public void setFirstName(String firstName) {
      offlineHandler.setFirstName(firstName);
   }

   public String getFirstName() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getFirstName();
      } else {
         return this.offlineHandler.getLocalUserData().getFirstName();
      }
   }

   public void setLastName(String lastName) {
      offlineHandler.setLastName(lastName);
   }

   public String getLastName() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getLastName();
      } else {
         return this.offlineHandler.getLocalUserData().getLastName();
      }
   }

   public void setHeight(float height) {
      offlineHandler.setHeight(height);
   }

   /**
    * When logged in this returns the login handler's metric height. Offline it returns the stored
    * height as saved, without any unit conversion here.
    */
   public float getHeight() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getHeightInMetric();
      } else {
         return this.offlineHandler.getLocalUserData().getHeight();
      }
   }

   public void setUnit(int unit) {
      offlineHandler.setUnit(unit);
   }

   public int getUnit() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getUnit();
      } else {
         return this.offlineHandler.getLocalUserData().getUnit();
      }
   }

   public void setHeightForWorkout(int heightForWorkout) {
      offlineHandler.setHeightForWorkout(heightForWorkout);
   }

   /**
    * When logged in this reads the login handler's machine-specific height, an int, rather than
    * the float height above.
    */
   public int getHeightForWorkout() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getHeightForSAWellWorkoutMachine();
      } else {
         return this.offlineHandler.getLocalUserData().getHeightForWorkout();
      }
   }

   public void setWeight(float weight) {
      offlineHandler.setWeight(weight);
   }

   /**
    * When logged in this reads the weight the login handler holds from the server. Offline it
    * returns the stored float as saved.
    */
   public float getWeight() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getWeightFromSAWellServer();
      } else {
         return this.offlineHandler.getLocalUserData().getWeight();
      }
   }

   public void setWeightforWorkout(int weightforWorkout) {
      offlineHandler.setWeightforWorkout(weightforWorkout);
   }

   /**
    * Reads the machine-specific int weight, which is separate from the float weight returned by
    * getWeight.
    */
   public int getWeightForWorkout() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getWeightForSAWellWorkoutMachine();
      } else {
         return this.offlineHandler.getLocalUserData().getWeightForWorkout();
      }
   }

   public void setBirthday(String birthday) {
      offlineHandler.setBirthday(birthday);
   }

   public String getBirthday() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getBirthday();
      } else {
         return this.offlineHandler.getLocalUserData().getBirthday();
      }
   }

   /**
    * Has no matching setter. Offline it returns whatever age the local user data reports.
    */
   public int getAge() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getAge();
      } else {
         return this.offlineHandler.getLocalUserData().getAge();
      }
   }

   public void setGender(int gender) {
      offlineHandler.setGender(gender);
   }

   public int getGender() {
      if(this.getLoginHandler().isLogin()) {
         return this.getLoginHandler().getGender();
      } else {
         return this.offlineHandler.getLocalUserData().getGender();
      }
   }

   // Gender value 1 means male
   public boolean isMale() {
      return (this.getGender() == 1);
   }

   /**
    * True for any gender value other than 1, so exactly one of isMale and isFemale is true. For
    * example, 0 or 2 both give isFemale true.
    */
   public boolean isFemale() {
      return (this.getGender() != 1);
   }

   // Unit value 1 means English units
   public boolean isEnglishUnit() {
      return (this.getUnit() == 1);
   }

   /**
    * Any unit value other than 1 counts as metric; for example, 0 gives true here and false from
    * isEnglishUnit.
    */
   public boolean isMetricUnit() {
      return (this.getUnit() != 1);
   }

   /**
    * The application comes from the singleton, which is this same object, since the private
    * constructor allows only one manager. The weekdays value is passed as one int.
    */
   public void saveWorkoutNotifySetting(boolean status, int hour, int minute, int weekdays){
      offlineHandler.saveWorkoutNotifySetting(SAWellManager.getInstance().getApplication(), status, hour, minute, weekdays);
   }

   public WorkoutNotifySettingResult getWorkoutNotifySetting(){
      return offlineHandler.getWorkoutNotifySetting(SAWellManager.getInstance().getApplication());
   }

   /**
    * Fetches the sync data through its querier. updateSyncStatus is a separate call, so reading
    * the data does not mark it as synced.
    */
   public SyncDataResult getSyncData(){
      GetSyncData apiQuerier = new GetSyncData();
      SyncDataResult result = apiQuerier.perform();
      return result;
   }

   /**
    * Sends no arguments; whatever status is reported comes from the querier itself.
    */
   public boolean updateSyncStatus(){
      UpdateSyncStatus apiQuerier = new UpdateSyncStatus();
      boolean result = apiQuerier.perform();
      return result;
   }

   /**
    * Stores the Google Fit sharing flag locally through the offline handler, with no server call.
    */
   public void saveGoogleFitShareSetting(boolean status){
      offlineHandler.saveGoogleFitShareSetting(SAWellManager.getInstance().getApplication(), status);
   }

   public boolean getGoogleFitShareSetting(){
      return offlineHandler.getGoogleFitShareSetting(SAWellManager.getInstance().getApplication());
   }

   /**
    * Unlike logout, the local logout happens only when the deletion succeeds, so a failed request
    * leaves the user logged in.
    */
   public boolean DeleteAccount(){
      DeleteAccount apiQuerier = new DeleteAccount();
      boolean result = apiQuerier.perform();
      if (result) {
         loginHandler.handleLogout(true);
      }
      return result;
   }

   /**
    * Returns true on every call and reads no state.
    */
   public boolean isDeveloping(){
      return true;
   }

}
