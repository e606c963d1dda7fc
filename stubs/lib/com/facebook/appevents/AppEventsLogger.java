// Stand-in for the Facebook Android SDK (com.facebook.appevents, served by no registry): app-event
// analytics. Nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
