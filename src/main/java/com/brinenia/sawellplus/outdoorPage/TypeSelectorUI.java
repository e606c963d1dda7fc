/*
 * Builds, in code, a full-width row showing a text label centred horizontally with an arrow icon
 * just to its right. The label text comes from the constructor and can be replaced later with
 * setShownLabel. showArrow and hideArrow toggle the arrow without rebuilding anything. The whole
 * tree is built in the constructor and returned through getView.
 */
package com.brinenia.sawellplus.outdoorPage;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

public class TypeSelectorUI {
    /**
     * input variables
     */
    private Activity activity;
    private GlobalVariable globalVariable;
    private String shownLabel;

    /**
     * components of the type selector view
     */
    private RelativeLayout mainView;
    TextView labelText;
    private ImageView arrowImage;

    public TypeSelectorUI(Activity activity, GlobalVariable globalVariable, String shownLabel) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.shownLabel = shownLabel;
        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        // Matching the parent's width makes centring the label place it in the middle of the whole
        // row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(params);

        Utilities.pxTodp(activity,(int)(activity.getResources().getDimension(R.dimen.text_workout_selection_label)));

        labelText = new TextView(activity);
        // The id must be set before the arrow's RIGHT_OF rule below reads it.
        labelText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams labelTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        labelText.setLayoutParams(labelTextParams);
        // COMPLEX_UNIT_PX takes the dimension value as already converted to pixels, so the size is
        // not scaled again by display density.
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_settings_title));
        labelText.setTextColor(activity.getResources().getColor(R.drawable.color_home_title_date));
        labelText.setText(shownLabel);
        mainView.addView(labelText);

        arrowImage = new ImageView(activity);
        arrowImage.setImageResource(R.drawable.arrow_black);
        arrowImage.setId(globalVariable.generateViewID());
        arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams arrowImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowImageParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // Anchors the arrow right after the label, so it moves along when the label text changes
        // width.
        arrowImageParams.addRule(RelativeLayout.RIGHT_OF, labelText.getId());
        arrowImage.setLayoutParams(arrowImageParams);
        mainView.addView(arrowImage);
    }

    public RelativeLayout getView(){
        return mainView;
    }

    public void setShownLabel(String label){
        // Keeps the stored field in step with what the view shows.
        this.shownLabel = label;
        labelText.setText(label);
    }

    public void showArrow(){
        arrowImage.setVisibility(View.VISIBLE);
    }

    public void hideArrow(){
        // INVISIBLE rather than GONE keeps the arrow's space reserved in the layout while hidden.
        arrowImage.setVisibility(View.INVISIBLE);
    }
}
