/*
 * A plain value holder for a reminder's date and time. The five fields are set once in the
 * constructor and only read afterwards, with no range check, so out-of-range values pass through
 * unchanged.
 */
package com.brinenia.sawellplus.commonElement;

/**
 * One goal reminder time. The month is zero-based, as Calendar uses it.
 */
public class RemainderDate {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public RemainderDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
