/*
 * Decodes one BLE workout notification from a fitness machine into a list of integers. For cardio
 * machines it also fills in the current SAWorkoutResult. Each cardio handler reads the device type
 * from the SAGlobal train target and decodes the same leading fields from bytes 0 to 10: counter,
 * duration, distance, calories, heart rate and speed. It then decodes its own machine-specific
 * tail from byte 11 on, logs the values and hands them to setCurrWorkoutResult.
 * setCurrWorkoutResult stores only the fields that SAPacket says the device type supports, and
 * seeds the average result while its device type reads 0. No handler checks the array length, so a
 * packet shorter than its layout throws ArrayIndexOutOfBoundsException.
 */
package com.brinenia.api.machineConnectService;

import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.communication.SAPacket;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SAWorkoutResult;

import java.util.ArrayList;

/**
 * Static methods only and no fields: all state read or written lives in the SAGlobal singleton and
 * in the two SAWorkoutResult objects the caller passes in.
 */
public class WorkoutHandler {
    /**
     * Treadmill packet: the shared fields, then incline from byte 11, so the array needs at least
     * 12 bytes, or 13 for a green-system device. By index, the returned list holds count, devType,
     * duration, distance, calories, avgHR, speed, incline, gPower, MechPower, Time500M, Stroke,
     * SPM and Floors. A null slot means this machine type reports no value for that field.
     */
    public static ArrayList<Integer> handleTreadmillData(byte[] data, int length, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        // The device type comes from the globally selected train target, not from the packet, so
        // getTrainTarget() must return a target before data arrives. The value decides the incline
        // width below and which fields setCurrWorkoutResult keeps.
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        // Masking with 0xFF turns the signed Java byte into 0–255, so a raw byte of 0xC8 gives 200
        // rather than -56.
        int count = (data[0] & 0xFF);
        // The pair at indices 1 and 2 is multiplied by 60 and byte 3 is added, a
        // minutes-and-seconds encoding. For example, a pair value of 3 and a byte 3 of 15 give 60
        // * 3 + 15 = 195.
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        // Distance, calories and speed are two-byte unsigned values, each built by
        // GattUtils.unsignedBytesToInt with the higher index passed first.
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        // Heart rate is a single unsigned byte, so it ranges from 0 to 255.
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);

        // Incline width depends on the system: one byte at index 11 normally, or the pair at 11–12
        // when SAPacket.isGreenSystem is true for the device type.
        int incline;
        if(!SAPacket.isGreenSystem(devType))
            incline = data[11] & 0xFF;
        else
            incline = GattUtils.unsignedBytesToInt(data[12], data[11]);

        Log.d("handleTreadmillData", String.format("BLE duration: %d speed: %d incline: %d hr: %d calories: %d distance: %d",
                duration, speed, incline, avgHR, calories, distance));

        // Zeros fill the power, rowing and floor arguments; setCurrWorkoutResult only writes those
        // when SAPacket says the device type has them.
        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, incline, 0, 0,
                0, 0, 0, 0, devType);

        // The slot order is the same in every cardio handler, so callers can read a field by its
        // index whatever the machine.
        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(incline);
        integers.add(null);         //gPower
        integers.add(null);         //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }

    /**
     * Bike packet: the shared fields plus a two-byte watt value at 11–12, so at least 13 bytes.
     * The same watt value is passed as both rawGreenPower and mechEnergy, and the list puts it in
     * the MechPower slot at index 9.
     */
    public static ArrayList<Integer> handleBikeData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int watt = GattUtils.unsignedBytesToInt(data[12], data[11]);

        // The watt value appears twice in this log line, once as watt and once as energy.
        Log.d("handleBikeData", String.format("BLE duration: %d speed: %d watt: %d hr: %d calories: %d distance: %d energy: %d",
                duration, speed, watt, avgHR, calories, distance, watt));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, watt, watt,
                0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);         //Incline
        integers.add(null);         //gPower
        integers.add(watt);         //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }

    /**
     * Parses bytes and updates the current result exactly like handleBikeData. The only difference
     * is the returned list, which puts watt in the gPower slot at index 8 instead of MechPower.
     */
    public static ArrayList<Integer> handleGreenBikeData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int watt = GattUtils.unsignedBytesToInt(data[12], data[11]);

        Log.d("handleGreenBikeData", String.format("BLE duration: %d speed: %d watt: %d hr: %d calories: %d distance: %d energy: %d",
                duration, speed, watt, avgHR, calories, distance, watt));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, watt, watt,
                 0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);         //Incline
        integers.add(watt);         //gPower
        integers.add(null);         //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }


    /**
     * Verde treadmill: a one-byte incline at 11 and human watts at 12–13, so at least 14 bytes.
     * Human watts are passed to setCurrWorkoutResult as rawGreenPower with mechEnergy 0, while the
     * list files them under MechPower.
     */
    public static ArrayList<Integer> handleVerdeTreadmillData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int incline = data[11] & 0xFF;
        int humanWatt = GattUtils.unsignedBytesToInt(data[13], data[12]);

        // Logs under the tag handleBikeData, as several other handlers here do, so a log filter on
        // this method's own name finds nothing.
        Log.d("handleBikeData", String.format("BLE duration: %d speed: %d incline: %d " +
                        "hr: %d calories: %d distance: %d humanWatt: %d",
                duration, speed, incline, avgHR, calories, distance, humanWatt));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, incline, humanWatt, 0,
                0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(incline);
        integers.add(null);         //gPower
        integers.add(humanWatt);   //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }


    /**
     * Multi-function machine: human watts at 11–12, so at least 13 bytes. The value is passed as
     * both power arguments and listed under MechPower, with the incline and gPower slots left
     * null.
     */
    public static ArrayList<Integer> handleMultiFunctionData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int humanWatt = GattUtils.unsignedBytesToInt(data[12], data[11]);

        Log.d("handleBikeData", String.format("BLE duration: %d speed: %d  " +
                        "hr: %d calories: %d distance: %d humanWatt: %d",
                duration, speed, avgHR, calories, distance, humanWatt));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, humanWatt, humanWatt,
                0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);         //Incline
        integers.add(null);         //gPower
        integers.add(humanWatt);   //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }


    /**
     * Green treadmill: incline at 11, energy watts at 12–13 and human watts at 14–15, so at least
     * 16 bytes. The list carries all three, with energy as gPower and human watts as MechPower.
     * setCurrWorkoutResult receives 0 for incline and human watts for both power arguments.
     */
    public static ArrayList<Integer> handleGreenTreadmillData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int incline = data[11] & 0xFF;
        int energyWatt = GattUtils.unsignedBytesToInt(data[13], data[12]);
        int humanWatt = GattUtils.unsignedBytesToInt(data[15], data[14]);

        Log.d("handleBikeData", String.format("BLE duration: %d speed: %d  " +
                        "hr: %d calories: %d distance: %d humanWatt: %d energy: %d incline: %d",
                duration, speed, avgHR, calories, distance, humanWatt, energyWatt, incline));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, humanWatt, humanWatt,
                0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(incline);      //Incline
        integers.add(energyWatt);   //gPower
        integers.add(humanWatt);    //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }


    /**
     * General green machine: the green treadmill layout without the incline byte. Energy watts sit
     * at 11–12 and human watts at 13–14, so the array needs at least 15 bytes.
     */
    public static ArrayList<Integer> handleGeneralGreenData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int energyWatt = GattUtils.unsignedBytesToInt(data[12], data[11]);
        int humanWatt = GattUtils.unsignedBytesToInt(data[14], data[13]);

        Log.d("handleBikeData", String.format("BLE duration: %d speed: %d  " +
                        "hr: %d calories: %d distance: %d humanWatt: %d energy: %d",
                duration, speed, avgHR, calories, distance, humanWatt, energyWatt));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, humanWatt, humanWatt,
                0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);         //Incline
        integers.add(energyWatt);         //gPower
        integers.add(humanWatt);   //MechPower
        integers.add(null);         //Time500M
        integers.add(null);         //Stroke
        integers.add(null);         //SPM
        integers.add(null);         //Floors

        return integers;
    }


    /**
     * Rower: watt at 11–12, then time per 500 m as minutes at 13–14 plus seconds at 15, stroke
     * count at 16–17 and strokes per minute at 18, so at least 19 bytes. This and
     * handleGreenRowerData are the only handlers that pass nonzero rowing values to
     * setCurrWorkoutResult.
     */
    public static ArrayList<Integer> handleRowerData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int watt = GattUtils.unsignedBytesToInt(data[12], data[11]);
        // Uses the same minutes-and-seconds encoding as duration: a pair value of 2 and a byte 15
        // of 5 give 60 * 2 + 5 = 125.
        int time500M = 60 * GattUtils.unsignedBytesToInt(data[14], data[13]) + (data[15] & 0xFF);
        int stroke = GattUtils.unsignedBytesToInt(data[17], data[16]);
        int SPM = data[18] & 0xFF;

        Log.d("handleRowerData", String.format("BLE duration: %d speed: %d watt: %d hr: %d calories: %d distance: %d energy: %d time500m: %d stroke: %d spm: %d",
                duration, speed, watt, avgHR, calories, distance, watt, time500M, stroke, SPM));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, watt, watt,
                time500M, stroke, SPM, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);         //Incline
        integers.add(null);         //gPower
        integers.add(watt);         //MechPower
        integers.add(time500M);     //Time500M
        integers.add(stroke);       //Stroke
        integers.add(SPM);          //SPM
        integers.add(null);         //Floors

        return integers;
    }

    /**
     * Green rower: reads human watts at 19–20 on top of the rower fields, so the array needs at
     * least 21 bytes. Raw green power and human watts reach setCurrWorkoutResult as separate
     * arguments, and the list carries them in the gPower and MechPower slots.
     */
    public static ArrayList<Integer> handleGreenRowerData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        // Raw green power sits where handleRowerData reads watt, so both rower layouts share every
        // offset up to byte 18.
        int rawGreenPower = GattUtils.unsignedBytesToInt(data[12], data[11]);
        int time500M = 60 * GattUtils.unsignedBytesToInt(data[14], data[13]) + (data[15] & 0xFF);
        int stroke = GattUtils.unsignedBytesToInt(data[17], data[16]);
        int SPM = data[18] & 0xFF;
        int humanWatt = GattUtils.unsignedBytesToInt(data[20], data[19]);

        // The log's watt and energy values both show humanWatt; rawGreenPower is not logged.
        Log.d("handleRowerData", String.format("BLE duration: %d speed: %d watt: %d hr: %d calories: %d distance: %d energy: %d time500mSec: %d stroke: %d spm: %d",
                duration, speed, humanWatt, avgHR, calories, distance, humanWatt, time500M, stroke, SPM));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, rawGreenPower, humanWatt,
                time500M, stroke, SPM, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);         //Incline
        integers.add(rawGreenPower);         //gPower
        integers.add(humanWatt);         //MechPower
        integers.add(time500M);     //Time500M
        integers.add(stroke);       //Stroke
        integers.add(SPM);          //SPM
        integers.add(null);         //Floors

        return integers;
    }

    /**
     * Green stepper: floors at 11–12, energy watts at 13–14 and human watts at 15–16, so at least
     * 17 bytes. setCurrWorkoutResult receives 0 for floors, so the decoded floor count reaches
     * callers only through the last list slot at index 13.
     */
    public static ArrayList<Integer> handleGreenStepperData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int floors = GattUtils.unsignedBytesToInt(data[12], data[11]);
        int energyWatt = GattUtils.unsignedBytesToInt(data[14], data[13]);
        int humanWatt = GattUtils.unsignedBytesToInt(data[16], data[15]);

        Log.d("handleBikeData", String.format("BLE duration: %d speed: %d  " +
                        "hr: %d calories: %d distance: %d humanWatt: %d energy: %d floors: %d",
                duration, speed, avgHR, calories, distance, humanWatt, energyWatt, floors));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, humanWatt, humanWatt,
                0, 0, 0, 0, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);               //Incline
        integers.add(energyWatt);         //gPower
        integers.add(humanWatt);         //MechPower
        integers.add(null);     //Time500M
        integers.add(null);       //Stroke
        integers.add(null);          //SPM
        integers.add(floors);         //Floors

        return integers;
    }

    /**
     * Green indoor bike: the stepper's offsets, with the last pair read as watt, so at least 17
     * bytes. Watt goes in as rawGreenPower, energy watts as mechEnergy, and floors are passed
     * through. The list leaves both power slots null and reports only floors among the optional
     * fields.
     */
    public static ArrayList<Integer> handleGreenIndoorBikeData(byte[] data, SAWorkoutResult saWorkoutResult, SAWorkoutResult saAvgWorkoutResult) {
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        int count = (data[0] & 0xFF);
        int duration = 60 * GattUtils.unsignedBytesToInt(data[2], data[1]) + (data[3] & 0xFF);
        int distance = GattUtils.unsignedBytesToInt(data[5], data[4]);
        int calories = GattUtils.unsignedBytesToInt(data[7], data[6]);
        int avgHR = data[8] & 0xFF;
        int speed = GattUtils.unsignedBytesToInt(data[10], data[9]);
        int floors = GattUtils.unsignedBytesToInt(data[12], data[11]);
        int energyWatt = GattUtils.unsignedBytesToInt(data[14], data[13]);
        int watt = GattUtils.unsignedBytesToInt(data[16], data[15]);

        Log.d("handleRowerData", String.format("BLE duration: %d speed: %d watt: %d hr: %d calories: %d distance: %d energy: %d floors: %d ",
                duration, speed, watt, avgHR, calories, distance, energyWatt, floors));

        setCurrWorkoutResult(saWorkoutResult, saAvgWorkoutResult, duration,
                distance, speed, calories, avgHR, 0, watt, energyWatt,
                0, 0, 0, floors, devType);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(count);
        integers.add(devType);
        integers.add(duration);
        integers.add(distance);
        integers.add(calories);
        integers.add(avgHR);
        integers.add(speed);
        integers.add(null);               //Incline
        integers.add(null);         //gPower
        integers.add(null);         //MechPower
        integers.add(null);     //Time500M
        integers.add(null);       //Stroke
        integers.add(null);          //SPM
        integers.add(floors);         //Floors

        return integers;
    }

    /**
     * A strength machine (device type 0x90 on) reports the set in progress: count, round,
     * repetitions, minute, second, then the weight in tenths (bytes 5-6). Its list has its own
     * slots: count, devType, round, repetitions, minute, second, weight.
     */
    public static ArrayList<Integer> handleStrengthData(byte[] data, int devType) {
        // Unlike the cardio handlers, the device type arrives as an argument, and neither result
        // object is updated.
        ArrayList<Integer> integers = new ArrayList<>();
        // Copies bytes 0–4 as unsigned values; with the weight pair read below, the array needs at
        // least 7 bytes.
        for (int i = 0; i < 5; i++)
            integers.add(data[i] & 0xFF);
        // Inserting at index 1 shifts the four values after count one place right. For bytes 7, 2,
        // 10, 1, 30 and device type d, the list becomes 7, d, 2, 10, 1, 30.
        integers.add(1, devType);
        // The weight pair is appended last, at index 6, making seven entries in all.
        integers.add(GattUtils.unsignedBytesToInt(data[6], data[5]));
        return integers;
    }

    /**
     * Shared writer for the cardio handlers. Duration, distance, speed, calories, heart rate and
     * device type are always stored. Each optional field is stored only when the matching SAPacket
     * check passes for devType; otherwise the result keeps whatever value it held before.
     */
    private static void setCurrWorkoutResult(SAWorkoutResult saCurrWorkoutResult, SAWorkoutResult saAvgWorkoutResult,
                                             int duration, int distance, int speed, int calories, int avgHR,
                                             int incline, int rawGreenPower, int mechEnergy, int time500m, int stroke, int SPM,
                                             int floors, int devType) {
        saCurrWorkoutResult.setDuration(duration);
        saCurrWorkoutResult.setDistance(distance);
        saCurrWorkoutResult.setSpeed(speed);
        saCurrWorkoutResult.setCalories(calories);
        saCurrWorkoutResult.setAvgHR(avgHR);
        saCurrWorkoutResult.setDeviceType(devType);
        // These checks look only at devType, not at whether the handler decoded the field. A
        // handler that passes 0 for a field the device type has therefore stores that 0.
        if (SAPacket.hasIncline(devType)) saCurrWorkoutResult.setIncline(incline);
        if (SAPacket.hasGreenPower(devType)) saCurrWorkoutResult.setRawGreenPower(rawGreenPower);
        if (SAPacket.hasMechEnergy(devType)) saCurrWorkoutResult.setMechEnergy(mechEnergy);
        if (SAPacket.hasTime500M(devType)) saCurrWorkoutResult.setTime500m(time500m);
        if (SAPacket.hasStroke(devType)) saCurrWorkoutResult.setStroke(stroke);
        if (SAPacket.hasSPM(devType)) saCurrWorkoutResult.setSPM(SPM);
        if (SAPacket.hasFloors(devType)) saCurrWorkoutResult.setFloors(floors);
        // The average result takes the first sample while it has no device type yet
        if (saAvgWorkoutResult.getDeviceType() == 0)
            saAvgWorkoutResult.set(saCurrWorkoutResult);
    }
}
