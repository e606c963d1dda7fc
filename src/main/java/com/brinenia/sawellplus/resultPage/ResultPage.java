/*
 * Drives a tabbed results screen inside one ViewPager page. It builds four sub-views (cardio,
 * strength, ranking, history) that share the application's GlobalVariable and the same page view.
 * Each tab frame's click listener first restyles the tab bar through switchTabUI, then asks the
 * matching sub-view to load and show its data. Initial must run before any tab is used, because it
 * sets globalVariable and creates the sub-views that the listeners call into; it opens on the
 * cardio tab. An info button overlays a scaled help image with two captions and a close icon, and
 * pause dismisses and releases the held progress dialog, if any.
 */
package com.brinenia.sawellplus.resultPage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

import java.util.ArrayList;
import java.util.Calendar;

public class ResultPage {

    /**
     * Tab codes passed to switchTabUI and kept in selectedOption; the info overlay compares
     * selectedOption against the cardio code to pick its image.
     */
    private final static int TAB_STRENGTH_CHART_INDEX = 1;
    private final static int TAB_CARDIO_CHART_INDEX = 2;
    private final static int TAB_HISTORY_LIST_INDEX = 3;
    private final static int TAB_RANKING_LIST_INDEX = 4;
    public Activity activity;
    public ViewPager pageCTRLer;
    public View currentPageView;
    public ArrayList<View> pageViews;
    private ProgressDialog myDialog;

    /**
     * Last tab given to switchTabUI; it stays 0 until Initial runs, and the info listener reads it
     * to choose between the two help images.
     */
    private int selectedOption;
    private CardioView myCardioView;
    private StrengthView myStrengthView;
    private RankingView myRankingView;
    private HistoryView myHistoryView;

    /**
     * Null until Initial assigns it; every sub-view receives this reference when constructed, so
     * Initial sets it before calling initSubPageView.
     */
    GlobalVariable globalVariable;

    /**
     * Only stores references; index picks this page's root view out of pageViews, and an index
     * outside the list makes ArrayList.get throw IndexOutOfBoundsException. No listeners or
     * sub-views exist until Initial is called.
     */
    public ResultPage(Activity activity, ViewPager pageCTRLer,
                      ArrayList<View> pageViews, int index) {

        this.pageCTRLer = pageCTRLer;
        this.activity = activity;
        this.currentPageView = pageViews.get(index);
        this.pageViews = pageViews;

    }

    /**
     * Dismisses only when the dialog is showing, then drops the reference either way so a later
     * dialog starts fresh.
     */
    public void pause() {
        if (myDialog != null) {

            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            myDialog = null;
        }

    }

    /**
     * Creates each sub-view only when it is still null, so a second Initial reuses the existing
     * objects; an existing ranking view is cleared instead of rebuilt. HistoryView also receives
     * this ResultPage, and it and RankingView get the full page list.
     */
    private void initSubPageView() {
        if (myCardioView == null)
            myCardioView = new CardioView(activity, globalVariable, pageCTRLer, currentPageView);

        if (myRankingView == null) {
            myRankingView = new RankingView(activity, globalVariable, pageCTRLer, currentPageView, pageViews);
        } else {
            myRankingView.cleanRankingView();
        }
        if (myStrengthView == null)
            myStrengthView = new StrengthView(activity, globalVariable, pageCTRLer, currentPageView);
        if (myHistoryView == null)
            myHistoryView = new HistoryView(activity, globalVariable, this, pageCTRLer, currentPageView, pageViews);

    }

    /**
     * Order matters: globalVariable must be set before the sub-views are built, and they must
     * exist before the cardio data call and before any listener fires. The cardio load here passes
     * true as its final flag, whereas a tap on the cardio tab passes false.
     */
    public void Initial() {
        globalVariable = (GlobalVariable) activity.getApplicationContext();
        initSubPageView();
        switchTabUI(TAB_CARDIO_CHART_INDEX);
        myCardioView.getCardioChartDataAndShow(globalVariable.getSelectedChartWorkout(),
                globalVariable.getSelectedChartQueryType(), globalVariable.getSelectedChartDuringType(), globalVariable.getSelectedStartDate(),
                globalVariable.getSelectedEndDate(), true, true, true);

        // The strength, cardio and history tabs each clear the ranking view before loading their
        // own data; the ranking tab does not.
        View strengthTab = currentPageView.findViewById(R.id.result_strength_option_frame);
        strengthTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switchTabUI(TAB_STRENGTH_CHART_INDEX);
                myRankingView.cleanRankingView();
                // Chart period and date range come from the values currently stored in
                // GlobalVariable, not from anything held in this class.
                myStrengthView.getStrengthChartDataAndShow(globalVariable.getSelectedChartDuringType(), globalVariable.getSelectedStartDate(), globalVariable.getSelectedEndDate(), true, true);


            }
        });
        View cardioTab = currentPageView.findViewById(R.id.result_cardio_option_frame);
        cardioTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switchTabUI(TAB_CARDIO_CHART_INDEX);
                myRankingView.cleanRankingView();
                myCardioView.getCardioChartDataAndShow(globalVariable.getSelectedChartWorkout(),
                        globalVariable.getSelectedChartQueryType(), globalVariable.getSelectedChartDuringType(), globalVariable.getSelectedStartDate(),
                        globalVariable.getSelectedEndDate(), true, true, false);

            }
        });

        View historyTab = currentPageView.findViewById(R.id.result_history_option_frame);
        historyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabUI(TAB_HISTORY_LIST_INDEX);
                // History always opens on the current calendar year; for example, a tap at any
                // time during a given year passes that year's number.
                Calendar now = Calendar.getInstance();
                int selectedYear = now.get(Calendar.YEAR);
                myRankingView.cleanRankingView();
                myHistoryView.getHistoryProfileDataAndShow(selectedYear);
            }
        });

        View rankingTab = currentPageView.findViewById(R.id.result_ranking_option_frame);
        rankingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTabUI(TAB_RANKING_LIST_INDEX);
                // Loads the ranking summary without clearing the ranking view first.
                myRankingView.getRankingSummaryAndShow();
            }
        });
        //Information view when user click the information button
        View resultInformation = currentPageView.findViewById(R.id.result_option_info);
        resultInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same frame is reused for every tap, so removeAllViews keeps repeated taps
                // from stacking duplicate images and captions.
                final RelativeLayout frame = (RelativeLayout) currentPageView.findViewById(R.id.result_info);
                frame.removeAllViews();
                frame.setVisibility(View.VISIBLE);
                ImageView img = new ImageView(activity);
                // The fixed id 990 lets the close icon and both captions anchor to this image
                // through the ALIGN_RIGHT, ALIGN_TOP and ALIGN_LEFT rules below.
                img.setId(990);
                // The cardio tab shows work_out_info and any other tab shows work_out_info2. The
                // info button is hidden on history and ranking, so the second image is in practice
                // reached from the strength tab.
                if (selectedOption == TAB_CARDIO_CHART_INDEX)
                    img.setBackgroundResource(R.drawable.work_out_info);
                else
                    img.setBackgroundResource(R.drawable.work_out_info2);
                // The aspect ratio always comes from work_out_info's intrinsic size, even when
                // work_out_info2 is displayed.
                Drawable myDrawable = activity.getResources().getDrawable(R.drawable.work_out_info);
                int originalHeight = myDrawable.getIntrinsicHeight();
                int originalWidth = myDrawable.getIntrinsicWidth();
                int newWidth = (int) activity.getResources().getDimension(R.dimen.home_result_info_width); //info image width in pixels
                // Float division keeps the scale exact: with an intrinsic size of 400 by 600 and a
                // target width of 300, 300/400 = 0.75 and the height becomes 450, whereas integer
                // division would give 0.
                int newHeight = (int) (originalHeight * ((float) newWidth / (float) originalWidth));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        newWidth, newHeight);
                // In RelativeLayout, -1 is the TRUE value that switches on a verb rule such as
                // CENTER_HORIZONTAL.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                img.setLayoutParams(layoutParams);
                img.setAdjustViewBounds(true);
                frame.addView(img);

                ImageView cancel = new ImageView(activity);
                cancel.setBackgroundResource(R.drawable.aha_guidline_cancel);
                RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                        (int) activity.getResources().getDimension(R.dimen.workout_aha_cancel_width),
                        (int) activity.getResources().getDimension(R.dimen.workout_aha_cancel_width));
                // Pins the square close icon to the image's top-right corner, with a top margin
                // and a right margin setting it in from that corner.
                cancelParams.addRule(RelativeLayout.ALIGN_RIGHT, 990);
                cancelParams.addRule(RelativeLayout.ALIGN_TOP, 990);
                cancelParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top), (int) activity.getResources()
                        .getDimension(R.dimen.home_workout_goal_aha_cancel_margin_left), 0);
                cancel.setScaleType(ImageView.ScaleType.FIT_XY);
                cancel.setLayoutParams(cancelParams);
                cancel.setAdjustViewBounds(true);
                frame.addView(cancel);

                //add a textview "logged in"
                TextView tv = new TextView(activity);
                RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The first caption sits at a fixed left and top offset from the image's left
                // edge.
                tvParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_info_text1_left),
                        (int) activity.getResources().getDimension(R.dimen.margin_result_info_text1_top), 0, 0);
                tvParams.addRule(RelativeLayout.ALIGN_LEFT, 990);
                tv.setLayoutParams(tvParams);
                tv.setText((String) activity.getResources().getText(R.string.resultpage_info_logged));
                // getDimension already returns pixels, so the size is applied in PX units to avoid
                // scaling it a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_about_text));
                tv.setTextColor(activity.getResources().getColor(R.drawable.color_home_cal_burn_unit));
                frame.addView(tv);
                //add a textview "@facilities"
                tv = new TextView(activity);
                tvParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The second caption aligns to the image's right edge and is offset by its own top
                // and right margins.
                tvParams.addRule(RelativeLayout.ALIGN_RIGHT, 990);
                tvParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.margin_result_info_text2_top), (int) activity.getResources().getDimension(R.dimen.margin_result_info_text2_right), 0);
                tv.setLayoutParams(tvParams);
                tv.setText((String) activity.getResources().getText(R.string.resultpage_info_facilities));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_about_text));
                tv.setTextColor(activity.getResources().getColor(R.drawable.color_about_title));
                frame.addView(tv);
                // Closing only hides the frame and leaves its children in place; the next info tap
                // removes them before rebuilding.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frame.setVisibility(View.INVISIBLE);
                    }
                });
                // Raises the overlay above sibling views so it draws over the charts and lists.
                frame.bringToFront();
            }
        });
    }

    /**
     * Records the tab and first makes all four tab buttons visible. Each case then gives the
     * chosen tab its active icon and the others their _off icons, shows or hides the content
     * frames, and sets a label.
     */
    private void switchTabUI(int tab) {
        selectedOption = tab;
        ImageView information = (ImageView) currentPageView.findViewById(R.id.result_option_info);

        TextView tvStrength = (TextView) currentPageView.findViewById(R.id.result_strength_text);
        System.out.println("R.id.result_strength_text = " + R.id.result_strength_text);

        TextView tvTitle = (TextView) currentPageView.findViewById(R.id.result_title_label);

        ImageView strengthBtn = (ImageView) currentPageView.findViewById(R.id.result_strength_button);
        ImageView cardioBtn = (ImageView) currentPageView.findViewById(R.id.workoutlogging_cardio_button);
        ImageView trendBtn = (ImageView) currentPageView.findViewById(R.id.result_history_button);
        ImageView RankBtn = (ImageView) currentPageView.findViewById(R.id.result_ranking_button);

        strengthBtn.setVisibility(View.VISIBLE);
        cardioBtn.setVisibility(View.VISIBLE);
        trendBtn.setVisibility(View.VISIBLE);
        RankBtn.setVisibility(View.VISIBLE);

        // A value outside 1 to 4 matches no case, so only selectedOption and button visibility
        // change; icons, frames and title keep their previous state.
        switch (tab) {
            case TAB_STRENGTH_CHART_INDEX:
                // The info button is visible only on the strength and cardio tabs, which are the
                // only tabs that can open the overlay.
                information.setVisibility(View.VISIBLE);
                strengthBtn.setVisibility(View.VISIBLE);
                strengthBtn.setImageResource(R.drawable.result_strength);
                cardioBtn.setImageResource(R.drawable.result_cardio_off);
                trendBtn.setImageResource(R.drawable.result_history_off);
                RankBtn.setImageResource(R.drawable.result_ranking_off);
                currentPageView.findViewById(R.id.result_total_frame).setVisibility(View.VISIBLE);
                currentPageView.findViewById(R.id.result_barchart_main).setVisibility(View.VISIBLE);
                currentPageView.findViewById(R.id.result_history_list_frame).setVisibility(View.INVISIBLE);
                currentPageView.findViewById(R.id.result_total_trend).setVisibility(View.INVISIBLE);
                tvTitle.setText(R.string.resultpage_strength_option);
                break;
            // Cardio is the only case that makes result_total_trend visible; strength and ranking
            // hide it.
            case TAB_CARDIO_CHART_INDEX:
                information.setVisibility(View.VISIBLE);
                cardioBtn.setVisibility(View.VISIBLE);
                strengthBtn.setImageResource(R.drawable.result_strength_off);
                cardioBtn.setImageResource(R.drawable.result_cardio);
                trendBtn.setImageResource(R.drawable.result_history_off);
                RankBtn.setImageResource(R.drawable.result_ranking_off);
                currentPageView.findViewById(R.id.result_total_frame).setVisibility(View.VISIBLE);
                currentPageView.findViewById(R.id.result_barchart_main).setVisibility(View.VISIBLE);
                currentPageView.findViewById(R.id.result_history_list_frame).setVisibility(View.INVISIBLE);
                currentPageView.findViewById(R.id.result_total_trend).setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.resultpage_cardio_option);
                break;

            // This case writes result_history_label rather than the title and leaves
            // result_total_trend and the title as they were.
            case TAB_HISTORY_LIST_INDEX:
                TextView tvLabel = (TextView) currentPageView.findViewById(R.id.result_history_label);
                information.setVisibility(View.INVISIBLE);
                trendBtn.setVisibility(View.VISIBLE);
                strengthBtn.setImageResource(R.drawable.result_strength_off);
                cardioBtn.setImageResource(R.drawable.result_cardio_off);
                trendBtn.setImageResource(R.drawable.result_history);
                RankBtn.setImageResource(R.drawable.result_ranking_off);

                strengthBtn.setImageResource(R.drawable.result_strength_off);
                cardioBtn.setImageResource(R.drawable.result_cardio_off);
                RankBtn.setImageResource(R.drawable.result_ranking_off);
                currentPageView.findViewById(R.id.result_total_frame).setVisibility(View.INVISIBLE);
                currentPageView.findViewById(R.id.result_barchart_main).setVisibility(View.INVISIBLE);
                currentPageView.findViewById(R.id.result_history_list_frame).setVisibility(View.VISIBLE);
                tvLabel.setText(R.string.resultpage_history_option);
                break;

            // Ranking keeps the totals frame visible but hides both the bar chart and the history
            // list.
            case TAB_RANKING_LIST_INDEX:
                information.setVisibility(View.INVISIBLE);

                RankBtn.setVisibility(View.VISIBLE);

                strengthBtn.setImageResource(R.drawable.result_strength_off);
                cardioBtn.setImageResource(R.drawable.result_cardio_off);
                trendBtn.setImageResource(R.drawable.result_history_off);
                RankBtn.setImageResource(R.drawable.result_ranking);
                currentPageView.findViewById(R.id.result_total_frame).setVisibility(View.VISIBLE);
                currentPageView.findViewById(R.id.result_barchart_main).setVisibility(View.INVISIBLE);
                currentPageView.findViewById(R.id.result_history_list_frame).setVisibility(View.INVISIBLE);
                currentPageView.findViewById(R.id.result_total_trend).setVisibility(View.INVISIBLE);
                tvTitle.setText(R.string.rank_page_title);

        }
    }
}
