/*
 * Builds a button as a RelativeLayout holding a square icon picked by a species code and a text
 * view to its right, meant to sit at the right edge of a RelativeLayout parent. The constructor
 * builds everything through initUI, and getView hands the finished container to the caller, which
 * attaches it and wires any click handling.
 */
package com.brinenia.sawellplus.homePage.uiElement;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class SwitchSpeciesButton {

    public GlobalVariable globalVariable;
    public Activity activity;
    private RelativeLayout mainView;
    /**
     * Read only while initUI runs; the field has no setter, so the icon is fixed once the button
     * is built.
     */
    private int species;

    public SwitchSpeciesButton(Activity targetActivity, GlobalVariable gv, int species) {
        this.activity = targetActivity;
        this.globalVariable = gv;
        this.species = species;
        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout params here mean the parent must be a RelativeLayout for the right-edge
        // alignment to take effect.
        mainViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // Margins are raw pixels: 5 on the left, and the right margin comes from
        // margin_home_workout_logging_left, truncated by the int cast.
        mainViewLayoutParams.setMargins(5, 0, (int) activity.getResources().getDimension(R.dimen.margin_home_workout_logging_left), 0);
        mainView.setLayoutParams(mainViewLayoutParams);

        ImageView btnView = new ImageView(activity);
        btnView.setId(globalVariable.generateViewID());
        // 0 = cardio, 1 = strength
        if (species == 0) {
            btnView.setBackgroundResource(R.drawable.switch_cardio);
        } else if (species == 1) {
            btnView.setBackgroundResource(R.drawable.switch_strength);
        }
        RelativeLayout.LayoutParams btnViewLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_workoutlog_icon_width), (int) activity.getResources().getDimension(R.dimen.home_workoutlog_icon_width));
        btnViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The 50 px right margin is the gap between the icon and the title; the 5 top and 15
        // bottom pixels pad the icon vertically.
        btnViewLayoutParams.setMargins(0, 5, 50, 15);
        btnView.setScaleType(ImageView.ScaleType.FIT_XY);
        btnView.setLayoutParams(btnViewLayoutParams);
        btnView.setAdjustViewBounds(true);
        mainView.addView(btnView);

        TextView title = new TextView(activity);
        title.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning both the top and bottom to the icon gives the title the icon's height, so
        // CENTER_VERTICAL lines its text up with the icon's middle.
        titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, btnView.getId());
        titleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, btnView.getId());
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, btnView.getId());
        title.setLayoutParams(titleLayoutParams);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_log_title));
        title.setTextColor(activity.getResources().getColor(R.drawable.color_home_log_title));

        mainView.addView(title);
    }

    public RelativeLayout getView() {
        return mainView;
    }

}
