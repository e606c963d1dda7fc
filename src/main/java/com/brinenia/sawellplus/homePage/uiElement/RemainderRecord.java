/*
 * Builds one reminder row in code: the reminder time text on the left and a square trash icon
 * right after it. Each record gets a random id at construction and keeps the RemainderDate it was
 * built from, so a caller handling a click on the trash icon can tell which record and which date
 * the click belongs to.
 */
package com.brinenia.sawellplus.homePage.uiElement;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.RemainderDate;
import com.brinenia.sawellplus.commonElement.Utils;

public class RemainderRecord {
    public Activity activity;
    public GlobalVariable globalVariable;

    private RemainderDate remainderDate;
    private String remainTime;
    private String recordID;

    private RelativeLayout mainView;
    private ImageView trashBox;

    public RemainderRecord(Activity targetActivity,
                           GlobalVariable targetGlobalVariable,
                           RemainderDate inputRemainderDate,
                           String inputRemainTime) {
        activity = targetActivity;
        globalVariable = targetGlobalVariable;
        remainTime = inputRemainTime;
        // The id comes from Utils.generateRandomString, not from the time or date, so it is not
        // derived from the reminder's content; records built from equal inputs get separately
        // generated ids.
        recordID = Utils.generateRandomString();
        remainderDate = inputRemainderDate;
        initUI();
    }

    private void initUI() {
        // main view
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The row wraps its content and is centered horizontally within its RelativeLayout parent.
        mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mainView.setLayoutParams(mainParams);

        // reminder title
        TextView title = new TextView(activity);
        title.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        title.setLayoutParams(titleParams);
        title.setText(remainTime);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_workoutedit_set_reminder));
        title.setTextColor(activity.getResources().getColor(R.drawable.color_workoutedit_set_reminder));
        mainView.addView(title);

        // the trash box
        trashBox = new ImageView(activity);
        trashBox.setId(globalVariable.generateViewID());
        trashBox.setImageResource(R.drawable.aha_guidline_cancel);

        // trash box real width
        int real_width = (int) activity.getResources().getDimension(R.dimen.home_workout_goal_reminder_trash_width);
        // The trash icon is square: its height reuses the width dimension.
        int real_height = real_width;

        RelativeLayout.LayoutParams layoutRE_trashbox = new RelativeLayout.LayoutParams(
                real_width, real_height);

        // Only a horizontal rule is set, so the icon follows the title to the right and stays at
        // the row's top edge; FIT_XY stretches the drawable to fill that square.
        layoutRE_trashbox.addRule(RelativeLayout.RIGHT_OF, title.getId());

        trashBox.setScaleType(ImageView.ScaleType.FIT_XY);
        trashBox.setLayoutParams(layoutRE_trashbox);
        trashBox.setAdjustViewBounds(true);  //set ImageView adust boundle
        mainView.addView(trashBox);
    }

    // get the view
    public RelativeLayout getView() {
        return mainView;
    }

    // get trash box for setting onclick listener
    public ImageView getTrashBox() {
        // Returns the same ImageView on every call, so a listener set on it stays for the life of
        // the row.
        return trashBox;
    }

    // get the record id associated with the record
    public String getRecordID() {
        return recordID;
    }

    // get the reminder data instance
    public RemainderDate getRemainderDate() {
        return remainderDate;
    }
}
