package com.brinenia.sawellplus.outdoorPage;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * API 21+ form of LocationTracer: started with the run, and also scheduled as a job so location
 * listening is brought back if it was dropped. Starting an already started listener does nothing.
 */
public class LocationTracer2 extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTracing();
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        startTracing();
        // The work is done here, so the job ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    private void startTracing() {
        try {
            RuntimeLocationData.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
