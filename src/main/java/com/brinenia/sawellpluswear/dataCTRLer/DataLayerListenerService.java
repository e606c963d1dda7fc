/*
 * Wearable data-layer listener service that creates and connects its own Google API client when
 * created and disconnects it when destroyed; data-change events go straight to the base
 * implementation with no handling of their own.
 */
package com.brinenia.sawellpluswear.dataCTRLer;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

public class DataLayerListenerService extends WearableListenerService  {
    GoogleApiClient mGoogleApiClient;
    @Override
    public void onCreate(){
        super.onCreate();
        Log.i("DataLayerListener2", "DataLayerListenerService onCreate");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // connect() returns at once and the connection completes asynchronously.
        mGoogleApiClient.connect();

    }
    @Override
    public void onDestroy(){
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // The client is disconnected before the base class tears the service down.
        super.onDestroy();
    }
    @Override
    public void onDataChanged(DataEventBuffer dataEvents){
        super.onDataChanged(dataEvents);
    }
}
