/*
 * Fills the workout-mode selection page with two stacked tiles, outdoor above indoor, and wires
 * each tile to open its own activity. Init does all the work: it empties the list container,
 * builds both tiles, sets their click listeners and starts a background fetch of the outdoor
 * workout list. Calling Init again rebuilds the tiles instead of adding duplicates, because the
 * container is emptied first.
 */
package com.brinenia.sawellplus.workoutModePage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.outdoorPage.OutdoorProgressView;

import java.util.ArrayList;

public class WorkoutSelectionView {
    private Activity activity;
    private GlobalVariable globalVariable;
    private ViewPager pageController;
    private View pageView;
    private WorkoutModeUI outdoorModeUI;
    private WorkoutModeUI indoorModeUI;

    /**
     * Filled by the background thread started in Init; it stays null until that fetch returns.
     */
    ArrayList<WorkoutData> outdoorWorkoutDataList = null;

    public WorkoutSelectionView(Activity activity, GlobalVariable globalVariable, ViewPager pageController, View view) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageController= pageController;
        this.pageView = view;
    }

    public void Init() {
        RelativeLayout workoutModelList = (RelativeLayout)pageView.findViewById(R.id.workoutmode_list);
        workoutModelList.removeAllViews();

        RelativeLayout.LayoutParams workoutModelListLayoutParams= (RelativeLayout.LayoutParams)workoutModelList.getLayoutParams();
        // This edits the container's existing params object, so the 15-pixel top margin takes
        // effect without setting the params back.
        workoutModelListLayoutParams.setMargins(0,15,0,0);

        String outdoorLabel= (String) activity.getResources().getText(R.string.outdoor_workout);
        outdoorModeUI = new WorkoutModeUI(activity, globalVariable, R.drawable.outdoor_dark, outdoorLabel);
        workoutModelList.addView(outdoorModeUI.getView());

        String indoorLabel= (String) activity.getResources().getText(R.string.indoor_workout);
        indoorModeUI = new WorkoutModeUI(activity, globalVariable, R.drawable.indoor_dark, indoorLabel);
        // The tile's own params object is changed in place; without the BELOW rule both tiles
        // would be drawn at the container's top-left corner and overlap.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)indoorModeUI.getView().getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, outdoorModeUI.getView().getId());
        workoutModelList.addView(indoorModeUI.getView());

        // Listeners are attached only after both tiles exist, since each handler reads its tile
        // field.
        setupIndoorClickEvent();

        setupOutdoorClickEvent();

        new Thread(new Runnable() {
            @Override
            public void run() {
                outdoorWorkoutDataList = SAWellManager.getInstance().getOutdoorWorkoutInfo().getWorkoutDataList();
            }
        }).start();

    }

    private void setupIndoorClickEvent() {
        indoorModeUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, QRCodeMainActivity.class);
                activity.startActivity(intent);
                // Passing 0 for both animations switches screens without a transition, and
                // finishing this activity keeps it off the back stack.
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
    }

    private void setupOutdoorClickEvent() {

        outdoorModeUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, OutdoorProgressView.class);
                activity.startActivity(intent);
                // Same pattern as the indoor tile: no transition animation, and this screen closes
                // once the outdoor progress screen starts.
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        });
    }


}
