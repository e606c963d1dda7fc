/*
 * Builds a form for logging one workout by hand and uploads it in the background, in cardio mode
 * (0) or strength mode (1). Init draws the cardio form and wires the segment and back controls.
 * Switching segments clears the setting layout and rebuilds the chosen form, resetting the date
 * and time to now. Input listeners copy what the user types into the editing fields and the
 * per-set lists, and Done checks them before the save buttons appear. A save button copies the
 * values into the final fields, runs the matching SAWellManager add call on a worker thread, and a
 * Handler shows the result and can then share a summary.
 */
package com.brinenia.sawellplus.workoutPage;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.commonElement.Utils;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.FacebookCTRLer;
import com.brinenia.sawellplus.commonElement.InputFilterFloatMinMax;
import com.brinenia.sawellplus.commonElement.InputFilterMinMax;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.homePage.HomePage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Nothing is drawn until Init runs. Every rebuild of either form replaces the input views and
 * buttons that the member fields point to, so listeners must be attached again after each rebuild,
 * as showCardio and showStrength do.
 */
public class WorkoutLoggingView {

    private Activity activity;
    private GlobalVariable globalVariable;
    private ViewPager pageCTRLer;
    private View pageView;
    /**
     * Page views indexed by the Pages constants. It is only used to fetch the workout list page
     * when the workout field is tapped.
     */
    private ArrayList<View> allPageViews;
    /**
     * Refreshed by the back button, but only when a workout was saved while this page was open.
     */
    private HomePage homePageCTRLer;

    /**
     * Replaced on every rebuild. In both modes it holds the workout name, which addCardio and
     * addStrength match exactly against the manager's workout list to get an ID.
     */
    private SAWellInputView workoutInputView;
    /**
     * The editing date and time hold a 1-based month (Calendar month + 1). Each rebuild sets them
     * to now, and the date and time pickers overwrite them. addCardio and addStrength zero-pad
     * them into the upload strings.
     */
    private int editingYear;
    private int editingMonth;
    private int editingDay;
    private int editingHour;
    private int editingMinute;
    private SAWellInputView distanceInputView;
    private SAWellInputView durationInputView;
    private SAWellInputView caloriesInputView;
    /**
     * Done and Clear are given identical layout params, so they sit in the same spot. Their
     * visibility is swapped so that one shows at a time after Done is pressed.
     */
    private RelativeLayout cardioDoneButton;
    private RelativeLayout cardioCleanButton;
    private RelativeLayout strengthClearButton;
    private RelativeLayout strengthDoneButton;

    /**
     * shownSetCount counts the sets still visible and feeds the "Set N" labels. drawnSetCount
     * counts every set ever drawn, closed ones included, and its old value is the new set's index
     * into the parallel lists. For example, after three sets with one closed, shown is 2 and drawn
     * is 3.
     */
    private int shownSetCount;
    private int drawnSetCount;
    private ArrayList<RelativeLayout> detailSetViewList;
    private TextView dateTimeInputView;
    /**
     * The three lists run in parallel and are indexed by draw order. A weight or reps of -9999, or
     * an empty duration, marks a value that has not been entered. Closed sets keep their slots.
     */
    private ArrayList<Double> editingStrengthWeightSet = new ArrayList<>();
    private ArrayList<Integer> editingStrengthRepsSet = new ArrayList<>();
    private ArrayList<String> editingStartTimeSet = new ArrayList<>();

    /**
     * These lists use the same index as the editing lists. A false flag means the set was closed
     * and its frame collapsed to zero height.
     */
    private ArrayList<RelativeLayout> frameList = new ArrayList<>();
    private ArrayList<Boolean> frameVisableFlagList = new ArrayList<>();
    private ArrayList<ImageView> closeButtonList = new ArrayList<>();
    private ArrayList<TextView> setLabelList = new ArrayList<>();

    /**
     * The final values are filled in on the UI thread just before the worker thread starts. The
     * worker and the success dialog read them afterwards.
     */
    private String finalWorkoutID;
    private double finalDistance;
    private double finalGreenPower;
    private double finalMechanicPower;
    private String finalTime500m;
    private String finalDuration;
    private double finalCalories;
    private double finalStroke;
    private double finalSpeed;
    private double finalSPM;
    private double finalHeartbeat;
    private double finalFloors;
    /**
     * Rebuilt by addStrength from the visible sets only, in draw order, so a closed set never
     * reaches the upload.
     */
    private ArrayList<Double> finalStrengthWeightSet;
    private ArrayList<Integer> finalStrengthRepsSet;
    private ArrayList<String> finalStartTimeSet;

    /**
     * Set only when the user confirms a successful upload. The back button uses it to decide
     * whether the home page must be refreshed.
     */
    private boolean hasEdited;

    /**
     * Resets the set counters, returns to the home page without a scroll animation (the false
     * argument), and refreshes the home page only when hasEdited shows that something was saved.
     */
    private void setupBackButtonClickEvent() {
        pageView.findViewById(R.id.workoutlogging_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkoutLoggingView.this.shownSetCount = 0;
                WorkoutLoggingView.this.drawnSetCount = 0;
                WorkoutLoggingView.this.pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE, false);
                if (WorkoutLoggingView.this.hasEdited) {
                    WorkoutLoggingView.this.homePageCTRLer.updateHomePage(false);
                }
            }
        });
    }

    /**
     * Changes only the two labels' colours and which indicator image is visible. Mode 0 highlights
     * cardio and any other value highlights strength. The form itself is not rebuilt here.
     */
    private void switchWorkoutSegmentButton(int mode) {
        TextView cardioText = (TextView) pageView.findViewById(R.id.workoutlogging_cardio_text);
        TextView strengthText = (TextView) pageView.findViewById(R.id.workoutlogging_strength_text);
        ImageView cardioButton = (ImageView) pageView.findViewById(R.id.workoutlogging_cardio_button);
        ImageView strengthButton = (ImageView) pageView.findViewById(R.id.workoutlogging_strength_button);

        if (mode == 0) {
            cardioText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_enable));
            strengthText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_disable));
            cardioButton.setVisibility(View.VISIBLE);
            strengthButton.setVisibility(View.INVISIBLE);
        } else {
            strengthText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_enable));
            cardioText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_option_disable));
            strengthButton.setVisibility(View.VISIBLE);
            cardioButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each tap highlights its segment and then rebuilds the whole form, even if that segment is
     * already shown. Anything typed in the current form is lost.
     */
    private void setupSegmentButtonClickEvent() {
        pageView.findViewById(R.id.strength_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchWorkoutSegmentButton(1);
                showStrength();
            }
        });

        pageView.findViewById(R.id.cardio_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchWorkoutSegmentButton(0);
                showCardio();
            }
        });
    }

    /**
     * The three save frames become INVISIBLE, so they keep their space. The more-set and Done
     * frames become GONE, so they are taken out of the layout.
     */
    private void hideSaveButton() {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setVisibility(View.INVISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setVisibility(View.INVISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setVisibility(View.INVISIBLE);

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_more_set_frame)).setVisibility(View.GONE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_done_frame)).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the cardio form from scratch: a date/time row with Done and Clear buttons, then
     * rows for workout, distance, duration and calories stacked one below another. Listeners are
     * attached only after every view they read exists.
     */
    private void showCardio() {
        RelativeLayout settingLayout = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting);
        // Drops the previous form's views. The member fields are then pointed at the newly built
        // views below.
        settingLayout.removeAllViews();
        hideSaveButton();

        RelativeLayout TimeBlock = new RelativeLayout(activity);
        TimeBlock.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)activity.getResources().getDimension(R.dimen.back_button_height));
        // The top margin is three times the left margin dimension.
        params.setMargins((int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left), (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left)*3, 0, 0);
        TimeBlock.setLayoutParams(params);

        dateTimeInputView = new TextView(activity);
        dateTimeInputView.setId(globalVariable.generateViewID());

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Sets the seconds to 0 so the displayed time is whole minutes. The date and time fields
        // below are copied from the same values.
        c.set(year, month, day, hour, minute, 0);

        editingYear = year;
        // Calendar months count from 0, so a March date gives month 2 and editingMonth 3. The
        // upload string depends on this 1-based value.
        editingMonth = month + 1;
        editingDay = day;
        editingHour = hour;
        editingMinute = minute;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        // The first display is zero-padded, such as 03/07/yyyy 09:05. After the pickers run, the
        // text is rebuilt without padding.
        dateTimeInputView.setText(sdf.format(c.getTime()));

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE for rules that take no anchor view.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        dateTimeInputView.setLayoutParams(params);
        dateTimeInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        dateTimeInputView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_date));
        TimeBlock.addView(dateTimeInputView);

        ImageView arrow = new ImageView(activity);
        arrow.setBackgroundResource(R.drawable.arrow_black);
        // The arrow is a square whose side equals the date text size dimension.
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.text_workoutlogging_date), (int)activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        params.addRule(RelativeLayout.RIGHT_OF, dateTimeInputView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, dateTimeInputView.getId());
        params.setMargins(0, (int)activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top)+(int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left)*3, 0, 0);
        arrow.setLayoutParams(params);
        arrow.setAdjustViewBounds(true);
        TimeBlock.addView(arrow);

        // A tap anywhere in the row, text or arrow, starts the date-then-time picker chain.
        setupDataTimeInputViewClickEvent(TimeBlock);

        settingLayout.addView(TimeBlock);

        cardioDoneButton = new RelativeLayout(activity);
        cardioDoneButton.setId(globalVariable.generateViewID());
        // Placed at the top right and aligned with the date row. The -15 top margin lifts it 15
        // pixels above that row's top edge.
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_TOP, TimeBlock.getId());
        params.setMargins(0, -15, 5, 10);
        cardioDoneButton.setLayoutParams(params);
        settingLayout.addView(cardioDoneButton);

        ImageView done = new ImageView(activity);
        done.setId(globalVariable.generateViewID());
        done.setBackgroundResource(R.drawable.normal_button00);
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        done.setScaleType(ImageView.ScaleType.FIT_XY);
        done.setLayoutParams(params);
        done.setAdjustViewBounds(true);
        cardioDoneButton.addView(done);

        TextView doneText = new TextView(activity);
        doneText.setId(globalVariable.generateViewID());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        doneText.setGravity(Gravity.CENTER);
        doneText.setLayoutParams(params);
        doneText.setText((String)activity.getResources().getText(R.string.generalusage_Done_button));
        doneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        doneText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        cardioDoneButton.addView(doneText);

        cardioCleanButton = new RelativeLayout(activity);
        cardioCleanButton.setId(globalVariable.generateViewID());
        // Given the same rules and margins as Done, so Clear is drawn in exactly the same place.
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_TOP, TimeBlock.getId());
        params.setMargins(0, -15, 5, 10);
        cardioCleanButton.setLayoutParams(params);
        settingLayout.addView(cardioCleanButton);

        ImageView clean = new ImageView(activity);
        clean.setId(globalVariable.generateViewID());
        clean.setBackgroundResource(R.drawable.normal_button00);
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        clean.setScaleType(ImageView.ScaleType.FIT_XY);
        clean.setLayoutParams(params);
        clean.setAdjustViewBounds(true);
        cardioCleanButton.addView(clean);

        TextView cleanText = new TextView(activity);
        cleanText.setId(globalVariable.generateViewID());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cleanText.setGravity(Gravity.CENTER);
        cleanText.setLayoutParams(params);
        cleanText.setText((String)activity.getResources().getText(R.string.generalusage_clear_button));
        cleanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        cleanText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        cardioCleanButton.addView(cleanText);

        // Done keeps the default VISIBLE state and Clear starts hidden. The Done listener swaps
        // them.
        cardioCleanButton.setVisibility(View.INVISIBLE);
        // Both listeners reference cardioDoneButton and cardioCleanButton, so they must be
        // attached after both buttons are created.
        setupDoneButtonClickEvent(0);
        setupCleanButtonClickEvent(0);

        String title = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_workout);
        workoutInputView = new SAWellInputView(activity, globalVariable, title, "", true, R.drawable.result_weight_training_icon, false, "", InputType.TYPE_CLASS_TEXT, false, false);
        View workout = workoutInputView.getView();
        // The input view's own RelativeLayout params are changed in place. Each row is placed
        // BELOW the previous one: Clear, then workout, distance, duration and calories.
        params = (RelativeLayout.LayoutParams) workout.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, cardioCleanButton.getId());
        settingLayout.addView(workout);
        // Mode 0 is the cardio mode used throughout this class. It is passed on to the workout
        // list page's Init.
        setupWorkoutInputViewClickEvent(0, workoutInputView);

        title = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_distance);
        String unit = "";
        if (globalVariable.isMetricUnit()) unit = (String)activity.getResources().getText(R.string.generalusage_distance_metric);
        else unit = (String)activity.getResources().getText(R.string.generalusage_distance_english);
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilterFloatMinMax(0, 300, 1);
        // DigitsKeyListener.getInstance(false, true) accepts unsigned decimal numbers only.
        filters[1] = DigitsKeyListener.getInstance(false, true);
        distanceInputView = new SAWellInputView(activity, globalVariable, title, "", true, R.drawable.home_km, true, unit, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true, filters);
        View distance = distanceInputView.getView();
        params = (RelativeLayout.LayoutParams) distance.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, workout.getId());
        settingLayout.addView(distance);

        title = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_duration);
        // The duration field is filled by the time picker set up in
        // setupDurationInputViewClickEvent, not typed as free text.
        durationInputView = new SAWellInputView(activity, globalVariable, title, "", true, R.drawable.home_time, false, "", InputType.TYPE_CLASS_NUMBER, true, false);
        View duration = durationInputView.getView();
        params = (RelativeLayout.LayoutParams) duration.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, distance.getId());
        settingLayout.addView(duration);

        title = (String)activity.getResources().getText(R.string.workoutloggingpage_cardio_calories);
        unit = (String)activity.getResources().getText(R.string.generalusage_calories);
        filters = new InputFilter[2];
        filters[0] = new InputFilterFloatMinMax(0, 9999, 1);
        filters[1] = DigitsKeyListener.getInstance(false,true);
        caloriesInputView = new SAWellInputView(activity, globalVariable, title, "", true, R.drawable.home_cal, true, unit, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true, filters);
        View calories = caloriesInputView.getView();
        params = (RelativeLayout.LayoutParams) calories.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, duration.getId());
        settingLayout.addView(calories);

        // Each of these watchers reads all four input views, so they are attached only after all
        // four exist.
        setupDistanceInputViewClickEvent();
        setupDurationInputViewClickEvent();
        setupCaloriesInputViewClickEvent();
    }

    /**
     * A tap on the row is forwarded to the EditText's own click. That click creates a new
     * WorkoutListView on every tap, giving it this page's index and the EditText. It switches the
     * pager to the list page before calling Init(mode).
     */
    private void setupWorkoutInputViewClickEvent(final int mode, SAWellInputView workoutInputView) {
        final EditText inputView = workoutInputView.getInputView();
        workoutInputView.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputView.performClick();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View listPageView = allPageViews.get(Pages.INDEX_WORKOUT_LIST_PAGE);
                WorkoutListView workoutListCTRLer = new WorkoutListView(activity, globalVariable, pageCTRLer, listPageView, Pages.INDEX_WORKOUT_LOGGING_PAGE, inputView);
                pageCTRLer.setCurrentItem(Pages.INDEX_WORKOUT_LIST_PAGE, false);

                workoutListCTRLer.Init(mode);
            }
        });
    }

    /**
     * A tap on the row focuses the distance field and asks for the soft keyboard (SHOW_IMPLICIT).
     * The watcher then reveals Done once all four fields have text.
     */
    private void setupDistanceInputViewClickEvent() {
        final RelativeLayout view = distanceInputView.getView();
        final EditText inputView = distanceInputView.getInputView();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) WorkoutLoggingView.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // matches("") is true only for an empty string. Done is shown once all four fields are
            // non-empty and is never hidden here, so clearing a field afterwards leaves Done
            // visible.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ( (!WorkoutLoggingView.this.workoutInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.distanceInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.durationInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.caloriesInputView.getInputView().getText().toString().matches(""))) {
                    WorkoutLoggingView.this.cardioDoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The duration is chosen through a 24-hour TimePickerDialog that starts at 0:0. The hour and
     * minute picked are read as the workout length, not as a clock time.
     */
    private void setupDurationInputViewClickEvent() {
        RelativeLayout view = durationInputView.getView();
        final EditText inputView = durationInputView.getInputView();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.performClick();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog TimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i2) {
                        // The text is written unpadded, so 1 hour 5 minutes becomes "1:5". This
                        // setText also fires the watcher added below, which repeats the same
                        // check.
                        inputView.setText(i + ":" + i2);

                        if ( (!WorkoutLoggingView.this.workoutInputView.getInputView().getText().toString().matches(""))
                                && (!WorkoutLoggingView.this.distanceInputView.getInputView().getText().toString().matches(""))
                                && (!WorkoutLoggingView.this.durationInputView.getInputView().getText().toString().matches(""))
                                && (!WorkoutLoggingView.this.caloriesInputView.getInputView().getText().toString().matches(""))) {
                            WorkoutLoggingView.this.cardioDoneButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 0, 0, true);
                TimePicker.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title));
                TimePicker.show();
            }
        });

        // Catches changes made by the picker and by the Clear button. As with the other fields, it
        // only ever reveals Done.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ( (!WorkoutLoggingView.this.workoutInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.distanceInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.durationInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.caloriesInputView.getInputView().getText().toString().matches(""))) {
                    WorkoutLoggingView.this.cardioDoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Handles the calories row like the distance row: a tap focuses the field and opens the
     * keyboard, and the watcher reveals Done once all four fields have text.
     */
    private void setupCaloriesInputViewClickEvent() {
        RelativeLayout view = caloriesInputView.getView();
        final EditText inputView = caloriesInputView.getInputView();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) WorkoutLoggingView.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ( (!WorkoutLoggingView.this.workoutInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.distanceInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.durationInputView.getInputView().getText().toString().matches(""))
                        && (!WorkoutLoggingView.this.caloriesInputView.getInputView().getText().toString().matches(""))) {
                    WorkoutLoggingView.this.cardioDoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only stores references. Nothing is drawn or wired until Init is called.
     */
    public WorkoutLoggingView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer, View pageView, ArrayList<View> allPageViews, HomePage homePageCTRLer) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.pageCTRLer = pageCTRLer;
        this.allPageViews = allPageViews;
        this.homePageCTRLer = homePageCTRLer;
    }

    /**
     * Resets the counters and the edited flag, builds the cardio form, highlights the cardio
     * segment, then wires the segment and back controls. Calling it again replaces those
     * listeners, because setOnClickListener keeps only the last one.
     */
    public void Init() {
        hasEdited = false;
        shownSetCount = 0;
        drawnSetCount = 0;

        showCardio();
        switchWorkoutSegmentButton(0);
        setupSegmentButtonClickEvent();

        setupBackButtonClickEvent();
    }

    /**
     * Reveals the three save options and hides the more-set and Done frames. The same three frames
     * serve both modes, so their listeners are rebound here with the current mode each time.
     */
    private void showSaveButton(final int mode) {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setVisibility(View.VISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setVisibility(View.VISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setVisibility(View.VISIBLE);

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_more_set_frame)).setVisibility(View.GONE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_done_frame)).setVisibility(View.GONE);

        setupSaveButtonClickEvent(mode);
        setupSaveAndShareButtonClickEvent(mode);
        setupSaveAndShareallButtonClickEvent(mode);
    }

    /**
     * Saves without sharing, (false, false). A WorkoutNoInitException thrown before the upload
     * starts is only printed, and the user sees nothing.
     */
    private void setupSaveButtonClickEvent(final int mode) {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mode == 0) addCardio(false, false);
                    else addStrength(false, false);
                } catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Save and share through FacebookCTRLer: addCardio or addStrength receives (true, false).
     */
    private void setupSaveAndShareButtonClickEvent(final int mode) {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mode == 0) addCardio(true, false);
                    else addStrength(true, false);
                } catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Save and share through the system chooser: addCardio or addStrength receives (false, true).
     */
    private void setupSaveAndShareallButtonClickEvent(final int mode) {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mode == 0) addCardio(false, true);
                    else addStrength(false, true);
                } catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the editing fields and form text into the final cardio values, shows a loading dialog,
     * and runs the upload on a worker thread. The Handler below reports the result on the UI
     * thread. A WorkoutNoInitException thrown by a call here propagates before the loading dialog
     * appears.
     */
    private void addCardio(final boolean shareFacebookFlag, final boolean shareFlag) throws WorkoutNoInitException {
        String monthString, dayString;
        if (editingMonth < 10) monthString = "0" + String.valueOf(editingMonth);
        else monthString = String.valueOf(editingMonth);
        if (editingDay < 10) dayString = "0" + String.valueOf(editingDay);
        else dayString = String.valueOf(editingDay);

        // With month 3 and day 7 the date string is "yyyy-03-07", where the year is written in
        // full.
        final String date = String.valueOf(editingYear)+"-"+monthString+"-"+dayString;

        String hourString, minuteString;
        if (editingHour < 10) hourString = "0" + String.valueOf(editingHour);
        else hourString = String.valueOf(editingHour);
        if (editingMinute < 10) minuteString = "0" + String.valueOf(editingMinute);
        else minuteString = String.valueOf(editingMinute);

        // Hour 9 and minute 5 give "09:05:00". Seconds are always 00.
        final String time = hourString + ":" + minuteString + ":00";

        EditText workoutInput = workoutInputView.getInputView();
        finalWorkoutID = "";
        // Only the cardio workout list is searched. The strength form uses the strength list in
        // addStrength.
        ArrayList<WorkoutData> dataList = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutDataList();
        final String workoutName = workoutInput.getText().toString();
        for (WorkoutData value : dataList) {
            // The stored name must equal the whole input exactly. The first match wins. If
            // nothing matches, finalWorkoutID stays "".
            if (workoutName.equals(value.getName())) {
                finalWorkoutID = value.getID();
                break;
            }
        }

        // The picker text "1:5" becomes "1:5:00", read as hours, minutes and seconds. An empty
        // field gives "00:00:00".
        if (!durationInputView.getInputView().getText().toString().matches("")) finalDuration = durationInputView.getInputView().getText().toString() + ":00";
        else finalDuration = "00:00:00";

        // The decimal key listener keeps this text numeric. An empty field counts as 0.0 rather
        // than failing.
        if (!distanceInputView.getInputView().getText().toString().matches("")) finalDistance = Double.valueOf(distanceInputView.getInputView().getText().toString());
        else finalDistance = 0.0;

        if (!caloriesInputView.getInputView().getText().toString().matches("")) finalCalories = Double.valueOf(caloriesInputView.getInputView().getText().toString());
        else finalCalories = 0.0;

        finalGreenPower = 0.0;
        finalMechanicPower = 0.0;
        finalHeartbeat = 0.0;

        // "1:5:00" splits into hours 1 and minutes 5, so Hours = 1 + 5/60 ≈ 1.083, and a distance
        // of 10 gives a speed of about 9.23 per hour in the user's unit. A zero distance or zero
        // duration sets the speed to 0, which avoids dividing by zero.
        String[] temp = finalDuration.split(":");
        double durationHour = Double.valueOf(temp[0]);
        double durationMinute = Double.valueOf(temp[1]);

        double Hours = durationHour + durationMinute / 60;

        if ((finalDistance != 0) && (Hours != 0)) finalSpeed = finalDistance/Hours;
        else finalSpeed = 0.0;

        // Shown just before the worker starts and dismissed in handleMessage, whichever result
        // arrives.
        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        // The no-argument Handler binds to the Looper of the thread that creates it. addCardio
        // runs from a click listener, so handleMessage runs on the UI thread.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                ObjectCollection collection = (ObjectCollection) msg.obj;

                // Both of the worker's paths put a Boolean under "result", so the unboxing cast
                // has a value to read.
                boolean result = (boolean) collection.getObject("result");
                loadingCTRLer.dismiss();

                if (result){
                    WorkoutLoggingView.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(WorkoutLoggingView.this.activity)
                                    .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only confirming the success dialog marks the page as
                                            // edited and clears the form for the next entry. The
                                            // share step then reads the name and calories captured
                                            // before the rebuild.
                                            hasEdited = true;
                                            showCardio();
                                            // The FacebookCTRLer flag is checked first. Each save
                                            // button sets at most one of the two flags.
                                            if (shareFacebookFlag){
                                                FacebookCTRLer facebookCTRLer = new FacebookCTRLer(activity, globalVariable);

                                                String WorkoutName = workoutName;
                                                String message = "";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_0) + " ";
                                                message += finalCalories + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_1) + " ";
                                                message += WorkoutName + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_2);
                                                facebookCTRLer.share(message, "https://app.example/image/shareImage.jpg");
                                            } else if (shareFlag) {
                                                String WorkoutName = workoutName;
                                                String message = "";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_0) + " ";
                                                message += finalCalories + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_1) + " ";
                                                message += WorkoutName + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_cardio_post_2);
                                                message += "  https://www.vendor.example/";
                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                sendIntent.setType("text/plain");
                                                activity.startActivity(Intent.createChooser(sendIntent, "Fitness Share"));
                                            }
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    // On failure the dialog only informs the user. The form is not rebuilt, so the
                    // entered values remain for another try.
                    WorkoutLoggingView.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(WorkoutLoggingView.this.activity)
                                    .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        };

        loadingCTRLer.showLoading((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_tittle), (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_content), true);

        // The add call runs off the UI thread. Both the normal path and the catch block send a
        // message, so the loading dialog is dismissed either way.
        Thread downloadThread = new Thread(){
            public void run(){
                try {
                    // The leading 1 and the unit come first, followed by the final values that
                    // were filled in on the UI thread above.
                    boolean addCardioResult = SAWellManager.getInstance().addCardio(1, date, time, finalWorkoutID, globalVariable.getUnit(), finalDuration, finalDistance, finalCalories, finalGreenPower, finalMechanicPower, finalSpeed, finalHeartbeat, finalTime500m, finalStroke, finalSPM, finalFloors);

                    Date workoutDate = Utils.dateStringToDate(date + " " + time, "yyyy-MM-dd HH:mm:ss");
                    String[] temp = finalDuration.split(":");
                    double Hour = Double.valueOf(temp[0]);
                    double Minute = Double.valueOf(temp[1]);

                    long timeInterval = workoutDate.getTime();
                    float distance = (float) finalDistance;
                    float distanceInMeter;
                    if (globalVariable.isEnglishUnit()) {
                        distanceInMeter = (float) Utils.mileToMeter(distance);
                    } else {
                        distanceInMeter = (float) Utils.kmToMeter(distance);
                    }

                    ObjectCollection collection = new ObjectCollection();
                    collection.putObject("result", addCardioResult);

                    Bundle data = new Bundle();
                    Message msg = new Message();
                    msg.obj = collection;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    ObjectCollection collection = new ObjectCollection();
                    collection.putObject("result", false);
                    Message msg = new Message();
                    msg.obj = collection;
                    mHandler.sendMessage(msg);
                }
            }
        };
        downloadThread.start();
    }

    /**
     * Builds the same date and time strings as addCardio, copies only the visible sets into the
     * final lists, and uploads them on a worker thread. The result is shown through a Handler on
     * the UI thread.
     */
    private void addStrength(final boolean shareFacebookFlag, final boolean shareFlag) throws WorkoutNoInitException{
        String monthString, dayString;
        if (editingMonth < 10) monthString = "0" + String.valueOf(editingMonth);
        else monthString = String.valueOf(editingMonth);
        if (editingDay < 10) dayString = "0" + String.valueOf(editingDay);
        else dayString = String.valueOf(editingDay);

        final String date = String.valueOf(editingYear)+"-"+monthString+"-"+dayString;

        String hourString, minuteString;
        if (editingHour < 10) hourString = "0" + String.valueOf(editingHour);
        else hourString = String.valueOf(editingHour);
        if (editingMinute < 10) minuteString = "0" + String.valueOf(editingMinute);
        else minuteString = String.valueOf(editingMinute);

        final String time = hourString + ":" + minuteString + ":00";

        EditText workoutInput = workoutInputView.getInputView();
        finalWorkoutID = "";
        // Only the strength workout list is searched for an exact name match. If none is found,
        // the ID stays "".
        ArrayList<WorkoutData> dataList = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutDataList();
        String workoutName = workoutInput.getText().toString();
        for (WorkoutData value : dataList) {
            if (workoutName.equals(value.getName())) {
                finalWorkoutID = value.getID();
                break;
            }
        }

        // New lists are created so the worker and the share step read a copy that later edits to
        // the editing lists cannot change.
        finalStrengthWeightSet = new ArrayList<>();
        finalStrengthRepsSet = new ArrayList<>();
        finalStartTimeSet = new ArrayList<>();

        // With three sets drawn and the second closed, the flags are [true, false, true], so the
        // final lists hold the values from slots 0 and 2.
        for (int i = 0; i < frameVisableFlagList.size(); i++) {
            if (frameVisableFlagList.get(i)) {
                finalStrengthWeightSet.add(editingStrengthWeightSet.get(i));
                finalStrengthRepsSet.add(editingStrengthRepsSet.get(i));
                finalStartTimeSet.add(editingStartTimeSet.get(i));
            }
        }

        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        // Follows the same Handler pattern as addCardio: it is bound to the UI thread, dismisses
        // the loading dialog, and shows a success or failure dialog.
        final Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                ObjectCollection collection = (ObjectCollection) msg.obj;

                boolean result = (boolean) collection.getObject("result");
                loadingCTRLer.dismiss();

                if (result){
                    WorkoutLoggingView.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(WorkoutLoggingView.this.activity)
                                    .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            hasEdited = true;
                                            showStrength();
                                            // The shared figure is the sum of weight times reps
                                            // over the uploaded sets. For example, 50 x 10 plus 60
                                            // x 8 gives 980.0.
                                            double totalAmount = 0;
                                            if (shareFacebookFlag){
                                                for (int i = 0; i < finalStrengthWeightSet.size(); i++) {
                                                    double weight = Double.valueOf(finalStrengthWeightSet.get(i));
                                                    int reps = Integer.valueOf(finalStrengthRepsSet.get(i));
                                                    totalAmount += weight*reps;
                                                }
                                                String weightUnit = "";
                                                if (globalVariable.isMetricUnit()) weightUnit = (String)activity.getResources().getText(R.string.generalusage_weight_metric);
                                                else weightUnit = (String)activity.getResources().getText(R.string.generalusage_weight_english);

                                                FacebookCTRLer facebookCTRLer = new FacebookCTRLer(activity, globalVariable);

                                                String message = "";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_0) + " ";
                                                // The total is written with Java's default double
                                                // formatting, so 980 appears as "980.0".
                                                message += totalAmount + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_1) + " ";
                                                message += weightUnit + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_2);
                                                facebookCTRLer.share(message, "https://app.example/image/shareImage.jpg");
                                            } else if (shareFlag) {
                                                for (int i = 0; i < finalStrengthWeightSet.size(); i++) {
                                                    double weight = Double.valueOf(finalStrengthWeightSet.get(i));
                                                    int reps = Integer.valueOf(finalStrengthRepsSet.get(i));
                                                    totalAmount += weight*reps;
                                                }
                                                String weightUnit = "";
                                                if (globalVariable.isMetricUnit()) weightUnit = (String)activity.getResources().getText(R.string.generalusage_weight_metric);
                                                else weightUnit = (String)activity.getResources().getText(R.string.generalusage_weight_english);

                                                String message = "";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_0) + " ";
                                                message += totalAmount + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_1) + " ";
                                                message += weightUnit + " ";
                                                message += (String)activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_2);
                                                // This branch builds the same text as the
                                                // FacebookCTRLer branch and adds a link for the
                                                // system chooser.
                                                message += "  https://www.vendor.example/";

                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                sendIntent.setType("text/plain");
                                                activity.startActivity(Intent.createChooser(sendIntent, "Fitness Share"));
                                            }
                                        }
                                    })
                                    .show();
                        }
                    });
                } else {
                    WorkoutLoggingView.this.activity.runOnUiThread(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(WorkoutLoggingView.this.activity)
                                    .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        };

        loadingCTRLer.showLoading((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_tittle), (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_content), true);

        Thread downloadThread = new Thread(){
            public void run(){
                try {
                    // The three final lists are passed together and stay index-aligned, one entry
                    // per visible set.
                    boolean addStrengthResult = SAWellManager.getInstance().addStrength(1, date, time, finalWorkoutID, globalVariable.getUnit(),finalStrengthWeightSet, finalStrengthRepsSet, finalStartTimeSet);

                    ObjectCollection collection = new ObjectCollection();
                    collection.putObject("result", addStrengthResult);

                    Bundle data = new Bundle();
                    Message msg = new Message();
                    msg.obj = collection;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    ObjectCollection collection = new ObjectCollection();
                    collection.putObject("result", false);
                    Message msg = new Message();
                    msg.obj = collection;
                    mHandler.sendMessage(msg);
                }
            }
        };
        downloadThread.start();
    }

    /**
     * Rebuilds the strength form. Every parallel list and counter is cleared before any view is
     * drawn, so the first new set takes index 0 and the close-button tags match the list slots.
     */
    private void showStrength() {
        shownSetCount = 0;
        drawnSetCount = 0;
        editingStrengthWeightSet.clear();
        editingStrengthRepsSet.clear();
        editingStartTimeSet.clear();
        frameVisableFlagList.clear();
        closeButtonList.clear();
        frameList.clear();
        setLabelList.clear();

        RelativeLayout settingLayout = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting);
        // Drops the previous form, including every set frame that the cleared lists referred to.
        settingLayout.removeAllViews();

        RelativeLayout TimeBlock = new RelativeLayout(activity);
        TimeBlock.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)activity.getResources().getDimension(R.dimen.back_button_height));
        params.setMargins((int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left), (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left)*3, 0, 0);
        TimeBlock.setLayoutParams(params);

        dateTimeInputView = new TextView(activity);
        dateTimeInputView.setId(globalVariable.generateViewID());

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Sets the seconds to 0. The date and time fields are reset to now, just as in the cardio
        // form.
        c.set(year, month, day, hour, minute, 0);

        editingYear = year;
        editingMonth = month + 1;
        editingDay = day;
        editingHour = hour;
        editingMinute = minute;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        dateTimeInputView.setText(sdf.format(c.getTime()));

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        dateTimeInputView.setLayoutParams(params);
        dateTimeInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        dateTimeInputView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_date));
        TimeBlock.addView(dateTimeInputView);

        ImageView arrow = new ImageView(activity);
        arrow.setBackgroundResource(R.drawable.arrow_black);
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.text_workoutlogging_date), (int)activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        params.addRule(RelativeLayout.RIGHT_OF, dateTimeInputView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, dateTimeInputView.getId());
        params.setMargins(0, (int)activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top)+(int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left)*3, 0, 0);
        arrow.setLayoutParams(params);
        arrow.setAdjustViewBounds(true);
        TimeBlock.addView(arrow);

        setupDataTimeInputViewClickEvent(TimeBlock);

        settingLayout.addView(TimeBlock);

        // The strength Clear button uses the same top-right placement as the cardio buttons.
        strengthClearButton = new RelativeLayout(activity);
        strengthClearButton.setId(globalVariable.generateViewID());
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.addRule(RelativeLayout.ALIGN_TOP, TimeBlock.getId());
        params.setMargins(0, -15, 5, 10);
        strengthClearButton.setLayoutParams(params);
        settingLayout.addView(strengthClearButton);

        ImageView clean = new ImageView(activity);
        clean.setId(globalVariable.generateViewID());
        clean.setBackgroundResource(R.drawable.normal_button00);
        params = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        clean.setScaleType(ImageView.ScaleType.FIT_XY);
        clean.setLayoutParams(params);
        clean.setAdjustViewBounds(true);
        strengthClearButton.addView(clean);

        TextView cleanText = new TextView(activity);
        cleanText.setId(globalVariable.generateViewID());
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cleanText.setGravity(Gravity.CENTER);
        cleanText.setLayoutParams(params);
        cleanText.setText((String)activity.getResources().getText(R.string.generalusage_clear_button));
        cleanText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        cleanText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        strengthClearButton.addView(cleanText);
        // setupCleanButtonClickEvent attaches a listener only when the mode is 0, so this call
        // with mode 1 attaches none.
        setupCleanButtonClickEvent(1);

        String title = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_workout);
        workoutInputView = new SAWellInputView(activity, globalVariable, title, "", true, R.drawable.result_workout_icon, false, "", InputType.TYPE_CLASS_TEXT, false, false);
        View workout = workoutInputView.getView();
        params = (RelativeLayout.LayoutParams) workout.getLayoutParams();
        // The workout row sits below Clear. The first set frame is anchored below the workout row.
        params.addRule(RelativeLayout.BELOW, strengthClearButton.getId());
        settingLayout.addView(workout);

        // Mode 1 is passed on, so the workout list page's Init gets the strength mode.
        setupWorkoutInputViewClickEvent(1, workoutInputView);

        detailSetViewList = new ArrayList<>();
        RelativeLayout upperView = workoutInputView.getView();
        // The -9999 weight and reps and the empty duration draw blank fields and also mark the set
        // as not entered.
        StrengthDetailData strengthDetailData = new StrengthDetailData(-9999.0, -9999, "");
        RelativeLayout frame0 = createStrengthSetView(strengthDetailData, upperView);

        settingLayout.addView(frame0);
        detailSetViewList.add(frame0);

        // Strength mode starts with the more-set and Done frames showing and the save frames
        // hidden until Done passes.
        showDoneButtonForStrengthMode();
        setupMoreSetButtonClickEvent();

        setupDoneButtonClickEvent(1);
    }

    /**
     * Tapping the date row opens a date picker and then a time picker. Each one writes its result
     * into the editing fields and the row's text.
     */
    private void setupDataTimeInputViewClickEvent(RelativeLayout view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at today's date, not at the date already chosen.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    // The flag belongs to this listener object, and each tap creates a new one. It
                    // lets each dialog's date be handled once and ignores any repeated call.
                    boolean flag = false;
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        if (flag) return ;
                        else flag = true;

                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        Calendar c = Calendar.getInstance();
                        // set(y, m, d) leaves the current time of day in place, so the hour and
                        // minute read below are the current clock time and become the time
                        // picker's defaults.
                        c.set(i, i1, i2);
                        // The row now shows the date only. If the time dialog is cancelled, it
                        // keeps showing only the date while the editing hour and minute keep their
                        // earlier values.
                        dateTimeInputView.setText(sdf.format(c.getTime()));

                        editingYear = i;
                        // The picker's month is zero-based, like Calendar, so 1 is added.
                        editingMonth = i1 + 1;
                        editingDay = i2;

                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int minute = c.get(Calendar.MINUTE);

                        TimePickerDialog TimePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                            boolean flag = false;
                            @Override
                            public void onTimeSet(TimePicker timePicker, int j, int j1) {
                                if (flag) return ;
                                else flag = true;

                                String src = dateTimeInputView.getText().toString();
                                // The time is appended unpadded, so 9 and 5 give "MM/dd/yyyy 9:5".
                                // addCardio and addStrength pad the stored values themselves.
                                dateTimeInputView.setText(src + " " + j + ":" + j1);

                                editingHour = j;
                                editingMinute = j1;
                            }
                        }, hour, minute, true);
                        TimePicker.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_selecttime_title));
                        TimePicker.show();
                    }
                }, year, month, day);
                datePicker.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_selectdate_title));
                // Using the current instant as the maximum blocks any future date.
                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                datePicker.show();
            }
        });
    }

    /**
     * In cardio mode Done reveals the save buttons and swaps itself for Clear. In strength mode
     * the Done frame is given the validating listener instead.
     */
    private void setupDoneButtonClickEvent(final int mode) {
        if (mode == 0) {
            cardioDoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSaveButton(mode);
                    cardioDoneButton.setVisibility(View.INVISIBLE);
                    cardioCleanButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            setupDoneButtonClickEventForStrengthMode();
        }
    }

    /**
     * Clears distance, duration and calories but keeps the workout name. The watchers these
     * setText calls fire see empty fields, so Done stays hidden.
     */
    private void setupCleanButtonClickEvent(final int mode) {
        if (mode == 0) {
            cardioCleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardioDoneButton.setVisibility(View.INVISIBLE);
                    cardioCleanButton.setVisibility(View.INVISIBLE);
                    distanceInputView.getInputView().setText("");
                    durationInputView.getInputView().setText("");
                    caloriesInputView.getInputView().setText("");
                    hideSaveButton();
                }
            });
        }
    }

    /**
     * The inverse of showSaveButton: the save frames become GONE and the more-set and Done frames
     * are shown. It runs on every weight or reps edit, so any change forces a new check.
     */
    private void showDoneButtonForStrengthMode() {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_frame)).setVisibility(View.GONE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_n_share_frame)).setVisibility(View.GONE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_save_and_share_frame)).setVisibility(View.GONE);

        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_more_set_frame)).setVisibility(View.VISIBLE);
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_done_frame)).setVisibility(View.VISIBLE);
    }

    /**
     * Collects every problem into one message. A missing workout name skips the per-set checks.
     * Any error shows a dialog, and the save buttons appear only when the message is empty.
     */
    private void setupDoneButtonClickEventForStrengthMode() {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_done_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage = "";

                if (!workoutInputView.getInputView().getText().toString().matches("")) {

                    // The list is empty only when no set has been drawn.
                    if (editingStrengthWeightSet.size() == 0) {
                        errorMessage += (String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_0);
                    }

                    // shownIndex counts only visible sets. With sets [visible, closed, visible]
                    // and the third incomplete, the message names set 2, matching its label.
                    int shownIndex = 0;
                    for (int i = 0; i < editingStrengthWeightSet.size(); i++) {
                        if (frameVisableFlagList.get(i)) {
                            shownIndex++;
                            // A visible set is incomplete if its weight or reps is still the -9999
                            // sentinel or 0, or if its duration is empty. Closed sets are skipped.
                            // The number in the message is the set's shown label, which skips
                            // closed slots.
                            if ((editingStrengthWeightSet.get(i) == -9999)|| (editingStrengthWeightSet.get(i) == 0) || (editingStrengthRepsSet.get(i) == -9999) || (editingStrengthRepsSet.get(i) == 0) || editingStartTimeSet.get(i).matches("")) {
                                errorMessage += (String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_1_1) + shownIndex + (String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_1_2);
                            }
                            if (!editingStartTimeSet.get(i).matches("")) {
                                String[] temp = editingStartTimeSet.get(i).split(":");
                            }
                        }
                    }
                } else {
                    errorMessage += (String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_2);
                }

                if (!errorMessage.equals("")) {
                    new AlertDialog.Builder(activity)
                            .setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_tittle))
                            .setMessage(errorMessage)
                            .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                } else {
                    showSaveButton(1);
                }
            }
        });
    }

    /**
     * The new set is anchored below the last drawn frame. Closed frames have zero height, so it
     * appears directly under the last visible set.
     */
    private void setupMoreSetButtonClickEvent() {
        ((RelativeLayout)pageView.findViewById(R.id.workoutlogging_more_set_frame)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout settingLayout = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_setting);
                RelativeLayout upperView = frameList.get(frameList.size()-1);
                StrengthDetailData strengthDetailData = new StrengthDetailData(-9999.0, -9999, "");
                RelativeLayout frame = createStrengthSetView(strengthDetailData, upperView);
                settingLayout.addView(frame);
                detailSetViewList.add(frame);
            }
        });
    }

    /**
     * Appends one set to every parallel list and builds its frame: a banner with a "Set N" label
     * and a close button, then the weight, reps and duration rows. Each row's listener gets the
     * set's list index.
     */
    private RelativeLayout createStrengthSetView(StrengthDetailData strengthDetailData, RelativeLayout upperView) {
        shownSetCount++;
        // Post-increment: the set gets the count before it rises, so the first set is index 0 and
        // the third is index 2.
        int lastDrawnSetCount = drawnSetCount++;

        // -9999 marks a value that has not been entered yet
        editingStrengthWeightSet.add(-9999.0);
        // Placeholders are appended first so the set(index, ...) calls below have a slot to
        // overwrite.
        editingStrengthRepsSet.add(-9999);
        editingStartTimeSet.add("");
        frameVisableFlagList.add(true);

        RelativeLayout frame = new RelativeLayout(activity);
        frame.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, upperView.getId());
        frame.setLayoutParams(params);
        // The frame is registered at the same index as its editing slots. The close handler and
        // the more-set button look frames up by that index.
        frameList.add(frame);

        RelativeLayout banner = new RelativeLayout(activity);
        banner.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The -2 bottom margin pulls the next view up by two pixels.
        params2.setMargins(0, 0, 0, -2);
        banner.setLayoutParams(params2);
        ImageView background = new ImageView(activity);
        background.setBackgroundResource(R.drawable.information_banner);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)));
        background.setAdjustViewBounds(true);
        banner.addView(background);

        TextView title = new TextView(activity);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height));
        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        title.setLayoutParams(params3);
        // The label uses the visible count. After one of three sets is closed, shownSetCount is 2,
        // so the next new set is labelled 3.
        title.setText((String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_0)+shownSetCount+(String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_1));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_set));
        title.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_set));
        title.setGravity(Gravity.CENTER);
        setLabelList.add(title);
        banner.addView(title);

        ImageView closeButton = new ImageView(activity);
        closeButton.setBackgroundResource(R.drawable.close9);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)*0.8), (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)*0.8));
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params4.setMargins(0, (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)*0.1), (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)*0.1), 0);
        closeButton.setLayoutParams(params4);
        closeButton.setAdjustViewBounds(true);
        // The tag is the list index that the close handler reads to find this set's frame, flag
        // and label.
        closeButton.setTag(lastDrawnSetCount);
        closeButtonList.add(closeButton);
        banner.addView(closeButton);

        frame.addView(banner);
        setupCloseButtonClickEvent(closeButton);

        String title5 = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_weight);
        String content = String.valueOf(strengthDetailData.getWeight());
        // The weight slot is overwritten with the data's value. A -9999 sentinel is stored as is
        // but shown as an empty field.
        editingStrengthWeightSet.set(lastDrawnSetCount, strengthDetailData.getWeight());
        if (strengthDetailData.getWeight() == -9999) content = "";
        String unit = "";
        if (globalVariable.isMetricUnit()) unit = (String)activity.getResources().getText(R.string.generalusage_weight_metric);
        else unit = (String)activity.getResources().getText(R.string.generalusage_weight_english);
        SAWellInputView weightInputView = new SAWellInputView(activity, globalVariable, title5, content , true, R.drawable.large_weight_icon, true, unit, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true);
        RelativeLayout weight = weightInputView.getView();
        params2 = (RelativeLayout.LayoutParams) weight.getLayoutParams();
        params2.addRule(RelativeLayout.BELOW, banner.getId());
        frame.addView(weight);

        setupWeightInputViewClickEvent(weight, weightInputView, lastDrawnSetCount);

        title5 = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_repetitions);
        content = String.valueOf(strengthDetailData.getReps());
        editingStrengthRepsSet.set(lastDrawnSetCount, strengthDetailData.getReps());
        if (strengthDetailData.getReps() == -9999) content = "";
        unit = (String)activity.getResources().getText(R.string.generalusage_repetition);
        SAWellInputView repsInputView = new SAWellInputView(activity, globalVariable, title5, content, true, R.drawable.large_repetitions_icon, true, unit, InputType.TYPE_CLASS_NUMBER, true, true);
        RelativeLayout reps = repsInputView.getView();
        params2 = (RelativeLayout.LayoutParams) reps.getLayoutParams();
        params2.addRule(RelativeLayout.BELOW, weight.getId());
        frame.addView(reps);

        setupRepsInputViewClickEvent(reps, repsInputView, lastDrawnSetCount);

        title5 = (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title);
        content = String.valueOf(strengthDetailData.getDuration());
        editingStartTimeSet.set(lastDrawnSetCount, strengthDetailData.getDuration());
        // A stored duration is rebuilt from its first two colon-separated parts, so "3:20"
        // displays as "3:20".
        if (!strengthDetailData.getDuration().matches("")) {
            String minute, second;
            String[] temp = strengthDetailData.getDuration().split(":");
            minute = temp[0];
            second = temp[1];
            content = minute+":"+second;
        }

        SAWellInputView startTimeInputView = new SAWellInputView(activity, globalVariable, title5, content, true, R.drawable.large_time_icon, false, "", InputType.TYPE_CLASS_NUMBER, true, false);
        RelativeLayout startTime = startTimeInputView.getView();
        params2 = (RelativeLayout.LayoutParams) startTime.getLayoutParams();
        params2.addRule(RelativeLayout.BELOW, reps.getId());
        frame.addView(startTime);

        setupStartTimeInputViewClickEvent(startTime, startTimeInputView, lastDrawnSetCount);

        // When this is the only visible set, its close button is dimmed to 0.4. Otherwise every
        // visible set's button is restored to full alpha. closeButtonList shares the flags'
        // indexing.
        int imageShown = 0;
        for(int i = 0; i < frameVisableFlagList.size(); i++) {
            if (frameVisableFlagList.get(i)) imageShown++;
        }
        if (imageShown <= 1) closeButton.setAlpha((float) 0.4);
        else {
            for (int i = 0; i < frameVisableFlagList.size(); i++) {
                if (frameVisableFlagList.get(i)) closeButtonList.get(i).setAlpha((float) 1);
            }
        }
        return frame;
    }

    /**
     * The EditText carries the set's list index as its tag. The watcher writes each edit into that
     * slot of the weight list.
     */
    private void setupWeightInputViewClickEvent(RelativeLayout view, SAWellInputView strengthWeightInputView, int id) {
        final EditText inputView = strengthWeightInputView.getInputView();
        inputView.setTag(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change hides the save buttons until Done checks the sets again.
                showDoneButtonForStrengthMode();
                // The tag was set from an int, so it reads back the set's slot in the parallel
                // lists.
                int id = Integer.valueOf(inputView.getTag().toString());
                if (!inputView.getText().toString().matches("")) {
                    try {
                        editingStrengthWeightSet.set(id, Double.valueOf(inputView.getText().toString()));
                    } catch (NumberFormatException e) {
                        editingStrengthWeightSet.set(id, -9999.0);
                    }
                } else {
                    editingStrengthWeightSet.set(Integer.valueOf(inputView.getTag().toString()), -9999.0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Handles reps like weight: the tag holds the set's index, and each edit stores an Integer, or
     * -9999 when the field is empty. The field's input type is TYPE_CLASS_NUMBER.
     */
    private void setupRepsInputViewClickEvent(RelativeLayout view, SAWellInputView strengthRepsInputView, int id) {
        final EditText inputView = strengthRepsInputView.getInputView();
        inputView.setTag(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputView.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                showDoneButtonForStrengthMode();
                if (!inputView.getText().toString().matches("")) {
                    editingStrengthRepsSet.set(Integer.valueOf(inputView.getTag().toString()), Integer.valueOf(inputView.getText().toString()));
                } else {
                    editingStrengthRepsSet.set(Integer.valueOf(inputView.getTag().toString()), -9999);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The duration is entered through a dialog with separate minute and second fields. The result
     * is written back as "m:s" text, and the watcher copies it into the duration list at the
     * tagged index.
     */
    private void setupStartTimeInputViewClickEvent(RelativeLayout view, SAWellInputView strengthStartTimeInputView, int id) {
        final EditText inputView = strengthStartTimeInputView.getInputView();
        inputView.setTag(id);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputView.performClick();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String minute = "", second = "";
                String src = inputView.getText().toString();
                if (!src.equals("")) {
                    // The -1 limit keeps trailing empty parts, so "5:" splits into ["5", ""] and
                    // temp[1] exists. Without it the split would return one element.
                    String[] temp = src.split(":", -1);
                    minute = temp[0];
                    second = temp[1];
                }

                AlertDialog.Builder editDialog = new AlertDialog.Builder(activity);

                editDialog.setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title));
                LinearLayout timeForm = new LinearLayout(activity);
                timeForm.setOrientation(LinearLayout.VERTICAL);

                TextView minuteLabel = new TextView(activity);
                minuteLabel.setText((String)activity.getResources().getText(R.string.workouteditpage_dialog_time_minute));
                timeForm.addView(minuteLabel);

                final EditText minuteInput = new EditText(activity);
                minuteInput.setText(minute);
                // Both fields take digits only and pass 0 and 59 to InputFilterMinMax.
                minuteInput.setFilters(new InputFilter[] {new InputFilterMinMax(0, 59), DigitsKeyListener.getInstance()});
                minuteInput.setKeyListener(DigitsKeyListener.getInstance());
                timeForm.addView(minuteInput);

                TextView secondLabel = new TextView(activity);
                secondLabel.setText((String)activity.getResources().getText(R.string.workouteditpage_dialog_time_second));
                timeForm.addView(secondLabel);

                final EditText secondInput = new EditText(activity);
                secondInput.setText(second);
                secondInput.setFilters(new InputFilter[] {new InputFilterMinMax(0, 59), DigitsKeyListener.getInstance()});
                secondInput.setKeyListener(DigitsKeyListener.getInstance());
                timeForm.addView(secondInput);

                editDialog.setView(timeForm);

                editDialog.setPositiveButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_set_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String timeText = minuteInput.getText().toString() + ":" + secondInput.getText().toString();
                        // When both fields are empty the value becomes "0:1". When only one is
                        // empty the text keeps the empty side, such as "5:".
                        if (minuteInput.getText().toString().equals("") && secondInput.getText().toString().equals("")) timeText = "0:1";
                        // setText fires the watcher added below, which stores the text in the
                        // duration list.
                        inputView.setText(timeText);
                    }
                });

                editDialog.setNegativeButton((String)activity.getResources().getText(R.string.workouteditpage_dialog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                editDialog.show();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The raw "m:s" text is stored as is. An empty field stores "", which Done reports as
            // incomplete.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!inputView.getText().toString().matches("")) {
                    editingStartTimeSet.set(Integer.valueOf(inputView.getTag().toString()), inputView.getText().toString());
                } else {
                    editingStartTimeSet.set(Integer.valueOf(inputView.getTag().toString()), "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Closes a set by collapsing its frame rather than removing it, so the list indexes stay
     * aligned. It then renumbers the labels of the sets that remain.
     */
    private void setupCloseButtonClickEvent(ImageView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int editID = -1;
                int id = (int)view.getTag();
                int imageShown = 0;
                boolean handled = false;

                // Counts the visible sets other than the one tapped, and remembers the first of
                // them in editID.
                for (int i = 0; i < frameVisableFlagList.size(); i++) {
                    if (i != id) {
                        if (frameVisableFlagList.get(i)) {
                            imageShown++;
                            if (imageShown == 1) {
                                editID = i;
                                handled = true;
                            }
                        }
                    }
                }
                // handled stays false when no other set is visible, so the last remaining set
                // cannot be closed.
                if (handled) {
                    RelativeLayout frame = frameList.get(id);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frame.getLayoutParams();
                    // Setting the height to 0 hides the frame but keeps its place. Later frames
                    // anchored BELOW it move up, and every index stays valid.
                    params.height = 0;
                    frame.setLayoutParams(params);
                    frameVisableFlagList.set(id, false);

                    // When exactly one other set remains, its close button is dimmed to show that
                    // it can no longer be closed.
                    if(imageShown == 1) closeButtonList.get(editID).setAlpha((float) 0.4);

                    // The visible labels are renumbered in draw order. With sets 1, 2 and 3,
                    // closing 2 relabels the old third set as 2, and shownSetCount ends at 2.
                    shownSetCount = 0;
                    for (int i = 0; i < frameVisableFlagList.size(); i++) {
                        if (frameVisableFlagList.get(i)) {
                            shownSetCount++;
                            setLabelList.get(i).setText((String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_0)+shownSetCount+(String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_1));
                        }
                    }
                }
            }
        });
    }
}
