/*
 * Logs in again with a stored token: it takes the user id from the first argument or from
 * AccountManager's current user. It sends that account's stored token with the game id and package
 * name through RemoteApi.tokenLogin. On error code 0 the reply becomes the current account, and
 * the login state is saved when persist is set. On a server error the message is toasted and the
 * saved login state is cleared.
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

public class TokenLogin {
    final Context context;
    final SLGameListeners.ILoginListener listener;
    /**
     * Chosen per instance; the two-argument constructor sets it to true.
     */
    final boolean persist;
    public TokenLogin(Context context, SLGameListeners.ILoginListener loginListener){
        this.context=context;
        this.listener=loginListener;
        this.persist=true;
    }

    public TokenLogin(Context context, SLGameListeners.ILoginListener loginListener,boolean storageData){
        this.context=context;
        this.listener=loginListener;
        this.persist=storageData;
    }
    /**
     * args may be null or empty; an empty first entry falls back to the current user id, and only
     * when both are empty is loginFail(null) reported.
     */
    public void loginByToken(String...args){
        String accountId=null;
        if(args!=null&&args.length>0){
            accountId=args[0];
        }
        if(StringUtils.isEmpty(accountId)){
            accountId=AccountManager.getInstance().getCurrentUserId();
        }
        if(StringUtils.isEmpty(accountId)){
            if(listener!=null){
                listener.loginFail(null);
            }

            return;
        }
        HashMap<String,String>loginParam=new HashMap<>();
        loginParam.put(CryptoUtil.decryptString("suredI"),accountId);
        loginParam.put(CryptoUtil.decryptString("paipd"),GameSdkManager.getInstance().getGameId());
        // getAccountByUserId(accountId) is dereferenced directly, so accountId must name a stored account.
        loginParam.put(CryptoUtil.decryptString("caecsst_kone"),AccountManager.getInstance().getAccountByUserId(accountId).getToken());
        loginParam.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        RemoteApi.tokenLogin(loginParam, new SLGameListeners.IHttpListener() {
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
                }else{
                    // Only the success branch and a null reply reach the listener.
                    if(result.getErrorCode()==0){
                        AccountManager.getInstance().setCurrentAccount(result);
                        if(persist){
                            LoginManager.getInstance().saveLoginState(context);
                        }

                        if(listener!=null){
                            listener.loginSuccess(result);
                        }
                    }else{
                        Toaster.show(result.getErrorMessage());
                        // A server error clears the stored login state, and the listener receives
                        // no callback on this path.
                        LoginManager.getInstance().clearLoginState(context);
                    }
                }


            }
        });

    }
}
