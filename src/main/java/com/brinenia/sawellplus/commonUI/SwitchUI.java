/*
 * Stores an activity, the shared GlobalVariable and a starting on/off status passed to its
 * constructor.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.brinenia.sawellplus.GlobalVariable;

public class SwitchUI {

    private Activity activity;
    private RelativeLayout mainView;
    private GlobalVariable globalVariable;

    /**
     * The status given at construction; nothing here changes it later.
     */
    private boolean defaultStatus;

    public SwitchUI(Activity activityObj, GlobalVariable gvObj, boolean defaultStatus) {
        this.activity = activityObj;
        this.globalVariable = gvObj;
        this.defaultStatus = defaultStatus;
    }

    private void initUI(){

    }
}
