/*
 * Builds a button as a RelativeLayout holding a fixed scale icon and a text view to its right,
 * pinned 8 px from the left edge of a RelativeLayout parent. Everything is built once in the
 * constructor, and getView returns the container for the caller to attach and give click handling.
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

public class WeightTrendButton {

    public GlobalVariable globalVariable;
    public Activity activity;
    private RelativeLayout mainView;

    public WeightTrendButton(Activity targetActivity, GlobalVariable gv) {
        this.activity = targetActivity;
        this.globalVariable = gv;
        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left-edge rule takes effect only when the parent is a RelativeLayout.
        mainViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mainViewLayoutParams.setMargins(8, 0, 0, 0);
        mainView.setLayoutParams(mainViewLayoutParams);

        ImageView btnView = new ImageView(activity);
        btnView.setId(globalVariable.generateViewID());
        btnView.setBackgroundResource(R.drawable.scale);
        RelativeLayout.LayoutParams btnViewLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_workoutlog_icon_width), (int) activity.getResources().getDimension(R.dimen.home_workoutlog_icon_width));
        btnViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // The margins are 5 px on three sides and 15 px below; the 5 px right margin sets the gap
        // to the title.
        btnViewLayoutParams.setMargins(5, 5, 5, 15);
        btnView.setScaleType(ImageView.ScaleType.FIT_XY);
        btnView.setLayoutParams(btnViewLayoutParams);
        btnView.setAdjustViewBounds(true);
        mainView.addView(btnView);

        TextView title = new TextView(activity);
        title.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With its top and bottom tied to the icon, the title spans the icon's height, and
        // CENTER_VERTICAL centres its text against the icon.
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
