/*
 * Runs SDK login. login checks that GameSdkManager is initialized and stores the caller's
 * listener. It then resumes the current account with a token login, signs in a freshly generated
 * guest account, or opens the login activity. The stored listener is shared by these paths and
 * read back through getLoginListener; reset clears it. saveLoginState and clearLoginState write
 * AccountManager's current user id to preferences under the key AccountManager itself uses.
 */
package com.quanenex.sdk.manager;

import login.PasswordLogin;
import login.TokenLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.sdkcore.StringUtils;

import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.utils.CryptoUtil;
import com.quanenex.sdk.utils.SPUtil;
import com.quanenex.sdk.view.SLBemaul;
import com.quanenex.sdk.view.SLUndigestible;

public class LoginManager {

    private SLGameListeners.ILoginListener loginListener;

    public SLGameListeners.ILoginListener getLoginListener() {
        return loginListener;
    }

    public void reset() {
        loginListener = null;
    }

    public void saveLoginState(Context context) {
        SPUtil.putString(context, AccountManager.KEY_CURRENT_USER_ID, AccountManager.getInstance().getCurrentUserId());
    }

    /**
     * Clears both the in-memory and the stored id. A later login then finds no current account,
     * because getAccountByUserId returns null for an empty id, and takes the guest or login-screen
     * path.
     */
    public void clearLoginState(Context context) {
        AccountManager.getInstance().setCurrentUserId("");
        SPUtil.putString(context, AccountManager.KEY_CURRENT_USER_ID, "");
    }


    /**
     * A non-null context must be an Activity; any other Context fails the cast with a
     * ClassCastException.
     */
    public void finishActivity(Context context) {
        if (context == null) {
            return;
        }
        Activity activity = (Activity) context;
        activity.finish();
    }

    public void openLoginScreen(Context context) {
        Intent intent = new Intent(context, SLBemaul.class);
        context.startActivity(intent);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {
    }

    private static volatile LoginManager instance;


    /**
     * Returns silently if either argument is null, before the listener is stored. If the SDK is
     * not initialized, the passed listener gets loginError directly and is not kept. A current
     * account selects token login; otherwise isAutoLogin chooses guest login, without finishing
     * the activity, over the login screen.
     */
    public void login(Context context, SLGameListeners.ILoginListener listener) {
        if (listener == null || context == null) {
            return;
        }
        if (!GameSdkManager.getInstance().isInitialized()) {
            listener.loginError();
            return;
        }
        this.loginListener = listener;
        if (AccountManager.getInstance().getCurrentAccount() != null) { //Auto Login
            new TokenLogin(context, LoginManager.getInstance().getLoginListener(), false).loginByToken();
        } else {
            boolean isAutoLogin = GameSdkManager.getInstance().isAutoLogin();
            if (isAutoLogin) {
                loginAsGuest(context, false);
            } else {
                openLoginScreen(context);
            }
        }
    }


    // 用随机生成的邮箱和密码登录，错误码为 28 时重新登录
    public void loginAsGuest(final Context context, final boolean isFinishActivityWhenSuccess) {
        // The address is one random letter, nine random alphanumerics, "@", the game id and a
        // decoded suffix. The password is six random alphanumerics. Both are final so that the
        // callbacks below can use them.
        final String email = StringUtils.randomLetters(1, false) + StringUtils.randomAlphanumeric(9, false) + "@" + GameSdkManager.getInstance().getGameId() + CryptoUtil.decryptString("c.mo");
        final String password = StringUtils.randomAlphanumeric(6, true);

        // The loading indicator shown here is hidden in all three callbacks before loginListener
        // is told anything.
        GameSdkManager.getInstance().showLoading(context);
        PasswordLogin passwordLogin = new PasswordLogin(context, new SLGameListeners.ILoginListener() {
            @Override
            public void loginError() {
                GameSdkManager.getInstance().hideLoading();
                if (loginListener != null) {
                    loginListener.loginError();
                }
            }

            @Override
            public void loginSuccess(Account account) {
                GameSdkManager.getInstance().hideLoading();
                if (loginListener != null) {
                    loginListener.loginSuccess(account);
                }
                // When the store is available, the generated email and password are passed to
                // SLUndigestible as intent extras under decoded keys. This happens after
                // loginListener has already been told of success.
                if (GameSdkManager.getInstance().isStoreAvailable()) {
                    Intent intent = new Intent(context, SLUndigestible.class);
                    intent.putExtra(CryptoUtil.decryptString("meial"), email);
                    intent.putExtra(CryptoUtil.decryptString("apssowdr"), password);
                    context.startActivity(intent);
                }
                if (isFinishActivityWhenSuccess) {
                    finishActivity(context);
                }
            }

            @Override
            public void loginFail(Account resp) {
                GameSdkManager.getInstance().hideLoading();
                // Error code 28 calls loginAsGuest again with fresh credentials, for as long as 28
                // comes back. Any other failure is handed on to loginListener.
                if (resp != null && resp.getErrorCode() == 28) {
                    loginAsGuest(context, isFinishActivityWhenSuccess);
                } else if (loginListener != null) {
                    loginListener.loginFail(resp);
                }
            }
        }, false);
        passwordLogin.loginByPassword(email, password, CryptoUtil.decryptString("siugset"));
    }
}
