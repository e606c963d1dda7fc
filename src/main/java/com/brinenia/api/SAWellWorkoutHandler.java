/*
 * Holds the cardio, strength and outdoor workout lists, each filled in by its own setter. Each
 * getter throws WorkoutNoInitException while its field is still null, so all three setters must
 * run before the matching getters. Passing null to a setter puts that getter back into the
 * throwing state.
 */
package com.brinenia.api;

import com.brinenia.api.exception.WorkoutNoInitException;
import com.brinenia.api.resultObject.WorkoutListResult;

public class SAWellWorkoutHandler {
    WorkoutListResult cardioWorkoutInfo;
    WorkoutListResult strengthWorkoutInfo;
    WorkoutListResult outdoorWorkoutInfo;

    public void setCardioWorkoutInfo(WorkoutListResult result) {
        cardioWorkoutInfo = result;
    }

    public void setStrengthWorkoutInfo(WorkoutListResult result) {
        strengthWorkoutInfo = result;
    }

    public void setOutdoorWorkoutInfo(WorkoutListResult result) {
        outdoorWorkoutInfo = result;
    }

    /**
     * The check is per list: setting only the cardio list still leaves the strength and outdoor
     * getters throwing.
     */
    public WorkoutListResult getCardioWorkoutInfo() throws WorkoutNoInitException {
        if (cardioWorkoutInfo == null) {
            throw new WorkoutNoInitException("Workout Info is not inited. Please call SAWellManager.getInstance().initWorkoutInfo() first.");
        }
        return cardioWorkoutInfo;
    }

    public WorkoutListResult getStrengthWorkoutInfo() throws WorkoutNoInitException {
        if (strengthWorkoutInfo == null) {
            throw new WorkoutNoInitException("Workout Info is not inited. Please call SAWellManager.getInstance().initWorkoutInfo() first.");
        }
        return strengthWorkoutInfo;
    }

    public WorkoutListResult getOutdoorWorkoutInfo() throws WorkoutNoInitException {
        if (outdoorWorkoutInfo == null) {
            throw new WorkoutNoInitException("Workout Info is not inited. Please call SAWellManager.getInstance().initWorkoutInfo() first.");
        }
        return outdoorWorkoutInfo;
    }
}
