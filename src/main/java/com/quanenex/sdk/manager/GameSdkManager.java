/*
 * Acts as the process-wide entry point a game calls into. init stores the activity and ids and
 * runs SdkInitializer. login forwards to LoginManager through one fixed callback; on success it
 * records the user, tags analytics, may show the assistant and, after the first success, sets up
 * Google billing. pay and reportRoleInfo pass work on only once both init and login have
 * succeeded. The initialized and loggedIn flags, the stored activity and the GameConfig given to
 * setConfig are shared state that gate most calls. The loading HUD, exit dialog, review prompt and
 * main-thread posting are helpers built on that same activity and handler.
 */
package com.quanenex.sdk.manager;

import login.RoleReporter;
import login.SdkInitializer;

import assistant.GameAssistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanenex.sdk.R;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.model.RoleInfo;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.model.PurchaseParams;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.view.SLBridesmaid;

import app.sdkcore.AppLinks;
import app.sdkcore.DeviceInfo;
import app.sdkcore.HttpUtil;
import app.sdkcore.Logger;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

import java.util.Map;

/**
 * Only one instance exists, reached through getInstance, because the constructor is private.
 */
public class GameSdkManager {

    private String gameKey;
    private String gameId;
    /**
     * Set by init from the context passed there, and used by openAccountCentre, the
     * runOnMainThread fallback and the assistant, so init has to come first.
     */
    public Activity activity;
    private KProgressHUD loadingHud;
    private RoleInfo roleInfo;
    private Handler mainHandler;
    private Map extras;
    private SLGameListeners.ILoginListener loginListener;
    /**
     * Becomes true only inside SdkInitializer's success callback, not when init is called, so
     * calls made between init and that callback still see false.
     */
    private boolean initialized;
    private String userId;
    /**
     * Set on the first successful login and not cleared anywhere in this class; that is what
     * limits billing setup to once per instance.
     */
    private boolean loggedIn;
    private GameConfig config;
    private GameAssistant assistant;

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public Map getExtras() {
        return extras;
    }

    public String getGameKey() {
        return gameKey;
    }

    /**
     * Any HUD already on screen is dismissed first. A fresh non-cancellable HUD is then built from
     * the given context, or from the stored activity when context is null. If both are null, the
     * earlier HUD object, now hidden, is shown again.
     */
    public void showLoading(Context context) {
        hideLoading();

        if (context != null) {
            createLoadingHud(context);
        } else {
            ensureLoadingHud();
        }

        if (this.loadingHud != null && !this.loadingHud.isShowing()) {
            this.loadingHud.show();
        }
    }

    public void init(Context context, String gameId, String gameKey, final SLGameListeners.IInitListener callback) {
        // A repeated init after success reports success at once, without running the initializer
        // again.
        if (this.initialized) {
            if (callback != null) {
                callback.initSuccess("");
            }
            return;
        }

        // Only one of gameId and gameKey needs to be non-blank; if both are blank, or context is
        // null, the callback gets initFail and nothing is stored.
        if (context == null || (StringUtils.isBlank(gameId) && StringUtils.isBlank(gameKey))) {
            if (callback != null) {
                callback.initFail(CryptoUtil.decryptString("octnxe tsin lu lroa ppdi/ a ppek ysie pmyt"));
            }
            return;
        }
        // The context must be an Activity, since this cast throws ClassCastException otherwise.
        this.activity = (Activity) context;
        this.gameId = gameId;
        this.gameKey = gameKey;

        // The device info, URI-encoded, is handed to HttpUtil as its auth token before the
        // initializer is created and run.
        HttpUtil.setAuthToken(Uri.encode(DeviceInfo.getDeviceInfo(context)));

        SdkInitializer sdkInitializer = new SdkInitializer(this.activity, new SLGameListeners.IInitListener() {
            @Override
            public void initFail(String s) {
                if (callback != null) {
                    callback.initFail(s);
                }
            }

            @Override
            public void initSuccess(String s) {
                // The flag is raised before the saved account is restored and before the caller
                // hears of success, so the caller's callback already sees isInitialized as true.
                initialized = true;
                AccountManager.getInstance().restore(GameSdkManager.this.activity);
                if (callback != null) {
                    callback.initSuccess("");
                }

            }
        });
        sdkInitializer.init();
    }

    /**
     * 登录
     */
    public void login(Context context, SLGameListeners.ILoginListener callback) {
        // Only the latest listener is kept, and loginCallback reads this field when a result
        // arrives, so the result of an earlier login request goes to whichever listener was set
        // last.
        this.loginListener = callback;
        LoginManager.getInstance().login(context, this.loginCallback);
    }

    /**
     * Fixed adapter handed to LoginManager on every login; it forwards each outcome to the current
     * loginListener and adds side effects on success.
     */
    private final SLGameListeners.ILoginListener loginCallback = new SLGameListeners.ILoginListener() {
        @Override
        public void loginError() {
            if (loginListener != null) {
                loginListener.loginError();
            }
        }

        @Override
        public void loginFail(Account error) {
            if (loginListener != null) {
                loginListener.loginFail(error);
            }
        }

        @Override
        public void loginSuccess(Account account) {
            // A null account is ignored completely, and the caller's listener is not told.
            if (account != null) {
                userId = account.getUserId();
                // Read before loggedIn is set, so it is true only for the first successful login
                // on this instance.
                boolean needInitBilling = !loggedIn;
                loggedIn = true;


                // The assistant is created at most once while it exists; logout destroys it and
                // clears the field, so a later login can create it again.
                if (isAssistantEnabled() && assistant == null) {
                    assistant = new GameAssistant(GameSdkManager.getInstance().activity);
                    assistant.show();
                }

                // 绑定到AppsFlyer上
                AppsFlyerLib.getInstance().setCustomerUserId(userId);

                // 绑定到Firebase上
                FirebaseAnalytics.getInstance(activity).setUserId(userId);

                if (loginListener != null) {
                    loginListener.loginSuccess(account);
                }

                // 首次登录时在主线程初始化Google内购
                if (needInitBilling) {
                    // Posted to the main thread through runOnMainThread, after the caller's
                    // loginSuccess has already run.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            GooglePayManager.getInstance().init(activity);
                        }
                    });
                }
            }
        }
    };

    public void showExitDialog(Context context, String title, String content, final SLGameListeners.IExitListener exitListener) {
        // The assistant is hidden while the dialog is up and shown again only through the negative
        // button.
        pauseAssistant();

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(ResourceUtil.getString(context, R.string.Pulsatilla), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitListener != null) {
                            // The game hears of the exit before logout tears down login, the
                            // assistant and billing.
                            exitListener.exitSuccess("");
                        }

                        logout();
                    }
                })
                .setNegativeButton(ResourceUtil.getString(context, R.string.unexplainably), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resumeAssistant();

                        if (exitListener != null) {
                            exitListener.exitCancel();
                        }
                    }
                })
                .create()
                .show();
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Builds the HUD but does not show it; showLoading decides that.
     */
    private void createLoadingHud(Context context) {
        this.loadingHud = KProgressHUD.create(context)
                .setCancellable(false)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(ResourceUtil.getString(context, R.string.bolero));
    }

    /**
     * 游戏支付
     */
    public void pay(Context context, PurchaseParams product, SLGameListeners.IPayListener payListener) {
        // Returns without calling payListener when init or login has not succeeded, so the caller
        // gets no result at all in that case.
        if (!initialized || !loggedIn) {
            return;
        }

        GooglePayManager.getInstance().pay(context, product, payListener);
    }

    /**
     * 上报角色信息
     */
    public void reportRoleInfo(Context context, RoleInfo roleInfo) {
        // No report is sent and roleInfo is not stored unless both init and login have succeeded;
        // a null roleInfo is also ignored.
        if (!initialized || !loggedIn) {
            return;
        }

        if (roleInfo == null) {
            return;
        }

        // Kept for getRoleInfo before the report is sent.
        this.roleInfo = roleInfo;

        RoleReporter roleReporter = new RoleReporter(context);
        roleReporter.report(roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getZoneId(), roleInfo.getZoneName(), roleInfo.getRoleLevel(), roleInfo.getRoleVipLevel());
    }

    /**
     * Delays normally run on the main looper through mainHandler, which the constructor creates.
     */
    public void postDelayed(Runnable runnable, long delay) {
        (mainHandler != null ? mainHandler : new Handler()).postDelayed(runnable, delay);
    }


    /**
     * 请求应用评分
     */
    public void requestReview(Activity activity) {
        // Asks Play for review info first. Only on success is the in-app review launched; if the
        // request fails, the user is sent through AppLinks.rateApp instead.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> requestFlow = manager.requestReviewFlow();
        requestFlow.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                Logger.debug(CryptoUtil.decryptString("eruqseRtveeiFwol wusccsefslu"));
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(launchTask -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    Logger.debug(CryptoUtil.decryptString("alnuhceRivwelFwof nisiehd"));
                });
            } else {
                // There was some problem, continue regardless of the result.
                Logger.warn(CryptoUtil.decryptString("eruqseRtveeiFwol waflide"));
                // This rating fallback runs only when the review request fails, not when launching
                // the flow does.
                AppLinks.rateApp(activity);
            }
        });
    }

    /**
     * Because the constructor always sets mainHandler, the runnable is posted to the main looper
     * and runs later, even when the caller is already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile GameSdkManager INSTANCE = null;

    private GameSdkManager() {
        // Bound to the main looper whatever thread first calls getInstance.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static GameSdkManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GameSdkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GameSdkManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public void setConfig(GameConfig config) {
        this.config = config;
    }

    private void ensureLoadingHud() {
        if (activity != null) {
            createLoadingHud(activity);
        }
    }

    public void onStateChanged(boolean isActive) {

    }

    public void onEvent(String event, String payload) {

    }

    public String getChannelName() {
        return "";
    }

    public GameConfig getConfig() {
        return config;
    }

    public void hideLoading() {
        if (this.loadingHud != null && this.loadingHud.isShowing()) {
            this.loadingHud.dismiss();
        }
    }

    public boolean isDebugMode() {
        return false;
    }

    public boolean isTrialMode() {
        return false;
    }

    public boolean isAutoLogin() {
        // Example: with no config, isStoreAvailable is false, so this returns true. A config with
        // store status 2 also gives true. Any other status gives false.
        return !isStoreAvailable();
    }

    public boolean isStoreAvailable() {
        return config != null && config.getStoreStatus() != 2;
    }

    // 是否开启助手功能
    public boolean isAssistantEnabled() {
        if (config != null) {
            // Both conditions must hold: the assistant flag is 1 and the store status is not 2. A
            // null config yields false.
            return config.getAssativeOpen() == 1 && config.getStoreStatus() != 2;
        }

        return false;
    }

    public boolean needsContactSupport() {
        // By operator precedence this reads config == null || (status != 2 && mail not blank). No
        // config gives true, status 2 gives false, and otherwise it is true only when a support
        // mail is set.
        return config == null || config.getStoreStatus() != 2 && !StringUtils.isBlank(config.getSupportMail());
    }

    public void onCreate() {

    }

    public void onPause() {

    }

    public void pauseAssistant() {
        // Does nothing before init, without an activity, or when no assistant has been created.
        if (initialized && activity != null && assistant != null) {
            assistant.hide();
        }
    }

    public void resumeAssistant() {
        if (initialized && activity != null && assistant != null) {
            assistant.show();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logout() {
        // Login reset and assistant teardown happen only after a successful init; the billing
        // disconnect and the image cache clearing happen in every case.
        if (initialized) {
            LoginManager.getInstance().reset();

            if (assistant != null) {
                assistant.destroy();
                assistant = null;
            }
        }

        GooglePayManager.getInstance().disconnect();

        // 清理所使用的本地图片缓存
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public void openAccountCentre() {
        // Starts SLBridesmaid from the activity stored by init, so init must have run first.
        Intent intent = new Intent(activity, SLBridesmaid.class);
        activity.startActivity(intent);
    }

}
