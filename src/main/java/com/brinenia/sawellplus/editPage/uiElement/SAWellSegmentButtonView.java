/*
 * Builds a settings row with a title, an optional icon and a two-option switch drawn over one
 * background image at the row's right edge. The single field leftOptionSelected holds the
 * selection, and the right option counts as selected whenever it is false. initUI picks the switch
 * image and both text colors from that flag. The click listeners update the image, both colors and
 * the flag together, then run the matching callback. Clicking the side that is already selected
 * does nothing and runs no callback. Callbacks can be registered at any time after construction,
 * because the listeners read them only when a click happens.
 */
package com.brinenia.sawellplus.editPage.uiElement;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.commonElement.SACallback;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

public class SAWellSegmentButtonView {

    public Activity activity;
    public GlobalVariable globalVariable;

    private RelativeLayout mainView;

    private TextView leftOption;
    private TextView rightOption;
    private SACallback leftOptionClickCallback;
    private SACallback rightOptionClickCallback;

    private String title;
    private String leftOptionString;
    private String rightOptionString;
    /**
     * The only selection state; isRightOptionSelected is its negation, so exactly one side counts
     * as selected at any time.
     */
    private boolean leftOptionSelected;
    private boolean defaultLeftOptionSelected;
    private boolean hasIcon = false;
    private int iconSource = 0;
    private ImageView iconView;

    /**
     * Starts with the left option selected.
     */
    public SAWellSegmentButtonView(Activity activity, GlobalVariable globalVariable,
                                   String title,
                                   boolean hasIcon, int iconSource,
                                   String leftOptionString, String rightOptionString) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.title = title;
        this.hasIcon = hasIcon;
        this.iconSource = iconSource;
        this.leftOptionString = leftOptionString;
        this.rightOptionString = rightOptionString;
        this.defaultLeftOptionSelected = true;
        this.leftOptionSelected = true;

        initUI();
    }

    /**
     * Lets the caller choose which option is selected at first.
     */
    public SAWellSegmentButtonView(Activity activity, GlobalVariable globalVariable,
                                   String title,
                                   boolean hasIcon, int iconSource,
                                   String leftOptionString, String rightOptionString,
                                   boolean defaultLeftOptionSelected) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.title = title;
        this.hasIcon = hasIcon;
        this.iconSource = iconSource;
        this.defaultLeftOptionSelected = defaultLeftOptionSelected;
        this.leftOptionSelected = defaultLeftOptionSelected;
        this.leftOptionString = leftOptionString;
        this.rightOptionString = rightOptionString;

        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.setMargins(0,1,0,0);
        mainView.setLayoutParams(rl);

        ImageView background = new ImageView(activity);
        background.setBackgroundResource(R.drawable.information_bg);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
        background.setLayoutParams(lp);
        background.setAdjustViewBounds(true);

        mainView.addView(background);

        //icon
        if(hasIcon)
        {
            iconView = new ImageView(activity);
            iconView.setId(globalVariable.generateViewID());
            iconView.setImageResource(iconSource);
            iconView.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width),(int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width));
            lp4.addRule(RelativeLayout.CENTER_VERTICAL);
            lp4.setMargins((int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left),0,0,0);
            iconView.setLayoutParams(lp4);
            mainView.addView(iconView);
        }

        TextView titleView = new TextView(activity);
        titleView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(hasIcon)
        {
            lp3.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        }
        else
        {
            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        lp3.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleView.setLayoutParams(lp3);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_label));
        titleView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_label));

        mainView.addView(titleView);

        // The background image shows the selection: login_button01 when the left option is
        // selected, login_button00 when the right one is.
        ImageView optionBackground = new ImageView(activity);
        optionBackground.setId(globalVariable.generateViewID());
        Drawable d;
        if(leftOptionSelected)
        {
            optionBackground.setBackgroundResource(R.drawable.login_button01);
            // The drawable is loaded only to read its intrinsic size, which sets the height below.
            d = activity.getResources().getDrawable(R.drawable.login_button01);
        }
        else
        {
            optionBackground.setBackgroundResource(R.drawable.login_button00);
            d = activity.getResources().getDrawable(R.drawable.login_button00);
        }
        int orignalHeight = d.getIntrinsicHeight();
        int orignalWidth = d.getIntrinsicWidth();
        // Scales the height by the same factor as the width so the image keeps its proportions;
        // for example a converted width of 200 and a 400×80 drawable give ratio 0.5 and a height
        // of (int)(80×0.5) = 40.
        float ratio = (float) Utilities.pxTodp(activity,globalVariable.register_option_width)/(float)orignalWidth;
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(Utilities.pxTodp(activity,globalVariable.register_option_width), (int)(orignalHeight*ratio));
        lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lp5.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // The 25-pixel right margin is a fixed number here, not a dimension resource as in the
        // other margins.
        lp5.setMargins(0, 0, 25, 0);
        optionBackground.setLayoutParams(lp5);
        optionBackground.setAdjustViewBounds(true);
        optionBackground.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        mainView.addView(optionBackground);

        leftOption = new TextView(activity);
        leftOption.setId(globalVariable.generateViewID());
        // Each label is half the switch width; integer division drops one pixel when that width is
        // odd, for example 201 gives 100.
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(Utilities
                .pxTodp(activity,globalVariable.register_option_width)/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp6.addRule(RelativeLayout.ALIGN_LEFT, optionBackground.getId());
        lp6.addRule(RelativeLayout.ALIGN_TOP,optionBackground.getId());
        // Matching the top and bottom of the background stretches each label to the image's full
        // height, so each half of the switch responds to taps.
        lp6.addRule(RelativeLayout.ALIGN_BOTTOM, optionBackground.getId());
        lp6.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        leftOption.setLayoutParams(lp6);
        leftOption.setText(leftOptionString);
        leftOption.setGravity(Gravity.CENTER);
        // The selected side gets the "on" color and the other side gets the "off" color, in step
        // with the background image chosen above.
        if(leftOptionSelected)
        {
            leftOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_on));
        }
        else
        {
            leftOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_off));
        }

        mainView.addView(leftOption);

        rightOption = new TextView(activity);
        rightOption.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(Utilities
                .pxTodp(activity,globalVariable.register_option_width)/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp7.addRule(RelativeLayout.ALIGN_RIGHT, optionBackground.getId());
        lp7.addRule(RelativeLayout.ALIGN_TOP,optionBackground.getId());
        lp7.addRule(RelativeLayout.ALIGN_BOTTOM, optionBackground.getId());
        lp7.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        rightOption.setLayoutParams(lp7);
        rightOption.setText(rightOptionString);
        rightOption.setGravity(Gravity.CENTER);
        if(leftOptionSelected)
        {
            rightOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_off));
        }
        else
        {
            rightOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_on));
        }

        mainView.addView(rightOption);

        // The left label's listener acts only when the right option is currently selected; a tap
        // on the already-selected side leaves everything unchanged.
        leftOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!leftOptionSelected)
                {
                    optionBackground.setBackgroundResource(R.drawable.login_button01);
                    leftOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_on));
                    rightOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_off));
                    // Because of the guard above, this flip always sets the flag to true.
                    leftOptionSelected = !leftOptionSelected;
                    // The callback runs after the state has changed, so it sees the new selection
                    // through isLeftOptionSelected.
                    if(leftOptionClickCallback!=null)
                    {
                        leftOptionClickCallback.runCallback();
                    }
                }
            }
        });

        rightOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(leftOptionSelected)
                {
                    optionBackground.setBackgroundResource(R.drawable.login_button00);
                    rightOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_on));
                    leftOption.setTextColor(activity.getResources().getColor(R.drawable.color_signup_switch_off));
                    // Because of the guard above, this flip always sets the flag to false.
                    leftOptionSelected = !leftOptionSelected;
                    if(rightOptionClickCallback!=null)
                    {
                        rightOptionClickCallback.runCallback();
                    }
                }
            }
        });
    }

    /**
     * Replaces both earlier callbacks; either one may be null, and a null callback is skipped when
     * its side is clicked.
     */
    public void registerClickCallback(SACallback leftOptionCallback, SACallback rightOptionCallback) {
        leftOptionClickCallback = leftOptionCallback;
        rightOptionClickCallback = rightOptionCallback;
    }

    public RelativeLayout getView() {
        return mainView;
    }

    public boolean isLeftOptionSelected() {
        return leftOptionSelected;
    }

    /**
     * Derived from the same flag, so it is always the opposite of isLeftOptionSelected.
     */
    public boolean isRightOptionSelected() {
        return !leftOptionSelected;
    }
}
