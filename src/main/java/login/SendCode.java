/*
 * Asks the server to send a code to the given account through RemoteApi.sendCode. The only
 * feedback is a toast, since this class has no listener.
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

public class SendCode {
    final Context context;

    public SendCode(Context context){
        this.context=context;
    }
    public void sendCode(String ...params){
        // params must hold at least one entry; an empty account returns without a request.
        String account=params[0];
        if(StringUtils.isEmpty(account)){
            return;
        }
        HashMap<String,String>loginParam=new HashMap<>();
        loginParam.put(CryptoUtil.decryptString("meial"),account);
        loginParam.put(CryptoUtil.decryptString("paipd"),GameSdkManager.getInstance().getGameId());
        loginParam.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));
        RemoteApi.sendCode(loginParam, new SLGameListeners.IHttpListener() {
            @Override public void requestFail(IOException e) {
                // A network failure shows a fixed resource string instead of a server message.
                Toaster.show(ResourceUtil.getString(context, R.string.Wafd));
            }

            @Override public void requestSuccess(String s) {
                Account result=JsonUtil.fromJson(s,Account.class);
                // An unparseable reply shows nothing at all.
                if(result!=null){
                    if(result.getErrorCode()==0){

                        Toaster.show(ResourceUtil.getString(context, R.string.afterripening));
                    }else{
                        Toaster.show(result.getErrorMessage());
                    }
                }
            }
        });
    }
}
