/*
 * Builds a goal input widget in code: a centered title, a box image scaled to a fixed width, the
 * current value drawn in the middle of that box, and a unit label beside it. The constructor
 * stores the three strings and calls initUI at once, so getView and setValue work as soon as
 * construction returns. The caller places the view from getView in its own layout and later calls
 * setValue to change only the displayed value, while the title and unit stay as first set.
 */
package com.brinenia.sawellplus.homePage.uiElement;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class GoalInputView {
    public Activity activity;
    public GlobalVariable globalVariable;

    private RelativeLayout mainView;
    private TextView valueView;

    private String titleString;
    private String currentValue;
    private String currentUnit;

    public GoalInputView(Activity targetActivity,
                         GlobalVariable targetGlobalVariable,
                         String inputTitleString,
                         String inputCurrentValue,
                         String inputCurrentUnit) {
        activity = targetActivity;
        globalVariable = targetGlobalVariable;
        titleString = inputTitleString;
        currentValue = inputCurrentValue;
        currentUnit = inputCurrentUnit;
        initUI();
    }

    /**
     * Each child gets an id from globalVariable before a sibling's rule refers to it, because
     * RelativeLayout rules such as BELOW and ALIGN_LEFT locate other views by id.
     */
    private void initUI() {
        // main view
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        LinearLayout.LayoutParams mainViewParam = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainViewParam);

        // title
        TextView title = new TextView(activity);
        title.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, which turns the boolean CENTER_HORIZONTAL rule
        // on; the same idiom recurs throughout these views.
        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        title.setLayoutParams(titleParam);
        title.setText(titleString);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_workoutedit_cal_title));
        title.setTextColor(activity.getResources().getColor(R.drawable.color_workoutedit_cal_title));
        mainView.addView(title);

        // calories image 熱量圖片
        ImageView iv_cal = new ImageView(activity);
        iv_cal.setId(globalVariable.generateViewID());
        iv_cal.setBackgroundResource(R.drawable.miles_box);

        // The drawable is loaded here only to read its intrinsic size; the view shows the image
        // through the setBackgroundResource call above.
        Drawable imgCal = activity.getResources().getDrawable(R.drawable.miles_box);
        int MAXheight = imgCal.getIntrinsicHeight();
        int MAXwidth = imgCal.getIntrinsicWidth();

        int real_width = (int) activity.getResources().getDimension(R.dimen.home_goal_clock_width);
        // Height keeps the drawable's aspect ratio at the fixed width: for a 200 by 100 drawable
        // and a real_width of 300, height is (int)(100 * 1.5) = 150. The float cast keeps integer
        // division from truncating the ratio to 1.
        int real_height = (int)(MAXheight * ((float)real_width / MAXwidth));

        RelativeLayout.LayoutParams layoutRE_CAL = new RelativeLayout.LayoutParams(
                real_width, real_height);

        layoutRE_CAL.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutRE_CAL.addRule(RelativeLayout.BELOW, title.getId());
        iv_cal.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_cal.setLayoutParams(layoutRE_CAL);
        iv_cal.setAdjustViewBounds(true);  //set ImageView adust boundle
        mainView.addView(iv_cal);

        // calories data
        valueView = new TextView(activity);
        valueView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams RE_data_cal = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning all four edges to the image makes the value text occupy exactly the box's area,
        // and Gravity.CENTER then puts the text in its middle.
        RE_data_cal.addRule(RelativeLayout.ALIGN_BOTTOM, iv_cal.getId());
        RE_data_cal.addRule(RelativeLayout.ALIGN_TOP, iv_cal.getId());
        RE_data_cal.addRule(RelativeLayout.ALIGN_LEFT, iv_cal.getId());
        RE_data_cal.addRule(RelativeLayout.ALIGN_RIGHT, iv_cal.getId());
        valueView.setGravity(Gravity.CENTER);
        valueView.setLayoutParams(RE_data_cal);
        valueView.setText(currentValue);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_workoutedit_time_value));
        valueView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutedit_time_value));
        mainView.addView(valueView);

        // calories unit
        TextView unitLabel = new TextView(activity);
        unitLabel.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams RE_unit_cal = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The unit sits to the right of the box with its bottom on the box's bottom edge, outside
        // the box rather than over it.
        RE_unit_cal.addRule(RelativeLayout.RIGHT_OF, iv_cal.getId());
        RE_unit_cal.addRule(RelativeLayout.ALIGN_BOTTOM, iv_cal.getId());
        unitLabel.setLayoutParams(RE_unit_cal);
        unitLabel.setText(currentUnit);
        unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_workoutedit_time_unit));
        unitLabel.setTextColor(activity.getResources().getColor(R.drawable.color_workoutedit_time_unit));
        mainView.addView(unitLabel);
    }

    public RelativeLayout getView() {
        return mainView;
    }

    // update current value for input view
    public void setValue(String updatedValue) {
        // valueView is created in initUI, which the constructor always runs, so it is non-null by
        // the time this can be called.
        currentValue = updatedValue;
        valueView.setText(currentValue);
    }
}
