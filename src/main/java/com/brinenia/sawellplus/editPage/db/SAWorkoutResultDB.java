/*
 * Persists workout results in a single SQLite table through SQLiteOpenHelper, with insert, lookup
 * by id, read-all, update and delete. Each write method opens the writable database, performs one
 * statement and closes it. Rows become objects through buildResult, which reads columns by
 * position, and objects become column values through the ContentValues built in addResult or
 * buildDBContent. Neither path writes the id, so SQLite assigns it on insert and update never
 * changes it. Every insert and update stores 0 in the uploaded column.
 */
package com.brinenia.sawellplus.editPage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brinenia.api.machineData.SAWorkoutResult;

import java.util.LinkedList;
import java.util.List;

public class SAWorkoutResultDB extends SQLiteOpenHelper {

    private static final String TAG = SAWorkoutResultDB.class.getSimpleName();

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "BrineNia.db";
    public static final String TABLE_WORKOUT_RESULT = "workout_result";

    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USERPWD = "userpasswd";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_DATETIME = "dateTime";
    private static final String KEY_DURATION = "durationInSecond";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_OUTDOOR = "outdoor";
    private static final String KEY_CALORIES = "calories";
    private static final String KEY_GR_ENERGY = "greenEnergy";
    private static final String KEY_ME_ENERGY = "mechEnergy";
    private static final String KEY_AVG_HR = "avgHR";
    private static final String KEY_DEVTYPE = "deviceType";
    private static final String KEY_UPLOADED = "uploaded";

    // column order must match the indices read in buildResult()
    private static final String[] COLUMNS = {  KEY_ID, KEY_USERNAME, KEY_USERPWD,
                                                            KEY_UNIT, KEY_OUTDOOR,
                                                            KEY_DATETIME, KEY_DURATION,
                                                            KEY_DISTANCE, KEY_SPEED,
                                                            KEY_CALORIES, KEY_GR_ENERGY, KEY_ME_ENERGY,
                                                            KEY_AVG_HR, KEY_DEVTYPE, KEY_UPLOADED};

    public SAWorkoutResultDB(Context context) {
        // The null CursorFactory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // create table
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, on the first
        // getReadableDatabase or getWritableDatabase call.
        createTable(db);
    }

    /**
     * The column names in this SQL must match the KEY_ constants, and their order must match the
     * positions buildResult reads, because getAllResults selects * and gets columns in
     * table-definition order. The AUTOINCREMENT id is assigned by SQLite on insert.
     */
    private void createTable(SQLiteDatabase db)
    {
        // SQL statement to create workout result table
        String CREATE_BOOK_TABLE = "CREATE TABLE " + TABLE_WORKOUT_RESULT + " ("+
                                                            "id INTEGER PRIMARY KEY AUTOINCREMENT, "+  // id
                                                             "username    TEXT, "+                      // username
                                                             "userpasswd  TEXT, "+
                                                              "unit        INTEGER, "+
                                                              "outdoor     INTEGER, "+
                                                              "dateTime    TEXT, " +                   // dateTime
                                                              "durationInSecond INTEGER, "+         //durationInSecond
                                                              "distance    REAL, "+
                                                              "speed       REAL, "+
                                                              "calories    INTEGER, "+
                                                              "greenEnergy INTEGER, "+
                                                              "mechEnergy  INTEGER, "+
                                                              "avgHR       INTEGER, "+
                                                              "deviceType  INTEGER, "+
                                                              "uploaded    INTEGER "+   //0 means raw data without upload
                                                            ")";

        // create workout result table
        db.execSQL(CREATE_BOOK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Existing rows are discarded, not migrated, before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS workout_result;");
        // create fresh table
        this.createTable(db);
    }

    /*
    * Add new result into DB
     */

    public void addResult(SAWorkoutResult result) {
        Log.d("SAWorkoutResult", result.toString());

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();

        // The id column is left out, so SQLite assigns it. The returned row id (-1 on error) is
        // discarded, so result's own id is not set from the insert.
        values.put(KEY_USERNAME, result.getUserName());
        values.put(KEY_USERPWD, result.getUserPasswd());
        values.put(KEY_UNIT, result.getUnit());
        values.put(KEY_OUTDOOR, result.getOutdoor());
        values.put(KEY_DATETIME, result.getDateTime3399()); //parse local time to RFC3339
        values.put(KEY_DURATION, result.getDuration());
        values.put(KEY_DISTANCE, result.getDistance());
        values.put(KEY_SPEED, result.getSpeed());
        values.put(KEY_CALORIES, result.getCalories());
        values.put(KEY_GR_ENERGY, result.getRawGreenPower());
        values.put(KEY_ME_ENERGY, result.getMechEnergy());
        values.put(KEY_AVG_HR, result.getAvgHR());
        values.put(KEY_DEVTYPE, result.getDeviceType());
        // Every insert stores 0 here regardless of the flag held by result.
        values.put(KEY_UPLOADED, 0);
        
        // 3. insert
        db.insert(TABLE_WORKOUT_RESULT, // table
                null, //nullColumnHack
                values); // key/value -> keys = column names/ values = column values

        // 4. close
        db.close();
    }

    /**
     * Returns null when no row has this id. Because id is the primary key, at most one row can
     * match, and only the first is built.
     */
    public SAWorkoutResult getResult(int id){

        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        String query = "id = ?";
        String value = String.valueOf(id);
        Cursor cursor =
                db.query(TABLE_WORKOUT_RESULT, // a. table : workout record table
                        COLUMNS, 			   // column names
                        query, 					   // where selected data
                        new String[] { value }, // selections
                        null, // group by
                        null, // having
                        null, // order by
                        null); // limit

        // 3. if we got results get the first one
        SAWorkoutResult result = null;
        // The cursor is closed in finally even if buildResult throws while parsing a column.
        if (cursor != null) {
            try {
                // 4. build result object
                if (cursor.moveToFirst())
                    result = buildResult(cursor);
            } finally {
                cursor.close();
            }
        }

        Log.d(TAG, "getResult(" + id + ")" + result);

        // 5. return result
        return result;
    }

    /*
     * Get all results in DB.
     */
    public List<SAWorkoutResult> getAllResults() {
        List<SAWorkoutResult> matchResults = new LinkedList<>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_WORKOUT_RESULT;

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns columns in the order the CREATE statement declared them, which is the
        // order buildResult's indices expect.
        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, build resault and add it to list
        try {
            if (cursor.moveToFirst()) {
                // The isLast check stops before moveToNext; for three rows the body runs three
                // times. An empty table makes moveToFirst false and returns an empty list.
                do {
                    SAWorkoutResult result = buildResult(cursor);

                    // Add result to results
                    matchResults.add(result);

                } while (!cursor.isLast() && cursor.moveToNext());
            }
        }catch (IllegalStateException e){
            // On IllegalStateException the method returns null instead of a list, so callers must
            // handle both null and an empty list.
            Log.w(TAG, "No DB record in workout result.");
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }

        Log.d(TAG, "getAllResults()" + matchResults.toString());

        // return result
        return matchResults;
    }

    /**
     * Matches the row by result.getId() and returns the number of rows changed, 0 when no row has
     * that id. All columns are rewritten, including uploaded back to 0.
     */
    public int updateResult(SAWorkoutResult result) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = buildDBContent(result);

        // 3. update
        int i = db.update(TABLE_WORKOUT_RESULT, //table
                values, // column/value
                "id = ?", // selections
                new String[] { String.valueOf(result.getId()) }); //selection args

        // 4. close
        db.close();

        return i;

    }

    /**
     * Deletes by result.getId(); an id with no row deletes nothing and raises no error.
     */
    public void deleteBook(SAWorkoutResult result) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. delete
        db.delete(TABLE_WORKOUT_RESULT,
                "id = ?",
                new String[] { String.valueOf(result.getId()) });

        // 3. close
        db.close();

        Log.d(TAG, "deleteResult" + result.toString());

    }

    /**
     * Reads every column as a string and parses it. A NULL in any numeric column makes getString
     * return null, and the parse then throws. Index 5 is parsed as RFC 3339 by
     * DateTimeConvert.toTime, which allocates a new Time on each call, so results do not share one
     * Time object.
     */
    private SAWorkoutResult buildResult(Cursor cursor){
        SAWorkoutResult result = new SAWorkoutResult();
        result.setId(Integer.parseInt(cursor.getString(0)));
        result.setUserName(cursor.getString(1));
        result.setUserPasswd(cursor.getString(2));
        result.setUnit(Integer.parseInt(cursor.getString(3)));
        result.setOutdoor(Integer.parseInt(cursor.getString(4)));
        result.setStartTime(DateTimeConvert.toTime(cursor.getString(5)));
        result.setDuration(Integer.parseInt(cursor.getString(6)));
        result.setDistance(Double.parseDouble(cursor.getString(7)));
        result.setSpeed(Double.parseDouble(cursor.getString(8)));
        result.setCalories(Integer.parseInt(cursor.getString(9)));
        result.setRawGreenPower(Integer.parseInt(cursor.getString(10)));
        result.setMechEnergy(Integer.parseInt(cursor.getString(11)));
        result.setAvgHR(Integer.parseInt(cursor.getString(12)));
        result.setDeviceType(Integer.parseInt(cursor.getString(13)));
        result.setUploadFlag(Integer.parseInt(cursor.getString(14)));  //0 normal/raw data
        return result;
    }

    /**
     * Holds the same fields as addResult and also leaves the id out, so an update keeps the row's
     * key unchanged.
     */
    private ContentValues buildDBContent(SAWorkoutResult result){
        ContentValues values = new ContentValues();

        values.put(KEY_USERNAME, result.getUserName());
        values.put(KEY_USERPWD, result.getUserPasswd());
        values.put(KEY_UNIT, result.getUnit());
        values.put(KEY_OUTDOOR, result.getOutdoor());
        values.put(KEY_DATETIME, result.getDateTime3399()); // parse local time to RFC3339
        values.put(KEY_DURATION, result.getDuration());
        values.put(KEY_DISTANCE, result.getDistance());
        values.put(KEY_SPEED, result.getSpeed());
        values.put(KEY_CALORIES, result.getCalories());
        values.put(KEY_GR_ENERGY, result.getRawGreenPower());
        values.put(KEY_ME_ENERGY, result.getMechEnergy());
        values.put(KEY_AVG_HR, result.getAvgHR());
        values.put(KEY_DEVTYPE, result.getDeviceType());
        values.put(KEY_UPLOADED, 0);
        return values;
    }

}
