/*
 * Keeps one route for the whole process. start() asks the system LocationManager for GPS updates,
 * which arrive on the main looper. Each location passed to onLocationChanged adds its distance and
 * time to the totals and appends a LocationData point, and the getters read those totals. Pausing
 * drops the last location, so the way walked before and during the pause is not joined into a
 * segment. reset() clears everything for a new workout, while stop() only ends the updates.
 */
package com.brinenia.sawellpluswear.locationCTRLer;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.brinenia.api.element.LocationData;

import java.util.ArrayList;

/**
 * Process-wide workout route from the GPS provider (MainPage uses it when GPS is the only one):
 * distance in m, speed in m per hour, the route points. setApplication must be called before
 * start() or stop().
 */
public class RuntimeLocationData implements LocationListener {
    private static RuntimeLocationData instance = null;

    private Application myApp = null;
    private LocationManager locationManager;
    /**
     * Guards start() so that a second call does not register this listener twice; stop() clears it
     * so that a later start() registers again.
     */
    private boolean isStart = false;
    private boolean isPausing = false;

    private ArrayList<LocationData> locationList = new ArrayList<>();
    private Location lastLocation = null;
    private float distance = 0;
    private float speed = 0;
    private long workoutDuration = 0;

    public static synchronized RuntimeLocationData getInstance() {
        if (instance == null) {
            instance = new RuntimeLocationData();
        }
        return instance;
    }

    public void setApplication(Application ap) {
        myApp = ap;
    }

    public void start() throws Exception {
        if (myApp == null) {
            throw new Exception();
        }
        if (!isStart) {
            locationManager = (LocationManager) myApp.getSystemService(Context.LOCATION_SERVICE);
            requestUpdates(locationManager);
            isStart = true;
        }
    }

    // the provider that feeds this route
    protected void requestUpdates(LocationManager manager) {
        // A minimum time and distance of 0 ask for every update, and the main looper makes
        // onLocationChanged run on the UI thread.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
    }

    public void stop() throws Exception {
        if (myApp == null) {
            throw new Exception();
        }
        // Only ends the updates: the totals and points stay until reset() is called.
        isStart = false;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public synchronized void reset() {
        locationList.clear();
        lastLocation = null;
        distance = 0;
        speed = 0;
        workoutDuration = 0;
        isPausing = false;
    }

    public synchronized void pauseListenLocation() {
        isPausing = true;
        // the way walked while paused is not counted
        lastLocation = null;
        // With lastLocation null the next location has time 0, so unless it carries its own speed
        // the reported speed stays 0 after resuming.
        speed = 0;
    }

    public void resumeListenLocation() {
        isPausing = false;
    }

    public boolean isPausing() {
        return isPausing;
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (isPausing) return;
        // With no previous location (after start, reset or a pause) both segment and time are 0,
        // so the gap adds nothing to distance or duration.
        float segment = lastLocation == null ? 0 : lastLocation.distanceTo(location);
        long time = lastLocation == null ? 0 : location.getTime() - lastLocation.getTime();
        distance += segment;
        workoutDuration += time;
        // a fix without speed gets the speed of the way since the last fix
        if (location.hasSpeed()) {
            // getSpeed() is in m per second, so 2.5 m/s is stored as 9000 m per hour.
            speed = location.getSpeed() * 3600;
        } else if (time > 0) {
            // Segment is in m and time in ms: 10 m in 2000 ms gives 10 / 2000 * 1000 * 3600 =
            // 18000 m per hour. With time 0 and no speed in the location, the previous speed is
            // kept.
            speed = segment / time * 1000 * 3600;
        }
        lastLocation = location;
        // The point stores the speed converted back to m per second.
        locationList.add(new LocationData(location.getLatitude(), location.getLongitude(), speed / 3600, location.getTime()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    /**
     * Copied under the same lock that onLocationChanged holds, so the caller can iterate while
     * updates keep arriving; the LocationData elements themselves are shared, not copied.
     */
    public synchronized ArrayList<LocationData> getClonedLocationList() {
        return new ArrayList<>(locationList);
    }

    public long getWorkoutDuration() {
        return workoutDuration;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDistance() {
        return distance;
    }
}
