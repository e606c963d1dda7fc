/*
 * Holds string constants in three groups: result and query argument keys, workout measurement item
 * names, and keys for profile values prepared for upload.
 */
package com.brinenia.sawellplus.commonElement;

public class Key {
	public static final String MAP_RESULT = "mapResult";
	public static final String LIST_RESULT = "listResult";
	public static final String SUMMARY_RESULT = "summaryResult";
	public static final String QUERY_ARG_1 = "queryArg1";
	public static final String QUERY_ARG_2 = "queryArg2";
	public static final String RESULT = "result";
	public static final String IMAGE_RESULT = "imageResult";
	public static final String IMAGE_UPLOAD_RESULT = "imageUploadResult";
	
	/**
	 * These item values are the camel-case field names themselves, so they must match wherever the
	 * same strings are read.
	 */
	public static final String DURATION_ITEM = "duration";
	public static final String DISTANCE_ITEM = "distance";
	public static final String CALORIES_ITEM = "calories";
	public static final String GREENPOWER_ITEM = "greenPower";
	public static final String MECHANICPOWER_ITEM = "mechanicPower";
	public static final String HEARTBEAT_ITEM = "heartbeat";
	public static final String TIME500M_ITEM = "time500m";
	public static final String STROKE_ITEM = "stroke";
	public static final String FLOORS_ITEM = "floors";
	public static final String SET_ITEM = "set";
	public static final String WEIGHT_ITEM = "weight";
	
	/**
	 * Profile keys share the "uploaded" prefix, which keeps them distinct from the item names
	 * above.
	 */
	public static final String HEIGHT_ENGLISH_FOR_UPLOAD = "uploadedHeightEnglish";
	public static final String HEIGHT_METRIC_FOR_UPLOAD = "uploadedHeightMetric";
	public static final String BIRTHDAY_FOR_UPLOAD = "uploadedBirthday";
	public static final String WEIGHT_FOR_UPLOAD = "uploadedWeight";
}
