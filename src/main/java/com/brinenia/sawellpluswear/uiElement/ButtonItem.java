/*
 * Builds, in code, a white row made of a scaled background image, an icon drawn over it and a
 * white title placed to the icon's right. The constructor stores the resources and title, then
 * initView creates and adds all three children at once, so getView returns a finished view. Each
 * view id comes from the shared GlobalVariable, which the RIGHT_OF rule needs to find the icon.
 * Sizes come from dimension resources, most of them the same monitor_item ones used by
 * MonitorItem, with separate button_item ones for the icon's size and its left and top margins.
 */
package com.brinenia.sawellpluswear.uiElement;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellpluswear.GlobalVariable;
import com.brinenia.sawellpluswear.R;

public class ButtonItem {
    private Activity activity;
    private GlobalVariable globalVariable;

    private int backgroundResource;
    private int iconResource;
    private String title;

    private RelativeLayout mainView;
    private ImageView backgroundView;
    private ImageView iconView;
    private TextView titleView;

    // ButtonItem
    public ButtonItem(Activity activity, GlobalVariable globalVariable,
                      int backgroundResource, int iconResource, String title) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.backgroundResource = backgroundResource;
        this.iconResource = iconResource;
        this.title = title;
        // Views are built here, so getView can be called right after construction.
        initView();
    }

    // initView
    private void initView() {
        // mainView
        mainView = new RelativeLayout(activity);
        // Each child gets a generated id so RelativeLayout rules can refer to it; ids must differ
        // within this layout for those rules to resolve.
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainView.setBackgroundColor(Color.WHITE);
        mainView.setLayoutParams(mainViewLayoutParams);
        // backgroundView
        backgroundView = new ImageView(activity);
        backgroundView.setId(globalVariable.generateViewID());
        backgroundView.setImageResource(backgroundResource);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // margin top and margin bottom is same
        int backgroundViewHeight =
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width) -
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_top)*2;
        // The height is the monitor icon width less twice its top margin, so with equal top and
        // bottom margins the background fills one monitor-icon height; a width of 48 and a margin
        // of 6 give 48 - 12 = 36, plus 6 above and 6 below. Each dimension is cast to int before
        // subtracting, so fractions are dropped separately.
        RelativeLayout.LayoutParams backgroundViewLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        backgroundViewHeight);
        backgroundViewLayoutParams.setMargins(
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_top),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_top));
        backgroundView.setLayoutParams(backgroundViewLayoutParams);
        // Lets the image view fit its bounds to the drawable's aspect ratio inside the fixed
        // height.
        backgroundView.setAdjustViewBounds(true);
        mainView.addView(backgroundView);
        // iconView
        iconView = new ImageView(activity);
        iconView.setId(globalVariable.generateViewID());
        iconView.setImageResource(iconResource);
        RelativeLayout.LayoutParams iconViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        (int)activity.getResources().getDimension(R.dimen.button_item_icon_width),
                        (int)activity.getResources().getDimension(R.dimen.button_item_icon_width));
        // Left and top margins use the button-specific dimensions, while right and bottom reuse
        // the monitor ones.
        iconViewLayoutParams.setMargins(
                (int)activity.getResources().getDimension(R.dimen.button_item_icon_margin_left),
                (int)activity.getResources().getDimension(R.dimen.button_item_icon_margin_top),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_top));
        iconView.setLayoutParams(iconViewLayoutParams);
        iconView.setAdjustViewBounds(true);
        // Added after the background, so it is drawn above it; with no position rules both start
        // at mainView's top-left corner.
        mainView.addView(iconView);
        // titleView
        titleView = new TextView(activity);
        titleView.setId(globalVariable.generateViewID());
        // margin top and margin bottom is 0
        RelativeLayout.LayoutParams titleViewLayoutParams =
                new RelativeLayout.LayoutParams(
                        (int)activity.getResources().getDimension(R.dimen.monitor_item_title_width),
                         (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_width));
        // The title is as tall as one monitor icon width and has only a left margin, so it starts
        // at the row's top.
        titleViewLayoutParams.setMargins(
                (int)activity.getResources().getDimension(R.dimen.monitor_item_icon_margin_left),
                0, 0, 0);
        // RIGHT_OF needs iconView's id, which was set above before this rule is added.
        titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleView.setLayoutParams(titleViewLayoutParams);
        // the title, vertically centred
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        mainView.addView(titleView);
    }

    // functions
    // getView
    public RelativeLayout getView() {
        // Returns the same view on every call; the caller adds it to its own container.
        return mainView;
    }
}
