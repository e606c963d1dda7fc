// Stand-in for Google Play services (com.google.android.gms.common.api, served by no registry): the
// result of a call, handed to its callback on the main thread.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallbacks<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
    }
}
