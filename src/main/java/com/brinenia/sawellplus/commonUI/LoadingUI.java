/*
 * Wraps one ProgressDialog for the activity passed in: showLoading creates and shows it, and the
 * other methods act on the last one created. showLoading has to run first, since updateMessage
 * uses the dialog without checking it.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.app.ProgressDialog;

import com.brinenia.api.commonElement.SACallback;

public class LoadingUI {
    private Activity activity;
    private ProgressDialog myDialog;

    public LoadingUI(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String title, String message, boolean cancelable) {
        myDialog = ProgressDialog.show(activity, title, message);
        myDialog.setCancelable(cancelable);
    }

    public void dismiss() {
        if (myDialog != null && myDialog.isShowing())
            myDialog.dismiss();
    }

    /**
     * Dismissal is queued on the UI thread so worker threads can call it, and the optional
     * callback runs there after the dialog closes.
     */
    public void dismissOnUIThread(final SACallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myDialog != null && myDialog.isShowing())
                    myDialog.dismiss();
                if (callback != null)
                    callback.runCallback();
            }
        });
    }

    public void updateMessage(final String newMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myDialog.setMessage(newMessage);
            }
        });
    }


}
