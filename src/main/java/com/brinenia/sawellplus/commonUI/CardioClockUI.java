/*
 * Draws a numeric readout out of images: an optional title, a background picture scaled to a fixed
 * width, five digit images laid over it and an optional unit label beside it. initUI builds the
 * views once from the constructor's arguments, then passes the starting value to resetClockValue,
 * which maps each character to a drawable through setValueImage. Later calls to updateClockValue,
 * updateTitle and updateUnit change only the images or text of those existing views. The title and
 * unit updates do nothing when that view was not created.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

import java.util.ArrayList;

public class CardioClockUI {
    private Activity activity;
    public GlobalVariable globalVariable;
    private RelativeLayout mainView;
    private boolean hasTitle;
    private String shownTitle;
    private String clockValue;
    private boolean hasUnit;
    private String shownUnit;
    /**
     * Digit images are kept in left-to-right order: index 0 gets the smallest left margin, and
     * resetClockValue fills index 4 with the value's last character.
     */
    private ArrayList<ImageView> digiValueImageList;
    /**
     * This is the number of digit slots. It drives the loop counts, the per-slot width and the
     * left-margin formula, so changing it changes how many characters show.
     */
    private static int NUMBER_COUNT = 5;
    private TextView titleView;
    private TextView unitView;
    private ImageView clockBackground;

    public CardioClockUI(Activity activity, GlobalVariable globalVariable, boolean hasTitle, String shownTitle, String clockValue, boolean hasUnit, String shownUnit){
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.hasTitle = hasTitle;
        this.shownTitle = shownTitle;
        this.clockValue = clockValue;
        this.hasUnit = hasUnit;
        this.shownUnit = shownUnit;
        initUI();
    }

    private void initUI(){
        RelativeLayout.LayoutParams myParams;
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(myParams);


        if(hasTitle) {
            titleView = new TextView(activity);
            titleView.setId(globalVariable.generateViewID());
            myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            myParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            titleView.setLayoutParams(myParams);
            titleView.setText(shownTitle);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_cardio_date));
            titleView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_cardio_date));
            mainView.addView(titleView);
        }
        clockBackground = new ImageView(activity);
        clockBackground.setId(globalVariable.generateViewID());
        clockBackground.setBackgroundResource(R.drawable.calories_burned);
        Drawable d = activity.getResources().getDrawable(R.drawable.calories_burned);
        int originalDrawableH = d.getIntrinsicHeight();
        int originalDrawableW = d.getIntrinsicWidth();
        int newW = (int)activity.getResources().getDimension(R.dimen.home_goal_clock_width);
        // The background keeps its drawable's aspect ratio at the new width. For example, a 400 by
        // 100 drawable at newW 200 gives marginH = 100 * (200 / 400) = 50.
        int marginH = (int)((float) originalDrawableH*((float) newW/ (float) originalDrawableW));
        myParams = new RelativeLayout.LayoutParams(newW, marginH);
        myParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if(hasTitle)
        {
            myParams.addRule(RelativeLayout.BELOW, titleView.getId());
        }
        else
        {
            myParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        }
        clockBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        clockBackground.setLayoutParams(myParams);
        clockBackground.setAdjustViewBounds(true);
        mainView.addView(clockBackground);

        // Integer division drops the remainder, so for newW 253 each slot is 50 pixels wide and
        // the last 3 pixels go unused.
        int numberIntervalW = (newW)/NUMBER_COUNT;

        digiValueImageList = new ArrayList<ImageView>();
        for(int i=0; i<NUMBER_COUNT; i++)
        {
            ImageView clockNumberImage = new ImageView(activity);
            clockNumberImage.setId(globalVariable.generateViewID());
            clockNumberImage.setImageResource(R.drawable.calories_burned_0);
            Drawable numberDrawable = activity.getResources().getDrawable(R.drawable.calories_burned_0);
            int drawableH = numberDrawable.getIntrinsicHeight();
            int drawableW = numberDrawable.getIntrinsicWidth();
            int ImageH = (int)activity.getResources().getDimension(R.dimen.home_goal_clock_number_height);
            // The width follows from the fixed digit height and the zero drawable's aspect ratio.
            // Every slot is sized from that one drawable, and FIT_XY stretches the other digit
            // drawables into the same box.
            myParams = new RelativeLayout.LayoutParams((int)((float) drawableW*((float) ImageH/ (float) drawableH)), ImageH);
            myParams.addRule(RelativeLayout.ALIGN_LEFT, clockBackground.getId());
            myParams.addRule(RelativeLayout.ALIGN_TOP, clockBackground.getId());

            // The left margin for slot i is the base margin, plus i slot widths, plus
            // Utilities.dpTopx(activity,7) times (5 - i). Consecutive digits therefore sit
            // numberIntervalW minus that extra apart. With a 50 pixel slot and a 14 pixel extra,
            // slot 0 starts at base + 70 and slot 1 at base + 106. The shared top margin lines all
            // digits up vertically.
            myParams.setMargins((int) activity.getResources().getDimension(R.dimen.home_goal_clock_number_marginleft) + numberIntervalW *i + Utilities.dpTopx(activity,7)*(NUMBER_COUNT -i), (int)activity.getResources().getDimension(R.dimen.home_goal_clock_number_margintop), 0, 0);
            clockNumberImage.setScaleType(ImageView.ScaleType.FIT_XY);
            clockNumberImage.setLayoutParams(myParams);
            clockNumberImage.setAdjustViewBounds(true);
            mainView.addView(clockNumberImage);
            digiValueImageList.add(clockNumberImage);
        }
        // This must run after the loop, because resetClockValue reads all five entries of
        // digiValueImageList.
        resetClockValue(clockValue);


        if(hasUnit){
            unitView = new TextView(activity);
            unitView.setId(globalVariable.generateViewID());
            myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            myParams.addRule(RelativeLayout.RIGHT_OF, clockBackground.getId());
            // All digits share one top margin and height, so aligning to the first digit's bottom
            // puts the unit on the digits' common bottom edge.
            myParams.addRule(RelativeLayout.ALIGN_BOTTOM, digiValueImageList.get(0).getId());
            unitView.setLayoutParams(myParams);
            unitView.setText(shownUnit);
            unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_cardio_cal_unit));
            unitView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_cardio_cal_unit));
            mainView.addView(unitView);
        }
    }
    public RelativeLayout getView()
    {
        return mainView;
    }
    // Right-aligns the value over the digit images, padding the leading positions with zeros.
    private void resetClockValue(String targetValue){
        clockValue=targetValue;
        for(int i=0; i<NUMBER_COUNT; i++){
            ImageView setonImage = digiValueImageList.get(i);
            // Slot i shows the character 5 - (i + 1) places from the end. For "123", slots 0 and 1
            // get "0" and slots 2 to 4 get 1, 2 and 3, while "123456" shows only its last five
            // characters, 23456. A null value throws at length().
            if(clockValue.length()-1>= NUMBER_COUNT -(i+1))
            {
                String targetString = String.valueOf(clockValue.charAt(clockValue.length()-1- (NUMBER_COUNT -(i+1))));
                setValueImage(setonImage, targetString);
            }
            else
            {
                setValueImage(setonImage, "0");
            }
        }
    }
    public void updateClockValue(String targetValue)
    {
        resetClockValue(targetValue);
    }
    /**
     * titleView exists only when hasTitle was true at construction, so the early return keeps this
     * from touching a null view.
     */
    public void updateTitle(String newTitle){
        if(!hasTitle){return;}

        shownTitle = newTitle;
        titleView.setText(newTitle);
    }
    /**
     * The same guard applies to the unit label, which is created only when hasUnit was true.
     */
    public void updateUnit(String newUnit){
        if(!hasUnit){return;}

        shownUnit = newUnit;
        unitView.setText(newUnit);
    }

    private void setValueImage(ImageView baseImage, String targetValue){
        // Only the first character is read, and resetClockValue always passes exactly one. A
        // character other than a digit, '.' or ':' matches no case and leaves the slot showing its
        // previous image, which is the zero image on first build.
        char targetValueChar = targetValue.charAt(0);
        switch (targetValueChar){
            case '0':
                baseImage.setImageResource(R.drawable.calories_burned_0);
                break;
            case '1':
                baseImage.setImageResource(R.drawable.calories_burned_1);
                break;
            case '2':
                baseImage.setImageResource(R.drawable.calories_burned_2);
                break;
            case '3':
                baseImage.setImageResource(R.drawable.calories_burned_3);
                break;
            case '4':
                baseImage.setImageResource(R.drawable.calories_burned_4);
                break;
            case '5':
                baseImage.setImageResource(R.drawable.calories_burned_5);
                break;
            case '6':
                baseImage.setImageResource(R.drawable.calories_burned_6);
                break;
            case '7':
                baseImage.setImageResource(R.drawable.calories_burned_7);
                break;
            case '8':
                baseImage.setImageResource(R.drawable.calories_burned_8);
                break;
            case '9':
                baseImage.setImageResource(R.drawable.calories_burned_9);
                break;
            case '.':
                baseImage.setImageResource(R.drawable.android_goal_dot);
                break;
            case ':':
                baseImage.setImageResource(R.drawable.goal_duration_symbol);
                break;

        }
    }
}
