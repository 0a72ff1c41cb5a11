// Stand-in for Firebase Analytics (com.google.firebase.analytics): logs to logcat, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Analytics: nothing is sent anywhere; each call is written to logcat with
 * tag "FirebaseAnalytics", one line per call:
 * "logEvent <name> {key=value, ...}" (keys sorted; "null" instead of the braces for a null bundle)
 * and "setUserId <id>".
 */
public final class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String PURCHASE = "purchase";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
        public static final String LEVEL_UP = "level_up";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";

        private Event() {
        }
    }

    public static final class Param {
        public static final String LEVEL = "level";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String ITEM_ID = "item_id";
        public static final String ACHIEVEMENT_ID = "achievement_id";
        public static final String INDEX = "index";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + describe(params));
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    @SuppressWarnings("deprecation")
    private static String describe(Bundle params) {
        if (params == null) {
            return "null";
        }
        Map<String, Object> sorted = new TreeMap<>();
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        return sorted.toString();
    }
}
