/*
 * Logs in with an account and a password, plus an optional flag that is sent to the server as "1"
 * or "0" and decides whether saveAccount keeps the password. The request goes through
 * RemoteApi.passwordLogin. Its callback turns the reply into an Account: error code 0 stores the
 * account and, when persist is set, the login state. Other codes report loginFail. Unlike
 * ChangePassword, listener calls do not depend on the auto-login setting.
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
 * 密码登陆
 */
public class PasswordLogin {

    final Context context;
    final SLGameListeners.ILoginListener listener;
    /**
     * Set once per instance; it controls both saveLoginState and the error toast.
     */
    final boolean persist;
    public PasswordLogin(Context context,SLGameListeners.ILoginListener iLoginListener){
        this.context=context;
        this.listener=iLoginListener;
        this.persist=true;
    }

    /**
     * With persist false, a successful login still stores the account but not the login state, and
     * server errors are not toasted.
     */
    public PasswordLogin(Context context,SLGameListeners.ILoginListener iLoginListener,boolean persist){
        this.context=context;
        this.listener=iLoginListener;
        this.persist=persist;
    }

    /**
     * loginData needs at least two entries; a third entry turns autologin on only when it equals a
     * decoded constant.
     */
    public void loginByPassword(String...loginData){
        String acc=loginData[0];
        String pwd=loginData[1];
        boolean autologin=false;
        if(loginData.length>2){
            // A null third entry would throw here, since equals is called on it.
            autologin=loginData[2].equals(CryptoUtil.decryptString("siugset"));
        }
        // The account must pass isValidEmail, which is stricter than the emptiness check used
        // for the password.
        if(!StringUtils.isValidEmail(acc)||StringUtils.isEmpty(pwd)){
            if(listener!=null){
                listener.loginFail(null);
            }

            return;
        }
        HashMap<String,String>loginParam=new HashMap<>();
        loginParam.put(CryptoUtil.decryptString("meial"),acc);
        loginParam.put(CryptoUtil.decryptString("apssowdr"),pwd);
        loginParam.put(CryptoUtil.decryptString("diaf"), DeviceInfo.getDeviceId(context));
        loginParam.put(CryptoUtil.decryptString("paipd"),GameSdkManager.getInstance().getGameId());
        loginParam.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        loginParam.put(CryptoUtil.decryptString("siugset"),autologin?"1":"0");
        // autologin is reassigned above, so the anonymous callback needs this final copy to read
        // it.
        final boolean savePwd=autologin;
        RemoteApi.passwordLogin(loginParam, new SLGameListeners.IHttpListener() {
            // A network failure passes null, whereas an unparseable reply passes a fresh Account
            // with error code 3.
            @Override public void requestFail(IOException e) {
                if(listener!=null){
                    listener.loginFail(null);
                }
            }

            @Override public void requestSuccess(String s) {
                Account result=JsonUtil.fromJson(s,Account.class);
                if(result==null){
                    if(listener!=null){
                        result=new Account();
                        result.setErrorCode(3);
                        listener.loginFail(result);
                    }

                    return;
                }
                if(result.getErrorCode()==0){
                    // saveAccount receives savePwd, so the flag from the third argument decides
                    // what is kept with the account.
                    AccountManager.getInstance().saveAccount(result,savePwd);
                    if(persist){
                        LoginManager.getInstance().saveLoginState(context);
                    }

                    if(listener!=null){
                        listener.loginSuccess(result);
                    }

                }else{
                    if(persist){
                        Toaster.show(result.getErrorMessage());
                    }

                    if(listener!=null){
                        listener.loginFail(result);
                    }

                }
            }

        });
    }
}
