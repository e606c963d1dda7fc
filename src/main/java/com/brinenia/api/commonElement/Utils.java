/*
 * Static helpers for screen-size conversion, time zone text, date strings and week comparisons,
 * random IDs, network checks, EXIF lookup from a picture URI, bitmap rotation and distance units.
 * The only shared state is the Random used for random strings, and each date helper builds its own
 * SimpleDateFormat.
 */
package com.brinenia.api.commonElement;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class Utils {

    //tool for changing the size
    public static int convertPxToDp(Activity activity, int pixel) {
        Resources myResource = activity.getResources();
        DisplayMetrics myMetrix = myResource.getDisplayMetrics();

        // densityDpi / 160 is the scale factor; at 480 dpi it is 3.0, so 300 px gives 100 dp, and
        // fractional results are truncated toward zero.
        return (int) (pixel / (myMetrix.densityDpi / 160f));
    }

    public static int convertDpToPx(Activity activity, int dp) {
        Resources myResource = activity.getResources();
        DisplayMetrics myMetrix = myResource.getDisplayMetrics();

        // Inverse of convertPxToDp with the same scale; at 480 dpi, 10 dp gives 30 px.
        return (int) (dp * (myMetrix.densityDpi / 160f));
    }

    public static int convertDpToDimension(Activity activity, int dp) {
        Resources myResource = activity.getResources();
        DisplayMetrics myMetrix = myResource.getDisplayMetrics();

        // Uses the float density from DisplayMetrics instead of densityDpi / 160; with density
        // 2.0, 10 dp gives 20.
        return (int) (dp * myMetrix.density);
    }

    public static int convertDimensionToDp(Activity activity, int dp) {
        Resources myResource = activity.getResources();
        DisplayMetrics myMetrix = myResource.getDisplayMetrics();

        return (int) (dp / myMetrix.density);
    }

    public static int convertPxToDimension(Activity activity, int pixel) {
        Resources myResource = activity.getResources();
        DisplayMetrics myMetrix = myResource.getDisplayMetrics();

        // Truncates twice, once in convertPxToDp and once here: at 480 dpi and density 3.0, 301 px
        // becomes 100 dp, then 300.
        return (int) (convertPxToDp(activity, pixel) * myMetrix.density);
    }

    //Get Timezone
    public static String timeZone() {
        // The calendar only supplies the current instant; the formatter uses the default time
        // zone, so the output is the device's own offset, e.g. "+0530" becomes "+05:30".
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        String tempTimeZone = new SimpleDateFormat(
                "Z").format(mCalendar.getTime());  // ex: -0700
        return tempTimeZone.substring(0, 3) + ":" + tempTimeZone.substring(3, 5);
    }

    public static String timeZoneHour() {
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        String tempTimeZone = new SimpleDateFormat(
                "Z").format(mCalendar.getTime());  // ex: -0700
        // Keeps only the sign and hours, so "+0530" gives "+05" and the minutes are lost.
        return tempTimeZone.substring(0, 3);
    }

    // Generate the random string
    final static String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One Random shared by every call to generateRandomString.
     */
    static Random rnd = new Random();

    /**
     * Builds 10 characters, each picked from the 36 digits and capital letters; uniqueness is not
     * checked.
     */
    public static String generateRandomString() {
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        }
        return sb.toString();
    }

    public static String getCurrentDate(String dateFormat) {
        Date date = Calendar.getInstance().getTime();
        // dateFormat is a SimpleDateFormat pattern applied to the current time in the default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        String today = formatter.format(date);

        return today;
    }

    public static String getStartDateOfThisYear(String dateFormat) {
        Calendar cal = Calendar.getInstance();
        // Month 0 is January; this five-argument set leaves seconds and milliseconds at the
        // current values, which shows only if the pattern includes them.
        cal.set(cal.get(Calendar.YEAR), 0, 1, 0, 0);
        Date date = cal.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        String startDateOfThisYear = formatter.format(date);

        return startDateOfThisYear;
    }

    public static String getCurrentDateTime() {
        Date date = Calendar.getInstance().getTime();
        // Fixed 24-hour pattern, independent of any argument.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String today = formatter.format(date);

        return today;
    }

    public static String[] getDateArrayOfGivenDateString(String dateString) {
        // Splits on dashes, so "1990-01-01" gives three strings: year, month and day.
        return dateString.split("-");
    }

    public static boolean durationMoreThanOneWeek(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();

        // 86400000 ms is one day; "greater than seven days minus 1 ms" means a gap of exactly
        // seven days counts, and a negative gap (d2 before d1) never does.
        if (diff > (86400000L * 7 - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for a null string or one that does not parse, rather than throwing.
     */
    public static boolean durationMoreThanOneWeek(String d1, String d2, String dateFormat) {
        if(d1 != null && d2 != null) {
            Date date1, date2;

            try {
                DateFormat format = new SimpleDateFormat(dateFormat);

                date1 = format.parse(d1);
                date2 = format.parse(d2);
                long diff = date2.getTime() - date1.getTime();

                //one week minus 1 ms
                if (diff > (86400000L * 7 - 1)) {
                    return true;
                } else {
                    return false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Unlike durationMoreThanOneWeek, a string that does not parse reaches the caller as
     * ParseException.
     */
    public static Date dateStringToDate(String dateString, String dateFormat) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Date date = formatter.parse(dateString);

        return date;
    }
    /*
    ===========================================
    Check Network
    ===========================================
     */
    public static boolean isOnTheInternet(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when there is no active network, which gives false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

/*
    ===========================================
    EXIF
    ===========================================
 */
    //get EXIF
    public static ExifInterface getPictureData(Context context, Uri mPictureUri) throws IOException {
        ContentResolver cr = context.getContentResolver();
        // The scheme is taken as the text before the first colon; only "content" and "file" are
        // handled, and any other scheme returns null.
        String[] infoTemp = mPictureUri.toString().split(":");
        String path = "";
        if (infoTemp[0].equals("content")) {
            // For content URIs the file path is read from the MediaStore DATA column; an empty
            // cursor falls through to return null.
            Cursor cursor =
                    cr.query(mPictureUri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
            try {
                if ((cursor != null) && cursor.moveToFirst()) {
                    path = cursor.getString(cursor
                            .getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA));
                    ExifInterface exif = new ExifInterface(path);
                    return exif;
                }
            } finally {
                // Runs on the return inside try as well, so the cursor is closed on every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (infoTemp[0].equals("file")) {
            String imagePath = mPictureUri.getPath();
            ExifInterface exif = new ExifInterface(imagePath);
            return exif;
        }
        return null;
    }

    //rotate
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The new bitmap takes the bounding box of the rotated source, so a 100x50 source turned
        // 90 degrees gives 50x100.
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        return bmp;
    }

    public static float kmToMeter(float value) {
        return (value * 1000);
    }

    public static float kmToMile(float value) {
        // 0.62137 miles per kilometre; 10 km gives 6.2137 miles.
        return (float) (value * 0.62137);
    }

    public static float mileToMeter(float value) {
        // Converts miles to kilometres, then to metres: 1 mile gives about 1609.34 m.
        return (float) (value / 0.62137 * 1000);
    }
}
