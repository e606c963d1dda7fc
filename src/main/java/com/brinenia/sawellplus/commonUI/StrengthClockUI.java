/*
 * Shows a string as six digit images laid over a clock background, with an optional title above
 * and an optional unit text beside it. initUI builds the views in a fixed order: the title, then
 * the background sized from its drawable's aspect ratio, then the six digit images placed along
 * the background, then the first value through resetClockValue, and finally the unit, which aligns
 * to the first digit. resetClockValue right-aligns the string into the six slots, and
 * setValueImage maps each character to a drawable. The update methods later change the digits,
 * title or unit in place; title and unit updates do nothing when those parts were not built.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

import java.util.ArrayList;

public class StrengthClockUI {
    private Activity activity;

    public GlobalVariable globalVariable;

    private RelativeLayout mainView;
    private boolean hasTitle;
    private String shownTitle;
    private TextView titleView;
    /**
     * Last string passed to resetClockValue. It must be non-null because its length is read.
     */
    private String clockValue;
    private boolean hasUnit;
    private String shownUnit;
    private TextView unitView;

    /**
     * Holds the six digit views from left to right, so index m in resetClockValue is the slot m
     * places from the left.
     */
    private ArrayList<ImageView> digiValueImageList;
    private ImageView clockBackground;

    /**
     * Number of digit slots. valueMarginCompensate in initUI needs exactly this many entries, or
     * the placement loop reads past its end.
     */
    private static int NUMBER_COUNT = 6;

    /**
     * hasTitle and hasUnit decide whether titleView and unitView are created at all; when a flag
     * is false, that field stays null.
     */
    public StrengthClockUI(Activity activity, GlobalVariable mainGlobalV,
                           boolean hasTitle, String title,
                           String clockValue,
                           boolean hasUnit, String unit) {
        this.activity = activity;
        this.globalVariable = mainGlobalV;
        this.hasTitle = hasTitle;
        this.shownTitle = title;
        this.clockValue = clockValue;
        this.hasUnit = hasUnit;
        this.shownUnit = unit;

        initUI();
    }
    private void initUI() {
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainViewLP);

        if (hasTitle) {
            titleView = new TextView(activity);
            titleView.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams titleLp =
                    new RelativeLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            titleView.setLayoutParams(titleLp);
            titleView.setText(shownTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_cardio_date));
            titleView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_cardio_date));
            mainView.addView(titleView);
        }

        clockBackground = new ImageView(activity);
        clockBackground.setId(globalVariable.generateViewID());
        clockBackground.setBackgroundResource(R.drawable.strength_burned);
        Drawable resDrawable = activity.getResources().getDrawable(R.drawable.strength_burned);
        int resDrawableHeight = resDrawable.getIntrinsicHeight();
        int resDrawableWidth = resDrawable.getIntrinsicWidth();
        // The background width comes from a dimension, and its height keeps the drawable's aspect
        // ratio. For example, a 300x100 drawable at a width of 600 gets a height of 100 * (600 /
        // 300f) = 200. The float division stops the ratio from truncating to zero.
        int tmpResWidth = (int) activity.getResources().getDimension(R.dimen.home_goal_clock_strength_width);
        RelativeLayout.LayoutParams clockBgRes =
                new RelativeLayout.LayoutParams(tmpResWidth,
                        (int) (resDrawableHeight * (tmpResWidth / (float)resDrawableWidth)));
        RelativeLayout.LayoutParams clockBgResLP =
                (RelativeLayout.LayoutParams) clockBgRes;
        clockBgResLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // With a title, the background sits below it; otherwise it goes to the top of the row.
        if (hasTitle) {
            clockBgResLP.addRule(RelativeLayout.BELOW, titleView.getId());
        } else {
            clockBgResLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
        clockBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        clockBackground.setLayoutParams(clockBgRes);
        clockBackground.setAdjustViewBounds(true);
        mainView.addView(clockBackground);

        // The spacing between digit slots is the background width split evenly by six using
        // integer division, so a 600-pixel width gives 100 pixels per slot.
        int numberMargin = tmpResWidth/NUMBER_COUNT;

        digiValueImageList = new ArrayList<>();
        // Per-slot factors applied to the compensate dimension: positive entries shift a digit
        // right and negative ones shift it left.
        double [] valueMarginCompensate = new double []{0.5, 0.5, -0.3, -0.5, -0.5, -0.3};

        for (int i = 0; i < NUMBER_COUNT; i++) {
            ImageView valueView = new ImageView(activity);
            valueView.setId(globalVariable.generateViewID());
            valueView.setImageResource(R.drawable.calories_burned_0);
            resDrawable = activity.getResources().getDrawable(R.drawable.calories_burned_0);
            resDrawableHeight = resDrawable.getIntrinsicHeight();
            resDrawableWidth = resDrawable.getIntrinsicWidth();
            int tmpResHeight = (int) activity.getResources().getDimension(R.dimen.home_goal_clock_number_height);

            // Each digit has a fixed height from resources and a width that keeps the digit
            // drawable's aspect ratio, computed the same way as the background height.
            RelativeLayout.LayoutParams valueViewRes =
                    new RelativeLayout.LayoutParams((int) (resDrawableWidth * (tmpResHeight / (float)resDrawableHeight)),
                            tmpResHeight);
            RelativeLayout.LayoutParams valueViewResLP =
                    (RelativeLayout.LayoutParams) valueViewRes;
            // Digits are positioned relative to the background's top-left corner, so their margins
            // are offsets inside the background.
            valueViewResLP.addRule(RelativeLayout.ALIGN_LEFT, clockBackground.getId());
            valueViewResLP.addRule(RelativeLayout.ALIGN_TOP, clockBackground.getId());
            // Per-digit horizontal offset compensation
            int tmpMarginCompensate = (int) (valueMarginCompensate[i] * (int) activity.getResources().getDimension(R.dimen.home_goal_clock_strength_number_marginleftCompensate));
            // The left offset for slot i is the base margin plus i slot widths plus the
            // compensation. With a base of 20, a slot width of 100 and a compensation of -3, slot
            // 2 starts at 20 + 200 - 3 = 217.
            valueViewResLP.setMargins((int) activity.getResources().getDimension(R.dimen.home_goal_clock_strength_number_marginleft) + numberMargin*i+tmpMarginCompensate,
                    (int) activity.getResources().getDimension(R.dimen.home_goal_clock_strength_number_margintop),
                    0, 0);
            valueView.setScaleType(ImageView.ScaleType.FIT_XY);
            valueView.setLayoutParams(valueViewRes);
            valueView.setAdjustViewBounds(true);
            mainView.addView(valueView);
            digiValueImageList.add(valueView);
        }
        // This runs only after all six digit views are in the list, since resetClockValue reads
        // each slot by index.
        resetClockValue(clockValue);

        if (hasUnit) {
            unitView = new TextView(activity);
            unitView.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams unitLp =
                    new RelativeLayout.LayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
            unitLp.addRule(RelativeLayout.RIGHT_OF, clockBackground.getId());
            // The unit's bottom lines up with the first digit's bottom, so the unit must be
            // created after the digit list is filled.
            unitLp.addRule(RelativeLayout.ALIGN_BOTTOM, digiValueImageList.get(0).getId());
            unitView.setLayoutParams(unitLp);
            unitView.setText(shownUnit);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_cardio_cal_unit));
            unitView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_cardio_cal_unit));
            mainView.addView(unitView);
        }
    }

    public RelativeLayout getView() {
        return mainView;
    }

    public void updateClockValue(String newClockValue) {
        resetClockValue(newClockValue);
    }

    /**
     * Right-aligns the string into the six slots and fills any missing leading slots with "0". For
     * "123", slots 0 to 2 fail the length check and show 0, and slot 3 reads index 3-1-2 = 0,
     * giving 000123. A string longer than six characters keeps only its last six, so "1234567"
     * shows 234567.
     */
    private void resetClockValue(String newValue) {
        clockValue = newValue;
        for(int m=0;m<NUMBER_COUNT;m++){
            ImageView theImageView = digiValueImageList.get(m);
            // Slot m is filled from the string only when the string has at least 6-m characters,
            // counted from its right end.
            if(clockValue.length()-1 >= NUMBER_COUNT-(m+1)){
                //This clock will have equal num of digits, use "0" if has not the number
                String tmpValueChar = String.valueOf(clockValue.charAt(
                        clockValue.length()-1-(NUMBER_COUNT-(m+1))));
                setValueImage(theImageView, tmpValueChar);
            }else{
                setValueImage(theImageView, "0");
            }
        }
    }

    /**
     * titleView is null when the clock was built without a title, so the early return keeps it
     * from being touched.
     */
    public void updateTitle(String newTitle) {
        if (!hasTitle) {
            return;
        }
        shownTitle = newTitle;
        titleView.setText(shownTitle);
    }

    /**
     * Same guard as updateTitle: unitView only exists when hasUnit was true at construction.
     */
    public void updateUnit(String newUnit) {
        if (!hasUnit) {
            return;
        }
        shownUnit = newUnit;
        unitView.setText(shownUnit);
    }

    /**
     * Only the first character of text is read, so text must be non-empty. Digits map to the
     * numeral images, ':' and '.' map to symbol images, and any other character leaves the view's
     * current image unchanged.
     */
    private void setValueImage(ImageView theImageView, String text) {
        switch(text.charAt(0)){
            case '0':
                theImageView.setImageResource(R.drawable.calories_burned_0);
                break;
            case '1':
                theImageView.setImageResource(R.drawable.calories_burned_1);
                break;
            case '2':
                theImageView.setImageResource(R.drawable.calories_burned_2);
                break;
            case '3':
                theImageView.setImageResource(R.drawable.calories_burned_3);
                break;
            case '4':
                theImageView.setImageResource(R.drawable.calories_burned_4);
                break;
            case '5':
                theImageView.setImageResource(R.drawable.calories_burned_5);
                break;
            case '6':
                theImageView.setImageResource(R.drawable.calories_burned_6);
                break;
            case '7':
                theImageView.setImageResource(R.drawable.calories_burned_7);
                break;
            case '8':
                theImageView.setImageResource(R.drawable.calories_burned_8);
                break;
            case '9':
                theImageView.setImageResource(R.drawable.calories_burned_9);
                break;
            case ':':
                theImageView.setImageResource(R.drawable.goal_duration_symbol);
                break;
            case '.':
                theImageView.setImageResource(R.drawable.android_goal_dot);
                break;
        }
    }
}
