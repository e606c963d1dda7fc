/*
 * Holds a workout goal and encodes it as an 8-byte packet. Byte 0 is the offset byte, followed by
 * a 7-byte payload: a big-endian 16-bit time in payload bytes 0–1, distance in 2–3, calories in
 * 4–5, and heart rate in byte 6. Each of setTime, setDistance and setCalories zeroes the other two
 * goal slots, so the packet carries one goal at a time, and also sets goalType and goalValue.
 * setTarget combines the steps: clamped heart rate, unit, type-specific encoding, then the raw
 * type and value. getBytes returns the live array, so later setters change bytes a caller already
 * holds.
 */
package com.brinenia.api.machineData;

import android.util.Log;

public class SATrainTarget {

    public static final int PAYLOAD_LEN = 7;

    public static final int GOALTYPE_DEFAULT        = 0;
    public static final int GOALTYPE_TIME           = 1;
    public static final int GOALTYPE_DISTANCE       = 2;
    public static final int GOALTYPE_CALORIES       = 3;
    public static final int GOALTYPE_COOLDOWN       = 0x11;
    public static final int GOALTYPE_TIME_QSTART    = 0x20;

    public static final int GOALVALUE_DEFAULT       = 0;

    public static final int GOALTYPE_NONE           = 0;

    public static final int HEARTRATE_DEFAULT       = 120;
    public static final int HEARTRATE_MIN           = 0x54;   // 84
    public static final int HEARTRATE_MAX           = 0xc7;   // 199

    private byte[] packet;
    /**
     * The payload starts at index 1; nothing after the constructor writes packet[0].
     */
    private int offset = 1;
    public int heartRate;
    private int unit;
    private int goalType;
    private int goalValue;

    private int devType;

    public int time;
    public int distance;
    public int calories;

    public SATrainTarget() {
        packet = new byte[offset + PAYLOAD_LEN];
        packet[0] = (byte) 0;
        packet[offset + 0] = (byte) 0;
        packet[offset + 1] = (byte) 0;
        packet[offset + 2] = (byte) 0;
        packet[offset + 3] = (byte) 0;
        packet[offset + 4] = (byte) 0;
        packet[offset + 5] = (byte) 0;
        packet[offset + 6] = 0;

        unit = 0;
        // The heart-rate field starts at 120, but packet byte 6 stays 0 until setHeartRate writes
        // it.
        heartRate = HEARTRATE_DEFAULT;

        goalType = GOALTYPE_DEFAULT;
        setGoalValue(GOALVALUE_DEFAULT);        
    }

    /**
     * Only the goal type and value are reset; packet bytes, heart rate and unit keep their values.
     */
    public void reset() {

        goalType = GOALTYPE_DEFAULT;
        setGoalValue(GOALVALUE_DEFAULT);
    }

    public void setTime(int tmp_time) {
        goalValue = tmp_time;

        // Big-endian, e.g. 1800 (0x708) gives 0x07 then 0x08. Bits above 16 are dropped.
        packet[offset + 0] = (byte) ((tmp_time >> 8) & 0xff);
        packet[offset + 1] = (byte) (tmp_time & 0xff);
        packet[offset + 2] = 0;
        packet[offset + 3] = 0;
        packet[offset + 4] = 0;
        packet[offset + 5] = 0;

        time = tmp_time;
        goalType = GOALTYPE_TIME;
    }

    public void setDistance(int tmp_distance) {
        goalValue = tmp_distance;
        // Scaled by 100 before encoding, e.g. 5 gives 500 (0x01F4), written as 0x01 and 0xF4.
        // Inputs above 655 exceed 16 bits, and the public distance field holds the scaled value
        // while goalValue holds the raw one.
        int distance = tmp_distance * 100;

        packet[offset + 0] = 0;
        packet[offset + 1] = 0;
        packet[offset + 2] = (byte)((distance >> 8) & 0xff);
        packet[offset + 3] = (byte)(distance & 0xff);
        packet[offset + 4] = 0;
        packet[offset + 5] = 0;

        this.distance = distance;
        goalType = GOALTYPE_DISTANCE;
    }

    public void setCalories(int tmp_calories) {
        goalValue = tmp_calories;

        packet[offset + 0] = 0;
        packet[offset + 1] = 0;
        packet[offset + 2] = 0;
        packet[offset + 3] = 0;
        // Same big-endian 16-bit encoding in payload bytes 4–5.
        packet[offset + 4] = (byte)((tmp_calories >> 8) & 0xff);
        packet[offset + 5] = (byte)(tmp_calories & 0xff);


        calories = tmp_calories;
        goalType = GOALTYPE_CALORIES;
    }

    public void setHeartRate(int tmp_heartRate) {
        // Clamps to the range 84 to 199, e.g. 210 becomes 199 and 60 becomes 84. Above 127 the
        // byte is negative as a Java byte, but it keeps the 0xC7 bit pattern.
        if (tmp_heartRate > HEARTRATE_MAX)
            tmp_heartRate = HEARTRATE_MAX;
            
        if (tmp_heartRate < HEARTRATE_MIN)
            tmp_heartRate = HEARTRATE_MIN;

        packet[offset + 6] = (byte)tmp_heartRate;
        heartRate = tmp_heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setUnit(int tmp_unit) {
        // Keeps only the low 8 bits, e.g. 0x101 gives 1. The unit is not written into the packet.
        unit = (byte) (tmp_unit & 0xff);
    }

    public int getUnit() {
        return unit;
    }

    public void setGoalValue(int value) {
        goalValue = value;
    }

    public float getGoalValue() {

        if (goalType == GOALTYPE_DISTANCE) {
            // Distance goals are scaled down by ten, e.g. a goalValue of 50 reads as 5.0; other
            // types return the raw value.
            return (float)(goalValue * 0.1);

        } else {
            return goalValue;
        }

    }

    public void setGoalType(int value) {
        Log.d("setGoalType", String.valueOf(value));
        goalType = value;
    }

    public int getGoalType() {
        return goalType;
    }

    public void setTarget(int type, int tmp_unit, int tmp_value, int tmp_heartRate) {
        setHeartRate(tmp_heartRate);
        setUnit(tmp_unit);
        // Types other than time, distance and calories (such as cooldown or quick start) leave the
        // goal bytes as they were.
        switch (type) {
            case SATrainTarget.GOALTYPE_TIME:
                setTime(tmp_value);
                break;
            case SATrainTarget.GOALTYPE_DISTANCE:
                setDistance(tmp_value);
                break;
            case SATrainTarget.GOALTYPE_CALORIES:
                setCalories(tmp_value);
                break;
        }

        // These run after the encoding and overwrite the goal type and value set by setTime,
        // setDistance or setCalories with the raw arguments.
        setGoalType(type);
        setGoalValue(tmp_value);
    }


    public void setDevType(int value)
    {
        devType = value;
    }

    public int getDevType()
    {
        return devType;
    }


    public byte[] getBytes() {
        // packet is assigned in the constructor and never replaced, so every call returns that
        // same array.
        if (packet != null)
            return packet;
        else
            return null;
    }

    public int length() {
        return packet.length;
    }
}
