/*
 * Shows and hides a progress dialog on behalf of one Activity. showLoading creates the dialog and
 * must be called first, from the UI thread, before updateMessage. The dismiss methods do nothing
 * if no dialog is showing, and dismissOnUIThread also runs a callback on the UI thread after
 * dismissing.
 */
package com.brinenia.api.commonElement;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingUI {
    private Activity activity;
    private ProgressDialog myDialog;

    public LoadingUI(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String title, String msg, boolean isCancelable) {
        // Each call creates a new dialog and keeps only the newest one in myDialog, which the
        // other methods act on.
        myDialog = ProgressDialog.show(activity, title, msg);
        myDialog.setCancelable(isCancelable);
    }

    public void dismiss() {
        if(myDialog != null && myDialog.isShowing()) {
            myDialog.dismiss();
        }
    }

    public void dismissOnUIThread(final SACallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(myDialog != null && myDialog.isShowing()) {
                    myDialog.dismiss();
                }
                // Runs even when no dialog was showing, so the callback fires on every call.
                callback.runCallback();
            }
        });
    }

    public void updateMessage(final String newMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires showLoading to have set myDialog before this runs.
                myDialog.setMessage(newMessage);
            }
        });
    }
}
