/*
 * Sends a game role's details to the server as a one-way report. report places six positional
 * values under fixed keys, adds the current user id, game id and package name, and posts them
 * through RemoteApi.reportRoleInfo. Both callbacks are empty, so no result or failure reaches the
 * caller.
 */
package login;

import android.content.Context;

import com.quanenex.sdk.SLGameListeners;
import com.quanenex.sdk.manager.AccountManager;
import com.quanenex.sdk.manager.GameSdkManager;
import com.quanenex.sdk.utils.CryptoUtil;

import java.io.IOException;
import java.util.HashMap;

import app.sdkcore.DeviceInfo;

public class RoleReporter {
    final Context context;

    public RoleReporter(Context context) {
        this.context = context;
    }

    /**
     * Needs at least six values, read by position from 0 to 5. Fewer throw
     * ArrayIndexOutOfBoundsException before any request; extra values are ignored.
     */
    public void report(String... params) {

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(CryptoUtil.decryptString("oreldI"), params[0]);
        parameters.put(CryptoUtil.decryptString("orelaNem"),  params[1]);
        parameters.put(CryptoUtil.decryptString("ozendI"),  params[2]);
        parameters.put(CryptoUtil.decryptString("ozenaNem"), params[3]);
        parameters.put(CryptoUtil.decryptString("elevl"), params[4]);
        parameters.put(CryptoUtil.decryptString("ivLpvele"), params[5]);

        parameters.put(CryptoUtil.decryptString("suredI"), AccountManager.getInstance().getCurrentUserId());
        parameters.put(CryptoUtil.decryptString("paipd"), GameSdkManager.getInstance().getGameId());
        parameters.put(CryptoUtil.decryptString("apkcgae"), DeviceInfo.getPackageName(context));

        RemoteApi.reportRoleInfo(parameters, new SLGameListeners.IHttpListener() {
            public void requestFail(IOException e) {}
            @Override
            public void requestSuccess(String response) {}
        });


    }
}
