/*
 * Loads strength chart data for the result page and draws it as a total panel plus a bar chart
 * with grid labels, reflections and date labels. getStrengthChartDataAndShow runs the query on a
 * worker thread and hands the result to a Handler. The Handler stores it in latestQueryResult and
 * then calls createStrengthTotalChart, createStrengthBarChart and bringMirrorBackgroundToFrong in
 * that order, optionally followed by setupButtonEvent and updateStrengthText. The duration dialog
 * built by setupButtonEvent writes the chosen during type, dates and a pick-date-ready flag into
 * globalVariable, and its confirm button reads them back to start a new query.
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
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.StrengthChartData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.api.resultObject.StrengthChartDataListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonUI.LoadingUI;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds references to one result page and redraws its strength section each time a query answer
 * arrives; it keeps no view state of its own except the latest query result and its dates.
 */
public class StrengthView {
	/**
	 * Chart views are looked up inside pageView, while the total panel and the views it hides are
	 * looked up through activity.
	 */
	public View pageView;
	public   Activity activity;
	public GlobalVariable globalVariable;
	public ViewPager pageCTRLer;
	//
	private String latestQueryStartDate, latestQueryEndDate;
	/**
	 * Written only by the Handler in getStrengthChartDataAndShow; the chart-building methods read
	 * it and expect it to hold a result whose query status was true.
	 */
	StrengthChartDataListResult latestQueryResult ;
	//
	public StrengthView (Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer, View pageView){
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.pageView = pageView;
		this.pageCTRLer = pageCTRLer;
	}
	/**
	 * The Handler is created on the calling thread and takes that thread's Looper, so this must be
	 * called from a thread with a Looper (normally the UI thread) for the drawing code to run
	 * there. The two flags let the first call wire the option buttons and fill the duration text,
	 * while re-queries from the dialog pass false for both.
	 */
	public void getStrengthChartDataAndShow(final int duringType, final String startDate , final String endDate, final boolean doSetupButtonEvent , final boolean doUpdateText ){
		// Show a loading dialog and query the strength chart data in the background.
		
		final String workout = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutByID( "0" ).getID();
		 final LoadingUI loadingCTRLer;
		loadingCTRLer = new  LoadingUI (activity );
	     // Receives the single message posted by the worker thread; message.obj carries an
	     // ObjectCollection with the query result under the key "result".
	     final Handler mHandler =  new Handler(){
			@Override
			public void handleMessage( Message message){
				super.handleMessage(message);
				ObjectCollection obj = (ObjectCollection) message.obj;	
				
				// The result and dates are stored before the status check, so a failed query still
				// replaces latestQueryResult even though nothing is redrawn.
				latestQueryResult = 
						(StrengthChartDataListResult) obj.getObject("result");
				latestQueryStartDate = startDate ;
				latestQueryEndDate = endDate ;
				try{
					// A failed query has no total to show, so the charts keep what they show.
					if ( !latestQueryResult.getQueryStatus() ) return;
					// Order matters: the bar chart brings the scroll frame to the front, and the
					// mirror background is raised after it so it ends up on top.
					createStrengthTotalChart();		
					createStrengthBarChart();
					bringMirrorBackgroundToFrong();
					// setupButtonEvent adds listeners again on every call where the flag is true;
					// the dialog's re-query passes false so listeners are not added twice.
					if ( doSetupButtonEvent == true) setupButtonEvent ();
					if ( doUpdateText == true )
						try { updateStrengthText(); } catch (WorkoutNoInitException e) {e.printStackTrace();}
				}finally{
					// Runs on the early return and on any exception from the drawing code, so the
					// loading dialog is dismissed on every path through the handler.
					loadingCTRLer.dismiss();
				}
			}
		};
		// Show the loading.....
		loadingCTRLer.showLoading( (String) activity.getResources().getText( R.string.resultpage_dialog_cardioload_title)    , 
				(String) activity.getResources().getText(R.string.resultpage_dialog_cardioload_content)   , true );
		// The network or database query runs off the UI thread; only the Handler touches views.
		new Thread(){
			public void run(){
				try{
					try{
						// workout was resolved on the calling thread before the loading dialog
						// appeared, so a failure there throws straight out of this method with no
						// dialog shown.
						StrengthChartDataListResult data = SAWellManager.getInstance().
								getStrengthChartData( workout , duringType , startDate , endDate );
						final ObjectCollection obj = new ObjectCollection();
			      			obj.putObject( "result", data);
			      			final Bundle bundle = new Bundle();
						// The attached Bundle is empty; all data travels through msg.obj.
						Message msg = new Message();
							msg.obj = obj;
							msg.setData(bundle);
						mHandler.sendMessage(msg);
					}catch(Exception e){
						e.printStackTrace();
						// On failure no message is sent, so latestQueryResult and the charts keep
						// their previous state and only the loading dialog is closed from the UI
						// thread.
						loadingCTRLer.dismissOnUIThread(null);
					}
				}finally{
				}
			}
		}.start();
		//
	}
	// Return the max value of total
	private double analysisMaxValueOfStrengthChartData (){
		// max starts at 0.0, so an empty list, or one whose totals are all zero or negative,
		// yields 0.0. The bar heights later divide by this value; 0.0/0.0 is NaN, which casts to
		// int 0, so zero bars then get zero height.
		double total = Double.valueOf(latestQueryResult.getTotal()) , max = 0.0;
		for ( StrengthChartData scd : latestQueryResult.getStrengthChartDataList() ){
			if ( scd.getTotalValue() > max ){
				max= scd.getTotalValue();
			}
		}
		return max;
	}
	
	/**
	 * Replaces the rank chart and total-distance views with a freshly built strength total panel,
	 * made of a centred title with the formatted total below it.
	 */
	private void createStrengthTotalChart (){
		ImageView barChartBG = (ImageView) pageView.findViewById( R.id.rank_chart_bg);
		RelativeLayout barChartContainer = (RelativeLayout)pageView.findViewById( R.id.rank_chart_bar_frame);
		// HIDE THE RANK BARCHART BACKGROUND
		barChartBG.setVisibility( View.INVISIBLE);
		// The rank chart views are looked up in pageView, while the cardio total views are found
		// through the whole activity.
		barChartContainer.setVisibility( View.INVISIBLE );
		// HIDE THE CARDIO VIEW
		((RelativeLayout)activity.findViewById( R.id.result_total_distance_frame) ).setVisibility( View.INVISIBLE );
		((TextView)activity.findViewById( R.id.result_total_bg_label)).setVisibility( View.INVISIBLE );
		((ImageView)activity.findViewById( R.id.result_total_bg)).setVisibility( View.INVISIBLE );
		((FrameLayout)activity.findViewById( R.id.result_total)).setVisibility( View.INVISIBLE );
		//
		RelativeLayout strengthTotalContainer = (RelativeLayout)activity.findViewById( R.id.result_total_strength_frame);
		strengthTotalContainer.setVisibility( View.VISIBLE );
		// Clearing first keeps repeated queries from stacking a new title and value under the old
		// ones.
		strengthTotalContainer.removeAllViews();
		// CREATE TOTAL TITLE
		strengthTotalContainer.setGravity( Gravity.CENTER );
		TextView titleTextView = new TextView (activity );
		// Each generated view gets its own id so the value view can be placed BELOW the title.
		titleTextView.setId( globalVariable.generateViewID() );
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParam.setMargins( 0, (int) activity.getResources().getDimension(R.dimen.margin_result_strength_total_title), 0, 0);
			layoutParam.addRule( RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE);
			titleTextView.setLayoutParams( layoutParam);
		titleTextView.setText((String) activity.getResources().getText(R.string.resultpage_strength_total_title) );
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_strength_total_title));
		titleTextView.setTextColor( activity.getResources().getColor(R.drawable.color_result_strength_total_title) );
		strengthTotalContainer.addView( titleTextView);
		// CREATE TOTAL VALUE
		TextView totalTextView = new TextView (activity );
		totalTextView.setId( globalVariable.generateViewID() );
		RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParam1.addRule( RelativeLayout.CENTER_HORIZONTAL , RelativeLayout.TRUE);
			layoutParam1.addRule( RelativeLayout.BELOW , titleTextView.getId()	);
			totalTextView.setLayoutParams( layoutParam1);
		totalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_strength_total_value));
		totalTextView.setTextColor( activity.getResources().getColor(R.drawable.color_result_strength_total_value ));
		// The number is formatted the same way in both branches; only the unit suffix changes.
		// With "##.##", 1234.567 becomes "1234.57" and 80.0 becomes "80", and the integer part is
		// never cut.
		if ( globalVariable.isMetricUnit() == true ){
			totalTextView.setText( new DecimalFormat( "##.##").format( Double.valueOf(latestQueryResult.getTotal()) ) + (String) activity.getResources().getText(R.string.resultpage_strength_data_unit_metric));
		}else{
			totalTextView.setText(  new DecimalFormat( "##.##").format( Double.valueOf(latestQueryResult.getTotal()) ) +
					(String) activity.getResources().getText(R.string.resultpage_strength_data_unit_english));
		}
		
		strengthTotalContainer.addView(totalTextView);
		
		
	}
	/**
	 * Rebuilds the bar chart from latestQueryResult. It draws five y-axis labels with grid lines,
	 * then one column per data entry with stacked orange and blue segments, an inner shadow, a top
	 * light, a reflection and a date label, plus a value label above each non-zero bar.
	 */
	private void createStrengthBarChart(){
		TextView xOption = (TextView)pageView.findViewById( R.id.result_chart_x_option);
		xOption.setText( (String) activity.getResources().getText(R.string.resultpage_title_weight));
		//
		RelativeLayout barChartContainer = (RelativeLayout)pageView.findViewById( R.id.result_barchart_frame);
		RelativeLayout barChartContainer_mirror = (RelativeLayout)pageView.findViewById( R.id.result_barchart_frame_mirror);
		// Both the bar frame and its reflection frame are emptied so each query draws its columns
		// from scratch.
		barChartContainer.removeAllViews();
		barChartContainer_mirror.removeAllViews();
		
		//
		TextView xOption_unit = (TextView)pageView.findViewById( R.id.result_chart_x_unit);
		if ( globalVariable.isMetricUnit() ){
			xOption_unit.setText((String) activity.getResources().getText(R.string.resultpage_strength_data_unit_metric));
		}else{
			xOption_unit.setText((String) activity.getResources().getText(R.string.resultpage_strength_data_unit_english));
		}
		//
		RelativeLayout barChartBackground = (RelativeLayout)pageView.findViewById( R.id.result_barchart_background);
		// The y-axis labels and grid lines live in their own container, which is also cleared
		// before redrawing.
		barChartBackground.removeAllViews();
		
		// Every bar height and grid label below is scaled against this maximum, so the tallest bar
		// reaches the full single-bar height.
		double maxValue = analysisMaxValueOfStrengthChartData();
		// Create Background Bar
		{
			// i runs 0..4 and maps to the fractions 4/4, 3/4, 2/4 and 1/4 of maxValue, then a
			// bottom label of 0. For maxValue 2000 the labels read 2k, 1.5k, 1k, 500 and 0.
			for (int i=0; i<=4; i++){
				float tempCalculatedValue =0;
				boolean tempDoConvertToK = false;
				int tempValueConverted = 0;
				if ( i != 4 ){
					tempValueConverted = 4-i;
					// Example: i=1 gives tempValueConverted 3, so the label value is 3*2000/4 =
					// 1500, which is then divided to 1.5 and marked with "k".
					tempCalculatedValue =  (float) tempValueConverted * (float)maxValue/(float)4 ;
					if ( tempCalculatedValue >= 1000.0 ){
						tempDoConvertToK = true;
						tempCalculatedValue = tempCalculatedValue /1000;
					}
				}
				
				TextView newTextView = new TextView( activity );
				
				// Values of 1000 or more were already divided by 1000, so the "k" suffix restores
				// their scale; "##.#" drops a trailing ".0", giving "2k" rather than "2.0k".
				if ( tempDoConvertToK == true){
					newTextView.setText(  new  DecimalFormat( "##.#" ).format( tempCalculatedValue )+ "k"  );
				}else{
					newTextView.setText( new DecimalFormat( "##.#").format( tempCalculatedValue)  );
				}
				
				newTextView.setGravity( Gravity.CENTER );
					
				{ // Setup its height , width
					newTextView.setId( globalVariable.generateViewID() );
					newTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_chart_y_label));
					newTextView.setTextColor( activity.getResources().getColor(R.drawable.color_result_chart_y_label) );
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams( 
							(int) activity.getResources().getDimension( R.dimen.size_result_barchart_grad_width), 
							LayoutParams.WRAP_CONTENT	);
						layoutParam.addRule(  RelativeLayout.ALIGN_PARENT_LEFT  , RelativeLayout.TRUE);
						layoutParam.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE);
					// The bottom margin raises each label by the same fraction of the single-bar
					// height used for its value, plus the base height that every bar column also
					// carries. This keeps each label level with a bar of that value.
					int topMargin =  Utilities.pxTodp( activity, ( Utilities.dpTopx	( activity, 	(int)activity.getResources().getDimension(  	R.dimen.size_result_barchart_single_bar_height	)) *    tempValueConverted	) / 4  +
					Utilities.dpTopx( activity , (int)activity.getResources().getDimension( R.dimen.size_result_barchart_single_bar_basic_height)));
						layoutParam.setMargins(0, 0, 0,  topMargin  	);
					newTextView.setLayoutParams( layoutParam );
				}
					
					//
				{
					newTextView.setTextColor( Color.WHITE );
				}
				barChartBackground.addView(newTextView);
				// Set Grid
				TextView gridTextView = new TextView( activity);
				{
					gridTextView.setBackgroundResource( android.R.color.white );
					// Each grid line is 4 dp tall. It runs from the right edge of its label to the
					// right edge of the container, and its bottom is aligned with the label's
					// bottom.
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,  Utilities.dpTopx(activity, 4)	);
					layoutParam.addRule( RelativeLayout.RIGHT_OF , newTextView.getId()	);
					layoutParam.addRule( RelativeLayout.ALIGN_BOTTOM , newTextView.getId()	);
					layoutParam.addRule(  RelativeLayout.ALIGN_PARENT_RIGHT 	, RelativeLayout.TRUE );
					gridTextView.setLayoutParams( layoutParam );
				}
				barChartBackground.addView(gridTextView );
				
			}
		}
		// Set the scrollview to front
		{
			((HorizontalScrollView)pageView.findViewById( R.id.result_barchart_scrollframe)).bringToFront();
		}
		// Create Bar Chart
		{
			// The five lists hold each column's views by index, so column i can anchor to column
			// i-1's inner shadow and mirror when its layout rules are set.
			ArrayList<StrengthChartData> exerciseResultList = latestQueryResult.getStrengthChartDataList();
			ArrayList<ImageView> chartBarLineOrangeList = new ArrayList();
			ArrayList<ImageView> chartBarLineBlueList = new ArrayList();
			ArrayList<ImageView> chartBarInnerShadowList = new ArrayList();
			ArrayList<ImageView> chartBarMirrorList = new ArrayList();
			ArrayList<ImageView> chartBarTopLightList = new ArrayList();
			
			for (int i=0 ; i<exerciseResultList.size(); i++){
				StrengthChartData exerciseResultData = exerciseResultList.get( i);
				
				// create Line - Orange
				ImageView rank_bar_line = new ImageView( activity );
				rank_bar_line.setImageResource( R.drawable.result_line_orange);
				// The orange segment needs an id because the blue segment is placed ABOVE it; the
				// blue segment and the top light are never referenced, so they get none.
				rank_bar_line.setId( globalVariable.generateViewID() );
				rank_bar_line.setScaleType( ScaleType.FIT_XY );
				// create Line - Blue
				ImageView rank_bar_line_blue = new ImageView( activity);
					// FIT_XY stretches the drawable to whatever height the layout params give,
					// which is how a segment's length encodes its value.
					rank_bar_line_blue.setImageResource( R.drawable.result_line_blue);
					rank_bar_line_blue.setScaleType( ScaleType.FIT_XY );
				
				// create Line - Inner Shadow
				ImageView rank_bar_line_inner_shadow = new ImageView ( activity);
					rank_bar_line_inner_shadow.setId( globalVariable.generateViewID() );
					rank_bar_line_inner_shadow.setImageResource( R.drawable.result_line_inner_shadow );
					rank_bar_line_inner_shadow.setScaleType( ScaleType.FIT_XY  );
				// create Line - Top Light
				ImageView rank_bar_line_top_light = new ImageView ( activity );
					rank_bar_line_top_light.setImageResource( R.drawable.result_line_top_light );
					rank_bar_line_top_light.setAdjustViewBounds(true);
				// create Line - Mirror
				ImageView rank_bar_line_mirror = new ImageView ( activity );
					// Each mirror needs an id because the next column's mirror is positioned
					// RIGHT_OF it.
					rank_bar_line_mirror.setId( globalVariable.generateViewID() );
					rank_bar_line_mirror.setAdjustViewBounds(true);
					
				chartBarLineOrangeList.add( rank_bar_line);
				chartBarLineBlueList.add( rank_bar_line_blue );
				chartBarInnerShadowList.add( rank_bar_line_inner_shadow);
				chartBarMirrorList.add( rank_bar_line_mirror );
				chartBarTopLightList.add( rank_bar_line_top_light );
				
				// Set Height of Line
				int lineHeight = (int) ((Utilities.dpTopx(activity , (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)   )    * exerciseResultData.getTotalValue() )/maxValue );
		      	// Indoor and outdoor parts are scaled exactly like the total on the line above.
		      	// With a converted single-bar height of 200 px and maxValue 1000, a total of 500
		      	// gives 100 px and an indoor value of 300 gives 60 px.
		      	int lineIndoorLineHeight = (int) ((Utilities.dpTopx(activity , (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)   )    * exerciseResultData.getIndoorValue() )/maxValue );
		      	int lineOutdoorLineHeight = (int) ((Utilities.dpTopx(activity , (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)   )    * exerciseResultData.getOutdoorValue() )/maxValue );
		      	
		      	RelativeLayout.LayoutParams layoutParam_lineOrange , layoutParam_lineBlue;
		      	// The inner shadow spans the whole bar plus the base height, so even a zero bar
		      	// keeps a visible stub; it is the anchor the other views of the column align to.
		      	RelativeLayout.LayoutParams layoutParam_lineInnerShadow 	= new RelativeLayout.LayoutParams(
		      			(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
		      			Utilities.pxTodp(activity,lineHeight) + (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height)	);
				RelativeLayout.LayoutParams layoutParam_lineTopLight 		= new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), LayoutParams.WRAP_CONTENT  );
				RelativeLayout.LayoutParams layoutParam_mirror 				= new RelativeLayout.LayoutParams( 
						(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), LayoutParams.WRAP_CONTENT );
					
					
				// Set Background of Line
				if ( exerciseResultData.getTotalValue() == 0.0 ){
					// Line Mirror
					rank_bar_line_mirror.setImageResource(R.drawable.result_line_gray_mirror);
					//
					layoutParam_lineOrange = new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity,lineHeight) );
					// A zero total uses the gray reflection and sizes both coloured segments from
					// lineHeight, which is 0 here.
					layoutParam_lineBlue = new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity,lineHeight) );
					
				}else if (  exerciseResultData.getIndoorValue() != 0.0 ){
					// Line Mirror
					rank_bar_line_mirror.setImageResource( R.drawable.result_line_orange_mirror);
					//
					layoutParam_lineOrange = new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity,lineIndoorLineHeight) + (int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
					// When there is an indoor part, the base height is added to the orange
					// (bottom) segment and the blue outdoor segment sits on top at its scaled
					// height.
					layoutParam_lineBlue = new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity,lineOutdoorLineHeight));
					
					
				}else{	
					// Line Mirror
					rank_bar_line_mirror.setImageResource( R.drawable.result_line_blue_mirror);
					//
					layoutParam_lineOrange = new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity,lineIndoorLineHeight) );
					// With no indoor part the orange segment has zero height, so the base height
					// goes to the blue segment instead; this keeps the bar's total height matched
					// to the inner shadow.
					layoutParam_lineBlue = new RelativeLayout.LayoutParams( (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width), Utilities.pxTodp(activity,lineOutdoorLineHeight)+(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height)  );
					
					
				}
				
				
				//
					// Set X Axis
				if ( i== 0 ){
					// The first column is pinned to the left edge; later columns chain to the
					// right of the previous one.
					layoutParam_lineOrange.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					layoutParam_lineBlue.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					layoutParam_lineInnerShadow.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					layoutParam_lineTopLight.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					layoutParam_mirror.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				}else{
					// Bar views chain off the previous inner shadow, while the mirror chains off
					// the previous mirror because they live in a different container.
					layoutParam_lineOrange.addRule( RelativeLayout.RIGHT_OF, chartBarInnerShadowList.get( i-1).getId() );
					layoutParam_lineBlue.addRule( RelativeLayout.RIGHT_OF, chartBarInnerShadowList.get( i-1).getId() );
					layoutParam_mirror.addRule( RelativeLayout.RIGHT_OF, chartBarMirrorList.get( i-1 ).getId() );
					layoutParam_lineInnerShadow.addRule( RelativeLayout.RIGHT_OF, chartBarInnerShadowList.get( i-1).getId() );
					layoutParam_lineTopLight.addRule( RelativeLayout.RIGHT_OF, chartBarInnerShadowList.get( i-1).getId() );
					
					layoutParam_lineOrange.setMargins( (int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left) , 0, 0, 0);
					layoutParam_lineBlue.setMargins( (int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left) , 0, 0, 0);
					layoutParam_mirror.setMargins( (int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left) , 0, 0, 0);
					layoutParam_lineInnerShadow.setMargins( (int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left) , 0, 0, 0);
					layoutParam_lineTopLight.setMargins( (int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left) , 0, 0, 0);
				}
					// Set Y Axis
				layoutParam_lineOrange.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE	);
				layoutParam_mirror.addRule( RelativeLayout.ALIGN_PARENT_TOP , RelativeLayout.TRUE	);
				// Stacking blue ABOVE orange keeps the indoor part at the bottom and the outdoor
				// part on top of it.
				layoutParam_lineBlue.addRule( RelativeLayout.ABOVE, rank_bar_line.getId() );
				layoutParam_lineInnerShadow.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM , RelativeLayout.TRUE );
				// The top light is aligned to the top of the inner shadow, so it sits at the peak
				// of the full bar.
				layoutParam_lineTopLight.addRule( RelativeLayout.ALIGN_TOP , rank_bar_line_inner_shadow.getId() );
				//
				rank_bar_line.setLayoutParams( layoutParam_lineOrange);
				rank_bar_line_blue.setLayoutParams( layoutParam_lineBlue);
				rank_bar_line_inner_shadow.setLayoutParams( layoutParam_lineInnerShadow );
				rank_bar_line_top_light.setLayoutParams(layoutParam_lineTopLight);
				rank_bar_line_mirror.setLayoutParams( layoutParam_mirror);
				//
				
				barChartContainer.addView(rank_bar_line);
				barChartContainer.addView(rank_bar_line_blue);
				// Children are drawn in the order they are added, so the inner shadow and then the
				// top light are drawn over the coloured segments.
				barChartContainer.addView(rank_bar_line_inner_shadow);
				barChartContainer.addView(rank_bar_line_top_light);
				barChartContainer_mirror.addView(rank_bar_line_mirror);
				
				{	// Create Reflection Date Label		
			      	// The date label goes into the reflection container below the bars.
			      	TextView textViewDate = new TextView (activity);
				      	String tempDate = exerciseResultData.getLabel();
					      	if ( 
					      			(
					      					latestQueryResult.getDuringType() 
					      			)
					      		== 
					      			( 3 )
					      		){
					      		// For during type 3 the label's ":" is turned into a line break,
					      		// so the label is printed on two lines.
					      		tempDate = exerciseResultData.getLabel().replace( ":", "\n");
					      	}
			      	textViewDate.setText( tempDate );
			      	textViewDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_chart_x_label));   
			      	textViewDate.setTextColor( activity.getResources().getColor(R.drawable.color_result_chart_x_label) ); 
			      
					{
				      	// The label reuses the mirror image's LayoutParams object, so it occupies
				      	// the same slot as that column's reflection and is drawn over it.
				      	textViewDate.setLayoutParams(  layoutParam_mirror  );
				      	textViewDate.setGravity( Gravity.CENTER );
					}
			  		// Add into container
					barChartContainer_mirror.addView(textViewDate);
				}
				// Zero bars get no value label; the others show the total with one decimal at
				// most, for example 42.25 as "42.2" under half-even rounding.
				if (exerciseResultData.getTotalValue() != 0.0 ){	// Create Label - Value
					TextView textViewValue = new TextView (activity);
			      		textViewValue.setText( String.valueOf( new DecimalFormat( "##.#").format( exerciseResultData.getTotalValue() ) )  );
			      		textViewValue.setGravity( Gravity.CENTER );
		      		textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_chart_value)); 
			      	textViewValue.setTextColor( activity.getResources().getColor(R.drawable.color_result_chart_value) ); 
			      	
			      	RelativeLayout.LayoutParams layoutParamValue = new RelativeLayout.LayoutParams(
			      			(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width)
			      			,LayoutParams.WRAP_CONTENT);
				      
				      	// The value label is matched to the inner shadow's left and right edges
				      	// and placed just above it, which centres the text over the full bar.
				      	layoutParamValue.addRule( RelativeLayout.ABOVE  , rank_bar_line_inner_shadow.getId() );
				      	layoutParamValue.addRule( RelativeLayout.ALIGN_LEFT, rank_bar_line_inner_shadow.getId());
				      	layoutParamValue.addRule( RelativeLayout.ALIGN_RIGHT, rank_bar_line_inner_shadow.getId());
				      	textViewValue.setLayoutParams( layoutParamValue );
			      	//
			      	barChartContainer.addView(textViewValue );	
				}
				
				
		      	
			}
		}
		
	}

	/**
	 * Brings the reflection background above the scroll frame that createStrengthBarChart just
	 * brought forward, so it must run after that method.
	 */
	private void bringMirrorBackgroundToFrong(){

		((RelativeLayout)pageView.findViewById(R.id.result_barchart_frame_mirror_bg)).bringToFront();
	}
	/**
	 * Adjusts the chart's option bar for strength data and wires the duration button to a dialog
	 * that stores a during type and date range in globalVariable before re-querying.
	 */
	private void setupButtonEvent(){
		// Hide the first -option button
		{
			RelativeLayout optionContainer = (RelativeLayout)pageView.findViewById(R.id.result_chart_type_option_frame);
			TextView optionTextView = (TextView)pageView.findViewById(R.id.result_chart_type_option);

			// The chart-type option is hidden; optionTextView here is looked up but nothing is
			// done with it.
			optionContainer.setVisibility( View.INVISIBLE);
		}
		// Disable the second - option button and hide its arrow
		{
			RelativeLayout optionContainer = (RelativeLayout)pageView.findViewById(R.id.result_chart_x_option_frame);
			TextView optionTextView = (TextView)pageView.findViewById(R.id.result_chart_x_option);
			ImageView optionArror = (ImageView) pageView.findViewById( R.id.result_chart_x_option_arrow);
			
			optionArror.setVisibility( View.INVISIBLE );
			
			optionContainer.setClickable( false);
			// setOnClickListener makes the view clickable again, so taps on the x-option frame are
			// taken by this empty listener and do nothing.
			optionContainer.setOnClickListener( new View.OnClickListener() {	@Override
				public void onClick(View view) {	return;}}
			 );
			
		}
		// Place the unit
		{
			TextView optionTextView = (TextView) pageView.findViewById( R.id.result_chart_x_unit);
			// Same unit choice as in createStrengthBarChart, so the unit label is correct even
			// before the first chart is drawn.
			if ( globalVariable.isMetricUnit() == true ){
				optionTextView.setText( (String) activity.getResources().getText(R.string.resultpage_strength_data_unit_metric));
			}else{
				optionTextView.setText((String) activity.getResources().getText(R.string.resultpage_strength_data_unit_english));
			}
		}
		{
			// The duration button opens a single-choice dialog. Picking an item updates
			// globalVariable and the on-screen range text at once, and the confirm button then
			// re-queries.
			RelativeLayout optionContainer_duration = (RelativeLayout)pageView.findViewById(R.id.result_chart_duration_option_frame);
			final TextView durationTypeTextView = (TextView)pageView.findViewById(R.id.result_chart_duration_option);
			 // Click the button to select the new date Type!
	   	   			optionContainer_duration.setOnClickListener( new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Hide the info panel
							   ((RelativeLayout)pageView.findViewById( R.id.result_info)).setVisibility( View.INVISIBLE);
							   //
							   final CharSequence[] duringTypeItems =
						    			  {  (String) activity.getResources().getText(R.string.resultpage_duration_type_1),
										     (String) activity.getResources().getText(R.string.resultpage_duration_type_2),
										     (String) activity.getResources().getText(R.string.resultpage_duration_type_3),
										     (String) activity.getResources().getText(R.string.resultpage_duration_type_4),
										     (String) activity.getResources().getText(R.string.resultpage_duration_type_5),
										     (String) activity.getResources().getText(R.string.resultpage_duration_type_0)};
					    	      // The item order matters: positions 0..4 map to during types
					    	      // 1..5, and the last position maps to type 0.
					    	      final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    	   		  builder.setTitle(  (String) activity.getResources().getText(R.string.resultpage_duration_select_title) );
					    	   		  builder.setPositiveButton( (String) activity.getResources().getText(R.string.resultpage_duration_select_button) , new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialogInterface, int which) {
											// The confirm button only re-queries when a range is
											// complete. A custom pick clears the ready flag until
											// both of its dates are set, so confirming early does
											// nothing.
											if ( globalVariable.isPickDateReady() == true){
												getStrengthChartDataAndShow( 
														globalVariable.getSelectedChartDuringType(), 
														globalVariable.getSelectedStartDate() , 
														globalVariable.getSelectedEndDate(), 
														false , 
														false);
											}
									    	   			}
									});
					    	      // No item starts checked (-1), so the confirm button reuses
					    	      // whatever during type and dates globalVariable already holds
					    	      // until the user picks one.
					    	      builder.setSingleChoiceItems(duringTypeItems, -1 , new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int selectedID) {
											
											   // The tag keeps the raw list position, not the
											   // mapped during type.
											   durationTypeTextView.setTag(selectedID);
											   int duringType;
											   // The last item (custom range) maps to during type 0
											   if ( selectedID == duringTypeItems.length -1 ){	duringType = 0;
												   }else{ duringType = selectedID +  1; }
											   
											   // Example: position 2 maps to type 3, and the last
											   // position (5) maps to type 0. The type is stored as
											   // soon as an item is tapped, even if the dialog is
											   // then dismissed.
											   globalVariable.setSelectedChartDuringType( duringType ); 
											   // ---------------------------------------------------------------
											   final TextView latestUpdateDateTextView = (TextView)pageView.findViewById( R.id.result_chart_duration_text);
											   Calendar cal = Calendar.getInstance();
											   Calendar cal_lastYear = Calendar.getInstance();
											   Date now1;
											   int year1 = cal.get( Calendar.YEAR );
											   int month = cal.get( Calendar.MONTH );
											   int day = cal.get( Calendar.DATE);
											   // The picked item's text, with a trailing space,
											   // becomes the duration button's caption once the
											   // range is set.
											   final String tempDateSelected = String.valueOf( duringTypeItems[selectedID] ) +  " ";
											   
											   // sdf is the yyyy-MM-dd form stored in
											   // globalVariable and sent with the query; sdf2 is
											   // the MM/dd/yyyy form shown on screen.
											   final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
											   final SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
											   Date now ;
											   
											   switch ( duringType){
												   case 0:
													   	{
	               		    		    	    	   // Open a dialog to select date.
	               		    		    	    	   globalVariable.disablePickDateReady();
		               		    		    	    		// Custom range: a start-date picker opens first, and
		               		    		    	    		// its callback opens an end-date picker. Both start
		               		    		    	    		// on today's date and cannot be dismissed by
		               		    		    	    		// touching outside.
		               		    		    	    		DatePickerDialog dpd_start = new DatePickerDialog ( activity , new DatePickerDialog.OnDateSetListener(){
		               		    		    	    			boolean flag = false;
		               		    		    	    			@Override
		               		    		    	    			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		               		    		    	    				// Each listener keeps its own flag, so only its
		               		    		    	    				// first onDateSet call stores a date and opens the
		               		    		    	    				// next step.
		               		    		    	    				if ( flag == false ){
		               		    		    	    					flag = true;
		           		                                    				
		           		                                    				// The deprecated Date constructor counts years from
		           		                                    				// 1900, hence the subtraction; the month is already
		           		                                    				// zero-based like the picker's.
		           		                                    				final Date start = new Date( year  - 1900 , monthOfYear, dayOfMonth);
		               		    		    	    					globalVariable.setSelectedStartDate( sdf.format( start) );				
		               		    		    	    					
		               		    		    	    					final String tempShownDateString = sdf2.format( start );
		               		    		    	    					// The picked start year, kept to be inserted in the
		               		    		    	    					// range text when the end date falls in another
		               		    		    	    					// year.
		               		    		    	    					final String tempDateOnly = String.valueOf( year   );
		               		    		    	    					
		               		   		                                    	Calendar c = Calendar.getInstance();
		               		   		                                     int year1 = c.get( Calendar.YEAR );
		               		   		                                     int month = c.get( Calendar.MONTH );
		               		   		                                     int day = c.get( Calendar.DATE);
		               		                                        
		               		   		                                     // Setting the end date completes the custom range:
		               		   		                                     // it stores the end, writes the range text, sets the
		               		   		                                     // ready flag again and updates the button caption.
		               		   		                                     final DatePickerDialog dpd_end = new DatePickerDialog ( activity , new DatePickerDialog.OnDateSetListener(){
		               		   		                                    	 boolean flag = false;
		               		                                    				@Override
		               		                                    				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		               		                                    					if ( flag == false ){
		               		                                    						flag = true;
		               		                                    				
		               		                                    					Date end = new Date( year  - 1900 , monthOfYear, dayOfMonth);
		               		                                    					globalVariable.setSelectedEndDate( sdf.format( end ) );
		               		                                    					
		               		                                    					String tempShownRange;
		               		                                    					// getYear values are compared, so a range within one
		               		                                    					// calendar year shows as "start - end"; otherwise
		               		                                    					// the start year is added after the start date.
		               		                                    					if ( start.getYear() == end.getYear() ){
		               		                                    						tempShownRange = tempShownDateString + " - " + sdf2.format( end );
		               		                                    					}else{
		               		                                    						tempShownRange = tempShownDateString + " " + tempDateOnly + " - " + sdf2.format( end );
		               		                                    					}
		               		                                    					latestUpdateDateTextView.setText( tempShownRange );
		               		                                    					globalVariable.enablePickDateReady();
		               		                                    					durationTypeTextView.setText( tempDateSelected );
		               		                                    					}
		               		                                    				}
		               		                                    			}, year1 , month, day );
		
		               		   		                                     try {
		               		   		                                    	 // The start just stored is parsed back so the end
		               		   		                                    	 // picker cannot go earlier than the start; if
		               		   		                                    	 // parsing fails, the end picker has no lower bound.
		               		   		                                    	 Date tempDate = sdf.parse( globalVariable.getSelectedStartDate() );
		               		   		                                    	 Calendar cal = Calendar.getInstance();
		               		   		                                    	 cal.setTime(tempDate);
		               		   		                                    	 // The end date may not be earlier than the start date
		               		   		                                    	 dpd_end.getDatePicker().setMinDate( cal.getTimeInMillis()   );
		               		   		                                     } catch (ParseException e) {
		               		   		                                    	e.printStackTrace();
		               		   		                                     }
		               		   		                                    dpd_end.setTitle( (String) activity.getResources().getText(R.string.resultpage_duration_select_end_date_title ) );
		               		   		                                  // Canceling is blocked, but the back key can still
		               		   		                                  // close the picker, which leaves the ready flag
		               		   		                                  // cleared until a new pick is made.
		               		   		                                  dpd_end.setCanceledOnTouchOutside( false );
		               		   		                                    dpd_end.show();
		               		    		    	    				}
		               		    		    	    			}
		               		    		    	    		} , year1 , month , day );
		               		    		    	    		
		               		    		    	    		dpd_start.setTitle( (String) activity.getResources().getText(R.string.resultpage_duration_select_start_date_title ) );
		           		                                    dpd_start.setCanceledOnTouchOutside( false );
		               		    		    	    		dpd_start.show();
		               		    		    	    		
													   	}
												   //***
												   break;	case 1:
													   {
														   // Type 1 uses today as both start and end, and the
														   // text shows that single date.
														   now = cal.getTime();
														   globalVariable.setSelectedStartDate( sdf.format( now ) );
														   now =  cal.getTime();
														   globalVariable.setSelectedEndDate( sdf.format( now  )  );
														   latestUpdateDateTextView.setText( sdf2.format( now ) );
														   globalVariable.enablePickDateReady();
														   durationTypeTextView.setText( tempDateSelected );
													   }
												     //***
												   break;	case 2:
													   {
														   	// Types 2 to 5 only change the during type, the
														   	// range text, the ready flag and the caption; the
														   	// stored start and end dates keep their earlier
														   	// values. With Sunday as the first day of the week,
														   	// setting DAY_OF_WEEK to 1 moves to the Sunday of
														   	// the current week.
														   	Calendar calTemp = Calendar.getInstance();
	               	    		    	    				calTemp.setFirstDayOfWeek( Calendar.SUNDAY );
	               	    		    	    				calTemp.set( Calendar.DAY_OF_WEEK,  1 );
	               	    		    	    				now1 = calTemp.getTime();
	               	    		    	    				String tempDateOnly = String.valueOf( 1 );
	               	    		    	    				String tempShownDateString = sdf2.format( now1 );
	               	    		    	    				// When that Sunday falls in the previous year, the
	               	    		    	    				// text gets " 1" added after the start date.
	               	    		    	    				now =  Calendar.getInstance().getTime();
	               	    		    	    				if ( now1.getYear() == now.getYear() ){
	               	    		    	    					latestUpdateDateTextView.setText( tempShownDateString + " - " + sdf2.format( now ) );
	               	    		    	    				}else{
	               	    		    	    					latestUpdateDateTextView.setText( tempShownDateString + " " + tempDateOnly + " - " + sdf2.format( now ) );
	               	    		    	    				}
	               	    		    	    				globalVariable.enablePickDateReady();
	               	    		    	    				durationTypeTextView.setText( tempDateSelected );
													   }
													   //***
												   break;	case 3:
													   {
														   	// Type 3 starts on day 1 of the current month and
														   	// runs to today.
														   	cal_lastYear.set( Calendar.DATE, 1 );
														   	now1 = cal_lastYear.getTime();
	              	    		    	    				String tempDateOnly = String.valueOf( 1 );
	              	    		    	    				String tempShownDateString = sdf2.format( now1 );
	              	    		    	    				now =  Calendar.getInstance().getTime();
	              	    		    	    				if ( now1.getYear() == now.getYear() ){
	              	    		    	    					latestUpdateDateTextView.setText( tempShownDateString + " - " + sdf2.format( now ) );
	              	    		    	    				}else{
	              	    		    	    					latestUpdateDateTextView.setText( tempShownDateString + " " + tempDateOnly + " - " + sdf2.format( now ) );
	              	    		    	    				}
	              	    		    	    				globalVariable.enablePickDateReady();
	              	    		    	    				durationTypeTextView.setText( tempDateSelected );
													   }
	              	    		    	    	 //***
												   break;	case 4:
													   {
		               		    		    	    	   // Type 4 starts on the first day of the current
		               		    		    	    	   // year; start and today then always share a year, so
		               		    		    	    	   // the first branch is taken.
		               		    		    	    	   cal_lastYear.set( Calendar.DAY_OF_YEAR, 1 );
		               		    		    	    	   now1 = cal_lastYear.getTime();
		               		    		    	    	   String tempDateOnly = String.valueOf( 1 );
		               		    		    	    	   String tempShownDateString = sdf2.format( now1 );
		               		    		    	    	   now =  Calendar.getInstance().getTime();
		               		    		    	    	   if ( now1.getYear() == now.getYear() ){
		               		    		    	    		   latestUpdateDateTextView.setText( tempShownDateString + " - " + sdf2.format( now ) );
		               		    		    	    	   }else{
		               		    		    	    		   latestUpdateDateTextView.setText( tempShownDateString + " " + tempDateOnly + " - " + sdf2.format( now ) );
		               		    		    	    	   }
		               		    		    	    	   globalVariable.enablePickDateReady();
		               		    		    	    	   durationTypeTextView.setText( tempDateSelected );
													   }
													 //***
												   break;	case 5:
													   {
														   // Type 5 starts on the first day of a year and
														   // shifts it with the deprecated setYear. Because
														   // getYear counts from 1900, the shift keeps ten
														   // calendar years including the current one.
														   cal_lastYear.set(Calendar.DAY_OF_YEAR, 1);
														   now1 = cal_lastYear.getTime();
														   // First day of the year, nine years back
														   now1.setYear( now1.getYear() - 10 + 1 );
														   latestUpdateDateTextView.setText( sdf2.format( now1 ) +   " - " +	sdf2.format(Calendar.getInstance().getTime() ) );
														   globalVariable.enablePickDateReady();
														   durationTypeTextView.setText( tempDateSelected );
													   }
													//***
												   break;
											   }
											   //---------------------------------------------------------------
										    	    			}
									});
					    	      // The dialog is rebuilt on each tap, so the item texts and
					    	      // listeners always reflect the current resources and
					    	      // globalVariable.
					    	      builder.show();					    	   		

						}
					});
		}
	}
	
	/**
	 * Rebuilds the range text from the during type in globalVariable, using the same rules as the
	 * dialog's cases 1 to 5. It is called only after a successful first load.
	 */
	private void updateStrengthText () throws WorkoutNoInitException{
		
		 SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		 Calendar cal = Calendar.getInstance();
		 Date now1;
		 String tempShownDateString = "";
		 Date now ;
		 int duringType = globalVariable.getSelectedChartDuringType();
		 // Type 0 (custom) and any other value match no case, so the text is set to an empty
		 // string.
		 switch ( duringType ){
			   case 1:
				   now = Calendar.getInstance().getTime();
				   tempShownDateString = sdf2.format( now );
				   break;
			   case 2:
				   	{
					   // Same week start as the dialog: Sunday is the first day, and DAY_OF_WEEK 1
					   // selects this week's Sunday.
					   cal.setFirstDayOfWeek( Calendar.SUNDAY );
					   cal.set( Calendar.DAY_OF_WEEK,  1 );
					   now1 = cal.getTime();
					   String tempDateOnly = String.valueOf( 1 );
					   tempShownDateString = sdf2.format( now1 );
					   now =  Calendar.getInstance().getTime();
					   if ( now.getYear() == now1.getYear() ){
	  		    	    		   tempShownDateString += " - " + sdf2.format( now  )  ;
	  		    	    	   }else{
	  		    	    		   tempShownDateString += " " + tempDateOnly ;
	  		    	    		   tempShownDateString += " - " + sdf2.format( now  )  ;
	  		    	    	   }
				  
				   	}
				   break;
			   case 3:
				   	{
					   // Moves the shared calendar to day 1 of the current month.
					   cal.set( Calendar.DATE, 1 );
					   now1 = cal.getTime();
					   String tempDateOnly = String.valueOf( 1 );
					   tempShownDateString = sdf2.format( now1 );
					   now =  Calendar.getInstance().getTime();
					   if ( now.getYear() == now1.getYear() ){
	  		    	    		   tempShownDateString +=  " - " + sdf2.format( now  )  ;
	  		    	    	   }else{
	  		    	    		   tempShownDateString += " " + tempDateOnly ;
	  		    	    		   tempShownDateString += " - " + sdf2.format( now  )  ;
	  		    	    	   }
				   }
				   break;
			   case 4:
				   	{
				   		// Moves to the first day of the current year, which always shares today's
				   		// year.
				   		cal.set( Calendar.DAY_OF_YEAR, 1 );
				   		now1 = cal.getTime();
				   		
				   		String tempDateOnly = String.valueOf( 1 );
				   		tempShownDateString = sdf2.format( now1 );
				   		
				   		now =  Calendar.getInstance().getTime();
				   		if ( now.getYear() == now1.getYear() ){
	  		    			   tempShownDateString += " - " + sdf2.format( now  )  ;
	  		    			   
	  		    	    	   }else{
	  		    	    		   tempShownDateString += " " + tempDateOnly ;
	  		    	    		   tempShownDateString += " - " + sdf2.format( now  )  ;
	  		    	    	   }
				   	}
				   break;
			   case 5:
				   	{
				   		// The year shift below keeps ten calendar years ending with the current
				   		// one, matching the dialog's type 5.
				   		cal.set(Calendar.DAY_OF_YEAR, 1);
				   		now1 = cal.getTime();
				   		// First day of the year, nine years back
				   		now1.setYear( now1.getYear() - 10 + 1 );
				   		tempShownDateString =  sdf2.format( now1 ) ;
				   		tempShownDateString += " - " + sdf2.format(Calendar.getInstance().getTime() );
				   	}
				   break;
		 }
		 ((TextView) pageView.findViewById( R.id.result_chart_duration_text) ).setText( tempShownDateString );
	}
	
}
