// Stand-in for Google Play services tasks (com.google.android.gms.tasks, served by no registry).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
