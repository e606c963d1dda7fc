/*
 * Static helpers for screen-density conversion, time-zone and date strings, one-week checks,
 * random strings, connectivity, and image EXIF lookup and rotation. The methods are independent
 * and share only the Random instance and character set used for random strings. The date helpers
 * use SimpleDateFormat with the device's default time zone and locale.
 */
package com.brinenia.sawellplus.commonElement;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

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
	
	/**
	 * Provides 36 symbols, digits then capital letters, to draw from.
	 */
	static final String CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	static Random random = new Random();
	
    /**
     * Divides by densityDpi/160 and truncates the result; at 320 dpi the scale is 2, so 101 px
     * gives 50 dp.
     */
    public static int convertPxToDp(Activity activity,int value){ 
        float displayDensity = activity.getResources().getDisplayMetrics().densityDpi;
    	return (int)(value / (displayDensity / (float) 160)); 	
    }
    
    
    public static int convertDpToPx(Activity activity,int value){ 
    	
        float displayDensity = activity.getResources().getDisplayMetrics().densityDpi;
    	return (int)(value * (displayDensity / (float) 160)); 
    	
    }
    
    /**
     * Uses the float density scale directly; with density 2.0, 10 gives 20.
     */
    public static int convertDpToDimension(Activity activity,int value){ 
    	
        float displayDensity = activity.getResources().getDisplayMetrics().density;
    	return (int)(value * displayDensity); 
    	
    }
    
    public static int convertDimensionToDp(Activity activity,int value){ 
    	
        float displayDensity = activity.getResources().getDisplayMetrics().density;
    	return (int)(value / displayDensity); 
    	
    }
    
    /**
     * Converts to dp and back, truncating at each step, so the result can be smaller than the
     * input; at 320 dpi, 101 px becomes 50 dp and then 100.
     */
    public static int convertPxToDimension(Activity activity,int value){ 
    	
        int dp = convertPxToDp(activity, value);
        return convertDpToDimension(activity, dp);
    }
    
	/**
	 * The formatter uses the default zone, so the GMT calendar only supplies the current instant;
	 * an offset of "+0800" becomes "+08:00".
	 */
	public static String timeZone() {
		Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z");
		String localSDF = simpleDateFormat.format(localCalendar.getTime());	
		return localSDF.substring(0, 3) + ":" + localSDF.substring(3, 5);
	}
	
	/**
	 * Keeps only the sign and the two hour digits, so "+0530" gives "+05" and the minutes are
	 * dropped.
	 */
	public static String timeZoneHour() {
		Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("Z");
		String localSDF = simpleDateFormat.format(localCalendar.getTime());	
		return localSDF.substring(0, 3);
	}
	
	
	/**
	 * Builds ten characters, each drawn independently, so repeats within one string are possible.
	 */
	public static String generateRandomString() {	
		StringBuilder sb = new StringBuilder( 10 );
	    for( int i = 0; i < 10; i++ ) 
	       sb.append( CHARSET.charAt( random.nextInt(CHARSET.length() ) ) );
	    return sb.toString();
	}
	
	public static String getCurrentDate(String format) {
		Calendar m_calender = Calendar.getInstance();
		java.util.Date date = m_calender.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * Sets January 1 at 00:00, but the seconds and milliseconds keep their current values because
	 * this set overload does not touch them.
	 */
	public static String getStartDateOfThisYear(String format){
		Calendar m_calender = Calendar.getInstance();
		int year = m_calender.get(Calendar.YEAR);
		m_calender.set(year, 0, 1, 0, 0);
		Date date = m_calender.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		
		return sdf.format(date);
	}
	
	public static String getCurrentDateTime() {
		Calendar m_calender = Calendar.getInstance();
		java.util.Date date = m_calender.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
		return sdf.format(date);
	}
	
	/**
	 * Splits on every hyphen, so a year-month-day string gives three parts, and a string without a
	 * hyphen gives one element holding the whole string.
	 */
	public static String[] getDateArrayOfGivenDateString(String dateStr) {
		return dateStr.split("-");
	}
	
	/**
	 * The threshold is 604,799,999 ms, so a gap of exactly one week returns true; a negative gap
	 * returns false.
	 */
	public static boolean durationMoreThanOneWeek(Date startDate, Date endDate) {
		long startTime   = startDate.getTime();
		long endTime     = endDate.getTime();	
		long diffTime    = endTime - startTime;   
		
		if(diffTime > 7L*24*60*60*1000-1)		return true;
		return false;
	}
	
	
	/**
	 * Returns false when either string is null or fails to parse with the given pattern; the parse
	 * error is printed, not thrown.
	 */
	public static boolean durationMoreThanOneWeek(String startDateStr,String endDateStr, String dateFormat) {
		if((startDateStr != null) && (endDateStr != null)) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
				Date startDate = formatter.parse(startDateStr);
				Date endDate = formatter.parse(endDateStr);
				
				long startTime   = startDate.getTime();
				long endTime     = endDate.getTime();	
				long diffTime    = endTime - startTime;   
				
				if(diffTime > 7L*24*60*60*1000-1)		return true;
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	
    public static Date dateStringToDate(String dateStr, String format) throws java.text.ParseException {
        DateFormat formatter = new SimpleDateFormat(format);
        Date date = formatter.parse(dateStr);
        return date;
    }
	
    
	/**
	 * Applies the same active-and-connected test as HistoryUploader.isOnTheInternet, here through
	 * the given Activity.
	 */
	public static boolean isOnTheInternet(Activity activity) {
		ConnectivityManager cm =
		        (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		    return true;
		}
		return false;
	}
	
    
	/**
	 * A content URI is resolved through the MediaStore DATA column to a file path, and a file URI
	 * uses its path directly. Any other scheme, or a query that returns no row, yields null.
	 */
	public static ExifInterface getPictureData(Context context, Uri imageUri) throws IOException {
		
		ExifInterface exif = null;
		/** Resolve the file behind the URI and read its EXIF data */
		String[] uriParts = imageUri.toString().split(":");
		
		if(uriParts[0].equals("content")) {
			Cursor cursor = context.getContentResolver().query(imageUri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
			
			if ((cursor != null) && cursor.moveToFirst()) {
				
				String filePath = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA));
				cursor.close();
				exif = new ExifInterface(filePath);
			} else if (cursor != null) {
				cursor.close();
			}
			
		} else if(uriParts[0].equals("file")) { 
			String path = imageUri.getPath();
			exif = new ExifInterface(path);
		}
		
		return exif;
	}
    
    /**
     * Returns a new rotated bitmap with filtering on; the input bitmap is left as it was.
     */
    public static Bitmap rotateImage(Bitmap bitmap, float degrees) {
		
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
	}
    
    
    /**
     * Multiplies in double precision before narrowing to float; 10 km gives about 6.2137.
     */
    public static float kmToMile(float km) {
    	return (float)((double)km * 0.62137);
    }
    
}
