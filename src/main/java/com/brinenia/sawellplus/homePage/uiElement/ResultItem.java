/*
 * Builds one result tile in code: an icon centred at the top, a value text below it and a unit
 * text below the value, all inside a RelativeLayout that callers get from getView and place in a
 * LinearLayout. The constructor stores its arguments and then calls initUI, so every child view
 * exists before any update method runs. updateValue replaces the value text and reapplies the same
 * length rule used at build time, while updateUnit only swaps the unit text.
 */
package com.brinenia.sawellplus.homePage.uiElement;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class ResultItem {

    public GlobalVariable globalVariable;
    public Activity activity;
    private RelativeLayout mainView;
    private int itemWidth;
    private int imageResource;
    private ImageView iconView;
    private TextView valueView;
    private TextView unitView;
    /**
     * Last value shown; it must not be null, because its length() decides the text size both at
     * build time and in updateValue.
     */
    private String currentValue;
    private String currentUnit;

    public ResultItem(Activity targetActivity, GlobalVariable gv, int width, int resource, String currentValue, String currentUnit) {
        this.activity = targetActivity;
        this.globalVariable = gv;
        this.itemWidth = width;
        this.imageResource = resource;
        this.currentValue = currentValue;
        this.currentUnit = currentUnit;
        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        // An id is needed here because the value and unit texts are positioned with BELOW rules
        // that refer to the icon's and the value's ids.
        mainView.setId(globalVariable.generateViewID());
        // LinearLayout params mean the tile only lays out as intended inside a LinearLayout;
        // itemWidth is the base width and leftover space is shared by weight, so tiles that all
        // use 5 get equal extra shares.
        LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT, 5);
        mainView.setLayoutParams(mainViewLayoutParams);

        iconView = new ImageView(activity);
        iconView.setId(globalVariable.generateViewID());
        iconView.setImageResource(imageResource);
        // The icon is square: both sides come from home_result_icon_width, truncated to whole
        // pixels by the int cast.
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_icon_width), (int) activity.getResources().getDimension(R.dimen.home_result_icon_width));
        // -1 is RelativeLayout.TRUE, which switches the rule on; the same value turns on every
        // parent-relative rule in these files.
        iconViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        iconView.setLayoutParams(iconViewLayoutParams);
        iconView.setAdjustViewBounds(true);
        mainView.addView(iconView);

        valueView = new TextView(activity);
        valueView.setId(globalVariable.generateViewID());
        // The value text gets a fixed height of back_button_height, and the CENTER gravity set
        // below centres the text inside that band.
        RelativeLayout.LayoutParams valueViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) activity.getResources().getDimension(R.dimen.back_button_height));
        valueViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        valueViewLayoutParams.addRule(RelativeLayout.BELOW, iconView.getId());
        valueView.setLayoutParams(valueViewLayoutParams);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_result_value));
        valueView.setTextColor(activity.getResources().getColor(R.drawable.color_home_result_value));
        valueView.setText(currentValue);
        // long values are shrunk to fit the item
        if (currentValue.length() > 6) {
            // Values longer than 6 characters use 80% of the base size. For example, a base of 30
            // gives 24 for "1234.567".
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_result_value) * 0.8f);
        } else {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_result_value));
        }
        mainView.addView(valueView);

        unitView = new TextView(activity);
        unitView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams unitViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unitViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        unitViewLayoutParams.addRule(RelativeLayout.BELOW, valueView.getId());
        unitView.setLayoutParams(unitViewLayoutParams);
        unitView.setText(currentUnit);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_result_unit));
        unitView.setTextColor(activity.getResources().getColor(R.drawable.color_home_result_unit));
        mainView.addView(unitView);

    }

    public RelativeLayout getView() {
        return mainView;
    }

    /**
     * Both branches set a size, so a value going from "98.6" (4 chars) to "1234.567" (8) shrinks
     * and a later short value gets the full size back; passing null throws at length().
     */
    public void updateValue(String value) {
        currentValue = value;
        valueView.setText(currentValue);
        if (currentValue.length() > 6) {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_result_value) * 0.8f);
        } else {
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_home_result_value));
        }
    }

    /**
     * Only the text changes; the unit keeps the size and colour set in initUI.
     */
    public void updateUnit(String unit) {
        currentUnit = unit;
        unitView.setText(currentUnit);
    }
}
