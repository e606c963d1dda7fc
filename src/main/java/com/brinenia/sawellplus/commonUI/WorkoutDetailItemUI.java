/*
 * Builds one column of a workout summary: an icon on top, a value below it and a unit below the
 * value, each centered within a fixed width. The constructor stores its inputs and calls initUI,
 * so getView returns a ready RelativeLayout. resetValue and resetUnit later replace the two texts
 * in place without rebuilding the column.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class WorkoutDetailItemUI {
    private Activity activity;
    private RelativeLayout mainView;
    private GlobalVariable globalVariable;

    private String shownValue, shownUnit;
    /**
     * itemWidth is in pixels. It sets the column width and also the width of both text views, so
     * centered text lines up under the icon.
     */
    private int itemWidth, imageSource;

    private ImageView iconView;
    private TextView valueView, unitView;

    public WorkoutDetailItemUI(Activity activityObj, GlobalVariable gvObj,
                               int showWidth, int iconSource,
                               String value, String unit
    ) {
        this.activity = activityObj;
        this.globalVariable = gvObj;
        this.shownValue = value;
        this.shownUnit = unit;
        this.itemWidth = showWidth;
        this.imageSource = iconSource;
        initUI();
    }

    private void initUI(){
        mainView = new RelativeLayout(activity);
        // The column gets its own generated ID so that a caller can place another column RIGHT_OF
        // it.
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(
                itemWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainViewParams);

        this.iconView = new ImageView(activity);
        // The value view's BELOW rule refers to the icon's ID, and the unit view's BELOW rule
        // refers to the value's ID, which stacks the three views vertically.
        this.iconView.setId(globalVariable.generateViewID());
        this.iconView.setImageResource(imageSource);
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(
                (int)activity.getResources().getDimension(R.dimen.home_result_icon_width),
                (int)activity.getResources().getDimension(R.dimen.home_result_icon_width)
        );
        iconViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iconView.setLayoutParams(iconViewParams);
        iconView.setAdjustViewBounds(true);
        mainView.addView(iconView);

        valueView = new TextView(activity);
        valueView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams valueViewParams = new RelativeLayout.LayoutParams(
                itemWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        valueViewParams.addRule(RelativeLayout.BELOW, iconView.getId());
        valueViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        valueView.setLayoutParams(valueViewParams);
        valueView.setText(shownValue);
        // The text view spans the whole column, so Gravity.CENTER is what centers the text under
        // the icon.
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_result_detail_cardio_value));
        valueView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_cardio_value));
        mainView.addView(valueView);

        unitView = new TextView(activity);
        unitView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams unitViewParams = new RelativeLayout.LayoutParams(
                itemWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        unitViewParams.addRule(RelativeLayout.BELOW, valueView.getId());
        unitViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        unitView.setLayoutParams(unitViewParams);
        unitView.setText(shownUnit);
        unitView.setGravity(Gravity.CENTER);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_result_detail_cardio_unit));
        unitView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_cardio_unit));
        mainView.addView(unitView);
    }

    public RelativeLayout getView() { return mainView; }

    /**
     * Keeps the stored value in step with the shown text. valueView already exists because the
     * constructor ran initUI.
     */
    public void resetValue(String value) {
        this.shownValue = value;
        this.valueView.setText(value);
    }

    /**
     * Same as resetValue, for the unit line.
     */
    public void resetUnit(String unit) {
        this.shownUnit = unit;
        this.unitView.setText(unit);
    }
}
