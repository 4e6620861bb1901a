// Stand-in for Facebook's AppEventsLogger (the event service is not rebuilt here): app starts
// and events are written to android.util.Log under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Only writes to the log; Facebook's sends events.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }
}
