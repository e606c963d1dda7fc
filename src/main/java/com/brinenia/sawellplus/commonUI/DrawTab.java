/*
 * Builds a horizontally scrolling bar of five tabs (home, workout, result, setting, outdoor)
 * inside a given layout and wires their taps to page switches or activity changes. show_tab
 * creates each option as a RelativeLayout holding a background bar, a centred icon and a label,
 * gives every view a fixed id from a 60000-based scheme, and then calls set_onclick. The click
 * handlers, get_option_frame and enable_option find views again only through activity.findViewById
 * with that id arithmetic, so they work only after show_tab has added the bar to the activity's
 * view tree. The chosen tab is recorded in the shared GlobalVariable before any page switch or new
 * activity.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.mainPage.MainPage;
import com.brinenia.sawellplus.outdoorPage.OutdoorProgressView;

//Draw the tab bar of the main window
public class DrawTab extends Application {
    /**
     * Progress dialog shown while the result tab loads; being static it holds only the most recent
     * one, which the worker thread in set_onclick dismisses in its finally block.
     */
    private static ProgressDialog myDialog;
    private static Thread loadingThread;
    private static boolean finishLoading = true;

    /**
     * Draws the bar only when globalVariable reports online; otherwise inner_view is left
     * untouched and no click listeners are set. selected is the tab index to highlight (0 home, 1
     * workout, 2 result, 3 setting, 4 outdoor); any other value highlights none but still wires
     * the listeners.
     */
    public static void show_tab(final Activity activity, final GlobalVariable globalVariable, RelativeLayout inner_view, final int selected)
    {
        if(globalVariable.isOnline()) {
            //figure out screen's size
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Each option is a quarter of the screen width, so only four of the five fit at once;
            // on a 1080 px wide screen option_size is 270 and the row is 1350 px, which is why the
            // row sits in a HorizontalScrollView.
            int option_size = metrics.widthPixels / 4;

            //tab horizental scroll view
            HorizontalScrollView scrollView = new HorizontalScrollView(activity);

            //create linear layout for horizental scoll view
            LinearLayout fatherLinearLayout = new LinearLayout(activity);
            fatherLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Ids are fixed so other methods can find views without holding references: the row is
            // 60000 and option i uses 60001+4i for its frame, 60002+4i for its bar, 60003+4i for
            // its icon and 60004+4i for its label, e.g. the result option (i = 2) gets 60009 to
            // 60012.
            fatherLinearLayout.setId(60000);

            //add elements into layout
            inner_view.addView(scrollView);
            // Both views are added before their layout params are read below, because addView
            // gives a child without params a default set; reading them before adding would return
            // null.
            scrollView.addView(fatherLinearLayout);


            Drawable d = activity.getResources().getDrawable(R.drawable.tab_toolbar_select);
            // Bar height keeps the select drawable's aspect ratio at option_size width, in integer
            // arithmetic; a 200 x 150 drawable with option_size 270 gives 270 * 150 / 200 = 202.
            int tab_height = option_size * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            // These params objects belong to the already added views, so editing them in place
            // makes the scroll view full width and the row as wide as its content, both tab_height
            // tall, before the first layout pass.
            ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
            scrollParams.height = tab_height;
            scrollParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ViewGroup.LayoutParams fatherLinearParams = fatherLinearLayout.getLayoutParams();
            fatherLinearParams.height = tab_height;
            fatherLinearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;


            //home opption
            RelativeLayout.LayoutParams rlp;
            // Frame for the home option, index 0; its bar, icon and label are stacked by
            // RelativeLayout rules rather than laid out in a row.
            RelativeLayout linl = new RelativeLayout(activity);
            linl.setId(60001);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linl.setLayoutParams(rlp);

            ImageView tab_bar = new ImageView(activity);
            tab_bar.setId(60002);
            tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            d = activity.getResources().getDrawable(R.drawable.tab_toolbar_select);
            int height = d.getIntrinsicHeight();
            int width = d.getIntrinsicWidth();
            // The bar is option_size wide with the drawable's aspect ratio, computed in floats and
            // then truncated; FIT_XY stretches the background to exactly that box.
            RelativeLayout.LayoutParams tab_label_rlp = new RelativeLayout.LayoutParams(option_size, (int) (((float) option_size) / ((float) width) * ((float) height)));
            tab_bar.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_bar.setLayoutParams(tab_label_rlp);
            tab_bar.setAdjustViewBounds(true);
            linl.addView(tab_bar);
            // The final background depends on whether this option is the one passed in as
            // selected; the same check repeats for every option with its own index.
            if(selected == 0){
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            }else {
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_unselect);
            }

            ImageView tab_icon = new ImageView(activity);
            tab_icon.setId(60003);
            if(selected == 0){
                tab_icon.setBackgroundResource(R.drawable.ic_tab_home01);
            }else {
                tab_icon.setBackgroundResource(R.drawable.ic_tab_home00);
            }
            //icons are scaled by the ratio between the option size and the tab bar width
            d = activity.getResources().getDrawable(R.drawable.ic_tab_home01);
            int icon_height = d.getIntrinsicHeight();
            int icon_width = d.getIntrinsicWidth();
            // Icon size uses the bar's scale factor option_size / width, multiplying before
            // dividing so integer truncation happens once: a 100 x 80 icon over a 200-wide bar
            // with option_size 270 becomes 135 x 108. Here the selected variant is measured, so
            // both icon states share one box.
            tab_label_rlp = new RelativeLayout.LayoutParams(icon_width * option_size / width, icon_height * option_size / width);
            // Only centred horizontally, so the icon sits at the top of the frame while the label
            // is pinned to the bar's bottom edge.
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_icon.setLayoutParams(tab_label_rlp);
            tab_icon.setAdjustViewBounds(true);
            linl.addView(tab_icon);

            TextView tab_text = new TextView(activity);
            tab_text.setId(60004);
            tab_label_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // ALIGN_BOTTOM refers to the bar by id, which is why each bar gets one; the label's
            // bottom lines up with the bar's bottom.
            tab_label_rlp.addRule(RelativeLayout.ALIGN_BOTTOM, tab_bar.getId());
            tab_text.setLayoutParams(tab_label_rlp);
            tab_text.setText((String)activity.getResources().getText(R.string.tab_home_option));
            tab_text.setTextSize(activity.getResources().getDimension(R.dimen.text_mainbar_text));
            tab_text.setTextColor(activity.getResources().getColor(R.drawable.color_main_text));
            linl.addView(tab_text);
            // The order of addView calls into the horizontal row fixes the on-screen order, which
            // must match the indexes used by get_option_frame and enable_option.
            fatherLinearLayout.addView(linl);


            //workout opption
            linl = new RelativeLayout(activity);
            // Workout option, index 1: same structure as home, with ids 60005 to 60008.
            linl.setId(60005);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linl.setLayoutParams(rlp);

            tab_bar = new ImageView(activity);
            tab_bar.setId(60006);
            tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            d = activity.getResources().getDrawable(R.drawable.tab_toolbar_select);
            height = d.getIntrinsicHeight();
            width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(option_size, (int) (((float) option_size) / ((float) width) * ((float) height)));
            tab_bar.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_bar.setLayoutParams(tab_label_rlp);
            tab_bar.setAdjustViewBounds(true);
            linl.addView(tab_bar);
            if(selected == 1){
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            }else {
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_unselect);
            }

            tab_icon = new ImageView(activity);
            tab_icon.setId(60007);
            if(selected == 1){
                tab_icon.setBackgroundResource(R.drawable.ic_tab_workout01);
            }else {
                tab_icon.setBackgroundResource(R.drawable.ic_tab_workou00);
            }
            d = activity.getResources().getDrawable(R.drawable.ic_tab_workout01);
            icon_height = d.getIntrinsicHeight();
            icon_width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(icon_width * option_size / width, icon_height * option_size / width);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_icon.setLayoutParams(tab_label_rlp);
            tab_icon.setAdjustViewBounds(true);
            linl.addView(tab_icon);

            tab_text = new TextView(activity);
            tab_text.setId(60008);
            tab_label_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_label_rlp.addRule(RelativeLayout.ALIGN_BOTTOM, tab_bar.getId());
            tab_text.setLayoutParams(tab_label_rlp);
            tab_text.setText((String)activity.getResources().getText(R.string.tab_workout_option));
            tab_text.setTextSize(activity.getResources().getDimension(R.dimen.text_mainbar_text));
            tab_text.setTextColor(activity.getResources().getColor(R.drawable.color_main_text));
            linl.addView(tab_text);
            fatherLinearLayout.addView(linl);

            //result option
            linl = new RelativeLayout(activity);
            // Result option, index 2, with ids 60009 to 60012.
            linl.setId(60009);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linl.setLayoutParams(rlp);

            tab_bar = new ImageView(activity);
            tab_bar.setId(60010);
            tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            d = activity.getResources().getDrawable(R.drawable.tab_toolbar_select);
            height = d.getIntrinsicHeight();
            width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(option_size, (int) (((float) option_size) / ((float) width) * ((float) height)));
            tab_bar.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_bar.setLayoutParams(tab_label_rlp);
            tab_bar.setAdjustViewBounds(true);
            linl.addView(tab_bar);
            if(selected == 2){
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            }else {
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_unselect);
            }

            tab_icon = new ImageView(activity);
            tab_icon.setId(60011);
            if(selected == 2){
                tab_icon.setBackgroundResource(R.drawable.ic_tab_result01);
            }else {
                tab_icon.setBackgroundResource(R.drawable.ic_tab_result00);
            }
            d = activity.getResources().getDrawable(R.drawable.ic_tab_result01);
            icon_height = d.getIntrinsicHeight();
            icon_width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(icon_width * option_size / width, icon_height * option_size / width);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_icon.setLayoutParams(tab_label_rlp);
            tab_icon.setAdjustViewBounds(true);
            linl.addView(tab_icon);

            tab_text = new TextView(activity);
            tab_text.setId(60012);
            tab_label_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_label_rlp.addRule(RelativeLayout.ALIGN_BOTTOM, tab_bar.getId());
            tab_text.setLayoutParams(tab_label_rlp);
            tab_text.setText((String)activity.getResources().getText(R.string.tab_result_option));
            tab_text.setTextSize(activity.getResources().getDimension(R.dimen.text_mainbar_text));
            tab_text.setTextColor(activity.getResources().getColor(R.drawable.color_main_text));
            linl.addView(tab_text);
            fatherLinearLayout.addView(linl);


            //setting option
            linl = new RelativeLayout(activity);
            // Setting option, index 3, with ids 60013 to 60016.
            linl.setId(60013);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linl.setLayoutParams(rlp);

            tab_bar = new ImageView(activity);
            tab_bar.setId(60014);
            tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            d = activity.getResources().getDrawable(R.drawable.tab_toolbar_select);
            height = d.getIntrinsicHeight();
            width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(option_size, (int) (((float) option_size) / ((float) width) * ((float) height)));
            tab_bar.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_bar.setLayoutParams(tab_label_rlp);
            tab_bar.setAdjustViewBounds(true);
            linl.addView(tab_bar);
            if(selected == 3){
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            }else {
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_unselect);
            }

            tab_icon = new ImageView(activity);
            tab_icon.setId(60015);
            if(selected == 3){
                tab_icon.setBackgroundResource(R.drawable.ic_tab_settings01);
            }else {
                tab_icon.setBackgroundResource(R.drawable.ic_tab_settings00);
            }
            d = activity.getResources().getDrawable(R.drawable.ic_tab_settings01);
            icon_height = d.getIntrinsicHeight();
            icon_width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(icon_width * option_size / width, icon_height * option_size / width);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_icon.setLayoutParams(tab_label_rlp);
            tab_icon.setAdjustViewBounds(true);
            linl.addView(tab_icon);

            tab_text = new TextView(activity);
            tab_text.setId(60016);
            tab_label_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_label_rlp.addRule(RelativeLayout.ALIGN_BOTTOM, tab_bar.getId());
            tab_text.setLayoutParams(tab_label_rlp);
            tab_text.setText((String)activity.getResources().getText(R.string.tab_setting_option));
            tab_text.setTextSize(activity.getResources().getDimension(R.dimen.text_mainbar_text));
            tab_text.setTextColor(activity.getResources().getColor(R.drawable.color_main_text));
            linl.addView(tab_text);
            fatherLinearLayout.addView(linl);


            //outdoor option
            linl = new RelativeLayout(activity);
            // Outdoor option, index 4, with ids 60017 to 60020; as the fifth quarter-width option
            // it lies past the right edge until the row is scrolled.
            linl.setId(60017);
            rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linl.setLayoutParams(rlp);

            tab_bar = new ImageView(activity);
            tab_bar.setId(60018);
            tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            d = activity.getResources().getDrawable(R.drawable.tab_toolbar_select);
            height = d.getIntrinsicHeight();
            width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(option_size, (int) (((float) option_size) / ((float) width) * ((float) height)));
            tab_bar.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_bar.setLayoutParams(tab_label_rlp);
            tab_bar.setAdjustViewBounds(true);
            linl.addView(tab_bar);
            if(selected == 4){
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_select);
            }else {
                tab_bar.setBackgroundResource(R.drawable.tab_toolbar_unselect);
            }

            tab_icon = new ImageView(activity);
            tab_icon.setId(60019);
            if(selected == 4){
                tab_icon.setBackgroundResource(R.drawable.ic_tab_outdoor01);
            }else {
                tab_icon.setBackgroundResource(R.drawable.ic_tab_outdoor00);
            }
            // Unlike the other options, sizing here reads the unselected outdoor icon.
            d = activity.getResources().getDrawable(R.drawable.ic_tab_outdoor00);
            icon_height = d.getIntrinsicHeight();
            icon_width = d.getIntrinsicWidth();
            tab_label_rlp = new RelativeLayout.LayoutParams(icon_width * option_size / width, icon_height * option_size / width);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_icon.setScaleType(ImageView.ScaleType.FIT_XY);
            tab_icon.setLayoutParams(tab_label_rlp);
            tab_icon.setAdjustViewBounds(true);
            linl.addView(tab_icon);

            tab_text = new TextView(activity);
            tab_text.setId(60020);
            tab_label_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tab_label_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            tab_label_rlp.addRule(RelativeLayout.ALIGN_BOTTOM, tab_bar.getId());
            tab_text.setLayoutParams(tab_label_rlp);
            tab_text.setText((String)activity.getResources().getText(R.string.outdoor_workout));
            tab_text.setTextSize(activity.getResources().getDimension(R.dimen.text_mainbar_text));
            tab_text.setTextColor(activity.getResources().getColor(R.drawable.color_main_text));
            linl.addView(tab_text);
            fatherLinearLayout.addView(linl);

            // Listeners are attached only now, because set_onclick looks up the frames by id
            // through the activity and they must already be in its view tree.
            set_onclick(activity, globalVariable, selected);
            //Set focus at right for outdoor page
            if(selected == 4) {
                Log.i("fullScroll","right");
                // fullScroll is posted so it runs after the pending layout, when the row's width
                // is known; smooth scrolling is switched off for the jump so the outdoor tab
                // appears already in view, then switched back on for user scrolling.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setSmoothScrollingEnabled(false);
                        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        scrollView.setSmoothScrollingEnabled(true);
                    }
                });
            }
        }
    }

    //Control selections of the tab
    private static void set_onclick(final Activity activity, final GlobalVariable globalVariable, final int selected)
    {
        // Home tab: from workout (1) or outdoor (4) it starts MainPage and finishes the current
        // activity, with zero transitions so the switch looks instant; from any other tab it stays
        // in this activity, highlights tab 0, moves the view pager to page 0 and re-initialises
        // the home page.
        get_option_frame(activity, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the branch so the tab choice is already in globalVariable when
                // MainPage is started.
                globalVariable.setTabToHomePage();
                if (selected == 1 || selected == 4) {
                    //Force it to go back to the MainPage first
                    Intent intent = new Intent();
                    intent.setClass(activity, MainPage.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
                else {
                    enable_option(activity, 0);
                    globalVariable.setTabToHomePage();
                    globalVariable.switchViewPager(0, false);
                    globalVariable.getHomePage().Init();
                }
            }
        });
        // Workout tab: tapping it while already on workout only records the tab; otherwise it
        // highlights it, moves the pager to page 1, then replaces the current activity with
        // QRCodeMainActivity.
        get_option_frame(activity, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == 1) {
                    globalVariable.setTabToWorkoutPage();

                }
                else {
                    globalVariable.setTabToWorkoutPage();
                    enable_option(activity, 1);
                    globalVariable.switchViewPager(1, false);
                    Intent intent = new Intent();
                    intent.setClass(activity, QRCodeMainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }
        });
        // Result tab: from workout or outdoor it records the tab and restarts MainPage as the home
        // tab does; otherwise it shows a progress dialog and loads the result page through a
        // Handler.
        get_option_frame(activity, 2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == 1 || selected == 4) {
                    //Force it to go back to the MainPage first
                    globalVariable.setTabToResultPage();
                    Intent intent = new Intent();
                    intent.setClass(activity, MainPage.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
                else {
                    // Created inside the click listener, so the Handler is bound to the main
                    // thread's Looper and handleMessage, which switches the pager and calls
                    // Initial on the result page, runs on the UI thread.
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message message) {
                            super.handleMessage(message);
                            globalVariable.setTabToResultPage();
                            enable_option(activity, 2);
                            globalVariable.switchViewPager(2, false);
                            globalVariable.getResultPage().Initial();
                        }
                    };

                    // The dialog is shown before the worker starts; the worker only posts an empty
                    // message and dismisses the dialog in finally, so the dismissal happens
                    // whether or not sending throws.
                    myDialog = ProgressDialog.show(activity, "Data Loading", "Loading...");
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Bundle b = new Bundle();
                                Message m = new Message();
                                m.setData(b);
                                mHandler.sendMessage(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                myDialog.dismiss();
                            }
                        }
                    };
                    thread.start();
                }
            }
        });
        // Setting tab: same split as the result tab, but the in-activity path switches to page 3
        // and calls Init on the setting page directly, without a dialog.
        get_option_frame(activity, 3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == 1 || selected == 4) {
                    //Force it to go back to the MainPage first
                    globalVariable.setTabToSettingPage();
                    Intent intent = new Intent();
                    intent.setClass(activity, MainPage.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
                else {
                    globalVariable.setTabToSettingPage();
                    enable_option(activity, 3);
                    globalVariable.switchViewPager(3, false);
                    globalVariable.getSettingPage().Init();
                }
            }
        });
        // Outdoor tab: already on outdoor it only records the tab; otherwise it highlights tab 4,
        // moves the pager to page 4 and replaces the current activity with OutdoorProgressView.
        // setTabToHomePage runs first in both cases, followed by setTabToOutdoorPage.
        get_option_frame(activity, 4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalVariable.setTabToHomePage();
                if (selected == 4) {
                    globalVariable.setTabToOutdoorPage();
                }
                else {
                    globalVariable.setTabToOutdoorPage();
                    enable_option(activity, 4);
                    globalVariable.switchViewPager(4, false);
                    Intent intent = new Intent();
                    intent.setClass(activity, OutdoorProgressView.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }
        });
    }

    //Help function that finds out the layout of each tab element
    public static RelativeLayout get_option_frame(Activity activity, int i)
    {
        // The frame id for option i is 60001 + 4i, matching show_tab, so i = 3 gives 60013;
        // findViewById returns null when the activity holds no view with that id.
        return (RelativeLayout)activity.findViewById(60000 + 1 + 4 * i);
    }

    //Help function that switch the tab display and background color when current selected tab changed
    public static void enable_option(Activity activity, int select)
    {
        // The bar for option i has id 60002 + 4i; every bar is set to unselect except index
        // select, so a select outside 0 to 4 leaves all five unselected. Call this only after
        // show_tab has drawn the bar, as each lookup result is used directly.
        for(int i=0;i<5;++i)
        {
            ImageView image = (ImageView)activity.findViewById(60000 + 2 + 4 * i);
            if( i!= select) {
                image.setBackgroundResource(R.drawable.tab_toolbar_unselect);
            }else{
                image.setBackgroundResource(R.drawable.tab_toolbar_select);
            }
        }
        ((ImageView)activity.findViewById(60003)).setBackgroundResource(R.drawable.ic_tab_home00);
        ((ImageView)activity.findViewById(60007)).setBackgroundResource(R.drawable.ic_tab_workou00);
        ((ImageView)activity.findViewById(60011)).setBackgroundResource(R.drawable.ic_tab_result00);
        ((ImageView)activity.findViewById(60015)).setBackgroundResource(R.drawable.ic_tab_settings00);
        ((ImageView)activity.findViewById(60019)).setBackgroundResource(R.drawable.ic_tab_outdoor00);
        // All icons were reset to their unselected variants just above, so only the chosen one is
        // swapped to its selected variant here; an index with no case keeps every icon unselected.
        switch(select)
        {
            case 0:
                ((ImageView)activity.findViewById(60003)).setBackgroundResource(R.drawable.ic_tab_home01);
                break;
            case 1:
                ((ImageView)activity.findViewById(60007)).setBackgroundResource(R.drawable.ic_tab_workout01);
                break;
            case 2:
                ((ImageView)activity.findViewById(60011)).setBackgroundResource(R.drawable.ic_tab_result01);
                break;
            case 3:
                ((ImageView)activity.findViewById(60015)).setBackgroundResource(R.drawable.ic_tab_settings01);
                break;
            case 4:
                ((ImageView) activity.findViewById(60019)).setBackgroundResource(R.drawable.ic_tab_outdoor01);
                break;
        }
    }
}
