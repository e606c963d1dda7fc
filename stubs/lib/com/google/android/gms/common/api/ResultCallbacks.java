// Stand-in for Google Play services (com.google.android.gms.common.api, served by no registry).
package com.google.android.gms.common.api;

public abstract class ResultCallbacks<R> {
    public abstract void onSuccess(R result);

    public abstract void onFailure(Status status);
}
