/*
 * Shows a modal progress dialog while the task runs and dismisses it when the task ends;
 * doInBackground does no work, so the dialog closes on the next post-execute pass.
 */
package com.brinenia.sawellplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

class backgroundProgress extends AsyncTask<String, Void, Void> {
    String title;
    String content;
    Activity activity;
    ProgressDialog dialog;

    public backgroundProgress(Activity myactivity, ProgressDialog mdialog, String mtitle, String mcontent) {
        activity = myactivity;
        dialog = mdialog;
        title = mtitle;
        content = mcontent;
    }

    @Override
    protected void onPreExecute() {
        // show() makes a new dialog, which replaces the one passed to the constructor.
        dialog = ProgressDialog.show(activity, title, content);

        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        // The isShowing check skips dismiss when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
