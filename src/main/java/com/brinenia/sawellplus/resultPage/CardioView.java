/*
 * Loads cardio chart data for one workout, query type and date range, then draws it on an existing
 * result page view as a total panel with a trend line and a scrolling stacked bar chart.
 * getCardioChartDataAndShow runs the fetch on a worker thread and passes the result through a
 * Handler to the thread that called it, where the result and its dates are stored in fields. The
 * chart, text and selector methods all read those fields or the selections kept in GlobalVariable,
 * so they run only after the handler has stored a successful result. The selector dialogs write
 * each choice into GlobalVariable at once, and their confirm buttons start a new fetch with the
 * stored selections.
 */
package com.brinenia.sawellplus.resultPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.CardioChartData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.api.resultObject.CardioChartDataListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.Utils;
import com.brinenia.sawellplus.commonUI.LoadingUI;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Draws into views it does not own: the activity, page view and view pager come from the caller,
 * and every method finds its targets by resource id inside pageView.
 */
public class CardioView {

	
	// controller
	public GlobalVariable globalVariable;
	/**
	 * Used to read resources, build dialogs and create every view this class adds to the page.
	 */
	public Activity activity;
	/**
	 * Copied from the arguments of the fetch whose result is in latestQueryResult, in yyyy-MM-dd
	 * form, because the total panel's energy unit depends on how long that range is.
	 */
	private String latestQueryStartDate, latestQueryEndDate;
	/**
	 * Null until the first message reaches the handler, and replaced by every later message,
	 * failed ones included; the chart builders read it and never the GlobalVariable selections.
	 */
	private CardioChartDataListResult latestQueryResult;
	
	// Viewpager
	public ViewPager pageCTRLer;
	
	// View
	public View pageView;
	
	/**
	 * Only stores the four references; nothing is fetched or drawn until getCardioChartDataAndShow
	 * is called.
	 */
	public CardioView(Activity outerActivity, GlobalVariable globalVars ,ViewPager outerPageCTRLer, View outPageView)
	{
		activity     = outerActivity;
		globalVariable = globalVars;
		pageView     = outPageView;
		pageCTRLer   = outerPageCTRLer;
	}

	
	
/**
 * The Handler is built with no Looper argument, so it is bound to the calling thread's Looper:
 * this method must be called from a thread that has one, normally the UI thread, or the Handler
 * constructor throws. The three flags choose the extra work after drawing: add the selector
 * listeners, rewrite the header texts, and set the duration selector label from duringType. The
 * selector buttons in this class always pass false for the listeners, so those are added at most
 * once by their own code.
 */
public void getCardioChartDataAndShow(final String workout, final int queryType, 
										 final int duringType, final String startDate, 
										 final String endDate, final boolean doSetupButtonEvent, final boolean doUpdateText, final boolean doInitDuringText)
{
	
	// Initial Loading UI
	final LoadingUI loadingCTRLer = new LoadingUI(activity);
			
	// Initialize handler with response in UI.
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			super.handleMessage(msg);
			
			
			
			// Get data and save who is the latest fetched data
			ObjectCollection collection = (ObjectCollection)msg.obj;
			// The handler reads the result from the same "result" key that the worker thread
			// stores it under.
			latestQueryResult = (CardioChartDataListResult)collection.getObject("result");
			latestQueryStartDate = startDate;
			latestQueryEndDate = endDate;		
			
			// The finally block closes the loading dialog on every exit, including the early
			// return for a failed query and any exception thrown while drawing.
			try
			{
				// A failed query has no total to show, so the charts keep what they show.
				if(!latestQueryResult.getQueryStatus())
					return;

				// getDurationLabel returns an empty string for an unknown during type, and that
				// empty label is then shown.
				if(doInitDuringText)
					((TextView)pageView.findViewById(R.id.result_chart_duration_option)).setText(getDurationLabel(duringType));
				
				// Show chart        
		        createCardioTotalChart();       
		        // The bar chart is drawn after the total panel, and both read the result stored
		        // just above, so neither can be called before that assignment.
		        createCardioBarChart();
		        
		        // This comes after createCardioBarChart, which moves its scroll frame forward, so
		        // the mirror background is the later of the two z-order changes.
		        bringMirrorBackgroundToFrong();  
		        
		        // Calling this again on each fetch would only replace the click listeners on the
		        // same frames.
		        if(doSetupButtonEvent)
		        	setupButtonEvent();
		        
		        // If the workout lookup inside updateCardioText throws, the trace is printed and
		        // the charts drawn above stay on screen.
		        if(doUpdateText)
		        {
			        try {
						updateCardioText();
					} catch (WorkoutNoInitException e) {
						e.printStackTrace();
					}
		        }
			}
			
			finally
			{
				// This runs on the handler's thread, so the dialog is closed directly here, unlike
				// the worker-thread path, which has to use dismissOnUIThread.
				loadingCTRLer.dismiss();			
			}
			
		}
	};
	
	// Loading UI
	loadingCTRLer.showLoading((String)activity.getResources().getText(R.string.resultpage_dialog_cardioload_title), 
							  (String)activity.getResources().getText(R.string.resultpage_dialog_cardioload_content), 
							  true);
	
	// Activate a new Thread to handle loading and parsing consuming.
	Thread mThread = new Thread() {
		@Override
		public void run() {
			
			// Fetch data
			try {
				// This blocking call runs off the UI thread, and its result must not touch any
				// view until it has been sent to the handler.
				CardioChartDataListResult queryResult = SAWellManager.getInstance().getCardioChartData(workout, queryType, duringType, startDate, endDate);
				
				
				// The result is wrapped under the key "result", which the handler reads back with
				// a cast.
				ObjectCollection collection = new ObjectCollection();
				collection.putObject("result", queryResult);
				
	
				// The bundle is empty, and the handler never reads it.
				Bundle mBundle = new Bundle();
		            				
				// Call handler and tell it the loading is done.
				Message msg = new Message();
				msg.obj = collection;
				msg.setData(mBundle);
				// sendMessage queues the message on the handler's Looper, so handleMessage runs
				// later on that thread and not on this worker.
				mHandler.sendMessage(msg);
				
	
			} catch (Exception e) {
				// If the fetch throws, the trace is printed and no message is sent, so the charts
				// are not redrawn; the loading dialog is closed.
				e.printStackTrace();
				// No view may be touched from this worker thread, so the dialog is closed through
				// its UI-thread variant.
				loadingCTRLer.dismissOnUIThread(null);
			}
		}
	};
	
	// Start a thread
	mThread.start();
}


/**
 * Starts from 0, so an empty list or a list of zero totals gives 0, and negative totals can never
 * raise it. For totals 30, 45 and 12 the loop keeps 30, then 45, and returns 45; this becomes the
 * top of the bar chart's scale.
 */
private double analysisMaxValueOfCardioChartData()
{
	double maxValue = 0;
	latestQueryResult.getTotal();
	for(CardioChartData eachData : latestQueryResult.getCardioChartDataList())
		if(eachData.getTotalValue() > maxValue)
			maxValue = eachData.getTotalValue();
	return maxValue;
}

/**
 * Shows the cardio total panel in place of the strength panel, writes the total with its unit for
 * the result's query type, draws a line graph of the per-point totals and sets the trend arrow.
 */
private void createCardioTotalChart()
{
	// Hide all of things
	((RelativeLayout) pageView.findViewById(R.id.result_total_strength_frame)).setVisibility(View.INVISIBLE);
	((ImageView) pageView.findViewById(R.id.rank_chart_bg)).setVisibility(View.INVISIBLE);
	((RelativeLayout) pageView.findViewById(R.id.rank_chart_bar_frame)).setVisibility(View.INVISIBLE);
	
	// Initialize the tool
	((RelativeLayout) pageView.findViewById(R.id.result_total_distance_frame)).setVisibility(View.VISIBLE);
	((TextView) pageView.findViewById(R.id.result_total_bg_label)).setVisibility(View.VISIBLE);
	((ImageView) pageView.findViewById(R.id.result_total_bg)).setVisibility(View.VISIBLE);
	FrameLayout graphFrame = (FrameLayout) pageView.findViewById(R.id.result_total);
	graphFrame.setVisibility(View.VISIBLE);
	((ImageView) pageView.findViewById(R.id.result_total_trend)).setVisibility(View.VISIBLE);
	
	TextView label = (TextView)(pageView.findViewById(R.id.result_total_label));
	// getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to keep it unscaled.
	label.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_cardio_total_title));
	label.setTextColor(activity.getResources().getColor(R.drawable.color_result_cardio_total_title));
	TextView text = (TextView)(pageView.findViewById(R.id.result_total_text));
	text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_cardio_total_title));
	text.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
	// set label and value
	switch(latestQueryResult.getQueryType())
	{
		// Needs getTotal() to hold at least one ':' with hours before it and minutes after it:
		// "3:25" becomes "3" plus the hour unit followed by "25" plus the minute unit. A total
		// with no ':' makes index 1 throw, and the handler's finally block then just closes the
		// dialog.
		case 0: // Time of this duration
			String totalTimeString[] = latestQueryResult.getTotal().split(":");
			String totalHours = totalTimeString[0] + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_0_hour);
			String totalMins = totalTimeString[1] + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_0_minute);
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_0));
			text.setText(totalHours + totalMins);
			break;
		// "##.##" keeps at most two decimals and drops trailing zeros: 12.0 shows "12" and 3.456
		// shows "3.46". Double.valueOf throws NumberFormatException if the total is not a number.
		case 1: // Total distance
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_1));
			// The distance unit follows the global metric setting, not the result, so changing the
			// setting changes only the label and not the number.
			if(globalVariable.isMetricUnit())
				text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_1_metric));
			else
				text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_1_english));
			break;
		case 2:
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_2));
			text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_2));
			break;
		case 3:
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_3));
			// The larger energy unit is chosen when the stored range spans more than a week or the
			// during type is above 2. A today query over a single day gets
			// resultpage_cardio_total_unit_3, and during type 3 gets unit_3_2 whatever the dates
			// are.
			if(Utils.durationMoreThanOneWeek(latestQueryStartDate, latestQueryEndDate, "yyyy-MM-dd") || latestQueryResult.getDuringType() > 2)
				text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_3_2));
			else
				text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_3));
			break;
		case 4:
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_4));
			text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_4));
			break;
		case 5:
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_5));
			if(globalVariable.isMetricUnit())
				text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_5_metric));
			else
				text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_5_english));
			break;
		case 6:
			label.setText((String)activity.getResources().getText(R.string.resultpage_cardio_total_title_6));
			text.setText((new DecimalFormat("##.##")).format(Double.valueOf(latestQueryResult.getTotal())) + (String)activity.getResources().getText(R.string.resultpage_cardio_total_unit_6));
			// There is no default branch: a query type outside 0 to 6 leaves the label and value
			// text as they were.
			break;
	}
	
	// Set trend chart
	ArrayList<CardioChartData> cardioChartDataList = latestQueryResult.getCardioChartDataList();
	// Each point's x value is its index, so the graph is evenly spaced no matter what the labels
	// say.
	GraphViewData[] graphData = new GraphViewData[cardioChartDataList.size()];
	// Keeps a running sum. At the last index it holds the sum of all values, so dividing by the
	// size there gives the mean.
	double averageValue = 0;
	// For totals 4, 6 and 2 the sum is 12 and the mean 4; the last value 2 is below it, so the
	// arrow points down. A last value equal to the mean, or an empty list that never enters the
	// loop, leaves the arrow pointing up.
	boolean trendUp = true;
	for(int i = 0; i < cardioChartDataList.size(); i++)
	{
		CardioChartData data = cardioChartDataList.get(i);
		
	    graphData[i] = new GraphViewData(i, data.getTotalValue());
	    
	    averageValue += data.getTotalValue();
	    
	    // The trend goes down when the last value is below the average
	    if(i == (cardioChartDataList.size() - 1))
	    	if(data.getTotalValue() < (averageValue / cardioChartDataList.size()))
	    		trendUp = false;
	}
	
	// Green line, thickness 10, built from the points above; an empty list gives an empty series.
	GraphViewSeries seriesOne = new GraphViewSeries("Test", new GraphViewSeries.GraphViewSeriesStyle(Color.GREEN, 10), graphData);

	
	// graph without labels
	GraphView graphView = new LineGraphView(
	    pageView.getContext()
	    , ""
	);
	graphView.addSeries(seriesOne); // data
	// A single empty label on each axis leaves the graph with no visible axis text.
	graphView.setHorizontalLabels(new String[]{""});
	graphView.setVerticalLabels(new String[]{""});
	GraphViewStyle style = new GraphViewStyle(Color.DKGRAY, Color.DKGRAY, Color.LTGRAY);
	graphView.setGraphViewStyle(style);
	graphView.setId(globalVariable.generateViewID());
	// Clearing the frame first keeps repeated queries from stacking several graphs in it.
	graphFrame.removeAllViews();
	// Width and height come from dimension resources passed through Utilities.pxTodp. The graph is
	// centred by the two rules below.
	RelativeLayout.LayoutParams graphParams = new RelativeLayout.LayoutParams(Utilities.pxTodp(activity,(int) activity.getResources().getDimension(R.dimen.size_result_cardio_trend_chart_width)), Utilities.pxTodp(activity,(int) activity.getResources().getDimension(R.dimen.size_result_cardio_trend_chart_height)));
	graphParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	graphParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
	graphFrame.addView(graphView, graphParams);
	
	ImageView trendImage = (ImageView) pageView.findViewById(R.id.result_total_trend);
	if(trendUp)
		trendImage.setImageResource(R.drawable.result_chart_2_up);
	else
		trendImage.setImageResource(R.drawable.result_chart_2_down);
}

/**
 * Rebuilds the bar chart from latestQueryResult: five y-axis gradation labels with guide lines,
 * then one stacked bar per data point with shadow, highlight, mirror image, x label and value
 * text. Every bar and label shares the scale set by the largest total.
 */
private void createCardioBarChart()
{
	boolean isHourQuery = false, isUserInputWholeNumber = false; 
	
	if(latestQueryResult.getQueryType() == 0)
		isHourQuery = true;
	// Whole numbers are used for during type 1, or for during type 0 when the first label is
	// exactly "0". matches() needs the whole label to equal "0", so "05" does not count. With
	// during type 0 and an empty list, get(0) throws.
	if(latestQueryResult.getDuringType() == 1 || (latestQueryResult.getDuringType() == 0 && (((CardioChartData)latestQueryResult.getCardioChartDataList().get(0)).getLabel().matches("0"))))
		isUserInputWholeNumber = true;
	RelativeLayout frame = (RelativeLayout) pageView.findViewById(R.id.result_barchart_frame);
	RelativeLayout mirrorFrame = (RelativeLayout) pageView.findViewById(R.id.result_barchart_frame_mirror);
	// Both frames and the background are cleared so that each query replaces the previous bars
	// instead of adding to them.
	frame.removeAllViews();
	mirrorFrame.removeAllViews();
	
	// Create background chart
	RelativeLayout background = (RelativeLayout) pageView.findViewById(R.id.result_barchart_background);
	background.removeAllViews();
	
	double maxValue = analysisMaxValueOfCardioChartData();
	// i from 0 to 3 gives levels 4, 3, 2 and 1, at level times max divided by 4, and i equal to 4
	// gives level 0 with value 0, the baseline. With max 2400 the labels read 2.4k, 1.8k, 1.2k,
	// 600 and 0, because values of 1000 or more are divided by 1000 and marked "k".
	for(int i = 0 ; i <= 4 ; i++) // Create horizontal layout
	{
		float value = 0;
		int myLevel = 0;
		boolean toTadha = false;
		if(i != 4)
		{
			myLevel = 4 - i;
			value = myLevel * (float) maxValue / 4;
			
			if(value >= 1000)
			{
				value = value / 1000;
				toTadha = true;
			}
		}
		
		// Display gradiation
	    TextView tv = new TextView(activity);
	    if(isHourQuery)
	    {
	    	if(isUserInputWholeNumber)
			{
				// The int cast happens after the division by 1000, so 2.4k shows "2k" and 600.75
				// shows "600".
				int showValue = (int) value;
				if(toTadha)
					tv.setText((new DecimalFormat("##.#")).format(showValue) + "k");
				else
					tv.setText((new DecimalFormat("##.#")).format(showValue));
			}
		    else
		    {
		    	// Non-whole hour queries keep two decimals: 1.25 stays "1.25".
		    	if(toTadha)
		    		tv.setText((new DecimalFormat("##.##")).format(value) + "k");
		    	else
		    		tv.setText((new DecimalFormat("##.##")).format(value));
		    }				
	    }
	    else
	    {
	    	// Every other query type keeps one decimal: 1.25 shows "1.2" under DecimalFormat's
	    	// default half-even rounding.
	    	if(toTadha)
	    		tv.setText((new DecimalFormat("##.#")).format(value) + "k");
	    	else
	    		tv.setText((new DecimalFormat("##.#")).format(value));
	    }
		
	    tv.setGravity(Gravity.CENTER);
	    tv.setId(globalVariable.generateViewID());
	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_chart_y_label));
	    tv.setTextColor(activity.getResources().getColor(R.drawable.color_result_chart_y_label));
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_grad_width), LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    // The bottom margin is the level's quarter of the full bar height plus the basic bar
	    // height, the same two dimensions that size the bars. Level 3 with a 200px full height is
	    // raised by 150px plus the basic height.
	    params.setMargins(0, 0, 0, Utilities.pxTodp(activity, ((Utilities.dpTopx(activity, (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)) * myLevel / 4) + Utilities.dpTopx(activity, (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height)))));
	    tv.setLayoutParams(params);
	    // This replaces the resource color set a few lines above, so the gradation text is white.
	    tv.setTextColor(Color.WHITE);
	    background.addView(tv);
	    
	    // Display small line
	    TextView smallLine = new TextView(activity);
	    smallLine.setBackgroundResource(android.R.color.white);
	    // The line is 4dp tall. It starts to the right of its label, sits on the label's bottom
	    // edge and stretches to the right edge of the background.
	    RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Utilities.dpTopx(activity, 4));
	    lineparams.addRule(RelativeLayout.RIGHT_OF, tv.getId());
	    lineparams.addRule(RelativeLayout.ALIGN_BOTTOM, tv.getId());
	    lineparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    smallLine.setLayoutParams(lineparams);
	    background.addView(smallLine);
	}
	
	HorizontalScrollView scrollframe = (HorizontalScrollView) pageView.findViewById(R.id.result_barchart_scrollframe);
	// Brings the scrolling bars in front of the gradation background that was just filled.
	scrollframe.bringToFront();
	
	// Create Bars
	ArrayList<CardioChartData> cardioChartDataList = latestQueryResult.getCardioChartDataList();	
	// These lists keep every bar's views, so bar i can place itself to the right of bar i - 1
	// through that bar's view ids.
	ArrayList<ImageView> greenLineList = new ArrayList<ImageView>();
	ArrayList<ImageView> blueLineList = new ArrayList<ImageView>();
	ArrayList<ImageView> innerShadowList = new ArrayList<ImageView>();
	ArrayList<ImageView> mirrorBottomList = new ArrayList<ImageView>();
	ArrayList<ImageView> topLightList = new ArrayList<ImageView>();
	for(int i = 0; i < cardioChartDataList.size(); i++) // loop
	{
		CardioChartData data = cardioChartDataList.get(i);
		
		// New Bar views
		final ImageView greenLine = new ImageView(activity);
		greenLine.setImageResource(R.drawable.result_line_green);
		// Only the green line, inner shadow and mirror view get ids, because only those are
		// targets of layout rules: ABOVE green, RIGHT_OF and ALIGN_TOP inner shadow, and RIGHT_OF
		// mirror. The blue line and top light never need one.
		greenLine.setId(globalVariable.generateViewID());
		greenLine.setScaleType(ImageView.ScaleType.FIT_XY);
		final ImageView blueLine = new ImageView(activity);
		blueLine.setImageResource(R.drawable.result_line_blue);
		blueLine.setScaleType(ImageView.ScaleType.FIT_XY);
		final ImageView innerShadow = new ImageView(activity);
		innerShadow.setId(globalVariable.generateViewID());
		innerShadow.setImageResource(R.drawable.result_line_inner_shadow);
		innerShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageView topLight = new ImageView(activity);
		topLight.setImageResource(R.drawable.result_line_top_light);
		topLight.setAdjustViewBounds(true);
		ImageView mirrorBottom = new ImageView(activity);
		mirrorBottom.setId(globalVariable.generateViewID());
		mirrorBottom.setAdjustViewBounds(true);
		
		// Add bar views to array list
		greenLineList.add(greenLine);
		blueLineList.add(blueLine);
		innerShadowList.add(innerShadow);
		mirrorBottomList.add(mirrorBottom);
		topLightList.add(topLight);
		
		// Get height
		int barTotalHeight = (int) (Utilities.dpTopx(activity,(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)) * data.getTotalValue() / maxValue);
		int barIndoorHeight = (int) (Utilities.dpTopx(activity,(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)) * data.getIndoorValue() / maxValue);
		int barOutdoorHeight = (int) (Utilities.dpTopx(activity,(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)) * data.getOutdoorValue() / maxValue);
		
		// Set layout params
		RelativeLayout.LayoutParams greenLineParams;
		RelativeLayout.LayoutParams blueLineParams;
		// A zero total gets two zero-height segments and a gray mirror. Only the inner shadow,
		// which always adds the basic height, still shows a stub.
		if(data.getTotalValue() == 0)
		{
			mirrorBottom.setImageResource(R.drawable.result_line_gray_mirror);
			// params settings
			greenLineParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barTotalHeight));
			blueLineParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barTotalHeight));
		}
		else
		{
			// The basic height is added only to the lowest visible segment. When indoor is
			// non-zero that is the green one at the bottom; otherwise green has zero height, blue
			// sits on the bottom and gets the stub. The mirror colour follows that lowest segment.
			if(data.getIndoorValue() != 0)
			{
				mirrorBottom.setImageResource(R.drawable.result_line_green_mirror);
				// params settings
				greenLineParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barIndoorHeight) + (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
				blueLineParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barOutdoorHeight));
			}
			else
			{
				mirrorBottom.setImageResource(R.drawable.result_line_blue_mirror);
				// params settings
				greenLineParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barIndoorHeight));
				blueLineParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barOutdoorHeight) + (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
			}
		}
		// The shadow covers total plus basic height, which matches the stacked pair when indoor
		// and outdoor add up to the total.
		RelativeLayout.LayoutParams innerShadowParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity, barTotalHeight) + (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
		RelativeLayout.LayoutParams topLightParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams mirrorBottomParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), LayoutParams.WRAP_CONTENT);
		
		// Positioning 
		if(i != 0) // General lines
		{
			greenLineParams.addRule(RelativeLayout.RIGHT_OF, innerShadowList.get(i - 1).getId());
			blueLineParams.addRule(RelativeLayout.RIGHT_OF, innerShadowList.get(i - 1).getId());
			mirrorBottomParams.addRule(RelativeLayout.RIGHT_OF, mirrorBottomList.get(i - 1).getId());
			innerShadowParams.addRule(RelativeLayout.RIGHT_OF, innerShadowList.get(i - 1).getId());
			topLightParams.addRule(RelativeLayout.RIGHT_OF, innerShadowList.get(i - 1).getId());
			greenLineParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left), 0, 0, 0);
			blueLineParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left), 0, 0, 0);
			mirrorBottomParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left), 0, 0, 0);
			innerShadowParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left), 0, 0, 0);
			topLightParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left), 0, 0, 0);
		}
		else // The first one
		{
			greenLineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			blueLineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mirrorBottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			innerShadowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			topLightParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
		// Green sits on the bottom edge and blue is stacked above it, so the indoor part of a bar
		// is always below the outdoor part.
		greenLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mirrorBottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		blueLineParams.addRule(RelativeLayout.ABOVE, greenLine.getId());
		innerShadowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The highlight is aligned to the top of the shadow, so it follows the full bar height.
		topLightParams.addRule(RelativeLayout.ALIGN_TOP, innerShadow.getId());
		
		//setting
		greenLine.setLayoutParams(greenLineParams);
		blueLine.setLayoutParams(blueLineParams);
		innerShadow.setLayoutParams(innerShadowParams);
		topLight.setLayoutParams(topLightParams);
		mirrorBottom.setLayoutParams(mirrorBottomParams);
		
		frame.addView(greenLine);
		frame.addView(blueLine);
		frame.addView(innerShadow);
		frame.addView(topLight);
		// Mirrors go into a separate frame, while the bars, shadows, highlights and value texts go
		// into frame.
		mirrorFrame.addView(mirrorBottom);
		TextView bottomLabel = new TextView(activity);
		String labelString = data.getLabel();
		// For during type 3 every ':' in the label becomes a line break, so a label "a:b" shows on
		// two lines.
		if(latestQueryResult.getDuringType() == 3)
			labelString = data.getLabel().replace(":", "\n");
		bottomLabel.setText(labelString);
		bottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_chart_x_label));
		bottomLabel.setTextColor(activity.getResources().getColor(R.drawable.color_result_chart_x_label));
		// The label is given the same LayoutParams object as the mirror view, so both carry the
		// same rules and margins and the label lies over the mirror in mirrorFrame.
		bottomLabel.setLayoutParams(mirrorBottomParams);
		bottomLabel.setGravity(Gravity.CENTER);
		mirrorFrame.addView(bottomLabel);
		
		// Zero bars get no value text. Non-zero bars get one as wide as the bar and placed just
		// above its inner shadow.
		if(data.getTotalValue() != 0)
		{
			TextView fontValue = new TextView(activity);
			if(isHourQuery)
			{
				// In whole-number mode the cast cuts 7.9 to "7"; otherwise "##.#" rounds 7.96 to
				// "8".
				if(isUserInputWholeNumber)
					fontValue.setText(String.valueOf((int) data.getTotalValue()));
				else
					fontValue.setText(String.valueOf((new DecimalFormat("##.#")).format(data.getTotalValue())));
			}
			else
				fontValue.setText(String.valueOf((new DecimalFormat("##.#")).format(data.getTotalValue())));
			
			fontValue.setGravity(Gravity.CENTER);
			fontValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_chart_value));
			fontValue.setTextColor(activity.getResources().getColor(R.drawable.color_result_chart_value));
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.ABOVE, innerShadow.getId());
			textParams.addRule(RelativeLayout.ALIGN_LEFT, innerShadow.getId());
			textParams.addRule(RelativeLayout.ALIGN_RIGHT, innerShadow.getId());
			fontValue.setLayoutParams(textParams);
			frame.addView(fontValue);
		}
	}
}

/**
 * bringToFront moves the view to the front of its own parent only, which is why its order relative
 * to createCardioBarChart matters.
 */
private void bringMirrorBackgroundToFrong()
{
	((RelativeLayout) pageView.findViewById(R.id.result_barchart_frame_mirror_bg)).bringToFront();
}

/**
 * Adds listeners to three selector frames: workout, query type and duration. In each dialog a list
 * tap writes the choice into GlobalVariable and the selector text at once, and the confirm button
 * fetches again with all stored selections. Closing a dialog without confirming keeps the new
 * selection in GlobalVariable but leaves the charts unchanged.
 */
private void setupButtonEvent()
{
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Set workout selector
	RelativeLayout workoutSelectFrame = (RelativeLayout) pageView.findViewById(R.id.result_chart_type_option_frame);
	final TextView workoutSelectorTextView = (TextView) pageView.findViewById(R.id.result_chart_type_option);
	
	workoutSelectFrame.setVisibility(View.VISIBLE);
	// findViewById returns the view itself when its own id matches, so this listener is set on
	// workoutSelectFrame.
	workoutSelectFrame.findViewById(R.id.result_chart_type_option_frame).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
		// Show dialog
		AlertDialog.Builder d = new AlertDialog.Builder(activity);
		d.setTitle((String)activity.getResources().getText(R.string.resultpage_cardio_workout_select_title));
		d.setPositiveButton((String)activity.getResources().getText(R.string.resultpage_cardio_workout_select_button), 
							new DialogInterface.OnClickListener() 
		{						
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Query data and show
				getCardioChartDataAndShow(
										 String.valueOf(globalVariable.getSelectedChartWorkout()),
										 globalVariable.getSelectedChartQueryType(),
										 globalVariable.getSelectedChartDuringType(),
										 globalVariable.getSelectedStartDate(),
										 globalVariable.getSelectedEndDate(),
										 false,
										 false, false
										 );
				
			}
		});
		
		// Set selector items
		d.setSingleChoiceItems(
								globalVariable.getCardioWorkoutNameInArray()
								, -1
								, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The tapped row index is used as an index into the cardio
										// workout info, so the names array must list workouts in
										// that same order. The text shows the name, while
										// GlobalVariable stores the ID.
										WorkoutData selectedWorkoutData = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByIndex(which);				
										workoutSelectorTextView.setText(selectedWorkoutData.getName() + " ");
										workoutSelectorTextView.setTag(selectedWorkoutData.getName());
										// Write into Global vars
										globalVariable.setSelectedChartWorkout(selectedWorkoutData.getID());
									}
								});
		
		// Show dialog
		d.show();
		}
	});
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Set of query type control
	RelativeLayout queryTypeFrame = (RelativeLayout) pageView.findViewById(R.id.result_chart_x_option_frame);
	final TextView queryTypeSelectorText = (TextView) pageView.findViewById(R.id.result_chart_x_option);
	ImageView queryTypeSelectorArrow = (ImageView) pageView.findViewById(R.id.result_chart_x_option_arrow);
	queryTypeSelectorArrow.setVisibility(View.VISIBLE);
	
	// Positions 0 to 6 are the query type numbers that createCardioTotalChart and updateCardioText
	// switch on, so the order must not change.
	final CharSequence[] queryType = {
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_0), 
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_1), 
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_2), 
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_3),
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_4),
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_5),
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_6)
			};
	queryTypeFrame.setOnClickListener(new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Show dialog
			android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(activity);
			d.setTitle((String)activity.getResources().getText(R.string.resultpage_cardio_workout_select_title));
			d.setPositiveButton((String)activity.getResources().getText(R.string.resultpage_cardio_workout_select_button), 
								new DialogInterface.OnClickListener() 
			{						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Query data and show
					getCardioChartDataAndShow(
											 String.valueOf(globalVariable.getSelectedChartWorkout()),
											 globalVariable.getSelectedChartQueryType(),
											 globalVariable.getSelectedChartDuringType(),
											 globalVariable.getSelectedStartDate(),
											 globalVariable.getSelectedEndDate(),
											 false,
											 true, false
											 );
					
				}
			});
			
			// Set selector items
			int selectedID = -1;
			d.setSingleChoiceItems(
											queryType
											, selectedID
											, new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The tag stores the index, which is the query type
													// number itself.
													queryTypeSelectorText.setText(queryType[which] + " ");
													queryTypeSelectorText.setTag(which);
													// Write into Global vars
													globalVariable.setSelectedChartQueryType(which);
												}
											});
			
			// Show dialog
			d.show();
			}
	});
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Set during type control
	RelativeLayout duringTypeFrame = (RelativeLayout) pageView.findViewById(R.id.result_chart_duration_option_frame);
	final TextView duringtypeSelectorText = (TextView) pageView.findViewById(R.id.result_chart_duration_option);

	duringTypeFrame.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hide chartInfo
			((RelativeLayout)pageView.findViewById(R.id.result_info)).setVisibility(View.INVISIBLE);
			
			// Show dialog of duringType selection
			final CharSequence[] duringType = {
					(String)activity.getResources().getText(R.string.resultpage_duration_type_1), 
					(String)activity.getResources().getText(R.string.resultpage_duration_type_2), 
					(String)activity.getResources().getText(R.string.resultpage_duration_type_3), 
					(String)activity.getResources().getText(R.string.resultpage_duration_type_4),
					(String)activity.getResources().getText(R.string.resultpage_duration_type_5),
					(String)activity.getResources().getText(R.string.resultpage_duration_type_0)
					};
			// Show dialog
			android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(activity);
			d.setTitle((String)activity.getResources().getText(R.string.resultpage_duration_select_title));
			d.setPositiveButton((String)activity.getResources().getText(R.string.resultpage_duration_select_button), 
								new DialogInterface.OnClickListener() 
			{						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// isPickDateReady is set by the preset rows as soon as they are tapped. The
					// custom row clears it until an end date has been picked, so a half-picked
					// range is never fetched. Without it, updateCardioText rewrites the labels
					// from the stored selections.
					if(globalVariable.isPickDateReady())
					{
						// Query data and show
						getCardioChartDataAndShow(
												 String.valueOf(globalVariable.getSelectedChartWorkout()),
												 globalVariable.getSelectedChartQueryType(),
												 globalVariable.getSelectedChartDuringType(),
												 globalVariable.getSelectedStartDate(),
												 globalVariable.getSelectedEndDate(),
												 false,
												 true, false
												 );
					}
					else
					{
						// Restore to the original status.
						try {
							updateCardioText();
						} catch (WorkoutNoInitException e) {
							e.printStackTrace();
						}
					}
					
				}
			});
			
			// Set selector items
			int selectedID = -1;
			d.setSingleChoiceItems(
											duringType
											, selectedID
											, new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The tag keeps the row index, not the during type.
													duringtypeSelectorText.setTag(which);
													int selectedDuringType;
													// Row 0 maps to type 1 and row 4 to type 5, while
													// row 5, the last one, maps to type 0.
													if(which == 5) // Duration
														selectedDuringType = 0;
													else
														selectedDuringType = which + 1;
													globalVariable.setSelectedChartDuringType(selectedDuringType);
													// Write out text of text view of duration information
													final TextView durationText = (TextView) pageView.findViewById(R.id.result_chart_duration_text);
													// Get today's date
													Calendar today = Calendar.getInstance();
													// Separate Calendar instances let the week and month
													// cases move their own copy without changing today;
													// thisYear, thisMonth and thisDay seed the start
													// date picker.
													Calendar thisWeekSunday = Calendar.getInstance(), thismonthFirstDay = Calendar.getInstance();
													int thisYear = today.get(Calendar.YEAR), thisMonth = today.get(Calendar.MONTH), thisDay = today.get(Calendar.DAY_OF_MONTH);
													
													final String rangeString = duringType[which] + " ";
													final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
													final SimpleDateFormat sdf_vis = new SimpleDateFormat("MM/dd/yyyy");
													String durationRange;
													switch(selectedDuringType)
													{
														// Start and end are both today's date in yyyy-MM-dd
														// form, which the fetch uses, while the screen shows
														// MM/dd/yyyy.
														case 1: // Today
															Date thisTimeCal = today.getTime();
															String thisTime = sdf.format(thisTimeCal);
															Date todayTimeCal = today.getTime();
															String todayTime = sdf.format(todayTimeCal);
															// Write to global variables
															globalVariable.setSelectedStartDate(thisTime);
															globalVariable.setSelectedEndDate(todayTime);
															// Set text
															durationText.setText(sdf_vis.format(todayTimeCal));
															globalVariable.enablePickDateReady();
															duringtypeSelectorText.setText(rangeString);
															break;
														// Cases 2 to 5 only set the shown range text and the
														// ready flag; the stored start and end dates keep
														// whatever values they held before.
														case 2: // This week
															// Calendar.SUNDAY is 1: the Sunday that starts this week.
															thisWeekSunday.setFirstDayOfWeek(Calendar.SUNDAY);
															thisWeekSunday.set(Calendar.DAY_OF_WEEK, 1);
															// set info text of duration
															thisTimeCal = thisWeekSunday.getTime();
															thisTime = sdf_vis.format(thisTimeCal);
															durationRange = String.valueOf(1);
															todayTimeCal = today.getTime();
															// Set text
															if(thisTimeCal.getYear() == todayTimeCal.getYear())
																durationRange = thisTime + " - " + sdf_vis.format(todayTimeCal);
															else
																durationRange = thisTime + " " + durationRange + " - " + sdf_vis.format(todayTimeCal);
															durationText.setText(durationRange);
															globalVariable.enablePickDateReady();
															duringtypeSelectorText.setText(rangeString);
															break;
														case 3: // This month
															// Moves this copy to day 1 of the current month; the
															// year check below compares Date.getYear values,
															// which count from 1900.
															thismonthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
															// set info text of duration
															thisTimeCal = thismonthFirstDay.getTime();
															thisTime = sdf_vis.format(thisTimeCal);
															durationRange = String.valueOf(1);
															todayTimeCal = today.getTime();
															// Set text
															if(thisTimeCal.getYear() == todayTimeCal.getYear())
																durationRange = thisTime + " - " + sdf_vis.format(todayTimeCal);
															else
																durationRange = thisTime + " " + durationRange + " - " + sdf_vis.format(todayTimeCal);
															durationText.setText(durationRange);
															globalVariable.enablePickDateReady();
															duringtypeSelectorText.setText(rangeString);
															break;
														case 4: // This year
															// Set to the first date of this year
															today.set(Calendar.DAY_OF_YEAR, 1);
															// set info text of duration
															thisTimeCal = today.getTime();
															thisTime = sdf_vis.format(thisTimeCal);
															durationRange = String.valueOf(1);
															todayTimeCal = Calendar.getInstance().getTime();
															// Set text
															if(thisTimeCal.getYear() == todayTimeCal.getYear())
																durationRange = thisTime + " - " + sdf_vis.format(todayTimeCal);
															else
																durationRange = thisTime + " " + durationRange + " - " + sdf_vis.format(todayTimeCal);
															durationText.setText(durationRange);
															globalVariable.enablePickDateReady();
															duringtypeSelectorText.setText(rangeString);
															break;
														case 5: // Last ten years
															// Set to the first date of this year
															today.set(Calendar.DAY_OF_YEAR, 1);
															// Go back nine more years
															thisTimeCal = today.getTime();
															// Starting from the first day of this year and going
															// back nine more years gives ten calendar years
															// counting the current one: year Y starts the range
															// on the first day of Y - 9.
															thisTimeCal.setYear(thisTimeCal.getYear() - 10 + 1);
															// Set text
															durationRange = sdf_vis.format(thisTimeCal) + " - " + sdf_vis.format(Calendar.getInstance().getTime());
															durationText.setText(durationRange);
															globalVariable.enablePickDateReady();
															duringtypeSelectorText.setText(rangeString);
															break;
														case 0: // Duration
															// Clears the ready flag so the confirm button cannot
															// fetch until the end date listener sets it again.
															globalVariable.disablePickDateReady();
															
															
															// Show DatePickerDialog
															final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() 
															{private boolean flag=false;
																@Override
																public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
																	if(!flag)
																	{
																		flag=true;
																		// Write to global vars
																		final Date startDate = new Date(year - 1900, monthOfYear, dayOfMonth);
																		globalVariable.setSelectedStartDate(sdf.format(startDate));    // start date
																		
																		// Wait until end date was picked
																			// Get temp text of duration
																			final String tempShownDateString = sdf_vis.format(startDate),
																													 tempMyYear = String.valueOf(year);
																		    Calendar c = Calendar.getInstance();
																		    int mYear = c.get(Calendar.YEAR);
																		    int mMonth = c.get(Calendar.MONTH);
																		    int mDay = c.get(Calendar.DAY_OF_MONTH);
																			// Show date picker
																			final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() 
																			{private boolean flag=false;
																				@Override
																				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {																			
																					if(!flag)
																					{		
																						//Write to global vars
																						Date endDate = new Date(year - 1900, monthOfYear, dayOfMonth);
																						// Also stored in yyyy-MM-dd form, which the fetch
																						// and Utils.durationMoreThanOneWeek both expect.
																						globalVariable.setSelectedEndDate(sdf.format(endDate));        // end date
																						
																						// Show duration in text
																						String durationRange = "";
																						// Both dates come from the deprecated constructor,
																						// so getYear values compare directly. The same year
																						// gives "start - end"; different years insert the
																						// start year between them.
																						if(startDate.getYear() == endDate.getYear())
																							durationRange = tempShownDateString + " - " + sdf_vis.format(endDate);
																						else
																							durationRange = tempShownDateString + " " + tempMyYear + " - " + sdf_vis.format(endDate);
																						durationText.setText(durationRange);
																					
																						// Setting the flag only now lets the still-open
																						// duration dialog's confirm button fetch the full
																						// range.
																						globalVariable.enablePickDateReady();
																						duringtypeSelectorText.setText(rangeString);
																					
																						flag=true;
																					}
																				}
																			};
																			
																			//Create the datepickerDialog
																			DatePickerDialog endDialog = new DatePickerDialog(activity, endDateListener, mYear, mMonth, mDay);
																			// Set min date to the picked start date
																			try {
																				// The stored start date is parsed back and used as
																				// the picker's minimum, so the end cannot be picked
																				// before the start. If parsing fails the trace is
																				// printed and no minimum is set.
																				String startDateString = globalVariable.getSelectedStartDate();
																			    Date sDate = sdf.parse(startDateString);
																				Calendar startCal = Calendar.getInstance();   
																		        startCal.setTime(sDate);  
																		        endDialog.getDatePicker().setMinDate(startCal.getTimeInMillis()); 
																			} catch (ParseException e) {
																				e.printStackTrace();
																			}
																			endDialog.setTitle((String)activity.getResources().getText(R.string.resultpage_duration_select_end_date_title));
																			// Touching outside cannot close either date picker,
																			// so the flow is not ended by a stray tap.
																			endDialog.setCanceledOnTouchOutside(false);
																				
																			endDialog.show();
																	}
																}
															};
															// Show DatePickerDialog
															//Create the datepickerDialog
															DatePickerDialog startDialog = new DatePickerDialog(activity, startDateListener, thisYear, thisMonth, thisDay);
															startDialog.setTitle((String)activity.getResources().getText(R.string.resultpage_duration_select_start_date_title));
															startDialog.setCanceledOnTouchOutside(false);
															startDialog.show();
															break;
													}
												}
											});
			
			// Show dialog
			d.show();
		}
	});
}

/**
 * Rewrites the header texts from the GlobalVariable selections rather than from latestQueryResult:
 * workout name, query type name, trend label, axis unit and the duration range. The duration range
 * is computed again from the current date for the preset types.
 */
private void updateCardioText() throws WorkoutNoInitException
{
	// Initialize text
	TextView workoutText = (TextView) pageView.findViewById(R.id.result_chart_type_option);
	String selectedWorkoutID = globalVariable.getSelectedChartWorkout();
	WorkoutData selectedWorkout = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(selectedWorkoutID);
	// getWorkoutByID's result is used directly, so an ID with no matching workout fails here.
	workoutText.setText(selectedWorkout.getName() + " ");
	final CharSequence[] queryType = {
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_0), 
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_1), 
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_2), 
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_3),
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_4),
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_5),
			(String)activity.getResources().getText(R.string.resultpage_cardio_data_type_6)
			};
	((TextView) pageView.findViewById(R.id.result_chart_x_option)).setText(queryType[globalVariable.getSelectedChartQueryType()] + " ");
	
	// Restore data trend text
	TextView trendLabel = (TextView) pageView.findViewById(R.id.result_total_bg_label), xUnitLabel = (TextView) pageView.findViewById(R.id.result_chart_x_unit);
	// The same selected query type also indexes the queryType array above, so a value outside 0 to
	// 6 throws there before this switch is reached.
	switch(globalVariable.getSelectedChartQueryType())
	{
		case 0: //time
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_0));
			// Ranges longer than a week use the hour unit, shorter ones the minute unit.
			if(Utils.durationMoreThanOneWeek(globalVariable.getSelectedStartDate(), globalVariable.getSelectedEndDate(), "yyyy-MM-dd"))
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_0_hour));
			else
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_0_minute));		
			break;
		case 1:
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_1));
			if(globalVariable.isMetricUnit())
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_1_metric));
			else
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_1_english));
			break;
		case 2:
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_2));
			xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_2));
			break;
		case 3:
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_3));
			// The unit follows the total's rule: kWh for more than a week or from this month on.
			if(Utils.durationMoreThanOneWeek(globalVariable.getSelectedStartDate(), globalVariable.getSelectedEndDate(), "yyyy-MM-dd") || globalVariable.getSelectedChartDuringType() > 2)
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_3_2));
			else
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_3));
			break;
		case 4:
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_4));
			xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_4));
			break;
		case 5:
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_5));
			if(globalVariable.isMetricUnit())
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_5_metric));
			else
				xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_5_english));
			break;
		case 6:
			trendLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_trend_6));
			xUnitLabel.setText((String)activity.getResources().getText(R.string.resultpage_cardio_data_unit_6));
			break;
	}

	// Write out text of text view of duration information
	String durationRange = "";
	TextView durationText = (TextView) pageView.findViewById(R.id.result_chart_duration_text);
	// Get today's date
	Calendar today = Calendar.getInstance();
	Calendar thisWeekSunday = Calendar.getInstance(), thismonthFirstDay = Calendar.getInstance();
	
	SimpleDateFormat sdf_vis = new SimpleDateFormat("MM/dd/yyyy");
	// Each preset case builds its range from the current clock, not from the stored start and end
	// dates. Type 0 and any unknown type fall to the default and write the empty string.
	switch(globalVariable.getSelectedChartDuringType())
	{
		case 1: // Today
			// Set text
			durationRange = sdf_vis.format(today.getTime());
			durationText.setText(durationRange);
			break;
		case 2: // This week
			thisWeekSunday.setFirstDayOfWeek(Calendar.SUNDAY);
			thisWeekSunday.set(Calendar.DAY_OF_WEEK, 1);
			// set info text of duration
			Date thisTimeCal = thisWeekSunday.getTime();
			String thisTime = sdf_vis.format(thisTimeCal);
			// The year check below compares getYear values of this week's Sunday and today.
			durationRange = String.valueOf(1);
			Date todayTimeCal = today.getTime();
			// Set text
			if(thisTimeCal.getYear() == todayTimeCal.getYear())
				durationRange = thisTime + " - " + sdf_vis.format(todayTimeCal);
			else
				durationRange = thisTime + " " + durationRange + " - " + sdf_vis.format(todayTimeCal);
			
			durationText.setText(durationRange);
			break;
		case 3: // This month
			thismonthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
			// set info text of duration
			thisTimeCal = thismonthFirstDay.getTime();
			thisTime = sdf_vis.format(thisTimeCal);
			durationRange = String.valueOf(1);
			todayTimeCal = today.getTime();
			// Set text
			if(thisTimeCal.getYear() == todayTimeCal.getYear())
				durationRange = thisTime + " - " + sdf_vis.format(todayTimeCal);
			else
				durationRange = thisTime + " " + durationRange + " - " + sdf_vis.format(todayTimeCal);
			
			durationText.setText(durationRange);
			break;
		case 4: // This year
			// Set to the first date of this year
			today.set(Calendar.DAY_OF_YEAR, 1);
			// set info text of duration
			thisTimeCal = today.getTime();
			thisTime = sdf_vis.format(thisTimeCal);
			durationRange = String.valueOf(1);
			todayTimeCal = Calendar.getInstance().getTime();
			// Set text
			if(thisTimeCal.getYear() == todayTimeCal.getYear())
				durationRange = thisTime + " - " + sdf_vis.format(todayTimeCal);
			else
				durationRange = thisTime + " " + durationRange + " - " + sdf_vis.format(todayTimeCal);
			
			durationText.setText(durationRange);
			break;
		case 5: // Last ten years
			// Set to the first date of this year
			today.set(Calendar.DAY_OF_YEAR, 1);
			// Go back nine more years
			thisTimeCal = today.getTime();
			// Jan 1 of this year moved back nine years: year Y gives a range starting the first
			// day of Y - 9.
			thisTimeCal.setYear(thisTimeCal.getYear() - 10 + 1);
			// Set text
			durationRange = sdf_vis.format(thisTimeCal) + " - " + sdf_vis.format(Calendar.getInstance().getTime());
			
			durationText.setText(durationRange);
			break;
		default: // Duration and others: clear the text
			durationText.setText(durationRange);
			break;
	}
}

/**
 * Turns a during type into its selector text using the same string resources as the duration
 * dialog rows. Any value other than 0 to 5 returns an empty string.
 */
private String getDurationLabel(int during)
{
	String ret = "";
	switch (during)
	{
		case 1:
			ret = (String)activity.getResources().getText(R.string.resultpage_duration_type_1);
			break;
		case 2:
			ret = (String)activity.getResources().getText(R.string.resultpage_duration_type_2);
			break;
		case 3:
			ret = (String)activity.getResources().getText(R.string.resultpage_duration_type_3);
			break;
		case 4:
			ret = (String)activity.getResources().getText(R.string.resultpage_duration_type_4);
			break;
		case 5:
			ret = (String)activity.getResources().getText(R.string.resultpage_duration_type_5);
			break;
		case 0:
			ret = (String)activity.getResources().getText(R.string.resultpage_duration_type_0);
			break;
	}
	
	return ret;
}

}
