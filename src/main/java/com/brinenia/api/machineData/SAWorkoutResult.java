/*
 * Holds one workout's summary as a mutable bean: user name and password, unit and outdoor
 * settings, start time, duration, and machine readings. Integer setters for distance, speed and
 * incline scale fixed-point device values into doubles, while the double overloads store values as
 * given. getSpeed ignores the stored speed and derives it from distance and duration. The
 * formatting methods turn the start time and durations into text, writing the shared hour, minute
 * and second fields as they go.
 */
package com.brinenia.api.machineData;

import android.text.format.Time;

public class SAWorkoutResult {

	private String userName;
	private String userPasswd;
	private int unit;
	private int outdoor;
	private int calories;
	private int avgHR;
	private int rawGreenPower;
	private int mechEnergy;
	private int deviceType;
	private int stroke;
	/**
	 * Scratch fields written by formatDuration and formatTime500m; each call overwrites what the
	 * previous one left, and nothing reads them between calls.
	 */
	private int second, minute, hour;
	private int id;
	/**
	 * Starts at 0 and is not touched by reset, so it keeps its value when the record is reset.
	 */
	private int uploaded = 0;
	private double incline;
	private double greenPower;
	private double spm;
	private double floors;
	private double distance;
	private double speed;
	private long time500m;
	private long durationInSecond;

	private Time dateTime;

	public SAWorkoutResult() {
		reset();
	}

	/**
	 * Builds a fresh Time set to epoch 0 instead of reusing the old object. Incline, user name,
	 * password and the upload flag are not cleared here, so they keep earlier values.
	 */
	public void reset() {
		dateTime = new Time();
		id = 0;
		
		unit = 0;
		outdoor = 0;
		
		dateTime.set(0);
		durationInSecond = 0;

		distance = 0;
		speed = 0;
		calories = 0;
		avgHR = 0;
		greenPower = 0;
		rawGreenPower = 0;
		mechEnergy = 0;
		stroke = 0;
		spm = 0;
		floors = 0;
		deviceType = 0;
		time500m = 0;
	}

	/**
	 * Copies only the measured values from rhs. Id, user fields, unit, outdoor, start time and the
	 * upload flag stay as they were, so callers set those separately.
	 */
	public void set(SAWorkoutResult rhs) {
		durationInSecond = rhs.durationInSecond;
		distance = rhs.distance;
		calories = rhs.calories;
		avgHR = rhs.avgHR;
		incline = rhs.incline;
		greenPower = rhs.greenPower;
		rawGreenPower = rhs.rawGreenPower;
		mechEnergy = rhs.mechEnergy;
		deviceType = rhs.deviceType;
		speed = rhs.speed;
		time500m = rhs.time500m;
		stroke = rhs.stroke;
		spm = rhs.spm;
		floors = rhs.floors;
	}
	
	public void setId(int recordId) {
		id = recordId;
	}

	public int getId() {
		return id;
	}
	
	
	/**
	 * On first read, stores an empty string in place of null, so later reads and toString both see
	 * the empty string.
	 */
	public String getUserName() {
		if (userName == null) {
			userName = new String("");
		}
		
		return userName;
	}
	
	public void setUserName(String name) {
		userName = name;
	}
	
	public String getUserPasswd() {
		if (userPasswd == null) {
			userPasswd = new String("");
		}
		
		return userPasswd;
	}
	
	public void setUserPasswd (String pswd) {
		userPasswd = pswd;
	}
	
	public void setUnit (int iUnit) {
		unit = iUnit;
	}
	
	public int getUnit() {
		return unit;
	}
	
	public void setOutdoor (int iOD) {
		outdoor = iOD;
	}
	
	public int getOutdoor () {
		return outdoor;
	}
	
	/**
	 * Time.set copies the fields of dt into the Time this record owns, so later changes to dt do
	 * not reach this record.
	 */
	public void setStartTime(Time dt) {
		dateTime.set(dt);
	}

	public String getDate() {
		return dateTime.format("%Y-%m-%d");
	}

	public String getTime() {
		return dateTime.format("%H:%M:%S");
	}

	public String getDateTime() {
		return dateTime.format("%Y-%m-%d %H:%M:%S");
	}
	
	/**
	 * Same values as getDateTime, but with a T between the date and the time instead of a space.
	 */
	public String getDateTime3399() {
		return dateTime.format("%Y-%m-%dT%H:%M:%S");
	}

	public void setDuration(long sec) {
		durationInSecond = sec;
	}

	public long getDuration() {
		return durationInSecond;
	}

	/**
	 * Worked example: 3725 seconds gives hour 1, minute 62 - 60 = 2 and second 5, so 01:02:05.
	 * Hours are not capped, so 100 hours or more prints three digits.
	 */
	public String formatDuration() {
		hour = (int) (durationInSecond / 3600);
		minute = (int) (durationInSecond / 60) - (hour * 60);
		second = (int) (durationInSecond % 60);

		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	public static String parseDuration(long dur) {

		int h = (int) (dur / 3600);
		int m = (int) (dur / 60) - (h * 60);
		int s = (int) (dur % 60);

		return String.format("%02d:%02d:%02d", h, m, s);
	}

	/**
	 * Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
	 */
	public static String parseDurationToMMSS(int dur) {
		int min = (int) (dur / 60);
		int sec = (int) (dur % 60);

		return String.format("%02d:%02d", min, sec);
	}

	/**
	 * For example, 1234 is stored as 12.34.
	 */
	public void setDistance(int dis) { // value in hundredths
		distance = dis * 0.01;
	}
	
	public void setDistance(double dis) {
		distance = dis;
	}

	public double getDistance() {
		return distance;
	}

	public void setSpeed(int spd) { // value in tenths
		speed = spd * 0.1;
	}
	
	public void setSpeed(double spd) {
		speed = spd;
	}

	// derived from distance and duration; a zero duration is replaced by one second
	public double getSpeed() {
		// Setting the duration to 1 lasts, so getDuration returns 1 afterwards. The result is
		// distance per hour: 5.0 over 1800 seconds gives 5.0 * 3600 / 1800 = 10.0.
		if (getDuration() == 0) {
			setDuration(1);
		}
			
		return (double) ((getDistance() * 3600.0) / getDuration());
	}

	public void setCalories(int cal) {
		calories = cal;
	}

	public int getCalories() {
		return calories;
	}

	public void setIncline(int inc) { // value in tenths
		incline = inc * 0.1;
	}

	public double getIncline() {
		return incline;
	}

	/**
	 * Keeps the raw value and the scaled copy in step, so 1234 gives a greenPower of about 12.34.
	 * This is the only method that sets greenPower.
	 */
	public void setRawGreenPower(int power) {
		rawGreenPower = power;
		greenPower = rawGreenPower * 0.01;
	}

	public int getRawGreenPower() {

		return rawGreenPower;
	}

	public double getGreenPower() {
		// truncated to two decimals
		double tempGreenPower = (double) ((int) (greenPower * 100) / 100.0);
		return tempGreenPower;
	}

	public void setMechEnergy(int energy) {
		mechEnergy = energy;
	}

	public int getMechEnergy() {
		return mechEnergy;
	}

	public void setAvgHR(int hr) {
		avgHR = hr;
	}

	public int getAvgHR() {
		return avgHR;
	}

	public void setDeviceType(int type) {
		deviceType = type;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setUploadFlag(int i)	{	uploaded = i ;} 
	public int getUploadFlag()	{	return uploaded; } 

	/**
	 * Gives two upper-case hex digits, as the workout catalogue ids, so 10 gives "0A". Values above 255
	 * give more digits.
	 */
	public String getDeviceTypeString() {
		return String.format("%02X", deviceType);
	}

	public void setTime500m(long time) {
		time500m = time;
	}

	public long getTime500m() {
		return time500m;
	}

	/**
	 * Reads time500m as seconds, so 125 gives 02:05. Writes the shared minute and second fields.
	 */
	public String formatTime500m() {
		minute = (int) (time500m / 60);
		second = (int) (time500m % 60);

		return String.format("%02d:%02d", minute, second);
	}

	public void setStroke(int str) {
		stroke = str;
	}

	public double getStroke() {
		return stroke;
	}

	public void setSPM(double str) {
		spm = str;
	}

	public double getSPM() {
		return spm;
	}

	public void setFloors(double flrs) {
		floors = flrs;
	}

	public double getFloors() {
		return floors;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so a user name or password never read through its getter shows as
		// null. Incline, id and the upload flag are left out.
		return String
		.format("userName[%s], userPassword[%s], unit[%d], outdoor[%d], dateTime[%s], duration[%d], distance[%f], speed[%f], calories[%d], greenPower[%f], mechEnergy[%d], avgHR[%d], deviceType[%d],time500mSec[%d], stroke[%d], spm[%f], floors[%f]",
						userName, userPasswd, unit, outdoor, dateTime.format("%Y-%m-%d %H:%M:%S"), durationInSecond,
						distance, speed, calories, greenPower, mechEnergy, avgHR, deviceType, time500m, stroke, spm, floors );

	}

}
