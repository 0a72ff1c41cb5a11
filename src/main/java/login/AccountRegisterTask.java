/*
 * Registers a new email account and reports the result through the login listener. register checks
 * its two arguments locally and builds a form with the game id and package name. It posts that
 * form through RemoteApi.registerAccount and parses the reply into an Account. Error code 0 closes
 * the login activity, makes the account current and calls loginSuccess. Every other outcome calls
 * loginFail.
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
 * 这是账号注册接口
 */
public class AccountRegisterTask {

    final Context context;
    /**
     * May be null. Every callback checks it first, so a successful registration still closes the
     * activity and sets the current account when no listener was given.
     */
    final SLGameListeners.ILoginListener loginListener;

    public AccountRegisterTask(Context context, SLGameListeners.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * Expects at least two arguments, the email and then the password. With fewer, args[1] throws
     * ArrayIndexOutOfBoundsException before any request is made.
     */
    public void register(String... args) {

        String account = args[0];
        String pwd = args[1];

        // The email must pass isValidEmail and the password must not be blank. Otherwise
        // loginFail(null) is sent and nothing is posted.
        if (!StringUtils.isValidEmail(account) || StringUtils.isBlank(pwd)) {
            if (loginListener != null) loginListener.loginFail(null);
            return;
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("meial"), account);
        parameters.put(CryptoUtil.decryptString("apssowdr"), pwd);
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));

        RemoteApi.registerAccount(parameters, new SLGameListeners.IHttpListener() {
            // A network failure reports loginFail with null. An unparseable reply instead gets an
            // Account carrying error code 3.
            public void requestFail(IOException e) {
                if (loginListener != null) loginListener.loginFail(null);
            }

            @Override
            public void requestSuccess(String json) {

                Account loginResult = JsonUtil.fromJson(json, Account.class);

                // The error-code-3 Account is built only when a listener exists. With no listener,
                // an unparseable reply does nothing at all.
                if (loginResult == null) {
                    if (loginListener != null) {
                        loginResult = new Account();
                        loginResult.setErrorCode(3);
                        loginListener.loginFail(loginResult);
                    }
                    return;
                }

                if (loginResult.getErrorCode() == 0) {
                    // The activity is finished and the account made current before loginSuccess,
                    // so the listener already sees the new account as current.
                    LoginManager.getInstance().finishActivity(context);
                    AccountManager.getInstance().setCurrentAccount(loginResult);
                    if (loginListener != null) loginListener.loginSuccess(loginResult);
                } else {
                    // The server's message is shown as a toast before loginFail, whether or not a
                    // listener exists.
                    Toaster.show(loginResult.getErrorMessage());
                    if (loginListener != null) loginListener.loginFail(loginResult);
                }
            }
        });
    }


}
