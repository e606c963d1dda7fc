/*
 * Keeps outdoor cardio workouts on the device while offline and uploads them later. Each workout
 * goes into its own preference file named WatchOfflineWorkout_ plus a slot index, and a separate
 * WatchOfflineWorkoutCount file holds how many slots are in use. saveOfflineWorkout writes to the
 * slot equal to the current count and then raises the count. uploadWorkouts reads slots 0 to
 * count-1 and sends each one through SAWellManager. It then resets the count to 0 and re-saves
 * only the failed workouts, which packs them back into slots starting at 0.
 */
package com.brinenia.sawellpluswear.dataCTRLer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.LocationData;

import java.util.ArrayList;

public class OfflineWorkoutCTRLer {
    private Activity activity;
    public OfflineWorkoutCTRLer(Activity activity){
        this.activity = activity;
    }
    /**
     * Reads only the slot count and returns 0 if no workout was ever saved.
     */
    public int getOfflineWorkoutCount(){
        SharedPreferences prefs = activity.getSharedPreferences("WatchOfflineWorkoutCount",
                activity.MODE_PRIVATE);
        return prefs.getInt("workoutCount", 0);
    }
    /**
     * The workout scalars and route points are written through one editor and committed before the
     * count is raised, so a slot is written before the count covers it. If the process stops
     * between the two commits, the next save simply overwrites that slot.
     */
    public void saveOfflineWorkout(String date, String time, String workoutID, int targetUnit,
                                   String duration,double distance, double calories, double speed,
                                   ArrayList<LocationData> routeList){
        SharedPreferences countPref = activity.getSharedPreferences("WatchOfflineWorkoutCount",
                activity.MODE_PRIVATE);
        // Get an editor
        SharedPreferences.Editor countPref_editor = countPref.edit();
        // The current count is the next free slot index. For example, with 2 saved workouts this
        // one goes to WatchOfflineWorkout_2 and the count becomes 3.
        int workoutCount = countPref.getInt("workoutCount", 0);
        SharedPreferences workoutPref = activity.getSharedPreferences("WatchOfflineWorkout_"+
                workoutCount, activity.MODE_PRIVATE);
        SharedPreferences.Editor workoutPref_editor = workoutPref.edit();
        workoutPref_editor.putString("date", date);
        workoutPref_editor.putString("time", time);
        workoutPref_editor.putString("workoutID", workoutID);
        workoutPref_editor.putInt("targetUnit", targetUnit);
        workoutPref_editor.putString("duration", duration);
        // Doubles are narrowed to float, so distance, calories, speed and the coordinates keep
        // only about seven significant digits.
        workoutPref_editor.putFloat("distance", (float) distance);
        workoutPref_editor.putFloat("calories", (float) calories);
        workoutPref_editor.putFloat("speed", (float) speed);
        // locationCount tells uploadWorkouts how many indexed point keys to read back, so it
        // ignores leftover higher-index keys from an earlier, longer route in the same slot file.
        workoutPref_editor.putInt("locationCount",routeList.size());
        Log.i("date",date);
        Log.i("time",time);
        Log.i("workoutID",workoutID);
        Log.i("duration",duration);
        // Each point i gets four keys suffixed with i, for example latitude_0, longitude_0,
        // speed_0 and timestamp_0 for the first point.
        for(int i=0; i<routeList.size(); i++){
            LocationData myGPS = routeList.get(i);
            workoutPref_editor.putFloat("latitude_"+i, (float)myGPS.getLatitude());
            workoutPref_editor.putFloat("longitude_"+i, (float)myGPS.getLongitude());
            workoutPref_editor.putFloat("speed_"+i, myGPS.getSpeed());
            workoutPref_editor.putLong("timestamp_"+i, myGPS.getTimestamp());
        }
        workoutPref_editor.commit();
        workoutCount += 1;
        countPref_editor.putInt("workoutCount",workoutCount); // Storing value
        countPref_editor.commit(); // Commit the edits
    }
    /**
     * A failed or throwing upload keeps the workout. Old slot files are never deleted here; they
     * are only overwritten by the re-save or left lying beyond the new count.
     */
    public void uploadWorkouts(){
        SharedPreferences countPref = activity.getSharedPreferences("WatchOfflineWorkoutCount",
                activity.MODE_PRIVATE);
        // Get an editor
        SharedPreferences.Editor countPref_editor = countPref.edit();
        int workoutCount = this.getOfflineWorkoutCount(); // Get workout count saved in offline mode
        Log.i("workoutCount",String.valueOf(workoutCount));
        boolean result = false;
        if(workoutCount==0){
            return; // No offline workouts saved
        }
        else{
            // These are parallel lists: entry k of each one describes the k-th failed workout, in
            // slot order.
            ArrayList<String> uploadDate         = new ArrayList<String>();
            ArrayList<String> uploadTime         = new ArrayList<String>();
            ArrayList<String> uploadWorkoutID    = new ArrayList<String>();
            ArrayList<Integer> uploadTargetUnit  = new ArrayList<Integer>();
            ArrayList<String> uploadDuration     = new ArrayList<String>();
            ArrayList<Float> uploadDistance      = new ArrayList<Float>();
            ArrayList<Float> uploadCalories      = new ArrayList<Float>();
            ArrayList<Float> uploadSpeed         = new ArrayList<Float>();
            ArrayList<ArrayList<LocationData>> uploadRouteList   = new ArrayList<ArrayList<LocationData>>();
            for(int i=0;i<workoutCount;i++) {
                try{
                    // Get Values
                    SharedPreferences workoutPref = activity.getSharedPreferences(
                            "WatchOfflineWorkout_" + i, activity.MODE_PRIVATE);
                    String date = workoutPref.getString("date", null);
                    String time = workoutPref.getString("time", null);
                    String workoutID = workoutPref.getString("workoutID", null);
                    int targetUnit   = workoutPref.getInt("targetUnit", 0);
                    String duration  = workoutPref.getString("duration", null);
                    float distance   = workoutPref.getFloat("distance", 0);
                    float calories   = workoutPref.getFloat("calories", 0);
                    float speed      = workoutPref.getFloat("speed", 0);
                    Log.i("date",date);
                    Log.i("time",time);
                    Log.i("workoutID",workoutID);
                    Log.i("duration",duration);
                    if(date==null || time==null || workoutID==null || duration==null){
                        Log.i("null","NOOOOO!!!!");
                        continue; // Skip incomplete workout
                    }
                    // A missing locationCount reads as 0, which gives an empty route.
                    int locationCount = workoutPref.getInt("locationCount", 0);
                    ArrayList<LocationData> routeList = new ArrayList<LocationData>();
                    for (int j = 0; j < locationCount; j++) {
                        float latitude = workoutPref.getFloat("latitude_" + j, 0);
                        float longitude = workoutPref.getFloat("longitude_" + j, 0);
                        float routeSpeed = workoutPref.getFloat("speed_" + j, 0);
                        long timestamp = workoutPref.getLong("timestamp_" + j, 0);
                        LocationData myGPS = new LocationData(latitude, longitude, routeSpeed, timestamp);
                        routeList.add(myGPS);
                    }
                    try{
                        // result holds the outcome for this workout only and is reassigned on
                        // every path before it is tested.
                        result = SAWellManager.getInstance().addOutdoorCardio(date, time, workoutID,
                                targetUnit, duration, distance, calories, speed, routeList);
                    }
                    catch(Exception e){
                        // An upload call that throws is handled like a false result
                        Log.e("result", "upload failed", e);
                        result = false;
                    }
                    Log.i("result",String.valueOf(result));
                    if(result==true){
                        continue;
                    }
                    else{
                        // Keep failed uploads to save them again
                        uploadDate.add(date);
                        uploadTime.add(time);
                        uploadWorkoutID.add(workoutID);
                        uploadTargetUnit.add(targetUnit);
                        uploadDuration.add(duration);
                        uploadDistance.add(Float.valueOf(distance));
                        uploadCalories.add(Float.valueOf(calories));
                        uploadSpeed.add(Float.valueOf(speed));
                        uploadRouteList.add(routeList);
                    }
                }
                catch(Exception e){
                    // A workout that cannot be read back is neither uploaded nor kept, so it is
                    // also lost after the reset.
                    continue; // Process next workout
                }
            }
            // The count must be reset before re-saving because saveOfflineWorkout appends at the
            // current count. For example, slots 0 to 2 with failures at 1 and 2 end up re-saved
            // into slots 0 and 1 with a count of 2.
            countPref_editor.putInt("workoutCount",0);
            countPref_editor.commit();
            for(int i=0;i<uploadDate.size();i++){
                saveOfflineWorkout(uploadDate.get(i), uploadTime.get(i), uploadWorkoutID.get(i),
                        uploadTargetUnit.get(i), uploadDuration.get(i), uploadDistance.get(i), uploadCalories.get(i),
                        uploadSpeed.get(i), uploadRouteList.get(i));
            }
        }
    }
}
