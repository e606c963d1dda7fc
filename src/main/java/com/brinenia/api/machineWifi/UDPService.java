/*
 * Bound Android service that holds at most one UDPManager. Callers bind, get the service through
 * LocalBinder, and call StartUDP with a scanned QR code to begin discovery. A second StartUDP is
 * refused until StopUDP has stopped and cleared the manager, and onDestroy calls StopUDP so the
 * sockets and threads end with the service.
 */
package com.brinenia.api.machineWifi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.brinenia.api.machineWifi.config.Constants;
import com.brinenia.protocol.BrineNia;

public class UDPService extends Service implements Constants, BrineNia {
    private static final String TAG = UDPService.class.getSimpleName();

    public Context context;
    UDPManager udpManager = null;


    @Override
    public void onCreate()
    {
        // Get a handle to the application context
        context = this.getApplicationContext();
    }

    @Override
    public void onDestroy()
    {
        StopUDP();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder
    {
        public UDPService getService()
        {
            return UDPService.this;
        }
    }
    // The binder that will be returned when an Activity connects to this service
    private final IBinder mBinder = new LocalBinder();


    public boolean StartUDP(String qrcode){
        // Returns false without restarting when a manager already exists; context is set in
        // onCreate, which runs before any bind.
        if (udpManager != null) return false;

        //Launch UDP thread
        udpManager = new UDPManager(context);
        udpManager.start(qrcode);

        return true;
    }

    public void StopUDP() {
        if (udpManager == null) return;
        udpManager.stop();
        // Cleared so a later StartUDP can build a fresh manager with new sockets.
        udpManager = null;
        Log.i(TAG, "UDP Service Stop.");
    }

    public void reset() {
        if(udpManager != null)
                udpManager.reset();
    }
}
