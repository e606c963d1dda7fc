/*
 * Fills a strength workout result page: the title bar with the workout's name, the workout date
 * followed by one row per recorded set, and two share buttons. Init stores the StrengthData
 * summary and the per-set detail list, then draws the page and sets listeners, so it must run
 * before the other methods. The title comes from a SAWellManager lookup by the record's workout
 * id. The set rows and both share messages come from the detail list. Both share buttons total
 * weight times reps over all sets and differ only in where the text goes and an added link.
 */
package com.brinenia.sawellplus.detailPage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.resultObject.StrengthDetailListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.FacebookCTRLer;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.StrengthSetDetailItemUI;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StrengthDetailView {
    public Activity activity;
    public GlobalVariable globalVariable;
    public View pageView;
    public ViewPager pageCTRLer;

    private ArrayList<StrengthSetDetailItemUI> setDetailUIList;
    /**
     * Starts as the unknown-machine text and changes only when a workout lookup succeeds, so a
     * later failed lookup keeps the previous name.
     */
    private String workoutName;

    private StrengthData myData;
    private StrengthDetailListResult detailData;


    private HistoryDataUICollection uiDataCollection;

    public StrengthDetailView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer , View layoutView){
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = layoutView;
        this.pageCTRLer = pageCTRLer;
        this.workoutName = (String) activity.getResources().getText(R.string.cardiodetailpage_unknown_machine);
    }

    public void Init(HistoryDataUICollection ui, StrengthData strengthData, StrengthDetailListResult detailListResult){
        this.uiDataCollection = ui;
        this.myData = strengthData;
        this.detailData = detailListResult;
        drawNavigationBanner();
        drawStrengthInfo();
        setFacebookShareEvent();
        setShareEvent();
    }

    private void drawNavigationBanner(){
        //set title

        TextView title = (TextView) pageView.findViewById(R.id.strength_detail_title);
        title.setText( (String) activity.getResources().getText( R.string.strengthdetailpage_title));
        WorkoutData workout = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutByID( this.myData.getWorkout() );
        // When the id is not found the lookup gives null and workoutName is left as it was.
        if (workout != null) this.workoutName = workout.getName();
        title.setText( workoutName);

        //set back button
        ImageView backButton = (ImageView) pageView.findViewById(R.id.strength_detail_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back always returns to the result page, without animation.
                pageCTRLer.setCurrentItem( ( Pages.INDEX_RESULT_PAGE ), false);
            }
        });

    }

    public void drawStrengthInfo(){
        String[] ymd = myData.getDate().split("-");
        String languageTag=Locale.getDefault().getDisplayLanguage();

        DateFormatSymbols dfs= new DateFormatSymbols();
        String[] months = dfs.getMonths();
        String month= months[ Integer.valueOf(ymd[1]) -1 ];

        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so a month part of 11 becomes 10; input must be three
        // hyphen-separated numbers or parsing throws.
        cal.set(  Integer.valueOf(ymd[0]), Integer.valueOf(ymd[1]) -1 , Integer.valueOf(ymd[2]));

        RelativeLayout rl = (RelativeLayout) pageView.findViewById(R.id.strength_detail_set_list);
        // Clearing first keeps redraws from stacking old set rows.
        rl.removeAllViews();

        TextView dateView = new TextView( activity);
        dateView.setId( globalVariable.generateViewID() );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dateView.setLayoutParams(params);
        dateView.setText( outputFormat.format( cal.getTime() ) );
        // Size is applied in pixels, which is the unit getDimension returns.
        dateView.setTextSize( TypedValue.COMPLEX_UNIT_PX , activity.getResources().getDimension( R.dimen.text_result_detail_strength_date) );
        dateView.setTextColor( activity.getResources().getColor( R.drawable.color_result_detail_strength_date) );
        rl.addView( dateView);

        // Rows are kept so each new row can anchor BELOW the previous one by id.
        setDetailUIList=new ArrayList<StrengthSetDetailItemUI>();
        // An empty detail list leaves only the date on the page.
        for ( int i=0; i < detailData.getDetailDataList().size() ; i++ ){
            StrengthDetailData data = detailData.getDetailDataList().get(i);
            // The label uses the one-based set number, e.g. the first entry, i = 0, is labelled
            // with 1.
            String m = (String) activity.getResources().getText( R.string.strengthdetailpage_set) + (i+1) + (String) activity.getResources().getText( R.string.strengthdetailpage_colon);
            String rep = (String) activity.getResources().getText( R.string.generalusage_repetition);
            String repValue = String.valueOf( data.getReps() );

            // The English weight unit is the default and the metric one replaces it when the
            // metric setting is on; the weight itself is not converted.
            String weightUnit = (String) activity.getResources().getText( R.string.generalusage_weight_english);


            if ( globalVariable.isMetricUnit() ) {
                weightUnit = (String) activity.getResources().getText( R.string.generalusage_weight_metric);
            }

            String weight = String.valueOf( data.getWeight() );

            StrengthSetDetailItemUI strengthSetDetailItemUI = new StrengthSetDetailItemUI(activity, globalVariable, m , weight , weightUnit , repValue, rep);
            // The first row sits below the date and each later row below the one before it, giving
            // a vertical list; the cast requires RelativeLayout.LayoutParams on the row view.
            if ( i==0 ){
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) strengthSetDetailItemUI.getView().getLayoutParams();
                params2.addRule( RelativeLayout.BELOW, dateView.getId() );
            }else {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) strengthSetDetailItemUI.getView().getLayoutParams();
                params2.addRule( RelativeLayout.BELOW, setDetailUIList.get(i-1).getView().getId() );
            }

            rl.addView( strengthSetDetailItemUI.getView() );
            setDetailUIList.add( strengthSetDetailItemUI);
        }
    }


    public void setFacebookShareEvent(){



        View shareFrame = pageView.findViewById(R.id.strength_fb_share_frame);

        shareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Total load is the sum of weight times reps, e.g. sets of 20 x 10 and 25 x 8 give
                // 200 + 200 = 400.0; an empty list gives 0.0.
                double amount=0;
                for ( StrengthDetailData data : detailData.getDetailDataList() ){
                    amount =  amount + Double.valueOf( data.getWeight() )* Integer.valueOf( data.getReps() );
                }

                String unit = "";
                if ( globalVariable.isMetricUnit() ){
                    unit = (String) activity.getResources().getText( R.string.generalusage_weight_metric);
                }else {
                    unit = (String) activity.getResources().getText( R.string.generalusage_weight_english);
                }

                FacebookCTRLer facebookCTRLer = new FacebookCTRLer(activity, globalVariable);

                String message0 = (String) activity.getResources().getText( R.string.workoutloggingpage_facebook_strength_post_0);
                String message3 = (String) activity.getResources().getText( R.string.workoutloggingpage_facebook_strength_post_3);

                // The double is turned into text by concatenation, so whole totals show a trailing
                // .0, e.g. "400.0 " followed by the unit.
                String message2 = amount + " " + unit;

                // Final text is message0, a space, the total with its unit, then message3 with no
                // space before it.
                String message = message0 + " " + message2 + message3;

                // The summary record's image URL is sent with the text.
                facebookCTRLer.share(message, myData.getImageURL());
            }
        });

    }


    public void setShareEvent(){

        View put = pageView.findViewById(R.id.strength_share_frame);

        // Computes the same total and text as the other share button, then sends it through the
        // system share sheet.
        put.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double amount=0;
                for ( StrengthDetailData data : detailData.getDetailDataList() ){
                    amount =  amount + Double.valueOf( data.getWeight() )* Integer.valueOf( data.getReps() );
                }

                String unit = "";
                if ( globalVariable.isMetricUnit() ){
                    unit = (String) activity.getResources().getText( R.string.generalusage_weight_metric);
                }else {
                    unit = (String) activity.getResources().getText( R.string.generalusage_weight_english);
                }

                String message0 = (String) activity.getResources().getText( R.string.workoutloggingpage_facebook_strength_post_0);
                String message3 = (String) activity.getResources().getText( R.string.workoutloggingpage_facebook_strength_post_3);

                String message2 = amount + " " + unit;

                String message = message0 + " " + message2 + message3;

                // The link is added after two spaces, and only for this share button.
                message+="  https://www.wellvendor.example/" ;

                // Plain text goes to the system chooser, so the user picks the receiving app on
                // each click.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, (String) message );
                activity.startActivity(Intent.createChooser(intent, "Wellvendor Share"));
            }
        });

    }

}
