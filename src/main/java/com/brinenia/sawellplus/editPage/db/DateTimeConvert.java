/*
 * Parses an RFC 3339 string into a new android Time, which it also stores in the shared static
 * field.
 */
package com.brinenia.sawellplus.editPage.db;

import android.text.format.Time;

/**
 * Special db supporting type conversion
 */
public class DateTimeConvert {

    public static Time dateTime = new Time();

    public static Time toTime(String datetime)
    {
        dateTime = new Time();
        dateTime.parse3339(datetime);
        return dateTime;
    }

}
