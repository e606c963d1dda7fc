package com.brinenia.sawellplus.outdoorPage;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the outdoor location listening running while a run is on (below API 21). The outdoor page
 * binds it for its lifetime and starts it when a run starts.
 */
public class LocationTracer extends Service {

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            RuntimeLocationData.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
