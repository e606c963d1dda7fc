/*
 * Fills a rank result page from a RankData record: the title bar, the date and placing text, a
 * horizontally scrolling row of three detail items, a placing icon, and two share buttons. Init
 * stores the record in myData and then runs the drawing and listener steps in order, so it must be
 * called before any of them is used. Every step looks up its views inside pageView, the layout
 * given to the constructor. The drawing steps clear their container first, so a second Init
 * redraws rather than stacking views. The share listeners read myData when clicked, so they use
 * whatever record the latest Init stored.
 */
package com.brinenia.sawellplus.detailPage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.element.RankData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.FacebookCTRLer;
import com.brinenia.sawellplus.commonUI.WorkoutDetailItemUI;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RankDetailView {
    public Activity activity;
    public GlobalVariable globalVariable;
    public View pageView;
    public ViewPager pageCTRLer;
    public RankData myData;
    /**
     * Page index the back button returns to; it is set once in the constructor.
     */
    private int previousPageIndex;

    /**
     * How many equal parts the screen width is split into for each detail item in drawRankDetail;
     * it sets item width only, not how many items are added.
     */
    private static int DETAIL_ITEM_COUNT=3;


    public RankDetailView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer , View layoutView, int previousPageIndex){
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageCTRLer = pageCTRLer;
        this.pageView = layoutView;
        this.previousPageIndex = previousPageIndex;
    }

    /**
     * myData is assigned first because every later step reads it; calling Init again replaces the
     * back and share listeners, since setOnClickListener keeps only the last one.
     */
    public void Init(RankData rankData){
        myData = rankData;
        drawNavigationBanner();
        drawRankInfo();
        drawRankDetail();
        chageIcon();
        setFacebookShareEvent();
        setShareEvent();
    }

    private void drawNavigationBanner(){
        //set title

        TextView title = (TextView) pageView.findViewById(R.id.rank_detail_title);
        title.setText( (String) activity.getResources().getText( R.string.cardiodetailpage_title));
        // The title ends up showing the game name from the record.
        title.setText( myData.getGameName() );

        //set back button
        ImageView backButton = (ImageView) pageView.findViewById(R.id.rank_detail_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false jumps straight to the stored page without the ViewPager scroll
                // animation.
                pageCTRLer.setCurrentItem( ( previousPageIndex ), false);
            }
        });

    }

    public void drawRankInfo(){

        // getDate must be year, month and day separated by hyphens with numeric parts; fewer than
        // three parts or a non-numeric part throws when parsed below.
        String[] ymd = myData.getDate().split("-");
        String languageTag=Locale.getDefault().getDisplayLanguage();

        DateFormatSymbols dfs= new DateFormatSymbols();
        String[] months = dfs.getMonths();
        String month= months[ Integer.valueOf(ymd[1]) -1 ];

        // Output is always two-digit month, two-digit day and year separated by slashes.
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so a month part of 03 becomes 3 - 1 = 2; the time of day
        // stays at the current time, which the date-only format then drops.
        cal.set(  Integer.valueOf(ymd[0]), Integer.valueOf(ymd[1]) -1 , Integer.valueOf(ymd[2]));

        RelativeLayout rl = (RelativeLayout) pageView.findViewById(R.id.rank_detail_main);
        // Clearing first keeps repeated Init calls from adding a second date and rank line.
        rl.removeAllViews();

        TextView dateView = new TextView( activity);
        // The generated id lets the rank text anchor itself BELOW this view.
        dateView.setId( globalVariable.generateViewID() );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        dateView.setLayoutParams(params);
        dateView.setText( outputFormat.format( cal.getTime() ) );
        dateView.setTextSize( TypedValue.COMPLEX_UNIT_DIP , activity.getResources().getDimension( R.dimen.text_result_detail_cardio_date) );
        dateView.setTextColor( activity.getResources().getColor( R.drawable.color_result_detail_cardio_date) );
        rl.addView( dateView);

        TextView rankView = new TextView( activity);
        rankView.setId( globalVariable.generateViewID() );
        RelativeLayout.LayoutParams rankParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rankParams.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rankParams.addRule(RelativeLayout.BELOW , dateView.getId());
        rankView.setLayoutParams(rankParams);
        rankView.setTextSize( TypedValue.COMPLEX_UNIT_DIP , 2*activity.getResources().getDimension( R.dimen.text_home_goal_percentage) );
        rankView.setTextColor( activity.getResources().getColor( R.drawable.color_result_strength_total_value) );
        // Placing text is the rank_1 string, the number, then rank_2, e.g. rank 3 gives rank_1 +
        // "3" + rank_2; both share messages build the same text.
        rankView.setText( (String) activity.getResources().getText( R.string.rank_1 ) + String.valueOf( myData.getRank()) + (String) activity.getResources().getText( R.string.rank_2 ) );
        rl.addView( rankView);
    }

    public void drawRankDetail(){
        DisplayMetrics metrics = new DisplayMetrics ();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics( metrics );
        int screenWidth = metrics.widthPixels;

        // Each item gets a third of the screen width in pixels by integer division, e.g. 1080 px
        // gives 360 per item and 1081 px also gives 360.
        int itemWidth= (int) ( screenWidth / DETAIL_ITEM_COUNT);

        RelativeLayout layout = (RelativeLayout) pageView.findViewById(R.id.rank_detail_collect_frame);
        layout.removeAllViews();

        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        // The scroll view is exactly screen width, so the row scrolls only if the items together
        // end up wider than the screen.
        scrollView.setLayoutParams( new RelativeLayout.LayoutParams( screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        layout.addView( scrollView);
        RelativeLayout subLayout = new RelativeLayout(activity);
        subLayout.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        scrollView.addView( subLayout);


        //goal type item
        String goalTitle="";
        // Goal types 1, 2 and 4 each pick a title string; any other type leaves goalTitle empty.
        if (myData.getGoalType()==1){
            goalTitle= (String) activity.getResources().getText( R.string.game_goal_time);
        }else if (myData.getGoalType()==2){
            goalTitle= (String) activity.getResources().getText( R.string.game_goal_distance);
        }else if (myData.getGoalType()==4){
            goalTitle= (String) activity.getResources().getText( R.string.game_goal_greenpower);
        }

        String goalUnit="";
        goalUnit=(String) activity.getResources().getText( R.string.game_target);
        WorkoutDetailItemUI goalView = new WorkoutDetailItemUI(activity, globalVariable, itemWidth, R.drawable.rank_goal, goalTitle, goalUnit);
        subLayout.addView( goalView.getView());


        //goal value item
        int goalIcon = R.drawable.rank_goal;
        // The value item's icon follows the same goal type codes and keeps the goal icon for any
        // other type.
        if (myData.getGoalType()==1){
            goalIcon=R.drawable.home_time;
        }else  if (myData.getGoalType()==2){
            goalIcon=R.drawable.home_km;
        }else  if (myData.getGoalType()==4){
            goalIcon=R.drawable.home_greenpower;
        }

        // The value is shown as stored, with no conversion between metric and English units.
        String goalValue= String.valueOf( myData.getGoalValue() );
        goalUnit="";
        // Unit for the value: none for type 1, metric or English distance for type 2 according to
        // the user's setting, the unit_3 string for type 4, and the target string for any other
        // type.
        if (myData.getGoalType()==1){

        }else  if (myData.getGoalType()==2){
            if (globalVariable.isMetricUnit()){
                goalUnit=(String) activity.getResources().getText( R.string.generalusage_distance_metric);
            }else{
                goalUnit=(String) activity.getResources().getText( R.string.generalusage_distance_english);
            }
        }else  if (myData.getGoalType()==4){
            goalUnit=(String) activity.getResources().getText( R.string.resultpage_cardio_data_unit_3);
        }else{
            goalUnit=(String) activity.getResources().getText( R.string.game_target);
        }
        WorkoutDetailItemUI goalValueView = new WorkoutDetailItemUI(activity, globalVariable, itemWidth, goalIcon, goalValue, goalUnit);
        // The cast requires the item view to carry RelativeLayout.LayoutParams, and RIGHT_OF needs
        // the goal item's view to have an id; the rule is added before addView so the layout uses
        // it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goalValueView.getView().getLayoutParams();
        params.addRule( RelativeLayout.RIGHT_OF ,  goalView.getView().getId() );
        subLayout.addView( goalValueView.getView());


        //club item
        String clubValue= String.valueOf( myData.getClubName() );
        String clubUnit= (String) activity.getResources().getText( R.string.game_club);

        WorkoutDetailItemUI clubValueView = new WorkoutDetailItemUI(activity, globalVariable, itemWidth, R.drawable.gym, clubValue, clubUnit);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) clubValueView.getView().getLayoutParams();
        // Chained RIGHT_OF rules lay the three items out in one row: goal, then value, then club.
        params2.addRule( RelativeLayout.RIGHT_OF ,  goalValueView.getView().getId() );
        subLayout.addView( clubValueView.getView());
    }


    private void chageIcon(){
        ImageView img = (ImageView) pageView.findViewById(R.id.rank_detail_icon);

        // Ranks 1 to 3 get a place icon; any other value, including 0 or a negative number, shows
        // the flag.
        if ( myData.getRank() == 1){
            img.setImageResource( R.drawable.game_gray_first_place);
        }else if ( myData.getRank() == 2){
            img.setImageResource( R.drawable.game_gray_second_place);
        }else if ( myData.getRank() == 3){
            img.setImageResource( R.drawable.game_gray_third_place);
        }else{
            img.setImageResource( R.drawable.game_gray_flag);
        }
    }

    public void setFacebookShareEvent(){

        View shareFrame = pageView.findViewById(R.id.rank_fb_share_frame);

        // The message is rebuilt on every click from the current myData.
        shareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FacebookCTRLer facebookCTRLer = new FacebookCTRLer(activity, globalVariable);

                String bbbbb="";
                String ccccc=myData.getGameName();
                String ddddd="";
                String eeeee="";

                // The template holds placeholder tokens swapped for real values below;
                // String.replace changes every occurrence and leaves the text as is when a token
                // is absent.
                String message = (String) activity.getResources().getText( R.string.game_result_share_facebook_content);
                String imageURL=myData.getClubImageURL();

                //bbbbb is goal type name

                if (myData.getGoalType()==1){
                    bbbbb = (String) activity.getResources().getText( R.string.game_goal_time);
                }else if (myData.getGoalType()==2){
                    bbbbb= (String) activity.getResources().getText( R.string.game_goal_distance);
                }else if (myData.getGoalType()==4){
                    bbbbb= (String) activity.getResources().getText( R.string.game_goal_greenpower);
                }

                // Replacements run in the order bbbbb, eeeee, ddddd, ccccc, aaaaa, so an earlier
                // inserted value that happens to contain a later token gets replaced too.
                message=message.replace("bbbbb",bbbbb);


                //eeeee is goal number name

                String goalValue="";
                String goalUnit="";

                goalValue= String.valueOf( myData.getGoalValue() );

                if (myData.getGoalType()==1){

                }else  if (myData.getGoalType()==2){
                    if (globalVariable.isMetricUnit()){
                        goalUnit=(String) activity.getResources().getText( R.string.generalusage_distance_metric);
                    }else{
                        goalUnit=(String) activity.getResources().getText( R.string.generalusage_distance_english);
                    }
                }else  if (myData.getGoalType()==4){
                    goalUnit=(String) activity.getResources().getText( R.string.resultpage_cardio_data_unit_3);
                }


                // For goal type 1, or any type other than 2 and 4, the unit is empty, so eeeee
                // becomes the value plus a trailing space, e.g. "30 ".
                eeeee=goalValue+" "+goalUnit;
                message=message.replace("eeeee",eeeee);
                //ddddd is rank
                ddddd = (String) activity.getResources().getText( R.string.rank_1 ) + String.valueOf( myData.getRank() ) + (String) activity.getResources().getText( R.string.rank_2 ) ;
                message=message.replace("ddddd",ddddd);
                //ccccc is game name
                message=message.replace("ccccc",ccccc);
                //aaaaa is club name
                message=message.replace("aaaaa",myData.getClubName());

                Log.i("share message", message);

                // The club image URL from the record is passed along with the text.
                facebookCTRLer.share(message, imageURL);
            }
        });

    }


    public void setShareEvent(){

        View put = pageView.findViewById(R.id.rank_share_frame);

        // Builds the same text as the other share button, adds a link, and hands it to the system
        // share sheet.
        put.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String bbbbb="";
                String ccccc=myData.getGameName();
                String ddddd="";
                String eeeee="";

                String message = (String) activity.getResources().getText( R.string.game_result_share_facebook_content);

                //bbbbb is goal type name

                if (myData.getGoalType()==1){
                    bbbbb = (String) activity.getResources().getText( R.string.game_goal_time);
                }else if (myData.getGoalType()==2){
                    bbbbb= (String) activity.getResources().getText( R.string.game_goal_distance);
                }else if (myData.getGoalType()==4){
                    bbbbb= (String) activity.getResources().getText( R.string.game_goal_greenpower);
                }

                message=message.replace("bbbbb",bbbbb);


                //eeeee is goal number name

                String goalValue="";
                String goalUnit="";

                goalValue= String.valueOf( myData.getGoalValue() );

                if (myData.getGoalType()==1){

                }else  if (myData.getGoalType()==2){
                    if (globalVariable.isMetricUnit()){
                        goalUnit=(String) activity.getResources().getText( R.string.generalusage_distance_metric);
                    }else{
                        goalUnit=(String) activity.getResources().getText( R.string.generalusage_distance_english);
                    }
                }else  if (myData.getGoalType()==4){
                    goalUnit=(String) activity.getResources().getText( R.string.resultpage_cardio_data_unit_3);
                }


                eeeee=goalValue+" "+goalUnit;
                message=message.replace("eeeee",eeeee);
                //ddddd is rank
                ddddd = (String) activity.getResources().getText( R.string.rank_1 ) + String.valueOf( myData.getRank() ) + (String) activity.getResources().getText( R.string.rank_2 ) ;
                message=message.replace("ddddd",ddddd);
                //ccccc is game name
                message=message.replace("ccccc",ccccc);
                //aaaaa is club name
                message=message.replace("aaaaa",myData.getClubName());

                // The link is added after two spaces, and only for this share button.
                message+="  https://www.wellvendor.example/" ;

                Log.i("share message", message);

                // ACTION_SEND with text/plain offers the message to apps that accept plain text;
                // createChooser shows the app picker with the given title on every click.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, (String) message );
                activity.startActivity(Intent.createChooser(intent, "Wellvendor Share"));
            }
        });

    }

}
