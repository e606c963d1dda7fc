/*
 * Fills a detail page for one cardio record inside an existing page view that belongs to a
 * ViewPager. The constructor only keeps references and a fallback workout name. Init must then be
 * called with the record, and it draws the title bar, a clock-style calories block, a horizontally
 * scrolling row of metric columns and two share handlers, plus a map button when the record has a
 * tracker link. The calories block and the metric row clear their containers before drawing. The
 * data comes from CardioData getters and from the workout lists held by the SAWellManager
 * singleton.
 */
package com.brinenia.sawellplus.detailPage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.FacebookCTRLer;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.CardioClockUI;
import com.brinenia.sawellplus.commonUI.WorkoutDetailItemUI;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CardioDetailView {

    public Activity activity;
    public View pageView;
    public ViewPager pageCTRLer;

    public GlobalVariable globalVariable;

    private HistoryDataUICollection uiDataCollection;

    /**
     * Number of columns that fit across the screen: each column is the screen width divided by
     * this. Six columns are built, so the row is wider than the screen and scrolls.
     */
    private static int DETAIL_ITEM_COUNT = 4;

    private CardioData myData;
    private String workoutName;

    public CardioDetailView(Activity iActivity, GlobalVariable iGV, ViewPager iPageCTRLer, View iView) {
        activity = iActivity;
        globalVariable = iGV;

        pageView = iView;
        pageCTRLer = iPageCTRLer;

        // Default title, used when the record's workout ID is found in neither workout list.
        workoutName = (String) activity.getResources().getText(R.string.cardiodetailpage_unknown_machine);
    }

    /**
     * Draws the parts in a fixed order. The tracker button is added only when the tracker URL is
     * not empty, because matches("") is true only for an empty string.
     */
    public void Init(HistoryDataUICollection collection, CardioData cardioData) {
        uiDataCollection = collection;
        myData = cardioData;
        drawNavigationBanner();
        drawCaloriesInfo();
        drawCardioDetal();
        setFacebookShareEvent();
        setShareEvent();

        if (!cardioData.getTrackerURL().matches(""))
        {
            drawTrackerButton();
        }

    }

    private void drawNavigationBanner() {

        TextView titleView = (TextView) pageView.findViewById(R.id.cardio_detail_title);
        titleView.setText((String) activity.getResources().getText(R.string.cardiodetailpage_title));

        // workout name; an outdoor record names a workout of the outdoor list
        WorkoutData workout = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(myData.getWorkout());
        if (workout == null) workout = SAWellManager.getInstance().getOutdoorWorkoutInfo().getWorkoutByID(myData.getWorkout());
        // A found workout replaces the fallback name. Otherwise workoutName keeps the value set by
        // the constructor or by an earlier Init.
        if (workout != null) workoutName = workout.getName();
        titleView.setText(workoutName);

        ImageView cardio_detail_back_button = (ImageView) pageView.findViewById(R.id.cardio_detail_back_button);
        cardio_detail_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches pages without the sliding animation.
                pageCTRLer.setCurrentItem(Pages.INDEX_RESULT_PAGE, false);
            }
        });
    }

    public void drawCaloriesInfo() {
        // The date string is split on hyphens into year, month and day tokens, in that order.
        String[] date_token = myData.getDate().split("-");

        Locale.getDefault().getDisplayLanguage();
        DateFormatSymbols dfs = new DateFormatSymbols();
        String languagesArr[] = dfs.getMonths();
        String shownMonth = languagesArr[Integer.valueOf(date_token[1]) - 1];

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Calendar recordDate = Calendar.getInstance();
        // Calendar months count from 0, so a month token of 03 becomes 2. The time of day stays at
        // the current time, and only the date part is printed.
        recordDate.set(Integer.valueOf(date_token[0]), Integer.valueOf(date_token[1])-1, Integer.valueOf(date_token[2]));

        RelativeLayout MainLayout = (RelativeLayout)pageView.findViewById(R.id.cardio_detail_main);
        // Clearing first keeps a second Init from stacking another calories block on top of the
        // old one.
        MainLayout.removeAllViews();

        String date = sdf.format(recordDate.getTime());
        String calories = String.valueOf(myData.getCalories());
        String usageStr = (String) activity.getResources().getText(R.string.generalusage_calories);
        // The date goes in as MM/dd/yyyy text and the calories as a plain number string.
        CardioClockUI cardioClockFrame = new CardioClockUI(activity, globalVariable, true, date, calories, true, usageStr);
        MainLayout.addView(cardioClockFrame.getView());
    }

    public void drawCardioDetal() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // On a screen 1080 pixels wide each column is 270 pixels, and the six columns below take
        // 1620 pixels, more than the screen, hence the scroll view.
        int itemWidth = width / DETAIL_ITEM_COUNT;

        RelativeLayout mainView = (RelativeLayout)pageView.findViewById(R.id.cardio_detail_collect_frame);
        mainView.removeAllViews();

        // A HorizontalScrollView holds a single child, so all columns go into waterFrame, which
        // wraps to their total width.
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                width,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        mainView.addView(scrollView);

        RelativeLayout waterFrame = new RelativeLayout(activity);
        waterFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(waterFrame);

        // duration
        String durationData = myData.getDuration();
        String dutationUnit = (String) activity.getResources().getText(R.string.generalusage_duration);

        WorkoutDetailItemUI durationView = new WorkoutDetailItemUI(activity,globalVariable,
                itemWidth,
                R.drawable.home_time,
                durationData,
                dutationUnit
        );
        waterFrame.addView(durationView.getView());

        // distance
        String distanceData = String.valueOf(myData.getDistance());
        String unitStr;
        // The unit label follows the app-wide unit setting. The number is shown as the record
        // gives it, with no conversion here.
        if (globalVariable.isMetricUnit()) {
            unitStr = (String) activity.getResources().getText(R.string.generalusage_distance_metric);
        } else {
            unitStr = (String) activity.getResources().getText(R.string.generalusage_distance_english);
        }

        WorkoutDetailItemUI distanceView = new WorkoutDetailItemUI(activity,globalVariable,
                itemWidth,
                R.drawable.home_km,
                distanceData,
                unitStr
        );
        // This params object is the one WorkoutDetailItemUI set on the column, so adding RIGHT_OF
        // to it places this column after the duration column, which stays leftmost.
        RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) distanceView.getView().getLayoutParams();
        viewParams.addRule(RelativeLayout.RIGHT_OF, durationView.getView().getId());
        waterFrame.addView(distanceView.getView());

        // speed
        String speedData = String.valueOf(myData.getSpeed());
        if (globalVariable.isMetricUnit()) {
            unitStr = (String) activity.getResources().getText(R.string.generalusage_speed_metric);
        } else {
            unitStr = (String) activity.getResources().getText(R.string.generalusage_speed_english);
        }

        WorkoutDetailItemUI speedView = new WorkoutDetailItemUI(activity,globalVariable,
                itemWidth,
                R.drawable.home_foot,
                speedData,
                unitStr
        );
        viewParams = (RelativeLayout.LayoutParams) speedView.getView().getLayoutParams();
        // Each column is chained RIGHT_OF the one before it through generated view IDs. Left to
        // right the order is duration, distance, speed, green power, mechanic power, heartbeat.
        viewParams.addRule(RelativeLayout.RIGHT_OF, distanceView.getView().getId());
        waterFrame.addView(speedView.getView());

        // green power
        String greenPowerData = String.valueOf(myData.getGreenPower());
        String greenPowerUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_3);

        WorkoutDetailItemUI greenPowerView = new WorkoutDetailItemUI(activity,globalVariable,
                itemWidth,
                R.drawable.home_greenpower,
                greenPowerData,
                greenPowerUnit
        );
        viewParams = (RelativeLayout.LayoutParams) greenPowerView.getView().getLayoutParams();
        viewParams.addRule(RelativeLayout.RIGHT_OF, speedView.getView().getId());
        waterFrame.addView(greenPowerView.getView());

        // mechanic power
        String mechanicPowerData = String.valueOf(myData.getMechanicPower());
        String mechanicPowerUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_4);

        WorkoutDetailItemUI mechanicPowerView = new WorkoutDetailItemUI(activity,globalVariable,
                itemWidth,
                R.drawable.home_mechanic,
                mechanicPowerData,
                mechanicPowerUnit
        );
        viewParams = (RelativeLayout.LayoutParams) mechanicPowerView.getView().getLayoutParams();
        viewParams.addRule(RelativeLayout.RIGHT_OF, greenPowerView.getView().getId());
        waterFrame.addView(mechanicPowerView.getView());

        // Heartbeat
        String heartbeatData = String.valueOf(myData.getHeartbeat());
        String heartbeatUnit = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_6);

        WorkoutDetailItemUI heartbeatView = new WorkoutDetailItemUI(activity,globalVariable,
                itemWidth,
                R.drawable.home_heart,
                heartbeatData,
                heartbeatUnit
        );
        viewParams = (RelativeLayout.LayoutParams) heartbeatView.getView().getLayoutParams();
        viewParams.addRule(RelativeLayout.RIGHT_OF, mechanicPowerView.getView().getId());
        waterFrame.addView(heartbeatView.getView());
    }

    public void setFacebookShareEvent() {
        View fbShareFrame = pageView.findViewById(R.id.cardio_fb_share_frame);
        fbShareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new controller is made on each tap. The post text is the first string, a
                // space, the calorie count and the closing string, and it is sent together with
                // the record's image URL.
                FacebookCTRLer mFacebookCTRL = new FacebookCTRLer(activity, globalVariable);
                String url = (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_0) + " "
                        + myData.getCalories()
                        + (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_3);

                mFacebookCTRL.share(url, myData.getImageURL());
            }
        });
    }

    public void setShareEvent() {
        View shareFrame = pageView.findViewById(R.id.cardio_share_frame);
        shareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text as the Facebook post with a web link appended, offered to any app that
                // accepts plain text.
                String message = (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_0) + " "
                        + myData.getCalories()
                        + (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_3)
                        + "  https://www.fitness-share.example/";

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);

                // The chooser lets the user pick the target app on every share.
                activity.startActivity(Intent.createChooser(intent, "Fitness Share"));
            }
        });
    }

    public void drawTrackerButton() {
        RelativeLayout mainView = (RelativeLayout)pageView.findViewById(R.id.cardio_detail_outter_frame);
        ImageView trackerButton = new ImageView(activity);
        trackerButton.setId(globalVariable.generateViewID());
        trackerButton.setImageResource(R.drawable.map);

        // layout setting
        RelativeLayout.LayoutParams trackerParams = new RelativeLayout.LayoutParams(
                (int)(activity.getResources().getDimension(R.dimen.home_result_icon_width)*0.8),
                (int)(activity.getResources().getDimension(R.dimen.home_result_icon_width)*0.8)
        );
        // The button goes into the outer frame, sized to 80% of the result icon width truncated to
        // whole pixels, and placed right of the share frame aligned with its top.
        trackerParams.addRule(RelativeLayout.RIGHT_OF, R.id.cardio_detail_share_frame);
        trackerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.cardio_detail_share_frame);
        trackerButton.setLayoutParams(trackerParams);
        trackerButton.setAdjustViewBounds(true);
        mainView.addView(trackerButton);

        // buttonEvent
        trackerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record's tracker URL with an app that handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myData.getTrackerURL()));
                activity.startActivity(browserIntent);
            }
        });
    }
}
