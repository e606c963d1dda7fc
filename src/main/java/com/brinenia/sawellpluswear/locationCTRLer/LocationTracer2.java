package com.brinenia.sawellpluswear.locationCTRLer;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

/**
 * The job MainPage schedules when a workout starts: starts listening for locations in the mode
 * given by the job's "fusedLocationMode" extra. MainPage also keeps it started as a service until
 * the workout stops.
 */
public class LocationTracer2 extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        boolean fusedLocationMode = params.getExtras().getBoolean("fusedLocationMode");
        Log.i("LocationTracer2", "onStartJob fused: " + fusedLocationMode);
        try {
            if (fusedLocationMode) {
                FusedRuntimeLocationData.getInstance().start();
            } else {
                RuntimeLocationData.getInstance().start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the listening goes on in RuntimeLocationData, so the job itself is done
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
