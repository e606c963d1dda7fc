/*
 * Keeps one shared record of the signed-in user's account, profile and body measurements;
 * handleLogin or updateLoginInfo fills it from server values, and handleLogout resets it in part
 * or in full. Each store derives height in several forms at once: the raw server float, a
 * feet/inch object or a metric float chosen by unit, and a whole-number value for the workout
 * machine. The height getters convert on demand, and getAge derives years from the birthday
 * string.
 */
package com.brinenia.api;

import com.brinenia.api.element.EnglishHeight;
import com.brinenia.api.tools.SAWellUtils;

import java.util.Calendar;

public class SAWellLoginHandler {

    private static SAWellLoginHandler instance;

    public static synchronized SAWellLoginHandler getInstance() {
        if (instance == null) {
            instance = new SAWellLoginHandler();
        }

        return instance;
    }

    private SAWellLoginHandler() {

    }

    private boolean loginFlag = false;

    private String sessionID = "";
    private String account = "";
    private String password = "";
    private String firstName = "";
    private String lastName = "";
    private String birthday = "";
    private int gender = 1;
    private int unit = 0;

    private float heightFromSAWellServer = 0f;
    private float weightFromSAWellServer = 0f;

    private EnglishHeight heightInEnglish = new EnglishHeight();
    private float heightInMetric = 0f;

    /**
     * Both are ints derived whenever login data is stored; weight is truncated, not rounded.
     */
    private int heightForSAWellWorkoutMachine = 0;
    private int weightForSAWellWorkoutMachine = 0;
    private int goalType = 0;
    private String mac = "";

    /**
     * Sets the login flag and, unlike updateLoginInfo, also records the goal type; the session id
     * is left to updateSessionID.
     */
    public void handleLogin(String account, String password,
                            String firstName, String lastName, String bday, int gender, int unit,
                            float height, float weight, int target) {
        loginFlag = true;

        this.account = account;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthday = bday;
        this.gender = gender;
        this.unit = unit;
        this.heightFromSAWellServer = height;
        this.weightFromSAWellServer = weight;

        //The height in the server has the following form: Foot.Inch
        if (unit != 0) {
            int foot = (int) height;
            int inch = Math.round((height - foot) * 100f);

            heightForSAWellWorkoutMachine = foot * 12 + inch;

            heightInEnglish.setFeet(foot);
            heightInEnglish.setInch(inch);
        } else {
            // Unit 0 keeps the height for metric reads and truncates it for the machine, so 175.6
            // becomes 175.
            heightForSAWellWorkoutMachine = (int) height;

            heightInMetric = height;
        }

        heightFromSAWellServer = height;
        weightFromSAWellServer = weight;
        weightForSAWellWorkoutMachine = (int) weight;

        goalType = target;
    }

    /**
     * Always ends the session and clears its id; profile and height fields return to defaults only
     * when clear is true, and mac and goal type are kept either way.
     */
    public void handleLogout(boolean clear) {
        loginFlag = false;

        sessionID = "";

        if (clear) {
            account = "";
            password = "";
            firstName = "";
            lastName = "";
            birthday = "";
            gender = 1;
            unit = 0;

            heightFromSAWellServer = 0f;
            weightFromSAWellServer = 0f;

            heightInEnglish.setFeet(0);
            heightInEnglish.setInch(0);
            heightInMetric = 0f;

            heightForSAWellWorkoutMachine = 0;
            weightForSAWellWorkoutMachine = 0;
        }
    }

    public void updateSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void updateMac(String mac) {
        this.mac = mac;
    }

    /**
     * Same storage and height derivation as handleLogin, but the login flag and goal type stay
     * unchanged.
     */
    public void updateLoginInfo(String account, String password,
                                String firstName, String lastName, String bday, int gender, int unit,
                                float height, float weight) {
        this.account = account;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthday = bday;
        this.gender = gender;
        this.unit = unit;

        this.heightFromSAWellServer = height;
        this.weightFromSAWellServer = weight;

        //The height in the server has the following form: Foot.Inch
        if (unit != 0) {
            int foot = (int) height;
            int inch = Math.round((height - foot) * 100f);

            heightForSAWellWorkoutMachine = foot * 12 + inch;

            heightInEnglish.setFeet(foot);
            heightInEnglish.setInch(inch);
        } else {
            heightForSAWellWorkoutMachine = (int) height;

            heightInMetric = height;
        }

        heightFromSAWellServer = height;
        weightFromSAWellServer = weight;
        weightForSAWellWorkoutMachine = (int) weight;
    }

    public boolean isLogin() {
        return loginFlag;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getUnit() {
        return unit;
    }

    public String getMac() {
        return mac;
    }

    public float getHeightFromSAWellServer() {
        return heightFromSAWellServer;
    }

    public float getWeightFromSAWellServer() {
        return weightFromSAWellServer;
    }

    /**
     * Only unit 1 returns the stored object itself; any other unit gets a new value converted from
     * the raw server height.
     */
    public EnglishHeight getHeightInEnglish() {

        if(unit == 1) {
            return heightInEnglish;
        } else {
            return SAWellUtils.metricHeightToEnglishHeight(heightFromSAWellServer);
        }
    }

    public float getHeightInMetric() {

        if(unit == 1) {
            return SAWellUtils.englishHeightToMetricHeight(heightInEnglish.getFeet(), heightInEnglish.getInch());
        } else {
            return heightInMetric;
        }
    }

    public int getHeightForSAWellWorkoutMachine() {
        return heightForSAWellWorkoutMachine;
    }

    public int getWeightForSAWellWorkoutMachine() {
        return weightForSAWellWorkoutMachine;
    }

    /**
     * Expects year-month-day joined by hyphens; the empty default birthday makes Integer.valueOf
     * throw NumberFormatException. For a birth on month 6 day 15 with a year difference of 30, it
     * returns 29 on month 6 day 14 and 30 from day 15 on.
     */
    public int getAge() {
        Calendar now = Calendar.getInstance();

        String[] s = birthday.split("-");
        int year = now.get(Calendar.YEAR) - Integer.valueOf(s[0]) - 1;

        // Calendar.MONTH counts from zero, hence the + 1 before comparing with the stored month.
        if((now.get(Calendar.MONTH) + 1 > Integer.valueOf(s[1])) ||
                ((now.get(Calendar.MONTH) + 1 == Integer.valueOf(s[1])) && (now.get(Calendar.DATE) >= Integer.valueOf(s[2])))) {
            year++;
        }

        return year;
    }
}
