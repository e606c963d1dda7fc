/*
 * Holds one user's profile: account credentials, name, body measurements, birthday, gender and
 * unit system, plus a separate whole-number height and weight for workouts. The no-argument
 * constructor fills in empty strings, zeros and the SAWellConfig defaults. setGender and setUnit
 * force any input into one of the two known codes, while the full constructor stores its values
 * unchecked. getAge derives the age in whole years from the birthday string and today's date.
 */
package com.brinenia.sawellpluswear.dataCTRLer;

import java.util.Calendar;

/** User data class holding necessary information **/
public class UserData {
    private String account;
    private String password;
    private String firstName;
    private String lastName;
    private float height;
    private float weight;
    private String birthday;
    /**
     * After setGender this holds one of the two codes. After the full constructor it can be any
     * int, in which case isMale and isFemale both return false.
     */
    private int gender;
    /**
     * Same rule as gender: setUnit keeps it to the two codes but the full constructor does not, so
     * isEnglishUnit and isMetricUnit can then both be false.
     */
    private int unit;
    /**
     * The workout height and weight are ints kept apart from the float height and weight. Both
     * constructors set them to 0, and only their own setters change them.
     */
    private int heightForWorkout;
    private int weightForWorkout;
    /** Constructor **/
    public UserData(){
        this.account    = "";
        this.password   = "";
        this.firstName  = "";
        this.lastName   = "";
        this.height     = 0;
        this.weight     = 0;
        // The default birthday follows the dash-separated year-month-day form that getAge parses.
        this.birthday   = SAWellConfig.DEFAULT_BIRTHDAY;
        this.gender     = SAWellConfig.GENDER_MALE;
        this.unit       = SAWellConfig.UNIT_ENGLISH;
        this.heightForWorkout = 0;
        this.weightForWorkout = 0;
    }
    public UserData(String account, String password, String firstName, String lastName, float height,
                    float weight, String birthday, int gender, int unit){
        this.account    = account;
        this.password   = password;
        this.firstName  = firstName;
        this.lastName   = lastName;
        this.height     = height;
        this.weight     = weight;
        this.birthday   = birthday; // format: YYYY-MM-DD
        this.gender     = gender;
        this.unit       = unit;
        this.heightForWorkout = 0;
        this.weightForWorkout = 0;
    }

    /** Setter **/
    public void setAccount(String account){
        this.account = account;
    }
    public void setPassword(String password){
        this.password = password;
    }
    public void setFirstName(String firstName){
        this.firstName = firstName;
    }
    public void setLastName(String lastName){
        this.lastName = lastName;
    }
    public void setHeight(float height){
        this.height = height;
    }
    public void setWeight(float weight){
        this.weight = weight;
    }
    public void setBirthday(String birthday){
        this.birthday = birthday;
    }
    public void setGender(int gender){
        // Any value other than GENDER_FEMALE, for example 5 or -1, becomes GENDER_MALE.
        if(gender == SAWellConfig.GENDER_FEMALE) {
            this.gender = gender;
        }
        else{
            this.gender = SAWellConfig.GENDER_MALE;
        }
    }
    public void setUnit(int unit){
        // Any value other than UNIT_ENGLISH, for example 2 or -1, is stored as UNIT_METRIC.
        if(unit == SAWellConfig.UNIT_ENGLISH){
            this.unit = unit;
        }
        else{
            this.unit = SAWellConfig.UNIT_METRIC;
        }
    }

    /** Getter **/
    public String getAccount(){
        return this.account;
    }
    public String getPassword(){
        return this.password;
    }
    public String getFirstName(){
        return this.firstName;
    }
    public String getLastName(){
        return this.lastName;
    }
    public float getHeight(){
        return this.height;
    }
    public float getWeight(){
        return this.weight;
    }
    public String getBirthday(){
        return this.birthday;
    }
    public int getGender(){
        return this.gender;
    }
    public int getUnit(){
        return this.unit;
    }

    /** Whether the user uses English units **/
    public boolean isEnglishUnit(){
        return this.unit == SAWellConfig.UNIT_ENGLISH;
    }
    public boolean isMetricUnit(){
        return this.unit == SAWellConfig.UNIT_METRIC;
    }

    /** Judge whether current user is male **/
    public boolean isMale(){
        return this.gender == SAWellConfig.GENDER_MALE;
    }

    /** Judge whether current user is female **/
    public boolean isFemale(){
        return this.gender == SAWellConfig.GENDER_FEMALE;
    }

    /** Calculate current age **/
    public int getAge(){
        int age = 0;
        Calendar cal = Calendar.getInstance();
        // The birthday must have at least three dash-separated integer parts, or the parsing below
        // throws.
        String[] birthDateSplit = this.birthday.split("-");
        // Starts one below the year difference and adds one back once this year's birthday has
        // been reached.
        age = cal.get(Calendar.YEAR)-Integer.valueOf(birthDateSplit[0])-1;

        // Calendar.MONTH counts from 0, hence the +1 to compare it with the 1-based month in the
        // birthday.
        if(cal.get(Calendar.MONTH)+1>Integer.valueOf(birthDateSplit[1])){
            age++;
        }
        else if(cal.get(Calendar.MONTH)+1==Integer.valueOf(birthDateSplit[1])
                && cal.get(Calendar.DAY_OF_MONTH) >= Integer.valueOf(birthDateSplit[2])){
            // For example, with birth month 6 and day 15, thirty years on: month 6 day 14 keeps
            // 29, while day 15 or later gives 30.
            age++;
        }
        return age;
    }

    public void setHeightForWorkout(int height){
        heightForWorkout = height;
    }

    public int getHeightForWorkout(){
        return heightForWorkout;
    }

    public void setWeightForWorkout(int weight){
        weightForWorkout = weight;
    }

    public int getWeightForWorkout() {
        return weightForWorkout;
    }
}
