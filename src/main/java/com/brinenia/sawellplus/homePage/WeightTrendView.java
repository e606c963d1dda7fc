/*
 * Drives the weight-trend page of a ViewPager. It queries body-weight chart data for a duration
 * type and date range on a worker thread. Back on the thread that started the query, it draws a
 * current-weight panel, a scrollable bar chart with grid labels and a mirrored row of date labels,
 * and the text describing the range. Init must run first: it wires the back button and makes the
 * first query with every setup flag on. Later queries come from the duration selector dialog,
 * which stores the chosen type and dates in GlobalVariable and re-queries with the flags off, so
 * listeners are attached only once. Each query's result is kept in latestQueryResult, which the
 * chart-building methods read, so they must run only after it is set.
 */
package com.brinenia.sawellplus.homePage;

import android.annotation.SuppressLint;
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
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.WeightData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.api.resultObject.BodyWeightChartDataListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps no view state of its own beyond the last query result; each render clears its target
 * frames and rebuilds their children from latestQueryResult.
 */
public class WeightTrendView {
	public Activity activity;
	public GlobalVariable globalVariable;
	/**
	 * Root of this page's layout; most view lookups go through it, except
	 * createCurrentWeightContent, which searches the whole activity.
	 */
	public View pageView;
	/**
	 * Pager hosting this page; the back button switches it to the home page.
	 */
	public ViewPager pageCTRLer;
	public ArrayList<View> allPageViews;
	
	/**
	 * Result of the most recent completed query; null until the first query returns, and set in
	 * handleMessage before any rendering step reads it.
	 */
	BodyWeightChartDataListResult latestQueryResult;
	/**
	 * Start and end dates passed to the query whose result is in latestQueryResult, recorded at
	 * the same moment as that result.
	 */
	private String latestQueryStartDate;
	private String latestQueryEndDate;
	
	private HomePage homePageCTRLer;
	
	/**
	 * Only stores the references; nothing is looked up or drawn until Init is called.
	 */
	public WeightTrendView(
			Activity _activity,
			GlobalVariable _globalVariable,
			ViewPager _pageCTRLer,
			View _pageView,
			ArrayList<View> _allPageViews,
			HomePage _homePageCTRLer) {
		activity = _activity;
		globalVariable = _globalVariable;
		pageView = _pageView;
		pageCTRLer = _pageCTRLer;
		allPageViews = _allPageViews;
		homePageCTRLer = _homePageCTRLer;
	}
	
	/**
	 * Attaches the back handler, then queries with the type and dates held in GlobalVariable,
	 * passing true for all three flags so the selector listeners, range text and duration label
	 * are all set up on this first render.
	 */
	public void Init() {
		setupBackButtonClickEvent();
		
		getWeightChartDataAndShow(
				globalVariable.getSelectedWeightChartDuringType(),
				globalVariable.getSelectedWeightStartDate(),
				globalVariable.getSelectedWeightEndDate(),
				true,
				true,
				true);
	}
	
	/**
	 * Wires the back control in this page's layout to jump the pager to the home page; passing
	 * false for smoothScroll makes the switch immediate instead of animated.
	 */
	private void setupBackButtonClickEvent() {
		View cardio_back_btn = pageView.findViewById(R.id.workoutlogging_back);
		cardio_back_btn.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE, false);
					}
		});
	}
	
	/**
	 * Shows a loading dialog, runs the blocking SAWellManager query on a new thread and hands the
	 * result to a Handler that redraws the page. The three flags choose extra work after drawing:
	 * attaching the selector listeners, rewriting the range text from GlobalVariable, and setting
	 * the duration label from duringType. The parameters are final because the handler and the
	 * thread capture them.
	 */
	public void getWeightChartDataAndShow(
			final int duringType,
			final String startDate,
			final String endDate,
			final boolean doSetupButtonEvent,
			final boolean doUpdateText,
			final boolean doInitDuringText) {
		// create loading UI object.
		final LoadingUI loadingCTRLer = new LoadingUI(activity);
		
		// The no-argument Handler binds to the Looper of the thread calling this method, so
		// handleMessage and all the view changes below run on that thread rather than on the
		// worker thread.
		@SuppressLint("HandlerLeak") final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// The worker stores the result under the key "result"; this lookup must use the
				// same key or it gets nothing back.
				ObjectCollection result = (ObjectCollection) msg.obj;
				latestQueryResult = (BodyWeightChartDataListResult) result.getObject("result");
				// The dates are recorded from the captured parameters only once the matching
				// result has arrived, so these three fields always describe one query.
				latestQueryStartDate = startDate;
				latestQueryEndDate = endDate;
				
				try {
					// The duration label is drawn from the duringType argument only when asked;
					// the dialog path sets that label itself and passes false.
					if(doInitDuringText) {
						TextView duringType_text = (TextView)pageView.findViewById(R.id.result_chart_duration_option);
						duringType_text.setText(getDurationLabel(duringType));
					}
					
					// Order matters: the current-weight panel and the chart are built from the new
					// result first, then the mirror background is raised after
					// createWeightBarChart has brought the scroll view forward, so it ends on top.
					createCurrentWeightContent();
					createWeightBarChart();
					bringMirrorBackgroundToFrong();
					
					if(doSetupButtonEvent)setupButtonEvent();
					if(doUpdateText) {
						try {
							updateWeightText();
						} catch (WorkoutNoInitException e) {
							e.printStackTrace();
						}
					}
					
				} finally {
					// Placed in finally so the loading dialog closes even if a render step throws.
					loadingCTRLer.dismiss();
				}
			}
		};
		
		// show loading UI.
		loadingCTRLer.showLoading(
				(String) activity.getResources().getText(R.string.resultpage_dialog_cardioload_title),
				(String) activity.getResources().getText(R.string.resultpage_dialog_cardioload_content),
				true);
		
		// Runs the query off the calling thread. If the query throws, the exception is only
		// printed and no message is posted, so handleMessage does not run for that query.
		Thread triggerGetStrengthChartDataListWork = new Thread() {
			@Override
			public void run() {
				try {
					// trigger get weight chart data work.
					BodyWeightChartDataListResult result;
					result = SAWellManager.getInstance().getBodyWeightChartData(
							duringType,
							startDate,
							endDate);
					
					ObjectCollection resultObj = new ObjectCollection();
					resultObj.putObject("result", result);
					
					// The bundle is empty; the result travels only in obj.
					Bundle tempBundle = new Bundle();
					Message tempMsg = new Message();
					tempMsg.obj = resultObj;
					tempMsg.setData(tempBundle);
					// sendMessage queues the message on the handler's thread, and handleMessage
					// runs there later.
					mHandler.sendMessage(tempMsg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		triggerGetStrengthChartDataListWork.start();
	}
	
	/**
	 * Maps a duration type code to its label string. Codes 0 to 5 each have a resource; any other
	 * code yields an empty string.
	 */
	private String getDurationLabel(int duringType) {
		String durationLabel = "";
		switch (duringType) {
			case 0: {
				durationLabel = (String) activity.getResources().getText(R.string.resultpage_duration_type_0);
				break;
			}
			case 1: {
				durationLabel = (String) activity.getResources().getText(R.string.resultpage_duration_type_1);
				break;
			}
			case 2: {
				durationLabel = (String) activity.getResources().getText(R.string.resultpage_duration_type_2);
				break;
			}
			case 3: {
				durationLabel = (String) activity.getResources().getText(R.string.resultpage_duration_type_3);
				break;
			}
			case 4: {
				durationLabel = (String) activity.getResources().getText(R.string.resultpage_duration_type_4);
				break;
			}
			case 5: {
				durationLabel = (String) activity.getResources().getText(R.string.resultpage_duration_type_5);
				break;
			}
		}
		return durationLabel;
	}
	
	/**
	 * Scans the last result for its largest weight, which becomes the scale for bar heights and
	 * grid labels. Starting from 0 means an empty list returns 0, and weights at or below 0 never
	 * raise the maximum.
	 */
	private double analysisMaxValueOfStrengthChartData() {
		ArrayList<WeightData> weightChartDataList = latestQueryResult.getWeightChartDataList();
		
		double maxValue = 0;
		for(WeightData element : weightChartDataList) {
			if(element.getWeight() > maxValue) {
				maxValue = element.getWeight();
			}
		}
		
		return maxValue;
	}
	
	/**
	 * Rebuilds the current-weight panel: a title centred horizontally and, below it, the weight
	 * value with its unit. The frame is looked up on the activity rather than on pageView, and it
	 * is emptied first so repeated queries do not stack views.
	 */
	private void createCurrentWeightContent() {
		RelativeLayout total_strength_frame = (RelativeLayout)activity.findViewById(R.id.result_total_strength_frame);
		total_strength_frame.setVisibility(View.VISIBLE);
		
		total_strength_frame.removeAllViews();
		total_strength_frame.setGravity(Gravity.CENTER);
		
		// create values
		// 1. current weight title
		TextView total_db_title = new TextView(activity);
		// A generated id is needed because the value view is placed BELOW this title by referring
		// to its id.
		int total_db_title_id = globalVariable.generateViewID();
		total_db_title.setId(total_db_title_id);
		RelativeLayout.LayoutParams total_dp_title_layout_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		total_dp_title_layout_params.setMargins(
				0,
				(int)activity.getResources().getDimension(R.dimen.margin_result_strength_total_title),
				0,
				0);
		total_dp_title_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		total_db_title.setLayoutParams(total_dp_title_layout_params);
		total_db_title.setText((String) activity.getResources().getText(R.string.curret_weight));
		total_db_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				activity.getResources().getDimension(R.dimen.text_result_strength_total_title));
		total_db_title.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_title));
		total_strength_frame.addView(total_db_title);
		
		// 2. current weight value
		TextView total_db_general_value = new TextView(activity);
		int total_db_general_value_id = globalVariable.generateViewID();
		total_db_general_value.setId(total_db_general_value_id);
		RelativeLayout.LayoutParams total_dp_general_value_layout_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		total_dp_general_value_layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		total_dp_general_value_layout_params.addRule(RelativeLayout.BELOW, total_db_title_id);
		total_db_general_value.setLayoutParams(total_dp_general_value_layout_params);
		total_db_general_value
			.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_strength_total_value));
		total_db_general_value.setTextColor(
				activity.getResources().getColor(R.drawable.color_result_strength_total_value));
		// The value comes from SAWellManager.getWeight, not from the chart data. The pattern
		// "##.##" prints at most two fraction digits and drops trailing zeros, so 72.5 prints as
		// "72.5" and 72.456 as "72.46". Only the unit suffix depends on isMetricUnit.
		if(globalVariable.isMetricUnit()) {
			total_db_general_value.setText(
					new DecimalFormat("##.##").format(SAWellManager.getInstance().getWeight())
					+ (String) activity.getResources().getText(R.string.resultpage_strength_data_unit_metric));
		} else {
			total_db_general_value.setText(
					new DecimalFormat("##.##").format(SAWellManager.getInstance().getWeight())
					+ (String) activity.getResources().getText(R.string.resultpage_strength_data_unit_english));
		}
		total_strength_frame.addView(total_db_general_value);
	}
	
	/**
	 * Draws the grid and one bar column per data point into three frames from pageView. The
	 * background frame holds grid labels and lines, the main frame holds the stacked bar images
	 * and value labels, and the mirror frame holds a reflected strip and the date labels. All
	 * three are cleared first, so the method can be called again for each new result.
	 */
	private void createWeightBarChart() {
		// Number of grid intervals; the loop below draws NUM_OF_GRID + 1 labels, from the top grid
		// line down to 0.
		final int NUM_OF_GRID = 4;
		
		TextView result_chart_x_option_text = (TextView)pageView.findViewById(R.id.result_chart_x_option);
		result_chart_x_option_text.setText((String) activity.getResources().getText(R.string.weight_trend));
		
		TextView result_chart_x_text = (TextView)pageView.findViewById(R.id.result_chart_x_unit);
		if(globalVariable.isMetricUnit()) {
			result_chart_x_text.setText(
					(String) activity.getResources().getText(R.string.resultpage_strength_data_unit_metric));
		} else {
			result_chart_x_text.setText(
					(String) activity.getResources().getText(R.string.resultpage_strength_data_unit_english));
		}
		
		RelativeLayout main_barchart_frame
			= (RelativeLayout)pageView.findViewById(R.id.result_barchart_frame);
		RelativeLayout main_barchart_frame_mirror
			= (RelativeLayout)pageView.findViewById(R.id.result_barchart_frame_mirror);
		main_barchart_frame.removeAllViews();
		main_barchart_frame_mirror.removeAllViews();
		
		// add horizontal gradient
		RelativeLayout bg_barchart_frame
				= (RelativeLayout)pageView.findViewById(R.id.result_barchart_background);
		bg_barchart_frame.removeAllViews();
		
		// analysis data for render parameters
		double value_max = analysisMaxValueOfStrengthChartData();
		
		// useK is reset on every pass, so the k suffix applies only to labels at or above 1000.
		boolean useK = false;
		float max_value_float;
		int grid_level;
		// Each grid label is grid_level / NUM_OF_GRID of the maximum weight. With value_max 80 the
		// labels run 80, 60, 40, 20, 0. With value_max 4000 the top four are 1000 or more, so they
		// are divided by 1000 and print as 4k, 3k, 2k and 1k, and the last prints as 0.
		for(int i = 0; i <= NUM_OF_GRID; i++) {
			if(i != NUM_OF_GRID) {
				grid_level = NUM_OF_GRID - i;
				max_value_float = ((float)grid_level * (float)value_max / (float)NUM_OF_GRID);
				if(max_value_float >= 1000) {
					useK = true;
					max_value_float = max_value_float / 1000; 
				} else {
					useK = false;
				}
			} else {
				useK = false;
				max_value_float = 0;
				grid_level = 0;
			}
			
			TextView horizontal_gradient_text = new TextView(activity);
			if(useK) {
				horizontal_gradient_text.setText(
						new DecimalFormat("##.#").format(max_value_float)
						+ "k");
			} else {
				horizontal_gradient_text.setText(
						new DecimalFormat("##.#").format(max_value_float));
			}
			horizontal_gradient_text.setGravity(Gravity.CENTER);
			int horizontal_gradient_text_id = globalVariable.generateViewID();
			horizontal_gradient_text.setId(horizontal_gradient_text_id);
			horizontal_gradient_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					activity.getResources().getDimension(R.dimen.text_result_chart_y_label));
			horizontal_gradient_text.setTextColor(
					activity.getResources().getColor(R.drawable.color_result_chart_y_label));
			// Labels have a fixed width and are anchored to the frame's bottom-left corner, so
			// their vertical position comes only from the bottom margin set next.
			RelativeLayout.LayoutParams horizontal_gradient_text_param
					= new RelativeLayout.LayoutParams(
							(int) activity.getResources().getDimension(R.dimen.size_result_barchart_grad_width),
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			horizontal_gradient_text_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			horizontal_gradient_text_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// The bottom margin lifts each label by the basic bar height plus grid_level quarters
			// of the full bar height. This is the same basic-plus-scaled sum the bars use, so a
			// bar whose weight equals a label's value tops out at that label's line.
			horizontal_gradient_text_param.setMargins(
					0,
					0,
					0,
					Utilities.pxTodp(
							activity,
							Utilities.dpTopx(
									activity,
									(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height))
									+ (
											(grid_level * Utilities.dpTopx(
													activity,
													(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height)))
											/ NUM_OF_GRID)));
			horizontal_gradient_text.setLayoutParams(horizontal_gradient_text_param);
			horizontal_gradient_text.setTextColor(Color.WHITE);
			bg_barchart_frame.addView(horizontal_gradient_text);
			
			// Each grid line is a white view 4 units tall, converted with Utilities.dpTopx. It
			// starts right of its label, shares the label's bottom edge and stretches to the
			// frame's right edge.
			TextView horizontal_gradient_line = new TextView(activity);
			horizontal_gradient_line.setBackgroundResource(android.R.color.white);
			RelativeLayout.LayoutParams horizontal_gradient_line_param
					= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, Utilities.dpTopx(activity, 4));
			horizontal_gradient_line_param.addRule(RelativeLayout.RIGHT_OF, horizontal_gradient_text_id);
			horizontal_gradient_line_param.addRule(RelativeLayout.ALIGN_BOTTOM, horizontal_gradient_text_id);
			horizontal_gradient_line_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			horizontal_gradient_line.setLayoutParams(horizontal_gradient_line_param);
			bg_barchart_frame.addView(horizontal_gradient_line);
		}
		
		// add horizontal scroll pane
		HorizontalScrollView horizontalScrollView
			= (HorizontalScrollView)pageView.findViewById(R.id.result_barchart_scrollframe);
		// Raised so the bars inside the scroll view draw over the grid background that was just
		// rebuilt.
		horizontalScrollView.bringToFront();
		
		ArrayList<WeightData> weightChartDataList = latestQueryResult.getWeightChartDataList();
		
		// Per-bar views are kept in lists so column i can anchor to the ids of column i - 1's
		// shadow and mirror views.
		ArrayList<ImageView> top_bars = new ArrayList<ImageView>();
		ArrayList<ImageView> bottom_bars = new ArrayList<ImageView>();
		ArrayList<ImageView> shadow_lines = new ArrayList<ImageView>();
		ArrayList<ImageView> mirror_bars = new ArrayList<ImageView>();
		ArrayList<ImageView> light_lines = new ArrayList<ImageView>();
		for(int i = 0; i < weightChartDataList.size(); i++) {
			WeightData tempElement = weightChartDataList.get(i);
			
			// general create image view
			// 1. orange top
			ImageView image_top = new ImageView(activity);
			image_top.setImageResource(R.drawable.result_line_orange);
			// Ids are generated only for views that others anchor to. The blue image sits ABOVE
			// the orange one, the next column, the light strip and the value label anchor to the
			// shadow, and the next mirror anchors to this mirror.
			int image_top_id = globalVariable.generateViewID();
			image_top.setId(image_top_id);
			image_top.setScaleType(ImageView.ScaleType.FIT_XY);
			// 2. blue bottom
			ImageView image_botom = new ImageView(activity);
			image_botom.setImageResource(R.drawable.result_line_blue);
			image_botom.setScaleType(ImageView.ScaleType.FIT_XY);
			// 3. inner shadow line
			ImageView image_shadow = new ImageView(activity);
			int image_shadow_id = globalVariable.generateViewID();
			image_shadow.setId(image_shadow_id);
			image_shadow.setImageResource(R.drawable.result_line_inner_shadow);
			image_shadow.setScaleType(ImageView.ScaleType.FIT_XY);
			// 4. top light line
			ImageView image_light = new ImageView(activity);
			image_light.setImageResource(R.drawable.result_line_top_light);
			// adjustViewBounds keeps the drawable's aspect ratio, so with a wrapped height the
			// light strip stays a thin cap matching the column width.
			image_light.setAdjustViewBounds(true);
			// 5. mirror line
			ImageView image_mirror = new ImageView(activity);
			image_mirror.setId(globalVariable.generateViewID());
			image_mirror.setAdjustViewBounds(true);
			
			top_bars.add(image_top);
			bottom_bars.add(image_botom);
			shadow_lines.add(image_shadow);
			mirror_bars.add(image_mirror);
			light_lines.add(image_light);
			
			// update three rectangles height
			int tempBar_top_height = (int)(tempElement.getWeight()
					* Utilities.dpTopx(
							activity,
							(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height))
							/ value_max);
			int tempBar_botom_height = (int)(tempElement.getWeight()
					* Utilities.dpTopx(
							activity,
							(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height))
							/ value_max);
			int tempBar_mirror_height = (int)(0
					* Utilities.dpTopx(
							activity,
							(int) activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_height))
							/ value_max);
			
			// 1. orange top
			// 2. blue bottom
			RelativeLayout.LayoutParams image_top_params;
			RelativeLayout.LayoutParams image_bottom_params;
			// A zero weight gets the gray mirror strip, and both images get the scaled height. A
			// nonzero weight gets the orange strip, and its orange image adds the basic height, so
			// every nonzero entry shows at least that much bar.
			if(tempElement.getWeight() == 0) {
				image_mirror.setImageResource(
						R.drawable.result_line_gray_mirror);
				image_top_params
					= new RelativeLayout.LayoutParams(
							(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
							Utilities.pxTodp(
									activity,
									tempBar_top_height));
				image_bottom_params
					= new RelativeLayout.LayoutParams(
							(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
							Utilities.pxTodp(
									activity,
									tempBar_botom_height));
			} else if(tempElement.getWeight() != 0) {
				image_mirror.setImageResource(
						R.drawable.result_line_orange_mirror);
				image_top_params
					= new RelativeLayout.LayoutParams(
							(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
							Utilities.pxTodp(
									activity,
									tempBar_botom_height)
									+ (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
				image_bottom_params
					= new RelativeLayout.LayoutParams(
							(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
							Utilities.pxTodp(
									activity,
									tempBar_mirror_height));
			} else {
				image_mirror.setImageResource(
						R.drawable.result_line_blue_mirror);
				image_top_params
					= new RelativeLayout.LayoutParams(
							(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
							Utilities.pxTodp(
									activity,
									tempBar_botom_height));
				image_bottom_params
					= new RelativeLayout.LayoutParams(
							(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
							Utilities.pxTodp(
									activity,
									tempBar_mirror_height)
									+ (int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
			}
			
			// 3. inner shadow line
			RelativeLayout.LayoutParams image_inner_shdow_params
				= new RelativeLayout.LayoutParams(
						(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
						Utilities.pxTodp(
								activity,
								tempBar_top_height)
								+(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_basic_height));
			// 4. top light line
			RelativeLayout.LayoutParams image_light_params
				= new RelativeLayout.LayoutParams(
						(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 5. mirror line (shared with the date label below it)
			RelativeLayout.LayoutParams image_mirror_reference_params
				= new RelativeLayout.LayoutParams(
						(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// special process for first rectangles
			if(i == 0) {
				// 1. orange top
				// 2. blue bottom
				image_top_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// The first column pins all its views to the parent's left edge; later columns
				// chain off the previous column instead.
				image_bottom_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// 3. inner shadow line
				image_inner_shdow_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// 4. top light line
				image_light_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// 5. mirror line
				image_mirror_reference_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			} else {
				// 1. orange top
				// 2. blue bottom
				image_top_params.addRule(RelativeLayout.RIGHT_OF, shadow_lines.get(i - 1).getId());
				// Later columns sit right of the previous column's shadow view, which spans the
				// full column height, with the left margin as the gap. Mirror views chain off the
				// previous mirror, because they live in a separate frame and RelativeLayout rules
				// can refer only to siblings.
				image_bottom_params.addRule(RelativeLayout.RIGHT_OF, shadow_lines.get(i - 1).getId());
				// 3. inner shadow line
				image_inner_shdow_params.addRule(RelativeLayout.RIGHT_OF, shadow_lines.get(i - 1).getId());
				// 4. top light line
				image_light_params.addRule(RelativeLayout.RIGHT_OF, shadow_lines.get(i - 1).getId());
				// 5. mirror line
				image_mirror_reference_params.addRule(RelativeLayout.RIGHT_OF, mirror_bars.get(i - 1).getId());
				
				// 1. orange top
				// 2. blue bottom
				image_top_params.setMargins(
						(int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left),
						0,
						0,
						0);
				image_bottom_params.setMargins(
						(int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left),
						0,
						0,
						0);
				// 5. mirror line
				image_mirror_reference_params.setMargins(
						(int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left),
						0,
						0,
						0);
				// 3. inner shadow line
				image_inner_shdow_params.setMargins(
						(int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left),
						0,
						0,
						0);
				// 4. top light line
				image_light_params.setMargins(
						(int)activity.getResources().getDimension(R.dimen.margin_result_barchart_singlebar_left),
						0,
						0,
						0);
			}
			
			// 1. orange top
			image_top_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			// 2. blue bottom
			image_bottom_params.addRule(RelativeLayout.ABOVE, image_top_id);
			// 3. inner shadow line
			image_inner_shdow_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);;
			// 4. top light line
			image_light_params.addRule(RelativeLayout.ALIGN_TOP, image_shadow.getId());
			// 5. mirror line
			image_mirror_reference_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			
			// 1. orange top
			image_top.setLayoutParams(image_top_params);
			// 2. blue bottom
			image_botom.setLayoutParams(image_bottom_params);
			// 3. inner shadow line
			image_shadow.setLayoutParams(image_inner_shdow_params);
			// 4. top light line
			image_light.setLayoutParams(image_light_params);
			// 5. mirror line
			image_mirror.setLayoutParams(image_mirror_reference_params);
			
			// add into main chart work frame
			main_barchart_frame.addView(image_top);
			// The orange image is pinned to the bottom, the blue one is stacked above it by id,
			// the shadow is pinned to the bottom at full column height, and the light strip is
			// aligned to the shadow's top. Views are drawn in the order they are added, so later
			// views here draw over earlier ones.
			main_barchart_frame.addView(image_botom);
			main_barchart_frame.addView(image_shadow);
			main_barchart_frame.addView(image_light);
			// The mirror strip goes in the separate mirror frame, pinned to that frame's top.
			main_barchart_frame_mirror.addView(image_mirror);
			// special process for digital information
			TextView mirror_x_text = new TextView(activity);
			// For duration type 3 each ":" in the date is replaced with a line break, so the label
			// shows on separate lines; other types show the date text as given.
			String currentDisplayMirrorDate = tempElement.getDate();
			if(latestQueryResult.getDuringType() == 3) {
				currentDisplayMirrorDate = tempElement.getDate().replace(":", "\n");
			}
			mirror_x_text.setText(
					currentDisplayMirrorDate);
			mirror_x_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					activity.getResources().getDimension(R.dimen.text_result_chart_x_label));
			mirror_x_text.setTextColor(
					activity.getResources().getColor(R.drawable.color_result_chart_x_label));
			// Using the mirror view's params object gives the label the same width, left margin
			// and RIGHT_OF anchor as this column's mirror strip; the label has no id, so the next
			// column still anchors to the mirror view.
			mirror_x_text.setLayoutParams(image_mirror_reference_params);
			mirror_x_text.setGravity(Gravity.CENTER);
			main_barchart_frame_mirror.addView(mirror_x_text);
			
			// Only nonzero weights get a value label. It is placed above the shadow view and
			// stretched between the shadow's left and right edges so it is centred over the
			// column. "##.#" prints at most one fraction digit, so 72.46 prints as "72.5".
			if(tempElement.getWeight() != 0) {
				TextView value_text = new TextView(activity);
				value_text.setText(
						String.valueOf(
								new DecimalFormat("##.#").format(tempElement.getWeight())));
				value_text.setGravity(Gravity.CENTER);
				value_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						activity.getResources().getDimension(R.dimen.text_result_chart_value));
				value_text.setTextColor(
						activity.getResources().getColor(R.drawable.color_result_chart_value));
				RelativeLayout.LayoutParams valueOfLayoutParams = new RelativeLayout.LayoutParams(
						(int)activity.getResources().getDimension(R.dimen.size_result_barchart_single_bar_width),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				valueOfLayoutParams.addRule(RelativeLayout.ABOVE, image_shadow_id);
				valueOfLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, image_shadow_id);
				valueOfLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, image_shadow_id);
				value_text.setLayoutParams(valueOfLayoutParams);
				
				main_barchart_frame.addView(value_text);
			}
		}
	}
	
	/**
	 * Raises the mirror background frame over its siblings. It is called after
	 * createWeightBarChart so it ends above the scroll view that method brought forward.
	 */
	private void bringMirrorBackgroundToFrong() {
		RelativeLayout main_barchart_frame_mirror_bg
			= (RelativeLayout)pageView.findViewById(R.id.result_barchart_frame_mirror_bg);
		main_barchart_frame_mirror_bg.bringToFront();
	}
	
	/**
	 * Sets up the selector controls during page setup. It hides the chart-type selector and the
	 * x-option arrow, fixes the x option and its unit label, and makes the duration frame open a
	 * dialog.
	 */
	private void setupButtonEvent() {
		// chart type selector
		RelativeLayout result_chart_type_option_frame
			= (RelativeLayout)pageView.findViewById(R.id.result_chart_type_option_frame);
		final TextView duringtypeSelectorText = (TextView)pageView.findViewById(R.id.result_chart_type_option);
		
		// hide type selector
		result_chart_type_option_frame.setVisibility(View.INVISIBLE);
		
		// x selector
		RelativeLayout result_chart_x_option_frame = (RelativeLayout)pageView.findViewById(R.id.result_chart_x_option_frame);
		final TextView xSelectorText = (TextView)pageView.findViewById(R.id.result_chart_x_option);
		ImageView xUnitArrowImageView = (ImageView)pageView.findViewById(R.id.result_chart_x_option_arrow);
		xUnitArrowImageView.setVisibility(View.INVISIBLE);
		
		// x option is fixed to weight.
		result_chart_x_option_frame.setClickable(false);
		// setOnClickListener makes a view clickable again, so after this call taps on the x option
		// are consumed by this empty listener.
		result_chart_x_option_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
		});
		
		TextView result_chart_x_text = (TextView)pageView.findViewById(R.id.result_chart_x_unit);
		if(globalVariable.isMetricUnit()) {
			result_chart_x_text.setText(
					(String) activity.getResources().getText(R.string.resultpage_strength_data_unit_metric));
		} else {
			result_chart_x_text.setText(
					(String) activity.getResources().getText(R.string.resultpage_strength_data_unit_english));
		}
		
		// duration selector click event
		RelativeLayout result_chart_duration_option_frame = (RelativeLayout)pageView.findViewById(R.id.result_chart_duration_option_frame);
		final TextView durationSelectorText = (TextView)pageView.findViewById(R.id.result_chart_duration_option);
		
		// Each tap builds a new dialog listing durations 2, 3, 4 and 5 and then 0, the custom
		// range, with nothing preselected.
		result_chart_duration_option_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CharSequence[] duringTypeItems
						= {
							(String) activity.getResources().getText(R.string.resultpage_duration_type_2),
							(String) activity.getResources().getText(R.string.resultpage_duration_type_3),
							(String) activity.getResources().getText(R.string.resultpage_duration_type_4),
							(String) activity.getResources().getText(R.string.resultpage_duration_type_5),
							(String) activity.getResources().getText(R.string.resultpage_duration_type_0) 
							};
					
					// Creating and Building the Dialog 
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(
							(String) activity.getResources().getText(R.string.resultpage_duration_select_title));
					
					// positive button
					builder.setPositiveButton(
							(String) activity.getResources().getText(R.string.resultpage_duration_select_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// OK re-queries only when the pick-date flag is set; choosing
									// the custom range clears that flag until both dates are
									// picked. The re-query passes false for all flags, so
									// listeners are not attached twice and the labels set by this
									// dialog stay as they are.
									if(globalVariable.isPickDateReady()) {
										// trigger query
										getWeightChartDataAndShow(
												globalVariable.getSelectedWeightChartDuringType(),
												globalVariable.getSelectedWeightStartDate(),
												globalVariable.getSelectedWeightEndDate(),
												false,
												false,
												false);
									}
								}
					});
					
					// single choice selector
					builder.setSingleChoiceItems(
							duringTypeItems,
							-1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// set selected element tag.
									durationSelectorText.setTag(which);
									
									// the last item is the custom date range
									final int duringType;
									// Positions map to duration types by adding 2, except the last
									// position, which maps to 0. For example, position 1 gives
									// type 3 and position 4 gives type 0.
									if(which == duringTypeItems.length - 1) {
										duringType = 0;
									} else {
										duringType = which + 2;
									}
									
									// set global parameter
									globalVariable.setSelectedWeightChartDuringType(duringType);
									
									// update UI text
									TextView result_chart_duration_text = (TextView)pageView.findViewById(R.id.result_chart_duration_text);
									
									StringBuilder tempDurationText = new StringBuilder();
									Calendar todayCal = Calendar.getInstance();
									Calendar tempCal = Calendar.getInstance();
									Calendar cal = Calendar.getInstance();
									
									int year = todayCal.get(Calendar.YEAR);
									int month = todayCal.get(Calendar.MONTH);
									int day = todayCal.get(Calendar.DAY_OF_MONTH);
									
									// sdf is the storage format, which the end picker later parses
									// back; tempDateForm is the display format for the range
									// label.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									SimpleDateFormat tempDateForm = new SimpleDateFormat("MM/dd/yyyy");
									// Each preset sets the range text, re-enables querying and
									// shows the chosen label right away. Type 0 defers all of that
									// until the end date is picked.
									switch(duringType) {
										case 0:{
											// disable choose pick date button
											globalVariable.disablePickDateReady();
											
											DatePickerDialog startchooseDateDialog = new DatePickerDialog(
													activity,
													new DatePickerDialog.OnDateSetListener() {
														// The flag lets the body run only on this listener's
														// first onDateSet call, so a repeated call cannot
														// open a second end-date dialog.
														boolean flag = false;
														@Override
														public void onDateSet(
																DatePicker view,
																int startYear,
																int startMonthOfYear,
																int startDayOfMonth) {
															if(false == flag) {
																flag = true;
																
																// The deprecated Date constructor takes years
																// counted from 1900, hence the subtraction; the
																// month is zero-based, as DatePicker reports it.
																Date start = new Date(startYear - 1900, startMonthOfYear, startDayOfMonth) ;
																// Stored as yyyy-MM-dd for the query; the MM/dd/yyyy
																// form built next is only for the label.
																String startDateStr = sdf.format(start);
																globalVariable.setSelectedWeightStartDate(startDateStr);
																
																String filterDateFormat_first = tempDateForm.format(start);
																final String year_start = String.valueOf(startYear);
																
																Calendar todayCal = Calendar.getInstance();
																int year = todayCal.get(Calendar.YEAR);
																int month = todayCal.get(Calendar.MONTH);
																int day = todayCal.get(Calendar.DAY_OF_MONTH);
																
																// The end picker opens on today's date; its listener
																// uses start, year_start and the formats from the
																// start listener.
																DatePickerDialog endchooseDatedialog = new DatePickerDialog(
																		activity,
																		new DatePickerDialog.OnDateSetListener() {
																			boolean flag = false;
																			@Override
																			public void onDateSet(
																					DatePicker view,
																					int year,
																					int monthOfYear,
																					int dayOfMonth) {
																				if(false == flag) {
																					flag = true;
																					
																					Date end = new Date(year - 1900, monthOfYear, dayOfMonth) ;
																					String endDateStr = sdf.format(end);
																					globalVariable.setSelectedWeightEndDate(endDateStr);
																					
																					String filterDateFormat_second = tempDateForm.format(end);
																					String dateFilterStrResult = "";
																					// Same-year ranges read "start - end"; otherwise the
																					// start year string is inserted after the start
																					// date.
																					if(start.getYear() == end.getYear()) {
																						dateFilterStrResult = filterDateFormat_first + " - " + filterDateFormat_second;
																					} else {
																						dateFilterStrResult = filterDateFormat_first + " " + year_start + " - " + filterDateFormat_second;
																					}
																					// set text
																					result_chart_duration_text.setText(dateFilterStrResult);
																					// enable choose pick date button
																					globalVariable.enablePickDateReady();
																					// set selected duringType value
																					durationSelectorText.setText(
																							duringTypeItems[which]
																									+ " ");
																				}
																			}
																		},
																		year, month, day
																		);
																// The stored start date is parsed back to set the
																// end picker's minimum, so the end cannot come
																// before the start. If parsing fails, the end picker
																// opens with no minimum.
																Date start_date;
																try {
																	start_date = sdf.parse(globalVariable.getSelectedWeightStartDate());
																	Calendar calendar = Calendar.getInstance();
																	calendar.setTime(start_date);
																	endchooseDatedialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
																} catch (ParseException e) {
																	e.printStackTrace();
																}
																endchooseDatedialog.setTitle((String) activity.getResources().getText(R.string.resultpage_duration_select_end_date_title));
																// Touches outside the picker do not cancel it, so a
																// stray tap does not drop the start-then-end
																// sequence.
																endchooseDatedialog.setCanceledOnTouchOutside(false);
																endchooseDatedialog.show();
															}
														}
													},
													year, month, day
												);
											startchooseDateDialog.setTitle((String) activity.getResources().getText(R.string.resultpage_duration_select_start_date_title));
											startchooseDateDialog.setCanceledOnTouchOutside(false);
											startchooseDateDialog.show();
											break;
										}
										case 2: {
											String tempDateStr = "";
											
											tempCal = Calendar.getInstance();
											// With Sunday as the first day of the week, setting
											// DAY_OF_WEEK to 1 (Calendar.SUNDAY) moves to the
											// Sunday that starts the current week.
											tempCal.setFirstDayOfWeek(Calendar.SUNDAY);
											tempCal.set(Calendar.DAY_OF_WEEK, 1);
											Date tempDate = tempCal.getTime();
											String tempYearStr = String.valueOf(1);
											tempDateStr = tempDateForm.format(tempDate);
											
											Date today = cal.getTime() ;
											
											if(tempDate.getYear() == today.getYear()) {
												tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
											} else {
												tempDurationText.append(tempDateStr + " " + tempYearStr + " - " + tempDateForm.format(today));
											}
											// set text
											result_chart_duration_text.setText(tempDurationText.toString());
											// enable choose pick date button
											globalVariable.enablePickDateReady();
											// set selected duringType value
											durationSelectorText.setText(
													duringTypeItems[which]
															+ " ");
											break;
										}
										case 3: {
											String tempDateStr = "";
											
											tempCal = Calendar.getInstance();
											// Moves to the first day of the current month.
											tempCal.set(Calendar.DAY_OF_MONTH, 1);
											Date tempDate = tempCal.getTime();
											String tempYearStr = String.valueOf(1);
											tempDateStr = tempDateForm.format(tempDate);
											
											Date today = cal.getTime() ;
											
											if(tempDate.getYear() == today.getYear()) {
												tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
											} else {
												tempDurationText.append(tempDateStr + " " + tempYearStr + " - " + tempDateForm.format(today));
											}
											// set text
											result_chart_duration_text.setText(tempDurationText.toString());
											// enable choose pick date button
											globalVariable.enablePickDateReady();
											// set selected duringType value
											durationSelectorText.setText(
													duringTypeItems[which]
															+ " ");
											break;
										}
										case 4: {
											String tempDateStr = "";
											
											tempCal = Calendar.getInstance();
											// Moves to the first day of the current year.
											tempCal.set(Calendar.DAY_OF_YEAR, 1);
											Date tempDate = tempCal.getTime();
											String tempYearStr = String.valueOf(1);
											tempDateStr = tempDateForm.format(tempDate);
											
											Date today = cal.getTime() ;
											
											if(tempDate.getYear() == today.getYear()) {
												tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
											} else {
												tempDurationText.append(tempDateStr + " " + tempYearStr + " - " + tempDateForm.format(today));
											}
											// set text
											result_chart_duration_text.setText(tempDurationText.toString());
											// enable choose pick date button
											globalVariable.enablePickDateReady();
											// set selected duringType value
											durationSelectorText.setText(
													duringTypeItems[which]
															+ " ");
											break;
										}
										case 5: {
											String tempDateStr = "";
											
											tempCal = Calendar.getInstance();
											tempCal.set(Calendar.DAY_OF_YEAR, 1);
											Date tempDate = tempCal.getTime();
											// Date.getYear counts from 1900. Subtracting 10 and
											// adding 1 moves to the first day of the year nine
											// years back, so the span covers ten calendar years
											// including the current one.
											tempDate.setYear(tempDate.getYear() - 10 + 1);
											tempDateStr = tempDateForm.format(tempDate);
											
											Date today = cal.getTime() ;
											
											if(tempDate.getYear() == today.getYear()) {
												tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
											} else {
												tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
											}
											// set text
											result_chart_duration_text.setText(tempDurationText.toString());
											// enable choose pick date button
											globalVariable.enablePickDateReady();
											// set selected duringType value
											durationSelectorText.setText(
													duringTypeItems[which]
															+ " ");
											break;
										}
									}
								}
					});
					
					AlertDialog alert = builder.create();
					alert.show();
				}
		});
	}
	
	/**
	 * Writes the range label for the duration type held in GlobalVariable, from a period start up
	 * to today in MM/dd/yyyy form. Type 1 shows only today, and types 2 to 5 compute their start
	 * the same way as the selector dialog. Type 0, or any other value, matches no case, so the
	 * label is cleared to an empty string.
	 */
	private void updateWeightText() throws WorkoutNoInitException {
		StringBuilder tempDurationText = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		Calendar tempCal;

		int year = cal.get(Calendar.YEAR);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat tempDateForm = new SimpleDateFormat("MM/dd/yyyy");

		Date tempDate;
		Date today;
		String tempDateStr = "";
		String tempYearStr = "";
		switch(globalVariable.getSelectedWeightChartDuringType()) {
			case 1: {
				tempDate = Calendar.getInstance().getTime();
				tempYearStr = String.valueOf(year);
				tempDateStr = tempDateForm.format(tempDate);
				
				today = cal.getTime() ;
				
				if(tempDate.getYear() == today.getYear()) {
					tempDurationText.append(tempDateForm.format(Calendar.getInstance().getTime()));
				} else {
					tempDurationText.append(tempDateForm.format(Calendar.getInstance().getTime()));
				}
				break;
			}
			case 2: {
				tempCal = Calendar.getInstance();
				tempCal.setFirstDayOfWeek(Calendar.SUNDAY);
				// Same week start as the selector's type 2: the Sunday that begins the current
				// week.
				tempCal.set(Calendar.DAY_OF_WEEK, 1);
				tempDate = tempCal.getTime();
				tempYearStr = String.valueOf(1);
				tempDateStr = tempDateForm.format(tempDate);
				
				today = cal.getTime() ;
				
				if(tempDate.getYear() == today.getYear()) {
					tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
				} else {
					tempDurationText.append(tempDateStr + " " + tempYearStr + " - " + tempDateForm.format(today));
				}
				break;
			}
			case 3: {
				tempCal = Calendar.getInstance();
				tempCal.set(Calendar.DAY_OF_MONTH, 1);
				tempDate = tempCal.getTime();
				tempYearStr = String.valueOf(1);
				tempDateStr = tempDateForm.format(tempDate);
				
				today = cal.getTime() ;
				
				if(tempDate.getYear() == today.getYear()) {
					tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
				} else {
					tempDurationText.append(tempDateStr + " " + tempYearStr + " - " + tempDateForm.format(today));
				}
				break;
			}
			case 4: {
				tempCal = Calendar.getInstance();
				tempCal.set(Calendar.DAY_OF_YEAR, 1);
				tempDate = tempCal.getTime();
				tempYearStr = String.valueOf(1);
				tempDateStr = tempDateForm.format(tempDate);
				
				today = cal.getTime() ;
				
				if(tempDate.getYear() == today.getYear()) {
					tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
				} else {
					tempDurationText.append(tempDateStr + " " + tempYearStr + " - " + tempDateForm.format(today));
				}
				break;
			}
			case 5: {
				tempCal = Calendar.getInstance();
				tempCal.set(Calendar.DAY_OF_YEAR, 1);
				tempDate = tempCal.getTime();
				// Ten calendar years ending with the current one, matching the selector's type 5.
				tempDate.setYear(tempDate.getYear() - 10 + 1);
				tempDateStr = tempDateForm.format(tempDate);
				
				today = cal.getTime() ;
				
				if(tempDate.getYear() == today.getYear()) {
					tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
				} else {
					tempDurationText.append(tempDateStr + " - " + tempDateForm.format(today));
				}
				break;
			}
		}
		
		// set result_chart_duration_text
		TextView tempTextView = (TextView)pageView.findViewById(R.id.result_chart_duration_text);
		// This is the same pageView label that the selector's preset branches write to, so
		// whichever runs last sets the text.
		tempTextView.setText(tempDurationText.toString());;
	}
}
