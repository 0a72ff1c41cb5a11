/*
 * Attaches an email and password to the account that is already signed in. bind reads the current
 * user id and token from AccountManager and adds the email, password, game id and package name. It
 * posts them through RemoteApi.bindEmail and parses the reply into an Account. On error code 0 it
 * closes the login activity and saves the returned account through AccountManager.saveAccount.
 * Failures show the server message and build Accounts with error code 3 where the reply is
 * missing.
 */
package login;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.manager.LoginManager;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;

import app.sdkcore.DeviceInfo;
import app.sdkcore.JsonUtil;
import app.sdkcore.StringUtils;

/**
 * 这是绑定邮箱接口
 */
public class BindEmailTask {

    /**
     * Binds an email and password to the current account. Most listener calls are skipped while
     * the SDK reports a logged-in user, so a bind made inside a session is not reported to the game.
     */
    final Context context;
    /**
     * May be null. Each call site checks it together with the logged-in state.
     */
    final SLGameListeners.ILoginListener loginListener;

    public BindEmailTask(Context context, SLGameListeners.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * Needs at least two arguments, the email and then the password. getCurrentAccount() is
     * dereferenced without a check when the token is read, so a current account must already be
     * set.
     */
    public void bind(String... args) {

        String account = args[0];
        String pwd = args[1];

        // Only blankness is checked here, unlike registration, which also validates the email
        // format. A blank value returns before any request.
        if (StringUtils.isBlank(account) || StringUtils.isBlank(pwd)) {
            if (!GameSdkManager.getInstance().isLoggedIn() && loginListener != null)
                loginListener.loginFail(null);
            return;
        }

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put(CryptoUtil.decryptString("suredI"), AccountManager.getInstance().getCurrentUserId());
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        parameters.put(CryptoUtil.decryptString("otekn"), AccountManager.getInstance().getCurrentAccount().getToken());
        // The same token from the current account is sent under two different keys.
        parameters.put(CryptoUtil.decryptString("caecsst_kone"), AccountManager.getInstance().getCurrentAccount().getToken());
        parameters.put(CryptoUtil.decryptString("meial"), account);
        parameters.put(CryptoUtil.decryptString("apssowdr"), pwd);
        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));

        RemoteApi.bindEmail(parameters, new SLGameListeners.IHttpListener() {
            // A network failure produces an Account with error code 3, the same code as an
            // unparseable reply, so the listener cannot tell the two cases apart by code.
            public void requestFail(IOException e) {
                if (!GameSdkManager.getInstance().isLoggedIn()) {
                    if (loginListener != null) {
                        Account loginResult = new Account();
                        loginResult.setErrorCode(3);
                        loginListener.loginFail(loginResult);
                    }
                }
            }

            @Override
            public void requestSuccess(String json) {

                Account loginResult = JsonUtil.fromJson(json, Account.class);

                if (loginResult == null) {
                    if (!GameSdkManager.getInstance().isLoggedIn() && loginListener != null) {
                        loginResult = new Account();
                        loginResult.setErrorCode(3);
                        loginListener.loginFail(loginResult);
                    }
                    return;
                }

                // On error code 0 the activity is closed and the returned account saved before the
                // listener check. The save happens even when the listener call that follows is
                // skipped.
                if (loginResult.getErrorCode() == 0) {
                    LoginManager.getInstance().finishActivity(context);
                    AccountManager.getInstance().saveAccount(loginResult, false);
                    if (!GameSdkManager.getInstance().isLoggedIn() && loginListener != null)
                        loginListener.loginSuccess(loginResult);
                } else {
                    // The toast is shown in every failure reply, including those where the
                    // listener call below is skipped because a user is logged in.
                    Toaster.show(loginResult.getErrorMessage());
                    if (!GameSdkManager.getInstance().isLoggedIn() && loginListener != null)
                        loginListener.loginFail(loginResult);
                }
            }
        });
    }
}
