/*
 * Builds and runs a page for editing one stored cardio record. Init binds the back button and
 * calls showCardio, which rebuilds the page's views in code from the CardioData and wires their
 * listeners. The user picks a date and time, a workout from the workout list page and a duration
 * from a time picker, and types distance and calories. Once all four input fields hold text a Done
 * button appears, and pressing it reveals three save frames that each call updateCardio with
 * different share flags. updateCardio uploads on a background thread and reports back through a
 * Handler; after a confirmed success the values are copied into the same CardioData, the page is
 * rebuilt, an optional share follows, and the back button later pushes the new values into the
 * result page's labels.
 */
package com.brinenia.sawellplus.editPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.FacebookCTRLer;
import com.brinenia.sawellplus.commonElement.InputFilterFloatMinMax;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;
import com.brinenia.sawellplus.resultPage.uiElement.ResultDataContainerUI;
import com.brinenia.sawellplus.workoutPage.WorkoutListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one editing session. The editing fields carry the chosen date and time from the pickers to
 * updateCardio. The final fields carry the values computed for one upload to the upload thread, to
 * updateOriginalData and to the share text. The constructor builds no views, so Init must be
 * called before the page is shown.
 */
public class EditCardioView {

    /**
     * Used to create every view, read resources, show dialogs, reach the input method service and
     * start the share chooser.
     */
    private Activity activity;
    private GlobalVariable globalVariable;
    private View pageView;
    /**
     * Pager that switches this page away, to the result page on back and to the workout list page
     * when the workout row is tapped.
     */
    private ViewPager pageCTRLer;
    /**
     * Shows the chosen date and time for display only; updateCardio reads the editing fields,
     * never this text.
     */
    private TextView dateTimeInputView;
    /**
     * The four input rows are reassigned on every showCardio call, so listeners and updateCardio
     * always read the rows currently on screen.
     */
    private SAWellInputView workoutInputView;
    private SAWellInputView distanceInputView;
    private SAWellInputView durationInputView;
    private SAWellInputView caloriesInputView;

    /**
     * The record being edited. It is shared with the caller and changed in place, and only by
     * updateOriginalData after a confirmed upload.
     */
    private CardioData myData;

    /**
     * Becomes true only after a successful upload is confirmed; until then the back button leaves
     * the result page labels as they were.
     */
    private boolean hasEdited;

    /**
     * editingMonth is 1-based (1 to 12), unlike the 0-based month that Calendar and DatePicker
     * use, because updateCardio writes it straight into the date string.
     */
    private int editingYear, editingMonth, editingDay;
    private int editingHour, editingMinute;

    /**
     * Both buttons sit at the same position, and the click handlers keep at most one of them
     * visible at a time.
     */
    private RelativeLayout cleanButton, doneButton;

    /**
     * Pages of the pager, looked up by Pages index constants; only the workout list page is read
     * here.
     */
    private ArrayList<View> allPageViews;

    /**
     * Written by updateCardio before the upload thread starts and read afterwards by that thread,
     * by updateOriginalData and by the share text.
     */
    private String finalWorkoutID;
    private String finalDuration;
    private double finalDistance;
    private double finalCalories;
    private double finalGreenPower;
    private double finalMechanicPower;
    private double finalHeartbeat;
    private double finalSpeed;

    /**
     * Only stores references. hasEdited starts false, so a back press before any save changes
     * nothing on the result page.
     */
    public EditCardioView(final Activity viewActivity, final GlobalVariable viewglobalVariable, final ViewPager viewviewPage, final View viewView, ArrayList<View> viewallPV) {
        activity = viewActivity;
        globalVariable = viewglobalVariable;
        pageView = viewView;
        pageCTRLer = viewviewPage;
        hasEdited = false;

        allPageViews = viewallPV;
    }

    /**
     * Binds the back button and then builds the page. The listener reads myData when it is
     * pressed, not when it is bound, so it sees any values that a later successful save copied in.
     */
    public void Init(final HistoryDataUICollection uiDataCollection, CardioData input) {
        myData = input;

        pageView.findViewById(R.id.workoutlogging_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The page is switched first; the result page labels are then refreshed
                        // only if a save succeeded during this session.
                        pageCTRLer.setCurrentItem(Pages.INDEX_RESULT_PAGE, false);
                        if ( hasEdited ) {
                            // Label keys such as "calories" and "duration" must match the keys the
                            // result page registered in the collection.
                            uiDataCollection.getItemUIObjet("calories").setLabel(String.valueOf(myData.getCalories()));
                            uiDataCollection.getItemUIObjet("duration").setLabel(myData.getDuration());
                            uiDataCollection.getItemUIObjet("distance").setLabel(String.valueOf(myData.getDistance()));
                            uiDataCollection.getItemUIObjet("greenPower").setLabel(String.valueOf(myData.getGreenPower()));
                            uiDataCollection.getItemUIObjet("mechanicPower").setLabel(String.valueOf(myData.getMechanicPower()));
                            uiDataCollection.getItemUIObjet("heartbeat").setLabel(String.valueOf(myData.getHeartbeat()));

                            ResultDataContainerUI dataContainer = uiDataCollection.getContainerObject();
                            // The date is read as year-month-day, so index 2 of the split is the
                            // day shown on the result container.
                            String[] split = myData.getDate().toString().split("-");
                            String date = split[2];
                            dataContainer.setShownDay(date);

                            // resID stays 0 when no drawable is found; getIdentifier returns 0 in
                            // that case, and the icon is then left unchanged.
                            int resID = 0;
                            // The stored workout is matched against each workout ID with
                            // String.matches, and the loop stops at the first match.
                            for (WorkoutData workout : SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutDataList()) {
                                if ( myData.getWorkout().matches(workout.getID()) ) {
                                    // The drawable name is an underscore followed by the
                                    // lowercased workout ID.
                                    String workoutImageResource = "_" + workout.getID().toLowerCase() ;
                                    resID = activity.getApplicationContext().getResources().getIdentifier(workoutImageResource , "drawable", activity.getApplicationContext().getPackageName());
                                    if( resID != 0 ) dataContainer.setIconImageResource(resID);
                                    break;
                                }
                            }
                        }
                    }
                });

        // If the workout info is not initialised, the exception is printed and Init returns
        // normally with the back button already bound.
        try {
            showCardio();
        } catch (WorkoutNoInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole settings area from myData. It is called from Init and again after a
     * confirmed save, so it first removes the old views. Layout order: a date-time frame, the Done
     * and Clear buttons in one spot to its right, then the workout, distance, duration and
     * calories rows stacked with BELOW rules.
     */
    private void showCardio() throws WorkoutNoInitException {

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_setting)).removeAllViews();
        // Hides the save frames so a freshly built page shows no save options until Done is
        // pressed.
        hideSaveButton();

        RelativeLayout.LayoutParams datetime_frame_params;
        RelativeLayout datetime_frame = new RelativeLayout(activity);
        // Each view gets a generated ID because the RIGHT_OF, ALIGN_TOP and BELOW rules below
        // refer to views by ID.
        datetime_frame.setId(globalVariable.generateViewID());
        datetime_frame_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        // The top margin is three times the left margin dimension.
        datetime_frame_params.setMargins((int) activity.getResources().getDimension(R.dimen.margin_workout_logging_left),
                (int) activity.getResources().getDimension(R.dimen.margin_workout_logging_left) * 3, 0, 0);
        datetime_frame.setLayoutParams(datetime_frame_params);

        // date label
        RelativeLayout.LayoutParams date_label_params;
        dateTimeInputView = new TextView(activity);
        dateTimeInputView.setId(globalVariable.generateViewID());
        Calendar mycal = Calendar.getInstance();
        // Date and time are parsed from their string forms as year-month-day and
        // hour:minute[:second]; a string in another shape makes the parsing throw.
        String[] split = myData.getDate().toString().split("-");
        String[] splitTime = myData.getTime().toString().split(":");
        int year = Integer.valueOf(split[0]);
        // Calendar months are 0-based, so a stored month 3 is set as index 2.
        int month = Integer.valueOf(split[1]) - 1;
        int day = Integer.valueOf(split[2]);
        int hour = Integer.valueOf(splitTime[0]);
        int min = Integer.valueOf(splitTime[1]);
        // Seconds are forced to 0 because the label shows only minutes.
        mycal.set(year, month, day, hour, min, 0);
        // The editing fields start from the stored values, so saving without using the pickers
        // keeps the original date and time; month goes back to 1-based here (index 2 becomes 3).
        editingYear = year;        editingMonth = month+1;        editingDay = day;
        editingHour = hour;        editingMinute = min;
        // Label format is month/day/year followed by a 24-hour hours:minutes time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        dateTimeInputView.setText(sdf.format(mycal.getTime()));
        date_label_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, which a verb rule such as ALIGN_PARENT_LEFT
        // needs.
        date_label_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        dateTimeInputView.setLayoutParams(date_label_params);
        dateTimeInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        dateTimeInputView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_date));
        datetime_frame.addView(dateTimeInputView);

        // arrow
        ImageView arrow = new ImageView(activity);
        arrow.setBackgroundResource(R.drawable.arrow_black);
        RelativeLayout.LayoutParams arrow_params;
        arrow_params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.text_workoutlogging_date),
                (int) activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        // The arrow is placed right of the label and bottom-aligned with it, sized to the date
        // text size.
        arrow_params.addRule(RelativeLayout.RIGHT_OF, dateTimeInputView.getId());
        arrow_params.addRule(RelativeLayout.ALIGN_BOTTOM, dateTimeInputView.getId());
        arrow_params.setMargins(0, (int) activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top) +
                (int) activity.getResources().getDimension(R.dimen.margin_workout_logging_left) * 3, 0, 0);
        arrow.setLayoutParams(arrow_params);
        arrow.setAdjustViewBounds(true);
        datetime_frame.addView(arrow);

        // The listener goes on the whole frame, so taps on the label or the arrow both open the
        // pickers.
        setupDataTimeInputViewClickEvent(datetime_frame);

        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(datetime_frame);

        RelativeLayout.LayoutParams done_frame_params;

        // Done is created visible. The text watchers only ever show it, so this initial visibility
        // is the only thing that makes it appear before any edit.
        doneButton = new RelativeLayout(activity);
        doneButton.setId(globalVariable.generateViewID());
        done_frame_params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        // Same parent-right and ALIGN_TOP rules and margins as the Clear button, so the two
        // overlap exactly.
        done_frame_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        done_frame_params.addRule(RelativeLayout.ALIGN_TOP, datetime_frame.getId());
        // The margins are raw pixels; the -15 top offset lifts the button above the top of the
        // date frame.
        done_frame_params.setMargins(0, -15, 5, 10);
        doneButton.setLayoutParams(done_frame_params);
        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(doneButton);

        ImageView doneButtonBackground = new ImageView(activity);
        doneButtonBackground.setId(globalVariable.generateViewID());
        doneButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams done_label_params;
        done_label_params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        doneButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        doneButtonBackground.setLayoutParams(done_label_params);
        doneButtonBackground.setAdjustViewBounds(true);
        doneButton.addView(doneButtonBackground);

        TextView doneButtonText = new TextView(activity);
        doneButtonText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams done_text_params;
        done_text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        doneButtonText.setGravity(Gravity.CENTER);
        doneButtonText.setLayoutParams(done_text_params);
        doneButtonText.setText((String) activity.getResources().getText(R.string.generalusage_Done_button));
        doneButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_signup_button));
        doneButtonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        doneButton.addView(doneButtonText);

        // clean button
        RelativeLayout.LayoutParams clean_frame_params;

        // Clear occupies Done's position and is revealed only after Done is pressed.
        cleanButton = new RelativeLayout(activity);
        cleanButton.setId(globalVariable.generateViewID());
        clean_frame_params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        clean_frame_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        clean_frame_params.addRule(RelativeLayout.ALIGN_TOP, datetime_frame.getId());
        clean_frame_params.setMargins(0, -15, 5, 10);
        cleanButton.setLayoutParams(clean_frame_params);
        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(cleanButton);

        ImageView cleanButtonBackground = new ImageView(activity);
        cleanButtonBackground.setId(globalVariable.generateViewID());
        cleanButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams clean_label_params;
        clean_label_params = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        cleanButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        cleanButtonBackground.setLayoutParams(clean_label_params);
        cleanButtonBackground.setAdjustViewBounds(true);
        cleanButton.addView(cleanButtonBackground);

        TextView cleanButtonText = new TextView(activity);
        cleanButtonText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams clean_text_params;
        clean_text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cleanButtonText.setGravity(Gravity.CENTER);
        cleanButtonText.setLayoutParams(clean_text_params);
        cleanButtonText.setText((String) activity.getResources().getText(R.string.generalusage_clear_button));
        cleanButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_signup_button));
        cleanButtonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        cleanButton.addView(cleanButtonText);
        // Starts invisible so only Done shows at first.
        cleanButton.setVisibility(View.INVISIBLE);

        // end of button
        setupDoneButtonClickEvent();
        // Both handlers change the visibility of both buttons, so they are bound only after both
        // buttons exist.
        setupCleanButtonClickEvent();

        String tag = (String) activity.getResources().getText(R.string.workoutloggingpage_strength_workout);
        // The row shows the workout's name, looked up by the stored ID; updateCardio later maps
        // the name back to an ID.
        String text = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(myData.getWorkout()).getName();
        SAWellInputView workoutInput = new SAWellInputView(activity, globalVariable, tag, text, true, R.drawable.result_weight_training_icon, false, "", 1, false, false);
        workoutInputView = workoutInput;
        RelativeLayout workoutView = workoutInput.getView();
        RelativeLayout.LayoutParams relativeLayoutparams = (RelativeLayout.LayoutParams) workoutView.getLayoutParams();
        // The first row is placed below the Clear button, which shares Done's spot, so the rows
        // start under the button row.
        relativeLayoutparams.addRule(RelativeLayout.BELOW, cleanButton.getId());
        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(workoutView);
        setupWorkoutInputViewClickEvent(workoutInput);

        tag = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_distance);
        text = String.valueOf(myData.getDistance());

        String unit;
        // Only the unit label depends on the metric setting; the distance value is shown and saved
        // as stored, and the unit is sent to the upload through globalVariable.getUnit().
        if ( globalVariable.isMetricUnit() ) {
            unit = (String) activity.getResources().getText(R.string.generalusage_distance_metric);
        }else {
            unit = (String) activity.getResources().getText(R.string.generalusage_distance_english);
        }
        InputFilter[] weightNumberfilter = new InputFilter[2];
        weightNumberfilter[0] = new InputFilterFloatMinMax(0.0f, 300.0f, 1);
        // DigitsKeyListener.getInstance(false, true) accepts digits and a decimal point but no
        // sign.
        weightNumberfilter[1] = DigitsKeyListener.getInstance(false, true);
        // The distance row uses the 0 to 300 filter pair built above with a decimal number
        // keyboard.
        SAWellInputView distanceInput = new SAWellInputView(activity, globalVariable, tag, text, true, R.drawable.home_km, true, unit, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true, weightNumberfilter);
        distanceInputView = distanceInput;
        RelativeLayout distanceView = distanceInput.getView();
        relativeLayoutparams = (RelativeLayout.LayoutParams) distanceView.getLayoutParams();
        relativeLayoutparams.addRule(RelativeLayout.BELOW, workoutView.getId());
        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(distanceView);

        tag = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_duration);
        // The field holds hours:minutes, as the duration picker writes it, so stored seconds are
        // dropped: "00:45:00" shows as "00:45" and is saved again as "00:45:00".
        text = myData.getDuration().replaceFirst("^(\\d+:\\d+):\\d+$", "$1");
        // The duration row gets no filters; its text normally comes from the duration time picker.
        SAWellInputView durationInput = new SAWellInputView(activity, globalVariable, tag, text, true, R.drawable.home_time, false, "", 2, true, false);
        durationInputView = durationInput;
        RelativeLayout durationView = durationInput.getView();
        relativeLayoutparams = (RelativeLayout.LayoutParams) durationView.getLayoutParams();
        relativeLayoutparams.addRule(RelativeLayout.BELOW, distanceView.getId());
        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(durationView);

        tag = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_calories);
        text = String.valueOf(myData.getCalories());
        unit = (String)activity.getResources().getText(R.string.generalusage_calories);
        InputFilter[] goalFilter = new InputFilter[2];
        // Calories use the same filter form as distance, constructed with 9999 as its upper bound.
        goalFilter[0] = new InputFilterFloatMinMax(0.0f, 9999.0f, 1);
        goalFilter[1] = DigitsKeyListener.getInstance(false, true);
        SAWellInputView calInputView = new SAWellInputView(activity, globalVariable, tag, text, true, R.drawable.home_cal, true, unit, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true, goalFilter);
        caloriesInputView = calInputView;
        RelativeLayout calView = calInputView.getView();
        relativeLayoutparams = (RelativeLayout.LayoutParams) calView.getLayoutParams();
        relativeLayoutparams.addRule(RelativeLayout.BELOW, durationView.getId());
        ((RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting)).addView(calView);

        // These listeners are bound last because each text watcher reads all four rows, which must
        // all be assigned by now.
        setupDistanceInputViewClickEvent();
        setupDurationInputViewClickEvent();
        setupCaloriesInputViewClickEvent();
    }

    /**
     * Done reveals the save frames and swaps itself for Clear, so saving becomes possible only
     * after an explicit Done.
     */
    private void setupDoneButtonClickEvent() {

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveButton();
                doneButton.setVisibility(View.INVISIBLE);
                cleanButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Clear empties distance, duration and calories but keeps the workout and the date and time,
     * and hides the save frames again.
     */
    private void setupCleanButtonClickEvent(){

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.setVisibility(View.INVISIBLE);
                cleanButton.setVisibility(View.INVISIBLE);

                // Each setText("") fires that field's text watcher, but the field is empty by
                // then, so the all-filled check fails and Done stays hidden; it reappears only
                // once all fields are filled again.
                distanceInputView.getInputView().setText("");
                durationInputView.getInputView().setText("");
                caloriesInputView.getInputView().setText("");

                hideSaveButton();
            }
        });
    }

    /**
     * Opens a date picker and then a time picker in sequence; each tap creates new dialogs and
     * listeners, so the guard flags start false each time.
     */
    private void setupDataTimeInputViewClickEvent(final RelativeLayout weightTextView) {

        weightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker starts at today, not at the record's date.
                Calendar mcurrentTime = Calendar.getInstance();
                final int year = mcurrentTime.get(Calendar.YEAR);
                final int month = mcurrentTime.get(Calendar.MONTH);
                final int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog;
                datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    // Only the first onDateSet call for this dialog acts, so the time picker is
                    // opened at most once per date choice.
                    boolean firstAction = false;

                    @Override
                    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {

                        if (firstAction == false) {
                            firstAction = true;
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                            Calendar mycal = Calendar.getInstance();
                            // set(year, month, day) leaves the time-of-day fields at the current
                            // time, so the time picker below starts at the current hour and
                            // minute.
                            mycal.set(selectedyear, selectedmonth, selectedday);
                            dateTimeInputView.setText(sdf.format(mycal.getTime()));
                            // The picker's 0-based month is stored 1-based, for example index 2
                            // becomes 3.
                            editingYear = selectedyear;            editingMonth = selectedmonth + 1;            editingDay = selectedday;
                            int hour = mycal.get(Calendar.HOUR_OF_DAY);
                            int minute = mycal.get(Calendar.MINUTE);
                            TimePickerDialog mTimePicker;
                            // If this dialog is cancelled, the label shows the new date without a
                            // time and the editing hour and minute keep their earlier values.
                            mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                                boolean firstAction = false;
                                @Override
                                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                    if (firstAction == false) {
                                        firstAction = true;
                                        String current = dateTimeInputView.getText().toString();
                                        // The time is appended unpadded, so hour 9 and minute 5
                                        // display as "9:5"; the padded form is built in
                                        // updateCardio.
                                        dateTimeInputView.setText(current + " " + selectedHour + ":" + selectedMinute);
                                        editingHour = selectedHour;            editingMinute = selectedMinute;
                                    }
                                }
                            }, hour, minute, true);

                            mTimePicker.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_selecttime_title));
                            mTimePicker.show();

                        }
                    }
                }, year, month, day);

                datePickerDialog.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_selectdate_title));
                // Dates after the current moment cannot be selected.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }

        });
    }

    /**
     * Taps on the workout row or its field open the workout list page, which receives the field so
     * the chosen workout can be placed there.
     */
    private void setupWorkoutInputViewClickEvent(final SAWellInputView viewweightDistanceInputView){

        final EditText weightDistanceInputEditText = viewweightDistanceInputView.getInputView();
        RelativeLayout weightDistanceInputView = viewweightDistanceInputView.getView();

        weightDistanceInputView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forwards frame taps to the field's own click listener, so both open the
                        // list the same way.
                        weightDistanceInputEditText.performClick();
                    }
                });

        weightDistanceInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View goalSettingPageView = allPageViews.get(Pages.INDEX_WORKOUT_LIST_PAGE);

                // A new WorkoutListView is built on each tap with this page's index and the field.
                WorkoutListView sawellWorkoutListView = new WorkoutListView(activity, globalVariable, pageCTRLer, goalSettingPageView, Pages.INDEX_EDIT_CARDIO_PAGE, weightDistanceInputEditText);
                pageCTRLer.setCurrentItem(Pages.INDEX_WORKOUT_LIST_PAGE, false);
                sawellWorkoutListView.Init(0);
            }
        });
    }

    /**
     * Distance is typed: a frame tap focuses the field and asks for the soft keyboard.
     */
    private void setupDistanceInputViewClickEvent(){
        RelativeLayout distanceInputFrame = distanceInputView.getView();

        final EditText distanceInputEditText = distanceInputView.getInputView();

        distanceInputFrame.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        distanceInputEditText.requestFocus();
                        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(distanceInputEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

        distanceInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence textEdit, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence textEdit, int start, int before, int count) {
                // matches("") is true only for an empty string, so Done appears once all four
                // fields are non-empty; nothing in these watchers hides it again.
                if ( !workoutInputView.getInputView().getText().toString().matches("") &&
                        !distanceInputView.getInputView().getText().toString().matches("") &&
                        !durationInputView.getInputView().getText().toString().matches("") &&
                        !caloriesInputView.getInputView().getText().toString().matches("") ) {
                    doneButton.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Duration is picked, not typed: frame and field taps open a 24-hour time picker that is used
     * as an hours and minutes duration.
     */
    private void setupDurationInputViewClickEvent(){
        RelativeLayout durationInputFrame = durationInputView.getView();

        final EditText durationInputEditText = durationInputView.getInputView();

        durationInputFrame.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        durationInputEditText.performClick();
                    }
                });

        durationInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                // The picker always starts at 0:0 regardless of the current field text.
                mTimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Written unpadded as hours:minutes, for example 1 hour 5 minutes gives
                        // "1:5", which updateCardio extends to "1:5:00".
                        durationInputEditText.setText(selectedHour + ":" + selectedMinute);
                        // setText also fires the duration watcher below, which runs the same
                        // check; either way Done is only shown, never hidden.
                        if ( !workoutInputView.getInputView().getText().toString().matches("") &&
                                !distanceInputView.getInputView().getText().toString().matches("") &&
                                !durationInputView.getInputView().getText().toString().matches("") &&
                                !caloriesInputView.getInputView().getText().toString().matches("") ) {
                            doneButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 00, 00, true);

                mTimePicker.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title));
                mTimePicker.show();

            }
        });

        durationInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence textEdit, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence textEdit, int start, int before, int count) {
                if ( !workoutInputView.getInputView().getText().toString().matches("") &&
                        !distanceInputView.getInputView().getText().toString().matches("") &&
                        !durationInputView.getInputView().getText().toString().matches("") &&
                        !caloriesInputView.getInputView().getText().toString().matches("") ) {
                    doneButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Calories are typed like distance: a frame tap focuses the field and shows the keyboard, and
     * the watcher runs the same all-filled check.
     */
    private void setupCaloriesInputViewClickEvent(){

        RelativeLayout caloriesInputFrame = caloriesInputView.getView();

        final EditText caloriesInputEditText = caloriesInputView.getInputView();

        caloriesInputFrame.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        caloriesInputEditText.requestFocus();
                        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(caloriesInputEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });

        caloriesInputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence textEdit, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence textEdit, int start, int before, int count) {
                if ( !workoutInputView.getInputView().getText().toString().matches("") &&
                        !distanceInputView.getInputView().getText().toString().matches("") &&
                        !durationInputView.getInputView().getText().toString().matches("") &&
                        !caloriesInputView.getInputView().getText().toString().matches("") ) {
                    doneButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The three save frames become INVISIBLE and keep their layout space, while the more-set and
     * done frames become GONE.
     */
    private void hideSaveButton() {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setVisibility(View.INVISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setVisibility(View.INVISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setVisibility(View.INVISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_more_set_frame)).setVisibility(View.GONE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_done_frame)).setVisibility(View.GONE);
    }

    /**
     * Shows the three save frames and binds them. setOnClickListener replaces any earlier
     * listener, so repeated calls leave one handler per frame.
     */
    private void showSaveButton() {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setVisibility(View.VISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setVisibility(View.VISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setVisibility(View.VISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_more_set_frame)).setVisibility(View.GONE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_done_frame)).setVisibility(View.GONE);

        setupSaveButtonClickEvent();
        setupSaveAndShareButtonClickEvent();
        setupSaveAndShareallButtonClickEvent();
    }

    /**
     * Turns the editing fields and row texts into final values, uploads them on a background
     * thread and shows a result dialog. The two flags pick the share step after a confirmed
     * success: Facebook, the system share chooser, or none; the Facebook branch wins if both are
     * set.
     */
    private void updateCardio(boolean doFacebookShare, boolean doGeneralShare) throws WorkoutNoInitException {

        final String date, time;
        final boolean shareFacebookFlag = doFacebookShare;
        final boolean shareFlag = doGeneralShare;

        String month, day;
        // Month and day are zero-padded, so editingMonth 3 and editingDay 7 give "-03-07" after
        // the year.
        if(editingMonth < 10)
            month = "0" + String.valueOf(editingMonth);
        else
            month = String.valueOf(editingMonth);
        if(editingDay < 10)
            day = "0" + String.valueOf(editingDay);
        else
            day = String.valueOf(editingDay);
        date = String.valueOf(editingYear) + "-" + month + "-" + day;

        String hour, minute;
        // Hour and minute are padded the same way: 9 and 5 give "09:05:00", with seconds always
        // 00.
        if(editingHour < 10)
            hour = "0" + String.valueOf(editingHour);
        else
            hour = String.valueOf(editingHour);
        if(editingMinute < 10)
            minute = "0" + String.valueOf(editingMinute);
        else
            minute = String.valueOf(editingMinute);
        time = hour + ":" + minute + ":00";

        EditText inputWeightEdit = workoutInputView.getInputView();

        // Starts from the stored workout ID so that a field text matching no name still uploads a
        // valid ID.
        finalWorkoutID = myData.getWorkout();
        ArrayList<WorkoutData> workoutList = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutDataList();
        String goingToSet = inputWeightEdit.getText().toString();
        for (WorkoutData workout : workoutList) {
            // The field text must equal a workout name. If no name matches, finalWorkoutID keeps
            // the workout already stored in myData.
            if (goingToSet.equals(workout.getName())) {
                finalWorkoutID = workout.getID();
                break;
            }
        }

        // The field holds hours:minutes and ":00" adds seconds; an empty field uploads "00:00:00".
        if ( !durationInputView.getInputView().getText().toString().matches("") ) {
            finalDuration = durationInputView.getInputView().getText().toString() + ":00";
        }else {
            finalDuration = "00:00:00";
        }

        if ( !distanceInputView.getInputView().getText().toString().matches("") ) {
            // Double.valueOf parses the typed text; an empty field uploads 0.
            finalDistance = Double.valueOf(distanceInputView.getInputView().getText().toString());
        }else {
            finalDistance = 0;
        }

        if ( !caloriesInputView.getInputView().getText().toString().matches("") ) {
            finalCalories = Double.valueOf(caloriesInputView.getInputView().getText().toString());
        }else {
            finalCalories = 0;
        }

        // Green power, mechanic power and heartbeat can't be edited here, so their stored values
        // are sent again.
        finalGreenPower = myData.getGreenPower();
        finalMechanicPower = myData.getMechanicPower();
        finalHeartbeat = myData.getHeartbeat();

        // duration in hours, used to derive the average speed
        String[] timeArray = finalDuration.split(":");
        double lastTime = 0;
        lastTime = Double.valueOf(timeArray[0]) + Double.valueOf(timeArray[1]) / 60;

        // Speed is distance per hour, in whatever distance unit is used: distance 5 with duration
        // "00:45:00" gives 0.75 hours and speed 6.67. A zero distance or zero duration gives speed
        // 0 instead of a division by zero.
        if ( finalDistance != 0 && lastTime != 0 )
            finalSpeed = finalDistance / lastTime;
        else
            finalSpeed = 0;

        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        // The Handler is created here on the calling thread, the UI thread of the save click, so
        // handleMessage and the dialogs run on that thread.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                ObjectCollection data = (ObjectCollection)msg.obj;
                // The upload thread always sends an ObjectCollection with a Boolean under
                // "result", in both its success and failure paths.
                final boolean uploadFlag = (Boolean) data.getObject("result");
                // The loading dialog is dismissed before either result dialog is shown.
                loadingCTRLer.dismiss();
                if (uploadFlag) {
                    activity.runOnUiThread(new Runnable(){
                        public void run() {
                            new AlertDialog.Builder(activity)
                                .setTitle(activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_title))
                                .setMessage(activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_content))
                                .setPositiveButton(activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // myData is changed only when the success dialog is
                                            // confirmed, so closing that dialog without pressing
                                            // its button leaves the record as it was.
                                            hasEdited = true;
                                            updateOriginalData(date, time);

                                            try {
                                                // Rebuilding reloads all rows from the updated
                                                // myData and hides the save frames, so the next edit
                                                // starts from the saved values.
                                                showCardio();
                                            } catch (WorkoutNoInitException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The share step runs in finally, so it happens even
                                                // if the rebuild throws.
                                                if ( shareFacebookFlag ) {
                                                    FacebookCTRLer facebookCTRLer = new FacebookCTRLer(activity, globalVariable);
                                                    // workoutInputView is the row created by the rebuild
                                                    // just above, so the name comes from the saved
                                                    // workout ID.
                                                    String workout = workoutInputView.getInputView().getText().toString();
                                                    // The post text is the three resource parts with the
                                                    // calories and the workout name placed between them,
                                                    // plus the record's image URL.
                                                    facebookCTRLer.share(activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_0) + " " + finalCalories+ " " + activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_1)+" "+workout+" "+activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_2), myData.getImageURL());
                                                }else if ( shareFlag ) {
                                                    String workout = workoutInputView.getInputView().getText().toString();
                                                    String msg = (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_0) + " " + finalCalories + " " + activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_1) + " " + workout + " " + activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_2);
                                                    // A plain-text ACTION_SEND intent carrying the same
                                                    // message, offered through the system chooser.
                                                    Intent share = new Intent(Intent.ACTION_SEND);
                                                    share.setType("text/plain");
                                                    share.putExtra(Intent.EXTRA_TEXT, msg);

                                                    activity.startActivity(Intent.createChooser(share, "Brinenia Share"));
                                                }
                                            }
                                        }
                                    }).show();
                        }
                    });
                } else {
                    // On failure nothing in myData or on the page changes, and the user can press
                    // a save frame again.
                    activity.runOnUiThread(new Runnable(){
                        public void run() {
                            new AlertDialog.Builder(activity)
                                .setTitle(activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_title))
                                .setMessage(activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_content))
                                .setPositiveButton(activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    });
                }
            }
        };

        // The loading dialog is shown before the thread starts, so it is already up when the
        // result arrives.
        loadingCTRLer.showLoading((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_tittle), (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_content), true);

        // The final fields are all set above before start(), so the thread reads complete values
        // for this save.
        Thread uploadCardioThread = new Thread() {
            @Override
            public void run() {

                try{
                    // The upload runs on a separate thread and reports its Boolean result to
                    // mHandler under the key "result". If it throws, the exception is printed and a
                    // failed result is sent.
                    boolean isSuccess = SAWellManager.getInstance().updateCardio(myData.getID(), 1, date, time, finalWorkoutID, globalVariable.getUnit(), finalDuration, finalDistance, finalCalories, finalGreenPower, finalMechanicPower, finalSpeed, finalHeartbeat);

                    ObjectCollection resultObject = new ObjectCollection();
                    resultObject.putObject("result", isSuccess);

                    Bundle data = new Bundle();
                    // The empty Bundle is attached, but the result travels in msg.obj.
                    Message msg = new Message();
                    msg.obj = resultObject;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();
                    ObjectCollection resultObject = new ObjectCollection();
                    resultObject.putObject("result", false);
                    Message msg = new Message();
                    msg.obj = resultObject;
                    mHandler.sendMessage(msg);
                }
            }
        };

        // The call returns at once; all further work happens in the Handler when the result
        // message arrives.
        uploadCardioThread.start();

    }

    /**
     * Called only from the success dialog, after updateCardio has set the final fields for this
     * save.
     */
    private void updateOriginalData(String date, String time) {
        // Date, time, workout, duration, calories, distance and speed are copied back. The back
        // button therefore shows the other values exactly as they were stored.
        myData.setDate(date);
        myData.setTime(time);
        myData.setWorkout(finalWorkoutID);
        myData.setDuration(finalDuration);
        myData.setCalories(finalCalories);
        myData.setDistance(finalDistance);
        myData.setSpeed(finalSpeed);
    }

    /**
     * Save uploads without sharing.
     */
    private void setupSaveButtonClickEvent(){

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    updateCardio(false, false);
                } catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Save and share uploads and then posts through FacebookCTRLer.
     */
    private void setupSaveAndShareButtonClickEvent(){

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    updateCardio(true, false);
                } catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This third save frame uploads and then opens the system share chooser.
     */
    private void setupSaveAndShareallButtonClickEvent(){

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    updateCardio(false, true);
                } catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
