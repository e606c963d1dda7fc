/*
 * Builds the ranking section of a result page: a bar chart of how often the user placed first,
 * second and third, a year selector, and a list of ranking records for the chosen year grouped by
 * month. getRankingSummaryAndShow is the entry point. It resets the chart labels and fetches the
 * summary and the yearly ranking lists on a worker thread. A Handler then passes the results to
 * showRanking, which draws the chart and the list. latestQueryYear is the state shared by these
 * steps: the year dialog changes it and calls the entry point again. Tapping a bar opens a
 * per-rank list page, and each record's go button opens a detail page; both switch pages through
 * the ViewPager.
 */
package com.brinenia.sawellplus.resultPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.RankData;
import com.brinenia.api.element.RankSummary;
import com.brinenia.api.resultObject.RankingListResult;
import com.brinenia.api.resultObject.RankingSummaryResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonElement.Utils;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.detailPage.RankDetailView;
import com.brinenia.sawellplus.detailPage.TargetRankListView;
import com.brinenia.sawellplus.resultPage.uiElement.MonthCategoryUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataContainerUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataItemUI;
import com.brinenia.sawellplus.resultPage.uiElement.YearPickerUI;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class RankingView {
    public Activity activity;
    public GlobalVariable globalVariable;
    public ViewPager pageCTRLer;
    public View pageView;
    /**
     * Page root views, indexed by the Pages constants. The click handlers look up the target page
     * here and hand its view to the detail classes.
     */
    ArrayList<View> allPageViews;
    /**
     * Number of ranks charted: one bar each for ranks 1 to TARGET_RANK_COUNT. It also sets the
     * length of the array built in analysisRankingData.
     */
    private static int TARGET_RANK_COUNT = 3;
    /**
     * Created lazily in showRankingRecordList and kept across reloads. cleanRankingView removes it
     * and sets it to null so it is rebuilt.
     */
    private YearPickerUI myYearPickerUI;
    /**
     * Holds the scrollable month list. It is created once below the year picker and emptied on
     * every reload.
     */
    private RelativeLayout recordListView;
    /**
     * Year whose records are listed. The year dialog writes it on the UI thread, and the fetch
     * thread reads it.
     */
    private int latestQueryYear;

    public RankingView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer, View pageView, ArrayList<View> allPageView) {
        // 参数传递
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.pageCTRLer = pageCTRLer;
        this.allPageViews = allPageView;
        // Only stores references and the current calendar year; nothing is drawn until
        // getRankingSummaryAndShow runs.
        this.latestQueryYear = Calendar.getInstance().get(Calendar.YEAR);
    }



    /**
     * Detaches the year picker and record list from the page and nulls both fields, so the next
     * showRankingRecordList builds them again along with the picker's click handler. A second call
     * does nothing because of the null checks.
     */
    public void cleanRankingView() {
        if (myYearPickerUI != null) {
            ((RelativeLayout)pageView).removeView(myYearPickerUI.getView());
            myYearPickerUI = null;
        }

        if (recordListView != null) {
            recordListView.removeAllViews();
            ((RelativeLayout)pageView).removeView(recordListView);
            recordListView = null;
        }
    }

    /**
     * Clears the chart labels, shows a loading dialog, and fetches data off the UI thread. It then
     * draws everything back on the thread that called it. It reads latestQueryYear when the fetch
     * thread runs.
     */
    public void getRankingSummaryAndShow() {
        // 清理已有图表，等待数据
        cleanChartFrame();

        // 显示Loading动画
        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        // A Handler built without a Looper binds to the calling thread's Looper. This method must
        // therefore run on a thread that has one, normally the UI thread, which is where
        // handleMessage and its view changes then run.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // These three keys must match the ones the worker thread puts into the
                // ObjectCollection.
                ObjectCollection thisResult = (ObjectCollection) msg.obj;
                RankingSummaryResult rankingSummaryResult = (RankingSummaryResult) thisResult.getObject("summaryResult");
                RankingListResult rankingListResult = (RankingListResult) thisResult.getObject("listResult");
                HashMap<String, RankingListResult> allListResult = (HashMap<String, RankingListResult>) thisResult.getObject("mapResult");
                // Drawing finishes before the loading dialog is dismissed.
                showRanking(rankingSummaryResult, rankingListResult, allListResult);

                // 关闭Loading动画
                loadingCTRLer.dismiss();
            }
        };

        loadingCTRLer.showLoading((String) activity.getResources().getText(R.string.rank_page_dialog_load_title), (String) activity.getResources().getText(R.string.resultpage_dialog_cardioload_content), false);

        // The network calls run on this worker thread, so the UI thread is not blocked while they
        // wait.
        new Thread() {
            public void run() {
                try {
                    RankingSummaryResult rankingSummaryResult;
                    RankingListResult rankingListResult;
                    // Keyed by the year as a string. It receives the queried year and each earlier
                    // year down to 2017.
                    HashMap<String, RankingListResult> allListResult = new HashMap();

                    // 获取数据
                    rankingSummaryResult = SAWellManager.getInstance().getUserRankingSummary();
                    // For the current year the range stops at the current month; Calendar.MONTH is
                    // zero-based, hence the +1. Any other year, past or future, covers all twelve
                    // months.
                    Calendar today = Calendar.getInstance();
                    int endMonth = 12;
                    if (latestQueryYear == today.get(Calendar.YEAR)) {
                        endMonth = today.get(Calendar.MONTH) + 1;
                    }
                    String startDate = String.valueOf(latestQueryYear) + "-01-01";
                    String endDate;
                    // The month is zero-padded to two digits and the day is the month's last.
                    // Month 4 of 2018 gives "2018-04-30".
                    int lastDay = new GregorianCalendar(latestQueryYear, endMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (endMonth < 10) {
                        endDate = String.valueOf(latestQueryYear) + "-0" + endMonth + "-" + lastDay;
                    } else {
                        endDate = String.valueOf(latestQueryYear) + "-" + endMonth + "-" + lastDay;
                    }
                    rankingListResult = SAWellManager.getInstance().getUserGameRankingList(startDate, endDate);
                    // The queried year's list is stored in the map and also returned separately as
                    // listResult, which the record list uses.
                    allListResult.put(String.valueOf(latestQueryYear), rankingListResult);
                    // 2017 is the earliest year fetched. With latestQueryYear at 2020, the loop
                    // fetches 2019, 2018 and 2017 as full years, giving four lists. Below 2017 the
                    // loop body never runs, and the map holds only the queried year.
                    if (latestQueryYear != 2017) {
                        for (int year = latestQueryYear - 1; year >= 2017; year--) {
                            String yearStartDate = String.valueOf(year) + "-01-01";
                            String yearEndDate = String.valueOf(year) + "-12-31";
                            RankingListResult yearRankingListResult = SAWellManager.getInstance().getUserGameRankingList(yearStartDate, yearEndDate);
                            allListResult.put(String.valueOf(year), yearRankingListResult);
                        }
                    }
                    // 发送数据，更新UI
                    Bundle data = new Bundle();
                    ObjectCollection dataObject = new ObjectCollection();
                    dataObject.putObject("summaryResult", rankingSummaryResult);
                    dataObject.putObject("listResult", rankingListResult);
                    dataObject.putObject("mapResult", allListResult);
                    Message msg = new Message();
                    msg.obj = dataObject;
                    // The Bundle stays empty; the payload travels in msg.obj.
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The chart receives the summary plus every year's list, which it passes on to the bar click
     * handlers. The record list only uses the queried year's list.
     */
    private void showRanking(RankingSummaryResult rankingSummaryResult, RankingListResult rankingListResult, HashMap<String, RankingListResult> allListResult) {
        // 显示排名摘要
        showRankingChart(rankingSummaryResult, allListResult);
        // 显示排名列表
        showRankingRecordList(rankingListResult);
    }

    /**
     * Turns the summary map into a fixed-length array in which index i holds the count for rank
     * i+1. Ranks missing from the map count as 0, and ranks above TARGET_RANK_COUNT are ignored.
     * Example: counts 5 for rank 1 and 2 for rank 3 give {5, 0, 2}.
     */
    private double[] analysisRankingData(RankingSummaryResult rankingSummaryResult) {
        HashMap<Integer, RankSummary> allRankSummary = rankingSummaryResult.getRankSummaryMap();
        double[] allRankCount = new double[TARGET_RANK_COUNT];
        for (int i = 0; i < TARGET_RANK_COUNT; i++) {
            int rank = i + 1;
            RankSummary thisRankSummary = allRankSummary.get(rank);
            if (thisRankSummary != null) {
                allRankCount[i] = thisRankSummary.getCount();
            } else {
                allRankCount[i] = 0;
            }
        }

        return allRankCount;
    }

    /**
     * Switches the shared chart area from the totals display to the rank chart. It hides the total
     * frames, the background image and the trend image, and shows the rank background, bar frame
     * and background label. Some views are looked up through the activity window, others only
     * inside pageView.
     */
    private void toogleChartFrame() {
        ((RelativeLayout) pageView.findViewById(R.id.result_total_strength_frame)).setVisibility(View.INVISIBLE);
        ((RelativeLayout) activity.findViewById(R.id.result_total_distance_frame)).setVisibility(View.INVISIBLE);
        ((ImageView) activity.findViewById(R.id.result_total_bg)).setVisibility(View.INVISIBLE);
        ((FrameLayout) activity.findViewById(R.id.result_total)).setVisibility(View.INVISIBLE);
        ((ImageView) pageView.findViewById(R.id.result_total_trend)).setVisibility(View.INVISIBLE);
        ImageView rank_chart_bg = (ImageView) pageView.findViewById(R.id.rank_chart_bg);
        RelativeLayout rank_chart_bar_frame = (RelativeLayout) pageView.findViewById(R.id.rank_chart_bar_frame);
        rank_chart_bg.setVisibility(View.VISIBLE);
        rank_chart_bar_frame.setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.result_total_bg_label)).setVisibility(View.VISIBLE);
    }

    /**
     * Resets the title and value labels to their size and colour and empties them. It puts the
     * rank chart title into the background label at 16dp and clears the x-axis unit. Because it
     * runs before loading starts, stale text is not shown while data loads.
     */
    private void cleanChartFrame() {
        TextView resultPageChartTitle = (TextView) pageView.findViewById(R.id.result_total_label);
        resultPageChartTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_cardio_total_title));
        resultPageChartTitle.setTextColor(activity.getResources().getColor(R.drawable.color_result_cardio_total_title));
        resultPageChartTitle.setText("");

        TextView resultPageChartValueText = (TextView) pageView.findViewById(R.id.result_total_text);
        resultPageChartValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_cardio_total_title));
        resultPageChartValueText.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
        resultPageChartValueText.setText("");

        TextView resultPageChartBackgroundTitle = (TextView) pageView.findViewById(R.id.result_total_bg_label);
        TextView chart_x_unit_text = (TextView) pageView.findViewById(R.id.result_chart_x_unit);
        resultPageChartBackgroundTitle.setText((String) activity.getResources().getText(R.string.rank_page_total_chart_title));
        resultPageChartBackgroundTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        chart_x_unit_text.setText("");
    }


    /**
     * Draws one bar per rank from the summary counts, scaled against the largest count. Each bar
     * gets a click handler that opens that rank's list.
     */
    private void showRankingChart(RankingSummaryResult rankingSummaryResult,  HashMap<String, RankingListResult> allListResult) {
        // 切换图表显示
        toogleChartFrame();

        double[] allRankCount = analysisRankingData(rankingSummaryResult);

        // 清理图表显示区域
        final RelativeLayout rank_chart_bar_frame = (RelativeLayout) pageView.findViewById(R.id.rank_chart_bar_frame);
        // Removes the bars from an earlier call so that reloads do not stack them.
        rank_chart_bar_frame.removeAllViews();



        // 绘制图表
        int highestCount = 0;
        for (int i = 0; i < allRankCount.length; i++) {
            if (allRankCount[i] > highestCount) {
                highestCount = (int) allRankCount[i];
            }
        }

        final ArrayList<RelativeLayout> allRankBarContainer = new ArrayList<>();
        for (int index = 0; index < allRankCount.length; index++) {
            // 构建条形图柱子的外层容器
            RelativeLayout thisRankBarContainer = new RelativeLayout(activity);
            // IDs are generated so that later views can refer to this one through the RIGHT_OF and
            // ABOVE rules.
            thisRankBarContainer.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams thisRankBarContainerLP = new RelativeLayout.LayoutParams(Utilities.pxTodp(activity, (int) (activity.getResources().getDimension(R.dimen.rank_bar_container_width))), Utilities.pxTodp(activity, (int) (activity.getResources().getDimension(R.dimen.rank_bar_container_height))));
            thisRankBarContainerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // The first bar is anchored to the left edge with its own margin, and each later bar
            // sits right of the previous one. This lays out ranks 1 to 3 from left to right.
            if (index == 0) {
                thisRankBarContainerLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                thisRankBarContainerLP.setMargins((int) activity.getResources().getDimension(R.dimen.rank_bar_container_first_bar_margin_x), 0, 0, (int) activity.getResources().getDimension(R.dimen.rank_bar_container_bar_margin_bottom));
            } else {
                thisRankBarContainerLP.addRule(RelativeLayout.RIGHT_OF, allRankBarContainer.get(index - 1).getId());
                thisRankBarContainerLP.setMargins((int) activity.getResources().getDimension(R.dimen.rank_bar_container_other_bar_margin_x), 0, 0, (int) activity.getResources().getDimension(R.dimen.rank_bar_container_bar_margin_bottom));
            }
            thisRankBarContainer.setLayoutParams(thisRankBarContainerLP);
            rank_chart_bar_frame.addView(thisRankBarContainer);
            allRankBarContainer.add(thisRankBarContainer);


            // 构建条形图柱子主体区域
            int thisRankLineHeight = (int) thisRankBarContainerLP.height - Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.rank_bar_bottom_gap));

            final RelativeLayout rankBarContainer = new RelativeLayout(activity);
            rankBarContainer.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams rankBarContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thisRankLineHeight);
            rankBarContainerLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rankBarContainer.setLayoutParams(rankBarContainerLP);
            thisRankBarContainer.addView(rankBarContainer);

            //构建条形图数字
            int thisPointTextHeight = Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.rank_bar_text_height));
            int usableHeight = thisRankLineHeight - thisPointTextHeight;
            int thisRankLineInnerHeight;
            if (allRankCount[index] != 0) {
                // The bar runs from one text height up to usableHeight for the highest count.
                // Example: line height 200 and text height 20 give usable 180. Counts {4, 2, 0}
                // with highest 4 then give bars of 4/4*160+20 = 180, 2/4*160+20 = 100, and 20.
                thisRankLineInnerHeight = (int) (allRankCount[index] / highestCount * (usableHeight - thisPointTextHeight)) + thisPointTextHeight;
            } else {
                // A zero count gets the minimum height, and this branch never divides by
                // highestCount, which is 0 when every count is 0.
                thisRankLineInnerHeight = thisPointTextHeight;
            }


            // 构建条形图柱子
            final RelativeLayout innerRankLine = new RelativeLayout(activity);
            innerRankLine.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams innerRankLineLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thisRankLineInnerHeight);
            innerRankLineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            innerRankLine.setLayoutParams(innerRankLineLP);
            // Zero-count bars are drawn grey; the others use the value colour.
            if (allRankCount[index] == 0) {
                innerRankLine.setBackgroundColor(activity.getResources().getColor(R.drawable.darkgrey));
            } else {
                innerRankLine.setBackgroundColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
            }
            rankBarContainer.addView(innerRankLine);

            // 构建条形的内侧的淡阴影
            ImageView resultPointInnerShadowLine = new ImageView(activity);
            resultPointInnerShadowLine.setId(globalVariable.generateViewID());
            resultPointInnerShadowLine.setImageResource(R.drawable.result_line_inner_shadow);
            resultPointInnerShadowLine.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams resultPointInnerShadowLineLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            resultPointInnerShadowLine.setLayoutParams(resultPointInnerShadowLineLP);
            innerRankLine.addView(resultPointInnerShadowLine);

            // 构建条形的顶部的淡亮色
            ImageView resultPointTopLightLine = new ImageView(activity);
            resultPointTopLightLine.setImageResource(R.drawable.result_line_top_light);
            resultPointTopLightLine.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams resultPointTopLightLineLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            resultPointTopLightLineLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            resultPointTopLightLine.setLayoutParams(resultPointTopLightLineLP);
            innerRankLine.addView(resultPointTopLightLine);

            TextView innerRankLineValue = new TextView(activity);
            innerRankLineValue.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams innerRankLineValueLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thisPointTextHeight);
            // The value label sits just above the bar, which is why the bar needs an ID. The text
            // height left above the tallest bar makes room for this label.
            innerRankLineValueLP.addRule(RelativeLayout.ABOVE, innerRankLine.getId());
            innerRankLineValue.setGravity(Gravity.CENTER_HORIZONTAL);
            innerRankLineValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.rank_bar_text_size));
            innerRankLineValue.setTextColor(activity.getResources().getColor(R.drawable.color_result_cardio_total_title));
            // Zero counts show no number.
            if (allRankCount[index] == 0) {
                innerRankLineValue.setText("");
            } else {
                innerRankLineValue.setText(String.valueOf((int) allRankCount[index]));
            }
            innerRankLineValue.setLayoutParams(innerRankLineValueLP);
            rankBarContainer.addView(innerRankLineValue);

            TextView rankTitle = new TextView(activity);
            rankTitle.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams rankTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thisPointTextHeight);
            // The rank title is bottom-aligned in the same area as the bar. It therefore overlays
            // the bar's lowest thisPointTextHeight, which is exactly the minimum bar height.
            rankTitleLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rankTitleLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rankTitleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rankTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            rankTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.rank_bar_text_size));
            rankTitle.setTextColor(activity.getResources().getColor(R.drawable.color_result_cardio_total_title));
            rankTitle.setText((String) (activity.getResources().getText(R.string.rank_1)) + String.valueOf(index + 1) + (String) (activity.getResources().getText(R.string.rank_2)));
            rankTitle.setLayoutParams(rankTitleLP);
            rankBarContainer.addView(rankTitle);

            // index + 1 turns the zero-based bar index into the 1-based rank.
            setupRankBarClickEvent(rankBarContainer, allListResult, index + 1);
        }
    }

    /**
     * A click jumps without animation to the per-rank page and builds a new TargetRankListView
     * there on each click. It passes every year's lists and the 1-based rank.
     */
    private void setupRankBarClickEvent(RelativeLayout rankBarContainer, final HashMap<String, RankingListResult> allListResult, final int rank) {
        rankBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCTRLer.setCurrentItem(Pages.INDEX_CERTAIN_RANK_DETAIL_PAGE, false);
                View pageView = allPageViews.get(Pages.INDEX_CERTAIN_RANK_DETAIL_PAGE);
                TargetRankListView targetRankListView = new TargetRankListView(activity, globalVariable, pageCTRLer, pageView, allPageViews);
                targetRankListView.Init(allListResult, rank);
            }
        });
    }


    /**
     * Builds the year picker and list container once, then refills the list on every call. Records
     * are grouped by month, months are sorted ascending, and each record gets a card.
     */
    private void showRankingRecordList(RankingListResult rankingListResult) {

        RelativeLayout pageView = (RelativeLayout) this.pageView;

        // 构建年份选择
        if (myYearPickerUI == null) {
            final RelativeLayout result_total_frame = (RelativeLayout)pageView.findViewById(R.id.result_total_frame);
            myYearPickerUI = new YearPickerUI(activity, globalVariable, latestQueryYear);
            RelativeLayout.LayoutParams myYearPickerUIViewLP = (RelativeLayout.LayoutParams) myYearPickerUI.getView().getLayoutParams();
            myYearPickerUIViewLP.addRule(RelativeLayout.BELOW, result_total_frame.getId());
            pageView.addView(myYearPickerUI.getView());
            setupYearTitleClickEvent(myYearPickerUI);
        }
        // The label is refreshed on every call so it shows the year just loaded.
        myYearPickerUI.getView().setText(String.valueOf(latestQueryYear) + "   ▼");

        // 构建"排名列表"视图容器
        if (recordListView == null) {
            recordListView = new RelativeLayout(activity);
            recordListView.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams recordListViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            recordListViewLP.addRule(RelativeLayout.BELOW, myYearPickerUI.getView().getId());
            recordListView.setLayoutParams(recordListViewLP);

            pageView.addView(recordListView);
        }
        // Emptied on every call so that the previous year's list is replaced rather than appended
        // to.
        recordListView.removeAllViews();

        // 构建纵向滚动区域
        ScrollView recordListScrollView = new ScrollView(activity);
        recordListScrollView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams recordListScrollViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        recordListScrollView.setLayoutParams(recordListScrollViewLP);
        recordListView.addView(recordListScrollView);

        // 构建被纵向滚动区域包含的LinearLayout
        LinearLayout scrollInnerLinearLayout = new LinearLayout(activity);
        scrollInnerLinearLayout.setId(globalVariable.generateViewID());
        scrollInnerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams scrollInnerLinearLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollInnerLinearLayout.setLayoutParams(scrollInnerLinearLayoutLP);
        recordListScrollView.addView(scrollInnerLinearLayout);


        // 显示排名数据列表
        ArrayList<RankData> allRankList = rankingListResult.getRankDataList();
        HashMap<Integer, ArrayList<RankData>> rankListData = new HashMap<>();
        // 按照月份对排名数据进行分类
        for (RankData thisRankData : allRankList) {
            String thisRankDateString = thisRankData.getDate();
            String[] timeArray = Utils.getDateArrayOfGivenDateString(thisRankDateString);
            // The second field of the date array is read as the month number. Records keep their
            // received order within each month.
            int month = Integer.valueOf(timeArray[1]);
            ArrayList<RankData> allRankDataOfThisMonth = rankListData.get(month);
            if (allRankDataOfThisMonth == null) {
                allRankDataOfThisMonth = new ArrayList<>();
                rankListData.put(month, allRankDataOfThisMonth);
            }
            allRankDataOfThisMonth.add(thisRankData);
        }

        // 按照时间顺序将数据视号，形成有序的表
        SortedSet<Integer> monthSet = new TreeSet<>(rankListData.keySet());
        ArrayList<MonthCategoryUI> rankRecordMonthCategoryUIs = new ArrayList<>();
        // 绘制月份列表
        for (int month : monthSet) {
            // 例如: Jan(2)   Apr(1)
            Log.i("draw month ui", String.valueOf(month));
            ArrayList<RankData> rankDataOfThisMonth = rankListData.get(month);
            // getMonths is zero-based and uses the default locale, so the month must be between 1
            // and 12. Math.min guards against month names shorter than three characters.
            String shortName = new DateFormatSymbols().getMonths()[month - 1];
            int count = rankDataOfThisMonth.size();
            String monthTitle = shortName.substring(0, Math.min(3, shortName.length())) + "(" + count + ")";
            MonthCategoryUI rankRecordMonthUI = new MonthCategoryUI(activity, globalVariable, monthTitle);    // 月份类别title
            // The first month category gets ALIGN_PARENT_TOP; each later one gets BELOW on the
            // previous category's view ID.
            if (rankRecordMonthCategoryUIs.size() == 0) {
                RelativeLayout.LayoutParams rankRecordMonthUILP = (RelativeLayout.LayoutParams) rankRecordMonthUI.getView().getLayoutParams();
                rankRecordMonthUILP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                RelativeLayout.LayoutParams rankRecordMonthUILP = (RelativeLayout.LayoutParams) rankRecordMonthUI.getView().getLayoutParams();
                rankRecordMonthUILP.addRule(RelativeLayout.BELOW, rankRecordMonthCategoryUIs.get(rankRecordMonthCategoryUIs.size() - 1).getView().getId());
            }
            rankRecordMonthCategoryUIs.add(rankRecordMonthUI);

            // 在月份列表中填入数据
            ArrayList<ResultDataContainerUI> rankRecordContainerUIs = new ArrayList<>();
            // Holds the third date field of the previous record in this month. Starting at 0 makes
            // the first record draw a header. Example: third fields 5, 5, 9 draw headers on the
            // first and third records only.
            int compareGridYear = 0;
            for (int rankDataIndex = 0; rankDataIndex < rankDataOfThisMonth.size(); rankDataIndex++) {
                RankData container = rankDataOfThisMonth.get(rankDataIndex);
                String[] timeArray = Utils.getDateArrayOfGivenDateString(container.getDate());
                String gridDateString = timeArray[2];
                boolean drawHeader;
                if (compareGridYear != Integer.valueOf(timeArray[2])) {
                    drawHeader = true;
                    compareGridYear = Integer.valueOf(timeArray[2]);
                } else {
                    drawHeader = false;
                }

                int gridTitleIcon;
                int rankNum = container.getRank();
                // Ranks 1 to 3 get place icons; any other rank gets the finish flag.
                if (rankNum == 1) {
                    gridTitleIcon = R.drawable.first_place;
                } else if (rankNum == 2) {
                    gridTitleIcon = R.drawable.second_place;
                } else if (rankNum == 3) {
                    gridTitleIcon = R.drawable.third_place;
                } else {
                    gridTitleIcon = R.drawable.finish_flag;
                }
                ResultDataContainerUI rankRecordContainerUI = new ResultDataContainerUI(activity, globalVariable, gridDateString, false, gridTitleIcon, drawHeader, false);
                RelativeLayout.LayoutParams rankRecordContainerUILP = (RelativeLayout.LayoutParams) rankRecordContainerUI.getView().getLayoutParams();
                // The first record card gets ALIGN_PARENT_TOP; later cards are placed BELOW the
                // previous card in this month.
                if (rankRecordContainerUIs.size() == 0) {
                    rankRecordContainerUILP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                } else {
                    rankRecordContainerUILP.addRule(RelativeLayout.BELOW, rankRecordContainerUIs.get(rankRecordContainerUIs.size() - 1).getView().getId());
                }
                rankRecordMonthUI.getListView().addView(rankRecordContainerUI.getView());
                // Each card's go button carries its own RankData.
                setupGoButtonClickEvent(rankRecordContainerUI, container);

                // 添加奖牌地点
                String locationString = container.getClubName();
                ResultDataItemUI rankRecordLocation = new ResultDataItemUI(activity, globalVariable, false, R.drawable.location, locationString, false, "");
                rankRecordContainerUI.addItemsToView(rankRecordLocation.getView());

                // 添加奖牌游戏类型
                String gameTypeString = "";
                int gameType = container.getGameType();
                // Only game types 0 and 1 have labels; any other value shows empty text.
                if (gameType == 0) {
                    gameTypeString = (String) activity.getResources().getText(R.string.game_type_join_any_time);
                } else if (container.getGameType() == 1) {
                    gameTypeString = (String) activity.getResources().getText(R.string.game_type_join_together);
                }
                ResultDataItemUI rankRecordGameType = new ResultDataItemUI(activity, globalVariable, false, 0, gameTypeString, false, "");
                rankRecordContainerUI.addItemsToView(rankRecordGameType.getView());

                // 添加奖牌游戏名称
                String gameNameString = container.getGameName();
                ResultDataItemUI rankRecordGameName = new ResultDataItemUI(activity, globalVariable, false, R.drawable.game_type, gameNameString, false, "");
                rankRecordContainerUI.addItemsToView(rankRecordGameName.getView());

                // 添加奖牌目标值
                String goalValueString = String.valueOf(container.getGoalValue());
                String goalUnitString = "";
                int goalType = container.getGoalType();
                // goalType 1 shows no unit, 2 shows a distance unit chosen by isMetricUnit, 4
                // shows another unit, and any other value shows none.
                if (goalType == 1) {
                } else if (goalType == 2) {
                    if (globalVariable.isMetricUnit()) {
                        goalUnitString = (String) activity.getResources().getText(R.string.generalusage_distance_metric);
                    } else {
                        goalUnitString = (String) activity.getResources().getText(R.string.generalusage_distance_english);
                    }
                } else if (goalType == 4) {
                    goalUnitString = (String) activity.getResources().getText(R.string.resultpage_cardio_data_unit_3);
                }
                ResultDataItemUI rankRecordGoalValue = new ResultDataItemUI(activity, globalVariable, false, R.drawable.game_goal, goalValueString, true, goalUnitString);
                rankRecordContainerUI.addItemsToView(rankRecordGoalValue.getView());

                // 添加奖牌名次
                int rank = container.getRank();
                String rankString = (String) (activity.getResources().getText(R.string.rank_1)) + String.valueOf(rank) + (String) (activity.getResources().getText(R.string.rank_2));
                ResultDataItemUI rankRecordRank = new ResultDataItemUI(activity, globalVariable, false, R.drawable.game_rank, rankString, false, "");
                rankRecordContainerUI.addItemsToView(rankRecordRank.getView());

                // 展示数据容器
                rankRecordContainerUIs.add(rankRecordContainerUI);
            }

            // 展示所有月份列表
            rankRecordMonthUI.enableAutoHandleToogleEvent(false);
            // Month categories are added to the scrolled LinearLayout in ascending month order.
            scrollInnerLinearLayout.addView(rankRecordMonthUI.getView());
        }
    }

    /**
     * The record is stored as the button's tag, and the listener reads it back from the clicked
     * view. The detail view is told that it was opened from the result page.
     */
    private void setupGoButtonClickEvent(ResultDataContainerUI resultDataContainerUI, RankData container) {
        ImageView goButtonView = resultDataContainerUI.getGoButtonView();
        goButtonView.setTag(container);
        goButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageCTRLer.setCurrentItem(Pages.INDEX_RANK_DETAIL_PAGE, false);
                int targetPageIndex = Pages.INDEX_RANK_DETAIL_PAGE;
                View pageView = allPageViews.get(targetPageIndex);
                int fromPageIndex = Pages.INDEX_RESULT_PAGE;
                RankDetailView rankDetailView = new RankDetailView(activity, globalVariable, pageCTRLer, pageView, fromPageIndex);
                RankData rankData = (RankData) view.getTag();
                rankDetailView.Init(rankData);
            }
        });
    }

    /**
     * Makes the year label open a NumberPicker dialog. Confirming a year reloads the chart and
     * list for it.
     */
    private void setupYearTitleClickEvent(YearPickerUI yearPickerUI) {
        TextView thisYearTextView = yearPickerUI.getView();

        // Removing the key listener stops keyboard input on the label, so clicking is the only way
        // to change the year.
        thisYearTextView.setKeyListener(null);
        // Read once when the listener is attached. The dialog therefore opens on that year every
        // time, even after a different year has been chosen.
        final int currentYear = yearPickerUI.getCurrentYear();

        thisYearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder setYearDialogBuilder = new AlertDialog.Builder(activity);
                setYearDialogBuilder.setTitle((String)(activity.getResources().getText(R.string.resultpage_dialog_historyyearselect_title)));

                final NumberPicker yearPicker = new NumberPicker(activity);
                yearPicker.setScaleX(0.8f);
                yearPicker.setScaleY(0.8f);
                // The range is 2000 to 2100. Years below 2017 fetch only their own list.
                yearPicker.setMaxValue(2100);
                yearPicker.setMinValue(2000);
                yearPicker.setValue(currentYear);
                setYearDialogBuilder.setView(yearPicker);
                // Stops the picker's text field from taking focus, so the value changes only by
                // scrolling.
                yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                setYearDialogBuilder.setPositiveButton((String)(activity.getResources().getText(R.string.resultpage_dialog_historyyearselect_set_button)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int n) {
                        // latestQueryYear is set before the reload because the worker thread reads
                        // it. The reload then reuses the existing picker and updates its label.
                        int year = yearPicker.getValue();
                        latestQueryYear = year;
                        Log.i("latestQueryYear", String.valueOf(latestQueryYear));
                        getRankingSummaryAndShow();
                    }
                });
                // Cancel only closes the dialog; the year and the data stay as they were.
                setYearDialogBuilder.setNegativeButton((String)(activity.getResources().getText(R.string.resultpage_dialog_historyyearselect_cancel_button)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                setYearDialogBuilder.show();
            }
        });
    }
}
