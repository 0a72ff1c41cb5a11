/*
 * Static helpers that report game events to both AppsFlyer and Firebase Analytics, plus storage of
 * install attribution data. Each typed method builds an AppsFlyer map and a Firebase Bundle from
 * the same arguments and logs one event to each tracker. Install data and role info are not sent
 * to the trackers here; they go to GameSdkManager, which holds the extras map that
 * SLGameApplication fills.
 */
package com.quanenex.sdk;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.RoleInfo;

import java.util.HashMap;
import java.util.Map;

public class SLGameLogs {

    /**
     * Stores the map as the manager's extras; getInstallData returns what the manager holds, which
     * may be nothing before conversion data arrives.
     */
    public static void setInstallData(Map<String, Object> extras) {
        GameSdkManager.getInstance().setExtras(extras);
    }

    public static Map<String, Object> getInstallData() {
        return GameSdkManager.getInstance().getExtras();
    }

    public static void logSignup(Context context) {
        // Signup sends no parameters to either tracker.
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, null);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
    }

    public static void logLogin(Context context, String userId) {
        Map<String, Object> eventValue = new HashMap<>();
        // The user id goes under the LEVEL parameter in both trackers, not under a user-id key.
        eventValue.put(AFInAppEventParameterName.LEVEL, userId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LOGIN, eventValue);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, userId);
        // The Firebase event name here is the literal "login", not a constant.
        mFirebaseAnalytics.logEvent("login", bundle);
    }

    public static void logPurchase(Context context, String price, String currency, String itemId) {
        Map<String, Object> eventValue = new HashMap<>();
        // Price stays a string in both trackers; nothing is parsed into a number.
        eventValue.put(AFInAppEventParameterName.REVENUE, price);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, itemId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.PRICE, price);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    public static void logFinishAchievement(Context context, String achievementId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.ACHIEVEMENT_ID, achievementId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.ACHIEVEMENT_UNLOCKED, eventValue);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, achievementId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, bundle);
    }

    public static void logLevelup(Context context, String level) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.LEVEL, level);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, level);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }

    public static void logFinishGuide(Context context, String guideId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.TUTORIAL_ID, guideId);
        AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, eventValue);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // Firebase gets the guide id under INDEX, while AppsFlyer gets it under TUTORIAL_ID.
        bundle.putString(FirebaseAnalytics.Param.INDEX, guideId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
    }

    public static void logEvent(Context context, String eventName) {
        // An empty map means Firebase receives a null bundle, so the event is logged with no
        // parameters.
        logEvent(context, eventName, new HashMap<>());
    }

    public static void logEvent(Context context, String eventName, Map<String, Object> eventValue) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = null;
        // Each value must be non-null, since toString is called on it; for example {"gold": 50}
        // becomes the bundle string "50".
        if (!eventValue.isEmpty()) {
            bundle = new Bundle();
            for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                String key = entry.getKey();
                String eventData = entry.getValue().toString();
                bundle.putString(key, eventData);
            }
        }

        // AppsFlyer already got the original map with its typed values; only Firebase gets the
        // string copies.
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void logRole(Context context, RoleInfo roleInfo) {
        // Role data goes to the manager, not to AppsFlyer or Firebase.
        GameSdkManager.getInstance().reportRoleInfo(context, roleInfo);
    }
}
