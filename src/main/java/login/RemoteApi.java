/*
 * Maps each server operation to its endpoint and posts form data there through HttpUtil. The base
 * of every URL comes from the system property "sdk.server" when it is set, and otherwise from the
 * default inside buildUrl, so setting that property redirects every endpoint at once. getBaseUrl
 * is the only method that builds a URL without posting; PayLauncher opens the URL it returns. All
 * members are static, so the class is used without instances.
 */
package login;

import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.utils.CryptoUtil;

import java.util.HashMap;

import app.sdkcore.HttpUtil;

/**
 *远程接口
 */
public abstract class RemoteApi {

    /**
     * Each method posts its form to one endpoint, and results arrive only through the given
     * listener. The path is decrypted on every call and appended to the decrypted base by
     * buildUrl. The listener goes straight to HttpUtil.post, and this class adds no error
     * handling of its own.
     */
    public static void verifyPurchase(HashMap<String, String> formData, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("o/drrec/noifmrroedr")), formData, httpListener);
    }

    public static void createOrder(HashMap<String, String> formData, final SLGameListeners.IHttpListener httpListener) {
        // Called by PayOrderRequest, which shows a loading indicator before posting.
        HttpUtil.post(buildUrl(CryptoUtil.decryptString("o/drrer/geroedr")), formData, httpListener);
    }

    public static void bindEmail(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/ribdn")), parameters, httpListener);
    }

    public static void loginByCode(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
        HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/rocfnricmdoe")), parameters, httpListener);
    }

    public static void reportRoleInfo(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         // Called by RoleReporter, whose callbacks are both empty.
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/rxedttaa")), parameters, httpListener);
    }

    public static void initSdk(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         // Called by SdkInitializer, whose success path stores the returned configuration.
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/rniti")), parameters, httpListener);
    }

    public static void registerAccount(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         // Called by AccountRegisterTask after its local email and password checks.
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/rolign")), parameters, httpListener);
    }


    public static void changePassword(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/rompfdw")), parameters, httpListener);
    }

    public static void tokenLogin(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/ruqcilkgoni")), parameters, httpListener);
    }

    public static void passwordLogin(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/rerg")), parameters, httpListener);
    }

    public static void resetPassword(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/reresptdw")), parameters, httpListener);
    }

    public static void sendCode(HashMap<String, String> parameters, final SLGameListeners.IHttpListener httpListener) {
         HttpUtil.post(buildUrl(CryptoUtil.decryptString("u/es/resdnoced")), parameters, httpListener);
    }

    /**
     * No separator is inserted, so the base and the subpath are joined exactly as given. A value
     * set for sdk.server must take the same form as the default.
     */
    private static String buildUrl(String subpath) {
        // The default argument is evaluated before getProperty runs, so it is decrypted on each
        // call even when the property is set.
        return System.getProperty("sdk.server", CryptoUtil.decryptString("thpt:s//poneu.jpyoagemc.mov/1")) + subpath;
    }

    /**
     * Returns the payment page URL with no query. PayLauncher adds '?' and its parameters when the
     * query is not blank.
     */
    public static String getBaseUrl() {
        return buildUrl(CryptoUtil.decryptString("o/drrer/qeesvrreroedr"));
    }
}
