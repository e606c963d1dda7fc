package com.brinenia.api.commonElement;

import com.brinenia.api.machineData.SAProgramState;
import com.brinenia.api.machineData.SAWorkoutValueData;

public interface SAConnectionCallbackInterface {

    /**
     * onReceiveDeviceType will be called after the function getDeviceType is called and the data is received
     * successfully.
     * @param deviceType The device type of the connected machine.
     */
    void onReceiveDeviceType(int deviceType);

    /**
     * onReceiveTrainTarget will be called after the function getTarget is called and the data is received
     * successfully.
     * @param trainingTarget The training target of the connected machine.
     */
    void onReceiveTrainTarget(int trainingTarget);

    /**
     * onReceiveWorkoutValueData will be called during workout period.
     * @param workoutValue The real time workout data of the connected machine supported in SAWorkoutValueData.
     */
    void onReceiveWorkoutValueData(SAWorkoutValueData workoutValue);

    /**
     * onReceiveProgramState will be called while program state is changed.
     * @param programState The program state of the connected machine supported in SAProgramState
     */
    void onReceiveProgramState(SAProgramState programState);

    /**
     * onBLEPacketLoss will be called while a workout is finished.
     * @param lostCount     The sum of packets which are lost during transmission.
     * @param sentCount     The sum of sent packets.
     * @param receivedCount The sum of received packets.
     * @param retryCount    The sum of packets which are transmitted for the second times.
     * @param errorCount    The sum of error packets.
     */
    void onBLEPacketLoss(int lostCount, int sentCount, int receivedCount, int retryCount, int errorCount);

    /**
     * All the below methods will be called whenever state is changes. Implements it if needed.
     */
    void onBLEConnected();

    void onSGConnected();

    void onCloudConnected();

    void onWIFIConnected();

    void onBLEDisconnected();

    void onSGDisconnected();

    void onWIFIDisconnected();

    void onCloudDisconnected();

    void onBLEFailConnected();

    void onSGFailConnected();

    void onWIFIFailConnected();

    void onCloudFailConnected();

    void onTCPInterrupted();

    void onManualDisconnected();
}
