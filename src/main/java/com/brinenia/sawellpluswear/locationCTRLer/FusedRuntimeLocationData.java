package com.brinenia.sawellpluswear.locationCTRLer;

import android.location.LocationManager;
import android.os.Looper;

/**
 * The same workout route fed by the fused provider, for watches with more than the GPS provider.
 */
public class FusedRuntimeLocationData extends RuntimeLocationData {
    private static FusedRuntimeLocationData instance = null;

    public static synchronized FusedRuntimeLocationData getInstance() {
        if (instance == null) {
            instance = new FusedRuntimeLocationData();
        }
        return instance;
    }

    @Override
    protected void requestUpdates(LocationManager manager) {
        manager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, 0, 0, this, Looper.getMainLooper());
    }
}
