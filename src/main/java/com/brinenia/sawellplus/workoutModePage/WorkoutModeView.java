/*
 * Activity for the workout-mode screen: it inflates its layout, resets the shared page list in
 * GlobalVariable and inserts the selection layout, draws the tab bar, and registers the view pager
 * and itself before switching to the selection page. drawWorkoutMode then calls Init on the page
 * object that GlobalVariable returns. The pager must be registered before switchViewPager runs,
 * since the switch goes through GlobalVariable rather than through a local reference.
 */
package com.brinenia.sawellplus.workoutModePage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.CustomViewPager;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.DrawTab;

public class WorkoutModeView extends Activity {
    private Activity activity;
    private GlobalVariable globalVariable;
    private CustomViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity=this;

        globalVariable=((GlobalVariable)getApplicationContext());
        globalVariable.setScreenAutoOnOff(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.workout_mode_view);

        globalVariable.resetPageViews();
        globalVariable.insertPageViews(this, R.layout.workoutmodeselection);
        DrawTab.show_tab(this, globalVariable, (RelativeLayout)findViewById(R.id.workoutmode_tab), 1);

        globalVariable.setViewPager((CustomViewPager)findViewById(R.id.workoutmode_viewpager));

        globalVariable.setWorkoutSelectionPage(this);
        globalVariable.switchViewPager(Pages.INDEX_WORKOUT_MODE_SELECTION_PAGE, false);

        drawWorkoutMode();

    }

    private void drawWorkoutMode() {
        globalVariable.getWorkoutSelectionPage().Init();
    }




}
