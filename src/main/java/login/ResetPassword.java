/*
 * Validates the account, reset token and new password, then sends them with the game id and
 * package name through RemoteApi.resetPassword. The callback parses the reply as an Account: error
 * code 0 saves the login state and makes the reply the current account. Any other code toasts the
 * server message and reports loginFail. Invalid input returns silently without any listener call.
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
 * Resets an account's password with the reset token from the code check and a new password and,
 * on success, stores the reply as the current login.
 */
public class ResetPassword {
    final Context context;
    final SLGameListeners.ILoginListener listener;
    public ResetPassword(Context context,SLGameListeners.ILoginListener iLoginListener){
        this.context=context;
        this.listener=iLoginListener;
    }

    public void resetPassword(String ...resetData){
        // Fewer than three entries, or a null array, ends the call with no request and no
        // callback.
        if(resetData==null||resetData.length<3){
            return;
        }
        String account=resetData[0];
        String resetToken=resetData[1];
        String newPwd=resetData[2];
        // An empty field also returns without telling the listener, unlike the other login
        // classes.
        if(StringUtils.isEmpty(account)||StringUtils.isEmpty(resetToken)||StringUtils.isEmpty(newPwd)){
            return;
        }
        HashMap<String,String>loginParam=new HashMap<>();
        loginParam.put(CryptoUtil.decryptString("paipd"),GameSdkManager.getInstance().getGameId());
        loginParam.put(CryptoUtil.decryptString("meial"),account);
        loginParam.put(CryptoUtil.decryptString("eresPtdwoTekn"),resetToken);
        loginParam.put(CryptoUtil.decryptString("enPwsawsrod"),newPwd);
        loginParam.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        RemoteApi.resetPassword(loginParam, new SLGameListeners.IHttpListener() {
            @Override public void requestSuccess(String s) {
                Account result=JsonUtil.fromJson(s,Account.class);
                if(result!=null){
                    if(result.getErrorCode()==0){
                        LoginManager.getInstance().saveLoginState(context);
                        AccountManager.getInstance().setCurrentAccount(result);

                        if(listener!=null){
                            listener.loginSuccess(result);
                        }

                    }else{
                        Toaster.show(result.getErrorMessage());
                        if(listener!=null){
                            listener.loginFail(result);
                        }

                    }
                }else if(listener!=null){
                    result=new Account();
                    result.setErrorCode(3);
                    listener.loginFail(result);
                }
            }

            // A network failure passes null rather than an Account.
            @Override public void requestFail(IOException e) {
                if(listener!=null){
                    listener.loginFail(null);
                }
            }
        });
    }
}
