/*
 * Builds and runs a goal-editing page inside a ViewPager page. The page has a title bar with back
 * and Done buttons, the current week's date range, a cardio/strength switch, goal option items
 * with an input widget for the chosen goal, a reminder list, and a guidance panel. Edits are kept
 * in this object's target fields and in the reminder set held by globalVariable. Done sends them
 * through SAWellManager.updateGoal on a worker thread; after a confirmed success it reschedules
 * reminder alarms, saves the reminders to the "Alert_list" preferences and returns to the home
 * page. Init must run after construction, because showRemainder creates the reminder list
 * container and reloads the stored reminders into the global set before any row can be added.
 */
package com.brinenia.sawellplus.homePage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.GoalData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.InputFilterMinMax;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonElement.RemainderDate;
import com.brinenia.sawellplus.commonElement.AlarmService;
import com.brinenia.sawellplus.commonUI.CardioClockUI;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.homePage.uiElement.GoalInputView;
import com.brinenia.sawellplus.homePage.uiElement.GoalOptionItem;
import com.brinenia.sawellplus.homePage.uiElement.RemainderRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the state of one goal-editing session: the species and type codes, four target values, and
 * the widgets that are rebuilt as the user switches options. The constructor only seeds that state
 * and Init draws the page. Each option selection or dialog confirmation rewrites one field, and
 * the Done button later reads all of them.
 */
public class SetGoalView {
	/**
	 * Pager that hosts this page. The back button and a confirmed save both leave by moving it to
	 * the home page index without animation.
	 */
	public ViewPager pageCTRLer;
	/**
	 * Supplies view ids, the metric/English unit flag and the in-memory reminder set that the
	 * reminder list and the alarm scheduling share.
	 */
	public GlobalVariable globalVariable;
	public Activity activity;
	/**
	 * Root view of this page. Most frames are looked up under it, while the title frame and the
	 * guidance frames are looked up on the whole activity.
	 */
	public View currentPageView;
	public ArrayList<View> allPageViews;
	/**
	 * Refreshed with updateHomePage(false) after a confirmed save, once the pager has already
	 * moved home.
	 */
	private HomePage homePageCTRLer;
	/**
	 * Source of the starting values. It is only read here, and on each redraw the cardio option
	 * selection follows its flags rather than the in-memory type code.
	 */
	private GoalData currentGoalData;
	
	/**
	 * Calories widget, recreated each time the calories option is shown. The calories dialog
	 * refreshes whichever instance is current.
	 */
	private CardioClockUI cardioClockUI;
	/**
	 * Each input view is recreated whenever its goal type is shown, because the input frame is
	 * emptied first. The dialogs write back into the instance current at that time.
	 */
	private GoalInputView durationGoalInputView, distanceGoalInputView, weightGoalInputView;
	/**
	 * Recreated by every showCardioGoalOption call, and the select methods toggle their highlight.
	 */
	private GoalOptionItem durationOption, distanceOption, caloriesOption;
	private GoalOptionItem weightOption;
	/**
	 * Vertical container inside the reminder scroll view. showRemainder creates it, so rows can
	 * only be added after that method has run.
	 */
	private LinearLayout reminderList;
	
	/**
	 * Modal progress display shown while updateGoal runs. It is dismissed on every outcome:
	 * success, a false result or an exception.
	 */
	private LoadingUI loadingCTRLer;
	// 0 = cardio, 1 = strength
	private int currentDisplaySpecies;
	// cardio: 0 = calories, 1 = duration, 2 = distance; strength: 3 = weight
	private int currentCardioGoalType, currentStrengthGoalType;
	/**
	 * Working values edited by the dialogs. All four are sent on Done, whatever species or type is
	 * selected.
	 */
	private int targetCaloriesGoal;
	private int targetDistanceGoal;
	/**
	 * Duration kept as text in hours:minutes form. The duration dialog splits it on the colon and
	 * needs both parts.
	 */
	private String targetDurationGoal;
	private int targetWeightGoal;
	ArrayList<RemainderRecord> remainderRecordList;
	
	/**
	 * Only copies references and derives the starting codes. No views are touched until Init runs.
	 */
	public SetGoalView(Activity activity, GlobalVariable globalVariable,ViewPager pageCTRLer, View currentPageView, ArrayList<View> allPageViews, HomePage homePageCTRLer, GoalData currentGoalData){
		this.pageCTRLer = pageCTRLer;
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.currentPageView = currentPageView;
		this.allPageViews = allPageViews;
		this.homePageCTRLer = homePageCTRLer;
		this.currentGoalData = currentGoalData;
		
		this.loadingCTRLer = new LoadingUI(this.activity);
		if(this.currentGoalData.isStrengthGoalSpecies()){
			this.currentDisplaySpecies = 1;
		}else{
			this.currentDisplaySpecies = 0;
		}
		
		// Calories is checked first, then distance, then duration. If none of those flags is set,
		// currentCardioGoalType keeps the int default 0, which is the calories code. Likewise
		// currentStrengthGoalType stays 0 unless the heft flag is set.
		if(this.currentGoalData.isCaloriesGoal()){
			this.currentCardioGoalType = 0;
		}else if(this.currentGoalData.isDistanceGoal()){
			this.currentCardioGoalType = 2;
		}else if(this.currentGoalData.isDurationGoal()){
			this.currentCardioGoalType = 1;
		}
		if(this.currentGoalData.isHeftGoal()){
			this.currentStrengthGoalType = 3;
		}
		// The casts narrow the stored goals to int and drop any fractional part, so 5.9 becomes 5.
		// The dialogs only ever produce whole numbers.
		this.targetCaloriesGoal = (int) this.currentGoalData.getCaloriesGoal();
		this.targetDurationGoal = this.currentGoalData.getDurationGoal();
		this.targetDistanceGoal = (int) this.currentGoalData.getDistanceGoal();
		this.targetWeightGoal = (int) this.currentGoalData.getHeftGoal();
		this.remainderRecordList = new ArrayList<>();
	}
	
	/**
	 * Builds the whole page in a fixed order. showRemainder empties the global reminder set and
	 * reloads it from preferences. As a result, reminder additions or deletions not saved through
	 * Done are discarded whenever Init runs again.
	 */
	public void Init(){
		showTitle();
		showDate();
		showSpeciesSwitchOption();
		
		// The option set follows the stored species, which matches the tab highlight that
		// showSpeciesSwitchOption has just painted.
		if(this.currentGoalData.isStrengthGoalSpecies()){
			showStrengthGoalOption();
		}else{
			showCardioGoalOption();
		}
		showRemainder();

		addAHAButton();
	}
	
	/**
	 * Rebuilds the title bar: a centred title, a back icon at the top left, and a Done button at
	 * the top right made of an image with centred text. The frame is emptied first so that
	 * repeated Init calls don't stack copies.
	 */
	private void showTitle(){
		RelativeLayout titleFrame = (RelativeLayout) activity.findViewById(R.id.workout_edit_title_frame);
		titleFrame.removeAllViews();
		
		TextView titleText = new TextView(this.activity);
		// generateViewID gives each created view its own id, so RelativeLayout rules elsewhere can
		// refer to it.
		titleText.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// getDimension returns pixels as a float, and the cast truncates, so 24.75 becomes 24.
		titleTextParams.setMargins(0, (int)this.activity.getResources().getDimension(R.dimen.margin_all_title_top), 0, 0);
		titleText.setGravity(Gravity.CENTER);
		titleText.setLayoutParams(titleTextParams);
		titleText.setText((String)this.activity.getResources().getText(R.string.workouteditpage_title));
		// The dimension's number is applied as DIP. The other text sizes on this page follow the
		// same pattern.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_workoutedit_title));
		titleText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutedit_title));
		titleFrame.addView(titleText);
		//-----------------------------------------------------------------------------------------------
		ImageView backButton = new ImageView(this.activity);
		backButton.setId(this.globalVariable.generateViewID());
		backButton.setBackgroundResource(R.drawable.back_icon);
		// The back icon is a square whose side is the save-width dimension. Its margins reuse the
		// guidance panel's cancel-button dimensions.
		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams((int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_save_width),
				(int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_save_width));
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		backButtonParams.setMargins((int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_left), (int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top), 0, 0);
		backButton.setScaleType(ScaleType.FIT_XY);
		backButton.setLayoutParams(backButtonParams);
		backButton.setAdjustViewBounds(true);
		titleFrame.addView(backButton);
		
		// Wired right after the icon is added. Each Init creates a new icon, so listeners never
		// accumulate on an old one.
		setupBackButtonClickEvent(backButton);
		//-----------------------------------------------------------------------------------------------
		RelativeLayout doneButton = new RelativeLayout(this.activity);
		doneButton.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams doneButtonParams = new RelativeLayout.LayoutParams((int)this.activity.getResources().getDimension(R.dimen.back_button_width), (int)this.activity.getResources().getDimension(R.dimen.back_button_height));
		doneButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		// setMargins takes raw pixels, so these 15 and 10 do not scale with screen density, unlike
		// the dimension-based margins around them.
		doneButtonParams.setMargins(0, 15, 10, 0);
		doneButton.setLayoutParams(doneButtonParams);
		titleFrame.addView(doneButton);
		
		ImageView doneButtonImage = new ImageView(this.activity);
		doneButtonImage.setId(this.globalVariable.generateViewID());
		doneButtonImage.setBackgroundResource(R.drawable.normal_button00);
		// The image is given the Done frame's full size and the label is MATCH_PARENT with centred
		// gravity, so the text sits in the middle of the image.
		RelativeLayout.LayoutParams doneButtonImageParams = new RelativeLayout.LayoutParams((int) this.activity.getResources().getDimension(R.dimen.back_button_width),
				(int) this.activity.getResources().getDimension(R.dimen.back_button_height));
		doneButtonImage.setScaleType(ScaleType.FIT_XY);
		doneButtonImage.setLayoutParams(doneButtonImageParams);
		doneButtonImage.setAdjustViewBounds(true);
		doneButton.addView(doneButtonImage);
		
		TextView doneButtonText = new TextView(this.activity);
		doneButtonText.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams doneButtonTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		doneButtonText.setGravity(Gravity.CENTER);
		doneButtonText.setLayoutParams(doneButtonTextParams);
		doneButtonText.setText((String)this.activity.getResources().getText(R.string.generalusage_Done_button));
		doneButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_signup_button));
		doneButtonText.setTextColor(this.activity.getResources().getColor(R.drawable.color_signup_button_text));
		doneButton.addView(doneButtonText);
		
		// The click listener goes on the outer frame, so taps on the image or the label both
		// trigger it.
		setupDoneButtonClickEvent(doneButton);
	}
	
	/**
	 * Leaves without saving. Target edits and reminder changes stay only in this object and the
	 * global set, and no alarms are rescheduled.
	 */
	private void setupBackButtonClickEvent(ImageView view){
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE,false);
			}
		});
	}
	
	/**
	 * The update runs on a new worker thread. Every result dialog is posted back through
	 * runOnUiThread, because Android dialogs must be created on the UI thread.
	 */
	private void setupDoneButtonClickEvent(RelativeLayout view){
		view.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				loadingCTRLer.showLoading(
						(String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_updating_title),
						(String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_updating_content),
						true);
				
				new Thread(){
					public void run(){
						try{
							// Sends the species code, both type codes and all four targets as they
							// are read at this moment. A false result and a thrown exception both
							// lead to the same failure dialog.
							final boolean resultFlag = SAWellManager.getInstance().updateGoal(
									currentDisplaySpecies,  
									currentCardioGoalType,
									currentStrengthGoalType,
									targetCaloriesGoal,
									targetDurationGoal, 
									targetDistanceGoal, 
									targetWeightGoal);
							
							// The progress display is dismissed before either result dialog is
							// posted, so the two are never shown together.
							loadingCTRLer.dismiss();
							
							if(resultFlag == true){
								activity.runOnUiThread(new Runnable(){
									public void run() {
										new AlertDialog.Builder(activity) 
										.setTitle( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_doneupdate_title))
										.setMessage( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_doneupdate_content))	 
										.setPositiveButton( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_doneupdate_button), new DialogInterface.OnClickListener() { 
											public void
											onClick(DialogInterface dialog, int which) {	
												// Alarm rescheduling and saving reminders to
												// preferences happen only here, after a successful
												// update and the user's tap on the dialog button.
												setupAlarmNotification();
												
												pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE,false);
												// The pager is switched home before the home page
												// refresh runs.
												homePageCTRLer.updateHomePage(false);
											} 
										}).show(); 
									};
								});
							}else{
								activity.runOnUiThread(new Runnable(){
									public void run() {
										new AlertDialog.Builder(activity) 
										.setTitle( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_failupdate_title))
										.setMessage( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_failupdate_content))	 
										.setPositiveButton( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_failupdate_button), new DialogInterface.OnClickListener() { 
											public void
											onClick(DialogInterface dialog, int which) {	 
											} 
										}).show(); 
									};
								});
							}
						}catch(Exception e){
							e.printStackTrace();
							// The exception path also dismisses the progress display, so it never
							// stays open after a failed call.
							loadingCTRLer.dismiss();
							
							activity.runOnUiThread(new Runnable(){
								public void run() {
									new AlertDialog.Builder(activity) 
									.setTitle( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_failupdate_title))
									.setMessage( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_failupdate_content))	 
									.setPositiveButton( (String)activity.getResources().getText(R.string.workouteditpage_dialog_goal_failupdate_button), new DialogInterface.OnClickListener() { 
										public void
										onClick(DialogInterface dialog, int which) {	 
										} 
									}).show(); 
								};
							});
						}
					}
				}.start();
			}
		});

	}
	/**
	 * Replaces every scheduled reminder alarm with the current reminder set and saves that set.
	 * Slots are stored as alert-0 through alert-(n-1), with n in alert_num. The cancel loop here
	 * and the reload in showRemainder both depend on that layout.
	 */
	private void setupAlarmNotification(){
		SharedPreferences.Editor pend = activity.getSharedPreferences("Alert_list",0).edit();
		// The stored slots' alarms are cancelled first, so a deleted reminder no longer fires.
		for(int i = 0; i < activity.getSharedPreferences("Alert_list",0).getInt("alert_num",0); i++){
			((AlarmManager) activity.getApplicationContext().getSystemService(Activity.ALARM_SERVICE)).cancel(PendingIntent.getService(activity, i, new Intent(activity, AlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		int num = 0;
		if(globalVariable.getRemainderCount() != 0){
			// Indices whose item no longer exists are skipped, and num counts only the items
			// written, so the slots are compacted. For example, if items 0 and 2 of 3 exist, they
			// are stored as alert-0 and alert-1 and alert_num becomes 2.
			for(int i = 0 ;i<globalVariable.getRemainderCount();i++){
				if(globalVariable.isRemainderItemExist(i) == true){
					RemainderDate item = globalVariable.getRemainderItem(i);
					Calendar appearBell = Calendar.getInstance();
					// Seconds are zeroed so the alarm fires at the start of the chosen minute. The
					// month is the stored 0-based Calendar month.
					appearBell.set(item.getYear(),item.getMonth(),item.getDay(),item.getHour(),item.getMinute(),0);
					long triggerTime = appearBell.getTimeInMillis();  
					Calendar now = Calendar.getInstance();
					// Every alarm uses an explicit intent for AlarmService. Only the request code
					// num tells them apart.
					Intent intent = new Intent(activity, AlarmService.class);
					PendingIntent pendingIntent;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					    // The request code is the stored position num. Stored reminders therefore
					    // get distinct PendingIntents in 0..alert_num-1, the range cancelled above
					    // on the next save.
					    pendingIntent =  PendingIntent.getService(activity,num , intent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
					    // Below that platform level, FLAG_CANCEL_CURRENT replaces any
					    // PendingIntent already registered under this code, and FLAG_ONE_SHOT lets
					    // it be sent only once.
					    pendingIntent = PendingIntent.getService(activity, num, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
					}
					AlarmManager alm = (AlarmManager) activity.getApplicationContext().getSystemService(Activity.ALARM_SERVICE);
					// RTC is wall-clock time and does not wake a sleeping device. A trigger time
					// already in the past is delivered promptly rather than skipped. On newer
					// platform levels, set may deliver the alarm inexactly.
					alm.set(AlarmManager.RTC, triggerTime , pendingIntent); 
					// Stored as year-month-day-hour-minute with no zero padding and a 0-based
					// month. For example, month index 2, day 5 at 14:07 is saved as the year
					// followed by -2-5-14-7. showRemainder splits on the dash to read it back.
					String result = item.getYear() + "-" + item.getMonth() + "-"+ item.getDay() + "-"+ item.getHour() + "-"+ item.getMinute(); 
					pend.putString("alert-" + String.valueOf(num), result);
					num++;
				}
			}
		}
		// Written after the loop, so it equals the number of slots just stored. Higher-numbered
		// keys left from an earlier save remain in the file but are never read. commit writes
		// synchronously.
		pend.putInt("alert_num", num);
		pend.commit();
	}
	/**
	 * Shows the current Sunday-to-Saturday week as two MM/dd/yyyy dates joined by a dash. On a
	 * Wednesday, for example, it shows the previous Sunday and the coming Saturday.
	 */
	private void showDate(){
		RelativeLayout dateFrame = (RelativeLayout) currentPageView.findViewById(R.id.workout_edit_date_frame);
		dateFrame.removeAllViews();
		
		TextView dateText = new TextView(this.activity);
		dateText.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams dateTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dateTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		dateText.setLayoutParams(dateTextParams);
		
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(new Date());
		// Moves within the current Sunday-to-Saturday week, whatever the locale's first day.
		currentTime.setFirstDayOfWeek(Calendar.SUNDAY);
		currentTime.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		Date firstDate = currentTime.getTime();

		// The same Calendar is reused. Setting the day of week again moves within the same week,
		// so Saturday comes six days after the Sunday just read.
		currentTime.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
		Date lastDate = currentTime.getTime();

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		String due = dateFormat.format(lastDate);
		dateText.setText(dateFormat.format(firstDate) + "-" + due);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_workoutedit_date));
		dateText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutedit_date));
		dateFrame.addView(dateText);
	}
	
	/**
	 * Makes the species menu visible, paints the highlight for the stored species, then wires both
	 * tabs. Each tab click repeats that styling, stores the new species code and redraws the
	 * options through switchGoalSpecies.
	 */
	private void showSpeciesSwitchOption(){
		RelativeLayout menuFrame = (RelativeLayout) currentPageView.findViewById(R.id.workout_edit_menu_frame);
		menuFrame.setVisibility(View.VISIBLE);
		
		if(this.currentGoalData.isStrengthGoalSpecies()){
			//set default item style
			TextView cardioItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_cardio_text);
			cardioItemText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutlogging_option_disable));
			TextView strengthItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_strength_text);
			strengthItemText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutlogging_option_enable));
			
			ImageView strengthItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_strength_button);
			strengthItemTerminator.setVisibility(View.VISIBLE);
			
			ImageView cardioItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_cardio_button);
			cardioItemTerminator.setVisibility(View.INVISIBLE);
		}else{
			//set default item style
			TextView cardioItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_cardio_text);
			cardioItemText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutlogging_option_enable));
			TextView strengthItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_strength_text);
			strengthItemText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutlogging_option_disable));
			
			ImageView cardioItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_cardio_button);
			cardioItemTerminator.setVisibility(View.VISIBLE);
			
			ImageView strengthItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_strength_button);
			strengthItemTerminator.setVisibility(View.INVISIBLE);
		}
		
		//###################### Declare strength item ######################
		View strengthItem = currentPageView.findViewById(R.id.strength_frame);
		
		// A tab click always rebuilds its options, even if the tab is already active. That
		// re-selects an option and replaces the input frame.
		strengthItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView cardioItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_cardio_text);
				cardioItemText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_disable));
				TextView strengthItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_strength_text);
				strengthItemText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_enable));
				
				ImageView strengthItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_strength_button);
				strengthItemTerminator.setVisibility(View.VISIBLE);
				
				ImageView cardioItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_cardio_button);
				cardioItemTerminator.setVisibility(View.INVISIBLE);
				
				currentDisplaySpecies = 1;
				switchGoalSpecies();
			}
		});
		
		//###################### Declare cardio item ######################
		View cardioItem = currentPageView.findViewById(R.id.cardio_frame);
		
		cardioItem.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView cardioItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_cardio_text);
				cardioItemText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_enable));
				TextView strengthItemText = (TextView) currentPageView.findViewById(R.id.workoutlogging_strength_text);
				strengthItemText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_disable));
				
				ImageView cardioItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_cardio_button);
				cardioItemTerminator.setVisibility(View.VISIBLE);
				
				ImageView strengthItemTerminator = (ImageView) currentPageView.findViewById(R.id.workoutlogging_strength_button);
				strengthItemTerminator.setVisibility(View.INVISIBLE);
				
				currentDisplaySpecies = 0;
				switchGoalSpecies();
			}
		});
	}
	
	/**
	 * Dispatches on the code set by the tab listeners: 0 shows the cardio options and any other
	 * value shows strength.
	 */
	private void switchGoalSpecies(){
		if(currentDisplaySpecies == 0){
			showCardioGoalOption();
		}else{
			showStrengthGoalOption();
		}
	}
	
	/**
	 * Lays out three equal option items across the screen width, chained left to right with
	 * RIGHT_OF on each item's id. A 1080 px wide screen, for example, gives 360 px per item. The
	 * strength frame is only hidden, while the cardio frame is emptied and rebuilt.
	 */
	private void showCardioGoalOption(){
		// Get fit size.
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int itemWidth = metrics.widthPixels /3;
		
		RelativeLayout optionStrengthFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_strength_option_frame);
		optionStrengthFrame.setVisibility(View.INVISIBLE);
		
		RelativeLayout optionFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_option_frame);
		optionFrame.setVisibility(View.VISIBLE);
		optionFrame.removeAllViews();
		
		String durationOptionTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_time_option);
		boolean durationChecked = this.currentGoalData.isDurationGoal();
		this.durationOption = new GoalOptionItem(this.activity , this.globalVariable,
				itemWidth, 
				R.drawable.home_time, 
				durationOptionTitle, 
				durationChecked);
		optionFrame.addView(this.durationOption.getView());
		
		String distanceOptionTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_distance_option);
		boolean distanceChecked = this.currentGoalData.isDistanceGoal();
		this.distanceOption = new GoalOptionItem(this.activity , this.globalVariable,
				itemWidth, 
				R.drawable.home_km, 
				distanceOptionTitle, 
				distanceChecked);
		// The cast assumes GoalOptionItem gives its view RelativeLayout parameters. The rule is
		// added to those parameters in place before the view joins the frame.
		RelativeLayout.LayoutParams distanceOptionParams = (RelativeLayout.LayoutParams) this.distanceOption.getView().getLayoutParams();
		distanceOptionParams.addRule(RelativeLayout.RIGHT_OF, this.durationOption.getView().getId());
		optionFrame.addView(this.distanceOption.getView());
		
		String caloriesOptionTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_calories_option);
		boolean caloriesChecked = this.currentGoalData.isCaloriesGoal();
		this.caloriesOption = new GoalOptionItem(this.activity , this.globalVariable,
				itemWidth, 
				R.drawable.home_cal, 
				caloriesOptionTitle, 
				caloriesChecked);
		RelativeLayout.LayoutParams caloriesOptionParams = (RelativeLayout.LayoutParams) this.caloriesOption.getView().getLayoutParams();
		caloriesOptionParams.addRule(RelativeLayout.RIGHT_OF, this.distanceOption.getView().getId());
		optionFrame.addView(this.caloriesOption.getView());
		
		this.durationOption.getView().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				selectDurationOption();
			}
		});
		
		this.distanceOption.getView().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				selectDistanceOption();
			}
		});
		
		this.caloriesOption.getView().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				selectCaloriesOption();
			}
		});
		

		// Calories is checked first, then duration, then distance, and each select call also
		// redraws the input frame. If no flag is set, no option is selected and the input frame is
		// not rebuilt here.
		if(this.currentGoalData.isCaloriesGoal()){
			selectCaloriesOption();
		}else if(this.currentGoalData.isDurationGoal()){
			selectDurationOption();
		}else if(this.currentGoalData.isDistanceGoal()){
			selectDistanceOption();
		}
	}
	
	/**
	 * Strength has a single weight option spanning the full width and created already checked. The
	 * cardio frame is only hidden, so its options and listeners remain for when cardio is chosen
	 * again.
	 */
	private void showStrengthGoalOption(){
		// Get fit size.
		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int itemWidth = metrics.widthPixels /1;
		
		RelativeLayout strengthFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_strength_option_frame);
		strengthFrame.setVisibility(View.VISIBLE);
		
		RelativeLayout optionFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_option_frame);
		optionFrame.setVisibility(View.INVISIBLE);
		// Only the strength frame is emptied, because it receives a new weight item below.
		strengthFrame.removeAllViews();
		
		String weightOptionTitle = (String) this.activity.getResources().getText(R.string.strength_equipment_type);
		this.currentGoalData.isHeftGoal();
		this.weightOption = new GoalOptionItem(this.activity , this.globalVariable,
				itemWidth, 
				R.drawable.large_weight_icon, 
				weightOptionTitle, 
				true);
		strengthFrame.addView(this.weightOption.getView());
		
		this.weightOption.getView().setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				selectWeightOption();
			}
		});
		
		// Weight is the only strength option, so it is selected whenever strength is shown and the
		// input frame is rebuilt for it.
		if(this.currentGoalData.isHeftGoal() || this.currentDisplaySpecies == 1){
			selectWeightOption();
		}
	}
	
	/**
	 * Sets the type code sent on Done (1 is duration), moves the highlight to this item and
	 * replaces the input frame with the duration widget.
	 */
	private void selectDurationOption(){
		this.currentCardioGoalType = 1;
		
		this.durationOption.setSelected();
		this.distanceOption.setNotSelected();
		this.caloriesOption.setNotSelected();
		
		showDurationGoal();
	}
	
	/**
	 * Distance uses type code 2. Only the highlight and the input widget differ from the duration
	 * path.
	 */
	private void selectDistanceOption(){
		this.currentCardioGoalType = 2;
		
		this.durationOption.setNotSelected();
		this.distanceOption.setSelected();
		this.caloriesOption.setNotSelected();
		
		showDistanceGoal();
	}
	
	/**
	 * Calories uses type code 0, the same value the constructor falls back to when no cardio flag
	 * is set.
	 */
	private void selectCaloriesOption(){
		this.currentCardioGoalType = 0;
		
		this.durationOption.setNotSelected();
		this.distanceOption.setNotSelected();
		this.caloriesOption.setSelected();
		
		showCaloriesGoal();
	}
	
	/**
	 * Weight is the only strength option, so no other item needs clearing. The code 3 is what Done
	 * sends as the strength type.
	 */
	private void selectWeightOption(){
		this.currentStrengthGoalType = 3;
		
		this.weightOption.setSelected();
		
		showWeightGoal();
	}
	
	/**
	 * Replaces the input frame with a duration widget that shows targetDurationGoal as it is.
	 * Tapping the widget opens a two-field dialog prefilled with the hour and minute parts.
	 */
	private void showDurationGoal(){
		RelativeLayout inputFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_input_frame);
		inputFrame.removeAllViews();
		
		String durationTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_time_title);
		String durationValue = String.valueOf(this.targetDurationGoal);
		String durationUnit = (String) this.activity.getResources().getText(R.string.generalusage_duration);
		this.durationGoalInputView = new GoalInputView(this.activity, this.globalVariable, 
				durationTitle, 
				durationValue, 
				durationUnit);
		inputFrame.addView(this.durationGoalInputView.getView());

		this.durationGoalInputView.getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dialog;
				dialog = new AlertDialog.Builder(activity); 
				dialog.setTitle((String)activity.getResources().getText(R.string.workouteditpage_dialog_time_title));
				LinearLayout twoEdittable = new LinearLayout(activity);
				twoEdittable.setOrientation(LinearLayout.VERTICAL); 
				final EditText inputHour = new EditText(activity);
				TextView firstText = new TextView(activity); 
				firstText.setText(((String)activity.getResources().getText(R.string.workouteditpage_dialog_time_hour)));
				twoEdittable.addView(firstText);
				// split(":")[0] and [1] need the current value to contain a colon followed by
				// text. This dialog's own output always has that form.
				inputHour.setText(targetDurationGoal.split(":")[0]);
				// DigitsKeyListener limits input to digits. InputFilterMinMax is given 0 to 99 for
				// hours here and 0 to 59 for minutes below.
				inputHour.setFilters(new InputFilter[]{new InputFilterMinMax(0, 99), DigitsKeyListener.getInstance()});
				inputHour.setKeyListener(DigitsKeyListener.getInstance());
				twoEdittable.addView(inputHour);
				TextView secondText = new TextView(activity); 
				secondText.setText(((String)activity.getResources().getText(R.string.workouteditpage_dialog_time_minute))); 
				twoEdittable.addView(secondText);
				final EditText inputMinute = new EditText(activity);
				inputMinute.setText(targetDurationGoal.split(":")[1]);
				inputMinute.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), DigitsKeyListener.getInstance()});
				inputMinute.setKeyListener(DigitsKeyListener.getInstance());
				twoEdittable.addView(inputMinute);
				dialog.setView(twoEdittable); 
				
				dialog.setPositiveButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_set_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						String tempHour = inputHour.getText().toString();
						String tempMinute = inputMinute.getText().toString();
						String finalHour = "";
						String finalMinute = "";
						// An empty hour field becomes "00". A non-empty one is kept as typed,
						// without padding, so "7" stays "7".
						if(tempHour.matches("")){
							finalHour = "00";
						}else{
							finalHour = tempHour;
						}
						// Minutes are normalised: empty or zero becomes "00", and 60 or more
						// carries one hour. For example, hour "1" with minute "75" gives hour 2
						// and minute 15, so "2:15". A carried remainder under 10 gets a leading
						// zero, and other minutes are kept as typed.
						if(tempMinute.matches("")||(Integer.valueOf(tempMinute) == 0)){
							finalMinute = "00";
						}else if(Integer.valueOf(tempMinute) >= 60){
							finalMinute = "00";
							int quotientHour = Integer.valueOf(tempMinute) - 60;
							// Integer.valueOf also accepts the "00" set for an empty hour, which
							// gives 1 here.
							finalHour = String.valueOf(Integer.valueOf(finalHour) + 1);
							if(quotientHour < 10){
								finalMinute = "0" + String.valueOf(quotientHour);
							}else{
								finalMinute = String.valueOf(quotientHour);
							}
						}else{
							finalMinute = tempMinute;
						}
						// Only the confirm button writes targetDurationGoal. Cancel leaves both
						// the field and the widget unchanged.
						targetDurationGoal = finalHour + ":" + finalMinute;
						durationGoalInputView.setValue(String.valueOf(targetDurationGoal));
					} 
				}); 
				dialog.setNegativeButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_cancel_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					}
				});
				dialog.show();
			}
		});
		
	}
	
	/**
	 * Same pattern as duration but with one numeric field. The unit label follows
	 * globalVariable.isMetricUnit, while the number is shown and stored without conversion.
	 */
	private void showDistanceGoal(){
		RelativeLayout inputFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_input_frame);
		inputFrame.removeAllViews();
		
		String distanceTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_distance_title);
		String distanceValue = String.valueOf(this.targetDistanceGoal);
		String distanceUnit = "";
		if(this.globalVariable.isMetricUnit()){
			distanceUnit = (String) this.activity.getResources().getText(R.string.generalusage_distance_metric);
		}else{
			distanceUnit = (String) this.activity.getResources().getText(R.string.generalusage_distance_english);
		}
		this.distanceGoalInputView = new GoalInputView(this.activity, this.globalVariable, 
				distanceTitle, 
				distanceValue, 
				distanceUnit);
		inputFrame.addView(this.distanceGoalInputView.getView());
		
		this.distanceGoalInputView.getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dialog;
				dialog = new AlertDialog.Builder(activity); 
				dialog.setTitle((String)activity.getResources().getText(R.string.workouteditpage_dialog_distance_title));
				final EditText input = new EditText(activity);
				dialog.setView(input);
				input.setText(String.valueOf(targetDistanceGoal));
				input.setFilters(new InputFilter[]{new InputFilterMinMax(0, 99999), DigitsKeyListener.getInstance()});
				input.setKeyListener(DigitsKeyListener.getInstance());
				
				dialog.setPositiveButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_set_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						// An empty field keeps the previous target. Otherwise the digits are
						// parsed as an int, and the 0 to 99999 range given to the filter stays far
						// below the int limit.
						if(!input.getText().toString().matches("")){
							targetDistanceGoal = Integer.valueOf(input.getText().toString());
						}
						distanceGoalInputView.setValue(String.valueOf(targetDistanceGoal));
					} 
				}); 
				dialog.setNegativeButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_cancel_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * Calories uses a CardioClockUI instead of a GoalInputView, and the dialog refreshes it
	 * through updateClockValue rather than setValue.
	 */
	private void showCaloriesGoal(){
		RelativeLayout inputFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_input_frame);
		inputFrame.removeAllViews();
		
		String caloriesTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_calories_title);
		String caloriesValue = String.valueOf(this.targetCaloriesGoal);
		String caloriesUnit = (String) this.activity.getResources().getText(R.string.generalusage_calories);
		this.cardioClockUI = new CardioClockUI(this.activity, this.globalVariable, true,
				caloriesTitle, 
				caloriesValue, 
				true,
				caloriesUnit);
		inputFrame.addView(this.cardioClockUI.getView());
		
		this.cardioClockUI.getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dialog;
				dialog = new AlertDialog.Builder(activity); 
				dialog.setTitle((String)activity.getResources().getText(R.string.workouteditpage_dialog_calories_title));
				final EditText input = new EditText(activity);
				dialog.setView(input);
				input.setText(String.valueOf(targetCaloriesGoal));
				input.setFilters(new InputFilter[]{new InputFilterMinMax(0, 99999), DigitsKeyListener.getInstance()});
				input.setKeyListener(DigitsKeyListener.getInstance());
				
				dialog.setPositiveButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_set_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						// As with distance, an empty field leaves targetCaloriesGoal unchanged,
						// but the clock is still refreshed with the value that is kept.
						if(!input.getText().toString().matches("")){
							targetCaloriesGoal = Integer.valueOf(input.getText().toString());
						}
						cardioClockUI.updateClockValue(String.valueOf(targetCaloriesGoal));
					} 
				}); 
				dialog.setNegativeButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_cancel_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					}
				});
				dialog.show();
			}
		});
	}
	
	
	/**
	 * Weight input mirrors distance: a metric or English unit label, the number unconverted, and
	 * an empty entry keeps the old value.
	 */
	private void showWeightGoal(){
		RelativeLayout inputFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_edit_input_frame);
		inputFrame.removeAllViews();
		
		String weightTitle = (String) this.activity.getResources().getText(R.string.workouteditpage_weight_title);
		String weightValue = String.valueOf(this.targetWeightGoal);
		String weightUnit = "";
		if(this.globalVariable.isMetricUnit()){
			weightUnit = (String) this.activity.getResources().getText(R.string.generalusage_weight_metric);
		}else{
			weightUnit = (String) this.activity.getResources().getText(R.string.generalusage_weight_english);
		}
		this.weightGoalInputView = new GoalInputView(this.activity, this.globalVariable, 
				weightTitle, 
				weightValue, 
				weightUnit);
		inputFrame.addView(this.weightGoalInputView.getView());
		
		this.weightGoalInputView.getView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dialog;
				dialog = new AlertDialog.Builder(activity); 
				dialog.setTitle((String)activity.getResources().getText(R.string.workouteditpage_dialog_weight_title));
				
				final EditText input = new EditText(activity);
				dialog.setView(input);
				input.setText(String.valueOf(targetWeightGoal));
				input.setFilters(new InputFilter[]{new InputFilterMinMax(0, 99999), DigitsKeyListener.getInstance()});
				input.setKeyListener(DigitsKeyListener.getInstance());
				dialog.setPositiveButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_set_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						if(!input.getText().toString().matches("")){
							targetWeightGoal = Integer.valueOf(input.getText().toString());
						}
						weightGoalInputView.setValue(String.valueOf(targetWeightGoal));
					} 
				}); 
				dialog.setNegativeButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_cancel_button), new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
					}
				});
				
				dialog.show();
			}
		});
	}
	
	/**
	 * Builds the reminder area: an icon scaled to a fixed width, a title, and a fixed-height
	 * scroll view holding reminderList. It then replaces the global reminder set with the slots
	 * saved by setupAlarmNotification and adds a row for each. Tapping the area opens a date
	 * picker and then a time picker to add another reminder.
	 */
	private void showRemainder(){
		RelativeLayout remainderFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_reminder_frame);
		remainderFrame.removeAllViews();
		
		RelativeLayout remainderLayout = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams remainderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		remainderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		remainderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		remainderLayout.setLayoutParams(remainderLayoutParams);
		
		ImageView remainderIcon = new ImageView(this.activity);
		remainderIcon.setId(this.globalVariable.generateViewID());
		remainderIcon.setBackgroundResource(R.drawable.home_date);
		Drawable remainderIconDrawable = this.activity.getResources().getDrawable(R.drawable.home_date);
		int iconHeightOrigin = remainderIconDrawable.getIntrinsicHeight();
		int iconWidthOrigin = remainderIconDrawable.getIntrinsicWidth();
		int iconWidth = (int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_reminder_width);
		// Keeps the drawable's aspect ratio at the dimension width. A 100x50 drawable shown at
		// width 200, for example, gets height 100.
		int iconHeight = (int)(iconHeightOrigin *( (float)iconWidth / (float) iconWidthOrigin ));
		RelativeLayout.LayoutParams remainderIconParams = new RelativeLayout.LayoutParams(iconWidth,iconHeight);
		remainderIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		remainderIcon.setScaleType(ScaleType.FIT_XY);
		remainderIcon.setLayoutParams(remainderIconParams);
		remainderIcon.setAdjustViewBounds(true);
		remainderLayout.addView(remainderIcon);
		
		TextView remainderText = new TextView(this.activity);
		remainderText.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams remainderTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		remainderTextParams.addRule(RelativeLayout.BELOW,remainderIcon.getId());
		remainderTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		remainderText.setGravity(Gravity.CENTER);
		remainderText.setLayoutParams(remainderTextParams);
		remainderText.setText((String)this.activity.getResources().getText(R.string.workouteditpage_reminder_title));
		remainderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_workoutedit_set_reminder));
		remainderText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutedit_set_reminder));
		remainderLayout.addView(remainderText);
		
		ScrollView remainderList = new ScrollView(this.activity);
		remainderList.setId(this.globalVariable.generateViewID());
		// The list area has a fixed height, so longer reminder lists scroll instead of pushing
		// content below them.
		RelativeLayout.LayoutParams remainderListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)this.activity.getResources().getDimension(R.dimen.home_workoutedit_reminder_frame_height));
		remainderListParams.addRule(RelativeLayout.BELOW,remainderText.getId());
		remainderListParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		remainderList.setLayoutParams(remainderListParams);
		
		this.reminderList = new LinearLayout(this.activity);
		this.reminderList.setId(this.globalVariable.generateViewID());
		this.reminderList.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams reminderListParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.reminderList.setLayoutParams(reminderListParams);
		this.reminderList.setGravity(Gravity.CENTER);
		remainderList.addView(this.reminderList);
		
		remainderLayout.addView(remainderList);
		remainderFrame.addView(remainderLayout);
		
		//insert reminder
		SharedPreferences pend = this.activity.getSharedPreferences("Alert_list",0);
		//Delete current RemainderDates.
		globalVariable.cleanRemainderSet();
		//Reload the stored reminders into the global set.
		int num = pend.getInt("alert_num",0);
		// Each slot from alert-0 to alert-(num-1) must hold five dash-separated integers: year,
		// month, day, hour, minute. A missing key reads as "", and Integer.valueOf throws on that.
		for(int i = 0;i < num;i++ ){
			String preresult = pend.getString("alert-" + String.valueOf(i), ""); 
			String[] result = preresult.split("-");
			RemainderDate addedDate = globalVariable.addRemainderSet(Integer.valueOf(result[0]), Integer.valueOf(result[1]), Integer.valueOf(result[2]), Integer.valueOf(result[3]), Integer.valueOf(result[4]));
			// Also add the reminder to the list UI.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			Calendar appearItem = Calendar.getInstance();
			// Only the date fields are set, which is enough for the MM/dd/yyyy part of the row.
			// The stored month is already 0-based, which is what Calendar expects.
			appearItem.set(Integer.valueOf(result[0]), Integer.valueOf(result[1]), Integer.valueOf(result[2]));
			String checkDate = dateFormat.format(appearItem.getTime());
			addRemainderRecordUI(addedDate,checkDate,Integer.valueOf(result[3]),Integer.valueOf(result[4]));
		}
		//-----------------------------------------------------------------------------------------------------
		remainderLayout.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// The date picker opens on today's date.
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				final DatePickerDialog datePicker = new DatePickerDialog(
						activity,new DatePickerDialog.OnDateSetListener() {
							// Only the first onDateSet call on this listener acts and any further
							// call is ignored, so one pick adds at most one reminder.
							boolean flagDate = false;
							public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
								if(flagDate == false){
									flagDate = true;
									SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
									Calendar appearItem = Calendar.getInstance();
									appearItem.set(year,monthOfYear, dayOfMonth);
									final String appearDate = dateFormat.format(appearItem.getTime());
									// appearItem came from getInstance and only its date was
									// changed, so these are the current hour and minute. They
									// become the time picker's starting values.
									int selectedhour = appearItem.get(Calendar.HOUR_OF_DAY);  
									int selectedminute =  appearItem.get(Calendar.MINUTE);
									final int selectedyear = year;
									final int selectedmonth = monthOfYear;
									final int selectedday = dayOfMonth;
									TimePickerDialog tpd = new TimePickerDialog(activity,new TimePickerDialog.OnTimeSetListener() {  
										// The same one-shot guard applies to the time listener. A
										// reminder is added to the global set and listed only when
										// a time is set, not when the date is picked.
										boolean flagTime = false;									
										public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
											if(flagTime == false){ 
												flagTime = true;
												String checkDays = appearDate;
												RemainderDate addedDate =  globalVariable.addRemainderSet(selectedyear,selectedmonth, selectedday, hourOfDay, minute);
												addRemainderRecordUI(addedDate,checkDays,hourOfDay,minute);
											}
										} 
									}, selectedhour, selectedminute,true);  
									tpd.setTitle("Select Time");  
									tpd.show(); 
								}
							}
						}, year, month, day);
				datePicker.setTitle(R.string.workouteditpage_dialog_reminder_date_title);
				datePicker.show();
			} 
		});	
	}
	
	/**
	 * Adds one reminder row showing the date followed by the unpadded hour and minute, so hour 9
	 * and minute 5 show as "9:5". The trash icon's tag holds the row, which lets the listener
	 * reach both the RemainderDate and the row's view.
	 */
	private void addRemainderRecordUI(RemainderDate reminderItem,String date,int hour,int minute){
		String curDate = date + " " + hour + ":" + minute;
		RemainderRecord item = new RemainderRecord(this.activity, this.globalVariable,reminderItem,curDate);
		this.reminderList.addView(item.getView());		
		ImageView trashBox = item.getTrashBox();
		trashBox.setTag(item);
		trashBox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	
				RemainderRecord tag = (RemainderRecord)v.getTag();
				// Deleting changes only the in-memory set and the list. The scheduled alarm and
				// the saved slot change only on the next successful save.
				globalVariable.deleteRemainderSet(tag.getRemainderDate());
				reminderList.removeView(tag.getView());	
			}
		});
	}

	/**
	 * Builds a centred button whose image is scaled from its drawable at a fixed width. The label
	 * frame is pinned to all four edges of the image so the text sits over it. Clicking the button
	 * hides the edit frames and shows the guidance panel in their place.
	 */
	public void addAHAButton(){
		RelativeLayout ahaButtonFrame = (RelativeLayout) this.currentPageView.findViewById(R.id.workout_aha_button_frame);
		ahaButtonFrame.removeAllViews();
		
		RelativeLayout ahaButton = new RelativeLayout(this.activity);
		ahaButton.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams ahaButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ahaButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaButton.setLayoutParams(ahaButtonParams);
		
		ImageView ahaButtonImage = new ImageView(this.activity);
		ahaButtonImage.setId(this.globalVariable.generateViewID());
		ahaButtonImage.setBackgroundResource(R.drawable.large_button00);
		Drawable ahaButtonImageDrawable = this.activity.getResources().getDrawable(R.drawable.large_button00);
		int imageHeightOrigin = ahaButtonImageDrawable.getIntrinsicHeight();
		int imageWidthOrigin = ahaButtonImageDrawable.getIntrinsicWidth();
		int imageWidth = (int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_width);
		// Uses the same aspect-preserving scale as the reminder icon.
		int imageHeight = (int)(imageHeightOrigin *( (float)imageWidth / (float) imageWidthOrigin ));
		RelativeLayout.LayoutParams ahaButtonImageParams = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
		ahaButtonImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaButtonImage.setScaleType(ScaleType.FIT_XY);
		ahaButtonImage.setLayoutParams(ahaButtonImageParams);
		ahaButtonImage.setAdjustViewBounds(true);
		ahaButton.addView(ahaButtonImage);
		
		RelativeLayout ahaTextFrame = new RelativeLayout(this.activity);
		ahaTextFrame.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams ahaTextFrameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ahaTextFrameParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaTextFrameParams.addRule(RelativeLayout.ALIGN_LEFT,ahaButtonImage.getId());
		ahaTextFrameParams.addRule(RelativeLayout.ALIGN_RIGHT,ahaButtonImage.getId());
		ahaTextFrameParams.addRule(RelativeLayout.ALIGN_TOP,ahaButtonImage.getId());
		ahaTextFrameParams.addRule(RelativeLayout.ALIGN_BOTTOM,ahaButtonImage.getId());
		ahaTextFrame.setLayoutParams(ahaTextFrameParams);
		
		TextView ahaText = new TextView(this.activity);
		ahaText.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams ahaTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ahaTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_workoutedit_aha_button));
		ahaText.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutedit_aha_button));
		ahaText.setLayoutParams(ahaTextParams);
		ahaText.setText((String)this.activity.getResources().getText(R.string.workouteditpage_aha_button_title));
		ahaTextFrame.addView(ahaText);
		
		ahaButton.addView(ahaTextFrame);
		
		ahaButtonFrame.addView(ahaButton);
		
		ahaButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The cancel icon in showAHAContent makes these five frames visible again.
				activity.findViewById(R.id.workout_edit_date_frame).setVisibility(View.INVISIBLE);
				activity.findViewById(R.id.workout_edit_option_frame).setVisibility(View.INVISIBLE);
				activity.findViewById(R.id.workout_edit_input_frame).setVisibility(View.INVISIBLE);
				activity.findViewById(R.id.workout_reminder_frame).setVisibility(View.INVISIBLE);
				activity.findViewById(R.id.workout_aha_button_frame).setVisibility(View.INVISIBLE);
				showAHAContent();
			}
		});
	}
	
	/**
	 * Fills the guidance frame with a scaled background image and places a cancel icon at its
	 * top-left corner. A title goes below the icon and the guidance text below the title, aligned
	 * to the image's width and inset by side and top margins.
	 */
	private void showAHAContent(){
		RelativeLayout ahaContentFrame = (RelativeLayout) this.activity.findViewById(R.id.workout_aha_content_frame);
		ahaContentFrame.removeAllViews();
		
		ImageView ahaContentImage = new ImageView(this.activity);
		ahaContentImage.setId(this.globalVariable.generateViewID());
		ahaContentImage.setBackgroundResource(R.drawable.aha_guidline_bg);
		Drawable ahaContentImageDrawable = this.activity.getResources().getDrawable(R.drawable.aha_guidline_bg);
		int contentHeightOrigin = ahaContentImageDrawable.getIntrinsicHeight();
		int contentWidthOrigin = ahaContentImageDrawable.getIntrinsicWidth();
		int contentWidth = (int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_content_width);
		int contentHeight = (int)(contentHeightOrigin *( (float)contentWidth / (float) contentWidthOrigin ));
		RelativeLayout.LayoutParams ahaContentImageParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
		ahaContentImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaContentImage.setScaleType(ScaleType.FIT_XY);
		ahaContentImage.setLayoutParams(ahaContentImageParams);
		ahaContentImage.setAdjustViewBounds(true);
		ahaContentFrame.addView(ahaContentImage);
		
		ImageView cancelButton = new ImageView(this.activity);
		cancelButton.setId(this.globalVariable.generateViewID());
		cancelButton.setBackgroundResource(R.drawable.aha_guidline_cancel);
		RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams((int) this.activity.getResources().getDimension(R.dimen.workout_aha_cancel_width),
				(int) this.activity.getResources().getDimension(R.dimen.workout_aha_cancel_width));
		cancelButtonParams.addRule(RelativeLayout.ALIGN_LEFT, ahaContentImage.getId());
		cancelButtonParams.addRule(RelativeLayout.ALIGN_TOP, ahaContentImage.getId());
		cancelButtonParams.setMargins((int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_left), (int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top), 0, 0);
		cancelButton.setScaleType(ScaleType.FIT_XY);
		cancelButton.setLayoutParams(cancelButtonParams);
		cancelButton.setAdjustViewBounds(true);
		ahaContentFrame.addView(cancelButton);
		
		// Cancel reverses the guidance button: it shows the same five frames again and empties the
		// guidance frame, so the next open rebuilds it.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				activity.findViewById(R.id.workout_edit_date_frame).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.workout_edit_option_frame).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.workout_edit_input_frame).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.workout_reminder_frame).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.workout_aha_button_frame).setVisibility(View.VISIBLE);
				RelativeLayout ahaContentContainer = (RelativeLayout) activity.findViewById(R.id.workout_aha_content_frame);
				ahaContentContainer.removeAllViews();
			}
		});
		
		TextView ahaTitletext = new TextView(this.activity);
		ahaTitletext.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams ahaTitletextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ahaTitletextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaTitletextParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
		ahaTitletext.setLayoutParams(ahaTitletextParams);
		ahaTitletext.setText((String)this.activity.getResources().getText(R.string.workouteditpage_aha_title));
		ahaTitletext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.activity.getResources().getDimension(R.dimen.text_workoutedit_aha_content_title));
		ahaTitletext.setTextColor(this.activity.getResources().getColor(R.drawable.color_workoutedit_aha_content_title));
		ahaContentFrame.addView(ahaTitletext);
		
		TextView ahaContentText = new TextView(this.activity);
		ahaContentText.setId(this.globalVariable.generateViewID());
		RelativeLayout.LayoutParams ahaContentTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ahaContentTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		ahaContentTextParams.addRule(RelativeLayout.BELOW, ahaTitletext.getId());
		ahaContentTextParams.addRule(RelativeLayout.ALIGN_LEFT, ahaContentImage.getId());
		ahaContentTextParams.addRule(RelativeLayout.ALIGN_RIGHT, ahaContentImage.getId());
		//Set margin for control display area of the content text.
		ahaContentTextParams.setMargins(
				(int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_content_margin_side), 
				(int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_content_margin_top), 
				(int) this.activity.getResources().getDimension(R.dimen.home_workout_goal_aha_content_margin_side), 
				0);
		
		ahaContentText.setLayoutParams(ahaContentTextParams);
		
		// getAHA is called on the UI thread each time the panel opens. An empty result shows the
		// offline text resource instead.
		String ahaText = SAWellManager.getInstance().getAHA();
		if(ahaText.matches("")){
			ahaContentText.setText((String)this.activity.getResources().getText(R.string.workouteditpage_aha_offline_content));
		}else{
			// Every occurrence of "grey" and "DarkGreen" in the markup, including in plain text,
			// is replaced by a hex colour before Html.fromHtml parses it.
			ahaContentText.setText(Html.fromHtml(ahaText.replace("grey", "#555555").replace("DarkGreen", "#4ab217")));
		}
		ahaContentFrame.addView(ahaContentText);
	}
}
