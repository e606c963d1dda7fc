package com.brinenia.api.querier;

import com.brinenia.api.SAWellAPIHandler;

import java.util.ArrayList;

/**
 * Adding strength data has no request of its own and reuses UpdateStrength.
 */
public class AddStrength extends SAWellAPIHandler {
	
	/**
	* add strength data to sawellplus+ server
	* 	example:
	* 		ArrayList<Double> weights = new ArrayList<Double>();
	* 		weights.add(200.00);
	* 		weights.add(188.00);
	* 		weights.add(188.00);
	* 		ArrayList<Integer> reps = new ArrayList<Integer>();
	* 		reps.add(16);
	* 		reps.add(8);
	* 		reps.add(8);
	* 		ArrayList<String> sets = new ArrayList<String>();
	* 		sets.add("{FD3A0C42-8814-4C8A-8CAE-C10CC5D6A440}");
	* 		sets.add("{FD3A0C42-8814-4C8A-8CAE-C10CC5D6A440}");
	* 		sets.add("{3E5C9DA4-5592-4055-BB7F-C418C2C8AFE4}");
	* 		AddStrength myAddStrength = new AddStrength();
	* 		boolean result = myAddStrength.perform(0, "2015-12-12", "12:12:12", "{2D354813-1315-47E0-AA7C-054599D4A504}", 1, weights, reps, sets);
	* 		if(result){
	* 			// response with success.
	* 		}
	*  
	* @param outdoor	the outdoor in times. 1 presents as true. 0 presents as false.
	* @param date		the date information for strength data.
	* @param time		the start time information in the date for strength data.
	* @param workoutID	the workout ID for ActLearning workout.
	* @param targetUnit	the unit with metric units. 1 presents as metric units. 2 presents as US system units.
	* @param weights	the weights of the workouts.
	* @param reps		the reps of the workouts.
	* @param sets		the sets IDs of the user customized workouts.
	* @return Returns {@code boolean} variable for result of whether the data successfully save into sawellplus+ server.
	*/
	public boolean perform(int outdoor, String date, String time, String workoutID, int targetUnit, ArrayList<Double> weights, ArrayList<Integer> reps, ArrayList<String> sets){
		UpdateStrength myAS = new UpdateStrength();
		// The empty string is passed as UpdateStrength's first argument. The request, reply
		// parsing and return value all come from UpdateStrength, and the three lists are passed
		// through unchanged.
		return myAS.perform("", outdoor, date, time, workoutID, targetUnit, weights, reps, sets);
	}

}
