/*
 * Keeps the activity, title and back-button flag given to the constructor, which then calls
 * initUI; initUI has an empty body, so no view is built.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.widget.RelativeLayout;

public class NavigateBarUI {
    private Activity activity;
    private RelativeLayout mainView;
    private String title;
    private boolean hasBackButton;

    public NavigateBarUI(Activity activity, String title, boolean hasBackButton) {
        this.activity = activity;
        this.title = title;
        this.hasBackButton = hasBackButton;
        initUI();
    }

    private void initUI() {

    }
}
