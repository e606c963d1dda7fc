/*
 * Builds and runs an edit form for one saved strength-training record shown on a ViewPager page.
 * The form has a date-time row, a workout field and one card per set with weight, repetitions and
 * duration inputs. Edits go into parallel lists indexed by the order in which cards were drawn,
 * and a flag list marks cards the user closed. Done checks the visible cards and reveals the save
 * buttons; a save uploads the visible sets on a background thread. After a confirmed upload, the
 * in-memory record and its detail list are rewritten and the form is redrawn, and the back button
 * then copies the new values onto the result-page row. The constructor only stores references, so
 * Init must be called before the page is used.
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
import android.util.Log;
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
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.api.resultObject.StrengthDetailListResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.FacebookCTRLer;
import com.brinenia.sawellplus.commonElement.InputFilterMinMax;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.resultPage.element.HistoryDataUICollection;
import com.brinenia.sawellplus.workoutPage.WorkoutListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Holds no layout of its own: every control is either created in code inside the page's setting
 * container or looked up by ID in pageView, such as the back button and the footer buttons.
 */
public class EditStrengthView {
    private Activity activity;
    private GlobalVariable globalVariable;
    private View pageView;
    private ViewPager pageCTRLer;
    /**
     * Starts false and becomes true only when the user confirms the success dialog after an
     * upload; the back button refreshes the result-page row only when it is true.
     */
    private boolean hasEdited;
    /**
     * Indexed by the Pages constants; only the workout list page is fetched from it here.
     */
    private ArrayList<View> allPageViews;

    /**
     * Set number shown in the next card's banner; the close handler recounts it, so a card added
     * later continues from the visible count.
     */
    private int shownSetCount;
    /**
     * Count of cards created since the last showStrength and never lowered by closing a card, so
     * it is always the index the next card will take in every parallel list.
     */
    private int drawnSetCount;

    private StrengthData myData;
    private StrengthDetailListResult detailData;

    private TextView dateTimeInputView;
    private SAWellInputView workoutInputView;

    /**
     * One slot per drawn card, at the card's draw index; -9999.0, -9999 and an empty string mark a
     * field with no value. Closed cards keep their slots, which are skipped later through
     * frameVisableFlagList.
     */
    private ArrayList<Double> editingStrengthWeightSet = new ArrayList<Double>();
    private ArrayList<Integer> editingStrengthRepsSet = new ArrayList<Integer>();
    private ArrayList<String> editingStartTimeSet = new ArrayList<String>();

    private ArrayList<RelativeLayout> frameList = new ArrayList<>();
    /**
     * Parallel to the editing lists; false means the card was closed and collapsed to zero height,
     * not removed from the layout.
     */
    private ArrayList<Boolean> frameVisableFlagList = new ArrayList<>();
    private ArrayList<ImageView> closeButtonList = new ArrayList<>();
    private ArrayList<TextView> setLabelList = new ArrayList<>();
    private ArrayList<RelativeLayout> detailSetViewList;

    /**
     * Month is stored 1-based here, unlike Calendar's 0-based month, because updateStrength
     * formats these fields directly into the upload date.
     */
    private int editingYear;
    private int editingMonth;
    private int editingDay;
    private int editingHour;
    private int editingMinute;

    private String finalWorkoutID;

    /**
     * Only the visible sets, in draw order; filled by updateStrength and read both by the upload
     * thread and by updateOriginalData.
     */
    private ArrayList<Double> finalStrengthWeightSet;
    private ArrayList<Integer> finalStrengthRepsSet;
    private ArrayList<String> finalStartTimeSet;


    //public constructor
    public EditStrengthView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer, View pageView, ArrayList<View> allPageViews) {
        // No views are built here; the page stays empty until Init draws it.
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.pageCTRLer = pageCTRLer;

        hasEdited = false;

        this.allPageViews = allPageViews;
    }

    /**
     * Keeps the caller's myData and detailData objects rather than copies, so the in-place updates
     * made after a save are what the back button copies onto the result row.
     */
    public void Init(final HistoryDataUICollection uiDataCollection, final StrengthData myData, final StrengthDetailListResult detailData) {

        //initial the detail data
        this.myData = myData;
        this.detailData = detailData;


        //back button
        pageView.findViewById(R.id.workoutlogging_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCTRLer.setCurrentItem(Pages.INDEX_RESULT_PAGE, false);

                if (hasEdited) {

                    //modify original data
                    uiDataCollection.getItemUIObjet("set").setLabel(String.valueOf(myData.getSet()));
                    uiDataCollection.getItemUIObjet("weight").setLabel(String.valueOf(myData.getTotalWeight()));
                    // The date's text form is split on dashes and the third piece is taken as the
                    // day, matching the year-month-day order showStrength also parses.
                    uiDataCollection.getContainerObject().setShownDay(myData.getDate().toString().split("-")[2]);

                    // Looks up the workout whose ID equals the saved one to pick its icon; the
                    // drawable name is an underscore plus the lower-cased ID, and getIdentifier
                    // returns 0 when no such drawable exists, so the icon is then left unchanged.
                    // String.matches treats the saved ID as a whole-string regular expression.
                    Iterator<WorkoutData> iterator = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutDataList().iterator();
                    while (iterator.hasNext()) {
                        WorkoutData oneWorkoutData = iterator.next();
                        if (myData.getWorkout().matches(oneWorkoutData.getID())) {
                            int resourceID = activity.getApplicationContext().getResources().getIdentifier("_" + oneWorkoutData.getID().toLowerCase(), "drawable", activity.getApplicationContext().getPackageName());
                            if (resourceID != 0) {
                                uiDataCollection.getContainerObject().setIconImageResource(resourceID);
                            }
                            break;
                        }
                    }
                }
            }
        });

        //setting frame
        try {
            // A WorkoutNoInitException from the workout lookup is only printed, and Init returns
            // normally.
            showStrength();
        }
        catch (WorkoutNoInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole form from myData and detailData, which is why the clear button and the
     * post-save path also call it. Counters and all parallel lists are reset first so the new
     * cards take indices from 0 again; without that, old slots would be mixed with the new cards.
     */
    private void showStrength() throws WorkoutNoInitException {
        shownSetCount = 0;
        drawnSetCount = 0;
        editingStrengthWeightSet.clear();
        editingStrengthRepsSet.clear();
        editingStartTimeSet.clear();

        frameVisableFlagList.clear();
        closeButtonList.clear();
        frameList.clear();
        setLabelList.clear();


        RelativeLayout settingContent = (RelativeLayout)pageView.findViewById(R.id.workoutlogging_setting);
        // Removes the cards and rows from any earlier draw; since cards are only collapsed when
        // closed, this is the one place they actually leave the layout.
        settingContent.removeAllViews();

        RelativeLayout lastFrame;

        //date time frame
        RelativeLayout dateTimeFrame = new RelativeLayout(activity);
        // Each view needs a generated ID because RelativeLayout rules such as BELOW and RIGHT_OF
        // refer to siblings by ID.
        dateTimeFrame.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams dateTimeFrameRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int)activity.getResources().getDimension(R.dimen.back_button_height)
        );
        dateTimeFrameRL.setMargins(
                (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left), (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left) * 3,
                0, 0
        );
        dateTimeFrame.setLayoutParams(dateTimeFrameRL);

        dateTimeInputView = new TextView(activity);
        dateTimeInputView.setId(globalVariable.generateViewID());
        Calendar calendar = Calendar.getInstance();

        // The stored date is split on dashes into year, month and day and the time on colons into
        // hour and minute; seconds are ignored. Calendar months are 0-based, so one is subtracted
        // for the Calendar and added back for editingMonth.
        String date[] = myData.getDate().toString().split("-");
        String time[] = myData.getTime().toString().split(":");

        int year    = Integer.valueOf(date[0]);
        int month   = Integer.valueOf(date[1]) - 1;
        int day     = Integer.valueOf(date[2]);

        int hour    = Integer.valueOf(time[0]);
        int minute  = Integer.valueOf(time[1]);

        // Seconds are forced to 0 since the displayed format has none.
        calendar.set(year, month, day, hour, minute, 0);

        editingYear = year;
        editingMonth = month + 1;
        editingDay = day;
        editingHour = hour;
        editingMinute = minute;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");


        dateTimeInputView.setText(simpleDateFormat.format(calendar.getTime()));
        RelativeLayout.LayoutParams dateTimeTextViewRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        dateTimeTextViewRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        dateTimeInputView.setLayoutParams(dateTimeTextViewRL);
        dateTimeInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_date));
        dateTimeInputView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_date));
        dateTimeFrame.addView(dateTimeInputView);


        ImageView dateTimeArrow = new ImageView(activity);
        dateTimeArrow.setBackgroundResource(R.drawable.arrow_black);
        RelativeLayout.LayoutParams dataTimeArrowRL = new RelativeLayout.LayoutParams(
                (int)activity.getResources().getDimension(R.dimen.text_workoutlogging_date),
                (int)activity.getResources().getDimension(R.dimen.text_workoutlogging_date)
        );

        // The arrow sits to the right of the date text with their bottoms aligned; its top margin
        // adds the date frame's left margin three times, as the frame's own top margin does.
        dataTimeArrowRL.addRule(RelativeLayout.RIGHT_OF, dateTimeInputView.getId());
        dataTimeArrowRL.addRule(RelativeLayout.ALIGN_BOTTOM, dateTimeInputView.getId());


        dataTimeArrowRL.setMargins(
                0,
                (int)activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top) + (int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left) * 3,
                0,
                0
        );
        dateTimeArrow.setLayoutParams(dataTimeArrowRL);
        dateTimeArrow.setAdjustViewBounds(true);

        dateTimeFrame.addView(dateTimeArrow);

        // The whole frame, not only the text, opens the date and time pickers.
        setupDataTimeInputViewClickEvent(dateTimeFrame);

        settingContent.addView(dateTimeFrame);

        //clear button
        RelativeLayout cleanButton = new RelativeLayout(activity);
        cleanButton.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams cleanButtonRL = new RelativeLayout.LayoutParams(
                (int)activity.getResources().getDimension(R.dimen.back_button_width),
                (int)activity.getResources().getDimension(R.dimen.back_button_height)
        );
        // Right-aligned with the top of the date frame; the negative top margin of 15 pixels lifts
        // it above that edge.
        cleanButtonRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cleanButtonRL.addRule(RelativeLayout.ALIGN_TOP, dateTimeFrame.getId());
        cleanButtonRL.setMargins(0, -15 , 5, 10);
        cleanButton.setLayoutParams(cleanButtonRL);

        settingContent.addView(cleanButton);

        ImageView cleanButtonFrame = new ImageView(activity);
        cleanButtonFrame.setId(globalVariable.generateViewID());
        cleanButtonFrame.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams cleanButtonFrameRL = new RelativeLayout.LayoutParams(
                (int)activity.getResources().getDimension(R.dimen.back_button_width),
                (int)activity.getResources().getDimension(R.dimen.back_button_height)
        );
        cleanButtonFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        cleanButtonFrame.setLayoutParams(cleanButtonFrameRL);
        cleanButtonFrame.setAdjustViewBounds(true);

        cleanButton.addView(cleanButtonFrame);

        TextView cleanButtonText = new TextView(activity);
        cleanButtonText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams cleanButtonTextRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        cleanButtonText.setGravity(Gravity.CENTER);
        cleanButtonText.setLayoutParams(cleanButtonTextRL);
        cleanButtonText.setText((String)activity.getResources().getText(R.string.generalusage_clear_button));
        cleanButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        cleanButtonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));

        cleanButton.addView(cleanButtonText);

        setupCleanButtonClickEvent(cleanButton);


        //do workout
        String workoutTitle = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_workout);
        // The field shows the workout's name, not its ID; updateStrength later maps the name back
        // to an ID by exact name match.
        String workoutValue = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutByID(myData.getWorkout()).getName();

        workoutInputView = new SAWellInputView(activity, globalVariable, workoutTitle, workoutValue, true, R.drawable.result_workout_icon, false, "", 1, false, false);
        RelativeLayout workoutInputViewFrame = workoutInputView.getView();
        RelativeLayout.LayoutParams workoutInputViewFrameRL = (RelativeLayout.LayoutParams)workoutInputViewFrame.getLayoutParams();
        // Placed below the clear button, so the date row and the clear button share the top band.
        workoutInputViewFrameRL.addRule(RelativeLayout.BELOW, cleanButton.getId());

        settingContent.addView(workoutInputViewFrame);

        setupWorkoutInputViewClickEvent(workoutInputView);

        detailSetViewList = new ArrayList<RelativeLayout>();
        // Each card is placed BELOW the previous one, so lastFrame carries the chain from the
        // workout field through every set card.
        lastFrame = workoutInputView.getView();
        // myData.getSet() entries are read from the detail list, so that list must hold at least
        // that many items or get throws an IndexOutOfBoundsException.
        for(int i = 0; i < myData.getSet(); i++) {
            StrengthDetailData detaildata = (StrengthDetailData) detailData.getDetailDataList().get(i);
            lastFrame = createStrengthSetView(detaildata, lastFrame);
            settingContent.addView(lastFrame);

            detailSetViewList.add(lastFrame);
        }

        //more set button
        showDoneButton();
        // Listeners are reattached on every redraw; setOnClickListener replaces the previous one,
        // so redraws do not stack handlers.
        setupMoreSetButtonClickEvent();
        setupDoneButtonClickEvent();
    }

    /**
     * Appends one set card and returns it; the caller must add it to the setting container.
     * Placeholders are appended to every parallel list before the real values are set, so the slot
     * at this card's index always exists when the setters and watchers run.
     */
    private RelativeLayout createStrengthSetView(StrengthDetailData detaildata, RelativeLayout lastFrame) {
        // After closes, the close handler sets this to the visible count, so with three cards of
        // which one is closed the next card is labelled as set 3.
        shownSetCount ++;
        // index of this set in the editing lists
        int drawnSetCount = this.drawnSetCount++;

        editingStrengthWeightSet.add(-9999.0);
        editingStrengthRepsSet.add(-9999);
        editingStartTimeSet.add("");
        frameVisableFlagList.add(true);

        // strength set N
        RelativeLayout strengthSet = new RelativeLayout(activity);
        strengthSet.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams strengthSetRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Chaining below the previous card stays valid when that card is closed, because a closed
        // card is shrunk to zero height rather than removed.
        strengthSetRL.addRule(RelativeLayout.BELOW, lastFrame.getId());
        strengthSet.setLayoutParams(strengthSetRL);
        frameList.add(strengthSet);

        //strength information banner
        RelativeLayout strengthSetInformationBanner = new RelativeLayout(activity);
        strengthSetInformationBanner.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams strengthSetInformationBannerRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The negative bottom margin of 2 pixels lets the banner overlap the weight row slightly.
        strengthSetInformationBannerRL.setMargins(0, 0, 0, -2);
        strengthSetInformationBanner.setLayoutParams(strengthSetInformationBannerRL);

        ImageView strengthSetInformationBackground = new ImageView(activity);
        strengthSetInformationBackground.setBackgroundResource(R.drawable.information_banner);

        strengthSetInformationBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        strengthSetInformationBackground.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)
                )
        );
        strengthSetInformationBackground.setAdjustViewBounds(true);

        strengthSetInformationBanner.addView(strengthSetInformationBackground);

        TextView strengthSetInformationText = new TextView(activity);
        RelativeLayout.LayoutParams strengthSetInformationTextRL = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height)
        );
        strengthSetInformationTextRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        strengthSetInformationTextRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        strengthSetInformationText.setLayoutParams(strengthSetInformationTextRL);
        strengthSetInformationText.setText(
            (String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_0) +
            shownSetCount +
            (String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_1)
        );
        strengthSetInformationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_set));
        strengthSetInformationText.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_set));
        strengthSetInformationText.setGravity(Gravity.CENTER);

        // Kept so the close handler can renumber the banners of the cards that remain visible.
        setLabelList.add(strengthSetInformationText);

        strengthSetInformationBanner.addView(strengthSetInformationText);

        ImageView cloeseSetButton = new ImageView(activity);
        cloeseSetButton.setBackgroundResource(R.drawable.close9);
        cloeseSetButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The button is 80% of the banner height with 10% top and right margins, which centres it
        // vertically; a 50-pixel banner gives a 40-pixel button with 5-pixel margins.
        RelativeLayout.LayoutParams cloeseSetButtonRL = new RelativeLayout.LayoutParams(
                (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height) * 0.8),
                (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height) * 0.8)
        );
        cloeseSetButtonRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cloeseSetButtonRL.setMargins(
                0,
                (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height) * 0.1),
                (int)(activity.getResources().getDimension(R.dimen.home_workoutlogging_information_banner_height) * 0.1),
                0
        );
        cloeseSetButton.setLayoutParams(cloeseSetButtonRL);
        cloeseSetButton.setAdjustViewBounds(true);
        // The tag carries the draw index so the shared close handler knows which slot and card to
        // hide.
        cloeseSetButton.setTag(drawnSetCount);

        closeButtonList.add(cloeseSetButton);

        strengthSetInformationBanner.addView(cloeseSetButton);

        strengthSet.addView(strengthSetInformationBanner);

        setupCloseButtonClickEvent(cloeseSetButton);

        //weight
        String weightTitle = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_weight);

        String weightValue = String.valueOf(detaildata.getWeight());
        // The loaded value fills the slot directly, so an untouched field still counts as filled
        // when Done checks it; the -9999.0 marker is shown as an empty field.
        editingStrengthWeightSet.set(drawnSetCount, detaildata.getWeight());

        if(detaildata.getWeight() == (-9999.0)){
            weightValue = "";
        }
        String weightExtraInformation;

        if(globalVariable.isMetricUnit()){
            weightExtraInformation = (String)activity.getResources().getText(R.string.generalusage_weight_metric);
        }
        else{
            weightExtraInformation = (String)activity.getResources().getText(R.string.generalusage_weight_english);
        }

        // The weight field accepts decimal numbers; the unit label follows the metric setting.
        SAWellInputView weightInputView = new SAWellInputView(activity, globalVariable, weightTitle, weightValue, true, R.drawable.large_weight_icon, true, weightExtraInformation, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true);
        RelativeLayout weightInputViewFrame = weightInputView.getView();
        RelativeLayout.LayoutParams weightInputViewFrameRL = (RelativeLayout.LayoutParams)weightInputViewFrame.getLayoutParams();
        weightInputViewFrameRL.addRule(RelativeLayout.BELOW, strengthSetInformationBanner.getId());
        strengthSet.addView(weightInputViewFrame);

        // The draw index is passed on and stored in the EditText's tag for the text watcher.
        setupWeightInputViewClickEvent(weightInputViewFrame, weightInputView, drawnSetCount);

        //reps
        String repsTitle = (String)activity.getResources().getText(R.string.workoutloggingpage_strength_repetitions);

        String repsValue = String.valueOf(detaildata.getReps());
        // As with weight, the loaded repetitions fill the slot, and -9999 is shown as an empty
        // field.
        editingStrengthRepsSet.set(drawnSetCount, detaildata.getReps());

        if(detaildata.getReps() == -9999){
            repsValue = "";
        }
        String repsExtraInformation = (String)activity.getResources().getText(R.string.generalusage_repetition);

        SAWellInputView repsInputView = new SAWellInputView(activity, globalVariable, repsTitle, repsValue, true, R.drawable.large_repetitions_icon, true, repsExtraInformation, InputType.TYPE_CLASS_NUMBER, true, true);
        RelativeLayout repsInputViewFrame = repsInputView.getView();
        RelativeLayout.LayoutParams repsInputViewFrameRL = (RelativeLayout.LayoutParams)repsInputViewFrame.getLayoutParams();
        repsInputViewFrameRL.addRule(RelativeLayout.BELOW, weightInputViewFrame.getId());
        strengthSet.addView(repsInputViewFrame);

        setupRepsInputViewClickEvent(repsInputViewFrame, repsInputView, drawnSetCount);

        //startTime
        String startTimeTitle = (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title);
        // The full stored duration goes into the slot, but the field shows only the first two
        // colon-separated parts, so "1:30:00" is displayed as "1:30"; the slot keeps the longer
        // form until the field text changes.
        String startTimeValue = String.valueOf(detaildata.getDuration());
        editingStartTimeSet.set(drawnSetCount, detaildata.getDuration());

        if(!detaildata.getDuration().matches("")){
            String time[] = detaildata.getDuration().split(":");

            startTimeValue = time[0] + ":" + time[1];
        }

        SAWellInputView startTimeInputView = new SAWellInputView(activity, globalVariable, startTimeTitle, startTimeValue, true, R.drawable.large_time_icon, false, "", InputType.TYPE_CLASS_NUMBER, true, false);
        RelativeLayout startTimeInputViewFrame = startTimeInputView.getView();
        RelativeLayout.LayoutParams starTimeInputViewFrameRL = (RelativeLayout.LayoutParams)startTimeInputViewFrame.getLayoutParams();
        starTimeInputViewFrameRL.addRule(RelativeLayout.BELOW, repsInputViewFrame.getId());
        strengthSet.addView(startTimeInputViewFrame);

        // The watchers are added only after each field has been given its initial text, so drawing
        // a card does not fire them or hide the save buttons.
        setupStartTimeInputViewClickEvent(startTimeInputViewFrame, startTimeInputView, drawnSetCount);



        // Counts the visible cards, including the one just added. If it is the only one, its close
        // button is dimmed to 0.4; otherwise every visible close button is set back to full
        // opacity, undoing the dimming applied when a single card was left. The dimming is only
        // visual; the close handler itself refuses to hide the last visible card.
        int actualShownSetCount = 0;
        for(int i = 0; i<frameVisableFlagList.size(); i++){
            if(frameVisableFlagList.get(i)){
                actualShownSetCount ++;
            }
        }
        if(actualShownSetCount <= 1){
            cloeseSetButton.setAlpha((float)0.4);
        }
        else{
            for(int i = 0; i<frameVisableFlagList.size(); i++){
                if(frameVisableFlagList.get(i)){
                    closeButtonList.get(i).setAlpha(1);
                }
            }
        }

        return strengthSet;
    }

    /**
     * Redrawing from myData and detailData throws away every unsaved change, including added and
     * closed cards, because the editing lists are rebuilt from the stored record.
     */
    private void setupCleanButtonClickEvent(RelativeLayout cleanButton) {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showStrength();
                }
                catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts the visible cards other than the clicked one and remembers the first of them. Only
     * when at least one such card exists is the clicked card collapsed to zero height and flagged
     * hidden; its slot values stay in the lists but are skipped from then on. If exactly one card
     * is left, its close button is dimmed. For example, with cards 0, 1 and 2 visible, closing 1
     * leaves 0 and 2 relabelled as sets 1 and 2.
     */
    private void setupCloseButtonClickEvent(ImageView cloeseSetButton) {
        cloeseSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int index = -1;
                int actualShownSetCount = 0;
                boolean isShowSingleFrame = false;
                int closeIndex = (int)v.getTag();

                for(int i = 0; i<frameVisableFlagList.size(); i++){
                    if(i != closeIndex) {
                        if (frameVisableFlagList.get(i)) {
                            actualShownSetCount++;
                            if (actualShownSetCount == 1) {
                                index = i;
                                isShowSingleFrame = true;
                            }
                        }
                    }
                }

                // isShowSingleFrame is true whenever any other card is still visible, so a click
                // on the last visible card changes nothing.
                if(isShowSingleFrame){
                    RelativeLayout strengthFrame = frameList.get(closeIndex);
                    RelativeLayout.LayoutParams strengthFrameRL = (RelativeLayout.LayoutParams)strengthFrame.getLayoutParams();
                    strengthFrameRL.height = 0;

                    strengthFrame.setLayoutParams(strengthFrameRL);
                    frameVisableFlagList.set(closeIndex, false);

                    if(actualShownSetCount == 1){
                        ImageView lastFrameCTRLer = closeButtonList.get(index);
                        lastFrameCTRLer.setAlpha((float)0.4);
                    }

                    // The recount runs in draw order, so labels always follow the on-screen order,
                    // and it leaves shownSetCount equal to the visible count for the next added
                    // card.
                    shownSetCount = 0;
                    for(int i = 0; i<frameVisableFlagList.size(); i++){
                        if(frameVisableFlagList.get(i)){
                            shownSetCount++;

                            TextView setLabel = setLabelList.get(i);
                            setLabel.setText(
                                    (String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_0) +
                                            shownSetCount +
                                            (String)activity.getResources().getText(R.string.workoutloggingpage_strength_set_1)
                            );
                        }

                    }
                }
            }
        });
    }

    /**
     * A tap anywhere on the row focuses the EditText and asks for the soft keyboard. The slot
     * index rides in the EditText's tag and is read back on every change.
     */
    private void setupWeightInputViewClickEvent(RelativeLayout weightInputViewFrame, SAWellInputView weightInputView, int detailSetNumber) {
        final EditText inputView = weightInputView.getInputView();
        inputView.setTag(detailSetNumber);

        weightInputViewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                inputView.requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The slot comes from the tag rather than from a captured variable. An empty field
                // stores the -9999.0 marker, which the done check rejects; any change hides the
                // save buttons until done checks the sets again.
                showDoneButton();
                int detailSetNumberTag = Integer.valueOf(inputView.getTag().toString());

                // Parses the text as a double, so "12.5" stores 12.5; text that Double.valueOf
                // rejects, such as a lone ".", stores the -9999.0 marker instead.
                if(!inputView.getText().toString().matches("")){

                    try {
                        editingStrengthWeightSet.set(detailSetNumberTag, Double.valueOf(inputView.getText().toString()));
                    }
                    catch (NumberFormatException e) {
                        editingStrengthWeightSet.set(detailSetNumberTag, -9999.0);
                    }

                }
                else{
                    editingStrengthWeightSet.set(Integer.valueOf(inputView.getTag().toString()), -9999.0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Works like the weight row, but for whole numbers: a tap focuses the field and asks for the
     * keyboard, and the tag holds the slot index.
     */
    private void setupRepsInputViewClickEvent(RelativeLayout repsInputViewFrame, SAWellInputView repsInputView, int detailSetNumber) {
        final EditText inputView = repsInputView.getInputView();
        inputView.setTag(detailSetNumber);

        repsInputViewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.requestFocus();

                InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showDoneButton();
                // Non-empty text is parsed with Integer.valueOf, so "8" stores 8; an empty field
                // stores -9999, which Done rejects. Each change also hides the save buttons.
                if(!inputView.getText().toString().matches("")){
                    editingStrengthRepsSet.set(Integer.valueOf(inputView.getTag().toString()), Integer.valueOf(inputView.getText().toString()));
                }
                else{
                    editingStrengthRepsSet.set(Integer.valueOf(inputView.getTag().toString()), -9999);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The duration field is filled through a dialog rather than by typing: a tap on the row
     * forwards to the field's own click handler. Its watcher only records the text and does not
     * call showDoneButton.
     */
    private void setupStartTimeInputViewClickEvent(RelativeLayout startTimeInputViewFrame, SAWellInputView startTimeInputView, int detailSetNumber) {
        final EditText inputView = startTimeInputView.getInputView();
        inputView.setTag(detailSetNumber);

        startTimeInputViewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.performClick();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = (inputView.getText().toString());
                String minute = "";
                String second = "";

                // The current text is split on the colon to prefill the two fields; the limit of
                // -1 keeps a trailing empty piece, so "5:" prefills minute 5 and an empty second.
                if(!time.equals("")) {
                    minute = time.split(":")[0];
                    second = time.split(":", -1)[1];
                }

                AlertDialog.Builder setTimeDialog = new AlertDialog.Builder(activity);
                setTimeDialog.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title));

                LinearLayout setTimeDialogLayout = new LinearLayout(activity);
                setTimeDialogLayout.setOrientation(LinearLayout.VERTICAL);

                TextView minuteTextView = new TextView(activity);
                minuteTextView.setText((String) activity.getResources().getText(R.string.workouteditpage_dialog_time_minute));
                setTimeDialogLayout.addView(minuteTextView);

                final EditText minuteView = new EditText(activity);
                minuteView.setText(minute);
                // Each field goes through InputFilterMinMax with bounds 0 and 59 and accepts
                // digits only; the same key listener is also set so the keyboard offers digits.
                InputFilter filterMinute = new InputFilterMinMax(0, 59);
                minuteView.setFilters(new InputFilter[]{filterMinute, DigitsKeyListener.getInstance()});
                minuteView.setKeyListener(DigitsKeyListener.getInstance());
                setTimeDialogLayout.addView(minuteView);

                TextView secondTextView = new TextView(activity);
                secondTextView.setText((String) activity.getResources().getText(R.string.workouteditpage_dialog_time_second));
                setTimeDialogLayout.addView(secondTextView);

                final EditText secondView = new EditText(activity);
                secondView.setText(second);
                InputFilter filterSecond = new InputFilterMinMax(0, 59);
                secondView.setFilters(new InputFilter[]{filterSecond, DigitsKeyListener.getInstance()});
                secondView.setKeyListener(DigitsKeyListener.getInstance());
                setTimeDialogLayout.addView(secondView);

                setTimeDialog.setView(setTimeDialogLayout);

                setTimeDialog.setPositiveButton((String) activity.getResources().getText(R.string.workouteditpage_dialog_set_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is minute, a colon, then second, written into the field,
                        // which fires the watcher below; with minute 2 and second 30 the field
                        // becomes "2:30". When both are left empty, "0:1" is written instead.
                        String data = minuteView.getText().toString() + ":" + secondView.getText().toString();

                        if(minuteView.getText().toString().equals("") && secondView.getText().toString().equals(""))
                        {
                            data = "0:1";
                        }

                        inputView.setText(data);
                    }
                });
                setTimeDialog.setNegativeButton((String) activity.getResources().getText(R.string.workouteditpage_dialog_cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                setTimeDialog.show();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The slot always holds exactly what the field shows, and an empty field stores
                // the empty string that Done rejects.
                if(!inputView.getText().toString().matches("")){
                    editingStartTimeSet.set(Integer.valueOf(inputView.getTag().toString()), inputView.getText().toString());
                }
                else{
                    editingStartTimeSet.set(Integer.valueOf(inputView.getTag().toString()), "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * A tap on the row forwards to the field, which opens the workout list page. The list
     * controller is given this page's index and the EditText, so the chosen workout's name can be
     * written back into this field.
     */
    private void setupWorkoutInputViewClickEvent(SAWellInputView workoutInputViewFrame) {
        final EditText inputView = workoutInputViewFrame.getInputView();

        workoutInputViewFrame.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.performClick();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new WorkoutListView is built on each tap; the page is switched before Init is
                // called on it.
                View workoutListPage = allPageViews.get(Pages.INDEX_WORKOUT_LIST_PAGE);
                WorkoutListView workoutListViewController = new WorkoutListView(activity, globalVariable, pageCTRLer, workoutListPage, Pages.INDEX_EDIT_STRENGTH_PAGE, inputView);

                pageCTRLer.setCurrentItem(Pages.INDEX_WORKOUT_LIST_PAGE, false);
                workoutListViewController.Init(1);
            }
        });

    }

    /**
     * The date picker opens on today's date, not the record's, and its maximum date is now, so
     * future dates cannot be picked. After a date is chosen, a 24-hour time picker follows. If the
     * time picker is cancelled, the text shows the date alone and editingHour and editingMinute
     * keep their previous values.
     */
    private void setupDataTimeInputViewClickEvent(RelativeLayout dateTimeFrame) {
        dateTimeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int year    = calendar.get(Calendar.YEAR);
                int month   = calendar.get(Calendar.MONTH);
                int day     = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {
                            boolean flag = false; //handle only the first callback

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                if (!flag) {
                                    flag = true;

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");

                                    Calendar c = Calendar.getInstance();
                                    // Calendar.getInstance starts at the current moment and set
                                    // changes only the date, so the time picker opens at the
                                    // current time of day.
                                    c.set(year, monthOfYear, dayOfMonth);

                                    dateTimeInputView.setText(simpleDateFormat.format(c.getTime()));

                                    editingYear = year;
                                    editingMonth = monthOfYear+1;
                                    editingDay = dayOfMonth;

                                    int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
                                    int minute = c.get(Calendar.MINUTE);


                                    TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                                        boolean flag = false;

                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            if (!flag) {
                                                flag = true;
                                                String oldTextFile = dateTimeInputView.getText().toString();
                                                // The time is appended without zero padding, so 9
                                                // and 5 are shown as "9:5"; updateStrength pads them
                                                // later for the upload.
                                                dateTimeInputView.setText(oldTextFile + " " + hourOfDay + ":" + minute);

                                                editingHour = hourOfDay;
                                                editingMinute = minute;
                                            }
                                        }
                                    }, hourOfDay, minute, true);
                                    timePickerDialog.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_selecttime_title));
                                    timePickerDialog.show();
                                }
                            }
                        }
                        , year, month, day);
                datePickerDialog.setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_dialog_selectdate_title));
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
    }

    /**
     * Puts the footer in its editing state. The weight and repetitions watchers call this on every
     * change, so any edit after Done needs another Done before saving.
     */
    private void showDoneButton() {
        RelativeLayout saveButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_frame);
        saveButton.setVisibility(View.GONE);
        RelativeLayout saveAndShareButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_n_share_frame);
        saveAndShareButton.setVisibility(View.GONE);
        RelativeLayout saveAndShareallButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_and_share_frame);
        saveAndShareallButton.setVisibility(View.GONE);

        RelativeLayout moreSetButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_more_set_frame);
        moreSetButton.setVisibility(View.VISIBLE);

        RelativeLayout doneButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_done_frame);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a blank card, with every field holding its empty marker, below the last drawn card even
     * if that card was closed, since closed cards keep their place at zero height.
     */
    private void setupMoreSetButtonClickEvent() {
        RelativeLayout moreSetButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_more_set_frame);
        moreSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout settingFrame = (RelativeLayout)pageView.findViewById(R.id.workoutlogging_setting);

                RelativeLayout lastFrame = frameList.get(frameList.size()-1);

                StrengthDetailData detaildata = new StrengthDetailData(-9999.0, -9999, "");
                RelativeLayout newFrame = createStrengthSetView(detaildata, lastFrame);
                settingFrame.addView(newFrame);

                detailSetViewList.add(newFrame);
            }
        });
    }

    /**
     * Validates before the save buttons appear. An empty workout field gives only the content_2
     * message. Otherwise, if no card was ever drawn, the content_0 message is added, and each
     * visible card with a missing or zero weight or repetition count, or an empty duration, adds a
     * message naming its visible position. Any message opens an error dialog; none reveals the
     * save buttons.
     */
    private void setupDoneButtonClickEvent() {
        RelativeLayout doneButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_done_frame);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String errorMessage = "";
                if(!workoutInputView.getInputView().getText().toString().matches("")) {
                    if(editingStrengthWeightSet.size() ==0) {
                        errorMessage = errorMessage + (String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_0);
                    }

                    int shownIndex = 0;
                    for(int i = 0; i<editingStrengthWeightSet.size(); i++){
                        // shownIndex counts only visible cards, so with card 1 closed, a zero
                        // weight in card 2 is reported as set 2, matching its banner.
                        if(frameVisableFlagList.get(i)) {
                            shownIndex++;
                            Log.i("i", String.valueOf(i));
                            // Each element is unboxed when compared with a numeric literal, so
                            // these checks compare values, not object references.
                            if (editingStrengthWeightSet.get(i) == -9999.0 || editingStrengthWeightSet.get(i) == 0.00 || editingStrengthRepsSet.get(i) == -9999 || editingStrengthRepsSet.get(i) == 0 || editingStartTimeSet.get(i).matches("")) {
                                errorMessage = errorMessage +
                                        (String) activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_1_1) +
                                        shownIndex +
                                        (String) activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_1_2);
                            }
                            if (!editingStartTimeSet.get(i).matches("")) {
                                String[] startTime = editingStartTimeSet.get(i).split(":");

                            }
                        }
                    }
                }
                else{
                    errorMessage = errorMessage + (String)activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_content_2);
                }

                if(!errorMessage.equals("")) {
                    new AlertDialog.Builder(activity)
                            .setTitle((String) activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_tittle))
                            .setMessage(errorMessage)

                            .setPositiveButton((String) activity.getResources().getText(R.string.workoutloggingpage_strength_errordialog_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                else{
                    showSaveButton();
                }

            }
        });
    }

    /**
     * Puts the footer in its saving state. More set and Done become INVISIBLE rather than GONE, so
     * they keep their space. The three save listeners are attached each time; setOnClickListener
     * replaces any earlier one.
     */
    private void showSaveButton() {
        RelativeLayout saveButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_frame);
        saveButton.setVisibility(View.VISIBLE);
        RelativeLayout saveAndShareButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_n_share_frame);
        saveAndShareButton.setVisibility(View.VISIBLE);
        RelativeLayout saveAndShareallButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_and_share_frame);
        saveAndShareallButton.setVisibility(View.VISIBLE);

        RelativeLayout moreSetButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_more_set_frame);
        moreSetButton.setVisibility(View.INVISIBLE);

        RelativeLayout doneButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_done_frame);
        doneButton.setVisibility(View.INVISIBLE);

        setupSaveButtonClickEvent();
        setupSaveAndShareButtonClickEvent();
        setupSaveAndShareallButtonClickEvent();
    }

    private void setupSaveButtonClickEvent() {
        RelativeLayout saveButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_frame);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Plain save: both share flags are false.
                    updateStrength(false, false);
                }
                catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupSaveAndShareButtonClickEvent() {
        RelativeLayout saveAndShareButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_n_share_frame);
        saveAndShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The first flag asks for a share through FacebookCTRLer after the success
                    // dialog is confirmed.
                    updateStrength(true, false);
                }
                catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupSaveAndShareallButtonClickEvent() {
        RelativeLayout saveAndShareallButton = (RelativeLayout) pageView.findViewById(R.id.workoutlogging_save_and_share_frame);
        saveAndShareallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The second flag asks for the system share chooser with a plain-text message
                    // after the success dialog is confirmed.
                    updateStrength(false, true);
                }
                catch (WorkoutNoInitException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Builds a zero-padded date and time from the editing fields: month 3, day 7, hour 9 and
     * minute 5 become "-03-07" in the date and "09:05:00". The workout name is mapped back to an
     * ID, only the visible sets are gathered, a loading dialog is shown and the upload runs on a
     * separate thread. Its result is delivered to mHandler.
     */
    private void updateStrength(final boolean shareFacebookFlag, final boolean shareFlag) throws WorkoutNoInitException {

        final String editingMonth;
        final String editingDay;

        if(this.editingMonth < 10){
            editingMonth = "0" + String.valueOf(this.editingMonth);
        }
        else{
            editingMonth = String.valueOf(this.editingMonth);
        }

        if(this.editingDay < 10){
            editingDay = "0" + String.valueOf(this.editingDay);
        }
        else{
            editingDay = String.valueOf(this.editingDay);
        }
        final String date = String.valueOf(editingYear) +
                "-" + editingMonth +
                "-" + editingDay;
        final String time;

        String editingMinute;
        String editingHour;

        if(this.editingHour < 10){
            editingHour = "0" + String.valueOf(this.editingHour);
        }
        else{
            editingHour = String.valueOf(this.editingHour);
        }

        if(this.editingMinute < 10){
            editingMinute = "0" + String.valueOf(this.editingMinute);
        }
        else{
            editingMinute = String.valueOf(this.editingMinute);
        }

        time = editingHour + ":" + editingMinute + ":00";

        EditText inputView = workoutInputView.getInputView();
        // Defaults to the record's current workout and switches only on an exact name match, the
        // first one found, so a name matching no workout keeps the old ID.
        finalWorkoutID = myData.getWorkout();

        ArrayList<WorkoutData> allAvailableWorkoutList = SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutDataList();

        String inputWorkoutName = inputView.getText().toString();
        Iterator<WorkoutData> iterator = allAvailableWorkoutList.iterator();
        while(iterator.hasNext()) {
            WorkoutData oneWorkoutData = iterator.next();
            if(inputWorkoutName.equals(oneWorkoutData.getName())) {
                finalWorkoutID = oneWorkoutData.getID();
                break;
            }

        }

        finalStrengthWeightSet = new ArrayList<Double>();
        finalStrengthRepsSet = new ArrayList<Integer>();
        finalStartTimeSet = new ArrayList<String>();

        // Only visible cards are copied, in draw order, so closed cards never reach the upload or
        // the stored record.
        for(int i = 0; i<frameVisableFlagList.size(); i++){
            if(frameVisableFlagList.get(i)){
                finalStrengthWeightSet.add(editingStrengthWeightSet.get(i));
                finalStrengthRepsSet.add(editingStrengthRepsSet.get(i));
                finalStartTimeSet.add(editingStartTimeSet.get(i));
            }
        }

        final LoadingUI loadingCTRLer = new LoadingUI(activity);

        // A Handler made without a Looper binds to the calling thread; this method runs from a
        // click on the UI thread, so handleMessage runs there too.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection oc = (ObjectCollection)msg.obj;
                // Both paths of the upload thread put a Boolean under "result", so the cast always
                // finds a value.
                boolean result = (boolean)oc.getObject("result");

                loadingCTRLer.dismiss();
                if (result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder doneDialog = new AlertDialog.Builder(activity);
                            doneDialog.setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_doneupload_button)
                                            , new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // After the user confirms success, the record is
                                                    // rewritten from the final lists and the form is
                                                    // redrawn from it. The redraw rebuilds the editing
                                                    // lists from the saved sets alone, so the share
                                                    // totals below count only sets that were saved. The
                                                    // finally block runs the share step even if the
                                                    // redraw throws.
                                                    hasEdited = true;
                                                    updateOriginalData(date, time);

                                                    try {
                                                        showStrength();
                                                    }
                                                    catch (WorkoutNoInitException e) {
                                                        e.printStackTrace();
                                                    }
                                                    finally {
                                                        if (shareFacebookFlag) {
                                                            // Total is the sum of weight times repetitions over
                                                            // all sets; 20.0 by 10 plus 22.5 by 8 gives 380.0,
                                                            // which is written into the share message with the
                                                            // unit label.
                                                            double totalWeight = 0;
                                                            for(int i = 0; i<editingStrengthWeightSet.size(); i++){
                                                                totalWeight = totalWeight + (editingStrengthWeightSet.get(i) * editingStrengthRepsSet.get(i));
                                                            }

                                                            String unit;
                                                            if(globalVariable.isMetricUnit())
                                                            {
                                                                unit = (String) activity.getResources().getText(R.string.generalusage_weight_metric);
                                                            }
                                                            else
                                                            {
                                                                unit = (String) activity.getResources().getText(R.string.generalusage_weight_english);
                                                            }

                                                            FacebookCTRLer facebookCTRLer = new FacebookCTRLer(activity, globalVariable);

                                                            String message = (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_0) + " "+
                                                                    totalWeight + " " +
                                                                    (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_1) + " "+
                                                                    unit + " " +
                                                                    (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_2);

                                                            // The image attached to the share comes from the
                                                            // record itself.
                                                            String imageURL = myData.getImageURL();

                                                            Log.i("share message", message);

                                                            facebookCTRLer.share(message, imageURL);
                                                        }
                                                        else if (shareFlag) {
                                                            double totalWeight = 0;
                                                            for(int i = 0; i<editingStrengthWeightSet.size(); i++){
                                                                totalWeight = totalWeight + (editingStrengthWeightSet.get(i) * editingStrengthRepsSet.get(i));
                                                            }

                                                            String unit;
                                                            if(globalVariable.isMetricUnit())
                                                            {
                                                                unit = (String) activity.getResources().getText(R.string.generalusage_weight_metric);
                                                            }
                                                            else
                                                            {
                                                                unit = (String) activity.getResources().getText(R.string.generalusage_weight_english);
                                                            }

                                                            String message = (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_0) + " "+
                                                                    totalWeight + " " +
                                                                    (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_1) + " "+
                                                                    unit + " " +
                                                                    (String) activity.getResources().getText(R.string.workoutloggingpage_facebook_strength_post_2);

                                                            // ACTION_SEND with plain text opens a chooser of
                                                            // apps that can take the message.
                                                            Intent sendIntent = new Intent();
                                                            sendIntent.setAction(Intent.ACTION_SEND);
                                                            sendIntent.setType("text/plain");
                                                            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                                            activity.startActivity(Intent.createChooser(sendIntent, "Brinenia Share"));
                                                        }
                                                    }
                                                }

                                             }).show();
                        }
                    });
                } else {
                    // On failure only a dialog is shown; the record, the editing lists and the
                    // visible save buttons stay as they were, so the user can press a save button
                    // again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder doneDialog = new AlertDialog.Builder(activity);
                            doneDialog.setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_title))
                                    .setMessage((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_content))
                                    .setPositiveButton((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_failupload_button)
                                            , new DialogInterface.OnClickListener() {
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

        loadingCTRLer.showLoading((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_tittle),
                (String)activity.getResources().getText(R.string.workoutloggingpage_dialog_workoutlogging_upload_content), true);
        // The upload runs off the UI thread. Its boolean result is handed to mHandler. If the call
        // throws, the exception is printed and a failed result is sent.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The record ID, the date and time built above, the mapped workout ID, the
                    // unit setting and the three final lists are sent together; the returned
                    // boolean becomes the handler's result.
                    boolean result = SAWellManager.getInstance().updateStrength(myData.getID(), 1, date, time, finalWorkoutID, globalVariable.getUnit(), finalStrengthWeightSet, finalStrengthRepsSet, finalStartTimeSet);
                    ObjectCollection oc = new ObjectCollection();
                    oc.putObject("result", result);
                    // The empty bundle carries nothing; the handler reads only msg.obj.
                    Bundle bundle = new Bundle();
                    Message msg = new Message();
                    msg.obj = oc;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    ObjectCollection oc = new ObjectCollection();
                    oc.putObject("result", false);
                    Message msg = new Message();
                    msg.obj = oc;
                    mHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Replaces the detail list with the saved sets and recomputes the record's totals. The set
     * count is the number of visible sets uploaded; two sets of 20.0 by 10 and 22.5 by 8 give a
     * set count of 2 and a total weight of 380.0.
     */
    private void updateOriginalData(String date, String time) {
        detailData.cleanDetailDataList();
        double totalWeight = 0;

        for(int i = 0; i<finalStrengthWeightSet.size(); i++){
            totalWeight = totalWeight + (finalStrengthWeightSet.get(i) * finalStrengthRepsSet.get(i));

            StrengthDetailData onedetailDetail = new StrengthDetailData(finalStrengthWeightSet.get(i), finalStrengthRepsSet.get(i), finalStartTimeSet.get(i));
            detailData.addDataToDetailDataList(onedetailDetail);
        }


        myData.setDate(date);
        myData.setTime(time);
        myData.setSet(finalStrengthWeightSet.size());
        myData.setWorkout(finalWorkoutID);
        myData.setTotalWeight(totalWeight);

    }
}
