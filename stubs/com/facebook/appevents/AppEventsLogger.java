/* Stand-in for Facebook's app-events logger (the real SDK can't be had here): it only logs. */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activate " + application.getPackageName());
    }
}
