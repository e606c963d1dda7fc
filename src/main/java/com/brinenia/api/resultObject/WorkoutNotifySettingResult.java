package com.brinenia.api.resultObject;

/**
 * The stored workout reminder: on or off, every how many days, and at what time.
 */
public class WorkoutNotifySettingResult {

	private boolean doNotify;
	private int periodicDay;
	private int notifyHour;
	private int notifyMinute;

	public boolean isDoNotify() { return doNotify; }

	public void setDoNotify(boolean doNotify) { this.doNotify = doNotify; }

	public int getPeriodicDay() { return periodicDay; }

	public void setPeriodicDay(int periodicDay) { this.periodicDay = periodicDay; }

	public int getNotifyHour() { return notifyHour; }

	public void setNotifyHour(int notifyHour) { this.notifyHour = notifyHour; }

	public int getNotifyMinute() { return notifyMinute; }

	public void setNotifyMinute(int notifyMinute) { this.notifyMinute = notifyMinute; }
}
