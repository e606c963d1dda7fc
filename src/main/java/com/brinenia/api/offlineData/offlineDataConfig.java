/*
 * Holds shared string names for offline data. The KEY_ values equal the JSON field names that
 * AddCardio writes by hand, such as "g_energy" and "time500m". The ATTRIBUTE_ group and
 * KEY_JSON_DATA hold other names.
 */
package com.brinenia.api.offlineData;

public class offlineDataConfig {
	
	/**
	 * These fields are static and not final, so a reassignment anywhere changes the name for every
	 * later reader.
	 */
	public static String KEY_JSON_DATA = "jsondata", ATTRIBUTE_OFFLINE_HISTORY_COUNT = "Offline_History_Count",
			ATTRIBUTE_OFFLINE_HISTORY_CARDIO = "Offline_History_Cardio", ATTRIBUTE_OFFLINE_HISTORY_STRENGTH = "Offline_History_Strength", 
			ATTRIBUTE_CARDIO_COUNT = "Cardio_Count", ATTRIBUTE_STRENGTH_COUNT = "Strength_Count";
	public static String KEY_ID = "id", KEY_WORKOUT = "workout", KEY_STROKE = "stroke", KEY_SPM = "spm", KEY_UNITS = "units";
	public static String KEY_DATE = "date", KEY_TIME = "time", KEY_DURATION = "duration", KEY_DISTANCE = "distance", KEY_CALORIES = "calories";
	public static String KEY_G_ENERGY = "g_energy", KEY_M_ENERGY = "m_energy", KEY_SPEED = "speed", KEY_FLOORS = "floors";
	public static String KEY_AVG_HR = "avg_hr", KEY_TIME500M = "time500m", KEY_REPS = "reps", KEY_SET = "set";
	public static String KEY_SET_INFO = "setinfo", KEY_WEIGHT = "weight", KEY_OUTDOOR = "outdoor";
	
}
