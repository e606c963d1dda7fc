/*
 * Builds a white row showing an icon, a title with a value below it to the icon's right, a unit
 * text at the right edge and a one-pixel gray line under the value row. The constructor keeps the
 * inputs and initView builds all views at once, giving each an id from GlobalVariable so the
 * RIGHT_OF, BELOW and ALIGN_BOTTOM rules can resolve. After construction only setValue changes
 * what is shown, updating the value text and the stored string together; the title, unit and icon
 * stay as passed in.
 */
package com.brinenia.sawellpluswear.uiElement;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellpluswear.GlobalVariable;
import com.brinenia.sawellpluswear.R;

public class MonitorItem {
    private Activity activity;
    private GlobalVariable globalVariable;

    private int iconResource;
    private String title;
    private String currentValue;
    private String unit;

    private RelativeLayout mainView;
    private ImageView iconView;
    private TextView titleView;
    private TextView valueView;
    private TextView unitView;

    // MonitorItem
    public MonitorItem(Activity activity, GlobalVariable globalVariable,
                       int iconResource, String title,
                       String currentValue, String unit) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.iconResource = iconResource;
        this.title = title;
        this.currentValue = currentValue;
        this.unit = unit;
        // All views exist once this returns, so getView and setValue can be used right away.
        initView();
    }

    // functions
    // getView
    public RelativeLayout getView() {
        // Returns the same view on every call; the caller adds it to its own container.
        return mainView;
    }

    // initView
    private void initView() {
        // mainView
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        mainView.setBackgroundColor(Color.WHITE);
        mainView.setLayoutParams(mainViewLayoutParams);
        // iconView
        iconView = new ImageView(activity);
        iconView.setId(globalVariable.generateViewID());
        iconView.setImageResource(iconResource);
        // margin top is half of margin bottom
        RelativeLayout.LayoutParams iconViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width),
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width));
        // The top margin is half the bottom one, using integer division: a margin of 6 gives 3
        // above and 6 below, and an odd margin of 7 also gives 3. With an icon width of 48 the
        // row's wrap-content height becomes 3 + 48 + 6 = 57.
        iconViewLayoutParams.setMargins(
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_top)/2,
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_top));
        iconView.setLayoutParams(iconViewLayoutParams);
        iconView.setAdjustViewBounds(true);
        mainView.addView(iconView);
        // titleView
        titleView = new TextView(activity);
        titleView.setId(globalVariable.generateViewID());
        // margin top and margin bottom is 0
        // and height is half of the iconView
        RelativeLayout.LayoutParams titleViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_title_width),
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width)/2);
        // Title and value are each half an icon width tall and start at the row's top, so with a
        // width of 48 the title spans 0 to 24 and the value 24 to 48, while the icon sits lower,
        // from 3 to 51.
        titleViewLayoutParams.setMargins(
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                0, 0, 0);
        // RIGHT_OF needs iconView's id, which was set before this rule is added.
        titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleView.setLayoutParams(titleViewLayoutParams);
        titleView.setText(title);
        titleView.setTextColor(Color.GRAY);
        mainView.addView(titleView);
        // valueView
        valueView = new TextView(activity);
        valueView.setId(globalVariable.generateViewID());
        // margin top and margin bottom is 0
        // and height is half of the iconView
        RelativeLayout.LayoutParams valueViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_title_width),
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width)/2);
        valueViewLayoutParams.setMargins(
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                0, 0, 0);
        // The value sits right of the icon like the title, with the same left margin, so their
        // text lines up.
        valueViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // BELOW stacks the value directly under the title, so the title's id must already be set.
        valueViewLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        valueView.setLayoutParams(valueViewLayoutParams);
        valueView.setText(currentValue);
        valueView.setTextColor(Color.GRAY);
        mainView.addView(valueView);
        // unitView
        unitView = new TextView(activity);
        unitView.setId(globalVariable.generateViewID());
        // no margin top and margin bottom
        // and height is half of the iconView
        RelativeLayout.LayoutParams unitViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width)/2);
        // Only a right margin, equal to the icon's left margin, keeps the unit off the row's edge.
        unitViewLayoutParams.setMargins(0, 0,
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left), 0);
        // The unit is pinned to the right edge, and its bottom matches the value's bottom; with
        // the same half-icon height it covers the same vertical band as the value.
        unitViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // ALIGN_BOTTOM needs valueView's id, so valueView must be built before the unit.
        unitViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, valueView.getId());
        unitView.setLayoutParams(unitViewLayoutParams);
        unitView.setText(unit);
        unitView.setTextColor(Color.GRAY);
        mainView.addView(unitView);
        // line at the bottom of unitView
        RelativeLayout line = new RelativeLayout(activity);
        line.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams lineLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // One pixel tall and aligned to the unit's bottom, so it runs under the value row, at 48
        // in the example above rather than at the bottom of the row at 57.
        lineLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, unitView.getId());
        line.setBackgroundColor(Color.GRAY);
        line.setLayoutParams(lineLayoutParams);
        mainView.addView(line);
    }

    // setValue
    public void setValue(String currentValue) {
        // change the text
        valueView.setText(currentValue);
        // change current value
        this.currentValue = currentValue;
    }
}
