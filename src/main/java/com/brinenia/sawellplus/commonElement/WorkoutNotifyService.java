/*
 * Each time the service is started, it posts a notification that opens LoginPage when tapped. The
 * notification always uses id 0, so a later start replaces the earlier notification instead of
 * adding a new one.
 */
package com.brinenia.sawellplus.commonElement;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.loginPage.LoginPage;

public class WorkoutNotifyService extends Service{
	
	private NotificationManager mManager;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mManager = (NotificationManager)getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
		
	    Intent notificationIntent = new Intent(getApplicationContext(), LoginPage.class);
	    PendingIntent intentNotify = null;
	    // From Android M on, the pending intent is updated in place; on older versions, the
	    // previous one is cancelled and the new one can fire only once.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	intentNotify =
	    		    PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    } else {
	    	intentNotify =
	    		    PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
	    }
	             
	    
	    Notification notification = new Notification.Builder(getApplicationContext())
            .setAutoCancel(false)
            .setContentTitle("SA WELL+")
            .setContentText("It's time to work out from SA WELL+!")
            .setContentIntent(intentNotify)
            .setSmallIcon(R.drawable.ic_launcher)
            .setWhen(System.currentTimeMillis())
            .build();
	    

	    mManager.notify(0,notification);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
	    // Returning null means clients cannot bind to this service; it works only through start
	    // requests.
	    return null;
	}

}
