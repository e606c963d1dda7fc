/*
 * Read-only holder for a workout's identifier, name and integer format code, all fixed at
 * construction and returned unchanged by the getters.
 */
package com.brinenia.api.element;

public class WorkoutData {
	private String workoutID;
	private String workoutName;
	private int workoutFormat;

	public WorkoutData(String pId, String pName, int pFormat) {
		workoutID = pId;
		workoutName = pName;
		workoutFormat = pFormat;
	}

	public String getID() {
		return workoutID;
	}
	
	public String getName() {
		return workoutName;
	}
	
	public int getFormat() {
		return workoutFormat;
	}
}
