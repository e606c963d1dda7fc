// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry). In
// process: a put data item goes, on the main thread, to the listeners added in the same application
// (listeners of an earlier application in this process are dropped).
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataClient {
    public interface OnDataChangedListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    private static final Map<OnDataChangedListener, Context> LISTENERS = new ConcurrentHashMap<>();

    private final Context context;

    DataClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> addListener(OnDataChangedListener listener) {
        LISTENERS.put(listener, context);
        return new Task<>(null, null);
    }

    public Task<Boolean> removeListener(OnDataChangedListener listener) {
        return new Task<>(LISTENERS.remove(listener) != null, null);
    }

    static void deliver(Context sender, final DataItem item) {
        final Context application = sender.getApplicationContext();
        LISTENERS.values().removeIf(c -> c != application);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnDataChangedListener listener : LISTENERS.keySet()) {
                listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(item))));
            }
        });
    }
}
