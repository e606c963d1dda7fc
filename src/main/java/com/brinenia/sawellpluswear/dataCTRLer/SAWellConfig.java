/*
 * Shared constants: integer codes for gender, unit system, indoor or outdoor mode, workout type,
 * game join type, game goal species, game goal types and goal types, plus a query date pattern and
 * a default birthday written in that pattern.
 */
package com.brinenia.sawellpluswear.dataCTRLer;

public class SAWellConfig {
    // SSID prefix
    public static final String SG_SSID = "BrineNia_";
    // Gender
    public static final int GENDER_FEMALE = 0;
    /**
     * UserData.setGender stores any value other than GENDER_FEMALE as this code.
     */
    public static final int GENDER_MALE = 1;

    // Unit
    public static final int UNIT_METRIC  = 0;
    /**
     * UserData.setUnit stores any value other than UNIT_ENGLISH as UNIT_METRIC.
     */
    public static final int UNIT_ENGLISH = 1;

    // Indoor/Outdoor mode
    public static final int INDOOR  = 0;
    public static final int OUTDOOR = 1;

    // Date format for query
    public static final String QUERY_DATE_FORMAT  = "yyyy-MM-dd";

    // Default birthday
    public static final String DEFAULT_BIRTHDAY  = "1990-01-01";

    // Workout
    public static final int TYPE_CARDIO   = 0;
    public static final int TYPE_STRENGTH = 1;

    // Game types
    public static final int GAME_TYPE_JOIN_ONDEMAND = 0;
    public static final int GAME_TYPE_JOIN_TOGETHER = 1;

    // Game goal species
    public static final int GOAL_SPECIES_CARDIO = 0;
    public static final int GOAL_SPECIES_STRENGTH = 1;

    // Game goal types
    public static final int GAME_GOAL_TYPE_TIME = 1;
    public static final int GAME_GOAL_TYPE_DISTANCE = 2;
    /**
     * These game goal codes are 1, 2 and 4 rather than consecutive numbers.
     */
    public static final int GAME_GOAL_TYPE_GREENPOWER = 4;

    //Goal Types
    public static final int GOAL_TYPE_CALORIES  = 0;
    public static final int GOAL_TYPE_DURATION  = 1;
    public static final int GOAL_TYPE_DISTANCE  = 2;
    public static final int GOAL_TYPE_HEFT      = 3;
}
