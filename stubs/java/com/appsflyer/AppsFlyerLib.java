/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk), which no registry
 * serves. Only the members the app calls. Nothing is sent anywhere: the tracking state is kept
 * and each event is written to the log while tracking is on.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void startTracking(Application application, String devKey) {
        if (devKey != null) this.devKey = devKey;
        tracking = true;
    }

    public void stopTracking(boolean isTrackingStopped, Context context) {
        tracking = !isTrackingStopped;
    }

    public void setDebugLog(boolean shouldEnable) {
        // the SDK's own debug output; the stand-in has none beyond its event log
    }

    public boolean isTracking() {
        return tracking;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking) return;
        Log.d(TAG, eventName + " " + eventValues);
    }
}
