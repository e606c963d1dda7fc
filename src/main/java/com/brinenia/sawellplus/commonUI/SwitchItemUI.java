/*
 * Builds a settings row in code: a background bar, an optional icon, a title on the left and a
 * two-image switch on the right, all inside one RelativeLayout that getView returns. The
 * constructor stores its arguments and then calls initUI, so the view exists as soon as the object
 * does. The on/off state lives in currentStatus. setSwitchOn and setSwitchOff update it and slide
 * the thumb image across the track with a 300 ms animation, swapping the thumb drawable when the
 * slide ends. Callers read the state back through getCurrentStatus.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class SwitchItemUI {
    private Activity activity;
    private RelativeLayout mainView;
    private GlobalVariable globalVariable;

    /**
     * currentStatus starts equal to defaultStatus and afterwards changes only through setSwitchOn
     * and setSwitchOff.
     */
    private boolean hasIcon, defaultStatus, currentStatus, hasValue;
    private int iconSource;
    private String shownTitle, valueString;

    private RelativeLayout switchFrame;
    private ImageView switchTrack, switchThumb, iconView;
    private TextView titleLabel;

    public SwitchItemUI(Activity activityObj, GlobalVariable gvObj, String title,
                        boolean showIcon, int iconImage,
                        boolean showValue, String valueText,
                        boolean defaultStatus
    ) {
        this.activity = activityObj;
        this.globalVariable = gvObj;
        this.hasIcon = showIcon;
        this.iconSource = iconImage;
        this.shownTitle = title;
        this.hasValue = showValue;
        this.valueString = valueText;
        this.defaultStatus = defaultStatus;
        this.currentStatus = defaultStatus;
        // initUI reads the fields assigned above, so it has to run after them.
        initUI();
    }

    private void initUI(){

        mainView = new RelativeLayout(activity);
        // Generated IDs give views an identity that RelativeLayout rules such as RIGHT_OF can
        // point to.
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainViewParams);

        // Added first, so it is drawn behind the icon, title and switch, because RelativeLayout
        // draws children in the order they are added.
        ImageView informationBar = new ImageView(activity);
        informationBar.setBackgroundResource(R.drawable.information_bg);
        RelativeLayout.LayoutParams informationBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height)
        );
        informationBar.setLayoutParams(informationBarParams);
        informationBar.setAdjustViewBounds(true);
        mainView.addView(informationBar);

        // The icon view is always built and given layout rules, but it joins the row only when
        // hasIcon is true.
        iconView = new ImageView(activity);
        iconView.setId(globalVariable.generateViewID());
        iconView.setImageResource(iconSource);
        iconView.setAdjustViewBounds(true);
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(
                (int)activity.getResources().getDimension(R.dimen.home_result_history_date_width),
                (int)activity.getResources().getDimension(R.dimen.home_result_history_date_width)
        );
        iconViewParams.setMargins(5, 0, 0, 0);
        iconViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconView.setBackgroundResource(iconSource);
        iconView.setLayoutParams(iconViewParams);

        if (hasIcon) {
            mainView.addView(iconView);
        }

        titleLabel = new TextView(activity);
        titleLabel.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // With an icon the title sits to its right; without one it is aligned to the row's left
        // edge. The left margin set below applies in both cases.
        if (hasIcon)
            titleViewParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        else
            titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleViewParams.setMargins((int)activity.getResources().getDimension(R.dimen.margin_setting_option_left), 0, 0, 0);
        titleLabel.setLayoutParams(titleViewParams);
        titleLabel.setText(shownTitle);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_settings_label));
        titleLabel.setTextColor(activity.getResources().getColor(R.drawable.color_settings_label));
        mainView.addView(titleLabel);

        switchFrame = new RelativeLayout(activity);
        switchFrame.setId(globalVariable.generateViewID());
        // The frame size fixes the slide. The thumb is a square with sides of switchHeight, and
        // the on position is switchHeight pixels to the right.
        int switchWidth = (int)activity.getResources().getDimension(R.dimen.switch_width);
        int switchHeight = (int)activity.getResources().getDimension(R.dimen.switch_height);
        RelativeLayout.LayoutParams switchFrameParams = new RelativeLayout.LayoutParams(
                switchWidth,
                switchHeight
        );
        switchFrameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        switchFrameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        switchFrameParams.setMargins(0, 0, (int)activity.getResources().getDimension(R.dimen.home_result_history_go_margin_right), 0);
        switchFrame.setLayoutParams(switchFrameParams);
        mainView.addView(switchFrame);

        switchTrack = new ImageView(activity);
        switchTrack.setBackgroundResource(R.drawable.switch_track2);
        // The track is inset by a 2-pixel left margin and made 2 pixels narrower, so it still ends
        // at the frame's right edge.
        RelativeLayout.LayoutParams switchTrackParams = new RelativeLayout.LayoutParams(
                switchWidth - 2,
                switchHeight
        );
        switchTrackParams.setMargins(2, 0, 0, 0);
        switchTrack.setLayoutParams(switchTrackParams);
        switchTrack.setAdjustViewBounds(true);
        switchFrame.addView(switchTrack);

        // The thumb is added after the track so it is drawn on top of it, and its first image
        // matches the starting state.
        switchThumb = new ImageView(activity);
        if (this.currentStatus)
            switchThumb.setImageResource(R.drawable.switch_thumb2);
        else
            switchThumb.setImageResource(R.drawable.switch_thumb2_off);

        RelativeLayout.LayoutParams switchThumbParams = new RelativeLayout.LayoutParams(
                switchHeight,
                switchHeight
        );
        switchThumbParams.setMargins(0, 0, 0, 0);
        switchThumb.setLayoutParams(switchThumbParams);
        switchThumb.setAdjustViewBounds(true);
        switchFrame.addView(switchThumb);
        // A switch that starts on must also sit at the right end, so the on animation is played
        // once here rather than only setting the image.
        if (this.currentStatus)
            setSwitchOn();

    }

    public RelativeLayout getView() { return mainView; }
    public boolean getCurrentStatus() { return this.currentStatus; }

    /**
     * Sets the state to on and slides the thumb right from its layout position by switch_height
     * pixels over 300 ms. For a 40 px height it ends at x = 40. Called while already on, it
     * replays the same slide from x = 0.
     */
    public void setSwitchOn() {
        Log.i("setSwitchOn", "setSwitchOn");
        if (this.currentStatus == false) this.currentStatus = !this.currentStatus;

        int translate_pixels = (int)activity.getResources().getDimension(R.dimen.switch_height);
        TranslateAnimation anim = new TranslateAnimation(0, translate_pixels, 0, 0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The on image appears only when the slide finishes, so the thumb keeps its old
                // look while it moves.
                switchThumb.setImageResource(R.drawable.switch_thumb2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(300);
        // Fill-after keeps the thumb drawn at the end position. A TranslateAnimation moves only
        // the drawing and not the layout, so without this the thumb would jump back to x = 0 when
        // the animation stops.
        anim.setFillAfter(true);
        switchThumb.startAnimation(anim);
    }

    /**
     * Mirror of setSwitchOn: sets the state to off, slides the thumb from switch_height pixels
     * back to 0, then shows the off image. Called while already off, it still plays the slide,
     * starting from the right end.
     */
    public void setSwitchOff() {
        Log.i("setSwitchOff", "setSwitchOff");

        if (this.currentStatus == true) this.currentStatus = !this.currentStatus;

        int translate_pixels = (int)activity.getResources().getDimension(R.dimen.switch_height);
        TranslateAnimation anim = new TranslateAnimation(translate_pixels, 0, 0,0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchThumb.setImageResource(R.drawable.switch_thumb2_off);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(300);
        anim.setFillAfter(true);
        switchThumb.startAnimation(anim);
    }

}
