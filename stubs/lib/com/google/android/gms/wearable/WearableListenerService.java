// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry): the
// service the data layer wakes for changes. The in-process stand-in delivers to DataClient listeners only.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
