/*
 * Background service that counts step-detector events and keeps the latest heart-rate reading,
 * exposing both to bound clients through a local binder. onStart gets the sensor manager and
 * registers this object as listener for both sensors, after which onSensorChanged updates the two
 * fields on each event. onDestroy unregisters the listener and stops the one-second repeating
 * runnable. Clients read the values through the getters, reaching the service via
 * MyBinder.getService().
 */
package com.brinenia.sawellpluswear.sensorCTRLer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

// sensorCollector class
public class SensorCollector extends Service implements SensorEventListener {
    private SensorManager mySensorManager;
    /**
     * These stay null until onStart looks them up, and null is also what tells onStart that a
     * sensor still needs registering.
     */
    private Sensor myStepSensor;
    private Sensor myHeartRateSensor;

    private Handler handler = new Handler();
    public MyBinder myBinder = new MyBinder(); // binder
    // reportSensorValue
    private Runnable reportSensorValue = new Runnable() {
        @Override
        public void run() {
            // Reposts itself, so once started it runs every 1000 ms until onDestroy removes it
            // from the handler.
            handler.postDelayed(this, 1000);
        }
    };

    // variables
    private double stepCount = 0;
    /**
     * Stays 0 until the first heart-rate event arrives.
     */
    private int heartRate = 0;




    // functions
    // getStepCount
    public double getStepCount() {
        return stepCount;
    }

    // getHeartRate
    public double getHeartRate() {
        // The int is widened to double, so 72 comes back as 72.0.
        return heartRate;
    }



    // onSensorChanged
    public void onSensorChanged(SensorEvent event) {
        Log.i("event.sensor: ", event.sensor.getStringType().toString());
        if (event.sensor.getStringType().equals(Sensor.STRING_TYPE_STEP_DETECTOR)) {
            // Each step-detector event counts as one step, so the count rises by one per event;
            // nothing in this class resets it.
            stepCount++;
        } else if (event.sensor.getStringType().equals(Sensor.STRING_TYPE_HEART_RATE)) {
            // Only the first value is read, and the cast truncates it, so 72.6 is stored as 72.
            heartRate = (int) event.values[0];
        }
    }
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}


    // onBind
    public IBinder onBind(Intent intent) {
        return myBinder;
    }
    // onStart
    public void onStart(Intent intent, int startId) {
        Log.i("sensor", "onStart");
        // Looked up only once; later onStart calls reuse the same manager.
        if (mySensorManager == null) {
            mySensorManager = (SensorManager) this.getSystemService(Service.SENSOR_SERVICE);
        }
        // register sensor
        if (myStepSensor == null) {
            // If the device has no such sensor the field stays null, so the next onStart looks it
            // up again.
            myStepSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            mySensorManager.registerListener(this, myStepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (myHeartRateSensor == null) {
            myHeartRateSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);

            mySensorManager.registerListener(this, myHeartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Log.i("registerListener", "TYPE_HEART_RATE");
        }


        // start report sensor value
        handler.postDelayed(reportSensorValue, 1000);
        super.onStart(intent, startId);
    }
    // onDestroy
    public void onDestroy() {
        handler.removeCallbacks(reportSensorValue);
        // Null when the service was only bound and never started; passing just the listener drops
        // the registrations for both sensors.
        if (mySensorManager != null) {
            mySensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }




    // Binder
    public class MyBinder extends Binder {
        /**
         * Hands bound clients this running service instance so they can call its getters directly.
         */
        public SensorCollector getService() { // get the service
            return SensorCollector.this;
        }
    }
}
