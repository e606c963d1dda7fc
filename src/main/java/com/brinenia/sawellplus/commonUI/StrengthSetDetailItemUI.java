/*
 * Builds one fixed row with a title on the left and, on the right, a weight, its unit, a label
 * from a string resource, a repetition count and its unit, all as text views. The constructor
 * stores the strings and calls initUI once. The row has no update methods, so showing a changed
 * value takes a new instance. The right-hand views form a chain built from the right edge
 * leftward: each is placed LEFT_OF the one created before it, so their creation order is the
 * reverse of their reading order. Callers add the result of getView to their own layout.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class StrengthSetDetailItemUI {

    private Activity activity;
    private GlobalVariable globalVariable;
    private RelativeLayout mainView;
    private ImageView backgroundView;
    private String shownTitle;
    private TextView titleView;
    private String weight;
    private String weightUnit;
    private String repetition;
    private String repetitionUnit;

    private TextView repetitionView;
    private TextView timesView;
    private TextView weightView;
    private TextView weightUnitView;
    private TextView repetitionUnitView;


    /**
     * Parameters map to fields as number to weight, text to repetition and textUnit to
     * repetitionUnit. The strings are shown as given, without parsing or formatting.
     */
    public StrengthSetDetailItemUI(Activity activity, GlobalVariable mainGlobalV, String title,
                          String number, String weightUnit,
                          String text, String textUnit) {
        this.activity = activity;
        this.globalVariable = mainGlobalV;
        this.shownTitle = title;
        this.weight = number;
        this.weightUnit = weightUnit;
        this.repetition = text;
        this.repetitionUnit = textUnit;

        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainViewLP);

        // The background has a fixed height from resources and the row wraps its content, so this
        // sets the row height that the other views are vertically centered in. It has no ID
        // because nothing is positioned against it.
        backgroundView = new ImageView(activity);
        backgroundView.setBackgroundResource(R.drawable.information_bg);
        RelativeLayout.LayoutParams backgroundViewRes = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        (int) activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
        backgroundView.setLayoutParams(backgroundViewRes);
        backgroundView.setAdjustViewBounds(true);
        mainView.addView(backgroundView);

        titleView = new TextView(activity);
        titleView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        titleViewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The title's left margin uses the same dimension as the repetition unit's right margin,
        // so both ends of the row are inset equally.
        titleViewLp.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_history_list_left), 0, 0, 0);
        titleView.setLayoutParams(titleViewLp);
        titleView.setText(shownTitle);
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_strength_text));
        titleView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_text));
        mainView.addView(titleView);

        repetitionUnitView = new TextView(activity);
        repetitionUnitView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams repetitionUnitViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the whole right-hand chain: every view from the repetition count leftward hangs
        // off this view's ID.
        repetitionUnitViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        repetitionUnitViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        repetitionUnitViewLp.setMargins(0, 0,
                (int) activity.getResources().getDimension(R.dimen.margin_result_history_list_left), 0);
        repetitionUnitView.setLayoutParams(repetitionUnitViewLp);
        repetitionUnitView.setText(repetitionUnit);
        repetitionUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_strength_unit));
        repetitionUnitView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_unit));
        repetitionUnitView.setGravity(Gravity.BOTTOM);
        mainView.addView(repetitionUnitView);

        repetitionView = new TextView(activity);
        repetitionView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams repetitionViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each link in the chain must be created after the view it names in LEFT_OF, since that
        // view's ID is read here.
        repetitionViewLp.addRule(RelativeLayout.LEFT_OF, repetitionUnitView.getId());
        repetitionViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        repetitionView.setLayoutParams(repetitionViewLp);
        repetitionView.setText(repetition);
        repetitionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_strength_text));
        repetitionView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_text));
        repetitionView.setGravity(Gravity.BOTTOM);
        mainView.addView(repetitionView);

        timesView = new TextView(activity);
        timesView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams timesViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        timesViewLp.addRule(RelativeLayout.LEFT_OF, repetitionView.getId());
        timesViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        timesView.setLayoutParams(timesViewLp);
        // This label comes from a string resource rather than from a constructor argument, so it
        // is the same in every row.
        timesView.setText((String) activity.getResources().getText(R.string.strengthdetailpage_times));
        timesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_strength_text));
        timesView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_text));
        timesView.setGravity(Gravity.BOTTOM);
        mainView.addView(timesView);

        weightUnitView = new TextView(activity);
        weightUnitView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams weightUnitViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placing the weight unit left of timesView makes the visible order: weight, weight unit,
        // times label, repetition, repetition unit.
        weightUnitViewLp.addRule(RelativeLayout.LEFT_OF, timesView.getId());
        weightUnitViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        weightUnitView.setLayoutParams(weightUnitViewLp);
        weightUnitView.setText(weightUnit);
        weightUnitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_strength_unit));
        weightUnitView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_unit));
        weightUnitView.setGravity(Gravity.BOTTOM);
        mainView.addView(weightUnitView);

        weightView = new TextView(activity);
        weightView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams weightViewLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Last link of the chain. The two unit views use the smaller unit text size and color,
        // while the weight, repetition and times views use the main text size.
        weightViewLp.addRule(RelativeLayout.LEFT_OF, weightUnitView.getId());
        weightViewLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        weightView.setLayoutParams(weightViewLp);
        weightView.setText(weight);
        weightView.setGravity(Gravity.BOTTOM);
        weightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_result_detail_strength_text));
        weightView.setTextColor(activity.getResources().getColor(R.drawable.color_result_detail_strength_text));
        mainView.addView(weightView);

    }

    /**
     * Returns the row built in initUI. The constructor always builds it, so the result is
     * non-null.
     */
    public RelativeLayout getView() {
        return mainView;
    }

}
