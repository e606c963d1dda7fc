package com.brinenia.api.machineData;

/**
 * Program status of the machine (0 idle, 1 running, 2 paused, 3 ended) and the machine's date
 * and time of that status, the year in full (2000 + yy).
 */
public class SAProgramState {

    private int status;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    public SAProgramState(int status, int year, int month, int day, int hour, int minute, int second) {
        this.status = status;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getStatus() { return status; }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public int getHour() { return hour; }

    public int getMinute() { return minute; }

    public int getSecond() { return second; }
}
