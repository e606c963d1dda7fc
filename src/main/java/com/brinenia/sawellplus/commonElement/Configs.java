/*
 * Holds shared constants: date patterns for upload and display, request codes, a chart step count,
 * five Facebook share strings, a selectable year range, a goal cap and values for a new strength
 * set.
 */
package com.brinenia.sawellplus.commonElement;

public class Configs {
    /**
     * Upload patterns put the year first and use 24-hour HH, e.g. 2000-01-01 13:05:00.
     */
    public static final String UPLOAD_DATE_FORMAT = "yyyy-MM-dd";
    public static final String UPLOAD_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy"; // 01/01/2000
    public static final String DISPLAY_DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm"; // 01/01/2000 12:00

    /**
     * The values 347 and 1 are distinct, so a result handler can tell the Google Fit permission
     * result from the camera result.
     */
    public static final int REQUEST_CODE_GOOGLE_FIT_PERMISSIONS = 347;
    public static final int RESULT_BAR_CHART_Y_STEP_COUNT = 4;

    public static final String FACEBOOK_SHARE_PSUDO_CLUB = "aaaaa";
    public static final String FACEBOOK_SHARE_PSUDO_GOAL_TYPE = "bbbbb";
    public static final String FACEBOOK_SHARE_PSUDO_GOAL_GAME_NAME = "ccccc";
    public static final String FACEBOOK_SHARE_PSUDO_GOAL_RANK = "ddddd";
    public static final String FACEBOOK_SHARE_PSUDO_GOAL_SCORE = "eeeee";


    public static final int REQUEST_CODE_HANDLE_SELECT_PHOTO_FROM_CAMERA = 1;

    public static final int MIN_SELECTABLE_YEAR = 2000;
    public static final int MAX_SELECTABLE_YEAR = 2100;

    public static final int MAX_GOAL_PERCENTAGE = 100;

    /**
     * Weight is a double and reps an int, but both use -9999.
     */
    public static final double WEIGHT_OF_NEW_STRENGTH_SET = -9999;
    public static final int REPS_OF_NEW_STRENGTH_SET = -9999;

}
