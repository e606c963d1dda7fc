package com.brinenia.api.element;

/**
 * One point of an outdoor route: position, speed and the time it was taken.
 */
public class LocationData
{
    private double latitude;
    private double longitude;
    private float speed;
    private long timestamp;

    public LocationData(double latitude, double longitude, float speed, long timestamp)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.timestamp = timestamp;
    }

    public double getLatitude()     { return latitude; }

    public double getLongitude()    { return longitude; }

    public float getSpeed()         { return speed; }

    public long getTimestamp()      { return timestamp; }
}
