/*
 * Collects app and device facts for support mail and request parameters, and keeps one device id
 * per install. getDeviceId resolves the id lazily through ensureDeviceId, which caches it in a
 * static field and in shared preferences so later launches read it back. The other getters query
 * PackageManager, Build, Locale, the display or AppsFlyer on each call. The PackageManager lookups
 * return an empty string when they throw.
 */
package app.sdkcore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.utils.SPUtil;

import java.util.Locale;
import java.util.UUID;

public abstract class DeviceInfo {

    private static String deviceId;

    static final String deviceIdPrefKey = CryptoUtil.decryptString("ds_kediveci_d");

    /**
     * 创建设备串联号
     */
    private static void ensureDeviceId(Context context){
        // Double-checked locking: the outer check skips the lock once the id is cached, and the
        // inner one stops a second thread from resolving it again.
        if(deviceId == null){
            synchronized (DeviceInfo.class){
                if(deviceId == null){
                    String id;

                    // The do-while(false) is a breakable block that takes the first non-blank
                    // source in this order: the saved preference, the AppsFlyer UID, then a fresh
                    // random UUID.
                    do{
                        id = SPUtil.getString(context, deviceIdPrefKey, "");

                        if(!StringUtils.isBlank(id)){
                            break;
                        }

                        id = getAppsFlyerUid(context);

                        if(!StringUtils.isBlank(id)){
                            break;
                        }

                        id = UUID.randomUUID().toString();

                    }while (false);

                    deviceId = id;
                }

                // Writing the id back makes an AppsFlyer or UUID choice stick, so the next process
                // start takes the preference branch.
                SPUtil.putString(context, deviceIdPrefKey, deviceId);
            }
        }
    }

    /**
     * 获取应用名称
     * @return String
     */
    public static String getAppName(Context context){
        String name = "";

        try{
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);

            name = packageManager.getApplicationLabel(applicationInfo).toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return name;
    }

    public static String getAppsFlyerId(Context context){
        String afId = AppsFlyerProperties.getInstance().getString(CryptoUtil.decryptString("daevtrsiredI"));

        // When the property is blank (null, empty or whitespace only), the id falls back to the
        // AppsFlyer UID for this context.
        if(StringUtils.isBlank(afId)){
            afId = getAppsFlyerUid(context);
        }

        return afId;
    }

    public static String getAppsFlyerUid(Context context){
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public static String getDeviceId(Context context){
        if(deviceId == null){
            ensureDeviceId(context);
        }

        return deviceId;
    }

    public static String getPackageName(Context context){
        String pkgName = "";

        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),0);

            pkgName = packageInfo.packageName;

        }catch (Exception e){
            e.printStackTrace();
        }

        return pkgName;
    }

    public static String getDeviceInfo(Context context){
        // The decrypted template receives six values in order: package name, version name, app
        // label, model, OS release and screen resolution. The cast below means context must be an
        // Activity.
        String txt = CryptoUtil.decryptString("s%%//ss%( s% ;nArdio ds% ;cSerne%/)s");

        return String.format(txt,
                getPackageName(context),
                getVersionName(context),
                getAppName(context),
                Build.MODEL,
                Build.VERSION.RELEASE,
                getScreenResolution((Activity) context));
    }

    public static String getVersionName(Context context){
        String versionName = "";

        try{
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),0);

            versionName = packageInfo.versionName;

        }catch (Exception e){
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getLocaleString(){
        Locale locale = Locale.getDefault();
        return String.format(CryptoUtil.decryptString("s%%-s"), locale.getLanguage(), locale.getCountry());
    }

    public static String getScreenResolution(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Gives width, then height, in pixels, for example 1080x2340.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
