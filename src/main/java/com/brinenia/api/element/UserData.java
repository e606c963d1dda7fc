/*
 * Holds a user's credentials, name, body measurements, birthday string, coded gender and unit
 * settings, and two integer workout values that both constructors start at zero. The gender and
 * unit setters fold any out-of-range code into a valid one, but the full constructor stores
 * whatever codes it is given. getAge derives whole years from the birthday string and the device
 * clock, so it depends on the birthday keeping the year-month-day form.
 */
package com.brinenia.api.element;

import java.util.Calendar;

public class UserData {
	private String account = "";
	private String password = "";
	private String firstName = "";
	private String lastName = "";
	private float height = 0.f;
	private float weight = 0.f;
	private String birthday = "1990-01-01";		//birthday, string format is "yyyy-mm-dd"
	private int gender = 1;						//0 is female, 1 is male.
	private int unit = 1;						//0 is metric units, 1 is English units.
	//main for workout
	private int heightForWorkout = 0;
	private int weightForWorkout = 0;
		
	/**
	 * These defaults repeat the field initializers: blank strings, zero measurements, male and
	 * English units.
	 */
	public UserData() {
		this.account 	= "";
		this.password 	= "";
		this.firstName 	= "";
		this.lastName 	= "";
		this.height 	= 0.0f;
		this.weight 	= 0.0f;
		this.birthday 	= "1990-01-01";
		this.gender 	= 1;
		this.unit 		= 1;
		this.heightForWorkout 	= 0;
		this.weightForWorkout 	= 0;
	}
	
	/**
	 * Gender and unit are stored here without the folding that setGender and setUnit apply. A
	 * gender code of 2 therefore makes both isMale and isFemale return false.
	 */
	public UserData(String sAccount, String sPassword, 
			String sFirstName, String sLastName,
			float sHeight, float sWeight, 
			String sBirthday, int sGender, int sUnit) {
		this.account 	= sAccount;
		this.password 	= sPassword;
		this.firstName 	= sFirstName;
		this.lastName 	= sLastName;
		this.height 	= sHeight;
		this.weight 	= sWeight;
		this.birthday 	= sBirthday;
		this.gender 	= sGender;
		this.unit 		= sUnit;
		this.heightForWorkout 	= 0;
		this.weightForWorkout 	= 0;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getAccount() {
		return this.account;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getFirstName() {
		return this.firstName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getLastName() {
		return this.lastName;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}
	
	public float getHeight() {
		return this.height;
	}
	
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	public float getWeight() {
		return this.weight;
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;	//string format is "yyyy-mm-dd"
	}
	
	public String getBirthday() {
		return this.birthday;
	}
	
	public void setGender(int gender) {
		if(gender==0)
			this.gender = gender;
		else
			this.gender = 1;		//anything but female is stored as male
	}
	
	public int getGender() {
		return this.gender;
	}
	
	public void setUnit(int unit) {		//1: English units (pounds, inches); 0 : Metric units (kilogram, centimeter)
		// Any code other than 1, such as 5, is stored as 0 (metric).
		if(unit==1)
			this.unit = unit;
		else
			this.unit = 0;
	}
	
	public int getUnit() {
		return this.unit;
	}
	
	public boolean isEnglishUnit() {	//1: English units (pounds, inches); 0 : Metric units (kilogram, centimeter)
		return (this.unit==1)?true:false;
	}
	
	public boolean isMetricUnit() {		//1: English units (pounds, inches); 0 : Metric units (kilogram, centimeter)
		return (this.unit==0)?true:false;
	}
	
	public boolean isMale() {
		return (this.gender==1)?true:false;
	}
	
	public boolean isFemale() {
		return (this.gender==0)?true:false;
	}
	
	/**
	 * Counts completed years. It starts one below the difference in years and adds one back once
	 * this year's birthday has been reached. For birth month 5 day 10, the clock on month 5 day 9
	 * keeps the lower value, and on day 10 it adds one. A birthday with fewer than three
	 * dash-separated parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public int getAge() {
		Calendar cal = Calendar.getInstance();
		
		String strYear	= birthday.split("-")[0];
		
		int age = cal.get(Calendar.YEAR)		- Integer.valueOf(strYear)	- 1;
		
		// Calendar.MONTH counts from 0, so one is added before comparing with the 1-based month in
		// the string.
		if(cal.get(Calendar.MONTH)+1  > Integer.valueOf(birthday.split("-")[1])) {
			age++;
		} else if(cal.get(Calendar.MONTH)+1  == Integer.valueOf(birthday.split("-")[1])) {
			// In the birth month the day decides, and the birthday itself counts as a completed
			// year.
			if(cal.get(Calendar.DAY_OF_MONTH) >= Integer.valueOf(birthday.split("-")[2])) {
				age++;
			}
		}
		
		return age;
	}
	
	public void setHeightForWorkout(int newHeight) {
		heightForWorkout = newHeight;
	}
	
	public int getHeightForWorkout() {
		return heightForWorkout;
	}
	
	public void setWeightForWorkout(int newWeight) {
		weightForWorkout = newWeight;
	}
	
	public int getWeightForWorkout() {
		return weightForWorkout;
	}
}
