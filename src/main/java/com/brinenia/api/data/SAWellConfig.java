/*
 * Integer and string constants for the connection name prefix, game join modes, gender, units,
 * goals and workout types.
 */
package com.brinenia.api.data;

public class SAWellConfig {

    public static final String SG_SSID = "BrineNia_";

    public static final int OUTDOOR = 1;
    public static final int INDOOR = 0;
    public static final int GAME_TYPE_JOIN_ONDEMAND = 0;   //random join
    public static final int GAME_TYPE_JOIN_TOGETHER = 1;   //same join(same setting)


    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    public static final int UNIT_METRIC = 0;   //KM KG M/S*S Heart rate bpm
    public static final int UNIT_ENGLISH = 1;  //m ft mi Lb inches

    /**
     * The goal type codes are not in declaration order: calories 0, duration 1, distance 2, heft
     * 3.
     */
    public static final int GOAL_TYPE_DURATION = 1;
    public static final int GOAL_TYPE_CALORIES = 0;
    public static final int GOAL_TYPE_HEFT = 3;
    public static final int GOAL_TYPE_DISTANCE = 2;


    public static final int GOAL_SPECIES_CARDIO = 0;
    public static final int GOAL_SPECIES_STRENGTH = 1;

    /**
     * These codes differ from the TYPE_ constants in SAWellData, where strength is 1 and cardio is
     * 2, so the two sets cannot be mixed.
     */
    public static final int TYPE_CARDIO = 0;
    public static final int TYPE_STRENGTH = 1;
    /**
     * Written in the QUERY_DATE_FORMAT pattern.
     */
    public static final String DEFAULT_BIRTHDAY = "1990-01-01";

    public static final int GAME_GOAL_TYPE_TIME = 1;
    public static final int GAME_GOAL_TYPE_DISTANCE = 2;
    public static final int GAME_GOAL_TYPE_GREENPOWER = 4;

    public static final String QUERY_DATE_FORMAT = "yyyy-MM-dd";
}
