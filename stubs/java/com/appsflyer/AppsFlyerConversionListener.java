// Stand-in for the AppsFlyer Android SDK (com.appsflyer): logs to logcat, sends nothing.
package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's install attribution listener.
 */
public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
