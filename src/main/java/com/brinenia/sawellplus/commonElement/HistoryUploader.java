/*
 * Uploads workout records that were stored offline, then rebuilds the offline store from whatever
 * failed to upload. push handles cardio records and pushStrength handles strength records. Each
 * one checks for a positive stored count, fetches every stored record, sends them one by one, and,
 * if at least one upload succeeded, clears that offline store and writes the failures back. Both
 * availability checks write the shared historyCount field, and the unit sent with each record
 * comes from globalVariable, not from the record. isOnTheInternet is a separate connectivity check
 * that the push methods do not call.
 */
package com.brinenia.sawellplus.commonElement;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.HistoricalData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.offlineData.offlineDataCTRLer;
import com.brinenia.sawellplus.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HistoryUploader {

	private Activity activity;
	private GlobalVariable globalVariable;
	/**
	 * Holds the last count read by either availability check; if a count query throws, the value
	 * left by the previous check stays and decides the result.
	 */
	private int historyCount;
	
	public HistoryUploader(Activity activity, GlobalVariable globalVariable){
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.historyCount = 0;
	}

	/**
	 * Returns true only when the offline cardio count is positive; a count of zero gives false.
	 */
	public boolean isDataAvailable(){
		try {
			historyCount = SAWellManager.getInstance().getOfflineCardioHistoryCount();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(historyCount>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Does the same check for strength records, but the count comes from offlineDataCTRLer using
	 * globalVariable rather than from SAWellManager.
	 */
	public boolean isStrengthDataAvailable(){
		try {
			historyCount = offlineDataCTRLer.getOfflineStrengthHistoryCount(globalVariable);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(historyCount>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network it returns false.
	 */
	public boolean isOnTheInternet() {
		ConnectivityManager cm =
		        (ConnectivityManager)globalVariable.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		    return true;
		}
		return false;
	}
	
	
	/**
	 * Returns the number of cardio records accepted. Example: with five stored and three accepted,
	 * the store is cleared, the two rejected records are written back, and 3 is returned; if none
	 * is accepted, the store is left untouched and 0 is returned.
	 */
	public int push(){
		int count = 0;
		boolean available = isDataAvailable();
		if(available){
			try {
				List<HistoricalData> cardioDataList = SAWellManager.getInstance().getAllOfflineCardioData();
				List<CardioData> failed = new ArrayList<CardioData>();
				for(HistoricalData data : cardioDataList){
					// The cast requires every entry of the cardio list to be a CardioData; any
					// other subtype throws ClassCastException.
					CardioData cardioData = (CardioData)data;
					boolean result = uploadCardio(cardioData);
					if(result){
						count += 1;
					}else{
						failed.add(cardioData);
					}
				}
				
				// Cleanup runs once for the whole batch, and only if at least one record was
				// accepted; the rejected records are stored again.
				if(count>0){
					try {
						offlineDataCTRLer.cleanOfflineCardioHistoryData(globalVariable);
						for(CardioData f : failed)
							offlineDataCTRLer.addOfflineCardioData(globalVariable, globalVariable.getUnit(), f.getOutdoor(), f.getDate(), f.getTime(),
									f.getDuration(), f.getDistance(), f.getCalories(), f.getGreenPower(), f.getMechanicPower(), f.getSpeed(),
									f.getHeartbeat(), f.getTime500m(), f.getStroke(), f.getSPM(), f.getFloors(), f.getWorkout());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}
	
	
	/**
	 * Returns whatever addCardio reports, passing the record's fields in that call's argument
	 * order, which differs from the order push uses when re-storing a record.
	 */
	private boolean uploadCardio(CardioData cardioData) {
		
		return SAWellManager.getInstance().addCardio(
				0,
				cardioData.getDate(),
                cardioData.getTime(),
                cardioData.getWorkout(),
                globalVariable.getUnit(),
                cardioData.getDuration(),
                cardioData.getDistance(),
                cardioData.getCalories(),
                cardioData.getGreenPower(),
                cardioData.getMechanicPower(),
                cardioData.getSpeed(),
                cardioData.getHeartbeat(),
                cardioData.getTime500m(),
                cardioData.getStroke(),
                cardioData.getSPM(),
                cardioData.getFloors());		
	
	}
	
	/**
	 * Mirrors push for strength records and returns how many were accepted; an exception while
	 * reading or clearing is printed and the count reached so far is returned.
	 */
	public int pushStrength(){
		int count = 0;
		boolean available = isStrengthDataAvailable();
		if(available){
			try {
				List<HistoricalData> dataList = SAWellManager.getInstance().getAllOfflineStrengthData();
				List<StrengthData> failed = new ArrayList<StrengthData>();
				for(HistoricalData data : dataList){
					StrengthData strengthData = (StrengthData)data;
					boolean result = uploadStrength(strengthData);
					if(result){
						count += 1;
					}else{
						failed.add(strengthData);
					}
				}
				
				if(count>0){
					try {
						offlineDataCTRLer.cleanOfflineStrengthHistoryData(globalVariable);
						for(StrengthData f : failed){
							// Each failed record is flattened back into three index-aligned lists,
							// so set i's weight, reps and duration all sit at position i.
							ArrayList<Integer> repsArr = new ArrayList<Integer>();
							ArrayList<Double> weightArr = new ArrayList<Double>();
							ArrayList<String> timeArr = new ArrayList<String>();
							for(StrengthDetailData set : f.getDetailList()){
								weightArr.add(set.getWeight());
								repsArr.add(set.getReps());
								timeArr.add(set.getDuration());
							}
							offlineDataCTRLer.addOfflineStrengthData(globalVariable, globalVariable.getUnit(), f.getOutdoor(), f.getDate(), f.getTime(),
									weightArr, repsArr, timeArr, f.getWorkout());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
		
	}


/**
 * Converts the record's set list into parallel weight, reps and duration lists in list order, then
 * returns addStrength's result; an empty set list sends three empty lists.
 */
private boolean uploadStrength(StrengthData strengthData) {
	strengthData.getSet();
	ArrayList<Integer> repsArr = new ArrayList<Integer>();
	ArrayList<Double> weightArr = new ArrayList<Double>();
	ArrayList<String> timeArr = new ArrayList<String>();
	List<StrengthDetailData> setList = strengthData.getDetailList();
	for(StrengthDetailData data : setList){
		weightArr.add(data.getWeight());
		repsArr.add(data.getReps());
		timeArr.add(data.getDuration());
	}
	
	return SAWellManager.getInstance().addStrength(
			0, strengthData.getDate(), 
	strengthData.getTime(), 
	strengthData.getWorkout(), 
	globalVariable.getUnit(), 
	weightArr, 
	repsArr, 
	timeArr);
}

}
