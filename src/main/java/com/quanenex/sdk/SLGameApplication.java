/*
 * Application subclass that sets up toast style at process start and, when init gets a non-empty
 * dev key, sets up and starts the AppsFlyer library. Its conversion listener hands install
 * attribution data to SLGameLogs.setInstallData, which stores it in GameSdkManager. init is
 * separate from onCreate and does nothing until the host calls it.
 */
package com.quanenex.sdk;

import android.app.Application;
import android.view.Gravity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.WhiteToastStyle;
import com.quanenex.sdk.utils.CryptoUtil;

import java.util.Map;

public class SLGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Toaster.init(this, new WhiteToastStyle());
        // Toasts appear at the bottom of the screen, lifted 200 pixels from the edge.
        Toaster.setGravity(Gravity.BOTTOM, 0, 200);
    }

    public void init(String appsFlyerDevKey) {
        // A null or empty key skips attribution completely; no listener is made and AppsFlyer is
        // not started.
        if (appsFlyerDevKey == null || appsFlyerDevKey.length() == 0) {
            return;
        }
        final AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Only successful conversion data is kept; the other three callbacks ignore their
                // input.
                SLGameLogs.setInstallData(conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        // Sets the AppsFlyer host with an empty prefix and a name from CryptoUtil.decryptString,
        // before init and start.
        AppsFlyerLib.getInstance().setHost("", CryptoUtil.decryptString("pasplfeysrkdc.mo"));
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, getApplicationContext());
        // start runs after init so the dev key and listener are already in place.
        AppsFlyerLib.getInstance().start(this);
    }
}
