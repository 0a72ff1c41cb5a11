// Stand-in for the AppsFlyer Android SDK (com.appsflyer): logs to logcat, sends nothing.
package com.appsflyer;

/**
 * Stand-in for AppsFlyer's in-app event parameter names (the ones the SDK sends).
 */
public final class AFInAppEventParameterName {
    public static final String LEVEL = "af_level";
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
    public static final String CONTENT_ID = "af_content_id";
    public static final String ACHIEVEMENT_ID = "af_achievement_id";
    public static final String TUTORIAL_ID = "af_tutorial_id";

    private AFInAppEventParameterName() {
    }
}
