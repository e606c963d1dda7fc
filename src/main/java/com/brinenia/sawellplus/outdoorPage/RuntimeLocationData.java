/*
 * Holds one shared OutdoorLocationListener and registers it with the Android LocationManager for
 * both network and GPS fixes. It also forwards workout queries such as distance and speed to that
 * listener. setApplication must be called before start, stop or updateLocation, which otherwise
 * throw. The listener object is kept after stopping, so the getters keep reading from it.
 */
package com.brinenia.sawellplus.outdoorPage;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.brinenia.api.element.LocationData;

import java.util.ArrayList;

public class RuntimeLocationData {
    private static RuntimeLocationData instance = null;

    private Application myApp = null;

    public LocationManager locationManager;
    public OutdoorLocationListener listener;

    private boolean isStart = false;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized RuntimeLocationData getInstance() {
        if (instance == null) {
            instance = new RuntimeLocationData();
        }
        return instance;
    }
    public ArrayList<LocationData> getClonedLocationList(){
        // Copies the listener's list into a new ArrayList so callers can change the copy without
        // touching the listener's list; the LocationData elements themselves are shared.
        ArrayList<LocationData> array1 = new ArrayList<>(listener.getLocationList());
        return array1;
    }

    public void setApplication(Application ap) {
        myApp = ap;
    }

    public void start() throws Exception {
        if (myApp == null) {
            Log.i("myApp","null");
            throw new Exception();
        }
        // The flag keeps a second start from registering another listener with the manager.
        if(!isStart) {
            listener = new OutdoorLocationListener();
            updateLocation();
            isStart = true;
        }
    }

    public void stop() throws Exception {
        if (myApp == null) {
            throw new Exception();
        }
        // Clearing the flag lets a later start build and register a fresh listener.
        isStart = false;
        if(locationManager != null){
            locationManager.removeUpdates(listener);
        }
    }

    private void updateLocation() throws Exception {
        if (myApp == null) {
            throw new Exception();
        }
        locationManager = (LocationManager) myApp.getSystemService(Context.LOCATION_SERVICE);
        // Zero minimum time and distance ask for every fix each provider produces; both providers
        // feed the same listener.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
    }

    public void reset(){
        if(listener!= null) {
            listener.reset();
        }
    }

    public void pauseListenLocation(){
        listener.setPause(true);
    }

    public void resumeListenLocation(){
        listener.setPause(false);
    }

    public boolean isPausing(){
        // Unlike the other listener accessors, this one creates a listener when none exists yet,
        // so it can answer before start.
        if(listener == null) {
            listener = new OutdoorLocationListener();
        }
        return listener.isPausing();
    }

    public boolean isStarted(){
        return isStart;
    }

    public void stopListenLocation(){
        // Does the same as stop but skips the application check, so it never throws.
        isStart = false;
        if(locationManager != null){
            locationManager.removeUpdates(listener);
        }
    }

    public long getWorkoutDuration(){
        return listener.getWorkoutDuration();
    }
    public float getSpeed(){
        return listener.getSpeed();
    }
    public long getLastUpdateTime(){
        return listener.getLastUpdateTime();
    }
    public float getDistance(){
        return listener.getDistance();
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }
}
