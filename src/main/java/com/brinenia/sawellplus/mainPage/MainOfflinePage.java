/*
 * Activity for offline use. On creation it clears the page list shared through GlobalVariable and
 * registers three page layouts, offline history, cardio detail and strength detail, in that order.
 * It then hands over its view pager, registers itself as the offline history page and asks that
 * page to load and show histories for the current year. Screen auto on/off is enabled on create
 * and resume and disabled on pause and destroy, so it is only on while the activity is in the
 * foreground. SAWellManager is initialized on every resume.
 */
package com.brinenia.sawellplus.mainPage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.brinenia.api.SAWellManager;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.CustomViewPager;

import java.util.Calendar;

public class MainOfflinePage extends Activity {
    private GlobalVariable globalVariable;

    private ProgressDialog myDialog;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );

        // set layout
        this.setContentView ( R.layout.mainofflinepage );

        // get global var
        globalVariable = (GlobalVariable) getApplicationContext();
        // Reset comes before the inserts so that pages from an earlier screen are not kept.
        globalVariable.resetPageViews ( );
        globalVariable.insertPageViews ( this, R.layout.offlinehistorypage );
        globalVariable.insertPageViews(this, R.layout.cardiodetail);
        globalVariable.insertPageViews(this, R.layout.strengthdetail);

        CustomViewPager pagerView = (CustomViewPager) findViewById ( R.id.mainoffline_viewpager );
        globalVariable.setViewPager ( pagerView );

        globalVariable.setOfflineHistoryPage(this);

        // Uses the device's default time zone and locale to pick the year.
        int currentYear = Calendar.getInstance ( ).get ( Calendar.YEAR );

        // get offline histories and show the current year
        globalVariable.getOfflineHistoryPage().getOfflineHistoryProfileDataAndShow(currentYear);

        // set screen auto on/off
        globalVariable.setScreenAutoOnOff(this);
    }

    @Override
    protected  void onDestroy() {
        super.onDestroy();

        globalVariable.disableScreenAutoOnOff(this);
    }

    @Override
    protected  void onPause() {
        super.onPause();

        globalVariable.disableScreenAutoOnOff(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        globalVariable.setScreenAutoOnOff(this);
        SAWellManager.initialize(getApplication());
    }
}
