/*
 * Builds one selectable workout-mode tile: a RelativeLayout holding a background image scaled to
 * the full screen width, with a shadowed text label pinned to the image's bottom-right corner. The
 * constructor stores its arguments and builds the whole view at once, so getView can be called
 * straight away and returns that same tile each time. The tile and both of its children get IDs
 * from GlobalVariable, so the label can be placed against the image and callers can place tiles
 * against each other with relative rules.
 */
package com.brinenia.sawellplus.workoutModePage;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

public class WorkoutModeUI {
    private Activity activity;
    private GlobalVariable globalVariable;
    private RelativeLayout mainView;
    private ImageView backgroundImageView;
    private int backgroundImageResource;
    private String shownLabel;

    public WorkoutModeUI(Activity activity, GlobalVariable globalVariable, int backgroundImageResource, String shownLabel) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.backgroundImageResource = backgroundImageResource;
        this.shownLabel = shownLabel;
        initUI();
    }

    private void initUI() {
        mainView=new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams mainViewLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 3-pixel bottom margin leaves a thin gap between tiles stacked one below another.
        mainViewLayoutParams.setMargins(0,0,0,3);
        mainView.setLayoutParams(mainViewLayoutParams);

        backgroundImageView = new ImageView(activity);
        backgroundImageView.setId(globalVariable.generateViewID());
        // The same resource is set as the background here and loaded again below only to read its
        // intrinsic size.
        backgroundImageView.setBackgroundResource(backgroundImageResource);

        Drawable backgroundImagaDrawable = activity.getResources().getDrawable(backgroundImageResource);
        int intrinsicHeight = backgroundImagaDrawable.getIntrinsicHeight();
        int intrinsicWidth = backgroundImagaDrawable.getIntrinsicWidth();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int mScreenWidth = displaymetrics.widthPixels;

        // Scale the image height so the image spans the full screen width with its aspect ratio kept
        int imageHeight=(int)(intrinsicHeight*((float)mScreenWidth/(float)intrinsicWidth));

        // For example, a 400 by 200 drawable on a 1080-pixel-wide screen gives 200 * (1080 / 400)
        // = 540, so the view is 1080 by 540 pixels.
        RelativeLayout.LayoutParams  backgroundImageViewLayoutParams = new RelativeLayout.LayoutParams(mScreenWidth, imageHeight);
        backgroundImageView.setLayoutParams(backgroundImageViewLayoutParams);
        backgroundImageView.setAdjustViewBounds(true);

        mainView.addView(backgroundImageView);

        int labelHeight= (int)activity.getResources().getDimension(R.dimen.text_workout_selection_label);
        labelHeight = Utilities.pxTodp(activity,labelHeight );

        TextView labelText= new TextView(activity);
        labelText.setId(globalVariable.generateViewID());

        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning right and bottom to the image's generated ID puts the label in the image's
        // lower-right corner, which relies on the image ID set above.
        labelLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, backgroundImageView.getId());
        labelLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, backgroundImageView.getId());
        // A 5-pixel right margin keeps the text off the tile's edge.
        labelLayoutParams.setMargins(0,0,5,0);
        labelText.setLayoutParams(labelLayoutParams);
        labelText.setShadowLayer(1.5f, 2f, 2f, Color.DKGRAY);

        int fontSize= (int)activity.getResources().getDimension(R.dimen.text_workout_selection_label);

        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        labelText.setTextColor(activity.getResources().getColor(R.drawable.color_result_strength_total_value));
        labelText.setText(shownLabel);

        mainView.addView(labelText);
    }

    /**
     * Returns the tile built in the constructor; callers add it to their own layout and may change
     * its layout params in place.
     */
    public RelativeLayout getView(){
        return mainView;
    }

}
