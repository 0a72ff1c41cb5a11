// Stand-in for the AppsFlyer Android SDK (com.appsflyer): logs to logcat, sends nothing.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK: nothing is sent anywhere; calls are written to logcat with tag
 * "AppsFlyer", one line each:
 * "setHost prefix=<prefix> host=<host>", "init devKey=<key>", "start",
 * "logEvent <name> {key=value, ...}" (keys sorted; "null" for a null map),
 * "setCustomerUserId <id>".
 * start(context) reports an organic install to the listener given to init, posted to the main
 * looper: onConversionDataSuccess({af_status=Organic, is_first_launch=true}), once per start.
 * getAppsFlyerUID is a UUID made once, kept for the process and in the SharedPreferences file
 * "appsflyer-data" (key "AF_INSTALLATION_UID"), so it survives restarts.
 *
 * Test hook, for tests only (nothing in the SDK calls it): resetForTests() forgets what this
 * process holds (dev key, listener, the in-memory uid), as after a restart.
 */
public final class AppsFlyerLib {

    public static final String TAG = "AppsFlyer";

    private static final String PREFS_NAME = "appsflyer-data";
    private static final String UID_KEY = "AF_INSTALLATION_UID";

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String uid;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Test hook, for tests only: forgets the in-process state, as after a restart. */
    public static void resetForTests() {
        synchronized (INSTANCE) {
            INSTANCE.devKey = null;
            INSTANCE.conversionListener = null;
            INSTANCE.uid = null;
        }
    }

    public void setHost(String hostPrefix, String hostName) {
        Log.i(TAG, "setHost prefix=" + hostPrefix + " host=" + hostName);
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        Log.i(TAG, "init devKey=" + key);
        return this;
    }

    public void start(Context context) {
        final AppsFlyerConversionListener listener;
        synchronized (this) {
            if (devKey == null) {
                Log.w(TAG, "start before init; nothing started");
                return;
            }
            listener = conversionListener;
        }
        Log.i(TAG, "start");
        if (listener != null) {
            final Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("af_status", "Organic");
            conversionData.put("is_first_launch", true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConversionDataSuccess(conversionData);
                }
            });
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String values = eventValues == null ? "null" : new TreeMap<>(eventValues).toString();
        Log.i(TAG, "logEvent " + eventName + " " + values);
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (uid == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            uid = prefs.getString(UID_KEY, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                prefs.edit().putString(UID_KEY, uid).apply();
            }
        }
        return uid;
    }
}
