/*
 * Builds one selectable goal option in code: a selection indicator with a text label beside it,
 * centered in a fixed-width container, and an icon below. The selected state lives in selectedFlag
 * and is mirrored in the indicator's background, select01 when selected and select00 when not. The
 * constructor and the two setters are the only writers of the flag, and each sets the matching
 * background, so isSelected always agrees with what is drawn. initUI runs from the constructor, so
 * the view is ready once construction returns.
 */
package com.brinenia.sawellplus.homePage.uiElement;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class GoalOptionItem {
    public Activity activity;
    public GlobalVariable globalVariable;

    private RelativeLayout mainView;
    private RelativeLayout optionFrame;
    private ImageView selectionImage;

    private int itemWidth;
    private int imageResource;
    private String textString;
    private boolean selectedFlag;

    public GoalOptionItem(Activity targetActivity,
                          GlobalVariable targetGlobalVariable,
                          int inputItemWidth,
                          int inputImageResource,
                          String inputTestString,
                          boolean inputSelectionFlag) {
        activity = targetActivity;
        globalVariable = targetGlobalVariable;
        itemWidth = inputItemWidth;
        imageResource = inputImageResource;
        textString = inputTestString;
        selectedFlag = inputSelectionFlag;
        initUI();
    }

    private void initUI() {
        // main container
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        // The container is exactly itemWidth pixels wide and as tall as its content; the indicator
        // frame and the icon are each centered horizontally within that width.
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(mainParams);

        //  選項框:
        optionFrame = new RelativeLayout(activity);
        optionFrame.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        optionFrame.setLayoutParams(frameParams);

        // option frame activated
        selectionImage = new ImageView(activity);
        selectionImage.setId(globalVariable.generateViewID());
        // The starting background follows the flag passed to the constructor, using the same two
        // drawables the setters switch between.
        if(selectedFlag) {
            selectionImage.setBackgroundResource(R.drawable.select01);
        } else {
            selectionImage.setBackgroundResource(R.drawable.select00);
        }

        // Width and height both read the same dimension, so the indicator is a square of that
        // size.
        int real_width = (int) activity.getResources().getDimension(R.dimen.home_workout_goal_edit_width);
        int real_height = (int) activity.getResources().getDimension(R.dimen.home_workout_goal_edit_width);
        RelativeLayout.LayoutParams layoutRE_switch = new RelativeLayout.LayoutParams(
                real_width, real_height);
        selectionImage.setPadding(0, 0, 0, 0);
        selectionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectionImage.setLayoutParams(layoutRE_switch);
        selectionImage.setAdjustViewBounds(true);  //set ImageView adust boundle
        optionFrame.addView(selectionImage);

        // option label
        TextView optionLabel = new TextView(activity);
        optionLabel.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning the label's top and bottom to the indicator gives it the indicator's height,
        // and Gravity.CENTER then centers the text vertically beside it.
        labelParams.addRule(RelativeLayout.RIGHT_OF, selectionImage.getId());
        labelParams.addRule(RelativeLayout.ALIGN_BOTTOM, selectionImage.getId());
        labelParams.addRule(RelativeLayout.ALIGN_TOP, selectionImage.getId());
        optionLabel.setLayoutParams(labelParams);
        optionLabel.setText(textString);
        optionLabel.setGravity(Gravity.CENTER);
        optionLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_workoutedit_option));
        optionLabel.setTextColor(activity.getResources().getColor(R.drawable.color_workoutedit_option));
        optionFrame.addView(optionLabel);

        // add
        mainView.addView(optionFrame);

        // the icon image view:
        ImageView optionIcon = new ImageView(activity);
        optionIcon.setId(globalVariable.generateViewID());
        optionIcon.setImageResource(imageResource);
        // The icon is a square whose side is the home_result_icon_width dimension, with
        // imageResource drawn as its content.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.home_result_icon_width),
                (int) activity.getResources().getDimension(R.dimen.home_result_icon_width));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        iconParams.addRule(RelativeLayout.BELOW, optionFrame.getId());
        // These margins are pixel values; the negative top margin moves the icon up by 20 pixels
        // from its place below the frame, onto the frame's lower edge.
        iconParams.setMargins(20, -20, 0, 0);
        optionIcon.setLayoutParams(iconParams);
        optionIcon.setAdjustViewBounds(true);  //adust boundle
        mainView.addView(optionIcon);
    }

    // get main view
    public RelativeLayout getView() {
        return mainView;
    }

    /**
     * Updates the flag and the drawn background together; calling it when already selected just
     * writes the same values again.
     */
    public void setSelected() {
        selectedFlag = true;
        selectionImage.setBackgroundResource(R.drawable.select01);
    }

    public void setNotSelected() {
        selectedFlag = false;
        selectionImage.setBackgroundResource(R.drawable.select00);
    }

    /**
     * Reads only the flag, which every writer keeps in step with the drawn indicator.
     */
    public boolean isSelected() {
        return selectedFlag;
    }
}
