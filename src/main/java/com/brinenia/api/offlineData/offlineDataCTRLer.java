/*
 * Keeps workouts recorded without a connection in Android SharedPreferences and rebuilds them as
 * HistoricalData objects. One counter file holds how many cardio entries and how many strength
 * entries exist. Each entry lives in its own preferences file, named by a kind prefix plus its
 * index, as one JSON string. The add methods write entry n and then raise the counter to n+1,
 * while every reader walks indices 0 up to the counter and parses each JSON string, some of them
 * filtering by an inclusive "yyyy-MM-dd" range. The reset methods only set a counter back to zero,
 * so later adds reuse the old index files.
 */
package com.brinenia.api.offlineData;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.resultObject.HistoryProfileResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; all state sits in SharedPreferences reached through the Application
 * passed to each call.
 */
public class offlineDataCTRLer {
	/**
	 * Icon URL given to every CardioData and StrengthData built from offline storage.
	 */
	private static final String DEFAULT_OFFLINE_ICON_URL = "http://images.example/offline/image/market_512_1.jpg";
	
	/**
	 * Appends one cardio entry. Numeric arguments go into the JSON as numbers, and the readers
	 * later take most of them back as text and parse them again.
	 */
	public static void addOfflineCardioData(Application app,int units,int outdoor,String date,String time,
			String duration,double distance,double calories,double g_energy,double m_energy,double speed,
			double avg_hr,String time_500m,double stroke_rate,double spm,double floors,String workout_name) throws JSONException{
		// Mode 0 is private mode. This file holds only the two counters, and every method here
		// shares it.
		SharedPreferences history_count=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		SharedPreferences.Editor historyEditor=history_count.edit();
		
		// The current count is also the index of the next free slot: with 3 entries stored at
		// indices 0 to 2, the new one goes to index 3.
		int count_cardio=history_count.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		
		JSONObject obj=new JSONObject();
		obj.put(offlineDataConfig.KEY_UNITS, units);
		obj.put(offlineDataConfig.KEY_OUTDOOR, outdoor);
		obj.put(offlineDataConfig.KEY_DATE, date);
		obj.put(offlineDataConfig.KEY_TIME, time);
		obj.put(offlineDataConfig.KEY_DURATION, duration);
		obj.put(offlineDataConfig.KEY_DISTANCE, distance);
		obj.put(offlineDataConfig.KEY_CALORIES,calories);
		obj.put(offlineDataConfig.KEY_G_ENERGY, g_energy);
		obj.put(offlineDataConfig.KEY_M_ENERGY,m_energy);
		obj.put(offlineDataConfig.KEY_SPEED, speed);
		obj.put(offlineDataConfig.KEY_AVG_HR, avg_hr);
		obj.put(offlineDataConfig.KEY_TIME500M, time_500m);
		obj.put(offlineDataConfig.KEY_STROKE, stroke_rate);
		obj.put(offlineDataConfig.KEY_SPM,spm);
		obj.put(offlineDataConfig.KEY_FLOORS, floors);
		obj.put(offlineDataConfig.KEY_WORKOUT, workout_name);
		
		
		// Each entry gets its own preferences file whose name ends in its index, holding the whole
		// entry under a single key.
		SharedPreferences history_cardio=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(count_cardio),0);
		SharedPreferences.Editor editor_c=history_cardio.edit();
		// The entry is committed before the counter moves, so by the time a reader sees the larger
		// count this index already holds its JSON.
		editor_c.putString(offlineDataConfig.KEY_JSON_DATA, obj.toString());
		editor_c.commit();
		
		// Raising the counter is what makes the new entry visible. Readers never open a file at an
		// index at or above the count, which is also how the reset methods hide old entries.
		historyEditor.putInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, count_cardio+1);
		historyEditor.commit();
		
	}
	
	/**
	 * Appends one strength entry whose sets come from three parallel lists; set k takes weight,
	 * reps and duration from index k-1 of each list. The loop length comes from weight alone, so
	 * reps and durations need at least as many items or get throws IndexOutOfBoundsException. An
	 * empty weight list stores an empty set array.
	 */
	public static void addOfflineStrengthData(Application app,int units,int outdoor,String date,String time,
			ArrayList<Double> weight,ArrayList<Integer> reps,ArrayList<String> durations,String workout_name) throws JSONException{
		
		SharedPreferences history_count=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		SharedPreferences.Editor historyEditor=history_count.edit();
		
		int count_strength=history_count.getInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);;
		
		
		JSONObject obj=new JSONObject();
		obj.put(offlineDataConfig.KEY_UNITS, units);
		obj.put(offlineDataConfig.KEY_OUTDOOR, outdoor);
		obj.put(offlineDataConfig.KEY_DATE,date);
		// The id field is written as an empty string; none of the readers here read it back.
		obj.put(offlineDataConfig.KEY_ID, "");
		obj.put(offlineDataConfig.KEY_TIME, time);
		obj.put(offlineDataConfig.KEY_WORKOUT, workout_name);
		
		JSONArray array=new JSONArray();
		for(int i=0;i<weight.size();i++){
			JSONObject temp=new JSONObject();
			// Sets are numbered from 1, so weights [20.0, 25.0] get set numbers 1 and 2.
			temp.put(offlineDataConfig.KEY_SET, i+1);
			temp.put(offlineDataConfig.KEY_WEIGHT, weight.get(i));
			temp.put(offlineDataConfig.KEY_REPS, reps.get(i));
			temp.put(offlineDataConfig.KEY_DURATION, durations.get(i));
			array.put(temp);
		}
		obj.put(offlineDataConfig.KEY_SET_INFO, array);
		// Uses the same slot scheme as cardio but with its own prefix and counter, so the two
		// kinds are numbered independently.
		SharedPreferences history_strength=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(count_strength),0);
		Log.i("item", offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(count_strength));
		SharedPreferences.Editor editor_s=history_strength.edit();
		editor_s.putString(offlineDataConfig.KEY_JSON_DATA, obj.toString());
		editor_s.commit();
		
		
		// The counter is raised only after the entry commit, as in the cardio add.
		historyEditor.putInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, count_strength+1);;
		historyEditor.commit();
		
	}
	
	/**
	 * Summarises the offline entries between two "yyyy-MM-dd" bounds (both included), giving cardio
	 * count, strength count and total cardio calories.
	 */
	public static HistoryProfileResult getOfflineHistoryDataProfile(Application app ,String startDate, String endDate){

		// The three helpers each parse the bounds and scan the stored entries on their own. The
		// calorie sum covers exactly the entries in the cardio count.
		try{
			int cardioCount = getOfflineCardioDataCount(app, startDate, endDate);
			double totalCal = getOfflineCardioDataSum(app, startDate, endDate);
			int strengthCount = getOfflineStrengthDataCount(app, startDate, endDate);
			
			HistoryProfileResult result = new HistoryProfileResult(startDate, endDate, String.valueOf(cardioCount), String.valueOf(strengthCount),  totalCal);
			return result;
		}catch(JSONException e){
			// Any bound that fails to parse, or any unreadable entry, makes the whole profile zero
			// rather than partial, so one broken entry hides all others in the range.
			e.printStackTrace();
			HistoryProfileResult result = new HistoryProfileResult(startDate, endDate, String.valueOf(0), String.valueOf(0),  0);
			return result;
			
		}catch(ParseException e){
			e.printStackTrace();
			HistoryProfileResult result = new HistoryProfileResult(startDate, endDate, String.valueOf(0), String.valueOf(0),  0);
			return result;
		}
		
		
	}
	
	/**
	 * Returns the raw number of cardio slots in use, with no date filter; it can exceed the
	 * entries counted for any range.
	 */
	public static int getOfflineCardioHistoryCount(Application app) throws JSONException{
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int cardioHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		return cardioHisCount;
		
		
	}
	
	/**
	 * Strength counterpart of the cardio slot count, read from the same counter file.
	 */
	public static int getOfflineStrengthHistoryCount(Application app) throws JSONException{
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int strengthHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);
		return strengthHisCount;
		
	}
	
	/**
	 * Counts cardio entries whose date lies between the two "yyyy-MM-dd" bounds, both included.
	 */
	public static int getOfflineCardioDataCount(Application app,String startdate,String enddate) throws ParseException,JSONException{
		// The pattern must match the stored date strings. Parsing gives local midnight, so bounds
		// and entry dates compare by whole day. A bound that does not parse throws ParseException
		// before any entry is read.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date start=sdf.parse(startdate);
		Date end=sdf.parse(enddate);
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int cardioHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		ArrayList<HistoricalData> offlinCardioHistoryData=new ArrayList<HistoricalData>();
		int count=0;
		for(int i=0;i<cardioHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i),0);
			// An index whose file holds no JSON yields "{}", and the getString on the date below
			// then throws JSONException, ending the whole count.
			String offlineCardioDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			
			Log.i("item", offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i));
			Log.i("offlineCardioDataString", offlineCardioDataString);
			
			JSONObject obj=new JSONObject(offlineCardioDataString);
			
			// Only the date field is read here, so a count can succeed on an entry whose other
			// fields would make the full readers throw.
			Date date=sdf.parse(obj.getString(offlineDataConfig.KEY_DATE));
			
			// both bounds are included
			if(!date.before(start) && !date.after(end)){
				count++;
			}
			
		}
		return count;
		
	}
	
	public static int getOfflineStrengthDataCount(Application app,String startdate,String enddate) throws ParseException,JSONException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date start=sdf.parse(startdate);
		Date end=sdf.parse(enddate);
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int strengthHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);
		
		ArrayList<HistoricalData> offlinStrengthHistoryData=new ArrayList<HistoricalData>();
		int count=0;
		
		// Same walk as the cardio count, over the strength slots.
		for(int i=0;i<strengthHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(i),0);
			String offlineDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			JSONObject obj=new JSONObject(offlineDataString);
			Date date=sdf.parse(obj.getString(offlineDataConfig.KEY_DATE));
			// Same bounds as the cardio count, so both counts in a profile cover the
			// same days.
			if(!date.before(start) && !date.after(end)){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Sums calories of the cardio entries between the two bounds, both included.
	 */
	public static double getOfflineCardioDataSum(Application app,String startdate,String enddate) throws ParseException,JSONException{
		// Bounds are parsed the same way as in the counts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date start=sdf.parse(startdate);
		Date end=sdf.parse(enddate);
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int cardioHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		ArrayList<HistoricalData> offlinCardioHistoryData=new ArrayList<HistoricalData>();
		double total=0;
		for(int i=0;i<cardioHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i),0);
			String offlineCardioDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			
			JSONObject obj=new JSONObject(offlineCardioDataString);
			
			Date date=sdf.parse(obj.getString(offlineDataConfig.KEY_DATE));
			
			// Same bounds as the count, so the calorie total matches the entries counted
			// there.
			if(!date.before(start) && !date.after(end)){
				// Calories were stored as a double; getString returns its text and Float.valueOf
				// parses it, so each value passes through float precision before joining the
				// double total. Two entries of 120.5 and 80 in range give 200.5.
				total+=Float.valueOf(obj.getString(offlineDataConfig.KEY_CALORIES));
			}
			
		}
		return total;
		
	}
	
	public static ArrayList<HistoricalData> getAllOfflineData(Application app) throws JSONException{
		// Both readers throw JSONException on the first unreadable entry, so this returns either
		// every entry or nothing.
		ArrayList<HistoricalData> offlineCardioData=getAllOfflineCardioData(app);
		ArrayList<HistoricalData> offlineStrengthData=getAllOfflineStrengthData(app);
		Log.i("offline cardio count",String.valueOf(offlineCardioData.size()));
		Log.i("offline strength count",String.valueOf(offlineStrengthData.size()));
		
		ArrayList<HistoricalData> offlineData=new ArrayList<HistoricalData>();
		offlineData.addAll(offlineCardioData);
		offlineData.addAll(offlineStrengthData);
		
		// Sorts ascending by getTimestamp. Collections.sort is stable, so entries with equal
		// timestamps keep the cardio-then-strength order from the addAll calls.
		Collections.sort(offlineData, new Comparator<HistoricalData>() {
	     	@Override
	     	public int compare(HistoricalData lhs, HistoricalData rhs) {
	     		return lhs.getTimestamp().compareTo(rhs.getTimestamp());
	     		
	     	}
		}); 
		
		
		return offlineData;
	}
	
	/**
	 * Rebuilds every cardio slot below the counter, with no date filter, in index order, which is
	 * the order of adding since the last reset.
	 */
	public static ArrayList<HistoricalData> getAllOfflineCardioData(Application app) throws JSONException{
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int cardioHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		ArrayList<HistoricalData> offlinCardioHistoryData=new ArrayList<HistoricalData>();
		for(int i=0;i<cardioHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i),0);
			String offlineCardioDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			
			Log.i("item", offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i));
			Log.i("offlineCardioDataString", offlineCardioDataString);
			JSONObject obj=new JSONObject(offlineCardioDataString);
			String date=obj.getString(offlineDataConfig.KEY_DATE);
			String time=obj.getString(offlineDataConfig.KEY_TIME);
			// Numeric fields come back as text through getString and are parsed again: a stored
			// outdoor of 1 reads as "1" and becomes 1, and a distance of 5.0 reads as "5.0".
			float calories=Float.valueOf(obj.getString(offlineDataConfig.KEY_CALORIES));
			String duration=obj.getString(offlineDataConfig.KEY_DURATION);
			float distance=Float.valueOf(obj.getString(offlineDataConfig.KEY_DISTANCE));
			float speed=Float.valueOf(obj.getString(offlineDataConfig.KEY_SPEED));
			float g_energy=Float.valueOf(obj.getString(offlineDataConfig.KEY_G_ENERGY));
			float m_energy=Float.valueOf(obj.getString(offlineDataConfig.KEY_M_ENERGY));
			float avg_hr=Float.valueOf(obj.getString(offlineDataConfig.KEY_AVG_HR));
			int outdoor=Integer.valueOf(obj.getString(offlineDataConfig.KEY_OUTDOOR));
			String time500m=obj.getString(offlineDataConfig.KEY_TIME500M);
			// getInt converts the stored double by truncation, so a stroke rate of 24.7 comes back
			// as 24; spm and floors behave the same.
			int strokeRate=obj.getInt(offlineDataConfig.KEY_STROKE);
			int spm=obj.getInt(offlineDataConfig.KEY_SPM);
			int floors=obj.getInt(offlineDataConfig.KEY_FLOORS);
			String workoutName=obj.getString(offlineDataConfig.KEY_WORKOUT);
			// Every offline entry gets the literal "0" as its first constructor argument and the
			// shared offline icon.
			HistoricalData offlineData=new CardioData("0", workoutName, date, time, calories, duration, distance, speed, g_energy, m_energy, avg_hr,outdoor,DEFAULT_OFFLINE_ICON_URL,time500m,strokeRate,spm,floors);
			offlinCardioHistoryData.add(offlineData);
			
		}
		
		
		return offlinCardioHistoryData;
	}
	
	/**
	 * Rebuilds every strength slot below the counter, with no date filter, in index order.
	 */
	public static ArrayList<HistoricalData> getAllOfflineStrengthData(Application app) throws JSONException{
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int strengthHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);
		
		ArrayList<HistoricalData> offlineStrengthHistoryData=new ArrayList<HistoricalData>();
		
		for(int i=0;i<strengthHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(i),0);
			String offlineDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			Log.i("item", offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(i));
			Log.i("offlineStrengthString", offlineDataString);
			JSONObject obj=new JSONObject(offlineDataString);
			
			String date=obj.getString(offlineDataConfig.KEY_DATE);
			String time=obj.getString(offlineDataConfig.KEY_TIME);
			int outdoor=Integer.valueOf(obj.getString(offlineDataConfig.KEY_OUTDOOR));
			String workoutName=obj.getString(offlineDataConfig.KEY_WORKOUT);
			JSONArray jarray=obj.getJSONArray(offlineDataConfig.KEY_SET_INFO);
			
			
			// The set count is the length of the stored set array, not a stored field.
			int sets =Integer.valueOf(jarray.length());
			double totalWeight=0;
			
			ArrayList<StrengthDetailData> strengthDetailData=new ArrayList<StrengthDetailData>();
			for(int k=0;k<jarray.length();k++){
				double weight=jarray.getJSONObject(k).getDouble(offlineDataConfig.KEY_WEIGHT);
				// Total weight is a plain sum of per-set weights, not weight times reps: sets of
				// 20.0 x 10 and 25.0 x 8 give 2 sets and 45.0.
				totalWeight+=weight;
				int reps=jarray.getJSONObject(k).getInt(offlineDataConfig.KEY_REPS);
			    String dur=jarray.getJSONObject(k).getString(offlineDataConfig.KEY_DURATION);
			    strengthDetailData.add(new StrengthDetailData(weight,reps,dur));
			}
			HistoricalData offlineData=new StrengthData("0", workoutName, date, time, sets, totalWeight, outdoor, DEFAULT_OFFLINE_ICON_URL, strengthDetailData);
			offlineStrengthHistoryData.add(offlineData);
			
		}
		return offlineStrengthHistoryData;
		
	}

	/**
	 * Returns the entries between the two bounds (both included), ordered by day of month with cardio
	 * first on each day.
	 */
	public static ArrayList<HistoricalData> getOfflineHistoryData(Application app ,String startDate, String endDate){		
		// Both filtered lists are built first, each in storage order, and then merged by day
		// below.
		try{
			ArrayList<HistoricalData> offlinCardioHistoryData = getOfflineCardioData(app, startDate, endDate);
			ArrayList<HistoricalData> offlinStrengthHistoryData = getOfflineStrengthData(app, startDate, endDate);
			ArrayList<HistoricalData> originalData = new ArrayList<HistoricalData>();
			
			
			 // order entries by day of month, cardio before strength within a day
			 for(int i=1;i<=31;i++){
				 
				 for(HistoricalData data: offlinCardioHistoryData){
					 // The cast holds because getOfflineCardioData only adds CardioData.
					 CardioData cardioData = (CardioData)data;
					 // The day is the third dash-separated piece of the stored date text, so a
					 // piece "05" becomes 5. Only the day is compared, not month or year: in a
					 // range spanning two months, entries for the 5th of both months sit together
					 // before any entry for the 6th. A day piece outside 1 to 31 never matches,
					 // and that entry is left out. The merge walks both lists 31 times.
					 int date_cardio=Integer.valueOf(cardioData.getDate().split("-")[2]);
					 if(date_cardio==i){
						 originalData.add(cardioData);
					 }
				 }
				 
				 for(HistoricalData data: offlinStrengthHistoryData){
					 // The cast holds because getOfflineStrengthData only adds StrengthData.
					 StrengthData strengthData = (StrengthData)data;
					 int date_strength=Integer.valueOf(strengthData.getDate().split("-")[2]);
					 if(date_strength==i){
						 originalData.add(strengthData);
					 }
				 }
			 }
			 
			return originalData;
		}catch(JSONException e){
			// Any failure returns an empty list, not the entries read so far.
			e.printStackTrace();
			return new ArrayList<HistoricalData>();
			
		}catch(ParseException e){
			e.printStackTrace();
			return new ArrayList<HistoricalData>();
		}
		
	}
	
	/**
	 * Works like getAllOfflineCardioData but keeps only entries whose date lies in the inclusive
	 * range; the other fields of an out-of-range entry are never parsed.
	 */
	private static ArrayList<HistoricalData> getOfflineCardioData(Application app,String startdate,String enddate) throws JSONException, ParseException{
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date start=sdf.parse(startdate);
		Date end=sdf.parse(enddate);
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int cardioHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		ArrayList<HistoricalData> offlinCardioHistoryData=new ArrayList<HistoricalData>();
		for(int i=0;i<cardioHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i),0);
			String offlineCardioDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			
			Log.i("item", offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_CARDIO+String.valueOf(i));
			Log.i("offlineCardioDataString", offlineCardioDataString);
			
			JSONObject obj=new JSONObject(offlineCardioDataString);
			String date=obj.getString(offlineDataConfig.KEY_DATE);
			Date temp=sdf.parse(date);
			// Uses the same inclusive test as the counts, so this list holds exactly the entries
			// getOfflineCardioDataCount counts.
			if(!temp.before(start) && !temp.after(end)){
				String time=obj.getString(offlineDataConfig.KEY_TIME);
				float calories=Float.valueOf(obj.getString(offlineDataConfig.KEY_CALORIES));
				String duration=obj.getString(offlineDataConfig.KEY_DURATION);
				float distance=Float.valueOf(obj.getString(offlineDataConfig.KEY_DISTANCE));
				float speed=Float.valueOf(obj.getString(offlineDataConfig.KEY_SPEED));
				float g_energy=Float.valueOf(obj.getString(offlineDataConfig.KEY_G_ENERGY));
				float m_energy=Float.valueOf(obj.getString(offlineDataConfig.KEY_M_ENERGY));
				float avg_hr=Float.valueOf(obj.getString(offlineDataConfig.KEY_AVG_HR));
				int outdoor=Integer.valueOf(obj.getString(offlineDataConfig.KEY_OUTDOOR));
				String time500m=obj.getString(offlineDataConfig.KEY_TIME500M);
				int strokeRate=obj.getInt(offlineDataConfig.KEY_STROKE);
				int spm=obj.getInt(offlineDataConfig.KEY_SPM);
				int floors=obj.getInt(offlineDataConfig.KEY_FLOORS);
				String workoutName=obj.getString(offlineDataConfig.KEY_WORKOUT);
				HistoricalData offlineData=new CardioData("0", workoutName, date, time, calories, duration, distance, speed, g_energy, m_energy, avg_hr,outdoor,DEFAULT_OFFLINE_ICON_URL,time500m,strokeRate,spm,floors);
				offlinCardioHistoryData.add(offlineData);
			}
			
		}
		
		
		return offlinCardioHistoryData;
	}
	
	/**
	 * Strength counterpart, filtered on the same inclusive range.
	 */
	private static ArrayList<HistoricalData> getOfflineStrengthData(Application app,String startdate,String enddate) throws JSONException, ParseException{
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		Date start=sdf.parse(startdate);
		Date end=sdf.parse(enddate);
		
		SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		int strengthHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);
		
		ArrayList<HistoricalData> offlineStrengthHistoryData=new ArrayList<HistoricalData>();
		
		for(int i=0;i<strengthHisCount;i++){
			SharedPreferences pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(i),0);
			String offlineDataString=pref.getString(offlineDataConfig.KEY_JSON_DATA, "{}");
			Log.i("item", offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_STRENGTH+String.valueOf(i));
			Log.i("offlineStrengthString", offlineDataString);
			JSONObject obj=new JSONObject(offlineDataString);
			
			String date=obj.getString(offlineDataConfig.KEY_DATE);
			String time=obj.getString(offlineDataConfig.KEY_TIME);
			Date temp=sdf.parse(date);
			if(!temp.before(start) && !temp.after(end)){
				int outdoor=Integer.valueOf(obj.getString(offlineDataConfig.KEY_OUTDOOR));
				String workoutName=obj.getString(offlineDataConfig.KEY_WORKOUT);
				JSONArray jarray=obj.getJSONArray(offlineDataConfig.KEY_SET_INFO);
				
				
				// Sets and total weight are worked out as in getAllOfflineStrengthData.
				int sets =Integer.valueOf(jarray.length());
				double totalWeight=0;
				
				ArrayList<StrengthDetailData> strengthDetailData=new ArrayList<StrengthDetailData>();
				for(int k=0;k<jarray.length();k++){
					double weight=jarray.getJSONObject(k).getDouble(offlineDataConfig.KEY_WEIGHT);
					totalWeight+=weight;
					int reps=jarray.getJSONObject(k).getInt(offlineDataConfig.KEY_REPS);
				    String dur=jarray.getJSONObject(k).getString(offlineDataConfig.KEY_DURATION);
				    strengthDetailData.add(new StrengthDetailData(weight,reps,dur));
				}
				HistoricalData offlineData=new StrengthData("0", workoutName, date, time, sets, totalWeight, outdoor, DEFAULT_OFFLINE_ICON_URL, strengthDetailData);
				offlineStrengthHistoryData.add(offlineData);
			}
			
		}
		return offlineStrengthHistoryData;
	}
	
	/**
	 * Hides all cardio entries by setting the counter back to zero.
	 */
	public static void cleanOfflineCardioHistoryData(Application app) throws JSONException{
		
		
	    SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		
	    SharedPreferences.Editor history_pref_editor=history_pref.edit();
		int cardioHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
		
		// only the counter is reset; stored entries are overwritten by later adds
		if(cardioHisCount>0){
			// The write happens only when something is stored, so an already-zero counter is left
			// untouched.
			history_pref_editor.putInt(offlineDataConfig.ATTRIBUTE_CARDIO_COUNT, 0);
			history_pref_editor.commit();
		}
	}
	
	/**
	 * Same reset for the strength counter; the strength files remain and later adds overwrite them
	 * starting from index 0.
	 */
	public static void cleanOfflineStrengthHistoryData(Application app) throws JSONException{
		
		
	    SharedPreferences history_pref=app.getSharedPreferences(offlineDataConfig.ATTRIBUTE_OFFLINE_HISTORY_COUNT,0);
		
	    SharedPreferences.Editor history_pref_editor=history_pref.edit();
		int strengthHisCount=history_pref.getInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);
		
		if(strengthHisCount>0){
			history_pref_editor.putInt(offlineDataConfig.ATTRIBUTE_STRENGTH_COUNT, 0);
			history_pref_editor.commit();
		}
	}

}
