/*
 * Signs a user in with an email and a one-time code. loginWithCode posts the email, code, game id
 * and package name through RemoteApi.loginByCode and parses the reply into an Account. Only a
 * successful reply reaches the listener. Network failures and server errors are shown as toasts
 * instead.
 */
package login;

import android.content.Context;

import com.hjq.toast.Toaster;
import com.quanenex.sdk.R;
import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;

import app.sdkcore.DeviceInfo;
import app.sdkcore.JsonUtil;
import app.sdkcore.ResourceUtil;
import app.sdkcore.StringUtils;

/**
 * 验证码登录接口
 */
public class CodeLoginTask {
    final Context context;
    final SLGameListeners.ILoginListener loginListener;

    public CodeLoginTask(Context context, SLGameListeners.ILoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
    }

    /**
     * Only the email is checked. A blank email returns with no callback, while an empty code is
     * still sent. Fewer than two arguments throws.
     */
    public void loginWithCode(String... args) {
        String email = args[0];
        if (StringUtils.isBlank(email)) return;
        String code = args[1];

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        parameters.put(CryptoUtil.decryptString("meial"), email);
        parameters.put(CryptoUtil.decryptString("oced"), code);
        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));

        RemoteApi.loginByCode(parameters, new SLGameListeners.IHttpListener() {
            public void requestFail(IOException e) {
                // A network failure shows a string-resource toast and never calls the listener, so
                // a caller waiting for loginFail gets no callback.
                Toaster.show(ResourceUtil.getString(context, R.string.Wafd));
            }

            @Override
            public void requestSuccess(String json) {

                Account loginResult = JsonUtil.fromJson(json, Account.class);

                // An unparseable reply is dropped with no toast and no callback.
                if (loginResult == null) return;

                if (loginResult.getErrorCode() == 0) {
                    // Unlike registration and binding, this success path neither finishes the
                    // login activity nor sets the current account in this method.
                    if (loginListener != null) loginListener.loginSuccess(loginResult);
                } else {
                    Toaster.show(loginResult.getErrorMessage());
                }

            }
        });
    }

}
