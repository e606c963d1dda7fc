/*
 * Builds an offline workout history page. For a chosen year it asks the SAWellManager singleton
 * for one summary per month on a worker thread, then a Handler draws a year picker followed by a
 * chain of month rows showing counts and calories. Opening a month row runs a second background
 * query for that month's date range and draws one container per cardio or strength record into the
 * row's list. Each record's go button switches the shared ViewPager to a cardio or strength detail
 * page and fills it with that record. The latestQueryProfileResult field carries the monthly
 * summaries from the first Handler to the drawing code, so the month rows are drawn only after
 * that query's message arrives.
 */
package com.brinenia.sawellplus.offlinePage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.exception.FormatErrorException;
import com.brinenia.api.resultObject.HistoryProfileResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;
import com.brinenia.sawellplus.resultPage.uiElement.MonthCategoryUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataContainerUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataItemUI;
import com.brinenia.sawellplus.resultPage.uiElement.YearPickerUI;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;

/**
 * Controls one page view inside a ViewPager; the pager and the full list of page views are kept so
 * that record clicks can jump to the detail pages.
 */
public class OfflineHistoryView {
    private Activity activity;
    private GlobalVariable globalVariable;
    public View pageView;
    /**
     * Indexed by the Pages constants, the same indexes passed to pageCTRLer.setCurrentItem, so a
     * page index and its view must stay in step.
     */
    private ArrayList<View> allPageViews;
    private ViewPager pageCTRLer;

    /**
     * One summary per month in calendar order starting with January, replaced each time a year is
     * loaded; showOfflineHistoryProfile reads it and maps list index to month name.
     */
    private ArrayList<HistoryProfileResult> latestQueryProfileResult;

    /**
     * Kept as a field so the first month row can be placed below the picker's view id.
     */
    private YearPickerUI myYearPickerUI;

    public OfflineHistoryView(Activity inputActivity, ViewPager viewPager, View targetPageView, ArrayList<View> pageViews) {
        activity = inputActivity;
        // The application object must be a GlobalVariable instance, otherwise this cast throws
        // ClassCastException.
        globalVariable = (GlobalVariable) activity.getApplicationContext();
        pageView = targetPageView;
        pageCTRLer = viewPager;
        allPageViews = pageViews;
    }

    /**
     * Adds one cardio record and one strength record for a fixed date through the manager's
     * offline store; a JSONException from either call is printed and the method returns normally.
     */
    public void insertFakeHistoryDataForTesting() {
        try {
            SAWellManager.getInstance().addOfflineCardioData(0, 0, "2017-07-26", "11:04:05", "15:20", 10.0, 550.0, 100.0, 200.0, 20.0, 160.0, "10:55",
                    1, 2, 3, "05");

            // Double-brace initialisation: each list is an anonymous ArrayList subclass whose
            // instance initialiser adds three entries, so all three lists have the same length.
            ArrayList<Double> fakeInterval = new ArrayList<Double>() {
                {
                    add(0.5);
                    add(1.5);
                    add(9.5);
                }
            };
            ArrayList<Integer> fakeReps = new ArrayList<Integer>() {
                {
                    add(10);
                    add(5);
                    add(8);
                }
            };
            ArrayList<String> fakeHeartBeat = new ArrayList<String>() {
                {
                    add("15:51");
                    add("5:51");
                    add("3:51");
                }
            };


            // Stores the strength record with the three lists built above; it is added only if the
            // cardio call before it did not throw.
            SAWellManager.getInstance().addOfflineStrengthData(0, 0, "2017-07-26", "11:04:05", fakeInterval, fakeReps, fakeHeartBeat, "93");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the history list and redraws it for the given year. The monthly queries run on a new
     * thread, and the results come back to mHandler as one message. Call it again with another
     * year to rebuild the page.
     */
    public void getOfflineHistoryProfileDataAndShow(final int year) {
        final RelativeLayout historyList = (RelativeLayout) pageView.findViewById(R.id.offline_result_history_list);
        // Removes the previous year picker and month rows so a reload does not stack a second set
        // on top of them.
        historyList.removeAllViews();


        // Registers the offline cardio and strength workout definitions from string resources on
        // the global state before any query starts.
        globalVariable.initOfflineCardioWorkout((String) activity.getResources().getText(R.string.offline_cardio_workout_id),
                (String) activity.getResources().getText(R.string.offline_cardio_workout_name),
                (String) activity.getResources().getText(R.string.offline_cardio_workout_format));

        globalVariable.initOfflineStrengthWorkout((String) activity.getResources().getText(R.string.offline_strength_workout_id),
                (String) activity.getResources().getText(R.string.offline_strength_workout_name),
                (String) activity.getResources().getText(R.string.offline_strength_workout_format));

        // Insert year picker
        myYearPickerUI = new YearPickerUI(activity, globalVariable, year);
        View yearPickerView = myYearPickerUI.getView();
        historyList.addView(yearPickerView);

        int maxMonth;
        Calendar rightNow = Calendar.getInstance();
        int currentYear = rightNow.get(Calendar.YEAR);
        // A year other than the current one loads all 12 months. The current year loads only up to
        // today's month: Calendar.MONTH is zero-based, so July gives 6 + 1 = 7 months.
        if (year != currentYear) {
            maxMonth = 12;
        } else {
            maxMonth = rightNow.get(Calendar.MONTH) + 1;
        }

        // Copied into a final local so the anonymous thread below can read it.
        final int targetMonth = maxMonth;
        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        // The dialog opens at 0%; the worker thread rewrites the same text with a higher
        // percentage after each month.
        String textContentWithCount = (String) activity.getResources().getText(R.string.resultpage_dialog_historyload_content) + " (0%)";
        loadingCTRLer.showLoading((String) activity.getResources().getText(R.string.resultpage_dialog_historyload_title),
                textContentWithCount, true);

        // Runs once the worker posts its message. It stores the monthly list first, because
        // showOfflineHistoryProfile reads that field. It then draws the rows, wires the back
        // button and dismisses the loading dialog.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection objCollect = (ObjectCollection) msg.obj;
                latestQueryProfileResult = (ArrayList<HistoryProfileResult>) objCollect.getObject("result");

                showOfflineHistoryProfile();
                setupBackButtonClickEvent();

                loadingCTRLer.dismiss();
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    // Called once before the per-month profile queries in the loop below.
                    SAWellManager.getInstance().getAllOfflineData();

                    ArrayList<HistoryProfileResult> profileResult = new ArrayList<>();

                    String startDate;
                    String endDate;
                    // Each pass builds one month's first-to-last-day range, so index 0 is January
                    // and the results stay in month order.
                    for (int index = 0; index < targetMonth; index++) {
                        // Months 1 to 9 get a leading zero. For year Y, index 0 gives Y-01-01 to
                        // Y-01-31 and index 9 gives Y-10-01 to Y-10-31. Every month ends its range
                        // on its last day.
                        int lastDay = new GregorianCalendar(year, index, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                        if (index < 9) {
                            startDate = String.valueOf(year) + "-0" + (index + 1) + "-01";
                            endDate = String.valueOf(year) + "-0" + (index + 1) + "-" + lastDay;
                        } else {
                            startDate = String.valueOf(year) + "-" + (index + 1) + "-01";
                            endDate = String.valueOf(year) + "-" + (index + 1) + "-" + lastDay;
                        }

                        // Appended in loop order, so the list index equals the zero-based month,
                        // which showOfflineHistoryProfile relies on.
                        profileResult.add(SAWellManager.getInstance().getOfflineHistoryDataProfile(startDate, endDate));


                        // Integer division rounds down. With targetMonth 7, the first month gives
                        // 100 / 7 = 14% and the seventh gives 700 / 7 = 100%.
                        int currentProgress = ((index + 1) * 100) / targetMonth;
                        currentProgress = Math.min(Integer.valueOf(currentProgress), 100);
                        String textContentWithCount = (String) activity.getResources().getText(R.string.resultpage_dialog_historyload_content) + " (" + currentProgress + "%)";
                        loadingCTRLer.updateMessage(textContentWithCount);
                    }


                    // The list travels under the key "result", the same key the Handler reads
                    // back.
                    ObjectCollection objCollect = new ObjectCollection();
                    objCollect.putObject("result", profileResult);

                    Bundle dataBundle = new Bundle();
                    Message msg = new Message();
                    msg.obj = objCollect;
                    msg.setData(dataBundle);

                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    // If any query throws, the exception is only printed and no message is sent,
                    // so the Handler's drawing and dialog dismissal do not run for this load.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The back button finishes the hosting activity. It is wired only after a year's summaries
     * have been drawn.
     */
    private void setupBackButtonClickEvent() {
        View backButtonView = pageView.findViewById(R.id.offline_result_history_back_button);
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * Adds one MonthCategoryUI per summary to the history list, each positioned below the previous
     * one, and wires each row's click to load that month's records.
     */
    private void showOfflineHistoryProfile() {
        RelativeLayout historyList = (RelativeLayout) pageView.findViewById(R.id.offline_result_history_list);

        // Insert month category
        ArrayList<MonthCategoryUI> allMonthCategoryUI = new ArrayList<>();
        for (int index = 0; index < latestQueryProfileResult.size(); index++) {
            HistoryProfileResult profileData = latestQueryProfileResult.get(index);

            // getMonths returns full month names indexed from 0 for January in the default locale,
            // matching the summary list's order.
            String[] monthStr = (new DateFormatSymbols().getMonths());
            String month = monthStr[index];

            // The row count is cardio plus strength; with 2 cardio and 1 strength the total is 3.
            int totalCount = (Integer.valueOf(profileData.getCardioCount())) + (Integer.valueOf(profileData.getStrengthCount()));
            // The row label takes at most the first three characters of the month name, so January
            // with 3 records gives "Jan(3)" in an English locale.
            String monthText = month.substring(0, Math.min(3, month.length())) + "(" + totalCount + ")";
            String monthCalories = String.valueOf(profileData.getCaloriesSum()) + (String) activity.getResources().getText(R.string.generalusage_calories);

            MonthCategoryUI monthCategoryUI = new MonthCategoryUI(activity, globalVariable, monthText, monthCalories);

            allMonthCategoryUI.add(monthCategoryUI);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) monthCategoryUI.getView().getLayoutParams();
            // The first row sits below the year picker, and every later row sits below the row
            // before it, which keeps the rows in month order inside the RelativeLayout.
            if (index == 0) {
                layoutParams.addRule(RelativeLayout.BELOW, myYearPickerUI.getView().getId());
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, allMonthCategoryUI.get(index - 1).getView().getId());
            }

            historyList.addView(monthCategoryUI.getView());

            // Each listener keeps its own row and summary, whose start and end dates select which
            // records to load.
            setupMonthProfileClickEvent(monthCategoryUI, profileData);
        }
    }

    /**
     * Clicking a closed row flips its arrow and runs a fresh record query for the summary's date
     * range into the row's list view. Clicking an open row calls toogleArrow(true) instead.
     */
    private void setupMonthProfileClickEvent(final MonthCategoryUI targetUI, final HistoryProfileResult profileData) {
        View targetView = targetUI.getMonthView();

        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startDate = profileData.getStartDate();
                String endDate = profileData.getEndDate();

                targetUI.getListView();
                // A query runs only when the row is not open, so closing a row never starts a
                // load.
                if (!targetUI.isOpen()) {
                    targetUI.toogleArrow();
                    getOfflineHistoryDataAndShow(targetUI.getListView(), startDate, endDate);
                } else {
                    targetUI.toogleArrow(true);
                }
            }
        });
    }

    /**
     * Shows a loading dialog, fetches the records between the two dates on a new thread, then
     * draws them into targetView through mHandler and dismisses the dialog.
     */
    private void getOfflineHistoryDataAndShow(final RelativeLayout targetView, final String startDate, final String endDate) {
        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        String textTitle = (String) activity.getResources().getText(R.string.resultpage_dialog_historydetailload_title);
        String textContent = (String) activity.getResources().getText(R.string.resultpage_dialog_historydetailload_content);
        loadingCTRLer.showLoading(textTitle, textContent, true);

        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection objCollect = (ObjectCollection) msg.obj;
                // Read under the same "result" key the worker thread used below.
                ArrayList<HistoricalData> allHistoryData = (ArrayList<HistoricalData>) objCollect.getObject("result");

                drawHistoryDataList(targetView, allHistoryData);

                loadingCTRLer.dismiss();
            }
        };

        new Thread() {
            @Override
            public void run() {
                try {
                    // Loads the month's stored offline records on a worker thread. The handler then
                    // draws them into the opened month's list view.
                    ArrayList<HistoricalData> offlineHistoryData = SAWellManager.getInstance().getOfflineHistoryData(startDate, endDate);

                    ObjectCollection objCollect = new ObjectCollection();
                    objCollect.putObject("result", offlineHistoryData);

                    Bundle dataBundle = new Bundle();
                    Message msg = new Message();
                    msg.obj = objCollect;
                    msg.setData(dataBundle);

                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    // On failure the exception is printed and no message is sent, so the dialog is
                    // not dismissed by this Handler.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Turns each record into a ResultDataContainerUI stacked inside targetView. Cardio records get
     * six value items and strength records get two. Records that are neither cardio nor strength
     * are skipped. Every drawn record gets a go button that opens its detail page.
     */
    private void drawHistoryDataList(RelativeLayout targetView, ArrayList<HistoricalData> allHistoryData) {
        ArrayList<ResultDataContainerUI> resultDataContainerList = new ArrayList<>();
        ResultDataContainerUI resultDataContainerUI;
        HistoryDataUICollection historyUICollection;

        // Day of month of the last drawn record, shared by both branches. Since it starts at 0 and
        // days start at 1, the first record always shows its date. Records on days 26, 26, 27 show
        // the date on the first and third only.
        int lastDate = 0;
        boolean needDateText;
        for (HistoricalData data : allHistoryData) {
            needDateText = false;
            if (data.isCardio()) {
                try {
                    CardioData cardioData = data.convertToCardioData();

                    // Takes the third dash-separated part of the date text, the day in a
                    // year-month-day string such as "2017-07-26", which gives "26".
                    String date = cardioData.getDate().toString().split("-")[2];
                    if (lastDate != Integer.valueOf(date)) {
                        lastDate = Integer.valueOf(date);
                        needDateText = true;
                    }
                    int wID;
                    WorkoutData workoutData = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(cardioData.getWorkout());
                    if (workoutData != null) {
                        // Looks up a drawable named "_" followed by the lowercase workout id.
                        // getIdentifier returns 0 when no such drawable exists, and the code then
                        // falls back to a fixed icon.
                        wID = activity.getApplicationContext().getResources().getIdentifier("_" + workoutData.getID().toLowerCase(), "drawable", activity.getApplicationContext().getPackageName());
                        if (wID == 0) {
                            wID = R.drawable.result_weight_training_icon;
                        }
                    } else {
                        wID = R.drawable.result_weight_training_icon;
                    }

                    resultDataContainerUI = new ResultDataContainerUI(activity, globalVariable, date, wID, needDateText, false);
                    RelativeLayout.LayoutParams resultContainerParams = (RelativeLayout.LayoutParams) resultDataContainerUI.getView().getLayoutParams();
                    // The first container is pinned to the top of targetView; each later one goes
                    // below the previous container's view id, whichever record type that was.
                    if (resultDataContainerList.size() == 0) {
                        resultContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    } else {
                        resultContainerParams.addRule(RelativeLayout.BELOW, resultDataContainerList.get(resultDataContainerList.size() - 1).getView().getId());
                    }
                    resultDataContainerList.add(resultDataContainerUI);

                    String calories = String.valueOf(cardioData.getCalories());
                    String caloriesUnit = (String) activity.getResources().getText(R.string.generalusage_calories);
                    // Each item is added to the container in display order: calories, duration,
                    // distance, green power, mechanical power, heart rate.
                    ResultDataItemUI caloriesItemUI = new ResultDataItemUI(activity, globalVariable, false, 0, calories, true, caloriesUnit);
                    resultDataContainerUI.addItemsToView(caloriesItemUI.getView());


                    String time = String.valueOf(cardioData.getDuration());
                    // Duration is the only cardio item built with a drawable and an empty unit
                    // string.
                    ResultDataItemUI durationItemUI = new ResultDataItemUI(activity, globalVariable, true, R.drawable.result_time_icon, time, false, "");
                    resultDataContainerUI.addItemsToView(durationItemUI.getView());

                    String distance = String.valueOf(cardioData.getDistance());
                    String distanceUnit;
                    // Only the unit label follows the global metric setting here; the distance
                    // value is shown exactly as getDistance returns it.
                    if (globalVariable.isMetricUnit()) {
                        distanceUnit = (String) activity.getResources().getText(R.string.generalusage_distance_metric);
                    } else {
                        distanceUnit = (String) activity.getResources().getText(R.string.generalusage_distance_english);
                    }
                    ResultDataItemUI distanceItemUI = new ResultDataItemUI(activity, globalVariable, false, 0, distance, true, distanceUnit);
                    resultDataContainerUI.addItemsToView(distanceItemUI.getView());

                    String avg_green = String.valueOf(cardioData.getGreenPower());
                    String greenUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_total_unit_3_2);
                    ResultDataItemUI greenItemUI = new ResultDataItemUI(activity, globalVariable, false, 0, avg_green, true, greenUnit);
                    resultDataContainerUI.addItemsToView(greenItemUI.getView());

                    String avg_power = String.valueOf(cardioData.getMechanicPower());
                    String powerUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_4);
                    ResultDataItemUI powerItemUI = new ResultDataItemUI(activity, globalVariable, false, 0, avg_power, true, powerUnit);
                    resultDataContainerUI.addItemsToView(powerItemUI.getView());

                    String avg_HR = String.valueOf(cardioData.getHeartbeat());
                    String hrUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_6);
                    ResultDataItemUI hrItemUI = new ResultDataItemUI(activity, globalVariable, false, 0, avg_HR, true, hrUnit);
                    resultDataContainerUI.addItemsToView(hrItemUI.getView());

                    targetView.addView(resultDataContainerUI.getView());

                    // Bundles the container, the record and its item views under fixed keys;
                    // setupGoButtonClickEvent attaches this bundle to the go button.
                    historyUICollection = new HistoryDataUICollection(resultDataContainerUI, data);
                    historyUICollection.putItemUIObject("calories", caloriesItemUI);
                    historyUICollection.putItemUIObject("duration", durationItemUI);
                    historyUICollection.putItemUIObject("distance", distanceItemUI);
                    historyUICollection.putItemUIObject("greenPower", greenItemUI);
                    historyUICollection.putItemUIObject("mechanicPower", powerItemUI);
                    historyUICollection.putItemUIObject("heartbeat", hrItemUI);

                    setupGoButtonClickEvent(historyUICollection);
                } catch (FormatErrorException e) {
                    e.printStackTrace();
                }

            } else if (data.isStrength()) {
                try {
                    StrengthData strengthData = data.convertToStrengthData();

                    // Uses the same day extraction and date-heading rule as the cardio branch,
                    // sharing lastDate with it.
                    String date = strengthData.getDate().toString().split("-")[2];
                    if (lastDate != Integer.valueOf(date)) {
                        lastDate = Integer.valueOf(date);
                        needDateText = true;
                    }
                    int wID;
                    WorkoutData workoutData = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutByID(strengthData.getWorkout());
                    if (workoutData != null) {
                        wID = activity.getApplicationContext().getResources().getIdentifier("_" + workoutData.getID().toLowerCase(), "drawable", activity.getApplicationContext().getPackageName());
                        if (wID == 0) {
                            wID = R.drawable.result_cardiopulmonary_icon;
                        }
                    } else {
                        wID = R.drawable.result_cardiopulmonary_icon;
                    }

                    resultDataContainerUI = new ResultDataContainerUI(activity, globalVariable, date, wID, needDateText, false);
                    RelativeLayout.LayoutParams resultContainerParams = (RelativeLayout.LayoutParams) resultDataContainerUI.getView().getLayoutParams();
                    if (resultDataContainerList.size() == 0) {
                        resultContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    } else {
                        resultContainerParams.addRule(RelativeLayout.BELOW, resultDataContainerList.get(resultDataContainerList.size() - 1).getView().getId());
                    }
                    resultDataContainerList.add(resultDataContainerUI);

                    String set = String.valueOf(strengthData.getSet());
                    String setUnit = (String) activity.getResources().getText(R.string.resultpage_history_strength_set_single);
                    // The plural label is used only for more than one set; 0 or 1 keeps the
                    // singular label, and 3 shows the plural.
                    if (strengthData.getSet() > 1) {
                        setUnit = (String) activity.getResources().getText(R.string.resultpage_history_strength_set_more);
                    }
                    ResultDataItemUI setItemUI = new ResultDataItemUI(activity, globalVariable, false, 0, set, true, setUnit);
                    resultDataContainerUI.addItemsToView(setItemUI.getView());


                    String weight = String.valueOf(strengthData.getTotalWeight());
                    String weightUnit;
                    if (globalVariable.isMetricUnit()) {
                        weightUnit = (String) activity.getResources().getText(R.string.generalusage_weight_metric);
                    } else {
                        weightUnit = (String) activity.getResources().getText(R.string.generalusage_weight_english);
                    }
                    ResultDataItemUI weightItemUI = new ResultDataItemUI(activity, globalVariable, true, R.drawable.result_lbs_icon, weight, true, weightUnit);
                    resultDataContainerUI.addItemsToView(weightItemUI.getView());

                    targetView.addView(resultDataContainerUI.getView());


                    // Strength records store only their "set" and "weight" items.
                    historyUICollection = new HistoryDataUICollection(resultDataContainerUI, data);
                    historyUICollection.putItemUIObject("set", setItemUI);
                    historyUICollection.putItemUIObject("weight", weightItemUI);

                    setupGoButtonClickEvent(historyUICollection);

                } catch (FormatErrorException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Attaches the collection to the record's go button as its tag. The click listener reads it
     * back and opens the matching detail page on the shared ViewPager.
     */
    private void setupGoButtonClickEvent(HistoryDataUICollection UICollection) throws FormatErrorException {
        HistoricalData data = UICollection.getData();
        if (data.isCardio()) {
            ImageView goButtonView = UICollection.getContainerObject().getGoButtonView();
            // The listener reads the collection from the clicked view's tag rather than from the
            // method parameter.
            goButtonView.setTag(UICollection);
            goButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Jumps to the cardio detail page without animation, then builds the detail
                    // view on that page's view and initialises it. If the record fails to convert,
                    // the page has already switched but Init is not called.
                    pageCTRLer.setCurrentItem(Pages.INDEX_OFFLINE_CARDIO_DETAIL_PAGE, false);
                    final View targetPageView = allPageViews.get(Pages.INDEX_OFFLINE_CARDIO_DETAIL_PAGE);
                    OfflineCardioDetailView detailView = new OfflineCardioDetailView(activity, globalVariable, pageCTRLer, targetPageView);

                    HistoryDataUICollection collect = (HistoryDataUICollection) view.getTag();
                    HistoricalData data = collect.getData();
                    try {
                        detailView.Init(collect, data.convertToCardioData());
                    } catch (FormatErrorException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (data.isStrength()) {
            ImageView goButtonView = UICollection.getContainerObject().getGoButtonView();
            goButtonView.setTag(UICollection);
            goButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the cardio path, the record is converted before the page changes, so
                    // a FormatErrorException leaves the pager on the current page.
                    try {
                        HistoryDataUICollection collect = (HistoryDataUICollection) view.getTag();
                        HistoricalData data = collect.getData();
                        StrengthData strengthData = data.convertToStrengthData();
                        ArrayList<StrengthDetailData> detailData = strengthData.getDetailList();

                        pageCTRLer.setCurrentItem(Pages.INDEX_OFFLINE_STRENGTH_DETAIL_PAGE, false);
                        final View targetPageView = allPageViews.get(Pages.INDEX_OFFLINE_STRENGTH_DETAIL_PAGE);
                        OfflineStrengthDetailView detailView = new OfflineStrengthDetailView(activity, globalVariable, pageCTRLer, targetPageView);
                        // Passes the record's strength detail list along with the converted data
                        // and its UI collection.
                        detailView.Init(collect, strengthData, detailData);

                    } catch (FormatErrorException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
