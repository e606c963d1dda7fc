/*
 * Holds start, pause, end and current timestamps plus an elapsed-time count, with accessors that
 * choose a timestamp by a numeric type and a helper that packs a Time into six bytes.
 */
package com.brinenia.api.communication;

import android.text.format.Time;

public class SATimer {
    public Time startTimeStamp;
    public Time pauseTimeStamp;
    public Time endTimeStamp;
    public Time currentTimeStamp;
    public long elapseTime = 0;

    public SATimer() {
        startTimeStamp = new Time();
        pauseTimeStamp = new Time();
        endTimeStamp = new Time();
        currentTimeStamp = new Time();
    }

    public void reset() {
        // set(0) moves each timestamp to the epoch rather than dropping the object, so the getters
        // still return non-null values.
        startTimeStamp.set(0);
        pauseTimeStamp.set(0);
        endTimeStamp.set(0);
        currentTimeStamp.set(0);
        elapseTime = 0;
    }

    public Time getTimeStamp(int type) {
        // Type 1 selects start, 2 pause and 3 end; any other value also returns end. A null field
        // is recreated when requested.
        if (type == 1) {
            if (startTimeStamp == null) {
                startTimeStamp = new Time();
                startTimeStamp.set(0);
            }
            return startTimeStamp;
        } else if (type == 2) {
            if (pauseTimeStamp == null) {
                pauseTimeStamp = new Time();
                pauseTimeStamp.set(0);
            }
            return pauseTimeStamp;
        } else if (type == 3) {
            if (endTimeStamp == null) {
                endTimeStamp = new Time();
                endTimeStamp.set(0);
            }
            return endTimeStamp;
        } else {
            if (endTimeStamp == null) {
                endTimeStamp = new Time();
            }
            return endTimeStamp;
        }
    }

    public void setTimeStamp(Time ts, int type) {
        // If any of the three fields is null, all three are replaced and the existing start, pause
        // or end values are lost; currentTimeStamp is never set here.
        if (startTimeStamp == null || pauseTimeStamp == null || endTimeStamp == null) {
            startTimeStamp = new Time();
            pauseTimeStamp = new Time();
            endTimeStamp = new Time();
        }

        if (type == 1)
            startTimeStamp.set(ts);
        else if (type == 2)
            pauseTimeStamp.set(ts);
        else if (type == 3)
            endTimeStamp.set(ts);
        else
            endTimeStamp.set(ts);
    }

    public long getElapseTime() {
        return elapseTime;
    }

    public void setElapseTime(long elapseTime) {
        this.elapseTime = elapseTime;
    }

    public static byte[] toByteArray(Time time) {
        byte[] dataArray = new byte[6];

        // The year becomes an offset from 2000, and any year of 2000 or earlier becomes 0. The
        // month is shifted to 1-12 because Time.month counts from 0.
        if (time.year > 2000)
            dataArray[0] = (byte) (time.year - 2000);
        else
            dataArray[0] = (byte) 0;

        dataArray[1] = (byte) (time.month + 1);
        dataArray[2] = (byte) time.monthDay;
        dataArray[3] = (byte) time.hour;
        dataArray[4] = (byte) time.minute;
        dataArray[5] = (byte) time.second;

        return dataArray;
    }

}
