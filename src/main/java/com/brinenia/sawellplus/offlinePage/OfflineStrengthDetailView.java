/*
 * Init stores the record and its set list, then draws in a fixed order: the title and back button,
 * the date line with the set rows chained beneath it, then the two share frames. Rows sit in one
 * RelativeLayout and are placed by BELOW rules that point at generated view IDs, so each view gets
 * its ID before the next one refers to it. The back button jumps the pager to the offline history
 * page.
 */
package com.brinenia.sawellplus.offlinePage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.StrengthSetDetailItemUI;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Binds one offline StrengthData record and its sets to the strength detail page: the title
 * banner, the date and one row per set. Sharing is shown dimmed, as offline records cannot be
 * posted.
 */
public class OfflineStrengthDetailView {

    public Activity activity;
    public GlobalVariable globalVariable;
    public View pageView;
    public ViewPager pageCTRLer;

    /**
     * Both stay null until Init. drawStrengthInfo is public and reads them, so it must not be
     * called before Init.
     */
    private StrengthData myData;
    private ArrayList<StrengthDetailData> detailData;

    public OfflineStrengthDetailView(Activity activity, GlobalVariable globalVariable,
                                     ViewPager pageCTRLer, View pageView) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.pageCTRLer = pageCTRLer;
    }

    /**
     * Each draw step clears its container first, so a second Init replaces the content.
     */
    public void Init (HistoryDataUICollection uiDataCollection, StrengthData myData, ArrayList<StrengthDetailData> detailData) {
        this.myData = myData;
        this.detailData = detailData;

        drawNavigationBanner();
        drawStrengthInfo();
        setFacebookShareEvent();
        setShareEvent();
    }

    private void drawNavigationBanner () {
        TextView titleText = (TextView) pageView.findViewById(R.id.strength_detail_title);
        // The title comes from the record's workout ID, looked up through globalVariable.
        titleText.setText(globalVariable.getOfflineStrengthWorkoutNameByID(myData.getWorkout()));

        ImageView backButton = (ImageView) pageView.findViewById(R.id.strength_detail_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false switches pages without the smooth-scroll animation.
                pageCTRLer.setCurrentItem(Pages.INDEX_OFFLINE_HISTORY_PAGE, false);
            }
        });
    }

    public void drawStrengthInfo () {
        // Same "year-month-day" rule as the online detail page.
        String[] ymd = myData.getDate().split("-");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence the - 1: month text "3" becomes index 2 and prints
        // back as "03". Text with fewer than three parts, or with non-numeric parts, throws here.
        // The time of day keeps the current value but is never printed.
        cal.set(Integer.valueOf(ymd[0]), Integer.valueOf(ymd[1]) - 1, Integer.valueOf(ymd[2]));

        RelativeLayout rl = (RelativeLayout) pageView.findViewById(R.id.strength_detail_set_list);
        rl.removeAllViews();

        TextView dateView = new TextView(activity);
        // The first set row anchors itself BELOW this view, so the view needs an ID.
        dateView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dateView.setLayoutParams(params);
        dateView.setText(outputFormat.format(cal.getTime()));
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_detail_strength_date));
        dateView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_date));
        rl.addView(dateView);

        // Only the unit label follows the metric setting; the weight number below is printed as
        // stored.
        String weightUnit = globalVariable.isMetricUnit()
                ? (String) activity.getResources().getText(R.string.generalusage_weight_metric)
                : (String) activity.getResources().getText(R.string.generalusage_weight_english);
        String rep = (String) activity.getResources().getText(R.string.generalusage_repetition);

        // Rows stack downward, set i + 1 below set i, the first below the date.
        ArrayList<StrengthSetDetailItemUI> setDetailUIList = new ArrayList<StrengthSetDetailItemUI>();
        for (int i = 0; i < detailData.size(); i++) {
            StrengthDetailData data = detailData.get(i);
            // Sets are numbered from 1, so index 0 gets the set text, then 1, then the colon text.
            String m = (String) activity.getResources().getText(R.string.strengthdetailpage_set) + (i + 1) + (String) activity.getResources().getText(R.string.strengthdetailpage_colon);

            StrengthSetDetailItemUI setItem = new StrengthSetDetailItemUI(activity, globalVariable, m, String.valueOf(data.getWeight()), weightUnit, String.valueOf(data.getReps()), rep);
            // The cast requires StrengthSetDetailItemUI to give its view
            // RelativeLayout.LayoutParams. The rule is added to those params in place before the
            // view is added.
            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) setItem.getView().getLayoutParams();
            itemParams.addRule(RelativeLayout.BELOW, i == 0 ? dateView.getId() : setDetailUIList.get(i - 1).getView().getId());

            rl.addView(setItem.getView());
            // The list is kept only so that the next row can find this row's view ID.
            setDetailUIList.add(setItem);
        }
    }

    public void setFacebookShareEvent () {
        View shareLayout = pageView.findViewById(R.id.strength_fb_share_frame);
        // The frame is dimmed to 40 % alpha, and no click listener is attached to it here.
        shareLayout.setAlpha(0.4f);
    }

    public void setShareEvent () {
        View shareLayout = pageView.findViewById(R.id.strength_share_frame);
        // The general share frame gets the same dimming as the Facebook frame.
        shareLayout.setAlpha(0.4f);
    }
}
