/*
 * Posts a reminder notification each time the service is started, and tapping it opens the login
 * screen. onStart does all the work: it builds a pending intent for LoginPage, wraps it in a
 * notification and posts it under a fixed id. The other lifecycle methods only call their
 * superclass, and binding is refused.
 */
package com.brinenia.sawellplus.commonElement;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.loginPage.LoginPage;

public class AlarmService extends Service {

    private NotificationManager mManager = null;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // The manager is looked up on every start rather than once in onCreate.
        mManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(getApplicationContext(), LoginPage.class);
        PendingIntent pendingIntent;
        // From API 23 the existing pending intent with request code 0 is updated in place; below
        // that it is cancelled and replaced by one that fires only once.
        if(Build.VERSION.SDK_INT>=23 ){
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        }
        Notification notification = new Notification.Builder(getApplicationContext())
                .setAutoCancel(false)
                .setContentTitle("SA WELL+")
                .setContentText("It's time to work out from SA WELL+!")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis()).build();

        // The fixed id 0 means each new start replaces the previous notification instead of adding
        // another.
        mManager.notify(0,notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
