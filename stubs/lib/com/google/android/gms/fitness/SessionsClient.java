// Stand-in for Google Fit (com.google.android.gms.fitness, served by no registry): the sessions client.
// Inserted sessions are kept in memory (getInsertedSessions); a data point outside its session's time
// fails the insert, as Fit refuses it.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class SessionsClient {
    private static final List<SessionInsertRequest> INSERTED = new CopyOnWriteArrayList<>();

    SessionsClient() {}

    public Task<Void> insertSession(SessionInsertRequest request) {
        long start = request.getSession().getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getSession().getEndTime(TimeUnit.MILLISECONDS);
        for (DataSet dataSet : request.getDataSets()) {
            for (DataPoint point : dataSet.getDataPoints()) {
                if (point.getStartTime(TimeUnit.MILLISECONDS) < start || point.getEndTime(TimeUnit.MILLISECONDS) > end) {
                    return new Task<>(null, new IllegalArgumentException("Data point outside the session: " + point));
                }
            }
        }
        INSERTED.add(request);
        return new Task<>(null, null);
    }

    /** Every session inserted so far, oldest first. */
    public static List<SessionInsertRequest> getInsertedSessions() {
        return INSERTED;
    }
}
