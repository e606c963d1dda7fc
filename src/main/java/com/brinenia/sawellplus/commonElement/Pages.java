/*
 * Holds page index numbers as public static ints that are not final, so any code can reassign
 * them. Some values repeat: home, workout mode selection and offline history are all 0, and
 * offline strength detail and result are both 2.
 */
package com.brinenia.sawellplus.commonElement;

public class Pages {

	// SA_Well_Plus
	public static int INDEX_HOME_PAGE = 0;
	
	// Work_out_mode_selection
	public static int INDEX_WORKOUT_MODE_SELECTION_PAGE = 0;
	public static int INDEX_OFFLINE_CARDIO_DETAIL_PAGE = 1;
	public static int INDEX_OFFLINE_STRENGTH_DETAIL_PAGE = 2;
	/**
	 * Has the same value as INDEX_OFFLINE_STRENGTH_DETAIL_PAGE, so code comparing an index against
	 * 2 cannot tell these two pages apart.
	 */
	public static int INDEX_RESULT_PAGE = 2;
	public static int INDEX_SETTING_PAGE = 3;
	public static int INDEX_EDIT_PROFILE_PAGE = 4;
	public static int INDEX_WORKOUT_LOGGING_PAGE = 5;
	public static int INDEX_WORKOUT_LIST_PAGE = 6;
	public static int INDEX_EDIT_WORKOUT_GOAL_PAGE = 7;
	public static int INDEX_CARDIO_DETAIL_PAGE = 8;
	public static int INDEX_STRENGTH_DETAIL_PAGE = 9;
	public static int INDEX_ABOUT_PAGE = 10;
	public static int INDEX_EDIT_CARDIO_PAGE = 11;
	public static int INDEX_EDIT_STRENGTH_PAGE = 12;
	public static int INDEX_RANK_DETAIL_PAGE = 13;
	public static int INDEX_CERTAIN_RANK_DETAIL_PAGE = 14;
	public static int INDEX_WEIGHT_TREND_PAGE = 15;
	
	//Offline cardio detail
	//shares its number with INDEX_WORKOUT_MODE_SELECTION_PAGE
	public static int INDEX_OFFLINE_HISTORY_PAGE = 0;
	

}
