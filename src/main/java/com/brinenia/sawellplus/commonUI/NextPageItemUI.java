/*
 * Builds one settings row as a RelativeLayout: a fixed-height background image, an optional icon
 * and a title on the left, an arrow image on the right, and an optional value text just left of
 * the arrow. The constructor stores its arguments and then runs initUI once. initUI creates every
 * child view but attaches only the ones the flags allow. Callers place the result of getView in
 * their own layout, reach the arrow through getGoButton, and change the shown value later with
 * updateValueString.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class NextPageItemUI {

    private Activity activity;
    private GlobalVariable globalVariable;
    private RelativeLayout mainView;
    private boolean hasIcon;
    private int iconSource;
    private ImageView iconView;
    private String shownTitle;
    private TextView titleLabel;
    private boolean hasValue;
    private String valueString;
    private TextView valueLabel;
    private ImageView goButton;

    /**
     * The flags decide which children get attached: iconSource is a drawable resource ID seen only
     * when hasIcon is true, and initValueString is seen only when hasValue is true.
     */
    public NextPageItemUI(Activity activity, GlobalVariable mainGlobalV, String title,
                          boolean hasIcon, int iconSource, boolean hasValue, String initValueString) {

        this.activity = activity;
        this.globalVariable = mainGlobalV;
        this.hasIcon = hasIcon;
        this.iconSource = iconSource;
        this.shownTitle = title;
        this.hasValue = hasValue;
        this.valueString = initValueString;

        initUI();
    }

    private void initUI() {

        mainView = new RelativeLayout(activity);
        // Views that other views are positioned against get an ID from the shared GlobalVariable,
        // because RelativeLayout rules such as RIGHT_OF and LEFT_OF locate their anchor by that
        // ID.
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainViewLP);

        // background of the item
        ImageView itemBg = new ImageView(activity);
        itemBg.setBackgroundResource(R.drawable.information_bg);
        // The background has a fixed height from resources and the row wraps its content, so this
        // height sets the row height that the vertically centered children sit in. It gets no ID
        // because no other view is positioned against it.
        RelativeLayout.LayoutParams informationRes = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
        itemBg.setLayoutParams(informationRes);
        itemBg.setAdjustViewBounds(true);
        mainView.addView(itemBg);

        // The icon view is built whether or not hasIcon is set, and is attached to the row only
        // when hasIcon is true.
        iconView = new ImageView(activity);
        iconView.setId(globalVariable.generateViewID());
        iconView.setImageResource(iconSource);
        iconView.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams iconLp =
                new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_date_width),
                        (int) activity.getResources().getDimension(R.dimen.home_result_history_date_width));
        // This left margin is in raw pixels, unlike the other margins in the row, which come from
        // dimension resources.
        iconLp.setMargins(5, 0, 0, 0);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconView.setBackgroundResource(iconSource);
        iconView.setLayoutParams(iconLp);
        if (hasIcon) {
            mainView.addView(iconView);
        }


        titleLabel = new TextView(activity);
        titleLabel.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without an icon, RIGHT_OF would point at a view that is not in the layout, so the title
        // anchors to the parent's left edge instead.
        if (hasIcon) {
            titleLp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        } else {
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        }
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleLp.setMargins((int) activity.getResources().getDimension(R.dimen.margin_setting_option_left), 0, 0, 0);
        titleLabel.setLayoutParams(titleLp);
        titleLabel.setText(shownTitle);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_settings_label));
        titleLabel.setTextColor(activity.getResources().getColor(R.drawable.color_settings_label));
        mainView.addView(titleLabel);


        // The arrow must be created and given its ID before the value label, because the label's
        // LEFT_OF rule reads this ID.
        goButton = new ImageView(activity);
        goButton.setId(globalVariable.generateViewID());
        goButton.setImageResource(R.drawable.go_arrow);
        RelativeLayout.LayoutParams goRes = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_go_width),
                (int) activity.getResources().getDimension(R.dimen.home_result_history_go_width));
        goRes.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        goRes.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        goButton.setLayoutParams(goRes);
        goButton.setAdjustViewBounds(true);
        mainView.addView(goButton);

        valueLabel = new TextView(activity);
        valueLabel.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams valueLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        valueLp.addRule(RelativeLayout.LEFT_OF, goButton.getId());
        valueLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The right margin is twice the go-margin dimension, leaving a gap between the value text
        // and the arrow.
        valueLp.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.home_result_history_go_margin_right) * 2, 0);
        valueLabel.setLayoutParams(valueLp);
        valueLabel.setText(valueString);
        valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_setting_content));
        valueLabel.setTextColor(activity.getResources().getColor(R.drawable.color_setting_content));
        // When hasValue is false the label is still kept in valueLabel but is never attached, so
        // nothing is shown for it.
        if (hasValue) {
            mainView.addView(valueLabel);
        }
    }

    public RelativeLayout getView() {
        return mainView;
    }

    public ImageView getGoButton() {
        return goButton;
    }
    /**
     * Replaces the stored value and the label text. If the row was built with hasValue false, the
     * label is not in the layout and the change is not visible.
     */
    public void updateValueString(String newValueString) {
        valueString = newValueString;
        valueLabel.setText(valueString);
    }
}
