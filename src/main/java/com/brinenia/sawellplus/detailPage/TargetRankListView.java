/*
 * Builds a scrollable list of every ranking record whose rank equals a chosen value, grouped by
 * year and then by month, on one page of a ViewPager. Init sets the title and back button and
 * clears the detail area. It then nests a ScrollView holding a vertical LinearLayout and hands
 * each year entry, in descending key order, to addRankListsOfYear. That method buckets the
 * matching records by month and adds one header per non-empty month. Beneath each header it stacks
 * one row per record, filled with club name, game type text, game name, goal and rank items. Each
 * row's go button carries its record as a tag; pressing it switches the pager to the rank detail
 * page and initialises a RankDetailView there.
 */
package com.brinenia.sawellplus.detailPage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinenia.api.element.RankData;
import com.brinenia.api.resultObject.RankingListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonElement.Utils;
import com.brinenia.sawellplus.resultPage.uiElement.MonthCategoryUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataContainerUI;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataItemUI;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class TargetRankListView {
    public Activity activity;
    public GlobalVariable globalVariable;
    public ViewPager pageCTRLer;
    public View pageView;
    /**
     * Created on the first Init and kept in this field across later calls; each Init empties its
     * children before adding a new ScrollView.
     */
    private RelativeLayout recordListView;
    /**
     * Page views indexed by the Pages constants; the go-button handler takes the rank detail
     * page's view from here.
     */
    private ArrayList<View> allPageViews;

    public TargetRankListView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer, View pageView, ArrayList<View> allPageViews) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageCTRLer = pageCTRLer;
        this.pageView = pageView;
        this.allPageViews = allPageViews;
    }

    /**
     * resultDictionary maps a key, used as the year label, to that year's results; an empty map
     * leaves the scroll area with no month headers. The title is rank_1 text + targetRank + rank_2
     * text, so targetRank 3 puts "3" between the two resource strings.
     */
    public void Init(HashMap<String, RankingListResult> resultDictionary, int targetRank) {
        ((TextView) this.pageView.findViewById(R.id.rank_list_title)).setText(
                ((String) activity.getResources().getText(R.string.rank_1)) +
                String.valueOf(targetRank) +
                ((String) activity.getResources().getText(R.string.rank_2)));

        this.pageView.findViewById(R.id.rank_list_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false jumps straight to the result page without the smooth-scroll
                // animation.
                pageCTRLer.setCurrentItem(Pages.INDEX_RESULT_PAGE, false);
            }
        });

        RelativeLayout detailLayout = (RelativeLayout) pageView.findViewById(R.id.rank_detail_main);
        // Clears whatever an earlier Init placed here, so repeated calls do not stack lists.
        removeAllChilds(detailLayout);

        // Lazy creation: only the first Init builds this container and attaches it to
        // detailLayout.
        if ( recordListView == null) {
            recordListView = new RelativeLayout(activity);
            int recordListViewId = globalVariable.generateViewID();
            recordListView.setId(recordListViewId);

            RelativeLayout.LayoutParams recordListViewPara =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            recordListView.setLayoutParams(recordListViewPara);
            detailLayout.addView(recordListView);
        }

        // Removes the ScrollView from the previous Init before a fresh one is added below.
        removeAllChilds(recordListView);

        ScrollView scrollView = new ScrollView(activity);

        int scrollViewId = globalVariable.generateViewID();
        scrollView.setId(scrollViewId);

        RelativeLayout.LayoutParams scrollviewParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        scrollView.setLayoutParams(scrollviewParams);
        recordListView.addView(scrollView);

        //****************************//
        //this will contain all raw data

        LinearLayout vLinearLayout = new LinearLayout(activity);

        int vLinearLayoutId = globalVariable.generateViewID();
        vLinearLayout.setId(vLinearLayoutId);
        vLinearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams vLinearParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

        vLinearLayout.setLayoutParams(vLinearParams);

        scrollView.addView(vLinearLayout);

        //rearrange the hashmap key from largest to smallest
        List<Map.Entry<String, RankingListResult>> yearList = new ArrayList<>(resultDictionary.entrySet());
        // Sorts keys as strings in descending order, so "2017" comes before "2016". Keys of
        // unequal length compare by character, so "9" would come before "10".
        Collections.sort(yearList, new Comparator<Map.Entry<String, RankingListResult>>() {
            public int compare(Map.Entry<String, RankingListResult> o1, Map.Entry<String, RankingListResult> o2) {
                return o2.getKey().compareTo(o1.getKey());
            }
        });

        for (Map.Entry<String, RankingListResult> date : yearList) {
            addRankListsOfYear(date.getKey(), vLinearLayout, date.getValue(), targetRank);
        }

    }

    private void addRankListsOfYear(String year, LinearLayout parent, RankingListResult resultByYear, int targetRank ) {
        final ArrayList<RankData> dataList = resultByYear.getRankDataList();

        HashMap<Integer, ArrayList<RankData>> resultByMonth = new HashMap<>();

        for (RankData res : dataList) {

            String dateStr = res.getDate();
            String[] dateArray = Utils.getDateArrayOfGivenDateString(dateStr);

            // dateArray[1] is read as the month number, for example "03" becomes 3; a non-numeric
            // part makes Integer.valueOf throw NumberFormatException.
            int month = Integer.valueOf(dateArray[1]);
            ArrayList<RankData> resultListOfTheMonth = resultByMonth.get(month);
            // Only records matching targetRank are bucketed. A month with no match never gets a
            // key, so it never gets an empty header.
            if (res.getRank() == targetRank) {

                if (resultListOfTheMonth == null)
                {
                    resultListOfTheMonth = new ArrayList<RankData>();
                    resultByMonth.put(month, resultListOfTheMonth);
                }

                resultListOfTheMonth.add(res);
            }
        }

        //rearrange the hash key
        SortedSet<Integer> keys = new TreeSet<>(resultByMonth.keySet());

        //create a month category container
        ArrayList<MonthCategoryUI> allMonthInTheYear = new ArrayList<MonthCategoryUI>();
        // The TreeSet yields months in ascending order, so within a year January comes before
        // December, while the years themselves run descending.
        for (Integer key :keys) {

            int month = key;

            ArrayList<RankData> resultOfTheMonth = resultByMonth.get(month);

            //get Month String Ex: January Feb

            DateFormatSymbols dfs = new DateFormatSymbols();


            String[] months = dfs.getMonths();
            String monthName = months[month-1];//month index of 12-month array starts with 0

            int monthCount = resultOfTheMonth.size();
            // Example: year "2017", month 3 and two records give "2017 Mar(2)". The Math.min guard
            // keeps substring from failing on a month name shorter than three characters. Names
            // come from the default locale's DateFormatSymbols.
            String monthToDysplay = year + " " + monthName.substring(0, Math.min(3, monthName.length())) + "(" + monthCount + ")";

            MonthCategoryUI monthTagObj = new MonthCategoryUI(activity, globalVariable, monthToDysplay);
            // The first header aligns to its parent's top; each later one is placed below the
            // previous header's view id, which is why every view needs a generated id.
            if (allMonthInTheYear.size() == 0) {
                ((RelativeLayout.LayoutParams) monthTagObj.getView().getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            } else {
                ((RelativeLayout.LayoutParams) monthTagObj.getView().getLayoutParams()).addRule(RelativeLayout.BELOW,
                        allMonthInTheYear.get(allMonthInTheYear.size() - 1).getView().getId());
            }

            allMonthInTheYear.add(monthTagObj);

            //create each day record container
            ArrayList<ResultDataContainerUI> viewContainerArrayList = new ArrayList<ResultDataContainerUI>();

            // Starts at 0 so the first row's day normally differs from it and the row gets the
            // flag.
            int prevDay = 0;
            for(int idx = 0; idx < resultOfTheMonth.size(); ++idx)
            {

                RankData res = resultOfTheMonth.get(idx);

                String dateStr = res.getDate();
                String[] dateArray = Utils.getDateArrayOfGivenDateString(dateStr);

                String dayToDisplay = dateArray[2];

                boolean isDisplayRightLineFlag = false;
                int currentDay = Integer.valueOf(dateArray[2]);
                // The flag is set only when the day changes from the previous row. Days 5, 5, 7
                // give true, false, true. Rows are not sorted by day, so 5, 7, 5 gives three
                // trues.
                if(prevDay != currentDay)
                {
                    isDisplayRightLineFlag = true;
                    prevDay = Integer.valueOf(dateArray[2]);
                }

                int leftImageId;
                // Every row here already passed the targetRank filter, so all rows built in one
                // Init get the same icon; ranks above 3 fall through to the finish flag.
                if (res.getRank() == 1) {
                    leftImageId = R.drawable.first_place;
                } else if (res.getRank() == 2) {
                    leftImageId = R.drawable.second_place;
                } else if (res.getRank() == 3) {
                    leftImageId = R.drawable.third_place;
                } else {
                    leftImageId = R.drawable.finish_flag;
                }

                ResultDataContainerUI viewObj =
                        new ResultDataContainerUI(
                                activity,
                                globalVariable,
                                dayToDisplay,
                                false,
                                leftImageId,
                                isDisplayRightLineFlag,
                                false);

                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) viewObj.getView().getLayoutParams();

                // Rows inside one month stack the same way as headers: the first is aligned to the
                // top, the rest go below the previous row's id.
                if(viewContainerArrayList.size() == 0)
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                else
                    lp.addRule(RelativeLayout.BELOW,
                            viewContainerArrayList.get(viewContainerArrayList.size() - 1).getView().getId());

                monthTagObj.getListView().addView(viewObj.getView());

                // Binds this row's record to its go button before the item views are filled in.
                setupGoButtonClickEvent(viewObj, res);

                ResultDataItemUI dataItem;

                //club name
                String clubName = res.getClubName();
                dataItem = new ResultDataItemUI(
                        activity, globalVariable, false, R.drawable.location, clubName, false, "");
                viewObj.addItemsToView(dataItem.getView());

                //gym type
                String gymType = "";
                // Game types 0 and 1 map to resource strings. Any other value leaves the text
                // empty, but the item is still added.
                if (res.getGameType() == 0) {
                    gymType = (String) activity.getResources().getText(R.string.game_type_join_any_time);
                } else if (res.getGameType() == 1) {
                    gymType = (String) activity.getResources().getText(R.string.game_type_join_together);
                }

                dataItem = new ResultDataItemUI(activity, globalVariable, false, 0, gymType, false, "");
                viewObj.addItemsToView(dataItem.getView());

                //gym name
                String gymName = res.getGameName();
                dataItem = new ResultDataItemUI(
                        activity, globalVariable, false, R.drawable.game_type, gymName, false, "");
                viewObj.addItemsToView(dataItem.getView());

                //goal
                String goal = String.valueOf(res.getGoalValue());
                String goalUnit = "";
                // Goal type 1 keeps an empty unit. Type 2 picks the metric or English distance
                // string from globalVariable.isMetricUnit(). Type 4 uses another unit string, and
                // every other type stays empty.
                if(res.getGoalType() == 1)
                {

                }
                else if (res.getGoalType() == 2)
                {
                    if(globalVariable.isMetricUnit())
                        goalUnit = (String)activity.getResources().getText(R.string.generalusage_distance_metric);
                    else
                        goalUnit = (String) activity.getResources().getText(R.string.generalusage_distance_english);
                }
                else if(res.getGoalType() == 4)
                {
                    goalUnit = (String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_3);
                }

                dataItem = new ResultDataItemUI(
                        activity,
                        globalVariable,
                        false,
                        R.drawable.game_goal,
                        goal,
                        true,
                        goalUnit);
                viewObj.addItemsToView(dataItem.getView());

                //rank
                String rank = (String) activity.getResources().getText(R.string.rank_1) + String.valueOf(res.getRank()) + (String) activity.getResources().getText(R.string.rank_2);
                // The rank text uses the same rank_1 + number + rank_2 pattern as the page title.
                dataItem = new ResultDataItemUI(
                        activity, globalVariable, false, R.drawable.game_rank, rank, false, "");
                viewObj.addItemsToView(dataItem.getView());

                viewContainerArrayList.add(viewObj);

            }

            monthTagObj.enableAutoHandleToogleEvent(false);
            // The month header, with all its day rows already attached, is appended to the
            // vertical LinearLayout inside the ScrollView.
            parent.addView(monthTagObj.getView());
        }
    }

    private void setupGoButtonClickEvent(ResultDataContainerUI rdc, RankData resData)
    {
        ImageView goButtonImgObj = rdc.getGoButtonView();
        // The record travels as the button's tag, and the click handler reads it back from the
        // clicked view.
        goButtonImgObj.setTag(resData);
        goButtonImgObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Switches pages without animation first, then fills the detail page it just
                // showed.
                pageCTRLer.setCurrentItem(Pages.INDEX_RANK_DETAIL_PAGE, false);

                View detailPageView = allPageViews.get(Pages.INDEX_RANK_DETAIL_PAGE);

                RankData resData = (RankData) v.getTag();

                // A new RankDetailView is built on every click. It gets the detail page's view
                // from allPageViews and the INDEX_CERTAIN_RANK_DETAIL_PAGE constant.
                RankDetailView rankDetailViewObj = new RankDetailView(activity, globalVariable, pageCTRLer, detailPageView, Pages.INDEX_CERTAIN_RANK_DETAIL_PAGE);
                rankDetailViewObj.Init(resData);
            }
        });
    }

    /**
     * Views that are not ViewGroups are ignored, and so is null, because instanceof is false for
     * null.
     */
    private void removeAllChilds(View v)
    {
        if (v instanceof ViewGroup)
        {
            ViewGroup vg = (ViewGroup) v;
            vg.removeAllViews();
        }
    }
}
