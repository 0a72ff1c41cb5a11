/*
 * Reads the current user id and the first two entries of the arguments as the old and new
 * password, and builds a parameter map whose keys come from CryptoUtil.decryptString. The map also
 * carries the game id, the package name and the current account's token, and is sent with
 * RemoteApi.changePassword. The asynchronous callback parses the reply as an Account: error code 0
 * saves the login state and then sets the reply as the current account. Every listener call is
 * skipped while GameSdkManager reports auto login, while the error toast is shown either way.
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
 * Changes the current account's password: sends the old and the new password together with that
 * account's stored token, and on success keeps the reply as the current login.
 */
public class ChangePassword {

    final Context context;
    /**
     * May be null; every callback checks it before use.
     */
    final SLGameListeners.ILoginListener listener;

    public ChangePassword(Context context,SLGameListeners.ILoginListener iLoginListener){
        this.context=context;
        this.listener=iLoginListener;
    }
    /**
     * passwords must hold at least two entries, or indexing throws before any check runs.
     */
    public void changePassword(String...passwords){
        String accountId=AccountManager.getInstance().getCurrentUserId();
        String oldPwd=passwords[0];
        String newPwd=passwords[1];
        // Invalid input ends the call before any request, reporting loginFail with a null Account,
        // and only when auto login is off.
        if(StringUtils.isEmpty(accountId)||StringUtils.isEmpty(oldPwd)||StringUtils.isEmpty(newPwd)){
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
        loginParam.put(CryptoUtil.decryptString("loPdsawsrod"),oldPwd);
        loginParam.put(CryptoUtil.decryptString("enPwsawsrod"),newPwd);
        loginParam.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        // getCurrentAccount() is dereferenced directly, so a current account must exist whenever
        // the user id above is non-empty.
        loginParam.put(CryptoUtil.decryptString("caecsst_kone"),AccountManager.getInstance().getCurrentAccount().getToken());
        RemoteApi.changePassword(loginParam, new SLGameListeners.IHttpListener() {
            @Override public void requestFail(IOException e) {
                if(!GameSdkManager.getInstance().isAutoLogin()){
                    if(listener!=null){
                        Account result=new Account();
                        // The same code 3 is also used below for an unparseable reply, so the
                        // listener cannot tell a network failure from a bad response.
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

                        // Success saves the login state before the reply becomes the current
                        // account.
                        LoginManager.getInstance().saveLoginState(context);
                        AccountManager.getInstance().setCurrentAccount(result);
                        if(!GameSdkManager.getInstance().isAutoLogin()){
                            if(listener!=null){
                                listener.loginSuccess(result);
                            }
                        }

                    }else{
                        // The server's error message is toasted even during auto login, when the
                        // listener is not told.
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
