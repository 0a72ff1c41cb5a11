// Stand-in for the AppsFlyer Android SDK (com.appsflyer): logs to logcat, sends nothing.
package com.appsflyer;

/**
 * Stand-in for AppsFlyer's in-app event names (the ones the SDK logs).
 */
public final class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LOGIN = "af_login";
    public static final String PURCHASE = "af_purchase";
    public static final String ACHIEVEMENT_UNLOCKED = "af_achievement_unlocked";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";

    private AFInAppEventType() {
    }
}
