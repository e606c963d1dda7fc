/*
 * Defines the JSON key names and the status and type codes used in data exchange, and keeps query
 * results per account. There are three tables: one for JSON objects, one for input streams and one
 * for strings. Each is filled with add, read with get and cleared with remove using the same
 * account string, and the tables are independent, so removing one kind of result keeps the others.
 * A static helper picks the label for the all-workouts entry from the default locale.
 */
package com.brinenia.api.data;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

public class SAWellData {

    public static final String ID_WORKOUT_ALL = "0";

    //key define
    public static final String KEY_DATA = "data";
    /**
     * These key names are string constants only; nothing in this class reads or writes them in
     * JSON.
     */
    public static final String KEY_FORMAT = "format";

    public static final String KEY_STATUS = "status";
    public static final String KEY_GAME_ID = "game_id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_GENDER = "gender";

    public static final String KEY_SET = "set";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_REPS = "reps";
    public static final String KEY_TIME = "time";

    public static final String KEY_UNITS = "units";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_NAME = "name";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_ID = "id";

    public static final String KEY_CALORIES = "calories";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_GOAL_TYPE = "goal_type";

    public static final String KEY_GOAL_TYPE_STRENGTH = "goal_type_s";
    public static final String KEY_GOAL_VAL = "goal_val";
    public static final String KEY_GOAL_SPECIES = "goal_species";
    public static final String KEY_INDOOR = "indoor";
    public static final String KEY_NUM = "num";

    public static final String KEY_GAME_TYPE = "game_type";
    public static final String KEY_START_DATE = "start_date";
    public static final String KEY_STOP_DATE = "stop_date";
    public static final String KEY_PW = "pw";
    public static final String KEY_DATE = "date";

    public static final String KEY_WORKOUT_INFO = "workout_info";
    public static final String KEY_GREEN_POWER = "g_energy";
    public static final String KEY_MECHANIC_POWER = "m_energy";
    public static final String KEY_RANK = "rank";
    public static final String KEY_SN = "sn";

    public static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_MAC = "mac";
    public static final String KEY_LAST_NAME = "lastname";
    public static final String KEY_GAME_NAME = "game_name";
    public static final String KEY_DURING = "during";

    public static final String KEY_HEARTBEAT = "avg_hr";
    public static final String KEY_WORKOUT = "workout";
    public static final String KEY_GOAL_DURATION = "goal_duration";
    public static final String KEY_OUTDOOR = "outdoor";

    public static final String KEY_GOAL_DISTANCE = "goal_distance";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_FIRST_NAME = "firstname";

    public static final String KEY_GOAL_CALORIES = "goal_calories";
    public static final String KEY_QUERY_TYPE = "query_type";
    public static final String KEY_RANK_TOTAL = "ranktotal";

    public static final String KEY_RANGE = "range";
    public static final String KEY_BODYWEIGHT_INFO = "BodyWeightinfo";
    public static final String KEY_CLUB_NAME = "club_name";
    public static final String KEY_FLOORS = "floors";
    public static final String KEY_TIME500M = "time500m";

    public static final String KEY_STROKE = "stroke";
    public static final String KEY_STRENGTH_INFO = "Strengthinfo";
    public static final String KEY_DURING_TYPE = "during_type";
    public static final String KEY_GOAL_HEFT = "goal_heft";
    public static final String KEY_NUMBER = "number";

    public static final String KEY_SPM = "spm";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_INDEX = "index";

    public static final String KEY_HEFT = "heft";
    public static final String KEY_CARDIO_INFO = "Cardioinfo";

    public static final String KEY_TOTAL = "total";
    public static final String KEY_SET_INFO = "setinfo";
    public static final String KEY_TIMES = "times";
    public static final String KEY_TRACKER = "tracker";

    public static final String KEY_LANG = "lang";

    public static final String KEY_IMG = "img";

    /**
     * Lowercase, hyphenated language tags compared with the normalized default locale in
     * getWorkoutTypeAllString.
     */
    public static final String LANG_ZH_CN_LOWERCASE = "zh-cn";
    public static final String LANG_EN_US_LOWERCASE = "en-us";
    public static final String LANG_PL_LOWERCASE = "pl";
    public static final String LANG_ZH_TW_LOWERCASE = "zh-tw";
    public static final String LANG_RU_LOWERCASE = "ru";

    /**
     * Labels for the all-workouts entry, one per language; the two Chinese variants use the same
     * text.
     */
    private static final String WORKOUT_TYPE_ALL_EN_US = "All";
    private static final String WORKOUT_TYPE_ALL_ZH_CN = "全部";
    private static final String WORKOUT_TYPE_ALL_PL = "Ogółem";
    private static final String WORKOUT_TYPE_ALL_ZH_TW = "全部";
    private static final String WORKOUT_TYPE_ALL_RU = "All";

    /**
     * TYPE_OUTDOOR and TYPE_STRENGTH are both 1, so a type value only has meaning together with
     * the field it came from.
     */
    public static final int TYPE_UNDEFINED = -1;
    public static final int TYPE_INDOOR = 0;
    public static final int TYPE_OUTDOOR = 1;
    public static final int TYPE_STRENGTH = 1;
    public static final int TYPE_CARDIO = 2;

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;

    /**
     * Registration adds a third status, 2, for an account that already exists; 0 and 1 match the
     * generic failed and success codes.
     */
    public static final int STATUS_REGISTER_SUCCESS = 1;
    public static final int STATUS_REGISTER_FAILED = 0;
    public static final int STATUS_REGISTER_FAILED_ACCOUNT_EXISTED = 2;

    public static final int DEFAULT_INPUT_RANGE = 0;
    public static final int DEFAULT_INPUT_INDEX = 0;

    /**
     * Hashtable synchronizes each call and throws NullPointerException on null keys or values, so
     * every add needs a non-null account and result.
     */
    private Hashtable<String, JSONObject> queryResult = new Hashtable<String, JSONObject>();
    private Hashtable<String, InputStream> queryStreamResult = new Hashtable<String, InputStream>();
    private Hashtable<String, String> queryStringResult = new Hashtable<String, String>();

    public SAWellData() {

    }

    public void addQueryResult(String account, JSONObject queryResult) {
        // A second result for the same account replaces the first.
        this.queryResult.put(account, queryResult);
    }

    public JSONObject getQueryResult(String account) {
        // Returns null when nothing is stored for the account; a null account throws
        // NullPointerException.
        return queryResult.get(account);
    }

    public void removeQueryResult(String account) {
        this.queryResult.remove(account);
    }

    public void addQueryStreamResult(String account, InputStream queryStreamResult) {
        // The stream is stored as given, and neither this class nor removeQueryStreamResult closes
        // it.
        this.queryStreamResult.put(account, queryStreamResult);
    }

    public InputStream getQueryStreamResult(String account) {
        return queryStreamResult.get(account);
    }

    public void removeQueryStreamResult(String account) {
        this.queryStreamResult.remove(account);
    }

    public void addQueryStringResult(String account, String queryStringResult) {
        this.queryStringResult.put(account, queryStringResult);
    }

    public String getQueryStringResult(String account) {
        return queryStringResult.get(account);
    }

    public void removeQueryStringResult(String account) {
        this.queryStringResult.remove(account);
    }

    public static String getWorkoutTypeAllString() {

        // e.g. "zh_CN" -> "zh-cn"
        String chkLang = Locale.getDefault().toString().replace("_", "-").toLowerCase();

        // Keeps only the language and region, so a longer form such as "zh_TW_#Hant" (normalized
        // to "zh-tw-#hant") becomes "zh-tw"; a language-only locale such as "pl" stays a single
        // token.
        String[] tok = chkLang.split("-");
        if (tok.length >= 2) {
            chkLang = tok[0] + "-" + tok[1];
        }

        // matches() treats the whole tag as a regular expression. These tags contain no special
        // characters, so each test is an exact comparison after normalization.
        if (chkLang.matches(LANG_EN_US_LOWERCASE))
            return WORKOUT_TYPE_ALL_EN_US;

        if (chkLang.matches(LANG_ZH_CN_LOWERCASE))
            return WORKOUT_TYPE_ALL_ZH_CN;

        // Polish is tested on the language token alone, so a Polish locale with any region
        // matches; the other languages need their exact region.
        if (tok[0].matches(LANG_PL_LOWERCASE))
            return WORKOUT_TYPE_ALL_PL;

        if (chkLang.matches(LANG_ZH_TW_LOWERCASE))
            return WORKOUT_TYPE_ALL_ZH_TW;

        // Every other locale, including Russian and English with another region such as "en-gb",
        // gets the English label.
        return WORKOUT_TYPE_ALL_EN_US;

    }

}
