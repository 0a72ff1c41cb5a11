/*
 * Public entry point for a game SDK: a single instance that passes almost every call straight to
 * the GameSdkManager singleton, and a few calls to DeviceInfo and Logger. It holds no state of its
 * own besides that instance, so all login, payment, push and lifecycle state lives in the manager.
 * The game's lifecycle callbacks map to manager actions: onPause pauses and onResume resumes the
 * assistant, and onDestroy logs the user out. Results come back only through the listener
 * interfaces passed in.
 */
package com.quanenex.sdk;

import android.app.Activity;
import android.content.Context;

import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.PurchaseParams;

import app.sdkcore.DeviceInfo;
import app.sdkcore.Logger;
import app.sdkcore.ResourceUtil;

public class SLGame {

    /**
     * Volatile, so a thread that reads a non-null value in the outer check of getInstance sees a
     * fully built object.
     */
    private static volatile SLGame instance;

    private SLGame() {

    }

    /**
     * Builds the instance on the first call and returns that same object after. The static
     * synchronized method already holds the SLGame.class lock, so the inner block re-enters that
     * same lock.
     */
    public static synchronized SLGame getInstance() {
        if (instance == null) {
            synchronized (SLGame.class) {
                if (instance == null) {
                    instance = new SLGame();
                }
            }
        }
        return instance;
    }

    /**
     * SDK 版本号
     */
    public String getSdkVersion() {
        // Fixed string in code, not read from build settings.
        return "1.0.0";
    }

    /**
     * 设置SDK日志开关
     */
    public void enableDebugLog(boolean enable) {
        Logger.setEnabled(enable);
    }

    /**
     * 初始化SDK
     */
    public void init(Context activity, String appId, String appKey, SLGameListeners.IInitListener listener) {
        GameSdkManager.getInstance().init(activity, appId, appKey, listener);
    }

    /**
     * 登录认证
     */
    public void login(Context activity, SLGameListeners.ILoginListener loginListener) {
        GameSdkManager.getInstance().login(activity, loginListener);
    }

    /**
     * 内购接口
     */
    public synchronized void pay(Context activity, PurchaseParams params, SLGameListeners.IPayListener payListener) {
        // The method lock on the single instance makes pay calls through this class run one at a
        // time while the manager's pay call runs.
        GameSdkManager.getInstance().pay(activity, params, payListener);
    }

    /**
     * SDK UA
     */
    public String getUserAgent(Context context) {
        return DeviceInfo.getDeviceInfo(context);
    }

    /**
     * 获取用户推送Id
     */
    public String getPushUid() {
        // The value returned as the push id is the manager's channel name.
        return GameSdkManager.getInstance().getChannelName();
    }

    /**
     * 关闭用户推送
     */
    public void disablePush(boolean status) {
        // The flag goes unchanged to onStateChanged; what true or false means is decided there.
        GameSdkManager.getInstance().onStateChanged(status);
    }

    /**
     * 是否开启用户推送开关
     */
    public boolean isPushNotificationEnable() {
        // True only when the manager reports both debug mode and trial mode; false if either one
        // is off.
        return GameSdkManager.getInstance().isDebugMode() && GameSdkManager.getInstance().isTrialMode();
    }

    /**
     * 推送标签
     */
    public void sendPushTag(String key, String value) {
        // The tag key and value are passed to the manager as an event pair.
        GameSdkManager.getInstance().onEvent(key, value);
    }

    /**
     * 获取Idfa
     */
    public String getIdfa(Context context) {
        // On Android this returns DeviceInfo's device id.
        return DeviceInfo.getDeviceId(context);
    }

    /**
     * 游戏切换账号
     */
    public void switchAccount(Context activity) {
        // Does nothing unless the SDK is initialized and a user is logged in; then it opens the
        // account centre.
        if (GameSdkManager.getInstance().isInitialized() && GameSdkManager.getInstance().isLoggedIn()) {
            GameSdkManager.getInstance().openAccountCentre();
        }
    }

    /**
     * 在主线执行
     */
    public void runOnMainThread(Runnable action) {
        GameSdkManager.getInstance().runOnMainThread(action);
    }

    /**
     * 从游戏视角而言，当游戏的应用程序被创建时调用此函数
     */
    public void onCreate() {
        GameSdkManager.getInstance().onCreate();
    }

    /**
     * 从游戏视角而言，当游戏的应用程序被暂停时调用此函数
     */
    public void onPause() {
        // Pauses the manager's assistant; onResume below resumes it.
        GameSdkManager.getInstance().pauseAssistant();
    }

    /**
     * 从游戏视角而言，当游戏的应用程序开始 重新启动 时，调用此函数
     */
    public void onResume() {
        GameSdkManager.getInstance().resumeAssistant();
    }

    /**
     * 当游戏应用程序被销毁时调用此函数
     */
    public void onDestroy() {
        // Destroying the game logs the user out through the manager, so a new login is needed
        // after.
        GameSdkManager.getInstance().logout();
    }

    public void review(Activity activity) {
        GameSdkManager.getInstance().requestReview(activity);
    }


    /**
     * 退出游戏
     */
    public void exit(Context context, SLGameListeners.IExitListener exitListener) {
        // Uses an empty title and content from a string resource; the overload below lets the
        // caller choose both.
        GameSdkManager.getInstance().showExitDialog(context, "", ResourceUtil.getString(context, R.string.bibliophobia), exitListener);
    }

    public void exit(Context context, String title, String content, SLGameListeners.IExitListener exitListener) {
        GameSdkManager.getInstance().showExitDialog(context, title, content, exitListener);
    }
}
