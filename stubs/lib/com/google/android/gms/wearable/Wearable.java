// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry).
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    public static final Api<Void> API = new Api<>("Wearable.API");
    public static final DataApi DataApi = new DataApi();

    private Wearable() {}

    public static DataClient getDataClient(Context context) {
        return new DataClient(context);
    }
}
