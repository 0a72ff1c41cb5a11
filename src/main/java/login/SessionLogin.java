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
 * Logs in again for the current account by sending two extra values together with that account's
 * stored token.
 */
public class SessionLogin {

    final Context context;
    final SLGameListeners.ILoginListener listener;

    public SessionLogin(Context context,SLGameListeners.ILoginListener iLoginListener){
        this.context=context;
        this.listener=iLoginListener;
    }
    /**
     * loginData must hold at least two entries, or indexing throws before any check runs.
     */
    public void login(String...loginData){
        String accountId=AccountManager.getInstance().getCurrentUserId();
        String pld=loginData[0];
        String pwd=loginData[1];
        // When auto-login is on, failures are silent: the listener is only told while auto-login
        // is off.
        if(StringUtils.isEmpty(accountId)||StringUtils.isEmpty(pld)||StringUtils.isEmpty(pwd)){
            if(!GameSdkManager.getInstance().isAutoLogin()){
                if(listener!=null){
                    listener.loginFail(null);
                }
            }

            return;
        }
        HashMap<String,String>loginParam=new HashMap<>();
        loginParam.put(CryptoUtil.decryptString("suredI"),accountId);
        loginParam.put(CryptoUtil.decryptString("paipd"),GameSdkManager.getInstance().getGameId());
        loginParam.put(CryptoUtil.decryptString("loPdsawsrod"),pld);
        loginParam.put(CryptoUtil.decryptString("enPwsawsrod"),pwd);
        loginParam.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        // Assumes a current account exists whenever a current account id is non-empty, since the
        // result is dereferenced directly.
        loginParam.put(CryptoUtil.decryptString("caecsst_kone"),AccountManager.getInstance().getCurrentAccount().getToken());
        RemoteApi.sessionLogin(loginParam, new SLGameListeners.IHttpListener() {
            @Override public void requestFail(IOException e) {
                if(!GameSdkManager.getInstance().isAutoLogin()){
                    if(listener!=null){
                        Account result=new Account();
                        // Code 3 is what this class reports both for a failed request and for a
                        // reply that cannot be parsed.
                        result.setErrorCode(3);
                        listener.loginFail(result);
                    }
                }

            }

            @Override public void requestSuccess(String s) {
                Account result=JsonUtil.fromJson(s,Account.class);
                if(result==null){
                    if(!GameSdkManager.getInstance().isAutoLogin()){
                        if(listener!=null){
                            result=new Account();
                            result.setErrorCode(3);
                            listener.loginFail(result);
                        }
                    }

                    return;
                }
                if(result!=null){
                    if(result.getErrorCode()==0){

                        // Login state and account are saved even during auto-login; only the
                        // listener callback is suppressed.
                        LoginManager.getInstance().saveLoginState(context);
                        AccountManager.getInstance().setCurrentAccount(result);
                        if(!GameSdkManager.getInstance().isAutoLogin()){
                            if(listener!=null){
                                listener.loginSuccess(result);
                            }
                        }

                    }else{
                        // The server's error message is shown even during auto-login, when the
                        // listener is not called.
                        Toaster.show(result.getErrorMessage());
                        if(!GameSdkManager.getInstance().isAutoLogin()){
                            if(listener!=null){
                                listener.loginFail(result);
                            }
                        }

                    }
                }
            }

        });
    }
}
