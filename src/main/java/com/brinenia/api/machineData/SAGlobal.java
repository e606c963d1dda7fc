/*
 * Process-wide singleton for shared session state. It holds two FIFO queues of byte arrays for TCP
 * receive and send, the BLE and QR device addresses, the train target, the user profile, a timer,
 * the data interval, the unit type and the program status. Every accessor is synchronized on the
 * instance, but each call takes the lock separately, so a peek followed by a remove is two steps
 * another thread can interleave. Getters for objects and addresses create a default on first use
 * instead of returning null.
 */
package com.brinenia.api.machineData;

import android.text.format.Time;
import android.util.Log;

import com.brinenia.api.communication.SATimer;

import java.util.ArrayList;

public class SAGlobal {
    private static SAGlobal mInstance = null;

    /**
     * Each queue is FIFO: add appends, getFirst reads index 0 and removeFirst removes index 0,
     * which shifts the remaining entries down.
     */
    private ArrayList<byte[]> mTCPRecvQueue, mTCPSendQueue;
    private String bleDeviceAddress;
    private String qrscanDeviceAddress;
    private SATrainTarget trainTarget;
    private boolean isDisonnectedByUser;

    private SAUserProfile userProfile;
    /**
     * Starting values of the data interval (5), unit type (0) and program status (3); getters
     * return these until a setter runs.
     */
    private int dataInterval = 5;
    private SATimer timer;
    private int unitType = 0;
    private int programStatus = 3;
    private Time startTimeStamp;
    private Time endTimeStamp;
    private Time pauseTimeStamp;


    protected SAGlobal() {
        mTCPRecvQueue = new ArrayList<byte[]>();
        mTCPSendQueue = new ArrayList<byte[]>();
        // Starts as true.
        this.isDisonnectedByUser = true;
    }

    public synchronized static SAGlobal getInstance() {
        if (mInstance == null) {
            mInstance = new SAGlobal();
        }

        return mInstance;
    }

    public synchronized void addTCPRecvQueue(byte[] qData) {
        mTCPRecvQueue.add(qData);
    }

    public synchronized void addTCPSendQueue(byte[] bDatas) {
        mTCPSendQueue.add(bDatas);
    }

    public synchronized boolean isTCPRecvQueueEmpty() {
        if (mTCPRecvQueue.isEmpty())
            return true;
        else
            return false;
    }

    /**
     * Same answer as isTCPRecvQueueEmpty; the list's isEmpty and size() == 0 agree.
     */
    public synchronized boolean isTCPRecvQueueSizeZero() {
        if (mTCPRecvQueue.size() == 0)
            return true;
        else
            return false;
    }

    public synchronized boolean isTCPSendQueueEmpty() {
        if (mTCPSendQueue.isEmpty())
            return true;
        else
            return false;
    }

    public synchronized boolean isTCPSendQueueSizeZero() {
        if (mTCPSendQueue.size() == 0)
            return true;
        else
            return false;
    }

    public synchronized byte[] getFirstOfTCPRecvQueue() {
        // Throws IndexOutOfBoundsException on an empty queue, so check emptiness first, in a way
        // that no other thread can remove between the check and this call. The stored array itself
        // is returned.
        return mTCPRecvQueue.get(0);
    }

    public synchronized byte[] getFirstOfTCPSendQueue() {
        return mTCPSendQueue.get(0);
    }

    public synchronized int getTCPRecvQueueSize() {
        return mTCPRecvQueue.size();
    }

    public synchronized int getTCPSendQueueSize() {
        return mTCPSendQueue.size();
    }

    public synchronized void removeFirstOfTCPSendQueue() {
        // Also throws on an empty queue.
        mTCPSendQueue.remove(0);
    }

    public synchronized void removeFirstOfTCPRecvQueue() {
        mTCPRecvQueue.remove(0);
    }

    public synchronized void cleanTCPSendQueue() {
        mTCPSendQueue.clear();
    }

    public synchronized void cleanTCPRecvQueue() {
        mTCPRecvQueue.clear();
    }


    public synchronized String getBLEDeviceAddress() {
        // A null address becomes "" and is stored, so this getter never returns null, even after
        // setBLEDeviceAddress(null).
        if (bleDeviceAddress == null) {
            bleDeviceAddress = new String("");
        }
        return bleDeviceAddress;
    }

    public synchronized void setBLEDeviceAddress(String bleDeviceAddress) {
        Log.d("setBLEDeviceAddress", bleDeviceAddress);
        this.bleDeviceAddress = bleDeviceAddress;
    }

    public synchronized String getQRScanDeviceAddress() {
        if (qrscanDeviceAddress == null) {
            qrscanDeviceAddress = new String("");
        }
        return qrscanDeviceAddress;
    }

    public synchronized void setQRScanDeviceAddress(String qrDeviceAddress) {
        this.qrscanDeviceAddress = qrDeviceAddress;
    }

    public synchronized SATrainTarget getTrainTarget() {
        // A default train target is created on first access; callers then change this shared
        // object in place.
        if (trainTarget == null) {
            trainTarget = new SATrainTarget();
        }
        return trainTarget;
    }

    public synchronized void setTrainTarget(SATrainTarget trainTarget) {
        this.trainTarget = trainTarget;
    }

    public synchronized SAUserProfile getUserProfile() {
        if (userProfile == null) {
            userProfile = new SAUserProfile();
        }
        return userProfile;
    }

    public synchronized void setUserProfile(SAUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public synchronized int getDataInterval() {
        return dataInterval;
    }

    public synchronized void setDataInterval(int dataInterval) {
        this.dataInterval = dataInterval;
    }

    public synchronized int getUnitType() {
        return unitType;
    }

    public synchronized void setUnitType(int unit) {
        unitType = unit;
    }

    public synchronized SATimer getTimer() {
        // The timer is created and reset on first access.
        if (timer == null) {
            timer = new SATimer();
            timer.reset();
        }

        return timer;

    }

    public synchronized void setTimer(SATimer timer) {
        // The timer created here is replaced right away by the argument, so after the call the
        // field holds exactly what was passed; if that is null, the next getTimer creates a fresh
        // one.
        if (this.timer == null) {
            this.timer = new SATimer();
            this.timer.reset();
        }
        this.timer = timer;

    }

    public synchronized void setProgramStatus(int status) {
        programStatus = status;
    }

    public synchronized int getProgramStatus() {
        return programStatus;
    }

}
