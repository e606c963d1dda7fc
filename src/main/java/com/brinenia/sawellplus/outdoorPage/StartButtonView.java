/*
 * Builds, in code, a round start button made of a ring background with a play icon centred inside
 * it, and hands the finished layout to the caller through getView. The constructor builds the
 * whole tree at once, so the view exists as soon as the object does. Every view gets its id from
 * globalVariable.
 */
package com.brinenia.sawellplus.outdoorPage;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class StartButtonView {
    public Activity activity;
    public GlobalVariable globalVariable;

    /**
     * components of the start button view
     */
    private RelativeLayout mainView;
    private RelativeLayout percentageButton;
    private TextView percentageText;
    private ImageView precentageImage;


    public StartButtonView(Activity activity, GlobalVariable globalVariable) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        initUI();
    }

    private void initUI() {
        // The outer container wraps its content and centres itself horizontally in whatever
        // RelativeLayout it is added to; the -1 passed to addRule is RelativeLayout.TRUE.
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        mainView.setLayoutParams(params);
        ImageView background = new ImageView(activity);
        background.setId(globalVariable.generateViewID());
        background.setBackgroundResource(R.drawable.home_weekly_goal);
        // The ring is a square whose side is the home_goal_ring_width dimension in pixels,
        // truncated to int.
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_goal_ring_width), (int) activity.getResources().getDimension(R.dimen.home_goal_ring_width));
        backgroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setLayoutParams(backgroundParams);
        background.setAdjustViewBounds(true);
        // Added first, so the children added later are drawn on top of the ring.
        mainView.addView(background);

        // This inner layout is centred in mainView, so whatever it holds sits in the middle of the
        // ring.
        percentageButton = new RelativeLayout(activity);
        percentageButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams percentageButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        percentageButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);;
        percentageButton.setLayoutParams(percentageButtonParams);
        mainView.addView(percentageButton);

        ImageView startImage = new ImageView(activity);
        startImage.setId(globalVariable.generateViewID());
        startImage.setBackgroundResource(R.drawable.play);
        // The play icon is half the ring size, truncated: a 201-pixel ring gives 100.5, cast down
        // to a 100 by 100 icon.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int) (activity.getResources().getDimension(R.dimen.home_goal_ring_width) * 0.5), (int) (activity.getResources().getDimension(R.dimen.home_goal_ring_width) * 0.5));
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
        startImage.setScaleType(ImageView.ScaleType.FIT_XY);
        startImage.setLayoutParams(imageParams);
        startImage.setAdjustViewBounds(true);
        percentageButton.addView(startImage);
    }

    public RelativeLayout getView() {
        return mainView;
    }
}
