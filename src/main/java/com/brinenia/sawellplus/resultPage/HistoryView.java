/*
 * Builds the history tab of the result page: a year picker, then one expandable row per month of
 * that year, each listing its cardio and strength records when opened.
 * getHistoryProfileDataAndShow queries one profile per month on a worker thread and hands the list
 * to a main-thread Handler, which stores it and calls showHistoryProfile to draw the month rows.
 * Opening a month row runs getHistoryDataAndShow, which fetches that month's records the same way
 * and passes them to drawHistoryDataList. Each drawn record gets a go button to a detail page and
 * an edit button to an edit page, reached through the shared ViewPager and the page views in
 * allPageViews. Picking another year in the picker dialog reruns the whole load.
 */
package com.brinenia.sawellplus.resultPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.exception.FormatErrorException;
import com.brinenia.api.resultObject.HistoryProfileResult;
import com.brinenia.api.resultObject.StrengthDetailListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.detailPage.CardioDetailView;
import com.brinenia.sawellplus.detailPage.StrengthDetailView;
import com.brinenia.sawellplus.editPage.EditCardioView;
import com.brinenia.sawellplus.editPage.EditStrengthView;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;
import com.brinenia.sawellplus.resultPage.uiElement.MonthCategoryUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataContainerUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataItemUI;
import com.brinenia.sawellplus.resultPage.uiElement.YearPickerUI;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Everything it draws goes under the result_history_list layout of pageView or into a month row's
 * list view; the only state kept between calls is the current year picker and the last list of
 * month profiles.
 */
public class HistoryView {
    public Activity activity;
    public View pageView;
    public ViewPager pageCTRLer;
    public GlobalVariable globalVariable;
    private ResultPage resultPage;
    /**
     * Replaced on every reload; the first month row is placed below this picker's view, so it must
     * be set before showHistoryProfile runs.
     */
    private YearPickerUI myYearPickerUI;
    /**
     * One entry per queried month, January first, so the list index is also the month index used
     * for month names. Written by the load handler just before showHistoryProfile reads it.
     */
    private ArrayList<HistoryProfileResult> latestQueryProfileResult;
    private ArrayList<View> allPageViews; // passed on to detail and edit views
    public HistoryView(Activity activity, GlobalVariable globalvariable, ResultPage resultPage, ViewPager pageCTRLer, View pageView, ArrayList<View> allPageViews) {
        this.activity = activity;
        this.globalVariable = globalvariable;
        this.pageView = pageView;
        this.pageCTRLer = pageCTRLer;
        this.resultPage = resultPage;
        this.allPageViews = allPageViews;
    }
    /**
     * Rebuilds the whole history list for one year. It must be called on a thread with a Looper
     * (normally the UI thread), because the Handler created here posts its result back to the
     * calling thread.
     */
    public void getHistoryProfileDataAndShow(final int year) {
        RelativeLayout myParentLayout = (RelativeLayout) this.pageView.findViewById(R.id.result_history_list);
        // Clearing first keeps a reload for a new year from stacking month rows on top of the old
        // ones.
        myParentLayout.removeAllViews(); // clean view for refresh

        /*
        add year picker UI for user change year
         */
        this.myYearPickerUI = new YearPickerUI(this.activity, this.globalVariable, year);
        myParentLayout.addView(this.myYearPickerUI.getView());
        // The picker's click handler calls back into this method, so choosing a year restarts this
        // whole sequence.
        this.setupYearTitleClickEvent(this.myYearPickerUI);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so for the current year in April this gives 3+1 = 4 and
        // only January to April are queried. Any other year, past or future, queries all 12
        // months.
        int targetMonth = (year == cal.get(Calendar.YEAR))? cal.get(Calendar.MONTH)+1:12;

        /*
        open UI to load
         */
        final LoadingUI loadingCTRLer = new LoadingUI(this.activity);
        String dialogContentWork = this.activity.getResources().getText(R.string.resultpage_dialog_historyload_content)+" (0%)";
        // The dialog opens at 0% and the worker thread raises the percentage after each month
        // query.
        loadingCTRLer.showLoading(
                (String) this.activity.getResources().getText(R.string.resultpage_dialog_historyload_title),
                dialogContentWork,
                true); // disappear after finish work
        /*
        handler to set year layout
         */
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection myObjCollection = (ObjectCollection) msg.obj;
                // The field must be assigned before showHistoryProfile, which reads it instead of
                // taking a parameter.
                latestQueryProfileResult = (ArrayList<HistoryProfileResult>) myObjCollection.getObject("result");
                showHistoryProfile();
                // at last close loading UI
                RelativeLayout myParentLayout = (RelativeLayout) activity.findViewById(R.id.result_history_list);
                if(myParentLayout != null) {
                    // Dismissing on the next global layout keeps the loading dialog up until the
                    // newly added month rows have been laid out.
                    myParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
        /*
        query each month and report progress
         */
        final int finalTargetMonth = targetMonth;
        // The monthly queries run off the UI thread; results come back only through mHandler, and
        // progress text goes through loadingCTRLer.updateMessage.
        new Thread() {
            @Override
            public void run() {
                try {
                    String startDate;
                    String finishDate;
                    ArrayList<HistoryProfileResult> tmpQueryProfileResult = new ArrayList<HistoryProfileResult>();
                    // Months are queried one after another in calendar order, which is what keeps
                    // the result list indexed by month.
                    for (int monthCounter=0; monthCounter<finalTargetMonth; monthCounter++) {
                        // Months below 10 get a leading zero, e.g. counter 0 gives "2023-01-01" to
                        // "2023-01-31". Every range ends on the month's last day.
                        int lastDay = new GregorianCalendar(year, monthCounter, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                        if(monthCounter < 9) {
                            startDate = String.valueOf(year) + "-0" + (monthCounter + 1) + "-01";
                            finishDate = String.valueOf(year) + "-0" + (monthCounter + 1) + "-" + lastDay;
                        }else{
                            startDate = String.valueOf(year) + "-" + (monthCounter + 1) + "-01";
                            finishDate = String.valueOf(year) + "-" + (monthCounter + 1) + "-" + lastDay;
                        }
                        tmpQueryProfileResult.add(SAWellManager.getInstance().getHistoryDataProfile(startDate, finishDate));
                        // Integer division: with 4 target months, progress after each query is 25,
                        // 50, 75 and 100. The min clamp keeps the value at or below 100.
                        int currentProgress = ((monthCounter + 1) * 100) / finalTargetMonth;
                        currentProgress = Math.min(currentProgress, 100);
                        String dialogContentWork = activity.getResources().getText(R.string.resultpage_dialog_historyload_content)+" ("+currentProgress+"%)";
                        loadingCTRLer.updateMessage(dialogContentWork);
                    }
                    ObjectCollection myObjCollection = new ObjectCollection();
                    // The list travels in msg.obj under the key "result", which the handler reads
                    // back with the same key; the Bundle attached below carries nothing.
                    myObjCollection.putObject("result", tmpQueryProfileResult);
                    Bundle mData = new Bundle();
                    Message mMsg = new Message();
                    mMsg.obj = myObjCollection;
                    mMsg.setData(mData);
                    mHandler.sendMessage(mMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingCTRLer.dismissOnUIThread(null);
                }
            }
        }.start();
    }
    /**
     * Draws one MonthCategoryUI per stored profile and chains them vertically in the
     * RelativeLayout.
     */
    private void showHistoryProfile() {
        RelativeLayout myParentLayout = (RelativeLayout) this.pageView.findViewById(R.id.result_history_list);
        // draw history profile data
        ArrayList<MonthCategoryUI> monthUIList = new ArrayList<MonthCategoryUI>();
        for (int monthCounter=0; monthCounter<this.latestQueryProfileResult.size(); monthCounter++) {
            HistoryProfileResult historyResult = this.latestQueryProfileResult.get(monthCounter);
            // The month name comes from the list position, so index 0 is the default locale's
            // first month; a list out of calendar order would mislabel rows.
            String monthTitle = new DateFormatSymbols().getMonths()[monthCounter];
            // The counts arrive as strings and are parsed here, so a non-numeric count throws
            // NumberFormatException. For example 3 cardio and 2 strength records give 5.
            int dataCount = Integer.valueOf(historyResult.getCardioCount()) + Integer.valueOf(historyResult.getStrengthCount());
            // Shortens the name to at most three characters and adds the count, so "January" with
            // 5 records becomes "Jan(5)".
            monthTitle = monthTitle.substring(0,Math.min(3, monthTitle.length()))+"("+dataCount+")";
            // Only the cardio sum's calories are shown in the month row.
            String calorieReport = String.valueOf(historyResult.getCardioSumData().getCalories())+this.activity.getResources().getText(R.string.generalusage_calories);
            // create monthUI
            MonthCategoryUI myUI = new MonthCategoryUI(this.activity, this.globalVariable, monthTitle, calorieReport);
            monthUIList.add(myUI);
            // The first row sits below the year picker; each later row sits below the row before
            // it, found by its view id in monthUIList.
            if (monthCounter == 0) {
                RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) myUI.getView().getLayoutParams();
                myLayoutParams.addRule(RelativeLayout.BELOW, this.myYearPickerUI.getView().getId());
            } else {
                RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) myUI.getView().getLayoutParams();
                myLayoutParams.addRule(RelativeLayout.BELOW, monthUIList.get(monthCounter - 1).getView().getId());
            }
            myParentLayout.addView(myUI.getView());

            this.setupMonthProfileClickEvent(myUI, historyResult);
        }
    }
    /**
     * Toggles a month row. Opening it flips the arrow and loads the month's records into the row's
     * list view, using the start and end dates carried by that month's profile.
     */
    private void setupMonthProfileClickEvent(final MonthCategoryUI profileUI, final HistoryProfileResult profileData) {
        profileUI.getMonthView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startDate = profileData.getStartDate();
                String finishDate = profileData.getEndDate();
                RelativeLayout targetView = profileUI.getListView();
                // Each opening starts a new load; closing only calls toogleArrow(true) and sends
                // no query.
                if (!profileUI.isOpen()) {
                    profileUI.toogleArrow();
                    getHistoryDataAndShow(profileUI.getListView(), startDate, finishDate);
                } else {
                    profileUI.toogleArrow(true);
                }
            }
        });
    }
    /**
     * Loads every record between the two dates on a worker thread and draws them into targetView
     * on the calling thread, using the same Handler and progress-dialog pattern as the yearly load
     * but without percentages.
     */
    private void getHistoryDataAndShow(final RelativeLayout targetView, final String startDate, final String finishDate){
        final LoadingUI loadingCTRLer = new LoadingUI(this.activity);
        loadingCTRLer.showLoading(
                (String) this.activity.getResources().getText(R.string.resultpage_dialog_historydetailload_title),
                (String) this.activity.getResources().getText(R.string.resultpage_dialog_historydetailload_content),
                true); // disappear after finish work
        Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection myObjCollection = (ObjectCollection) msg.obj;
                ArrayList<HistoricalData> myHistoryDataList = (ArrayList<HistoricalData>) myObjCollection.getObject("result");
                // An empty month draws nothing and closes the dialog at once, since there is no
                // new layout to wait for.
                if (myHistoryDataList.size() != 0) {
                    drawHistoryDataList(targetView, myHistoryDataList);
                    if(targetView != null) {
                        // As in the yearly load, the dialog stays up until targetView has been
                        // laid out with the new rows.
                        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                loadingCTRLer.dismiss();
                            }
                        });
                    }else{
                        loadingCTRLer.dismiss();
                    }
                }else{
                    loadingCTRLer.dismiss();
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                try {
                    // A single query covers the whole date range; the list goes to the handler
                    // unchanged.
                    ArrayList<HistoricalData> myHistoryDataList = SAWellManager.getInstance().getAllHistoryData(startDate, finishDate);
                    ObjectCollection myObjCollection = new ObjectCollection();
                    myObjCollection.putObject("result", myHistoryDataList);
                    Bundle mData = new Bundle();
                    Message mMsg = new Message();
                    mMsg.obj = myObjCollection;
                    mMsg.setData(mData);
                    mHandler.sendMessage(mMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingCTRLer.dismissOnUIThread(null);
                }
            }
        }.start();
    }
    /**
     * Turns each record into a ResultDataContainerUI stacked in targetView, with item rows chosen
     * by record type. Records that are neither cardio nor strength are skipped, and a record whose
     * conversion throws FormatErrorException is logged and skipped.
     */
    private void drawHistoryDataList(RelativeLayout targetView, ArrayList<HistoricalData> myHistoryDataList) {
        // Shared by both branches, so cardio and strength containers form one vertical chain in
        // list order.
        ArrayList<ResultDataContainerUI> containerUIList = new ArrayList<ResultDataContainerUI>();
        // Day of month of the previous record. Starting at 0, which no real day matches, makes the
        // first record always open a new date group.
        int preDateIdentifier = 0;
        for (HistoricalData myData : myHistoryDataList) {
            if (myData.isCardio()) {
                try {
                    CardioData myCardioData = myData.convertToCardioData();
                    // Takes the third dash-separated part of the date text, e.g. "2023-04-07"
                    // gives "07", parsed to 7 below.
                    String idDate = myCardioData.getDate().toString().split("-")[2];
                    boolean isNewDateGroup = false;
                    // A record opens a new date group only when its day differs from the previous
                    // record's, so same-day records are grouped only when they sit next to each
                    // other in the list.
                    if (!(preDateIdentifier == Integer.valueOf(idDate))) {
                        isNewDateGroup = true;
                        preDateIdentifier = Integer.valueOf(idDate);
                    }
                    WorkoutData myWorkoutData = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(myCardioData.getWorkout());
                    int iconIdentifier = R.drawable.result_weight_training_icon;
                    if (myWorkoutData != null) {
                        // A workout ID "AB" gives the name "_ab", looked up as a drawable in this
                        // package.
                        String iconName = "_" + myWorkoutData.getID().toLowerCase(); // the resource name of local drawable must start with a letter
                        iconIdentifier = this.activity.getApplicationContext().getResources().getIdentifier(iconName, "drawable", this.activity.getApplicationContext().getPackageName());
                        // getIdentifier returns 0 when no drawable has that name, so such workouts
                        // keep the fixed fallback icon.
                        if (iconIdentifier == 0)
                            iconIdentifier = R.drawable.result_weight_training_icon;
                    }
                    // container of card history data
                    ResultDataContainerUI myContainerUI = new ResultDataContainerUI(this.activity, this.globalVariable, idDate, iconIdentifier, isNewDateGroup, true);
                    RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) myContainerUI.getView().getLayoutParams();
                    // The first container is pinned to the top of targetView and each later one is
                    // placed below the last container in containerUIList.
                    if (containerUIList.size() == 0) {
                        myLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    } else {
                        myLayoutParams.addRule(RelativeLayout.BELOW, containerUIList.get(containerUIList.size() - 1).getView().getId());
                    }
                    containerUIList.add(myContainerUI);

                    // calories
                    String itemTitle = String.valueOf(myCardioData.getCalories());
                    String itemUnit = (String) activity.getResources().getText(R.string.generalusage_calories);
                    ResultDataItemUI caloriesUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(caloriesUI.getView());

                    // duration
                    itemTitle = String.valueOf(myCardioData.getDuration());
                    itemUnit = "";
                    ResultDataItemUI durationUI = new ResultDataItemUI(this.activity, this.globalVariable, true, R.drawable.result_time_icon, itemTitle, false, itemUnit);
                    myContainerUI.addItemsToView(durationUI.getView());

                    // distance
                    itemTitle = String.valueOf(myCardioData.getDistance());
                    // The distance number is shown as stored; only the unit label follows the
                    // metric or imperial setting.
                    if (this.globalVariable.isMetricUnit()) {
                        itemUnit = (String) activity.getResources().getText(R.string.generalusage_distance_metric);
                    } else {
                        itemUnit = (String) activity.getResources().getText(R.string.generalusage_distance_english);
                    }
                    ResultDataItemUI distanceUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(distanceUI.getView());

                    // greenPower
                    itemTitle = String.valueOf(myCardioData.getGreenPower());
                    itemUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_total_unit_3_2);
                    ResultDataItemUI greenPowerUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(greenPowerUI.getView());

                    // mechanic power
                    itemTitle = String.valueOf(myCardioData.getMechanicPower());
                    itemUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_4);
                    ResultDataItemUI mechanicPowerUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(mechanicPowerUI.getView());

                    // heartbeat
                    itemTitle = String.valueOf(myCardioData.getHeartbeat());
                    itemUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_6);
                    ResultDataItemUI heartbeatUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(heartbeatUI.getView());

                    // These stay null unless the workout code below adds them, and they are stored
                    // in the collection only under the same condition, so no null item is ever put
                    // in.
                    ResultDataItemUI time500mUI = null;
                    ResultDataItemUI strokeUI = null;
                    ResultDataItemUI SPMUI = null;
                    // optional fields: only for workouts 05 and 15
                    if (myCardioData.getWorkout().equalsIgnoreCase("05")||myCardioData.getWorkout().equalsIgnoreCase("15")) {
                        // time500m
                        itemTitle = String.valueOf(myCardioData.getTime500m());
                        itemUnit = (String) activity.getResources().getText(R.string.resultpage_unit_duration);
                        time500mUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                        myContainerUI.addItemsToView(time500mUI.getView());

                        // stroke
                        itemTitle = String.valueOf(myCardioData.getStroke());
                        itemUnit = (String) activity.getResources().getText(R.string.resultpage_unit_stroke);
                        strokeUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                        myContainerUI.addItemsToView(strokeUI.getView());

                        // spm
                        itemTitle = String.valueOf(myCardioData.getSPM());
                        itemUnit = (String) activity.getResources().getText(R.string.resultpage_unit_spm);
                        SPMUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                        myContainerUI.addItemsToView(SPMUI.getView());
                    }
                    // floors 16
                    ResultDataItemUI floorsUI = null;
                    // Only workout code "16" gets a floors row.
                    if (myCardioData.getWorkout().equalsIgnoreCase("16")) {
                        itemTitle = String.valueOf(myCardioData.getFloors());
                        itemUnit = (String) activity.getResources().getText(R.string.resultpage_unit_floor);
                        floorsUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                        myContainerUI.addItemsToView(floorsUI.getView());
                    }

                    targetView.addView(myContainerUI.getView());

                    // The collection ties the container, the raw record and its item UIs by key;
                    // the go and edit handlers hand it to the detail and edit pages.
                    HistoryDataUICollection mUICollection = new HistoryDataUICollection(myContainerUI, myData);
                    mUICollection.putItemUIObject("calories", caloriesUI);
                    mUICollection.putItemUIObject("duration", durationUI);
                    mUICollection.putItemUIObject("distance", distanceUI);
                    mUICollection.putItemUIObject("greenPower", greenPowerUI);
                    mUICollection.putItemUIObject("mechanicPower", mechanicPowerUI);
                    mUICollection.putItemUIObject("heartbeat", heartbeatUI);
                    if (myCardioData.getWorkout().equalsIgnoreCase("05")||myCardioData.getWorkout().equalsIgnoreCase("15")) {
                        mUICollection.putItemUIObject("time500m",time500mUI);
                        mUICollection.putItemUIObject("stroke", strokeUI);
                        mUICollection.putItemUIObject("spm", SPMUI);
                    }
                    if (myCardioData.getWorkout().equalsIgnoreCase("16")) {
                        mUICollection.putItemUIObject("floors", floorsUI);
                    }

                    // Both click handlers are wired after the container is in targetView, so a
                    // record whose conversion fails earlier gets no buttons.
                    this.setupGoButtonClickEvent(mUICollection);
                    this.prepareCardioEditButtonClickEvent(mUICollection);
                } catch (FormatErrorException e) {
                    e.printStackTrace();
                }
            } else if (myData.isStrength()) {
                try {
                    final StrengthData myStrengthData = myData.convertToStrengthData();
                    String idDate = myStrengthData.getDate().toString().split("-")[2];
                    boolean isNewDateGroup = false;
                    if (!(preDateIdentifier == Integer.valueOf(idDate))) {
                        isNewDateGroup = true;
                        preDateIdentifier = Integer.valueOf(idDate);
                    }
                    // Strength records look up their workout in the strength workout list and use
                    // a different fallback icon from cardio.
                    WorkoutData myWorkoutData = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutByID(myStrengthData.getWorkout());
                    int iconIdentifier = R.drawable.result_cardiopulmonary_icon;
                    if (myWorkoutData != null) {
                        String iconName = "_" + myWorkoutData.getID().toLowerCase(); // the resource name of local drawable must start with a letter
                        iconIdentifier = this.activity.getApplicationContext().getResources().getIdentifier(iconName, "drawable", this.activity.getApplicationContext().getPackageName());
                        if (iconIdentifier == 0)
                            iconIdentifier = R.drawable.result_cardiopulmonary_icon;
                    }
                    ResultDataContainerUI myContainerUI = new ResultDataContainerUI(this.activity, this.globalVariable, idDate, iconIdentifier, isNewDateGroup, true);
                    RelativeLayout.LayoutParams myLayoutParams = (RelativeLayout.LayoutParams) myContainerUI.getView().getLayoutParams();
                    if (containerUIList.size() == 0) {
                        myLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    } else {
                        myLayoutParams.addRule(RelativeLayout.BELOW, containerUIList.get(containerUIList.size() - 1).getView().getId());
                    }
                    containerUIList.add(myContainerUI);

                    // set
                    String itemTitle = String.valueOf(myStrengthData.getSet());
                    String itemUnit = (String) activity.getResources().getText(R.string.resultpage_history_strength_set_single);
                    // Singular unit for one set or fewer, plural only above one, so 0 sets also
                    // shows the singular label.
                    if (myStrengthData.getSet() > 1) {
                        itemUnit = (String) activity.getResources().getText(R.string.resultpage_history_strength_set_more);
                    }
                    ResultDataItemUI setUI = new ResultDataItemUI(this.activity, this.globalVariable, false, 0, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(setUI.getView());

                    // weight
                    itemTitle = String.valueOf(myStrengthData.getTotalWeight());
                    // As with distance, the weight number is not converted; only the unit label
                    // changes.
                    if (this.globalVariable.isMetricUnit()) {
                        itemUnit = (String) activity.getResources().getText(R.string.generalusage_weight_metric);
                    } else {
                        itemUnit = (String) activity.getResources().getText(R.string.generalusage_weight_english);
                    }
                    ResultDataItemUI weightUI = new ResultDataItemUI(this.activity, this.globalVariable, true, R.drawable.result_lbs_icon, itemTitle, true, itemUnit);
                    myContainerUI.addItemsToView(weightUI.getView());

                    targetView.addView(myContainerUI.getView());
                    HistoryDataUICollection mUICollection = new HistoryDataUICollection(myContainerUI,myData);
                    mUICollection.putItemUIObject("set",setUI);
                    mUICollection.putItemUIObject("weight",weightUI);

                    this.setupGoButtonClickEvent(mUICollection);
                    this.prepareStrengthEditButtonClickEvent(mUICollection);
                } catch (FormatErrorException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Enables the edit button only for strength records whose outdoor flag is not 0; otherwise the
     * button is dimmed to 10% opacity and gets no click listener.
     */
    private void prepareStrengthEditButtonClickEvent(final HistoryDataUICollection uiCollection){
        HistoricalData myData = uiCollection.getData();
        try {
            final StrengthData myStrengthData = myData.convertToStrengthData();
            final RelativeLayout editButton = uiCollection.getContainerObject().getEditButtonView();
            //strength 1 外跑 0 內跑 if 內跑 disable edit button
            if (myStrengthData.getOutdoor()==0)
			{
				editButton.setAlpha(0.10f);
			}
			else
			{
				editButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The strength detail is fetched synchronously inside the click handler,
						// before the pager switches to the edit page.
						StrengthDetailListResult strengthDetail = SAWellManager.getInstance().getStrengthDetail(myStrengthData.getID());
						// Passing false switches pages without the smooth-scroll animation.
						pageCTRLer.setCurrentItem(Pages.INDEX_EDIT_STRENGTH_PAGE, false);

						// link to edit page
						View uinityRoot = allPageViews.get(Pages.INDEX_EDIT_STRENGTH_PAGE);
						// A new EditStrengthView is built on each click around the edit page's
						// view taken from allPageViews, then filled by Init with this row's
						// collection and data.
						EditStrengthView editPage = new EditStrengthView(activity, globalVariable, pageCTRLer, uinityRoot, allPageViews);
						editPage.Init(uiCollection, myStrengthData, strengthDetail);
					}
				});
			}
        } catch (FormatErrorException e) {
            e.printStackTrace();
        }
    }
    /**
     * Wires the edit button for cardio records only when the outdoor flag is not 0 and, if the
     * flag is 1, the tracker URL is empty (matches("") is true only for an empty string). Every
     * other record gets a dimmed button with no listener.
     */
    private void prepareCardioEditButtonClickEvent(final HistoryDataUICollection uiCollection) {
        HistoricalData myData = uiCollection.getData();
        try {
            final CardioData myCardiohData = myData.convertToCardioData();
            final RelativeLayout editButton = uiCollection.getContainerObject().getEditButtonView();
            //0為內跑 1為外跑
            if (myCardiohData.getOutdoor()!=0
                    && (myCardiohData.getOutdoor()!=1 || myCardiohData.getTrackerURL().matches(""))) {
				editButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						pageCTRLer.setCurrentItem(Pages.INDEX_EDIT_CARDIO_PAGE, false);
						View pageView = allPageViews.get(Pages.INDEX_EDIT_CARDIO_PAGE);
						// As with strength, a fresh edit view is created per click around the
						// shared edit page view, and Init receives the row's collection and
						// converted data.
						EditCardioView myCardioView = new EditCardioView(activity, globalVariable, pageCTRLer, pageView, allPageViews);
						myCardioView.Init(uiCollection, myCardiohData);
					}
				});
			}
			else {
				editButton.setAlpha(0.10f);
			}
        } catch (FormatErrorException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the go button's tag to the collection and adds a listener that opens the matching
     * detail page; records that are neither cardio nor strength get no listener.
     */
    private void setupGoButtonClickEvent(final HistoryDataUICollection historyDataUICollection) throws FormatErrorException{
        HistoricalData hisData=historyDataUICollection.getData();
        if (hisData.isCardio()) {
            ImageView goButton=historyDataUICollection.getContainerObject().getGoButtonView();
            // The listeners read the collection back from the clicked view's tag rather than from
            // the captured parameter.
            goButton.setTag(historyDataUICollection);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page switch happens before conversion, so if conversion fails the cardio
                    // detail page is shown but Init is never called on it.
                    pageCTRLer.setCurrentItem(Pages.INDEX_CARDIO_DETAIL_PAGE, false);
                    View detailPage = allPageViews.get(Pages.INDEX_CARDIO_DETAIL_PAGE);
                    CardioDetailView cardioDetailView = new CardioDetailView(activity, globalVariable, pageCTRLer, detailPage);

                    HistoryDataUICollection historyDataUICollection = (HistoryDataUICollection) view.getTag();
                    HistoricalData hisData=historyDataUICollection.getData();
                    try {
                        CardioData cardioData=hisData.convertToCardioData();
                        cardioDetailView.Init(historyDataUICollection,cardioData);
                    } catch (FormatErrorException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (hisData.isStrength()) {
            ImageView goButton=historyDataUICollection.getContainerObject().getGoButtonView();
            goButton.setTag(historyDataUICollection);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        HistoryDataUICollection historyDataUICollection = (HistoryDataUICollection) view.getTag();
                        HistoricalData hisData=historyDataUICollection.getData();
                        StrengthData strengthData=hisData.convertToStrengthData();
                        // Here the conversion and the detail fetch both come before the page
                        // switch, inside the same try, so a conversion failure leaves the current
                        // page in place.
                        StrengthDetailListResult strengthDetail = SAWellManager.getInstance().getStrengthDetail(strengthData.getID());
                        pageCTRLer.setCurrentItem(Pages.INDEX_STRENGTH_DETAIL_PAGE, false);
                        View detailPage = allPageViews.get(Pages.INDEX_STRENGTH_DETAIL_PAGE);
                        StrengthDetailView strengthDetailView = new StrengthDetailView(activity, globalVariable, pageCTRLer, detailPage);
                        strengthDetailView.Init(historyDataUICollection,strengthData,strengthDetail);
                    }catch (FormatErrorException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Makes the year title open a dialog with a number picker; confirming reloads the history for
     * the chosen year.
     */
    private void setupYearTitleClickEvent(final YearPickerUI targetView) {
        TextView yearTextView = targetView.getView();
        // Removing the key listener stops the title from being edited through the keyboard, so it
        // works only as a tap target.
        yearTextView.setKeyListener(null);
        // Captured once, which is enough because each reload builds a new picker and calls this
        // method again.
        final int currentYear = targetView.getCurrentYear();

        yearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle((String) activity.getResources().getText(R.string.resultpage_dialog_historyyearselect_title));

                final NumberPicker picker = new NumberPicker(activity);
                picker.setScaleX(0.8f);
                picker.setScaleY(0.8f);

                // The picker offers years 2000 to 2100 only.
                picker.setMaxValue(2100);
                picker.setMinValue(2000);
                picker.setValue(currentYear);
                builder.setView(picker);
                // Blocking descendant focus keeps the picker's inner text field from taking focus
                // and opening the keyboard.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                builder.setPositiveButton((String) activity.getResources().getText(R.string.resultpage_dialog_historyyearselect_set_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        int finalValue = picker.getValue();
                        // Reruns the full yearly load, which clears the list and builds a new year
                        // picker.
                        getHistoryProfileDataAndShow(finalValue);
                    }
                });
                builder.setNegativeButton((String) activity.getResources().getText(R.string.resultpage_dialog_historyyearselect_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
                builder.show();
            }
        });
    }
}
