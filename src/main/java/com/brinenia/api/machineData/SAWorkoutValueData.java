/*
 * Holds one workout's values for either a cardio or a strength machine, with the same user, start
 * time, duration, distance and power fields as SAWorkoutResult. Each of the optional readings
 * incline, mech energy, green power, time500m, stroke, SPM and floors pairs a value with a
 * presence flag, so a consumer checks hasX() before relying on getX(). Goal settings and strength
 * round values sit alongside them. The constructor fixes the strength or cardio choice, and it
 * survives reset. Reset zeroes the values and clears all presence flags.
 */
package com.brinenia.api.machineData;

import android.text.format.Time;

public class SAWorkoutValueData {

	/**
	 * The presence flags are separate from the values. Setting a value does not raise its flag,
	 * and clearing a flag does not zero the value.
	 */
	private boolean hasInclineFlag;
	private boolean hasMechEnergyFlag;
	private boolean hasGreenPowerFlag;
	private boolean hasTime500mFlag;
	private boolean hasStrokeFlag;
	private boolean hasSPMFlag;
	private boolean hasFloorsFlag;

	private String userName;
	private String userPasswd;
	private int unit;
	private int outdoor;
	private int calories;
	private int avgHR;
	private int rawGreenPower;
	private int mechEnergy;
	private int spm;
	private int stroke;
	/**
	 * Scratch fields written only by formatDuration; each call overwrites them.
	 */
	private int second, minute, hour;
	private int id;
	private int floors;
	private int uploaded = 0;
	private double incline;
	private double greenPower;
	private double distance;
	private double speed;
	private int deviceType;
	/**
	 * The strength values have no presence flags. Reset zeroes them, and they are stored exactly
	 * as given.
	 */
	private int strengthRound;
	private int strengthWorkoutActionCount;
	private int strengthWorkoutMinute;
	private int strengthWorkoutSecond;
	private int strengthWorkoutWeight;
	private float goalValue;
	private int goalType;
	private long time500m;
	private long durationInSecond;
	private Time dateTime;
	/**
	 * Set only by the constructors. Reset leaves it alone, so a reset record stays a strength or
	 * cardio record.
	 */
	private boolean isStrengthMachineFlag;

	/**
	 * Runs reset first, then marks the record as cardio.
	 */
	public SAWorkoutValueData() {
	    reset();
        isStrengthMachineFlag = false;
	}

    public SAWorkoutValueData(boolean isStrengthMachine) {
        reset();
        isStrengthMachineFlag = isStrengthMachine;
    }
	
	/**
	 * Unlike SAWorkoutResult.reset, this also zeroes incline and clears every presence flag. User
	 * fields, the upload flag and the strength flag keep their values.
	 */
	public void reset() {
		dateTime = new Time();
		id = 0;
		
		unit = 0;
		outdoor = 0;
		
		dateTime.set(0);
		durationInSecond = 0;

		distance = 0;
		calories = 0;
		avgHR = 0;
		greenPower = 0;
		rawGreenPower = 0;
		mechEnergy = 0;
		speed = 0;
		incline = 0;
		hasInclineFlag = false;
		hasMechEnergyFlag = false;
		hasGreenPowerFlag = false;
		time500m = 0;
		spm = 0;
		stroke = 0;
		floors = 0;
		deviceType = 0;
		hasTime500mFlag = false;
		hasStrokeFlag = false;
		hasSPMFlag = false;
		hasFloorsFlag = false;
		goalValue = 0;
		goalType = 0;
        strengthRound = 0;
        strengthWorkoutActionCount = 0;
        strengthWorkoutMinute = 0;
        strengthWorkoutSecond = 0;
        strengthWorkoutWeight = 0;
	}

	public void setId(int recordId) {
		id = recordId;
	}

	public int getId() {
		return id;
	}
	
	
	/**
	 * On first read, stores an empty string in place of null, so toString afterwards prints the
	 * empty string rather than null.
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
	 * Copies the fields of dt into the owned Time, so later changes to dt do not affect this
	 * record.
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
	 * Worked example: 3725 seconds gives 1 hour, 62 - 60 = 2 minutes and 5 seconds, so 01:02:05.
	 * Hours are not capped at two digits.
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
	 * Minutes are not wrapped into hours: 3725 gives 62:05.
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
	private double getSpeedForOutdoor() {
		if (getDuration() == 0) {
			setDuration(1);
		}
			
		return (double) ((getDistance() * 3600.0) / getDuration());
	}
	
	/**
	 * Returns the stored speed from either setSpeed overload. Unlike SAWorkoutResult.getSpeed, it
	 * is not derived from distance and duration.
	 */
	public double getSpeed() {
		return speed;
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
	 * Turns incline back into tenths: setIncline(15) stores 1.5, and this returns 15. Math.round
	 * takes the nearest integer, so a product that falls just below a whole number still gives
	 * that number.
	 */
	public int getIntegerIncline () {
		return ( ( int ) Math.round(incline * 10) );
	}

	/**
	 * Keeps the raw value and the scaled copy in step. This is the only method that sets
	 * greenPower, and getGreenPower truncates it to two decimals.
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
	 * Gives lower-case hex, unlike SAWorkoutResult.getDeviceTypeString, so 10 gives 0a. Values
	 * above 255 give more than two digits.
	 */
	public String getDeviceTypeString() {
		return String.format("%02x", deviceType);
	}

	public void setTime500m(long time) {
		time500m = time;
	}

	public long getTime500m() {
		return time500m;
	}

	public void setStroke(int str) {
		stroke = str;
	}

	public int getStroke() {
		return stroke;
	}

	/**
	 * SPM and floors are ints here, while SAWorkoutResult keeps them as doubles, so values copied
	 * across lose any fraction.
	 */
	public void setSPM(int str) {
		spm = str;

	}

	public int getSPM() {
		return spm;
	}

	public void setFloors(int flrs) {
		floors = flrs;
	}

	public int getFloors() {
		return floors;
	}

	@Override
	public String toString() {
		// Prints the raw user fields, so a name or password never read through its getter shows as
		// null. The presence flags, goal fields, strength fields and incline are not included.
		return String
		.format("userName[%s], userPassword[%s], unit[%d], outdoor[%d], dateTime[%s], duration[%d], distance[%f], speed[%f], calories[%d], greenPower[%f], mechEnergy[%d], avgHR[%d], deviceType[%d] , time500m[%s], stroke[%d], spm[%d], floors[%d]",
						userName, userPasswd, unit, outdoor, dateTime.format("%Y-%m-%d %H:%M:%S"), durationInSecond,
						distance, speed, calories, greenPower, mechEnergy, avgHR, deviceType, time500m, stroke, spm, floors );

	}

	public boolean hasIncline() {
		return hasInclineFlag;
	}

	public void setHasIncline() {
		hasInclineFlag = true;
	}

	public void setHasNoIncline() {
		hasInclineFlag = false;
	}

	public boolean hasMechEnergy() {
		return hasMechEnergyFlag;
	}

	public void setHasMechEnergy() {
		hasMechEnergyFlag = true;
	}

	public void setHasNoMechEnergy() {
		hasMechEnergyFlag = false;
	}

	public boolean hasGreenPower() {
		return hasGreenPowerFlag;
	}

	public void setHasGreenPower() {
		hasGreenPowerFlag = true;
	}

	public void setHasNoGreenPower() {
		hasGreenPowerFlag = false;
	}

	public boolean hasTime500m() {
		return hasTime500mFlag;
	}

	public void setHasTime500m() {
		hasTime500mFlag = true;
	}

	public void setHasNoTime500m() {
		hasTime500mFlag = false;
	}

	public boolean hasStroke() {
		return hasStrokeFlag;
	}

	public void setHasStroke() {
		hasStrokeFlag = true;
	}

	public void setHasNoStroke() {
		hasStrokeFlag = false;
	}

	public boolean hasSPM() {
		return hasSPMFlag;
	}

	public void setHasSPM() {
		hasSPMFlag = true;
	}

	public void setHasNoSPM() {
		hasSPMFlag = false;
	}

	public boolean hasFloors() {
		return hasFloorsFlag;
	}

	public void setHasFloors() {
		hasFloorsFlag = true;
	}

	public void setHasNoFloors() {
		hasFloorsFlag = false;
	}

	/**
	 * Goal type and value are stored as given, and nothing here checks them.
	 */
	public int getGoalType() {
		return goalType;
	}

	public void setGoalType(int goalType) {
		this.goalType = goalType;
	}

	public float getGoalValue() {
		return goalValue;
	}

	public void setGoalValue(float goalValue) {
		this.goalValue = goalValue;
	}

	public int getStrengthRound() {
		return strengthRound;
	}

	public void setStrengthRound(int strengthRound) {
		this.strengthRound = strengthRound;
	}

	public int getStrengthWorkoutMinute() {
		return strengthWorkoutMinute;
	}

	public void setStrengthWorkoutMinute(int strengthWorkoutMinute) {
		this.strengthWorkoutMinute = strengthWorkoutMinute;
	}

	public int getStrengthWorkoutSecond() {
		return strengthWorkoutSecond;
	}

	public void setStrengthWorkoutSecond(int strengthWorkoutSecond) {
		this.strengthWorkoutSecond = strengthWorkoutSecond;
	}

	public int getStrengthWorkoutActionCount() {
		return strengthWorkoutActionCount;
	}

	public void setStrengthWorkoutActionCount(int strengthWorkoutActionCount) {
		this.strengthWorkoutActionCount = strengthWorkoutActionCount;
	}

	public int getStrengthWorkoutWeight() {
		return strengthWorkoutWeight;
	}

	public void setStrengthWorkoutWeight(int strengthWorkoutWeight) {
		this.strengthWorkoutWeight = strengthWorkoutWeight;
	}

    /**
     * Always the opposite of isStrengthMachine; both read the flag fixed at construction.
     */
    public boolean isCardioMachine() {
        return !isStrengthMachineFlag;
    }

    public boolean isStrengthMachine() {
        return isStrengthMachineFlag;
    }
}
