// Stand-in for the AppsFlyer Android SDK (com.appsflyer): logs to logcat, sends nothing.
package com.appsflyer;

/**
 * Stand-in for AppsFlyer's properties store. Nothing here sets a property (there is, for example,
 * no advertising id on this machine), so every key reads as null.
 */
public final class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return null;
    }
}
