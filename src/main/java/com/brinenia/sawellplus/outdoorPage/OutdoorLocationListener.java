package com.brinenia.sawellplus.outdoorPage;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.brinenia.api.element.LocationData;

import java.util.ArrayList;

/**
 * Builds the outdoor route from location fixes: distance in m, speed in m per hour, the moving
 * time in ms and one LocationData per fix. Fixes that arrive while paused are dropped.
 */
public class OutdoorLocationListener implements LocationListener {

    private ArrayList<LocationData> locationList = new ArrayList<LocationData>();
    private Location lastLocation = null;
    private boolean isPausing = false;
    private float distance = 0;
    private float speed = 0;
    private long workoutDuration = 0;
    /**
     * Wall-clock time of the last fix; -1 until the first one.
     */
    private long lastUpdateTime = -1;

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (isPausing) return;
        if (lastLocation != null) {
            float segment = lastLocation.distanceTo(location);
            long time = location.getTime() - lastLocation.getTime();
            distance += segment;
            workoutDuration += time;
            if (location.hasSpeed()) {
                speed = location.getSpeed() * 3600;
            } else if (time > 0) {
                speed = segment / time * 1000 * 3600;
            }
        } else if (location.hasSpeed()) {
            speed = location.getSpeed() * 3600;
        }
        lastLocation = location;
        lastUpdateTime = System.currentTimeMillis();
        locationList.add(new LocationData(location.getLatitude(), location.getLongitude(), speed / 3600, location.getTime()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}

    public synchronized void reset() {
        locationList.clear();
        lastLocation = null;
        isPausing = false;
        distance = 0;
        speed = 0;
        workoutDuration = 0;
        lastUpdateTime = -1;
    }

    /**
     * Pausing forgets the last fix, so the way covered while paused is not counted.
     */
    public synchronized void setPause(boolean pause) {
        isPausing = pause;
        if (pause) {
            lastLocation = null;
            speed = 0;
        }
    }

    public boolean isPausing() {
        return isPausing;
    }

    public synchronized ArrayList<LocationData> getLocationList() {
        return locationList;
    }

    public long getWorkoutDuration() {
        return workoutDuration;
    }

    public float getSpeed() {
        return speed;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public float getDistance() {
        return distance;
    }
}
