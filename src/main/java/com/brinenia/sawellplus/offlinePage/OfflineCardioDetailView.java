/*
 * Fills in the detail page for one offline cardio workout record, inside a page view hosted by a
 * ViewPager. Init stores the record, then draws a title banner with a back button, a clock view
 * with the workout date and calories, and a horizontally scrolling row of six metric tiles, and
 * finally dims the share frame. Each draw step clears its container before adding views, so
 * calling Init again with another record replaces the content instead of stacking it. The draw
 * methods read myData, which only Init sets, so Init has to run before any of them.
 */
package com.brinenia.sawellplus.offlinePage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.element.CardioData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.CardioClockUI;
import com.brinenia.sawellplus.commonUI.WorkoutDetailItemUI;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OfflineCardioDetailView {

    public Activity activity;
    public GlobalVariable globalVariable;
    public View pageView;
    public ViewPager pageCTRLer;

    private CardioData myData;
    private HistoryDataUICollection uiDataCollection;

    /**
     * Holds the "unknown machine" text until drawNavigationBanner replaces it with the name looked
     * up from the record's workout id.
     */
    private String workoutName;
    /**
     * Sets how many tiles fit across the screen width. Six tiles are added, so on a 1080 px screen
     * each tile is 270 px and the row is 1620 px wide, which is why it sits in a
     * HorizontalScrollView.
     */
    private static int DETAIL_ITEM_COUNT = 4;

    public OfflineCardioDetailView(Activity activity, GlobalVariable globalVariable,
                                   ViewPager pageCTRLer, View pageView) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.pageCTRLer = pageCTRLer;
        this.workoutName = (String) activity.getResources().getText(R.string.cardiodetailpage_unknown_machine);
    }

    public void Init (HistoryDataUICollection uiDataCollection, CardioData myData) {
        this.uiDataCollection = uiDataCollection;
        this.myData = myData;

        // Each step below reads myData, so the record must be stored first.
        drawNavigationBanner();
        drawCaloriesInfo();
        drawCardioDetal();
        setFacebookShareEvent();
        setShareEvent();
    }

    private void drawNavigationBanner () {
        TextView titleText = (TextView) pageView.findViewById(R.id.cardio_detail_title);
        // This resource title is replaced two lines later, so the visible title is always the
        // workout name from globalVariable.
        titleText.setText((String) activity.getResources().getText(R.string.cardiodetailpage_title));

        workoutName = globalVariable.getOfflineCardioWorkoutNameByID(myData.getWorkout());
        titleText.setText(workoutName);

        ImageView backButton = (ImageView) pageView.findViewById(R.id.cardio_detail_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false switches back to the offline history page without the
                // smooth-scroll animation.
                pageCTRLer.setCurrentItem(Pages.INDEX_OFFLINE_HISTORY_PAGE, false);
            }
        });
    }

    public void drawCaloriesInfo () {
        String mDate = myData.getDate();
        // Expects a year-month-day string split by hyphens. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException at
        // Integer.valueOf below.
        String[] date = mDate.split("-");
        String mYear = date[0];
        String mMonthNum = date[1];
        String mDay = date[2];
        String mMonth;

        String myLocale = Locale.getDefault().getDisplayLanguage();
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] monthArray = symbols.getMonths();
        // Month numbers are 1-based in the record, while the symbols array is 0-based, so month
        // "7" picks index 6.
        mMonth = monthArray[Integer.valueOf(mMonthNum) - 1];
        // Uses the default locale. The pattern yields month/day/year with zero padding, whatever
        // order the record used.
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        Calendar myDate = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1. Hour and minute keep the current time, but
        // the format only prints the date.
        myDate.set(Integer.valueOf(mYear), Integer.valueOf(mMonthNum) - 1, Integer.valueOf(mDay));


        RelativeLayout mainLayout = (RelativeLayout) pageView.findViewById(R.id.cardio_detail_main);
        // Clears earlier clock views so a repeated draw shows only one.
        mainLayout.removeAllViews();

        CardioClockUI cardioClock = new CardioClockUI(activity, globalVariable,
                true, df.format(myDate.getTime()),
                String.valueOf(myData.getCalories()), true, (String) activity.getResources().getText(R.string.generalusage_calories));
        mainLayout.addView(cardioClock.getView());
    }

    public void drawCardioDetal () {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Integer division, so any leftover pixels are dropped. For example, 1081 / 4 gives 270.
        int itemWidth = screenWidth / DETAIL_ITEM_COUNT;

        RelativeLayout rootLayout = (RelativeLayout) pageView.findViewById(R.id.cardio_detail_collect_frame);
        rootLayout.removeAllViews();

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(activity);
        // The scroll view is fixed to the screen width, while its child wraps its content, so the
        // row can be wider than the screen and scroll.
        horizontalScrollView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(horizontalScrollView);

        RelativeLayout detailCollectionLayout = new RelativeLayout(this.activity);
        detailCollectionLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        horizontalScrollView.addView(detailCollectionLayout);

        WorkoutDetailItemUI durationItem = new WorkoutDetailItemUI(this.activity, globalVariable,
                itemWidth,
                R.drawable.home_time,
                myData.getDuration(),
                (String) activity.getResources().getText(R.string.generalusage_duration));
        detailCollectionLayout.addView(durationItem.getView());

        // Despite the variable name, this tile shows distance. Its unit label follows
        // isMetricUnit.
        WorkoutDetailItemUI speedItem = new WorkoutDetailItemUI(this.activity, globalVariable,
                itemWidth,
                R.drawable.home_km,
                String.valueOf(myData.getDistance()),
                globalVariable.isMetricUnit() == true ? (String) activity.getResources().getText(R.string.generalusage_distance_metric) : (String) activity.getResources().getText(R.string.generalusage_distance_english));
        // The cast assumes WorkoutDetailItemUI gives its view RelativeLayout.LayoutParams. The
        // RIGHT_OF rule places this tile after the duration tile by view id, so each tile needs a
        // distinct id for the chain to line up.
        RelativeLayout.LayoutParams distanceItemLayout = (RelativeLayout.LayoutParams) speedItem.getView().getLayoutParams();
        distanceItemLayout.addRule(RelativeLayout.RIGHT_OF, durationItem.getView().getId());
        detailCollectionLayout.addView(speedItem.getView());

        // Despite the name rpmItem, this tile shows speed, with a metric or English unit label.
        WorkoutDetailItemUI rpmItem = new WorkoutDetailItemUI(this.activity, globalVariable,
                itemWidth,
                R.drawable.home_foot,
                String.valueOf(myData.getSpeed()),
                globalVariable.isMetricUnit() == true ? (String) activity.getResources().getText(R.string.generalusage_speed_metric) : (String) activity.getResources().getText(R.string.generalusage_speed_english));
        RelativeLayout.LayoutParams speedItemLayout = (RelativeLayout.LayoutParams) rpmItem.getView().getLayoutParams();
        // Each rule is added before addView, and each tile points at the tile before it, so the
        // six tiles form one left-to-right row.
        speedItemLayout.addRule(RelativeLayout.RIGHT_OF, speedItem.getView().getId());
        detailCollectionLayout.addView(rpmItem.getView());

        WorkoutDetailItemUI greenPowerItem = new WorkoutDetailItemUI(this.activity, globalVariable,
                itemWidth,
                R.drawable.home_greenpower,
                String.valueOf(myData.getGreenPower()),
                (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_3));
        RelativeLayout.LayoutParams greenPowerItemLayout = (RelativeLayout.LayoutParams) greenPowerItem.getView().getLayoutParams();
        greenPowerItemLayout.addRule(RelativeLayout.RIGHT_OF, rpmItem.getView().getId());
        detailCollectionLayout.addView(greenPowerItem.getView());

        WorkoutDetailItemUI mechanicPowerItem = new WorkoutDetailItemUI(this.activity, globalVariable,
                itemWidth,
                R.drawable.home_mechanic,
                String.valueOf(myData.getMechanicPower()),
                (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_4));
        RelativeLayout.LayoutParams mechanicPowerItemLayout = (RelativeLayout.LayoutParams) mechanicPowerItem.getView().getLayoutParams();
        mechanicPowerItemLayout.addRule(RelativeLayout.RIGHT_OF, greenPowerItem.getView().getId());
        detailCollectionLayout.addView(mechanicPowerItem.getView());

        // The last tile in the chain. With DETAIL_ITEM_COUNT at 4, it and the mechanic power tile
        // start off-screen.
        WorkoutDetailItemUI heartBeatItem = new WorkoutDetailItemUI(this.activity, globalVariable,
                itemWidth,
                R.drawable.home_heart,
                String.valueOf(myData.getHeartbeat()),
                (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_6));
        RelativeLayout.LayoutParams heartBeatItemLayout = (RelativeLayout.LayoutParams) heartBeatItem.getView().getLayoutParams();
        heartBeatItemLayout.addRule(RelativeLayout.RIGHT_OF, mechanicPowerItem.getView().getId());
        detailCollectionLayout.addView(heartBeatItem.getView());
    }

    /**
     * Only sets the share frame to 40% opacity. No click listener is attached here.
     */
    public void setFacebookShareEvent () {
        View shareLayout = pageView.findViewById(R.id.cardio_detail_share_frame);
        shareLayout.setAlpha(0.4f);
    }

    /**
     * Acts on the same share frame as setFacebookShareEvent with the same alpha, so calling both
     * leaves it at 0.4.
     */
    public void setShareEvent () {
        View shareLayout = pageView.findViewById(R.id.cardio_detail_share_frame);
        shareLayout.setAlpha(0.4f);
    }
}
